/*
 * Shows server Episode results as RecyclerView rows in the same layout as the discover list, with
 * a title, description, artwork and a subscribe tick. Subscribed state is looked up by the
 * episode's url in a set loaded from the PlaylistStore. Tapping the add tick flips it at once. An
 * episode with a url is subscribed directly; one without a url is first fetched from the
 * PodcastServer, and the returned podcast's uuid becomes its url before subscribing. A tap on the
 * row shows the subscribe dialog or calls the listener, depending on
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
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.discover.DiscoverViews;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.util.HashSet;
import java.util.List;

import au.com.cytera.logging.AppLog;
import au.com.cytera.license.UiUtils;

public class ServerPodcastAdapter extends RecyclerView.Adapter {
    private ServerPodcastListener listener;
    private List<Episode> serverPodcasts;
    private PodcastServer podcastServer;
    private ColorManager imageLoader;
    private PlaylistStore subscriptionManager;
    private Context context;
    /**
     * Matched against Episode.getUrl(). After a successful fetch the url is set to the podcast's
     * uuid, so the same set covers episodes subscribed either way.
     */
    private HashSet<String> subscribedIds;

    private int addIconResId;
    private int defaultArtworkResId;
    private ArtworkLoader imageHelper;

    public ServerPodcastAdapter(List<Episode> serverPodcasts, ServerPodcastListener listener, ColorManager imageLoader, PlaylistStore subscriptionManager, PodcastServer podcastServer, Settings2 settings, Context context) {
        this.listener = listener;
        this.serverPodcasts = serverPodcasts;
        this.imageLoader = imageLoader;
        this.subscriptionManager = subscriptionManager;
        this.podcastServer = podcastServer;
        this.context = context.getApplicationContext();

        addIconResId = UiUtils.getThemeResourceId(R.attr.discoverAddIcon, context);
        defaultArtworkResId = UiUtils.getThemeResourceId(R.attr.defaultArtworkSmall, context);

        refreshSubscribed();

        setHasStableIds(true);

        imageHelper = new ArtworkLoader(settings, context);
    }

    public void refreshSubscribed() {
        this.subscribedIds = subscriptionManager.getPlaylistNames();
    }

    @Override
    public ServerPodcastAdapter.ServerPodcastViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View discoverPodcastItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.discover_podcast_adapter, viewGroup, false);

        return new ServerPodcastViewHolder(discoverPodcastItem);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the url, or the hash of the guid when the url is null.
        return (serverPodcasts.get(position).getUrl() == null) ? serverPodcasts.get(position).getGuid().hashCode() : serverPodcasts.get(position).getUrl().hashCode();
    }

    @Override
    public int getItemCount() {
        return serverPodcasts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServerPodcastViewHolder podcastHolder = (ServerPodcastViewHolder) holder;

        Episode episode = serverPodcasts.get(position);

        podcastHolder.podcastTitle.setText(episode.getTitle());
        podcastHolder.description.setText(episode.getDescription());

        // The lookup uses the url only; the title and other fields play no part in the subscribed
        // state.
        boolean subscribed = subscribedIds.contains(episode.getUrl());
        bindTick(podcastHolder.tick, subscribed, episode);
        // This bindRow overload takes the author, description and title, and null for the number,
        // so rows here carry no rank.
        DiscoverViews.bindRow(episode.getAuthor(), episode.getDescription(), episode.getTitle(), podcastHolder.rowButton, subscribed, null, context);

        // The small default artwork is used and no position is passed, unlike the discover list.
        imageHelper.withColors(imageLoader).withDefaultArtworkSmall().forEpisode(episode).into(podcastHolder.image);
    }

    /**
     * The image and the click handler are both reset on each call, so recycled ticks never keep a
     * stale handler.
     */
    private void bindTick(final ImageView tick, boolean subscribed, final Episode episode) {
        if (subscribed) {
            tick.setImageResource(R.drawable.discover_subscribed);
            tick.setOnClickListener(v -> onPodcastClick(episode, v));
        } else {
            tick.setImageResource(addIconResId);
            tick.setOnClickListener(v -> onTickClick(tick, episode, v));
        }
    }

    void onPodcastClick(Episode episode, View view) {
        listener.onSubscribeClick(episode);
    }

    void onTickClick(final ImageView tick, final Episode episode, final View view) {
        // The tick flips before any request is made. On failure a log line is written and the
        // rows are bound again, so the tick shows the add image.
        bindTick(tick, true, episode);

        // A null url means there is no uuid to subscribe with yet, so the podcast is fetched using
        // the playable url first.
        if (episode.getUrl() == null) {
            podcastServer.fetchPodcast(episode.getPlayableUrl(), episode.hasNoUrl(), true, context, new ResultCallback<Podcast2>() {
                @Override
                public void onSuccess(Podcast2 podcast) {
                    // The set is reloaded before the uuid is added. refreshSubscribed reassigns
                    // subscribedIds, so adding first could be lost by the reload.
                    refreshSubscribed();
                    // Storing the uuid as the url makes later binds match the set, and a later tap
                    // takes the direct branch below.
                    episode.setUrl(podcast.getUuid());
                    subscribedIds.add(podcast.getUuid());
                    SubscribeToPodcastTask.subscribe(podcast.getUuid(), context);
                }

                @Override
                public void onFailure(int statusCode, String errorMessage) {
                    AppLog.logError("Failed to load podcast episodes. " + errorMessage);
                    // All rows are rebound rather than one tick, because the tick view may now
                    // belong to another row; the url is still absent from the set.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Here the url is the id sent to SubscribeToPodcastTask, and no fetch is needed.
            subscribedIds.add(episode.getUrl());
            SubscribeToPodcastTask.subscribe(episode.getUrl(), context);
        }
    }

    public interface ServerPodcastListener {
        public void onPodcastClick(Episode episode);

        public void onSubscribeClick(Episode episode);
    }

    /**
     * This is an inner class, so it reads the adapter's serverPodcasts, subscribedIds, context and
     * listener.
     */
    public class ServerPodcastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView podcastTitle;
        public TextView description;
        public ImageView image;
        public ImageView tick;
        public View rowButton;

        public ServerPodcastViewHolder(View itemView) {
            super(itemView);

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
            // getAdapterPosition gives -1 when the holder has no current position, and the check
            // rejects it along with stale indexes.
            final int position = getAdapterPosition();
            if (position < 0 || position >= serverPodcasts.size()) {
                return; // the clicked list item was removed from the list
            }
            final Episode episode = serverPodcasts.get(position);
            if (DiscoverViews.needsSubscribeDialog(context)) {
                // The dialog gets the episode's url and author instead of a podcast object, plus
                // the shared set and a callback that flips this holder's tick.
                DiscoverViews.showSubscribeDialog(episode.getUrl(), episode.getAuthor(), subscribedIds, null, view, context, () -> bindSubscribe(episode));
            } else {
                listener.onPodcastClick(episode);
            }
        }

        void bindSubscribe(Episode episode) {
            bindTick(tick, true, episode);
        }
    }
}
