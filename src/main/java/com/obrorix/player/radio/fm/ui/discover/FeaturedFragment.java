/*
 * Shows the featured podcasts in a spannable grid of at least three columns. The list loads in an
 * AsyncTask from onStart whenever it is empty, and a failure shows DiscoverFragment's retry panel
 * while a success hides it. The adapter is built once over the podcasts list and kept when the
 * view is recreated. A PODCAST_CHANGED receiver that lives from onStart to onStop redraws
 * subscribe state. A configuration change posts FeaturedRefreshRunnable to recompute the column
 * count.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;
import org.lucasr.twowayview.widget.TwoWayView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.adapter.FeaturedPodcastAdapter;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

public class FeaturedFragment extends DiscoverBaseFragment implements FeaturedPodcastAdapter.FeaturedPodcastListener {
    private FeaturedPodcastAdapter adapter;
    private List<Podcast2> podcasts = new ArrayList<>();
    private BroadcastReceiver receiver;
    private ProgressBar progressBar;
    private AsyncTask loadTask;
    private SpannableGridLayoutManager layoutManager;
    private TwoWayView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
        // Loads when nothing is loaded yet, so a load that onStop cancelled starts again.
        if (podcasts.isEmpty()) {
            loadPodcasts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_discover_featured, container, false);

        recyclerView = (TwoWayView) layout.findViewById(R.id.recycler_view);
        // The layout manager comes from the TwoWayView defined in the layout, which must be a
        // SpannableGridLayoutManager for this cast to work.
        layoutManager = (SpannableGridLayoutManager) recyclerView.getLayoutManager();
        updateSpanCount();
        // The adapter is created only on the first view and reused afterwards, so it stays bound
        // to the same podcasts list.
        if (adapter == null) {
            adapter = new FeaturedPodcastAdapter(podcasts, this, imageHelper, imageLoader, settings, getActivity());
        }
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) layout.findViewById(R.id.progress_circle);
        // When podcasts are already loaded, the spinner stays hidden instead of flashing on a
        // recreated view.
        progressBar.setVisibility(podcasts.size() > 0 ? View.GONE : View.VISIBLE);

        return layout;
    }

    public void updateSpanCount()
 {
        int numColumns = settings.getColumnCount(false, getActivity());
        // The column count never drops below three. For example, a setting of 2 becomes 3, while 4
        // stays 4.
        if (numColumns < 3) {
            numColumns = 3;
        }
        layoutManager.setNumColumns(numColumns);

    }

    private void loadPodcasts() {
        loadTask = new AsyncTask<String, Void, List<Podcast2>>() {
            @Override
            protected List<Podcast2> doInBackground(String... params) {
                return loadPodcastsInBackground(params);
            }

            @Override
            protected void onPostExecute(List<Podcast2> result) {
                showPodcasts(result);
            }

            protected List<Podcast2> loadPodcastsInBackground(String... params) {
                final List<Podcast2> results = new ArrayList<>();

                if (getActivity() != null) {
                    podcastServer.fetchFeaturedPodcasts(new ResultCallback<List<Podcast2>>() {
                        @Override
                        public void onResult(List<Podcast2> result) {
                            results.addAll(result);
                            ((DiscoverFragment) getParentFragment()).hideRetry();
                        }

                        @Override
                        public void onError(int responseCode, String message) {
                            AppLog.logError("Failed to load podcasts. " + message);
                            ((DiscoverFragment) getParentFragment()).showRetry(new Runnable() {
                                @Override
                                public void run() {
                                    loadPodcasts();
                                }
                            });
                        }
                    });
                }

                return results;
            }

            protected void showPodcasts(List<Podcast2> podcasts) {
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                FeaturedFragment.this.podcasts.clear();
                FeaturedFragment.this.podcasts.addAll(podcasts);
                adapter.notifyDataSetChanged();
                // After the list is refilled, the loaded podcasts are handed to the inherited
                // onPodcastsLoaded.
                onPodcastsLoaded(podcasts);
            }
        }.execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();

        if (loadTask != null) {
            // Cancelling stops onPostExecute from running, so showPodcasts never touches views
            // after the fragment has stopped. onStart then reloads if the list is still empty.
            loadTask.cancel(true);
        }
    }

    protected void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This returns early when the fragment is detached or no view has built the
                // adapter yet.
                if (getActivity() == null || adapter == null) {
                    return;
                }

                EventType event = EventType.valueOf(intent.getAction());
                if (EventType.PODCAST_CHANGED.equals(event)) {
                    adapter.refreshSubscribed();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        broadcastHelper.registerReceiver(receiver, EventType.PODCAST_CHANGED);
    }

    protected void unregisterReceiver() {
        broadcastHelper.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // update the span count once the view has been laid out again
        if (recyclerView != null) {
            recyclerView.post(FeaturedRefreshRunnable.create(this));
        }
    }

    @Override
    public void onFeaturedClick(Podcast2 podcast, int position) {
        displayPodcast(podcast, true);
    }

    /**
     * This is the package-level entry point that FeaturedRefreshRunnable calls.
     */
    void refreshLayout() {
        updateSpanCount();
    }
}
