/*
 * Lists podcasts with one auto download checkbox each, and stores every tick through
 * podcastManager. The menu switches between the tick and cancel items depending on a count of
 * non-folder, non-deleted podcasts whose auto_download_status differs from
 * AUTO_DOWNLOAD_NEW_EPISODES. Each change calls supportInvalidateOptionsMenu, so
 * onPrepareOptionsMenu runs that count again.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;

public class AutoDownloadPodcastsActivity extends BasePodcastListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Auto Download");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The base menu is built first and the tick menu is added to it; returning true makes the
        // menu show.
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.podcast_list_tick_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem tickItem = menu.findItem(R.id.action_tick);
        MenuItem cancelItem = menu.findItem(R.id.action_cancel);
        // Offer "select all" while any podcast still has auto download off
        if (podcastManager.countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND auto_download_status != " + Podcast2.AUTO_DOWNLOAD_NEW_EPISODES) > 0)
        {
            // For example, with 4 podcasts and 1 not on new episodes, the count is 1 and tick
            // shows; once all 4 are on, the count is 0 and only cancel shows.
            tickItem.setVisible(true);
            cancelItem.setVisible(false);
        }
        else
        {
            tickItem.setVisible(false);
            cancelItem.setVisible(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        // Both actions change stored state, then invalidate the menu because the count it depends
        // on has changed.
        if (item.getItemId() == R.id.action_tick)
        {
            loadPodcasts();
            supportInvalidateOptionsMenu();
        }
        else if (item.getItemId() == R.id.action_cancel)
        {
            disableAutoDownloadForAll();
            supportInvalidateOptionsMenu();
        }
        else
        {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        super.onCheckedChanged(buttonView, isChecked);

        CheckBox checkBox = (CheckBox)buttonView;
        // The uuid carried as the checkbox tag is how a checkbox change is mapped back to a
        // podcast.
        String uuid = (String) checkBox.getTag();

        int autoDownload = isChecked ? Podcast2.AUTO_DOWNLOAD_NEW_EPISODES : Podcast2.AUTO_DOWNLOAD_OFF;

        Podcast2 podcast = podcastManager.findPodcastByUuid(uuid);
        // An unknown uuid is skipped, but the menu is still refreshed.
        if (podcast != null)
        {
            podcastManager.setPlaylistPosition(podcast, autoDownload);
        }

        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean isPodcastSelected(Podcast2 podcast)
    {
        // The podcast is looked up again by uuid so the checkbox shows the stored status rather
        // than that of the object passed in.
        return podcastManager.findPodcastByUuid(podcast.getUuid()).isAutoDownloadNewEpisodes();
    }

    @Override
    public boolean isPodcastVisible(Podcast2 podcast)
    {
        return true;
    }

    private void loadPodcasts()
    {
        // Tick passes AUTO_DOWNLOAD_NEW_EPISODES to removePlaylistAt, then reloads the list so the
        // checkboxes re-read their state.
        podcastManager.removePlaylistAt(Podcast2.AUTO_DOWNLOAD_NEW_EPISODES);
        refreshList();
    }

    private void disableAutoDownloadForAll()
    {
        // Cancel does the same with AUTO_DOWNLOAD_OFF.
        podcastManager.removePlaylistAt(Podcast2.AUTO_DOWNLOAD_OFF);
        refreshList();
    }
}
