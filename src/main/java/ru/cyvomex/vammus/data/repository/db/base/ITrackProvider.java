/*
 * Looks up a track by trackId, or the one after or before a given track, each possibly null, and
 * toggles random order.
 */
package ru.cyvomex.vammus.data.repository.db.base;

import android.support.annotation.Nullable;

import ru.cyvomex.vammus.data.entity.Track;

public interface ITrackProvider {

    @Nullable
    Track getTrackByTrackId(String trackId);

    @Nullable
    Track getNextTrack(Track currentTrack);

    @Nullable
    Track getPreviousTrack(Track currentTrack);

    void setRandomEnabled(boolean isRandomEnabled);
}
