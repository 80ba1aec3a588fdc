/*
 * Undoable action that marks an Episode COMPLETED, may set it to NOT_DOWNLOADED, and saves it
 * through EpisodeStore. perform records the previous play status and whether the download status
 * was changed, so revert can restore both. remove hands the episode to EpisodeStore.markPlayed
 * along with the player. Save failures are logged, not thrown.
 */
package com.obrorix.player.radio.fm.undo;

import android.content.Context;

import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.player.PlaybackController;

public class MarkPlayedAction extends UndoAction<Episode> {
    private PlayStatus previousStatus;
    private int accentColor;
    private boolean wasDownloaded;
    private PlaybackController player;
    private Settings2 settings;

    private EpisodeStore episodeManager;

    public MarkPlayedAction(Episode target, EpisodeStore episodeManager, PlaybackController player, Settings2 settings, boolean updateOnApply, boolean updateOnRevert, Context context) {
        super(target, updateOnApply, updateOnRevert, context);

        this.episodeManager = episodeManager;
        this.player = player;
        this.settings = settings;
    }

    @Override
    public String getMessage() {
        return "Episode marked as played";
    }

    @Override
    public int getThemeColor(Context context) {
        // A colour of zero means setColor was never called or was called with 0, so the base
        // accent colour is used.
        return accentColor == 0 ? super.getThemeColor(context) : accentColor;
    }

    public void setColor(int color) {
        accentColor = color;
    }

    @Override
    public void perform() {
        state = 1;
        // revert relies on perform having filled this value first.
        previousStatus = target.getPlayingStatus();
        target.setPlayingStatus(PlayStatus.COMPLETED);

        // The status is changed only when the episode is downloaded, not starred and
        // delete-after-playing is on. A starred downloaded episode keeps DOWNLOADED, wasDownloaded
        // stays false, and revert then leaves the download status alone.
        wasDownloaded = target.isDownloaded() && !target.isStarred() && settings.isDeleteAfterPlayingEnabled();
        if (wasDownloaded) {
            target.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        }

        setEpisodePlayed(updateOnApply);
    }

    @Override
    public void revert() {
        state = 2;
        target.setPlayingStatus(previousStatus);

        if (wasDownloaded) {
            target.setDownloadStatus(DownloadStatus.DOWNLOADED);
        }

        setEpisodePlayed(updateOnRevert);
    }

    @Override
    public void remove() {
        state = 3;
        // Unlike perform and revert, this does not change target's fields itself; markPlayed
        // receives the episode, the player and the updateOnRevert flag.
        episodeManager.markPlayed(target, player, updateOnRevert);
    }

    private void setEpisodePlayed(boolean updateOnApply) {
        // A StorageException is logged and swallowed, so the in-memory change stands even when the
        // save fails.
        try {
            episodeManager.saveEpisode(target, updateOnApply);
        } catch (StorageException e) {
            AppLog.logException(e);
        }
    }
}
