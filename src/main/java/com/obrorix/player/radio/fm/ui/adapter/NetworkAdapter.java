/*
 * Lists networks as rows of title, description and artwork. A tap on a row's button is reported to
 * the click listener along with that network and the image URL the holder stored when it was
 * bound.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.server.Network;
import com.obrorix.player.radio.fm.ui.component.ArtworkOptions;

import java.util.List;

public class NetworkAdapter extends RecyclerView.Adapter {

    public static interface NetworkClickListener {
        void onNetworkClick(Network info, String url);
    }

    private List<Network> podcasts;
    private NetworkClickListener listener;

    public class NetworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;
        /**
         * Image URL of the bound network, set in bindHolder and handed to the listener on click.
         */
        public String url;

        public NetworkHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            descriptionView = (TextView) v.findViewById(R.id.description);
            imageView = (ImageView) v.findViewById(R.id.image);

            // Only the row button takes clicks, not the whole item view.
            v.findViewById(R.id.row_button).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onNetworkClick(podcasts.get(getPosition()), url);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder is a NetworkHolder, since createHolder builds only that type whatever the
        // view type.
        bindHolder((NetworkHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }


    public NetworkAdapter(List<Network> podcastInfos, NetworkClickListener listener) {
        podcasts = podcastInfos;
        this.listener = listener;
        setHasStableIds(true);
    }

    /**
     * Ids equal positions, so an item's id shifts when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    public NetworkHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.discover_network_adapter, parent, false);

        NetworkHolder vh = new NetworkHolder(v);
        return vh;
    }

    public void bindHolder(NetworkHolder viewHolder, int position) {
        final Network network = podcasts.get(position);
        // A null title or description is shown as empty text.
        viewHolder.titleView.setText((network.getTitle()==null?"":network.getTitle()));
        viewHolder.descriptionView.setText((network.getDescription()==null?"":network.getDescription()));

        String imageUrl = network.getImageUrl();
        viewHolder.url = imageUrl;

        // Artwork is cached on disk from source and centre-cropped; ArtworkOptions picks the
        // placeholder from the row position.
        Glide.with(viewHolder.imageView.getContext())
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .placeholder(ArtworkOptions.getPlaceholder(position))
                .into(viewHolder.imageView);
    }
}
