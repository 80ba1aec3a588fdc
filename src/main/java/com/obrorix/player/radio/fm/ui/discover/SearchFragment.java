/*
 * Runs a directory search for the typed term and lists the results through a ServerPodcastAdapter
 * that reads the results list. onCreate builds the adapter and listens for podcast changes so the
 * subscription ticks refresh. onCreateView wires up the toolbar, search field and list, and, when
 * reveal coordinates were passed in, plays a circular reveal after the first layout. Each search
 * cancels the previous call, clears the list and shows the spinner; its callback then fills the
 * list or shows a message. onDestroy unregisters the listener and cancels any call still running.
 */
package com.obrorix.player.radio.fm.ui.discover;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.adapter.ServerPodcastAdapter;

import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Searches the podcast directory by a term (title or author) and lists what it finds; a row opens
 * the podcast card, a tick subscribes. Opened from the search button, it grows out of that button.
 */
public class SearchFragment extends DiscoverBaseFragment implements ServerPodcastAdapter.ServerPodcastListener {
    /**
     * Argument keys for the reveal centre, in screen coordinates; onCreateView plays the reveal
     * only when the X key is present.
     */
    private static final String EXTRA_REVEAL_X = "EXTRA_REVEAL_X";
    private static final String EXTRA_REVEAL_Y = "EXTRA_REVEAL_Y";

    /**
     * The adapter is given this very list, so it is only ever changed in place and each change
     * must be followed by a notify call.
     */
    private final List<Episode> results = new ArrayList<>();
    private ServerPodcastAdapter adapter;
    private BroadcastReceiver receiver;
    private EditText searchText;
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Non-null only while a search is running; both callbacks reset it, and search and onDestroy
     * cancel it.
     */
    private Call pendingCall;

    /** A search that grows out of the given view (the search button), when there is one. */
    public static SearchFragment newInstance(View revealFrom) {
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(revealArguments(revealFrom));
        return fragment;
    }

    /** The centre of the view on screen, to start the reveal from. */
    static Bundle revealArguments(View view) {
        // A null view leaves the bundle empty, which turns the reveal off; otherwise a 96 by 96
        // button at screen point (600, 40) stores the centre (648, 88).
        Bundle args = new Bundle();
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            args.putInt(EXTRA_REVEAL_X, location[0] + view.getWidth() / 2);
            args.putInt(EXTRA_REVEAL_Y, location[1] + view.getHeight() / 2);
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the same adapter and results survive when
        // the view is recreated.
        adapter = new ServerPodcastAdapter(results, this, imageLoader, podcastManager, podcastServer, settings, getActivity());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores the event once the fragment is detached, and ignores any other action
                // that reaches the receiver.
                if (getActivity() != null && EventType.PODCAST_CHANGED.name().equals(intent.getAction())) {
                    adapter.refreshSubscribed();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Paired with the unregister in onDestroy; both use the receiver created just above.
        broadcastManager.registerReceiver(receiver, EventType.PODCAST_CHANGED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_discover_search, container, false);

        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription("Back");
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        searchText = (EditText) root.findViewById(R.id.search_text);
        searchText.setOnEditorActionListener((TextView view, int actionId, KeyEvent event) -> {
            // IME_NULL covers the Enter key on a hardware keyboard, which does not report the
            // search action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                search(view.getText().toString());
                return true;
            }
            return false;
        });
        searchText.requestFocus();

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        progressBar = (ProgressBar) root.findViewById(R.id.progress_circle);
        progressBar.setVisibility(View.GONE);
        messageView = (TextView) root.findViewById(R.id.message);
        messageView.setVisibility(View.GONE);

        // Only on first creation, so restoring after a configuration change does not replay the
        // reveal.
        if (savedInstanceState == null && getArguments() != null && getArguments().containsKey(EXTRA_REVEAL_X)) {
            root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The root has no size until it is laid out, so the reveal waits for the first
                    // layout and removes its listener so it runs only once.
                    root.removeOnLayoutChangeListener(this);
                    reveal(root);
                }
            });
        }
        return root;
    }

    private void reveal(View root) {
        // Circular reveal needs Lollipop or later and an attached view; otherwise the screen
        // simply appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !root.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        root.getLocationOnScreen(location);
        // Turns the stored screen point into the root's own coordinates: a centre of (648, 88)
        // with the root at screen (0, 24) gives (648, 64).
        int x = getArguments().getInt(EXTRA_REVEAL_X) - location[0];
        int y = getArguments().getInt(EXTRA_REVEAL_Y) - location[1];
        // The diagonal is at least as long as the distance from any point inside the view to its
        // farthest corner, so the circle always ends up covering the whole view.
        float radius = (float) Math.hypot(root.getWidth(), root.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(root, x, y, 0, radius);
        animator.setDuration(300);
        animator.start();
    }

    /** Asks the directory for the term; an earlier search still running is dropped. */
    void search(String term) {
        // Cancels the previous call so an older request cannot add its results to the new list.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        results.clear();
        adapter.notifyDataSetChanged();
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The term is trimmed, so surrounding spaces do not change the query; the returned Call is
        // kept so it can be cancelled.
        pendingCall = podcastServer.searchPodcasts(term.trim(), new ResultCallback<List<Episode>>() {
            @Override
            public void onResult(List<Episode> podcasts) {
                // Cleared first, even when the fragment has gone, so no finished call is cancelled
                // later.
                pendingCall = null;
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                results.addAll(podcasts);
                adapter.notifyDataSetChanged();
                // Passing null hides the message view, so the message appears only when the list
                // is empty.
                showMessage(podcasts.isEmpty() ? "No podcasts found." : null);
            }

            @Override
            public void onError(int statusCode, String message) {
                pendingCall = null;
                // Logged before the activity check, so a failure is recorded even after the
                // fragment has left its screen.
                AppLog.logError("Search failed. " + message);
                if (getActivity() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                showMessage("Unable to search. Please check your connection and try again.");
            }
        });
    }

    private void showMessage(String message) {
        messageView.setText(message);
        // Null hides the view; any other text shows it, so a later search's result replaces an
        // earlier error.
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver so events arriving after destruction no longer reach the adapter.
        broadcastManager.unregisterReceiver(receiver);
        if (pendingCall != null) {
            pendingCall.cancel();
        }
    }

    @Override
    public void onPodcastClick(Episode episode) {
        // Row taps and tick taps from the adapter are both passed on to the base fragment's
        // handling.
        openPodcast(episode);
    }

    @Override
    public void onSubscribeClick(Episode episode) {
        subscribePodcast(episode);
    }
}
