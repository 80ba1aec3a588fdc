/*
 * Loads and shows the podcasts of one numbered discover section in a grid, with the number passed
 * through the arguments from newInstance. Sections 1 to 3 each map to their own fetch, and the
 * last two are filtered by the user's language setting. The result replaces a list shared with the
 * adapter. A receiver registered in onCreate and removed in onDestroy redraws subscription marks
 * whenever a podcast changes. Load outcomes show or hide a retry control on the parent
 * DiscoverFragment. reload clears the list and fetches again, and isFilterSection tells callers
 * whether a fragment shows a language-filtered section.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.adapter.DiscoverPodcastAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the podcasts of one discover section.
 */
public class PodcastSectionFragment extends DiscoverBaseFragment implements DiscoverPodcastAdapter.DiscoverPodcastListener {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;
    private DiscoverPodcastAdapter adapter;
    private BroadcastReceiver podcastReceiver;
    private AsyncTask loadTask;

    /**
     * The section is read once in onCreate from the arguments, and only 1, 2 and 3 start a fetch.
     */
    private int section;
    /**
     * The fragment shares this list with the adapter by reference. publish and reload edit it in
     * place.
     */
    private List<Podcast2> items = new ArrayList<>();

    /**
     * The section must be passed this way, because both onCreate and isFilterSection read it from
     * the arguments.
     */
    public static final PodcastSectionFragment newInstance(int section) {
        PodcastSectionFragment fragment = new PodcastSectionFragment();
        Bundle args = new Bundle(1);
        args.putInt("EXTRA_SECTION", section);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register to get notified when a podcast changes
        registerReceiver();

        section = getArguments().getInt("EXTRA_SECTION");
        adapter = new DiscoverPodcastAdapter(items, this, imageLoader, podcastManager, settings, getActivity());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.discover_recyclerview, container, false);

        // Setup the recycler view
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getActivity(), getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        // Show the progress spinner until the podcasts are loaded
        progressBar = (ProgressBar) root.findViewById(R.id.progress_circle);
        progressBar.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fragment that already holds items, such as one whose view was recreated, does not
        // fetch again.
        if (items.isEmpty()) {
            loadItems();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }


    /**
     * Get notified when a podcast changes
     */
    protected void registerReceiver() {
        podcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Events that arrive after the fragment has left its activity are dropped.
                if (getActivity() == null) {
                    return;
                }

                EventType type = EventType.valueOf(intent.getAction());
                if (EventType.PODCAST_CHANGED.equals(type)) {
                    refreshAdapter();
                }
            }
        };
        broadcastHelper.register(podcastReceiver, EventType.PODCAST_CHANGED);
    }

    private void refreshAdapter() {
        // The receiver is registered before the adapter is built in onCreate, so a broadcast
        // arriving in between finds the adapter null and is skipped.
        if (adapter != null) {
            adapter.refreshSubscribed();
            adapter.notifyDataSetChanged();
        }
    }

    protected void unregisterReceiver() {
        broadcastHelper.unregister(podcastReceiver);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    private void loadItems() {
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return load((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                publish((List<Podcast2>) result);
            }

            protected List<Podcast2> load(String... params) {
                final List<Podcast2> result = new ArrayList<>();
                // Once the fragment has left its activity nothing is fetched, but an empty list is
                // still published.
                if (getActivity() != null) {
                    try {
                        ResultCallback<List<Podcast2>> callback = new ResultCallback<List<Podcast2>>() {
                            @Override
                            public void onSuccess(List<Podcast2> podcasts) {
                                result.addAll(podcasts);
                                // The parent fragment is cast directly, so this fragment only
                                // works when nested in a DiscoverFragment.
                                DiscoverFragment fragment = (DiscoverFragment) getParentFragment();
                                fragment.hideRetry();
                            }

                            @Override
                            public void onFailure(int responseCode, String errorMessage) {
                                AppLog.logError("Failed to load podcasts. " + errorMessage);
                                DiscoverFragment fragment = (DiscoverFragment) getParentFragment();
                                // The retry action calls loadItems again, which starts a new task.
                                fragment.showRetry(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadItems();
                                    }
                                });
                            }
                        };

                        // The language is read once per load, so a changed setting takes effect on
                        // the next load or reload.
                        String lang = settings.getLanguage();

                        // Section 1 ignores the language. Any number other than 1, 2 or 3 fetches
                        // nothing and publishes an empty list, which hides the spinner.
                        if (section == 1) {
                            discoverHelper.fetchFirstSection(callback);
                        } else if (section == 2) {
                            discoverHelper.fetchSecondSection(lang, callback);
                        } else if (section == 3) {
                            discoverHelper.fetchThirdSection(lang, callback);
                        }
                    } catch (Exception e) {
                        // Exceptions during the fetch are logged, and an empty result is
                        // published.
                        AppLog.logException(e);
                    }
                }
                return result;
            }

            protected void publish(List<Podcast2> podcastList) {
                items.clear();
                items.addAll(podcastList);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }.execute(new String[0]);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the column count follows the new configuration; the adapter and items stay as they
        // are.
        layoutManager.setSpanCount(getSpanCount());
    }

    @Override
    public void openPodcast(Podcast2 item) {
        displayPodcast(item, false);
    }

    @Override
    public void subscribe(Podcast2 item) {
        unsubscribePodcast(item);
    }


    /**
     * @return True when the fragment shows the second or third section
     */
    public static boolean isFilterSection(Fragment fragment) {
        boolean filterSection = false;
        if (fragment instanceof PodcastSectionFragment) {
            // This reads the arguments rather than the field, so it works for a fragment built by
            // newInstance whose onCreate has not run yet.
            int section = ((PodcastSectionFragment) fragment).getArguments().getInt("EXTRA_SECTION");
            filterSection = (section == 2 || section == 3);
        }
        return filterSection;
    }


    public void reload() {
        // reload does nothing before the view exists, since progressBar is only set in
        // onCreateView.
        if (progressBar != null && adapter != null) {
            // Clearing the list first empties the grid and shows the spinner while the new load
            // runs; publish later fills the list again.
            items.clear();
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
            loadItems();
        }
    }
}
