/*
 * Drives the contextual action bar shown while episodes are selected in an EpisodeAdapter, acting
 * on the uuids the adapter reports as selected. The menu offers removal from the playlist only for
 * a manual playlist, and adding to a playlist otherwise, including when there is no playlist.
 * Delete and mark-played hand the uuids to tasks, removal updates the store directly, and adding
 * opens a dialog that is given an ActionModeFinisher to end the mode later. However the mode ends,
 * onDestroyActionMode clears the adapter's selection.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import au.com.cytera.util2.Callback;
import au.com.cytera.events.EventBus;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.BaseEpisodeActivity;
import com.obrorix.player.radio.fm.ui.component.AddToDialogs;
import com.obrorix.player.radio.fm.ui.task.DeleteEpisodesTask;
import com.obrorix.player.radio.fm.ui.task.MarkPlayedTask;

import java.util.List;

public class EpisodeActionModeCallback implements ActionMode.Callback {

    private final EpisodeAdapter adapter;
    private final BaseEpisodeActivity refresher;
    private final Playlist playlist;
    private final EpisodeStore episodeManager;
    private final PodcastStore playlistManager;
    private final PlaybackController player;
    private final EventBus preferences;
    private final DownloadServiceManager serviceBinder;

    public EpisodeActionModeCallback(Playlist playlist,
                                     EpisodeStore episodeManager,
                                     PodcastStore playlistManager,
                                     PlaybackController player,
                                     EventBus preferences,
                                     DownloadServiceManager serviceBinder,
                                     EpisodeAdapter adapter,
                                     BaseEpisodeActivity refresher) {
        this.playlist = playlist;
        this.episodeManager = episodeManager;
        this.playlistManager = playlistManager;
        this.player = player;
        this.preferences = preferences;
        this.serviceBinder = serviceBinder;
        this.adapter = adapter;
        this.refresher = refresher;
    }


    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.episodes_selected, menu);
        if (playlist == null) {
            menu.findItem(R.id.playlist_remove).setVisible(false);
            menu.findItem(R.id.playlist_add).setVisible(true);
        }
        else {
            boolean manual = playlist.isManual();
            menu.findItem(R.id.playlist_remove).setVisible(manual);
            menu.findItem(R.id.playlist_add).setVisible(!manual);
        }
        // Returning true lets the action mode start with this menu.
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
        boolean handled = false;

        if (menuItem.getItemId() == R.id.delete) {
            handled = true;
            // The uuids are read before anything can finish the mode, because onDestroyActionMode
            // clears the selection.
            String[] uuids = adapter.getSelectedUuids();

            // The bar is closed from the task's callback rather than here, so it stays open until
            // the task calls back.
            new DeleteEpisodesTask(refresher, episodeManager, player, preferences, new Callback() {
                @Override
                public void call() {
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            }).execute(uuids);
        }
        else if (menuItem.getItemId() == R.id.mark_as_played) {
            handled = true;
            // Read before finish() below, which runs onDestroyActionMode and clears the selection.
            String[] uuids = adapter.getSelectedUuids();

            new MarkPlayedTask(episodeManager, player, refresher).execute(uuids);

            // Unlike delete, the bar closes at once without waiting for the task.
            actionMode.finish();
        }
        else if ((menuItem.getItemId() == R.id.playlist_remove) && (playlist != null)) {
            handled = true;
            String[] uuids = adapter.getSelectedUuids();

            playlistManager.setFolderTags(playlist, uuids);

            // Goes through finishActionMode so the list and the options menu are refreshed before
            // the bar closes.
            finishActionMode(actionMode);

        }
        else if (menuItem.getItemId() == R.id.playlist_add) {
            String[] uuids = adapter.getSelectedUuids();
            List<Episode> episodesCopy = episodeManager.getEpisodesByIds(uuids, true);
            if (!episodesCopy.isEmpty()) {
                // The dialog gets a Runnable that calls finishActionMode with this mode, so code
                // holding only a Runnable can close the bar the same way.
                AddToDialogs.showAddToMenu(episodesCopy, episodeManager, player, playlistManager, serviceBinder, refresher, playlist, ActionModeFinisher.create(this, actionMode));
                return true;
            }

        }

        return handled;
    }

    /**
     * Package-private so ActionModeFinisher can reach it; it redraws the adapter's rows and the
     * activity's options menu, then finishes the mode.
     */
    void finishActionMode(ActionMode actionMode) {
        adapter.notifyDataSetChanged();
        refresher.supportInvalidateOptionsMenu();
        actionMode.finish();
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs however the mode ends, so every path above leaves no selection behind.
        adapter.clearSelection();
    }
}
