/*
 * Stores every Track column plus a download status and a saved file path in DownloadTable, one row
 * per trackId.
 */
package ru.cyvomex.vammus.data.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;

@Entity(tableName = "DownloadTable", indices = {@Index(value = "trackId", unique = true)})
public class CachedTrack extends Track {

    public int status;

    public String savedPath;
}
