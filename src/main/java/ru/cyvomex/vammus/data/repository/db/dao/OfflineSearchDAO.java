/*
 * Writes and reads OfflineSearchTable rows. A repeated id or trackId in a batch breaks a
 * constraint and throws. getAll sets no order.
 */
package ru.cyvomex.vammus.data.repository.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import ru.cyvomex.vammus.data.entity.OfflineSearchItem;

@Dao
public interface OfflineSearchDAO {

    @Insert
    void insertAll(List<OfflineSearchItem> items);

    @Query("SELECT * FROM OfflineSearchTable")
    List<OfflineSearchItem> getAll();
}
