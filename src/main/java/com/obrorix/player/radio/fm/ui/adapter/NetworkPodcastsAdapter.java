/*
 * Shows one network's podcasts below a header row carrying the network's description and artwork.
 * Position 0 is the header and position n shows podcast n-1, an offset used alike in item ids,
 * binding and clicks. A podcast counts as subscribed when any of its types' URLs is in the set
 * loaded from the PlaylistStore. The tick then forwards subscribe or unsubscribe requests to the
 * listener rather than acting itself, and markSubscribed flips a given button to the subscribed
 * state. Artwork loads through Glide and, once ready, asks the ColorManager for the podcast's
 * colours.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.Network;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.Type;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.component.ArtworkOptions;
import com.obrorix.player.radio.fm.ui.discover.DiscoverViews;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util.StringUtils;

import java.util.HashSet;
import java.util.List;

public class NetworkPodcastsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for row and tick taps; onSubscribeClick is given the tick ImageView itself, the
     * kind of view markSubscribed expects.
     */
    public interface NetworkPodcastListener {
        void onPodcastClick(Podcast info);

        void onSubscribeClick(Podcast podcastInfo, View view);

        void onUnsubscribeClick(Podcast info);
    }

    private List<Podcast> podcasts;
    private Network network;
    private NetworkPodcastListener listener;
    private int addIconAttr;
    private ColorManager discoverHelper;
    private PlaylistStore podcastManager;
    /**
     * Subscribed feed URLs, matched against each podcast's type URLs when binding and added to by
     * markSubscribed.
     */
    private HashSet<String> subscribedUrls;
    private Context appContext;

    public class NetworkPodcastHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        public ImageView tickView;
        public String url;
        public View rowButton;

        public NetworkPodcastHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            descriptionView = (TextView) v.findViewById(R.id.description);
            imageView = (ImageView) v.findViewById(R.id.image);
            tickView = (ImageView) v.findViewById(R.id.tick);
            rowButton = v.findViewById(R.id.row_button);

            rowButton.setOnClickListener(this);

            // Child views are hidden from accessibility services; the row button is instead set up
            // by DiscoverViews.bindPodcastRow with author, network title, podcast title and
            // subscription state.
            titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            descriptionView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            tickView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        @Override
        public void onClick(View v) {
            // Subtracts one for the header row to reach the podcast.
            listener.onPodcastClick(podcasts.get(getAdapterPosition() - 1));
        }
    }

    public class NetworkHeaderHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public ImageView imageView;

        public NetworkHeaderHolder(View v) {
            super(v);
            descriptionView = (TextView) v.findViewById(R.id.description);
            imageView = (ImageView) v.findViewById(R.id.podcast_image);
        }
    }

    public NetworkPodcastsAdapter(Network network, List<Podcast> podcastInfos, NetworkPodcastListener listener, ColorManager discoverHelper, PlaylistStore podcastManager, Context context) {
        this.network = network;
        this.podcasts = podcastInfos;
        this.listener = listener;
        this.discoverHelper = discoverHelper;

        this.podcastManager = podcastManager;

        // Only the application context is kept; it is passed to DiscoverViews.bindPodcastRow.
        appContext = context.getApplicationContext();

        addIconAttr = UiUtils.getThemeResourceId(R.attr.discoverAddIcon, context);
        refreshSubscribed();
        setHasStableIds(true);
    }

    /**
     * The header gets Long.MAX_VALUE, which no podcast id can reach since hashCode is an int;
     * podcasts with equal hash codes share an id.
     */
    @Override
    public long getItemId(int position) {
        if (position == 0) {
            return Long.MAX_VALUE;
        } else {
            return podcasts.get(position - 1).hashCode();
        }
    }

    @Override
    public int getItemCount() {
        return podcasts.size() + 1; // extra for header
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and 1 a podcast row; onCreateViewHolder returns null for anything
        // else.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == 0) {
            View v = layoutInflater.inflate(R.layout.discover_network_header, viewGroup, false);
            vh = new NetworkHeaderHolder(v);
        } else if (viewType == 1) {
            View v = layoutInflater.inflate(R.layout.discover_network_podcasts_adapter, viewGroup, false);
            vh = new NetworkPodcastHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            final NetworkHeaderHolder header = (NetworkHeaderHolder) viewHolder;
            header.descriptionView.setText((network.getDescription() == null ? null : network.getDescription()));

            // The placeholder colour is set as the background first, so with a blank image URL the
            // header keeps that colour and Glide is not called.
            UiUtils.setBackgroundColorCompat(header.imageView, ArtworkOptions.getPlaceholderColor());
            if (StringUtils.isNotBlank(network.getImageUrl())) {
                Glide.with(header.imageView.getContext())
                        .load(network.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .placeholder(R.drawable.defaultartwork)
                        .into(header.imageView);
            }
        } else if (type == 1) {
            final Podcast podcastInfo = podcasts.get(position - 1);
            final NetworkPodcastHolder viewHolder2 = (NetworkPodcastHolder) viewHolder;
            viewHolder2.titleView.setText(podcastInfo.getTitle());
            viewHolder2.descriptionView.setText(podcastInfo.getAuthor());
            viewHolder2.url = podcastInfo.getImageUrl();

            boolean isSubscribed = false;
            // A podcast with several types is subscribed if any type's URL is in the set; null
            // types leave it unsubscribed.
            if (podcastInfo.getTypes()!=null){
                for (Type type2 : podcastInfo.getTypes()) {
                    if (subscribedUrls.contains(type2.getUrl())) {
                        isSubscribed = true;
                        break;
                    }
                }
            }
            bindSubscribeButton(viewHolder2.tickView, isSubscribed, podcastInfo);

            // Uses the subscription state found above, so the row button's setup agrees with the
            // tick.
            DiscoverViews.bindPodcastRow(podcastInfo.getAuthor(), network.getTitle(), podcastInfo.getTitle(), viewHolder2.rowButton, isSubscribed, null, appContext);

            RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Colours are keyed by the podcast's first URL and skipped when it is null;
                    // returning false leaves Glide to set the drawable.
                    String urlString = podcastInfo.getFirstUrl();
                    if (urlString != null) {
                        discoverHelper.getArtworkColors(urlString);
                    }
                    return false;
                }
            };

            // The placeholder is chosen by adapter position, which counts the header, so podcast i
            // uses position i+1.
            Glide.with(viewHolder2.imageView.getContext())
                    .load(podcastInfo.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .listener(requestListener)
                    .placeholder(ArtworkOptions.getPlaceholder(position))
                    .into(viewHolder2.imageView);
        }
    }

    /**
     * Reloads the subscribed set; bound rows change only when they are bound again.
     */
    public void refreshSubscribed() {
        subscribedUrls = podcastManager.getPlaylistNames();
    }

    /**
     * The click listener is replaced on each bind, so a recycled button acts on its current
     * podcast and state.
     */
    private void bindSubscribeButton(ImageView tickbutton, boolean isSubscribed, final Podcast podcastInfo) {
        if (isSubscribed) {
            tickbutton.setImageResource(R.drawable.discover_subscribed);
            tickbutton.setOnClickListener((v) -> {
                onSubscribedClick(podcastInfo, v);
            });
        } else {
            tickbutton.setImageResource(addIconAttr);
            tickbutton.setOnClickListener((v) -> {
                onSubscribeClick(podcastInfo, tickbutton, v);
            });
        }
    }

    void onSubscribedClick(Podcast podcastInfo, View view) {
        listener.onUnsubscribeClick(podcastInfo);
    }

    void onSubscribeClick(Podcast podcastInfo, ImageView tickButton, View view) {
        listener.onSubscribeClick(podcastInfo, tickButton);
    }

    /**
     * Sets the subscribed icon on the given view and clears its click listener, so taps do nothing
     * until the row is bound again. It then records the feed URL. The view must be an ImageView or
     * the cast throws.
     */
    public void markSubscribed(Episode feedInfo, View view) {
        String feedUrl = feedInfo.getUrl();
        ((ImageView) view).setImageResource(R.drawable.discover_subscribed);
        view.setOnClickListener(null);
        subscribedUrls.add(feedUrl);
    }
}
