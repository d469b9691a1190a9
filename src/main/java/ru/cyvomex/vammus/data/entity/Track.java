/*
 * A MusicTable row. The primary key id sets the navigation order in TrackDAO, and the unique index
 * lets each trackId appear only once per table.
 */
package ru.cyvomex.vammus.data.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "MusicTable", indices = {@Index(value = "trackId", unique = true)})
public class Track {

    @PrimaryKey
    public long id;

    public String userId;

    public String trackId;

    public String artist;

    public String name;

    public long duration;

    public String urlAudio;

    public String urlImage;
}
