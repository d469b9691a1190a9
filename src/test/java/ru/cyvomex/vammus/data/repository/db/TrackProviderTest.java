/*
 * Tests the provider that App exposes against App's own database. Rows inserted through the DAO
 * are looked up and navigated in id order, then in random mode, then after the table is cut down
 * to one row. All calls sit in one offMain job because Room refuses queries on the main thread.
 */
package ru.cyvomex.vammus.data.repository.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static ru.cyvomex.vammus.DatabaseTest.offMain;
import static ru.cyvomex.vammus.DatabaseTest.track;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.cyvomex.vammus.App;
import ru.cyvomex.vammus.data.entity.Track;
import ru.cyvomex.vammus.data.repository.db.base.ITrackProvider;

@RunWith(RobolectricTestRunner.class)
public class TrackProviderTest {

    @Test
    public void looksUpAndNavigatesTheStoredTracks() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ITrackProvider provider = app.getTrackProvider();
        offMain(() -> {
            // Inserted out of id order, so the checks below show that navigation follows id, not
            // insertion order: a is 10, b is 20, c is 30.
            app.getDatabase().trackDAO().insertAll(Arrays.asList(track(new Track(), 30, "c"), track(new Track(), 10, "a"), track(new Track(), 20, "b")));
            Track a = provider.getTrackByTrackId("a");
            assertEquals(10, a.id);
            assertNull(provider.getTrackByTrackId("d"));
            Track b = provider.getNextTrack(a);
            assertEquals("b", b.trackId);
            Track c = provider.getNextTrack(b);
            assertEquals("c", c.trackId);
            assertNull(provider.getNextTrack(c));
            assertEquals("b", provider.getPreviousTrack(c).trackId);
            assertNull(provider.getPreviousTrack(a));
            provider.setRandomEnabled(true);
            // A random pick has no fixed value to check, so 20 draws in each direction only
            // confirm that the current track is never returned.
            for (int i = 0; i < 20; i++) {
                assertNotEquals("a", provider.getNextTrack(a).trackId);
                assertNotEquals("a", provider.getPreviousTrack(a).trackId);
            }
            provider.setRandomEnabled(false);
            assertEquals("b", provider.getNextTrack(a).trackId);
            // With a as the only row left, random mode has no other track to pick, so both
            // directions give null.
            app.getDatabase().clearAllTables();
            app.getDatabase().trackDAO().insertAll(Collections.singletonList(a));
            provider.setRandomEnabled(true);
            assertNull(provider.getNextTrack(a));
            assertNull(provider.getPreviousTrack(a));
            return null;
        });
    }
}
