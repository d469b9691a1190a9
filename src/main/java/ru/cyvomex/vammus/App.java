/*
 * Creates one Room database in the file vammus.db when the application starts, and a TrackProvider
 * over that database's TrackDAO. onCreate sets both, the getters hand them out, and so the
 * provider sees every row written through getDatabase.
 */
package ru.cyvomex.vammus;

import android.app.Application;
import android.arch.persistence.room.Room;

import ru.cyvomex.vammus.data.repository.db.TrackProvider;
import ru.cyvomex.vammus.data.repository.db.base.AppDatabase;
import ru.cyvomex.vammus.data.repository.db.base.ITrackProvider;

public class App extends Application {

    private AppDatabase database;

    private ITrackProvider trackProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        // Building does not check threads, but this builder never allows main-thread queries, so
        // every DAO call must run on a background thread.
        database = Room.databaseBuilder(this, AppDatabase.class, "vammus.db").build();
        trackProvider = new TrackProvider(database.trackDAO());
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public ITrackProvider getTrackProvider() {
        return trackProvider;
    }
}
