/*
 * Builds the dialogs that add a list of episodes either to the Up Next queue or to a playlist.
 * showAddToMenu offers both choices and routes them to addToUpNext, which queues through
 * PlaybackController, or to addToPlaylistsOrCreate. That method shows a chooser of the playlists
 * from getHiddenFolders, or goes straight to the name dialog when there are none. Before adding,
 * each path resets completed episodes with markUnplayed, then runs the optional refreshMethod so
 * the caller can reload, and shows a toast.
 */
package com.obrorix.player.radio.fm.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;

import au.com.cytera.license.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AddToDialogs {
    /**
     * The arguments are only passed through to the chosen helper: openedFolder, downloadManager
     * and playbackController matter only for Up Next, podcastStore only for Playlist, and
     * refreshMethod may be null.
     */
    public static void showAddToMenu(final List<Episode> episodes, final EpisodeStore episodeStore, final PlaybackController playbackController, final PodcastStore podcastStore, final DownloadServiceManager downloadManager, final Context context, final Playlist openedFolder, final Runnable refreshMethod) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add to...");
        builder.setCancelable(true);

        // Its listener does nothing; an AlertDialog button click already dismisses the dialog.
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // The array order fixes the indices the listener tests: 0 is Up Next and 1 is Playlist, so
        // reordering here must be matched there and in handleItemClick.
        String[] items = new String[2];
        items[0] = "Up Next";
        items[1] = "Playlist";

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    addToUpNext(episodes, episodeStore, downloadManager, context, openedFolder, playbackController, refreshMethod);
                }
                else if (which == 1) {
                    addToPlaylistsOrCreate(episodes, episodeStore, podcastStore, context, refreshMethod);
                }
            }
        };
        // Choosing a list item set with setItems dismisses the menu before the listener runs, so
        // the follow-up dialog opens on its own.
        builder.setItems(items, listener);

        builder.show();
    }

    /**
     * A click on the add to menu's items: 0 Up Next, 1 a playlist.
     */
    static void handleItemClick(List<Episode> episodes, EpisodeStore episodeStore, DownloadServiceManager downloadManager, Context context, Playlist openedFolder, PlaybackController playbackController, Runnable refreshMethod, PodcastStore podcastStore, DialogInterface dialog, int which) {
        // Same index dispatch as the listener in showAddToMenu; both must agree on what 0 and 1
        // mean.
        if (which == 0) {
            addToUpNext(episodes, episodeStore, downloadManager, context, openedFolder, playbackController, refreshMethod);
        } else if (which == 1) {
            addToPlaylistsOrCreate(episodes, episodeStore, podcastStore, context, refreshMethod);
        }
    }

    /**
     * Wraps one episode in a one-item list so single-episode callers share the list-based playlist
     * flow.
     */
    public static void addEpisodeToPlaylists(final Episode episode, final EpisodeStore episodeStore, final PodcastStore podcastStore, final Context context, final Runnable refreshMethod) {
        final List<Episode> episodes = new ArrayList<>();
        episodes.add(episode);
        AddToDialogs.addToPlaylistsOrCreate(episodes, episodeStore, podcastStore, context, refreshMethod);
    }

    public static void addToPlaylistsOrCreate(final List<Episode> episodes, final EpisodeStore episodeStore, final PodcastStore podcastStore, final Context context, final Runnable refreshMethod) {
        final List<Playlist> playlists = podcastStore.getHiddenFolders();
        // With no playlists the chooser would offer nothing to pick, so the name dialog opens
        // directly and its Create adds the episodes to the new playlist.
        if (playlists.isEmpty()) {
            showNewPlaylistDialog(episodes, episodeStore, podcastStore, context, refreshMethod);
        }
        else {
            showPlaylistChooser(episodes, playlists, episodeStore, podcastStore, refreshMethod, context);
        }
    }

    public static void addToUpNext(List<Episode> episodes, EpisodeStore episodeStore, DownloadServiceManager downloadManager, Context context, Playlist openedFolder, PlaybackController playbackController, Runnable refreshMethod) {
        // An empty list returns early, so nothing is queued, no toast is shown and refreshMethod
        // does not run.
        if (episodes.size() == 0) {
            return;
        }
        // Completed episodes are reset to unplayed before queuing; those not completed are queued
        // as they are.
        for (Episode episode : episodes) {
            if (episode.isCompleted()) {
                episodeStore.markUnplayed(episode, true);
            }
        }

        // Appends the whole list to the end of the queue in list order, passing the open folder
        // and download manager along.
        playbackController.queueEpisodesLast(episodes, openedFolder, downloadManager);
        Toast.makeText(context, "Added to Up Next.", Toast.LENGTH_SHORT).show();

        // refreshMethod is optional here and in the playlist dialogs.
        if (refreshMethod != null) {
            refreshMethod.run();
        }
    }

    private static void showPlaylistChooser(final List<Episode> episodes, final List<Playlist> playlists, final EpisodeStore episodeStore, final PodcastStore podcastStore, final Runnable refreshMethod, final Context context) {
        // fileList[i] is the title of playlists.get(i); the item listener relies on this to turn
        // the clicked index back into a Playlist.
        final String[] fileList = new String[playlists.size()];
        for(int i = 0; i < playlists.size(); i++) {
            Playlist playlist = playlists.get(i);
            fileList[i] = playlist.getTitle();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add to Playlist...");
        builder.setCancelable(true);

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // The positive button is used as "New Playlist": the chooser closes and the name dialog
        // opens with the same episodes.
        builder.setPositiveButton("New Playlist", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                showNewPlaylistDialog(episodes, episodeStore, podcastStore, context, refreshMethod);
            }
        });

        builder.setItems(fileList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Playlist selectedFolder = playlists.get(id);
                // Each episode gets the same treatment as in addToUpNext: reset if completed, then
                // added to the chosen folder.
                for (Episode episode : episodes) {
                    if (episode != null && episode.isCompleted()) {
                        episodeStore.markUnplayed(episode, true);
                    }
                    podcastStore.addEpisodeToFolder(selectedFolder, episode);
                }

                dialog.dismiss();

                if (refreshMethod != null) {
                    refreshMethod.run();
                }

                Toast.makeText(context, "Added to playlist.", Toast.LENGTH_SHORT).show();
            }
        });

        builder.show();
    }

    private static void showNewPlaylistDialog(final List<Episode> episodes, final EpisodeStore episodeStore, final PodcastStore podcastStore, final Context context, final Runnable refreshMethod) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.dialog_edit_text, null, false);
        final EditText editText = (EditText) layout.findViewById(R.id.edit_text);
        // Adds a Done action and turns off the extract and fullscreen editing modes, so in
        // landscape the keyboard does not replace the dialog with a fullscreen text editor.
        editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // The field is prefilled with getSortOrderName(true) and fully selected, so typing
        // replaces it while Create alone keeps it.
        editText.setText(podcastStore.getSortOrderName(true));
        editText.selectAll();

        // The keyboard is toggled before the dialog is shown; Create and Cancel each call
        // hideKeyboard to undo it.
        UiUtils.toggleKeyboard(editText);

        new AlertDialog.Builder(context)
                .setTitle("Playlist name")
                .setView(layout)
                .setPositiveButton("Create", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed text goes to findOrCreateFolder unchanged, and the episodes
                        // are added to whatever Playlist it returns.
                        Playlist newFolder = podcastStore.findOrCreateFolder(editText.getText().toString(), true);
                        for (Episode episode : episodes) {
                            if (episode != null && episode.isCompleted()) {
                                episodeStore.markUnplayed(episode, true);
                            }
                            podcastStore.addEpisodeToFolder(newFolder, episode);
                        }

                        UiUtils.hideKeyboard(editText);

                        if (refreshMethod != null) {
                            refreshMethod.run();
                        }

                        Toast.makeText(context, "Added to playlist", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        UiUtils.hideKeyboard(editText);
                    }
                }).show();
    }
}
