package ru.cyvomex.vammus;

import android.app.Application;
import android.arch.persistence.room.Room;

import ru.cyvomex.vammus.data.repository.db.base.AppDatabase;

public class App extends Application {

    private AppDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = Room.databaseBuilder(this, AppDatabase.class, "vammus.db").build();
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
