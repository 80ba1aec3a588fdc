/*
 * Lists podcasts with one checkbox each for episode notifications, and stores every tick through
 * podcastManager.setShowNotifications. The menu switches between the tick and cancel items
 * depending on whether any non-folder, non-deleted podcast still has show_notifications = 0. Every
 * change invalidates the menu, so onPrepareOptionsMenu runs the count again.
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

public class NotificationsPodcastsActivity extends BasePodcastListActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle("Episode Notifications");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The base menu items come first and the tick menu is added to them; returning true makes
        // the menu show.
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
        // Offer "select all" while any podcast still has notifications off
        if (podcastManager.countPlaylistItems("is_folder = 0 AND is_deleted = 0 AND show_notifications = 0") > 0)
        {
            // For example, with 3 podcasts and 1 of them set to 0, the count is 1 and tick shows;
            // once all 3 are on, the count is 0 and only cancel shows.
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
        // Both actions change stored state and then invalidate the menu, because the count that
        // decides its items has changed.
        if (item.getItemId() == R.id.action_tick)
        {
            loadPodcasts();
            supportInvalidateOptionsMenu();
        }
        else if (item.getItemId() == R.id.action_cancel)
        {
            disableAllNotifications();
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
        // The uuid carried as the checkbox tag is how the change is mapped back to a podcast.
        String uuid = (String) checkBox.getTag();

        Podcast2 podcast = podcastManager.findPodcastByUuid(uuid);
        podcastManager.setShowNotifications(podcast, isChecked);

        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean isPodcastSelected(Podcast2 podcast)
    {
        // The podcast is looked up again by uuid so the checkbox shows the stored flag rather than
        // that of the object passed in.
        return podcastManager.findPodcastByUuid(podcast.getUuid()).isShowNotifications();
    }

    @Override
    public boolean isPodcastVisible(Podcast2 podcast)
    {
        // Every podcast gets a row.
        return true;
    }

    private void loadPodcasts()
    {
        // Tick calls setSyncEnabled(true) on podcastManager, then reloads the list so the
        // checkboxes re-read their state.
        podcastManager.setSyncEnabled(true);
        refreshList();
    }

    private void disableAllNotifications()
    {
        // Cancel does the same with false.
        podcastManager.setSyncEnabled(false);
        refreshList();
    }
}
