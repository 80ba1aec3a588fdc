/*
 * Shows podcast episodes in a RecyclerView, with at most one section header inserted before the
 * first subscribed item. Adapter positions and list indices differ by the headers before them.
 * rebuildSections stores headers in a SparseArray keyed by adapter position, and toPodcastIndex
 * subtracts them back out for binding and clicks. Subscription state is a set of URLs loaded from
 * the PlaylistStore. Tapping a row's tick either subscribes at once, updating the set and the
 * icon, or asks to unsubscribe and updates them once confirmed. Artwork loads through Glide, and
 * once it is ready a colour lookup is started through the ColorManager.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.discover.DiscoverBaseFragment;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import au.com.cytera.license.UiUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DiscoverNearbyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One section header: podcastIndex is the list index the header sits before, and position is
     * its adapter position, which rebuildSections fills in.
     */
    public static class SectionEntry {
        int podcastIndex;
        int sortOrder;
        int position;

        public SectionEntry(int index, int sort) {
            podcastIndex = index;
            sortOrder = sort;
        }
    }

    /**
     * Headers are keyed by adapter position, so isSection is a single lookup; SparseArray keeps
     * its keys in ascending order, which the walk in toPodcastIndex relies on.
     */
    private SparseArray<SectionEntry> sections = new SparseArray<>();

    private ColorManager listener;
    private PodcastClickListener clickListener;

    private final Activity activity;
    private PlaylistStore subscriptionManager;
    /**
     * URLs treated as subscribed when binding; refreshSubscribed replaces the set and tick taps
     * edit it in place. It must be non-null before any row is bound, since onBindViewHolder calls
     * contains on it.
     */
    private HashSet<String> subscribedUrls;
    private final List<Episode> podcasts;
    /**
     * Per-URL counts shown as the group badge text, read only when headerThreshold is above 1.
     */
    private Map<String, Integer> podcastCounts;
    private int headerThreshold;

    /**
     * Resolves the theme's add icon and small default artwork to resource IDs through the
     * Activity's theme, then loads the subscribed set so rows can be bound straight away.
     */
    public DiscoverNearbyAdapter(List<Episode> podcastInfos, PodcastClickListener clickListener, ColorManager listener, PlaylistStore subscriptionManager, Activity activity) {
        this.listener = listener;
        this.subscriptionManager = subscriptionManager;
        this.activity = activity;
        this.podcasts = podcastInfos;
        this.clickListener = clickListener;

        addIconAttr = UiUtils.getThemeResourceId(R.attr.discoverAddIcon, activity);
        defaultArtworkAttr = UiUtils.getThemeResourceId(R.attr.defaultArtworkSmall, activity);

        refreshSubscribed();
    }

    /**
     * Replaces the set with the store's current names; rows already on screen keep their icons
     * until they are bound again, as nothing is notified here.
     */
    public void refreshSubscribed() {
        subscribedUrls = subscriptionManager.getPlaylistNames();
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for one podcast; the whole row and its tick image both send clicks to onClick, which
     * tells them apart by view id.
     */
    class PodcastHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        public ImageView tickView;
        public ImageView nearbyGroupIcon;
        public TextView nearbyGroupText;

        public PodcastHolder(View v) {
            super(v);

            titleView = (TextView) v.findViewById(R.id.title);
            descriptionView = (TextView) v.findViewById(R.id.description);
            imageView = (ImageView) v.findViewById(R.id.image);
            tickView = (ImageView) v.findViewById(R.id.tick);
            nearbyGroupIcon= (ImageView) v.findViewById(R.id.nearby_group_icon);
            nearbyGroupText= (TextView)v.findViewById(R.id.nearby_group_text);

            v.setOnClickListener(this);
            tickView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Row tap: the adapter position is converted to a list index, skipping any header
            // above it, before the podcast is read.
            if (view.getId() == itemView.getId()) {
                clickListener.onPodcastClick(podcasts.get(toPodcastIndex(getAdapterPosition())));
            } else if (view.getId() == R.id.tick) {
                toggleSubscription();
            }
        }

        /**
         * Acts on the row's current state: a subscribed URL leads to the unsubscribe prompt,
         * otherwise the icon and the set are updated first and then the subscription task is
         * started.
         */
        private void toggleSubscription() {
            final Episode episode = podcasts.get(toPodcastIndex(getAdapterPosition()));
            if (subscribedUrls.contains(episode.getUrl())) {
                openPodcast(episode);
            } else {
                setSubscribedIcon(tickView, true, episode);
                subscribedUrls.add(episode.getUrl());
                SubscribeToPodcastTask.subscribe(episode.getUrl(), activity);
            }
        }

        /**
         * Looks up the stored podcast by the feed URL and does nothing if none is found; the
         * Runnable handed to confirmUnsubscribe removes the URL from the set and resets the tick
         * to the add icon.
         */
        protected void openPodcast(final Episode podcastInfo) {
            Podcast2 playlist = subscriptionManager.findPodcastByUuid(podcastInfo.getUrl());
            if (playlist != null) {
                DiscoverBaseFragment.confirmUnsubscribe(playlist, activity, new Runnable() {
                    @Override
                    public void run() {
                        subscribedUrls.remove((podcastInfo.getUrl()));
                        setSubscribedIcon(tickView, false, podcastInfo);
                    }
                });
            }
        }
    }

    private void setSubscribedIcon(ImageView tickView, boolean whether, Episode episode) {
        // Subscribed rows get the fixed subscribed drawable, others the theme's add icon resolved
        // in the constructor.
        tickView.setImageResource(whether ? R.drawable.discover_subscribed : addIconAttr);
    }

    public interface PodcastClickListener {
        void onPodcastClick(Episode info);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // Type 0 is a podcast row and 1 a header, matching getItemViewType; any other type yields
        // null.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.discover_nearby_podcast_adapter, parent, false);
            vh = new PodcastHolder(view);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.discover_nearby_section_header, parent, false);
            vh = new HeaderHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are not bound to any data.
        if (getItemViewType(position) == 0) {
            PodcastHolder viewHolder = (PodcastHolder) holder;
            int podcastIndex = toPodcastIndex(position);
            final Episode episode = podcasts.get(podcastIndex);
            viewHolder.titleView.setText(episode.getTitle());
            viewHolder.descriptionView.setText(episode.getAuthor());

            boolean subscribed = subscribedUrls.contains(episode.getUrl());
            setSubscribedIcon(viewHolder.tickView, subscribed, episode);

            // Artwork is requested only when the podcast has a feed URL, which the colour callback
            // is keyed on; without one the default artwork is set directly.
            if (episode.getUrl() != null) {
                RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide still place the drawable in the view; this
                        // callback only starts the colour lookup for the feed URL.
                        listener.getArtworkColors(episode.getUrl());
                        return false;
                    }
                };

                Glide.with(viewHolder.imageView.getContext())
                        .load(episode.getImageUrl())
                        .placeholder(defaultArtworkAttr)
                        .listener(requestListener)
                        .into(viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource(defaultArtworkAttr);
            }

            // The badge shows only when the threshold is above 1 and counts exist: threshold 2
            // shows it, 0 or 1 hides it. A URL absent from the map shows the text "null", since
            // String.valueOf(Object) is picked for an Integer.
            if (headerThreshold > 1 && podcastCounts!=null) {
                viewHolder.nearbyGroupIcon.setVisibility(View.VISIBLE);
                viewHolder.nearbyGroupText.setVisibility(View.VISIBLE);
                viewHolder.nearbyGroupText.setText(String.valueOf(podcastCounts.get(episode.getUrl())));
            } else {
                viewHolder.nearbyGroupIcon.setVisibility(View.GONE);
                viewHolder.nearbyGroupText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Theme-resolved resource IDs, set in the constructor.
     */
    private int defaultArtworkAttr;
    private int addIconAttr;

    @Override
    public int getItemCount() {
        // Podcast rows plus headers; an empty list gives 0 whatever headers remain in sections.
        return podcasts.isEmpty() ? 0 : podcasts.size() + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = 0;
        if (isSection(position)) {
            itemViewType = 1;
        }
        return itemViewType;
    }

    public boolean isSection(int position) {
        SectionEntry sectionEntry = sections.get(position);
        return sectionEntry != null;
    }

    // Maps an adapter position to a podcast index by skipping the section headers before it.
    public int toPodcastIndex(int index) {
        // Headers map to -1. Otherwise each header at or before the position lowers the index by
        // one. With a header at position 3, position 5 gives 4, while position 2 gives 2 because
        // the loop stops at the first header past it.
        if (isSection(index)) {
            return -1;
        } else {
            int correction = 0;
            for (int i = 0; i < sections.size(); i++) {
                SectionEntry entry = sections.valueAt(i);
                if (entry.position > index) {
                    break;
                }
                correction--;
            }
            return index + correction;
        }
    }

    // Places a section header before the first subscribed podcast.
    public void rebuildSections() {
        List<SectionEntry> newSections = new ArrayList<>();
        // Only the first subscribed podcast gets a header, so the loop stops there; if no podcast
        // is subscribed, no header is made.
        for (int i = 0; i < podcasts.size(); i++) {
            Episode podcastInfo = podcasts.get(i);
            if (subscribedUrls.contains(podcastInfo.getUrl())) {
                SectionEntry entry = new SectionEntry(i, Integer.MAX_VALUE);
                newSections.add(entry);
                break;
            }
        }

        // A header's adapter position is its podcast index plus the headers already placed. With
        // one header this is just the index: a first subscribed podcast at index 3 puts the header
        // at position 3 and that podcast at 4. The RecyclerView is not notified here.
        sections.clear();
        int actualIndex = 0;
        for (SectionEntry entry : newSections) {
            entry.position = entry.podcastIndex + actualIndex;
            sections.append(entry.position, entry);
            actualIndex++;
        }
    }

    public void setPodcastCounts(Map<String, Integer> podcastCounts) {
        this.podcastCounts=podcastCounts;
    }

    public void setHeaderThreshold(int headerThreshold) {
        this.headerThreshold=headerThreshold;
    }

}
