/*
 * Drives a RecyclerView whose position 0 is a header and whose positions 1 to n are the shared
 * podcasts, found at list index position - 1. setShare loads the content and refresh loads the set
 * of uuids from the playlist store that decides each tick; neither redraws, so callers notify
 * after them. Row taps and long taps go to the listener, the header button hands the current list
 * to onSubscribeAll, and a tick tap subscribes in place through subscribe.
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
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * An incoming shared list: a header with the list's title, description and a subscribe-all
 * button, then one row per podcast. A row's url is the podcast uuid, with its title and
 * author.
 */
public class SharedPodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PODCAST = 1;

    private final ItemListener listener;
    private final PlaylistStore podcastManager;
    private final ColorManager imageLoader;
    private final ArtworkLoader artworkLoader;
    private final Context context;

    private String title;
    private String description;
    /**
     * Starts empty rather than null, and setShare replaces null with an empty list, so
     * getItemCount and the click handlers can always call size and get.
     */
    private List<Episode> podcasts = new ArrayList<>();
    /**
     * Filled by refresh in the constructor, so it is set before any bind; subscribe adds to it
     * directly.
     */
    private HashSet<String> subscribedUuids;

    public SharedPodcastAdapter(ItemListener listener, PlaylistStore podcastManager, Settings2 settings, ColorManager imageLoader, Context context) {
        this.listener = listener;
        this.podcastManager = podcastManager;
        this.imageLoader = imageLoader;
        // Only the application context is kept, for the subscribe task; the loader below is built
        // with the context as passed.
        this.context = context.getApplicationContext();
        this.artworkLoader = new ArtworkLoader(settings, context);
        refresh();
    }

    public void setShare(String title, String description, List<Episode> podcasts) {
        this.title = title;
        this.description = description;
        // Nothing is notified here; the caller must redraw after swapping the content.
        this.podcasts = podcasts != null ? podcasts : new ArrayList<Episode>();
    }

    /** Reloads the subscribed and pending uuids that the ticks show. */
    public void refresh() {
        subscribedUuids = podcastManager.getPlaylistNames();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_PODCAST;
    }

    @Override
    public int getItemCount() {
        // No header until a list has loaded.
        return title == null && podcasts.isEmpty() ? 0 : podcasts.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.shared_list_header, parent, false));
        }
        return new PodcastViewHolder(inflater.inflate(R.layout.shared_podcast_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.title.setText(title);
            header.description.setText(description);
            // GONE rather than INVISIBLE, so an absent description takes no space in the header.
            header.description.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
            return;
        }
        PodcastViewHolder podcastHolder = (PodcastViewHolder) holder;
        // Shifts by one past the header, so position 1 is the first podcast.
        Episode podcast = podcasts.get(position - 1);
        podcastHolder.title.setText(podcast.getTitle());
        podcastHolder.author.setText(podcast.getAuthor());
        boolean subscribed = subscribedUuids.contains(podcast.getUrl());
        podcastHolder.tick.setSelected(subscribed);
        podcastHolder.tick.setContentDescription(subscribed ? "Subscribed" : "Subscribe");
        artworkLoader.withColors(imageLoader).withDefaultArtworkSmall().forEpisode(podcast).into(podcastHolder.image);
    }

    void subscribe(Episode podcast, int position) {
        // Set.add returns false for a url already present, so a second tap starts no second task
        // and no rebind; the local add lets the rebind show the tick without a refresh.
        if (subscribedUuids.add(podcast.getUrl())) {
            SubscribeToPodcastTask.subscribe(podcast.getUrl(), context);
            notifyItemChanged(position);
        }
    }

    public interface ItemListener {
        void onItemClicked(Episode podcast);

        void onItemLongClicked(Episode podcast);

        void onSubscribeAll(List<Episode> podcasts);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            // The lambda reads the podcasts field at click time, so it passes whatever list
            // setShare last set.
            itemView.findViewById(R.id.subscribe_all).setOnClickListener(v -> listener.onSubscribeAll(podcasts));
        }
    }

    class PodcastViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView author;
        final ImageView tick;

        PodcastViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.podcast_title);
            author = (TextView) itemView.findViewById(R.id.author);
            tick = (ImageView) itemView.findViewById(R.id.tick);
            itemView.setOnClickListener(v -> {
                // Greater than zero excludes both the header at 0 and NO_POSITION (-1) for a
                // holder being removed.
                if (getAdapterPosition() > 0) {
                    listener.onItemClicked(podcasts.get(getAdapterPosition() - 1));
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (getAdapterPosition() > 0) {
                    listener.onItemLongClicked(podcasts.get(getAdapterPosition() - 1));
                }
                // The long press is consumed even when the listener is not called.
                return true;
            });
            tick.setOnClickListener(v -> {
                if (getAdapterPosition() > 0) {
                    // The adapter position passed on is the one notifyItemChanged will rebind, not
                    // the list index.
                    subscribe(podcasts.get(getAdapterPosition() - 1), getAdapterPosition());
                }
            });
        }
    }
}
