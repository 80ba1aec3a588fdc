/*
 * Holds the views of one episode row whose root is a two-page ViewPager: the episode row, with a
 * mark-as-played page behind it. Clicks and long clicks on the row button and the control button
 * go to the EpisodeListener along with the bound episode. During a swipe the back page's colour
 * follows the offset, the drag mode and the episode's completion state. When a swipe settles past
 * 15% the pager is pushed to its last page, and once it rests on page 1, onSwipeComplete fires.
 * The episode field must be set before any interaction, because the scroll colouring reads it when
 * drag mode is off.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.ui.component.EpisodeArtwork;
import com.obrorix.player.radio.fm.ui.component.ProgressCircleView;

import au.com.cytera.license.UiUtils;

public class EpisodeViewHolder extends RecyclerView.ViewHolder implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnLongClickListener {
    public ViewPager pager;
    public View markAsPlayedPage;
    public View dragHandle;
    public View dateColumn;
    public TextView monthText;
    public TextView dayText;
    public ImageView artwork;
    public TextView titleText;
    public TextView descriptionText;
    public TextView buttonText;
    public ProgressCircleView progressCircle;
    public View controlButtonWrapper;
    public ImageView starredIcon;
    /**
     * Set by whoever binds this holder and passed as-is to every listener call; it stays null
     * until then.
     */
    public Episode episode;
    public EpisodeArtwork controls;

    public View rowButton;
    public ImageView controlButton;
    private EpisodeListener listener;
    /**
     * Holds the last offset reported by onPageScrolled, and stays -1 until the first scroll. It is
     * read when the scroll starts settling to decide whether to push the pager on.
     */
    private float lastPageOffset = -1;
    private boolean dragEnabled = false;

    public interface EpisodeListener {
        public void onRowClick(Episode episode, EpisodeViewHolder holder);

        public boolean onRowLongClick(Episode episode, EpisodeViewHolder holder);

        public void onControlClick(Episode episode, EpisodeViewHolder holder);

        public boolean onControlLongClick(Episode episode, EpisodeViewHolder holder);

        public void onSwipeComplete(Episode episode, EpisodeViewHolder holder);
    }

    public EpisodeViewHolder(View itemView, EpisodeListener listener, boolean dragEnabled) {
        super(itemView);
        this.listener = listener;
        this.dragEnabled = dragEnabled;

        // setup the view
        EpisodePagerAdapter adapter = new EpisodePagerAdapter(true);
        // The row layout's root view must be a ViewPager, or this cast throws.
        pager = (ViewPager) itemView;
        pager.setAdapter(adapter);
        markAsPlayedPage = itemView.findViewById(R.id.mark_as_played_page);
        dragHandle = itemView.findViewById(R.id.manual_playlist_drag_handle);
        dateColumn = itemView.findViewById(R.id.date_column);
        monthText = itemView.findViewById(R.id.episode_date_month);
        dayText = itemView.findViewById(R.id.episode_date_day);
        artwork = itemView.findViewById(R.id.podcast_image);
        titleText = itemView.findViewById(R.id.episode_list_title);
        descriptionText = itemView.findViewById(R.id.episode_list_description);
        buttonText = itemView.findViewById(R.id.button_text);
        progressCircle = itemView.findViewById(R.id.control_button_circle);
        controlButtonWrapper = itemView.findViewById(R.id.control_button_wrapper);
        // A borderless ripple is used from API 21, and the bounded selectable background is used
        // below that.
        if (Build.VERSION.SDK_INT >= 21) {
            controlButtonWrapper.setBackgroundResource(UiUtils.getThemeResourceId(android.R.attr.selectableItemBackgroundBorderless, itemView.getContext()));
        } else {
            controlButtonWrapper.setBackgroundResource(UiUtils.getThemeResourceId(android.R.attr.selectableItemBackground, itemView.getContext()));
        }
        rowButton = itemView.findViewById(R.id.row_button);
        controlButton = itemView.findViewById(R.id.control_button);
        starredIcon = itemView.findViewById(R.id.starred);

        // In drag mode the handle is shown, the artwork gets a 5dp left margin, and the back page
        // becomes a red page with a close icon instead of the tick.
        if (dragEnabled) {
            dragHandle.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams artworkParams = (LinearLayout.LayoutParams) artwork.getLayoutParams();
            int margin = UiUtils.dpToPx(5, itemView.getContext());
            // Only the left margin changes; the other three margins are copied from the existing
            // layout params.
            artworkParams.setMargins(margin, artworkParams.topMargin, artworkParams.rightMargin, artworkParams.bottomMargin);

            ImageView closeIcon = itemView.findViewById(R.id.mark_as_played_tick);
            closeIcon.setImageResource(R.drawable.ic_close_white_24dp);
            UiUtils.setBackgroundColorCompat(markAsPlayedPage, 0xFFF04545);
        }

        rowButton.setOnClickListener(this);
        rowButton.setOnLongClickListener(this);

        pager.addOnPageChangeListener(this);
        controlButtonWrapper.setOnClickListener(this);
        controlButtonWrapper.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id, so the row button and the control wrapper need different
        // ids; this holder is the click listener for both.
        if (v.getId() == rowButton.getId()) {
            listener.onRowClick(episode, this);
        } else if (v.getId() == controlButtonWrapper.getId()) {
            listener.onControlClick(episode, this);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == rowButton.getId()) {
            listener.onRowLongClick(episode, this);
        } else if (v.getId() == controlButtonWrapper.getId()) {
            listener.onControlLongClick(episode, this);
        }

        // The listener's boolean result is not used; true is returned for any view, so the long
        // click is always consumed.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        lastPageOffset = positionOffset;

        int color;
        // Position 1 means the back page is already the current page. Example: on page 0 at offset
        // 0.2 with drag mode off, an unplayed episode gives green and a completed one gives grey.
        // At offset 0.1 the two colours swap, so the colour changes as the swipe crosses 15%.
        if (position == 1 || positionOffset > 0.15F) {
            if (dragEnabled) {
                color = 0xFFF04545;
            } else {
                boolean completed = episode.isCompleted();
                color = completed ? 0xFFD6D6D6 : 0xFF78D549;
            }
        } else {
            if (dragEnabled) {
                color = 0xFFD6D6D6;
            } else {
                boolean completed = episode.isCompleted();
                color = completed ? 0xFF78D549 : 0xFFD6D6D6;
            }
        }
        UiUtils.setBackgroundColorCompat(markAsPlayedPage, color);
    }

    /**
     * This returns the episode's uuid, or null while no episode is bound.
     */
    public String currentTitle() {
        return episode == null ? null : episode.getUuid();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The row's selectable background is removed while the user drags, and restored for any
        // other state.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            rowButton.setBackground(null);
        } else {
            rowButton.setBackgroundResource(UiUtils.getThemeResourceId(android.R.attr.selectableItemBackground, rowButton.getContext()));
        }

        // Example: released at offset 0.3, the state turns to settling, and the posted call asks
        // for item 2; ViewPager clamps that to the last index, 1. When the pager goes idle on page
        // 1, onSwipeComplete fires. The call is posted so it runs after this state callback
        // returns.
        if (state == ViewPager.SCROLL_STATE_SETTLING && lastPageOffset > 0.15F) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setCurrentItem(2, true);
                }
            });
        } else if (state == ViewPager.SCROLL_STATE_IDLE && pager.getCurrentItem() == 1) {
            listener.onSwipeComplete(episode, this);
        }
    }
}
