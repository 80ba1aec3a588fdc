/*
 * Shows the podcasts of one network in a vertical list, with a toolbar whose handling depends on
 * the host activity. The network arrives through the arguments built by newInstance. onCreate
 * shares one list between the fragment and the adapter, and a background task fills that list and
 * then tells the adapter. A broadcast receiver, registered with each new view and removed when the
 * view is destroyed, refreshes subscription marks whenever a podcast changes. Taps from the
 * adapter open a podcast as an episode built from its first type, or subscribe and unsubscribe
 * through a type chooser and the podcast manager.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.Network;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.server.Type;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.adapter.NetworkPodcastsAdapter;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.ArrayList;
import java.util.List;

public class NetworkPodcastsFragment extends DiscoverBaseFragment implements NetworkPodcastsAdapter.NetworkPodcastListener {

    private AsyncTask loadTask;
    private BroadcastReceiver podcastReceiver;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;

    private Network network;
    /**
     * The fragment shares this list with the adapter by reference. publish edits it in place and
     * then notifies the adapter.
     */
    private List<Podcast> podcasts = new ArrayList<>();

    private NetworkPodcastsAdapter adapter;

    /**
     * The network must travel in the arguments under this key, because onCreate reads it from
     * there.
     */
    public static final NetworkPodcastsFragment newInstance(Network network) {
        NetworkPodcastsFragment fragment = new NetworkPodcastsFragment();
        Bundle args = new Bundle(1);
        args.putParcelable("EXTRA_NETWORK", network);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        network = getArguments().getParcelable("EXTRA_NETWORK");
        setHasOptionsMenu(true);
        // The list starts empty on each create, so the spinner shows until the first load
        // publishes.
        podcasts.clear();
        adapter = new NetworkPodcastsAdapter(network, podcasts, this, imageLoader, podcastManager, getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.discover_recyclerview_toolbar, container, false);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        android.support.v7.app.AppCompatActivity parentActivity = (android.support.v7.app.AppCompatActivity) getActivity();
        // Inside MainActivity this toolbar is hidden and the activity's existing bar is used.
        // Other hosts install this toolbar as their support action bar before the up arrow and
        // title are set.
        if (parentActivity instanceof MainActivity) {
            toolbar.setVisibility(View.GONE);
        } else {
            parentActivity.setSupportActionBar(toolbar);
        }
        parentActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        parentActivity.setTitle(network.getTitle());

        // Setup the recycler view
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Show the progress spinner until the podcasts are loaded
        progressBar = (ProgressBar) root.findViewById(R.id.progress_circle);
        // If the fragment already holds podcasts when a new view is created, the spinner stays
        // hidden.
        progressBar.setVisibility(podcasts.isEmpty() ? View.VISIBLE : View.GONE);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroyView, so one receiver
        // exists for each created view.
        registerReceiver();

        // Setup recyclerview items
        loadNetworkPodcasts();
    }


    /**
     * Get notified when a podcast changes
     */
    protected void registerReceiver() {
        podcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is detached, or before the adapter
                // exists, are dropped.
                if (getActivity() == null || adapter == null) {
                    return;
                }

                // The intent action carries the enum constant's name, which valueOf maps back to
                // the event type.
                EventType type = EventType.valueOf(intent.getAction());
                if (EventType.PODCAST_CHANGED.equals(type)) {
                    // Subscription marks are recomputed first, and then every row is redrawn.
                    adapter.refreshSubscribed();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        broadcastHelper.register(podcastReceiver, EventType.PODCAST_CHANGED);
    }

    protected void unregisterReceiver() {
        broadcastHelper.unregister(podcastReceiver);
    }


    /**
     * Load the podcasts within this network.
     */
    private void loadNetworkPodcasts() {
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return load((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                publish((List<Podcast>) result);
            }

            protected List<Podcast> load(String... params) {
                final List<Podcast> result = new ArrayList<>();
                // Once the fragment has left its activity nothing is fetched, and an empty list is
                // published.
                if (getActivity() != null) {
                    ResultCallback<List<Podcast>> callback = new ResultCallback<List<Podcast>>() {
                        @Override
                        public void onSuccess(List<Podcast> networks) {
                            result.addAll(networks);
                        }

                        @Override
                        public void onFailure(int responseCode, String errorMessage) {
                            // Failures are only logged. The empty list still reaches publish,
                            // which hides the spinner and shows no rows.
                            AppLog.logError("Failed to load network podcasts. " + errorMessage);
                        }
                    };
                    discoverHelper.fetchNetworkPodcasts(network, getActivity(), callback);
                }
                // The list is returned as soon as fetchNetworkPodcasts returns, so it holds
                // whatever the callback added up to that point.
                return result;
            }

            protected void publish(List<Podcast> podcastList) {
                podcasts.clear();
                podcasts.addAll(podcastList);
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }.execute(new String[0]);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver();
        if (loadTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so publish does
            // not run after the view is gone.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onPodcastClick(Podcast item) {
        // Podcasts without any type are ignored. Otherwise only the first type's URL is used for
        // the episode.
        if (!item.getTypes().isEmpty()) {
            Type type = item.getTypes().get(0);
            Episode episode = new Episode();
            episode.setUrl(type.getUrl());
            episode.setAuthor(item.getAuthor());
            // The episode description is the network title, not the podcast's own text.
            episode.setDescription(network.getTitle());
            episode.setTitle(item.getTitle());
            openPodcast(episode, item);
        }
    }

    @Override
    public void onSubscribeClick(Podcast item, final View cardView) {
        // The user picks a type first. The card is then marked at once, and the subscription runs
        // in the background with the chosen episode URL.
        item.showTypeChooser(getActivity(), new Podcast.ItemCallback() {
            @Override
            public void onChosen(Episode episode, String format) {
                adapter.markSubscribed(episode, cardView);
                SubscribeToPodcastTask.subscribe(episode.getUrl(), getActivity());
            }
        });
    }

    @Override
    public void onUnsubscribeClick(Podcast item) {
        // Every type is looked up by UUID, so each local podcast that matches one of the types is
        // unsubscribed. Types with no local podcast are skipped.
        for (Type type : item.getTypes()) {
            Podcast2 podcast = podcastManager.findPodcastByUuid(type.getUuid());
            if (podcast != null) {
                unsubscribePodcast(podcast);
            }
        }
    }

    private void openPodcast(Episode episode, Podcast podcast) {
        FragmentActivity activity = getActivity();
        // Hosts other than these two activities get no navigation.
        if (activity instanceof DiscoverActivity) {
            ((DiscoverActivity) activity).showPodcast(episode, podcast, false);
        } else if (activity instanceof MainActivity) {
            displayNetworkPodcast(episode, podcast, (MainActivity) activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reset on each resume, since other screens in the same activity may have
        // changed it.
        getActivity().setTitle(network.getTitle());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
