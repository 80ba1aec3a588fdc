/*
 * Shows the Up Next queue in a RecyclerView. List index 0 never gets a row, so adapter position p
 * binds episode p+1, and the last position holds a footer; this gives exactly episodes.size()
 * items. Each row is a ViewPager: swiping it either marks the episode played or posts a
 * REMOVE_FROM_UP_NEXT event with the row's position, and tapping it plays the episode through
 * PlaybackController. The footer totals the remaining time of all episodes and offers to clear the
 * queue. refreshPodcasts must run before rows are bound, because onBindViewHolder reads podcast
 * details from the map it fills.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpNextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private PlaylistStore podcastManager;
    private Map<String, Podcast2> podcastsByUrl;
    private EpisodeStore episodeManager;
    private PlaybackController player;
    private EventBus eventTracker;
    private ArtworkLoader imageLoader;
    private List<Episode> episodes;
    private LayoutInflater inflater;
    /**
     * Years since 1900, as Date.getYear gives them; bindRow compares them with the same measure of
     * each publish date.
     */
    private final int currentYear;
    /**
     * Shared statically, and SimpleDateFormat is not thread-safe, so formatting has to stay on the
     * thread that binds views.
     */
    private static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM");
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd MMM yyyy");

    static public class UpNextRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int itemBackground;
        public ViewPager pager;
        public ImageView podcastImage;
        public ImageView videoBadge;
        public TextView episodeTitle;
        public TextView episodeDetails;
        public View markAsPlayedPage, rowButton;
        public ImageView markAsPlayedTick;
        public View dragHandle;
        public int highlightColor = 0xFFF04545;
        public Episode episode;
        private EpisodeStore episodeManager;
        private PlaybackController player;
        private EventBus eventTracker;
        /**
         * Chooses what settling on page 1 does: true marks the episode played through
         * EpisodeStore, false removes it from Up Next.
         */
        public boolean playOnSettle = false;

        public UpNextRowHolder(View itemView, EpisodeStore episodeManager, PlaybackController player, EventBus eventTracker, boolean showMarkAsPlayedSlide) {
            super(itemView);

            this.episodeManager = episodeManager;
            this.player = player;
            this.eventTracker = eventTracker;

            // The item view itself must be the ViewPager for the cast below; the mark-as-played
            // slide is included only when showMarkAsPlayedSlide is true.
            EpisodePagerAdapter adapter = new EpisodePagerAdapter(showMarkAsPlayedSlide);
            this.pager = (ViewPager) itemView;
            pager.setAdapter(adapter);

            markAsPlayedPage = itemView.findViewById(R.id.mark_as_played_page);
            markAsPlayedTick = (ImageView)itemView.findViewById(R.id.mark_as_played_tick);
            markAsPlayedTick.setImageResource(R.drawable.ic_close_white_24dp);
            dragHandle = itemView.findViewById(R.id.up_next_drag_handle);
            podcastImage = (ImageView) itemView.findViewById(R.id.podcast_image);
            episodeDetails = (TextView) itemView.findViewById(R.id.episode_details);
            episodeTitle = (TextView) itemView.findViewById(R.id.episode_title);
            rowButton = itemView.findViewById(R.id.row_button);
            videoBadge = (ImageView)itemView.findViewById(R.id.is_video);
            // Resolved once so the drag handling can restore this background whenever a drag ends.
            itemBackground = UiUtils.getThemeResourceId(android.R.attr.selectableItemBackground, itemView.getContext());

            rowButton.setOnClickListener(this);

            setupPagerListener();
        }

        private void setupPagerListener() {
            if (pager == null) {
                return;
            }
            // Jumps to page 0 without animation before the listener is added, so this first jump
            // triggers no swipe handling.
            pager.setCurrentItem(0, false);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                // Offset from the latest scroll callback; it stays -1 until the first scroll, so a
                // settle seen before any scroll never jumps ahead.
                float lastOffset = -1;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    lastOffset = positionOffset;
                    // Example: dragging 30% toward page 1 gives position 0 with offset 0.3, which
                    // turns the page the highlight colour; at 10% it stays grey. Once position
                    // reaches 1, the page stays highlighted.
                    if ((positionOffset > 0.15f) || (position == 1)) {
                        UiUtils.setBackgroundColorCompat(markAsPlayedPage, highlightColor);
                    }
                    else {
                        UiUtils.setBackgroundColorCompat(markAsPlayedPage, 0xFFE7E7E7);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // The row background is cleared while a drag is in progress and put back
                        // for the settling and idle states.
                        rowButton.setBackground(null);
                    } else {
                        rowButton.setBackgroundResource(itemBackground);
                    }

                    // A release past 15% moves on to page 2 with animation. The move is posted so
                    // it happens after this callback returns, not inside the pager's own state
                    // change.
                    if ((state == ViewPager.SCROLL_STATE_SETTLING) && (lastOffset > 0.15f)) {
                        pager.post(this::scrollToNextPage);
                    } else if ((state == ViewPager.SCROLL_STATE_IDLE) && (pager.getCurrentItem() == 1)) {
                        if (playOnSettle) {
                            playEpisode(episode);
                        } else {
                            removeFromUpNext();
                        }
                    }
                }

                void scrollToNextPage() {
                    pager.setCurrentItem(2, true);
                }
            });
        }

        private void playEpisode(Episode episode) {
            episodeManager.markPlayed(episode, player, true);
        }

        private void removeFromUpNext()
        {
            // Sends the holder's adapter position, not the episode; keep in mind that row p
            // displays list entry p+1.
            eventTracker.sendEventWithSerializable(EventType.REMOVE_FROM_UP_NEXT, getAdapterPosition());
        }

        @Override
        public void onClick(View v) {
            // A holder not yet bound to an episode ignores taps.
            if (episode != null) {
                player.playByUuid(episode.getUuid());
            }
        }

    }

    static public class UpNextFooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView statsText;
        public TextView clearButton;
        private PlaybackController player;
        private EventBus eventTracker;

        public UpNextFooterHolder(View itemView, PlaybackController player, EventBus eventTracker) {
            super(itemView);
            this.rootView = itemView;
            statsText = (TextView) itemView.findViewById(R.id.up_next_episode_stats);
            clearButton = (TextView) itemView.findViewById(R.id.up_next_clear_btn);

            this.player = player;
            this.eventTracker = eventTracker;
            clearButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Context context = itemView.getContext();
            clearUpNext(context);
        }

        private void clearUpNext(Context context) {
            // A queue of three or fewer is cleared without asking, while a longer one needs
            // confirmation in the dialog. In both cases the clear button is hidden right after the
            // event is sent.
            if (player.getPlayQueue().size() <= 3) {
                eventTracker.sendEvent(EventType.REMOVE_ALL_FROM_UP_NEXT);
                clearButton.setVisibility(View.GONE);
                return;
            }

            new com.afollestad.materialdialogs.MaterialDialog.Builder(context).content("Remove all episodes from Up Next?").negativeText("CANCEL").positiveText("REMOVE").onPositive((dialog, action) -> removeAllEpisodes(dialog, action)).show();
        }

        void removeAllEpisodes(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction action) {
            eventTracker.sendEvent(EventType.REMOVE_ALL_FROM_UP_NEXT);
            clearButton.setVisibility(View.GONE);
        }
    }

    public UpNextAdapter(List<Episode> episodes, PlaylistStore podcastManager, EpisodeStore episodeManager, PlaybackController player, EventBus eventTracker, Settings2 settings, Context context) {
        this.episodes = episodes;
        this.podcastManager = podcastManager;
        this.episodeManager = episodeManager;
        this.eventTracker = eventTracker;
        this.inflater = LayoutInflater.from(context);
        this.currentYear = new Date().getYear();
        this.player = player;
        this.imageLoader = new ArtworkLoader(settings, context);

        // Ids come from getItemId, which offsets episode row ids the same way binding does.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 0 or 1; getItemViewType only returns those two.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            View rowView = inflater.inflate(R.layout.up_next_row, parent, false);
            holder = new UpNextRowHolder(rowView, episodeManager, player, eventTracker, true);

        } else if (viewType == 1) {
            View rowView = inflater.inflate(R.layout.up_next_footer, parent, false);
            holder = new UpNextFooterHolder(rowView, player, eventTracker);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            UpNextRowHolder rowHolder = (UpNextRowHolder) holder;
            Episode episode = episodes.get(position + 1); // Skip the first episode
            rowHolder.episode = episode;
            // podcastsByUrl is null until refreshPodcasts has run. A podcast missing from the map
            // gives null, which bindRow handles for the title and passes on to the image loader.
            Podcast2 pod = podcastsByUrl.get(episode.getPodcastId());
            bindRow(rowHolder, episode, pod);
        } else if (viewType == 1) {
            bindFooter((UpNextFooterHolder) holder);
        }
    }

    private void bindFooter(UpNextFooterHolder holder) {
        double totalTimeSecs = 0;
        // The sum includes list index 0, which has no row, so the footer covers the whole queue.
        for (Episode episode : episodes) {
            totalTimeSecs = totalTimeSecs + episode.getRemainingTime();
        }

        String durationText = FormatUtils.formatDurationWords(totalTimeSecs, false).toLowerCase();
        if (StringUtils.isNotBlank(durationText)) {
            durationText = "" + durationText + ")";
        }

        String text;
        // With a single episode and no duration text the stats line is left empty; otherwise it
        // shows the count followed by the duration text.
        if ((episodes.size() == 1) && StringUtils.isBlank(durationText)) {
            text = "";
        } else {
            text = String.valueOf(episodes.size()) + " episode" + (episodes.size() == 1 ? "" : "") + durationText;
        }
        holder.statsText.setText(text);

        holder.clearButton.setVisibility(holder.getPosition() == 0 ? View.GONE : View.VISIBLE); // Hide the clear button when the footer is the first row
    }

    public void bindRow(UpNextRowHolder holder, Episode episode, Podcast2 podcast) {
        if (episode == null) {
            return;
        }
        holder.rowButton.getContext();
        holder.rowButton.setTag(episode.getUuid());
        // A recycled holder may have been left on another page after a swipe, so each bind starts
        // it on page 0.
        holder.pager.setCurrentItem(0);

        String duration = FormatUtils.formatDurationWords(episode.getRemainingTime(), false).toLowerCase();

        String type = "";
        String dateStr = "";
        if (episode.getPublishedDate() != null) {
            Date published = episode.getPublishedDate();
            // Dates in the current year leave the year out (dd MMM); older ones include it (dd MMM
            // yyyy).
            SimpleDateFormat format = (published.getYear() == currentYear) ? UpNextAdapter.shortDateFormat : UpNextAdapter.fullDateFormat;
            dateStr = format.format(episode.getPublishedDate());
            // Removes any periods the locale adds to abbreviated month names.
            dateStr = dateStr.replaceAll("\\.", "");
        }

        if (StringUtils.isNotBlank(dateStr) && StringUtils.isNotBlank(duration)) {
            type = "";
        }
        String text = dateStr + type + duration;

        holder.episodeDetails.setText(text);
        // When the podcast is known, its title is passed so the episode title can drop it as a
        // prefix.
        holder.episodeTitle.setText(episode.getTitleWithoutPrefix(podcast == null ? null : podcast.getTitle()));
        boolean isVideo = episode.isVideo();
        holder.videoBadge.setVisibility(isVideo ? View.VISIBLE : View.GONE);

        imageLoader.getOptions().build().load(podcast).into(holder.podcastImage);
    }

    public void refreshPodcasts() {
        // The set merges episodes from the same podcast into one lookup key before PlaylistStore
        // is queried.
        Set<String> podcastUrls = new HashSet<>();
        for (Episode episode : episodes) {
            podcastUrls.add(episode.getPodcastId());
        }
        // Replaces the whole map; call this again after the episode list changes so new podcasts
        // are found.
        podcastsByUrl = podcastManager.getPlaylistsByNames(podcastUrls.toArray(new String[podcastUrls.size()]));
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has no positions; with one episode, position 0 is the footer and no rows
        // are shown.
        return position == (episodes.size() - 1) ? 1 : 0; // last item is the footer
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        // Each row uses the row id of the episode it displays, list index position+1; the footer
        // gets Integer.MAX_VALUE as its fixed id.
        return viewType == 1 ? Integer.MAX_VALUE : episodes.get(position + 1).getRowId();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Indices are list indices, not adapter positions; toPosition must lie within 0..size once
        // the item has been removed, the range List.add accepts.
        if ((fromPosition < 0) || (fromPosition >= episodes.size())) {
            return;
        }
        Episode episode = episodes.remove(fromPosition);
        episodes.add(toPosition, episode);
        // A full refresh rather than a move notification, so every visible row rebinds.
        notifyDataSetChanged();
    }
}
