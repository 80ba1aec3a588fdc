/*
 * Lets the user choose which podcasts a playlist covers. The playlist is loaded by the id in the
 * intent, and its comma-separated uuid string is split into selectedPodcastUuids; each checkbox
 * change edits that set, joins it back with commas and saves. A header switch toggles the
 * all-podcasts mode: while it is on, every podcast reads as selected and the stored uuid string is
 * blanked on save.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PlaylistEditPodcastsActivity extends BasePodcastListActivity
{
    /**
     * Working copy of the playlist's uuids, which loadPodcasts must fill before any checkbox
     * callback runs.
     */
    private Set<String> selectedPodcastUuids;
    private Playlist playlist;
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("Podcasts");

        headerView = LayoutInflater.from(this).inflate(R.layout.activity_podcast_list_switch, getHeaderContainer(), false);
        addHeaderView(headerView);

        // The intent must carry EXTRA_PLAYLIST_ID, and the playlist must be loaded before
        // loadPodcasts and setupHeader because both read it.
        Long playlistId = (Long) getIntent().getExtras().get("EXTRA_PLAYLIST_ID");
        playlist = episodeManager.getFolderById(playlistId);

        loadPodcasts();

        setupHeader();
    }

    private void loadPodcasts()
    {
        // A null uuid string gives an empty set; for example, "a,b" gives {a, b}, and duplicates
        // collapse into one entry.
        selectedPodcastUuids = new HashSet<>(Arrays.asList((playlist.getPodcastUuids() == null) ? new String[]{} : TextUtils.split(playlist.getPodcastUuids(), ",")));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        super.onCheckedChanged(buttonView, isChecked);

        CheckBox checkBox = (CheckBox) buttonView;
        String uuid = (String) checkBox.getTag();

        if (isChecked)
        {
            selectedPodcastUuids.add(uuid);
        }
        else
        {
            selectedPodcastUuids.remove(uuid);
        }

        // The string is joined from a HashSet, so its stored order follows set iteration, not the
        // order in which boxes were ticked.
        playlist.setPodcastUuids(TextUtils.join(",", selectedPodcastUuids.toArray()));

        // Every single change is saved at once rather than waiting for the screen to close.
        savePlaylist();

        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean isPodcastSelected(Podcast2 podcast)
    {
        // In all-podcasts mode every podcast counts as selected, whatever the set holds.
        return playlist.isAllPodcasts() || selectedPodcastUuids.contains(podcast.getUuid());
    }

    @Override
    public boolean isPodcastVisible(Podcast2 podcast)
    {
        // While all-podcasts is on, every podcast is reported as not visible.
        return !playlist.isAllPodcasts();
    }

    private void setupHeader()
    {
        setupAllSwitch();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupAllSwitch()
    {
        Switch allSwitch = (Switch) headerView.findViewById(R.id.all_switch);
        // The switch state is set before the listener is attached, so this initial value does not
        // trigger setAllSelected.
        allSwitch.setChecked(playlist.isAllPodcasts());
        allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                setAllSelected(isChecked);
            }
        });
    }

    protected void setAllSelected(boolean allSelected)
    {
        playlist.setAllPodcasts(allSelected);
        if (!allSelected)
        {
            // Turning all-podcasts off clears the set, so no podcast starts out picked; turning it
            // on keeps the set in memory, though savePlaylist blanks the stored string.
            selectedPodcastUuids.clear();
        }

        refreshList();

        savePlaylist();
    }

    private void savePlaylist()
    {
        // Each save marks the playlist not synced before handing it to
        // episodeManager.markFolderRead.
        playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
        // A playlist covering all podcasts keeps no explicit list
        if (playlist.isAllPodcasts())
        {
            playlist.setPodcastUuids("");
        }
        episodeManager.markFolderRead(playlist);
    }
}
