/*
 * Shows podcasts as a RecyclerView grid of square cells that the user can reorder by long-press
 * drag through DragSortAdapter. Stable ids are podcast ids, and getPositionForId finds a cell's
 * current position through podcastsById, so indexPodcasts has to run whenever the list gains
 * podcasts. Each move reorders the shared list, sets the saved sort order to 6 and writes the
 * whole list back to the store. Binding sizes each cell from the settings, loads artwork or a
 * folder image, and sets an unplayed badge capped at 99.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.cytera.license.UiUtils;

import com.bumptech.glide.Glide;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.component.ArtworkOptions;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PodcastGridAdapter extends com.makeramen.dragsortadapter.DragSortAdapter {
    public interface OnPodcastClickListener {
        void onPodcastClick(Podcast2 podcast, View view);
    }

    /**
     * Filled only by indexPodcasts; for an id missing from it, get returns null and
     * getPositionForId returns -1.
     */
    private Map<Long, Podcast2> podcastsById = new HashMap<>();
    private Activity activity;
    private Settings2 preferences;
    private List<Podcast2> podcasts;
    private PlaylistStore podcastManager;
    /**
     * Side length given to the cell, artwork and header layout params; 0 or less keeps the
     * layout's own sizes.
     */
    private int gridCellSize;
    private int unplayedColor;
    private int narrowMargin;
    private int wideMargin;
    private boolean showUnplayedBadges = true;
    private OnPodcastClickListener listener;
    private ArtworkLoader artworkLoader;

    public PodcastGridAdapter(@NonNull RecyclerView recycler, List<Podcast2> podcasts, OnPodcastClickListener listener,
                              PlaylistStore playlistManager,
                              Settings2 preferences, Activity activity) {
        super(recycler);
        this.podcastManager = playlistManager;
        this.preferences = preferences;
        this.activity = activity;
        this.podcasts = podcasts;
        this.listener = listener;
        // The cell size must be known before the first bind.
        updateGridSize();
        // Stable ids let the drag code follow the dragged cell by podcast id while positions
        // change.
        setHasStableIds(true);
        unplayedColor = UiUtils.getThemeResourceId(R.attr.gridUnplayedOverlay, activity);
        float scale = UiUtils.getDensity(activity);
        // Badge margins converted from density-independent units to pixels: at scale 2.0 they are
        // 4 and 8.
        narrowMargin = (int) (2 * scale);
        wideMargin = (int) (4 * scale);
        artworkLoader = new ArtworkLoader(preferences, activity);

    }

    public void indexPodcasts() {
        for (Podcast2 podcast : podcasts) {
            podcastsById.put(podcast.getId(), podcast);
        }
    }

    @Override
    public long getItemId(int position) {
        // The ids come from the podcasts and match the keys of podcastsById.
        return podcasts.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return podcasts.size();
    }

    @Override
    public int getPositionForId(long id) {
        Podcast2 podcast = podcastsById.get(id);
        return podcasts.indexOf(podcast);
    }

    @Override
    public boolean move(int from, int to) {
        // Example: for [A, B, C], move(0, 2) removes A to give [B, C], then inserts it at index 2
        // to give [B, C, A].
        podcasts.add(to, podcasts.remove(from));
        // the podcasts now keep the order they were dragged into
        preferences.setSortOrder(6);
        // The whole list is written after every move, not just the moved podcast.
        podcastManager.replaceAllPlaylists(podcasts);
        return true;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // do nothing
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder1) {
        // The cast holds because onCreateViewHolder only ever makes PodcastViewHolder.
        PodcastViewHolder viewHolder = (PodcastViewHolder) viewHolder1;
        recycleHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int position) {
        PodcastViewHolder viewHolder = (PodcastViewHolder) viewHolder1;
        bindPodcastViewHolder(viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        return createPodcastViewHolder(viewGroup, type);
    }

    public class PodcastViewHolder extends com.makeramen.dragsortadapter.DragSortAdapter.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView artwork;
        public View headerBackground;
        public TextView title;
        public TextView unplayedCount;
        public ImageView unplayedBackground;

        public PodcastViewHolder(com.makeramen.dragsortadapter.DragSortAdapter dragAdapter, View itemView) {
            super(dragAdapter, itemView);
            artwork = itemView.findViewById(R.id.podcast_artwork);
            headerBackground = itemView.findViewById(R.id.header_background);
            title = itemView.findViewById(R.id.library_podcast_title);
            unplayedCount = itemView.findViewById(R.id.unplayed_count);
            unplayedBackground = itemView.findViewById(R.id.unplayed_background);
            unplayedBackground.setImageResource(unplayedColor);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition gives -1 while the holder has no settled position, so a tap at
            // that moment is dropped.
            if ((position >= 0) && (position < podcasts.size())) {
                listener.onPodcastClick(podcasts.get(position), itemView);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // a long press starts dragging the cell
            startDrag();
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View view, Point point) {
            return new com.makeramen.dragsortadapter.NoForegroundShadowBuilder(view, point);
        }
    }

    public PodcastViewHolder createPodcastViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.podcast_grid_cell, parent, false);
        PodcastViewHolder vh = new PodcastViewHolder(this, view);
        // Both listeners go on the whole cell; the type argument is ignored, since there is one
        // kind of cell.
        view.setOnClickListener(vh);
        view.setOnLongClickListener(vh);
        return vh;
    }

    // stop loading artwork into the recycled cell
    public void recycleHolder(PodcastViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.artwork);
    }

    public void bindPodcastViewHolder(PodcastViewHolder podcastViewHolder, int position) {
        Podcast2 podcast = podcasts.get(position);
        // The cell being dragged is hidden, so only the drag shadow shows it, and postInvalidate
        // schedules a redraw to apply this.
        podcastViewHolder.itemView.setVisibility((getDraggingId() == podcast.getId()) ? View.INVISIBLE : View.VISIBLE);
        podcastViewHolder.itemView.postInvalidate();

        // Cell, artwork and header all get the same size so they stay square and equal.
        if (gridCellSize > 0) {
            podcastViewHolder.itemView.getLayoutParams().height = gridCellSize;
            podcastViewHolder.itemView.getLayoutParams().width = gridCellSize;
            podcastViewHolder.artwork.getLayoutParams().height = gridCellSize;
            podcastViewHolder.artwork.getLayoutParams().width = gridCellSize;
            podcastViewHolder.headerBackground.getLayoutParams().height = gridCellSize;
            podcastViewHolder.headerBackground.getLayoutParams().width = gridCellSize;
        }

        podcastViewHolder.title.setTextColor(ArtworkOptions.getTitleColor());

        // Reset default view state
        podcastViewHolder.title.setText(podcast.getTitle());
        // Holders are reused, so a title hidden for a folder or by hideTitle is shown again here
        // before the branches below decide.
        podcastViewHolder.title.setVisibility(View.VISIBLE);
        podcastViewHolder.itemView.setContentDescription(podcast.getTitle() + ". Open podcast");

        if (podcast.isFolder()) {
            podcastViewHolder.artwork.setImageResource(UiUtils.getThemeResourceId(R.attr.gridCustomFolder, activity));
            podcastViewHolder.title.setVisibility(View.GONE);
        }
        else {
            // The background colour is picked by grid position from ArtworkOptions.
            int color = ArtworkOptions.getCellColor(position);
            UiUtils.setBackgroundColorCompat(podcastViewHolder.itemView, color);
            // The loader gets the podcast and this holder wrapped in HideTitleAction, and the
            // artwork is requested at gridCellSize square.
            artworkLoader.load(podcast, HideTitleAction.create(podcastViewHolder)).resize(gridCellSize, gridCellSize).into(podcastViewHolder.artwork);
        }

        // Folders never get a badge, and turning badges off passes 0, which hides it.
        int unplayedCount = podcast.isFolder() ? 0 : podcast.getUnplayedCount();
        setUnplayedBadge(podcastViewHolder.unplayedBackground, podcastViewHolder.unplayedCount, showUnplayedBadges ? unplayedCount : 0);
    }

    // hides the title and the colour behind the artwork
    static void hideTitle(PodcastViewHolder holder) {
        // Setting the background to null removes the position colour set in bindPodcastViewHolder.
        holder.title.setVisibility(View.GONE);
        holder.itemView.setBackground(null);
    }

    public void setShowUnplayedBadges(boolean showUnplayedBadges) {
        // Takes effect at the next bind; nothing is refreshed here.
        this.showUnplayedBadges = showUnplayedBadges;
    }

    public void updateGridSize() {
        // Recomputes from the current column count; existing cells change only when they are
        // rebound.
        gridCellSize = preferences.getGridCellSize(preferences.getGridColumns(), activity);
    }

    private void setUnplayedBadge(ImageView unplayedBackground, TextView unplayedCount, int unplayedNumber) {
        // Zero hides both badge views.
        if (unplayedNumber == 0) {
            unplayedCount.setVisibility(View.GONE);
            unplayedBackground.setVisibility(View.GONE);
        }
        else {
            // Example: 150 shows as 99 in text size 12 with the narrow margin, while 5 shows in
            // size 14 with the wide margin.
            if (unplayedNumber > 99) { unplayedNumber = 99; }
            unplayedCount.setVisibility(View.VISIBLE);
            unplayedBackground.setVisibility(View.VISIBLE);
            unplayedCount.setTextSize(unplayedNumber > 9 ? 12f : 14f);
            ((FrameLayout.LayoutParams) unplayedCount.getLayoutParams()).setMargins(0, 0, unplayedNumber > 9 ? narrowMargin : wideMargin, 0);
            unplayedCount.setText("" + unplayedNumber);
        }
    }
}
