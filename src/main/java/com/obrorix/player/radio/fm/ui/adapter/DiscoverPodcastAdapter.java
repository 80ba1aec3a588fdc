/*
 * Binds a list of Podcast2 items to numbered RecyclerView rows. Each row shows a title,
 * description, artwork and a tick whose image shows whether the podcast is subscribed. The tick
 * state comes from a set of subscribed uuids that refreshSubscribed loads from the PlaylistStore.
 * Tapping the add tick updates that set in place and starts SubscribeToPodcastTask, while tapping
 * the subscribed tick passes the podcast to the listener. A tap on the row either shows the
 * subscribe dialog from DiscoverViews or calls listener.openPodcast, depending on
 * DiscoverViews.needsSubscribeDialog.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.discover.DiscoverViews;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.HashSet;
import java.util.List;

import au.com.cytera.license.UiUtils;

public class DiscoverPodcastAdapter extends RecyclerView.Adapter {
    private DiscoverPodcastListener listener;
    private List<Podcast2> podcasts;
    private PlaylistStore subscriptionManager;
    /**
     * Holds the uuids counted as subscribed. refreshSubscribed reassigns it to what
     * getPlaylistNames returns, and subscribeTo adds to it locally, so it can hold entries the
     * store has not reported until the next refresh.
     */
    private HashSet<String> subscribedIds;
    private Context context;

    private int addIconResId;
    private ColorManager imageLoader;
    private ArtworkLoader imageHelper;

    public DiscoverPodcastAdapter(List<Podcast2> podcasts, DiscoverPodcastListener listener, ColorManager imageLoader, PlaylistStore subscriptionManager, Settings2 settings, Context context) {
        this.listener = listener;
        this.podcasts = podcasts;
        // Only the application context is kept. Theme attributes and the artwork loader are set up
        // below with the context that was passed in.
        this.context = context.getApplicationContext();
        this.imageLoader = imageLoader;
        this.subscriptionManager = subscriptionManager;

        addIconResId = UiUtils.getThemeResourceId(R.attr.discoverAddIcon, context);
        // This must run before any bind, because isSubscribed reads subscribedIds with no null
        // check.
        refreshSubscribed();

        // Stable ids come from getItemId, which is the podcast's hashCode, so two equal podcasts
        // in the list would share an id.
        setHasStableIds(true);

        imageHelper = new ArtworkLoader(settings, context);
    }

    /**
     * This does not rebind any rows; callers must notify the adapter afterwards if visible ticks
     * should change.
     */
    public void refreshSubscribed() {
        this.subscribedIds = subscriptionManager.getPlaylistNames();
    }

    /**
     * Both the image and the click handler are set on every call, so a recycled tick never keeps
     * the handler from its previous row or state.
     */
    private void bindTick(final ImageView tick, boolean subscribed, final Podcast2 podcast) {
        if (subscribed) {
            tick.setImageResource(R.drawable.discover_subscribed);
            tick.setOnClickListener(v -> onPodcastClick(podcast, v));
        } else {
            tick.setImageResource(addIconResId);
            tick.setOnClickListener(v -> onTickClick(tick, podcast, v));
        }
    }

    void onPodcastClick(Podcast2 podcast, View view) {
        listener.subscribe(podcast);
    }

    void onTickClick(final ImageView tick, final Podcast2 podcast, final View view) {
        subscribeTo(tick, podcast);
    }

    /**
     * The tick flips at once, before the background task starts. The uuid is added so that later
     * binds of this row keep the subscribed image even before the store is refreshed.
     */
    private void subscribeTo(final ImageView tick, final Podcast2 podcast) {
        // update the tick to the subscribed state
        bindTick(tick, true, podcast);
        subscribedIds.add(podcast.getUuid());
        SubscribeToPodcastTask.subscribe(podcast.getUuid(), context);
    }

    @Override
    public long getItemId(int position) {
        return podcasts.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public DiscoverPodcastAdapter.DiscoverPodcastViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View discoverPodcastItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_podcast_adapter, viewGroup, false);

        return new DiscoverPodcastViewHolder(discoverPodcastItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoverPodcastViewHolder podcastHolder = (DiscoverPodcastViewHolder) holder;
        Podcast2 podcast = podcasts.get(position);
        boolean subscribed = isSubscribed(podcast);

        DiscoverViews.bindRow(podcast, podcastHolder.rowButton, subscribed, String.valueOf(position + 1), context);
        // Example: position 0 with the title "News" shows "1. News"; a null title shows "1. ". The
        // same 1-based number is passed to bindRow above.
        podcastHolder.podcastTitle.setText((position + 1) + ". " + (podcast.getTitle() == null ? "" : podcast.getTitle()));
        podcastHolder.description.setText(podcast.getDescription());
        bindTick(podcastHolder.tick, subscribed, podcast);

        // The position is passed to the artwork loader along with the colours and the default
        // artwork.
        imageHelper.withColors(imageLoader).withDefaultArtwork().withPosition(position).forPodcast(podcast).into(podcastHolder.image);
    }

    private boolean isSubscribed(Podcast2 podcast) {
        return subscribedIds.contains(podcast.getUuid());
    }

    public interface DiscoverPodcastListener {
        public void openPodcast(Podcast2 podcast);

        public void subscribe(Podcast2 podcast);
    }

    /**
     * This is a non-static inner class, so click handling reads the adapter's podcasts,
     * subscribedIds, context and listener directly.
     */
    public class DiscoverPodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView podcastTitle;
        public TextView description;
        public ImageView image;
        public ImageView tick;
        public View rowButton;

        public DiscoverPodcastViewHolder(View itemView) {
            super(itemView);

            // The title, description, image and tick are hidden from accessibility, which leaves
            // the row button as the element that bindRow configures for the row.
            podcastTitle = itemView.findViewById(R.id.podcast_title);
            podcastTitle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            description = itemView.findViewById(R.id.description);
            description.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            image = itemView.findViewById(R.id.image);
            image.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            tick = itemView.findViewById(R.id.tick);
            tick.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            rowButton = itemView.findViewById(R.id.row_button);
            rowButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives -1 while the holder has no current position, and the bounds
            // check below rejects it.
            final int position = getAdapterPosition();
            if (position < 0 || position >= podcasts.size()) {
                return; // the clicked list item was removed from the list
            }
            final Podcast2 podcast = podcasts.get(position);
            if (DiscoverViews.needsSubscribeDialog(context)) {
                // The dialog gets the shared subscribedIds set and a callback that flips this
                // holder's tick to the subscribed image.
                DiscoverViews.showSubscribeDialog(podcast, subscribedIds, null, view, context, () -> bindSubscribe(podcast));
            } else {
                listener.openPodcast(podcast);
            }
        }

        void bindSubscribe(Podcast2 podcast) {
            bindTick(tick, true, podcast);
        }
    }
}
