/*
 * Writes and reads DownloadTable rows. Inserting a batch with a trackId that is already stored
 * fails on the unique index. getAll sets no row order.
 */
package ru.cyvomex.vammus.data.repository.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import ru.cyvomex.vammus.data.entity.CachedTrack;

@Dao
public interface CacheDAO {

    @Insert
    void insertAll(List<CachedTrack> items);

    @Query("SELECT * FROM DownloadTable")
    List<CachedTrack> getAll();
}
