package com.obrorix.player.radio.fm.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;

import au.com.cytera.events.EventBus;
import au.com.cytera.license.UiUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * Base of the Discover pages (and of the shared list page): injects what the pages use, opens the
 * podcast card in whichever screen hosts the page, and subscribes or unsubscribes from a list's
 * tick. The pager calls onPageSelected and onPageDeselected as its tabs change.
 */
public class DiscoverBaseFragment extends Fragment {
    @Inject
    protected Settings2 settings;
    @Inject
    protected ColorManager imageLoader;
    @Inject
    protected PlaylistStore podcastManager;
    @Inject
    protected EventBus broadcastManager;
    @Inject
    protected PodcastServer podcastServer;
    @Inject
    protected ShareServer shareServer;
    @Inject
    protected PlaybackController playbackController;

    // The same objects under the names some pages use.
    protected PodcastServer discoverHelper;
    protected PlaylistStore imageHelper;
    protected ColorManager subscriptionManager;
    protected EventBus broadcastHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Before onCreate, where the pages register their receivers and build their adapters.
        PocketcastsApplication.getComponent(context).inject(this);
        discoverHelper = podcastServer;
        imageHelper = podcastManager;
        subscriptionManager = imageLoader;
        broadcastHelper = broadcastManager;
    }

    /** The page became the visible tab. */
    public void onPageSelected() {
    }

    /** Another tab became the visible one. */
    public void onPageDeselected() {
    }

    /** Called once a page's podcasts have arrived and are shown. */
    protected void onPodcastsLoaded(List<Podcast2> podcasts) {
    }

    /** Columns of the lists: one per 400 dp of screen width, at least one. */
    protected int getSpanCount() {
        float widthDp = UiUtils.getScreenWidth(getActivity()) / UiUtils.getDensity(getActivity());
        return Math.max(1, (int) (widthDp / 400));
    }

    /** Shows the card of a podcast the directory listed in full. */
    protected void displayPodcast(Podcast2 podcast, boolean featured) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DiscoverActivity) {
            ((DiscoverActivity) activity).showDataPodcast(podcast, featured);
        } else if (activity instanceof MainActivity) {
            ((MainActivity) activity).showPodcast(podcast, null, null, featured, null);
        }
    }

    /** Shows the card of a listed podcast, known by its uuid or feed address. */
    public void openPodcast(Episode episode) {
        FragmentActivity activity = getActivity();
        if (activity instanceof DiscoverActivity) {
            ((DiscoverActivity) activity).showPodcast(episode, null, true);
        } else if (activity instanceof MainActivity) {
            openPodcast(episode, null, (MainActivity) activity);
        }
    }

    protected void openPodcast(Episode episode, Podcast podcast, MainActivity activity) {
        activity.showPodcast(findSubscribed(episode), episode, podcast, false, null);
    }

    protected void displayNetworkPodcast(Episode episode, Podcast podcast, MainActivity activity) {
        openPodcast(episode, podcast, activity);
    }

    /** The tick of a listed podcast: unsubscribes (after asking) when subscribed, else subscribes. */
    protected void subscribePodcast(Episode episode) {
        Podcast2 podcast = findSubscribed(episode);
        if (podcast != null) {
            unsubscribePodcast(podcast);
        } else {
            SubscribeToPodcastTask.subscribe(episode.getPlayableUrl(), getActivity());
        }
    }

    /** A listed podcast tapped: its card. */
    protected void handleItemClick(Episode episode) {
        openPodcast(episode);
    }

    /** A listed podcast held: subscribes to it, or offers to unsubscribe. */
    protected void handleItemLongClick(Episode episode) {
        subscribePodcast(episode);
    }

    protected void unsubscribePodcast(Podcast2 podcast) {
        confirmUnsubscribe(podcast, getActivity(), null);
    }

    private Podcast2 findSubscribed(Episode episode) {
        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getUuid());
        if (podcast == null) {
            podcast = podcastManager.findPodcastByUuid(episode.getUrl());
        }
        return podcast == null || podcast.isDeleted() ? null : podcast;
    }

    /**
     * Asks before unsubscribing, as it deletes the podcast's episodes. onUnsubscribed runs once
     * the unsubscribe has started; cancelling leaves everything as it was.
     */
    public static void confirmUnsubscribe(final Podcast2 podcast, final Activity activity, final Runnable onUnsubscribed) {
        new MaterialDialog.Builder(activity)
                .title("Unsubscribe from " + (podcast.getTitle() == null ? "this podcast" : podcast.getTitle()) + "?")
                .content("This will delete this podcast and all its episodes.")
                .negativeText("CANCEL")
                .positiveText("UNSUBSCRIBE")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        UnsubscribeFromPodcastTask.unsubscribe(podcast.getUuid(), activity);
                        if (onUnsubscribed != null) {
                            onUnsubscribed.run();
                        }
                    }
                })
                .show();
    }
}
