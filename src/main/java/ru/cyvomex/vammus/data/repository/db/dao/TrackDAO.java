/*
 * Looks up MusicTable rows by trackId, by neighbouring id, or at random. Each query returns null
 * when no row matches.
 */
package ru.cyvomex.vammus.data.repository.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

import ru.cyvomex.vammus.data.entity.Track;

@Dao
public interface TrackDAO {

    @Insert
    void insertAll(List<Track> tracks);

    @Query("SELECT * FROM MusicTable WHERE trackId = :trackId")
    Track getTrackByTrackId(String trackId);

    /**
     * The strict comparison skips the current row. For example, with ids 10, 20 and 30, the next
     * of 20 is 30 and the next of 30 is null.
     */
    @Query("SELECT * FROM MusicTable WHERE id > :id ORDER BY id LIMIT 1")
    Track getNextTrack(long id);

    @Query("SELECT * FROM MusicTable WHERE id < :id ORDER BY id DESC LIMIT 1")
    Track getPreviousTrack(long id);

    /**
     * IS NOT is SQLite's null-safe inequality, so a null argument still excludes only rows whose
     * trackId is null.
     */
    @Query("SELECT * FROM MusicTable WHERE trackId IS NOT :trackId ORDER BY RANDOM() LIMIT 1")
    Track getRandomTrack(String trackId);
}
