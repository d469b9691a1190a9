/*
 * Answers lookups and next or previous requests by passing each one to a single TrackDAO query.
 * One mutable flag chooses between the id-order queries and the random query, and it stays set for
 * later calls until it is changed.
 */
package ru.cyvomex.vammus.data.repository.db;

import android.support.annotation.Nullable;

import ru.cyvomex.vammus.data.entity.Track;
import ru.cyvomex.vammus.data.repository.db.base.ITrackProvider;
import ru.cyvomex.vammus.data.repository.db.dao.TrackDAO;

/**
 * Navigates the stored tracks in id order, or, with random enabled, to any stored track other than
 * the current one.
 */
public class TrackProvider implements ITrackProvider {

    private final TrackDAO trackDAO;

    private boolean isRandomEnabled;

    public TrackProvider(TrackDAO trackDAO) {
        this.trackDAO = trackDAO;
    }

    @Nullable
    @Override
    public Track getTrackByTrackId(String trackId) {
        return trackDAO.getTrackByTrackId(trackId);
    }

    @Nullable
    @Override
    public Track getNextTrack(Track currentTrack) {
        // Reads fields of currentTrack, so that must not be null. Returns null when no stored
        // track has a larger id, or, in random mode, when the current track is the only one.
        return isRandomEnabled ? trackDAO.getRandomTrack(currentTrack.trackId) : trackDAO.getNextTrack(currentTrack.id);
    }

    @Nullable
    @Override
    public Track getPreviousTrack(Track currentTrack) {
        return isRandomEnabled ? trackDAO.getRandomTrack(currentTrack.trackId) : trackDAO.getPreviousTrack(currentTrack.id);
    }

    @Override
    public void setRandomEnabled(boolean isRandomEnabled) {
        this.isRandomEnabled = isRandomEnabled;
    }
}
