/*
 * Declares the Room database: four tables, one per entity, at schema version 1 with no exported
 * schema file. Room generates the implementation, and each abstract getter returns the DAO for one
 * table. Changing any entity's columns or indices changes the identity hash that Room stores and
 * checks on open.
 */
package ru.cyvomex.vammus.data.repository.db.base;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import ru.cyvomex.vammus.data.entity.CachedTrack;
import ru.cyvomex.vammus.data.entity.OfflineSearchItem;
import ru.cyvomex.vammus.data.entity.OnlineTrack;
import ru.cyvomex.vammus.data.entity.Track;
import ru.cyvomex.vammus.data.repository.db.dao.CacheDAO;
import ru.cyvomex.vammus.data.repository.db.dao.OfflineSearchDAO;
import ru.cyvomex.vammus.data.repository.db.dao.OnlineTrackDAO;
import ru.cyvomex.vammus.data.repository.db.dao.TrackDAO;

@Database(entities = {Track.class, CachedTrack.class, OnlineTrack.class, OfflineSearchItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract TrackDAO trackDAO();

    public abstract CacheDAO cacheDAO();

    public abstract OfflineSearchDAO offlineSearchDAO();

    public abstract OnlineTrackDAO onlineTrackDAO();
}
