/*
 * Shows a grid of podcasts on a settings screen and leaves the decisions about which podcasts are
 * visible or selected to subclasses, through two abstract checks. onCreate injects the stores and
 * settings, applies the theme, and wires a PodcastListAdapter over the shared podcasts list, with
 * this activity as the adapter's listener. Each onResume starts a background load of non-folder,
 * non-deleted playlists ordered by lower-cased title. On the main thread that load refills the
 * list, notifies the adapter and hides the spinner, and onPause cancels it. Subclasses can place
 * views above the grid with addHeaderView.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.util.TypeLogger;
import com.obrorix.player.radio.fm.ui.adapter.PodcastListAdapter;

import java.util.ArrayList;
import java.util.List;

import au.com.cytera.license.UiUtils;

public abstract class BasePodcastListActivity extends android.support.v7.app.AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    protected com.obrorix.player.radio.fm.manager.PlaylistStore podcastManager;
    protected com.obrorix.player.radio.fm.manager.PodcastStore episodeManager;
    protected Settings2 settings;

    private GridView gridView;
    private ProgressBar progressBar;
    private LinearLayout headerContainer;
    private PodcastListAdapter adapter = null;
    /**
     * Backing list handed to the adapter in onCreate; the load clears and refills this same list
     * instead of assigning a new one.
     */
    private List<Podcast2> podcasts = new ArrayList<>();

    /**
     * Holds the most recent load so onPause can cancel it; each onResume replaces it with a new
     * task.
     */
    private AsyncTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((PocketcastsApplication)getApplication()).getComponent().inject(this);
        setTheme(settings.getThemeId());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_podcast_list_settings);

        UiUtils.setupToolbar(settings, this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progress_circle);

        adapter = new PodcastListAdapter(podcasts, settings, this);
        // The activity itself is the adapter's check-change listener; its own onCheckedChanged
        // does nothing, so subclasses can override it to react.
        adapter.setPodcastListener(this);

        headerContainer = (LinearLayout) findViewById(R.id.header);
        gridView = (GridView) findViewById(R.id.list);
        gridView.setAdapter(adapter);
    }

    public void addHeaderView(View view) {
        headerContainer.addView(view);
        // The header container becomes visible only once a view has been added to it.
        headerContainer.setVisibility(View.VISIBLE);
    }

    public LinearLayout getHeaderContainer() {
        return headerContainer;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading again on every resume picks up changes made while another screen was in front.
        loadPodcasts();
        TypeLogger.logClassName(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (loadTask != null) {
            // Cancelling with true interrupts the background query; a cancelled AsyncTask calls
            // onCancelled instead of onPostExecute, so showPodcasts does not touch the views after
            // a pause.
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadPodcasts() {
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Runs off the main thread; the empty String array given to execute arrives here
                // and is passed on to queryPodcasts.
                return queryPodcasts((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object list) {
                showPodcasts((List<Podcast2>) list);
            }

            protected List<Podcast2> queryPodcasts(String... query) {
                // The filter and the ORDER BY clause travel together as one string to
                // getPlaylistsNamed.
                return podcastManager.getPlaylistsNamed("is_folder = 0 AND is_deleted = 0 ORDER BY LOWER(title) ASC");
            }

            protected void showPodcasts(List<Podcast2> list) {
                // A null result leaves the previous list and the progress spinner as they were.
                if (list != null) {
                    podcasts.clear();
                    podcasts.addAll(list);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        loadTask.execute(new String[0]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in onCreate closes this screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    protected void refreshList() {
        // Lets subclasses redraw the grid from the current list after their visible or selected
        // state changes.
        adapter.notifyDataSetChanged();
    }

    // Required by CompoundButton.OnCheckedChangeListener; nothing to do here.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

    /**
     * Subclass rule for whether a podcast is shown; the adapter receives this activity in its
     * constructor.
     */
    public abstract boolean isPodcastVisible(Podcast2 podcast);

    public abstract boolean isPodcastSelected(Podcast2 podcast);

}
