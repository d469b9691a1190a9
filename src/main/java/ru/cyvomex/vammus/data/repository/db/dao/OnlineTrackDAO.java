/*
 * Writes and reads OnlineSearchTable rows. A trackId that is already stored makes insertAll throw.
 * getAll returns rows in no declared order.
 */
package ru.cyvomex.vammus.data.repository.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import ru.cyvomex.vammus.data.entity.OnlineTrack;

@Dao
public interface OnlineTrackDAO {

    @Insert
    void insertAll(List<OnlineTrack> items);

    @Query("SELECT * FROM OnlineSearchTable")
    List<OnlineTrack> getAll();
}
