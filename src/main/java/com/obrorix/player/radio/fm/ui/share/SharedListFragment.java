/*
 * Shows a shared list of podcasts fetched from ShareServer for a URL, and lets the user open,
 * long-press or subscribe to them. The URL travels in the fragment arguments. onCreate builds the
 * adapter from inherited DiscoverBaseFragment services and registers a receiver that refreshes it
 * on PODCAST_CHANGED; onDestroy removes that receiver. onCreateView builds the view, and loading
 * starts in onActivityCreated once the progress bar and recycler exist.
 */
package com.obrorix.player.radio.fm.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.adapter.SharedPodcastAdapter;
import com.obrorix.player.radio.fm.ui.discover.DiscoverBaseFragment;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import au.com.cytera.events.EventType;

import java.util.List;

public class SharedListFragment extends DiscoverBaseFragment implements SharedPodcastAdapter.ItemListener {
  private static final String EXTRA_URL = "EXTRA_URL";

  private LinearLayoutManager layoutManager;
  private SharedPodcastAdapter adapter;
  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private String url;

  private BroadcastReceiver receiver;

  /**
   * Arguments survive recreation, so onCreate can always read the URL back.
   */
  public static final SharedListFragment newInstance(String url) {
    SharedListFragment f = new SharedListFragment();

    Bundle bundle = new Bundle(1);
    bundle.putString(EXTRA_URL, url);
    f.setArguments(bundle);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    url = getArguments().getString(EXTRA_URL);
    setHasOptionsMenu(true);

    // Built once per fragment instance, before any view exists, and reattached to each new
    // RecyclerView.
    adapter = new SharedPodcastAdapter(this, podcastManager, settings, imageLoader, getActivity());

    // Registered in onCreate and released in onDestroy, so the receiver lives as long as the
    // fragment, not as long as its view.
    registerReceiver();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.discover_recyclerview_toolbar, container, false);
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

    // The host must be an android.support.v7.app.AppCompatActivity, or this cast throws.
    android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();

    // Inside MainActivity the fragment's own toolbar is hidden and the host's action bar is
    // reused. In any other host this toolbar becomes the action bar, so getSupportActionBar below
    // returns it.
    if(activity instanceof MainActivity) {
      toolbar.setVisibility(View.GONE);
    }
    else {
      activity.setSupportActionBar(toolbar);
    }
    android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_vector_24dp);
    actionBar.setHomeActionContentDescription("Close shared list");

    activity.setTitle("Shared list");

    recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    progressBar = (ProgressBar)view.findViewById(R.id.progress_circle);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Loading waits until this point because its callbacks write to progressBar and adapter, which
    // onCreateView and onCreate set.
    loadSharedList();
  }

  private void loadSharedList() {
    progressBar.setVisibility(View.VISIBLE);
    // The server derives the share id from the URL.
    String id = shareServer.getShareId(url);
    shareServer.fetchSharedList(id, new ShareServer.ListCallback() {
      @Override
      public void onListLoaded(String title, String description, List<Episode> podcasts) {
        // Both callbacks hide the spinner; on failure the adapter is left as it was.
        progressBar.setVisibility(View.GONE);
        adapter.setShare(title, description, podcasts);
        adapter.notifyDataSetChanged();
      }

      @Override
      public void onListFailed() {
        progressBar.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onItemClicked(Episode podcast) {
    handleItemClick(podcast);
  }

  @Override
  public void onItemLongClicked(Episode podcast) {
    handleItemLongClick(podcast);
  }

  @Override
  public void onSubscribeAll(List<Episode> podcasts) {
    for (Episode podcast : podcasts) {
      // The episode's getUrl() value is both the lookup key for findPodcastByUuid and the
      // subscribe argument. Podcasts that are already known and subscribed are skipped; unknown or
      // unsubscribed ones each start a subscribe.
      Podcast2 podcastEntry = podcastManager.findPodcastByUuid(podcast.getUrl());
      if (podcastEntry != null && podcastEntry.isSubscribed()) {
        continue;
      }
      SubscribeToPodcastTask.subscribe(podcast.getUrl(), getContext());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterReceiver();
  }

  protected void registerReceiver() {
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Broadcasts can arrive after detachment, when there is no activity to refresh.
        if (getActivity() == null || adapter == null) {
          return;
        }

        // valueOf throws IllegalArgumentException for an action that names no EventType constant.
        EventType action = EventType.valueOf(intent.getAction());
        if (EventType.PODCAST_CHANGED.equals(action)) {
          adapter.refresh();
          adapter.notifyDataSetChanged();
        }
      }
    };

    broadcastManager.registerReceiver(receiver, EventType.PODCAST_CHANGED);
  }

  protected void unregisterReceiver() {
    broadcastManager.unregisterReceiver(receiver);
  }
}
