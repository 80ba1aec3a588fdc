/*
 * Feeds a grid of featured podcasts into a RecyclerView laid out by a SpannableGridLayoutManager,
 * where the first tile spans two rows and two columns. Each tile shows the title, the artwork, a
 * subscribe button and a tick. The tick is shown when the podcast's uuid is in the set that
 * refreshSubscribed pulls from PlaylistStore. A button tap either handles the subscription inline
 * on compact layouts or is passed to the FeaturedPodcastListener. The podcast list is stored as
 * given, so callers that change it must notify the adapter.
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
import com.obrorix.player.radio.fm.ui.component.ArtworkOptions;
import com.obrorix.player.radio.fm.ui.discover.DiscoverViews;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import java.util.HashSet;
import java.util.List;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

public class FeaturedPodcastAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Podcast2> podcasts;
    private FeaturedPodcastListener listener;
    private ArtworkLoader imageLoader;
    /**
     * Ids read from PlaylistStore; replaced as a whole by refreshSubscribed and checked against
     * each podcast's uuid when binding.
     */
    private HashSet<String> subscribedUrls;
    private PlaylistStore podcastManager;
    private ArtworkOptions tileStyler;
    private ColorManager loaderConfig = null;

    public interface FeaturedPodcastListener {
        void onFeaturedClick(Podcast2 podcast, int position);
    }

    public class FeaturedPodcastHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView image;
        public TextView title;
        public View button;
        public ImageView tick;

        public FeaturedPodcastHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.title = (TextView)itemView.findViewById(R.id.title);
            this.button = itemView.findViewById(R.id.button);
            this.tick = (ImageView)itemView.findViewById(R.id.tick);

            // Of the four child views, only the button stays visible to accessibility services.
            title.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            image.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tick.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Looks the podcast up by the holder's current adapter position rather than the
            // position at bind time, so the tap follows the item if the list has shifted.
            Podcast2 podcast2 = podcasts.get(getAdapterPosition());
            // On compact layouts the subscription is handled here, with the tick passed so it can
            // be updated; otherwise the listener decides what the tap does.
            if (DiscoverViews.isCompactLayout(context)) {
                DiscoverViews.handleSubscribeClick(podcast2, subscribedUrls, tick, v, context, null);
            } else {
                listener.onFeaturedClick(podcast2, getAdapterPosition());
            }
        }
    }

    public FeaturedPodcastAdapter(List<Podcast2> podcasts, FeaturedPodcastListener listener, PlaylistStore podcastManager, ColorManager configProvider, Settings2 settings, Context context) {
        this.podcasts = podcasts;
        // Only the application context is kept, so the adapter does not hold an activity; the
        // imageLoader below is still built with the context as passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.podcastManager = podcastManager;
        this.loaderConfig = configProvider;
        this.tileStyler = new ArtworkOptions();
        // Must run before any bind, because isSubscribed reads subscribedUrls.
        refreshSubscribed();
        setHasStableIds(true);

        this.imageLoader = new ArtworkLoader(settings, context);
    }

    /**
     * Bound ticks do not update on their own, so call this again after subscriptions change and
     * then notify the adapter.
     */
    public void refreshSubscribed() {
        subscribedUrls = podcastManager.getPlaylistNames();
    }


    @Override
    public long getItemId(int position) {
        // The id is the URL string's hash, so two podcasts with the same URL share an id and
        // different URLs can collide.
        return podcasts.get(position).getUrl().hashCode();
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks only position 0, which createHolder enlarges; every other position is type
        // 0.
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeaturedPodcastHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FeaturedPodcastHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_discover_featured_podcast, parent, false);
        FeaturedPodcastHolder holder = new FeaturedPodcastHolder(view);

        if (viewType == 1) {
            // Make the first item in the featured list span a 2x2 grid
            SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // The cast above only works when the list's layout manager is a
            // SpannableGridLayoutManager, because inflating against parent gives the view that
            // manager's params.
            params.rowSpan = 2;
            params.colSpan = 2;
            holder.itemView.setLayoutParams(params);
        }

        return holder;
    }

    public void bindHolder(FeaturedPodcastHolder holder, int position) {
        Podcast2 podcast = podcasts.get(position);
        holder.title.setText(podcast.getTitle());
        holder.title.setTextColor(ArtworkOptions.getTextColor());
        // The background depends on position, so tile colours follow list order rather than the
        // podcast.
        holder.title.setBackground(ArtworkOptions.getBackground(position));
        // Made visible on every bind because the load callback may have hidden it while this
        // holder showed another podcast.
        holder.title.setVisibility(View.VISIBLE);

        boolean isSubscribed = isSubscribed(podcast);
        holder.tick.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);

        DiscoverViews.bindButton(podcast, holder.button, isSubscribed, null, context);

        loadFeaturedImage(holder, position, podcast);
    }

    private void loadFeaturedImage(FeaturedPodcastHolder holder, int position, Podcast2 podcast) {
        imageLoader
            .withColors(loaderConfig)
            .withPosition(position)
            .load(podcast, () -> holder.title.setVisibility(View.GONE))
            .into(holder.image);
    }

    private boolean isSubscribed(Podcast2 podcast) {
        return subscribedUrls.contains(podcast.getUuid());
    }
}
