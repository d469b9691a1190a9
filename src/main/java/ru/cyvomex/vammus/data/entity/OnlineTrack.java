/*
 * Holds exactly the columns of Track, in its own table OnlineSearchTable, unique by trackId.
 */
package ru.cyvomex.vammus.data.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

@Entity(tableName = "OnlineSearchTable", indices = {@Index(value = "trackId", unique = true)})
public class OnlineTrack extends Track {
}
