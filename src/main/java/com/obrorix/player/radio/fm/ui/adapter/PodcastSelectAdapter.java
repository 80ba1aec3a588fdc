/*
 * Binds a RecyclerView grid of podcasts in which each cell shows a title, artwork and a tick whose
 * selected state mirrors whether the podcast's uuid is in the caller's set. A tap goes through the
 * holder: it reads the set, asks the listener to deselect or select the podcast, then rebinds that
 * one cell so the tick reflects whatever the listener did to the set.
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
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import java.util.List;
import java.util.Set;

/**
 * Artwork grid to pick podcasts for a shared list. The selection is the caller's set of uuids: the
 * adapter only reads it, and a tap asks the listener to add or remove the podcast.
 */
public class PodcastSelectAdapter extends RecyclerView.Adapter<PodcastSelectAdapter.ViewHolder> {

    private final List<Podcast2> podcasts;
    private final Set<String> selectedUuids;
    private final Settings2 settings;
    private final Context context;
    private final SelectionListener listener;

    public PodcastSelectAdapter(List<Podcast2> podcasts, Set<String> selectedUuids, Settings2 settings, Context context, SelectionListener listener) {
        this.podcasts = podcasts;
        this.selectedUuids = selectedUuids;
        this.settings = settings;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Podcast2 podcast = podcasts.get(position);
        holder.title.setText(podcast.getTitle());
        // Set on every bind, true or false, because holders are recycled and would otherwise keep
        // the previous podcast's tick.
        holder.tick.setSelected(selectedUuids.contains(podcast.getUuid()));
        holder.itemView.setContentDescription(podcast.getTitle());
        // A new loader is built for each bind from the stored settings and context.
        new ArtworkLoader(settings, context).withPlaceholder().load(podcast).into(holder.artwork);
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    public interface SelectionListener {
        void onPodcastSelected(Podcast2 podcast);

        void onPodcastDeselected(Podcast2 podcast);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView artwork;
        final TextView title;
        final View tick;

        ViewHolder(View itemView) {
            super(itemView);
            artwork = (ImageView) itemView.findViewById(R.id.artwork);
            title = (TextView) itemView.findViewById(R.id.title);
            tick = itemView.findViewById(R.id.tick);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out has no adapter position, so the
            // tap is dropped rather than indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Podcast2 podcast = podcasts.get(position);
            // The toggle is decided from the set as it is now: a podcast already in it is offered
            // for removal and any other for adding. The adapter never edits the set itself.
            if (selectedUuids.contains(podcast.getUuid())) {
                listener.onPodcastDeselected(podcast);
            } else {
                listener.onPodcastSelected(podcast);
            }
            // Rebinds only this cell, so its tick reads the set after the listener has run.
            notifyItemChanged(position);
        }
    }
}
