/*
 * A row of OfflineSearchTable that pairs its own primary key with a trackId, which may be stored
 * at most once.
 */
package ru.cyvomex.vammus.data.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "OfflineSearchTable", indices = {@Index(value = "trackId", unique = true)})
public class OfflineSearchItem {

    @PrimaryKey
    public long id;

    public String trackId;
}
