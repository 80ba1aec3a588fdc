/*
 * Shows the podcasts of one category in a grid and lets the user open or subscribe to them. The
 * category arrives through the fragment arguments, and an AsyncTask fetches its episodes for the
 * country in settings. Results are copied into the podcasts list that the adapter was built over,
 * so the adapter never needs replacing. A receiver that lives from onStart to onStop redraws
 * subscribe state on PODCAST_CHANGED, and onStop also cancels any running load.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.adapter.ServerPodcastAdapter;
import com.obrorix.player.radio.fm.server.Category;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.ResultCallback;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends DiscoverBaseFragment implements ServerPodcastAdapter.ServerPodcastListener {
    private ServerPodcastAdapter adapter;
    private List<Episode> podcasts = new ArrayList<>();
    private ProgressBar progressBar;
    private Category category;
    private BroadcastReceiver receiver;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private AsyncTask loadTask;

    /**
     * The category is stored under "EXTRA_CATEGORY" in the arguments bundle, which onCreate reads
     * back.
     */
    public static final CategoryFragment newInstance(Category category) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("EXTRA_CATEGORY", category);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, onResume and the load, since they all dereference
        // category.
        this.category = getArguments().getParcelable("EXTRA_CATEGORY");

        // The adapter wraps the same podcasts list that showPodcasts later clears and refills in
        // place, so notifyDataSetChanged is enough to show new data. The helpers passed in are
        // fields inherited from DiscoverBaseFragment.
        adapter = new ServerPodcastAdapter(podcasts, this, imageLoader, imageHelper, podcastServer, settings, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();

        // The first load starts in onActivityCreated. A load starts here only when onStop has
        // already called cancel on a task and the list is still empty, so a stop during loading
        // does not leave the grid blank.
        if (loadTask != null && loadTask.isCancelled() && podcasts.isEmpty()) {
            loadPodcasts();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.discover_recyclerview_toolbar, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Inside MainActivity the layout's own toolbar is hidden and the activity's existing
        // action bar is used. In any other host the toolbar becomes the support action bar, so the
        // getSupportActionBar call below has a bar to work on.
        if (activity instanceof MainActivity) {
            toolbar.setVisibility(View.GONE);
        } else {
            activity.setSupportActionBar(toolbar);
        }
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.setTitle(category.getCategoryName());

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        gridLayoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_circle);
        // The spinner stays visible until showPodcasts hides it.
        progressBar.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The receiver is registered in onStart and dropped here.
        unregisterReceiver();

        if (loadTask != null) {
            // cancel(true) interrupts the background thread and stops onPostExecute from running,
            // so showPodcasts never touches views after the fragment has stopped.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPodcasts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This sets the title from getCategory(), while onCreateView used getCategoryName().
        // Because onResume runs later, this value is the one left on screen.
        getActivity().setTitle(category.getCategory());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each call replaces loadTask, and the retry action calls this method again to start a new
     * task.
     */
    private void loadPodcasts() {
        loadTask = new AsyncTask<String, Void, List<Episode>>() {
            @Override
            protected List<Episode> doInBackground(String... params) {
                return loadPodcastsInBackground(params);
            }

            @Override
            protected void onPostExecute(List<Episode> result) {
                showPodcasts(result);
            }

            protected List<Episode> loadPodcastsInBackground(String... params) {
                final List<Episode> results = new ArrayList<>();
                // If the fragment is detached, an empty list is returned, and showPodcasts then
                // just hides the spinner and clears the grid.
                if (getActivity() != null) {
                    try {
                        // The list is returned as soon as fetchPodcasts returns, so only episodes
                        // the callback adds before that point reach showPodcasts.
                        podcastServer.fetchPodcasts(settings.getCountry(), category.getTitle(), new ResultCallback<List<Episode>>() {
                            @Override
                            public void onResult(List<Episode> podcasts) {
                                results.addAll(podcasts);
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
                    } catch (Exception e) {
                        // Exceptions are only logged, and whatever results exist so far are still
                        // returned and shown.
                        AppLog.logException(e);
                    }
                }

                return results;
            }

            protected void showPodcasts(List<Episode> podcasts) {
                progressBar.setVisibility(View.GONE);
                // Clearing and refilling replaces the list's contents without replacing the list,
                // because the adapter holds a reference to this same list.
                CategoryFragment.this.podcasts.clear();
                CategoryFragment.this.podcasts.addAll(podcasts);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    protected void registerReceiver() {
        // A new receiver is built on every start and kept in the field, so unregisterReceiver
        // removes exactly the instance that was registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() == null) {
                    return;
                }

                // valueOf throws if the action is not the name of an EventType constant. Only
                // PODCAST_CHANGED is registered, so only that action arrives here.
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
    public void onPodcastClick(Episode podcast) {
        openPodcast(podcast);
    }

    @Override
    public void onSubscribeClick(Episode podcast) {
        subscribePodcast(podcast);
    }
}
