/*
 * Tests Room against the application's own database under Robolectric. Each test fills the four
 * tables through their DAOs on a background thread, then checks the schema, the constraints,
 * persistence across reopening, migration checks, table clearing and change notification. Raw
 * reads go through column(), which queries the SQLite connection directly. The fixture lists are
 * instance fields, and JUnit makes a new instance for each test, so every test starts from
 * unmodified rows.
 */
package ru.cyvomex.vammus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.cyvomex.vammus.data.entity.CachedTrack;
import ru.cyvomex.vammus.data.entity.OfflineSearchItem;
import ru.cyvomex.vammus.data.entity.OnlineTrack;
import ru.cyvomex.vammus.data.entity.Track;
import ru.cyvomex.vammus.data.repository.db.base.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private App app;
    private AppDatabase database;

    @Before
    public void setUp() {
        // Robolectric has already run onCreate on this App, so its database is built and ready.
        app = (App) RuntimeEnvironment.getApplication();
        database = app.getDatabase();
    }

    /** Room refuses database work on the main thread, which is Robolectric's test thread. */
    public static <T> T offMain(Callable<T> job) throws Exception {
        // Uses a new single-thread executor for each call. get blocks until the job finishes and
        // wraps anything the job throws in ExecutionException, which the tests unwrap with
        // getCause.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(job).get();
        } finally {
            // Without shutdown, every call would leave a live worker thread behind.
            executor.shutdown();
        }
    }

    /**
     * Sets only id, trackId, artist and duration and leaves the other fields null. For example, id
     * 2 with "b" gives artist "artist b" and duration 2000. It returns the same object, so calls
     * can sit inside list literals.
     */
    public static <T extends Track> T track(T track, long id, String trackId) {
        track.id = id;
        track.trackId = trackId;
        track.artist = "artist " + trackId;
        track.duration = 1000 * id;
        return track;
    }

    /**
     * Compares rows position by position through every public field, inherited ones included, so
     * the actual rows must come back in the same order. The field name labels any failing assert.
     */
    private static void assertSameRows(List<?> expected, List<?> actual) throws IllegalAccessException {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            for (Field field : expected.get(i).getClass().getFields()) {
                assertEquals(field.getName(), field.get(expected.get(i)), field.get(actual.get(i)));
            }
        }
    }

    /**
     * Returns column 0 of every result row as a string, for example "8" for a count.
     */
    private List<String> column(String sql) {
        List<String> values = new ArrayList<>();
        // Goes to the SQLite connection beneath Room, which has no main-thread check, so tests
        // call it directly. try-with-resources closes the cursor.
        try (Cursor cursor = database.getOpenHelper().getWritableDatabase().query(sql)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /**
     * Two rows per entity type, with ids 1 and 2 and trackIds a and b. asList fixes the list size
     * but leaves each element mutable.
     */
    private final List<Track> tracks = Arrays.asList(track(new Track(), 1, "a"), track(new Track(), 2, "b"));
    private final List<CachedTrack> cachedTracks = Arrays.asList(track(new CachedTrack(), 1, "a"), track(new CachedTrack(), 2, "b"));
    private final List<OnlineTrack> onlineTracks = Arrays.asList(track(new OnlineTrack(), 1, "a"), track(new OnlineTrack(), 2, "b"));
    /**
     * Both items start with id 0 and a null trackId. storeTwoRowsEach changes only the second one.
     */
    private final List<OfflineSearchItem> offlineSearchItems = Arrays.asList(new OfflineSearchItem(), new OfflineSearchItem());

    /**
     * Changes the fixtures before inserting, so the expected lists match what is stored: the first
     * cached row gets a status and a path, and the second offline item gets id 2 and trackId b.
     * Stores 8 rows in all, 2 per table.
     */
    private void storeTwoRowsEach() throws Exception {
        cachedTracks.get(0).status = 2;
        cachedTracks.get(0).savedPath = "/music/a.mp3";
        offlineSearchItems.get(1).id = 2;
        offlineSearchItems.get(1).trackId = "b";
        offMain(() -> {
            database.trackDAO().insertAll(tracks);
            database.cacheDAO().insertAll(cachedTracks);
            database.onlineTrackDAO().insertAll(onlineTracks);
            database.offlineSearchDAO().insertAll(offlineSearchItems);
            return null;
        });
    }

    @Test
    public void freshFileHoldsTheSchemaRefusesAStoredTrackIdAndKeepsItsRows() throws Exception {
        // Every table must carry a unique index on trackId alone. The LIKE pattern matches the
        // CREATE statement that sqlite_master keeps for such an index, and ORDER BY fixes the list
        // order.
        assertEquals(Arrays.asList("DownloadTable", "MusicTable", "OfflineSearchTable", "OnlineSearchTable"),
                column("SELECT tbl_name FROM sqlite_master WHERE sql LIKE 'CREATE UNIQUE INDEX % (`trackId`)' ORDER BY tbl_name"));
        // Pins the identity hash Room wrote for the current schema, so any change to an entity
        // fails this assertion.
        assertEquals(Collections.singletonList("409ff67ad7a8ccf721e26fc97695b4d8"), column("SELECT identity_hash FROM room_master_table"));
        storeTwoRowsEach();
        // Id 3 is new but trackId a is taken, so the unique index refuses the row. Future.get
        // delivers the SQLiteConstraintException as the cause.
        ExecutionException refused = assertThrows(ExecutionException.class,
                () -> offMain(() -> {
                    database.trackDAO().insertAll(Collections.singletonList(track(new Track(), 3, "a")));
                    return null;
                }));
        assertTrue(refused.getCause() instanceof SQLiteConstraintException);
        // Closing the database and building a second one on the same file name shows that the
        // stored rows outlive the connection.
        String name = database.getOpenHelper().getDatabaseName();
        database.close();
        AppDatabase reopened = Room.databaseBuilder(app, AppDatabase.class, name).build();
        assertSameRows(tracks.subList(0, 1), offMain(() -> Arrays.asList(reopened.trackDAO().getTrackByTrackId("a"))));
    }

    @Test
    public void migrationThatLeavesMusicTableUnlikeTheSchemaIsRefused() {
        // Writing version 2 into the file means the next open finds a version above the declared
        // 1, so Room looks for a migration from 2 to 1.
        database.getOpenHelper().getWritableDatabase().setVersion(2);
        String name = database.getOpenHelper().getDatabaseName();
        database.close();
        // Replaces MusicTable with a table that holds only id, unlike the entity.
        Migration migration = new Migration(2, 1) {
            @Override
            public void migrate(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE MusicTable");
                db.execSQL("CREATE TABLE MusicTable (id INTEGER NOT NULL, PRIMARY KEY(id))");
            }
        };
        AppDatabase migrated = Room.databaseBuilder(app, AppDatabase.class, name).addMigrations(migration).build();
        // Room opens, migrates and validates only on first access, so the failure appears at
        // getWritableDatabase, not at build.
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> migrated.getOpenHelper().getWritableDatabase());
        assertTrue(refused.getMessage().startsWith("Migration didn't properly handle MusicTable"));
    }

    @Test
    public void eachDaoReturnsTheRowsItStored() throws Exception {
        storeTwoRowsEach();
        assertSameRows(tracks, offMain(() -> Arrays.asList(database.trackDAO().getTrackByTrackId("a"), database.trackDAO().getTrackByTrackId("b"))));
        // A trackId that was never stored gives null, not an exception.
        assertNull(offMain(() -> database.trackDAO().getTrackByTrackId("c")));
        assertSameRows(cachedTracks, offMain(() -> database.cacheDAO().getAll()));
        assertSameRows(onlineTracks, offMain(() -> database.onlineTrackDAO().getAll()));
        assertSameRows(offlineSearchItems, offMain(() -> database.offlineSearchDAO().getAll()));
    }

    @Test
    public void clearAllTablesEmptiesEveryTableOffTheMainThreadOnly() throws Exception {
        storeTwoRowsEach();
        // Adds the row counts of all four tables into one value.
        String count = "SELECT (SELECT COUNT(*) FROM MusicTable) + (SELECT COUNT(*) FROM DownloadTable)"
                + " + (SELECT COUNT(*) FROM OnlineSearchTable) + (SELECT COUNT(*) FROM OfflineSearchTable)";
        // On the main thread, which is the test thread here, Room refuses with
        // IllegalStateException and deletes nothing, as the count of 8 that follows shows.
        assertThrows(IllegalStateException.class, database::clearAllTables);
        assertEquals(Collections.singletonList("8"), column(count));
        offMain(() -> {
            database.clearAllTables();
            return null;
        });
        assertEquals(Collections.singletonList("0"), column(count));
    }

    @Test
    public void observerOnMusicTableIsToldOfAnInsert() throws Exception {
        // Completed by the tracker's callback, which can run on another thread, so get waits up to
        // 10 seconds.
        CompletableFuture<Set<String>> told = new CompletableFuture<>();
        database.getInvalidationTracker().addObserver(new InvalidationTracker.Observer("MusicTable") {
            @Override
            public void onInvalidated(Set<String> tables) {
                told.complete(tables);
            }
        });
        storeTwoRowsEach();
        // All four tables change, yet the observer is told only of the table it watches.
        assertEquals(Collections.singleton("MusicTable"), told.get(10, TimeUnit.SECONDS));
    }
}
