/*
 * Shows the podcast networks as a grid whose column count follows the current configuration.
 * onCreate binds an adapter to a shared list. The first activity creation with an empty list
 * starts a background load, whose result replaces the list and hides the spinner. Load outcomes
 * are reported to the parent fragment, which must be a DiscoverFragment: success hides its retry
 * control, and failure shows one that reruns the load. Tapping a network opens its podcasts in a
 * new activity when the drawer is enabled, or as an added fragment otherwise.
 */
package com.obrorix.player.radio.fm.ui.discover;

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

import au.com.cytera.logging.AppLog;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.server.Network;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.adapter.NetworkAdapter;

import java.util.ArrayList;
import java.util.List;

public class PodcastGridFragment extends DiscoverBaseFragment implements NetworkAdapter.NetworkClickListener {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ProgressBar progressBar;

    private AsyncTask loadTask;

    /**
     * The fragment shares this list with the adapter by reference and keeps it when the view is
     * recreated, so a new view shows the networks already held.
     */
    private List<Network> networks = new ArrayList<>();
    private NetworkAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new NetworkAdapter(networks, this);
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

        // Show the progress spinner until the networks are loaded
        progressBar = (ProgressBar) root.findViewById(R.id.progress_circle);
        // The spinner shows only while nothing is held, so a recreated view with loaded networks
        // shows the grid at once.
        progressBar.setVisibility(networks.isEmpty() ? View.VISIBLE : View.GONE);

        return root;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch is skipped when networks are already held, for example after the view is
        // recreated while the fragment survives.
        if (networks.isEmpty()) {
            loadNetworks();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The load task is cancelled only when the fragment itself is destroyed, not when its view
        // is.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void loadNetworks() {
        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return load((String[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                publish((List<Network>) result);
            }

            protected List<Network> load(String... params) {
                final List<Network> result = new ArrayList<>();
                // Once the fragment has left its activity nothing is fetched, but an empty list is
                // still published.
                if (getActivity() != null) {
                    try {
                        ResultCallback<List<Network>> callback = new ResultCallback<List<Network>>() {
                            @Override
                            public void onSuccess(List<Network> networks) {
                                result.addAll(networks);
                                // The parent fragment is cast directly, so this fragment only
                                // works when nested in a DiscoverFragment.
                                DiscoverFragment fragment = (DiscoverFragment) getParentFragment();
                                fragment.hideRetry();
                            }

                            @Override
                            public void onFailure(int responseCode, String errorMessage) {
                                AppLog.logError("Failed to load podcasts. " + errorMessage);
                                DiscoverFragment fragment = (DiscoverFragment) getParentFragment();
                                // The retry action calls loadNetworks again, which replaces
                                // loadTask with a new task.
                                fragment.showRetry(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadNetworks();
                                    }
                                });
                            }
                        };
                        discoverHelper.fetchNetworks(callback);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                return result;
            }

            protected void publish(List<Network> podcastList) {
                networks.clear();
                networks.addAll(podcastList);
                // The spinner is hidden even when the result is empty, for example after a
                // failure.
                progressBar.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }.execute(new String[0]);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid keeps its adapter and only changes its column count.
        layoutManager.setSpanCount(getSpanCount());
    }

    @Override
    public void onNetworkClick(Network network, String originatingAction) {
        // The host is cast to MainActivity, so this fragment only works inside it.
        MainActivity activity = (MainActivity) getActivity();
        // With the drawer enabled the network opens as its own activity. Otherwise a
        // NetworkPodcastsFragment is pushed in the current activity.
        if (activity.isDrawerEnabled()) {
            Intent intent = DiscoverNetworkActivity.newIntent(network, getActivity());
            startActivity(intent);
        } else {
            Fragment fragment = NetworkPodcastsFragment.newInstance(network);
            activity.addFragment(fragment);
        }
    }
}
