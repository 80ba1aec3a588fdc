/*
 * Shows podcast episodes in a RecyclerView, either for one podcast or for one playlist, with
 * optional section header rows and a "load more" footer row. Adapter positions combine the episode
 * list with a sparse array of headers keyed by adapter position, so toEpisodeIndex, getItemCount,
 * getItemViewType and getItemId all depend on rebuildSections having run after each change to the
 * list. Row callbacks from the view holders drive multi-selection through a support action mode, a
 * swipe that marks episodes played or unplayed with an undo snackbar, and a popup menu of playback
 * and download actions. For podcasts, an AsyncTask pages episodes from the server, stores them and
 * appends them to the list on the UI thread.
 */
package com.obrorix.player.radio.fm.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.undo.MarkPlayedAction;
import com.obrorix.player.radio.fm.undo.UndoSnackbar;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PagedResult;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.service.DownloadHelper;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.ui.BaseEpisodeActivity;
import com.obrorix.player.radio.fm.ui.component.DownloadInfo;
import com.obrorix.player.radio.fm.ui.component.EpisodeArtwork;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.Callback;
import au.com.cytera.util2.TimeUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both episode rows and the footer, so every row click, swipe and "load
 * more" request comes back here and ends in a notify call.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements EpisodeViewHolder.EpisodeListener, LoadMoreViewHolder.OnLoadMoreListener {

    /**
     * These shared formatters use the default locale at class load and supply the month column and
     * the section titles.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMMM");
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("d MMMM yyyy");

    /**
     * One header row, where position is the index of the first episode under it in the list, key
     * is its adapter position once headers before it are counted, and value is the stable id
     * reported for the row.
     */
    public static class Section{
        int key;
        int position;
        CharSequence title;
        /**
         * Holds a day count since the epoch for playlist date headers, or Integer.MAX_VALUE for
         * the podcast page's played header, so headers keep their ids across rebuilds.
         */
        int value;

        public Section(int position, CharSequence title, int value) {
            this.position = position;
            this.title = title;
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Header rows only carry a title, which bindHeaderHolder reads from the section stored at the
     * holder's adapter position.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View rootView) {
            super(rootView);

            titleView = (TextView)rootView.findViewById(R.id.title);
        }
    }

    /**
     * True for podcast pages and non-manual playlists; when false, rebuildSections leaves sections
     * empty, so adapter positions equal list indexes.
     */
    private boolean hasSections;
    /**
     * Set only by setPodcast, when the podcast lacks some of its episodes; it adds one extra row
     * at the end of getItemCount.
     */
    private boolean hasFooter;
    /**
     * Starts true and turns false once a load run has reached the last server page.
     */
    private boolean footerVisible;
    private boolean footerLoading;
    /**
     * Layout for header rows, chosen by setPodcast or setPlaylist, so one of them must run before
     * any header is created.
     */
    private int rowLayoutResId;

    private LayoutInflater inflater;
    /**
     * The caller's list, which this adapter edits in place through clears, additions, removals and
     * moves.
     */
    private List<Episode> episodes;
    private int multiSelectColor;
    private int titleColor;
    private int descColor;
    private int dateColor;
    private int playedColor;
    private int buttonColor;
    private int upNextAddColor;
    private int buttonProgressColor;
    private ArtworkLoader artworkLoader;
    private int defaultArtworkResId;
    private Drawable descIcon;
    private Drawable titleIcon;
    private Drawable playedIcon;
    private int listBackgroundColor;

    /**
     * Headers keyed by adapter position in ascending order; toEpisodeIndex relies on that order to
     * stop early.
     */
    private SparseArray<Section> sections;
    /**
     * Created on first selection; a null list counts as no selection everywhere it is read.
     */
    private List<String> selectedIds;
    /**
     * Non-null while multi-select is active, and the click handlers use it to decide between
     * toggling a selection and opening the episode.
     */
    private android.support.v7.view.ActionMode actionMode;
    private boolean selectionEnabled;
    private boolean downloadEnabled;
    private boolean castConnected;
    private int accentColor;
    private BaseEpisodeActivity activity;

    /**
     * The server page to fetch next; setPodcast resets it to 1 and each page that loads moves it
     * forward by one.
     */
    private int nextPage = 1;
    private Playlist playlist;
    private Podcast2 podcast;
    /**
     * Maps a podcast id to its podcast, so playlist rows can show the podcast title and artwork.
     */
    private Map<String,Podcast2> podcastMap;
    private LoadEpisodesTask loadTask;

    private PlaylistStore playlistManager;
    private EpisodeStore episodeManager;
    private PodcastStore podcastManager;
    private PlaybackController player;
    private EventBus eventBus;
    private Settings2 preferences;
    private PocketcastsApplication application;
    /**
     * Shared progress objects by episode uuid; the constructor replaces this map with the download
     * service's map, which getDownloadInfo treats as possibly null.
     */
    private Map<String,DownloadInfo> downloadInfoByUuid = new HashMap<String,DownloadInfo>();

    private CastController castManager;
    private DownloadServiceManager downloadService;
    private PodcastServer podcastServer;

    /**
     * Stores the collaborators, reads the download and cast flags once, and loads the podcast map,
     * theme colours and tinted icons. setPodcast or setPlaylist must follow before the list is
     * shown, since the row layouts and paging depend on them.
     */
    public EpisodeAdapter(List<Episode> episodes, BaseEpisodeActivity activity, PlaylistStore playlistManager, EpisodeStore episodeManager, PodcastStore podcastManager, PlaybackController player, EventBus eventBus, DownloadServiceManager downloadService, Settings2 preferences, PodcastServer podcastServer, CastController castManager) {
        this.sections = new SparseArray<Section>();
        this.footerLoading = true;
        this.footerVisible = true;

        this.activity = activity;
        this.playlistManager = playlistManager;
        this.episodeManager = episodeManager;
        this.podcastManager = podcastManager;
        this.player = player;
        this.eventBus = eventBus;
        this.castManager = castManager;
        this.preferences = preferences;
        this.podcastServer = podcastServer;

        this.application = (PocketcastsApplication)activity.getApplicationContext();
        this.episodes = episodes;
        inflater = LayoutInflater.from(activity);
        this.downloadEnabled = preferences.isDownloadEnabled();
        this.castConnected = castManager.isConnected();
        this.loadPodcastMap();

        this.downloadService = downloadService;
        this.downloadInfoByUuid = downloadService.getDownloadStatuses();

        this.artworkLoader = new ArtworkLoader(preferences, activity);

        // Stable ids are on by default, which setPlaylist switches off for manual playlists.
        this.setHasStableIds(true);
        this.initColors(activity);

        this.setAccentColor(UiUtils.getThemeColor(R.attr.colorPrimary, activity));
    }

    /**
     * Reads every row colour from the current theme once, so binding a row needs no theme lookups.
     */
    private void initColors(Context context) {
        this.listBackgroundColor = UiUtils.getThemeColor(R.attr.listBackground, context);
        this.multiSelectColor = UiUtils.getThemeColor(R.attr.listRowMultiSelectedBackground, context);
        this.titleColor = UiUtils.getThemeColor(R.attr.listRowTitleTextColor, context);
        this.descColor = UiUtils.getThemeColor(R.attr.listRowDescTextColor, context);
        this.dateColor = UiUtils.getThemeColor(R.attr.listRowDateSizeTextColor, context);
        this.playedColor = UiUtils.getThemeColor(R.attr.listRowPlayedTintColor, context);
        this.buttonColor = UiUtils.getThemeColor(R.attr.listButtonColor, context);

        // Icons are 16 by 12 density-independent pixels; at a density of 2.0 this yields 32 by 24
        // pixels.
        int width = (int)(16 * context.getResources().getDisplayMetrics().density);
        int height = (int)(12 * context.getResources().getDisplayMetrics().density);

        this.descIcon = createIcon(descColor, width, height, context);
        this.titleIcon = createIcon(titleColor, width, height, context);
        this.playedIcon = createIcon(playedColor, width, height, context);

        this.upNextAddColor = context.getResources().getColor(R.color.up_next_add_button);
        this.buttonProgressColor = UiUtils.getThemeColor(R.attr.listButtonProgressColor, context);

        this.defaultArtworkResId = UiUtils.getThemeResourceId(R.attr.defaultArtworkSmall, context);
    }

    private Drawable createIcon(int color, int width, int height, Context context) {
        // mutate gives this drawable its own state, so tinting the three icons differently does
        // not change a shared copy, and wrap lets the tint apply through the support library.
        Drawable videoIcon = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.list_video).mutate());
        videoIcon.setBounds(0, 0, width, height);
        android.support.v4.graphics.drawable.DrawableCompat.setTint(videoIcon, color);
        return videoIcon;
    }

    /**
     * Turns the adapter into a podcast page: a played-episodes header, the footer whenever the
     * podcast lacks some episodes, and paging from page one.
     */
    public void setPodcast(Podcast2 podcast) {
        this.podcast = podcast;
        hasSections = true;
        hasFooter = !podcast.hasAllEpisodes();
        rowLayoutResId = R.layout.podcast_episodes_section;
        setNextPage(1);
    }

    /**
     * Manual playlists get no headers and no stable ids, and their rows can be dragged, which
     * moveEpisode carries out.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        hasSections = !playlist.isManual();
        hasFooter = false;
        rowLayoutResId = R.layout.playlist_episodes_section;
        setHasStableIds(!playlist.isManual());
    }

    /**
     * View type 0 is an episode row, 1 a header and 2 the footer, matching getItemViewType; any
     * other type yields a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            // The podcast field picks the row layout, so playlist rows use the playlist layout,
            // which carries the podcast title line.
            View rootView = inflater.inflate(podcast == null ? R.layout.episode_row_playlist : R.layout.episode_row_podcast, parent, false);
            boolean draggingEnabled =  playlist != null && playlist.isManual();
            viewHolder = new EpisodeViewHolder(rootView, this, draggingEnabled);
        } else if (viewType == 1) {
            View rootView = inflater.inflate(rowLayoutResId, parent, false);
            viewHolder = new HeaderViewHolder(rootView);
        } else if (viewType == 2) {
            View rootView = inflater.inflate(R.layout.podcast_episodes_footer, parent, false);
            viewHolder = new LoadMoreViewHolder(rootView, podcast, this);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0 && holder instanceof EpisodeViewHolder) {
            EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder)holder;
            // The episode is stored on the holder before binding so the click callbacks that hand
            // it back get the row's current episode.
            episodeViewHolder.episode = episodes.get(toEpisodeIndex(position));
            bindEpisodeHolder((EpisodeViewHolder)holder, episodeViewHolder.episode);
        } else if (type == 1 && holder instanceof HeaderViewHolder) {
            bindHeaderHolder((HeaderViewHolder) holder);
        } else if (type == 2 && holder instanceof LoadMoreViewHolder) {
            bindLoadMoreHolder((LoadMoreViewHolder) holder);
        }
    }

    /**
     * With the footer visible it shows either the tinted spinner while loading or the tinted
     * load-more button, never both.
     */
    private void bindLoadMoreHolder(LoadMoreViewHolder vh) {
        if (footerVisible) {
            vh.rootView.setVisibility(View.VISIBLE);
            if (footerLoading) {
                vh.loadingView.setVisibility(View.VISIBLE);
                vh.progressBar.getIndeterminateDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                vh.loadMoreButton.setVisibility(View.GONE);
            } else {
                vh.loadingView.setVisibility(View.GONE);
                vh.loadMoreButton.setVisibility(View.VISIBLE);
                vh.loadMoreButton.setTextColor(accentColor);
            }
        } else {
            vh.rootView.setVisibility(View.GONE);
        }
    }

    private void bindHeaderHolder(HeaderViewHolder holder) {
        // Looks up by adapter position, which matches the section keys that rebuildSections
        // assigns.
        Section section = sections.get(holder.getAdapterPosition());
        holder.titleView.setText(section.title);
    }

    /**
     * Rebuilds the whole row from the episode, the selection, the played state and a new
     * EpisodeArtwork controller. A status text from that controller replaces the title text set
     * earlier.
     */
    private void bindEpisodeHolder(final EpisodeViewHolder holder, Episode episode) {
        if (episode == null) {
            return;
        }

        holder.rowButton.setTag(episode.getUuid());
        // Rows are recycled, so the pager returns to its first page without animation, leaving no
        // swiped-open state from another episode.
        holder.pager.setCurrentItem(0, false);

        // Highlighted rows are those whose uuid is in the selection list, so a selection carries
        // over even after the list is reloaded.
        boolean isSelected = selectedIds != null && selectedIds.contains(episode.getUuid());
        if (isSelected) {
            UiUtils.setBackgroundColorCompat((ViewGroup)holder.rowButton.getParent(), multiSelectColor);
        } else {
            UiUtils.setBackgroundColorCompat((ViewGroup)holder.rowButton.getParent(), listBackgroundColor);
        }

        holder.starredIcon.setVisibility(episode.isStarred() ? View.VISIBLE : View.GONE);

        boolean fromPlaylist = playlist != null;
        Podcast2 episodePodcast = podcastMap == null ? null : podcastMap.get(episode.getPodcastId());

        // episode heading text
        String descriptionText = null;
        String titleString = "";
        if (fromPlaylist) {
            // playlist rows show the podcast title above the episode
            titleString = episodePodcast == null ? null : episodePodcast.getTitle();
            holder.titleText.setText(titleString == null ? "" : titleString);

            descriptionText = episode.getTitleWithoutPrefix(titleString);
        } else {
            descriptionText = episode.getTitleWithoutPrefix(podcast.getTitle());
        }

        boolean isEpisodeCompleted = episode.isCompleted();

        // Video episodes get a leading icon: two spaces are added, then the first space is
        // replaced by an ImageSpan. The icon tint is played, description or title colour, matching
        // the text colour set below.
        if (episode.isVideo()) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("  "); // adds space for the icon
            ImageSpan is = new ImageSpan(isEpisodeCompleted ? playedIcon : fromPlaylist ? descIcon : titleIcon, ImageSpan.ALIGN_BASELINE);
            sb.setSpan(is, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(descriptionText);
            holder.descriptionText.setText(sb);
        } else {
            holder.descriptionText.setText(descriptionText);
        }

        // Rows from the podcast page layout have no titleText, and playlist rows have no month or
        // day text, hence the null checks.
        if (isEpisodeCompleted) {
            if (holder.titleText != null) {
                holder.titleText.setTextColor(playedColor);
            }
            holder.descriptionText.setTextColor(playedColor);
            holder.buttonText.setTextColor(playedColor);
            if (holder.monthText != null) {
                holder.monthText.setTextColor(playedColor);
                holder.dayText.setTextColor(playedColor);
            }
        } else {
            if (holder.titleText != null) {
                holder.titleText.setTextColor(titleColor);
            }
            holder.descriptionText.setTextColor(fromPlaylist ? descColor : titleColor);
            holder.buttonText.setTextColor(dateColor);
            if (holder.monthText != null) {
                holder.monthText.setTextColor(dateColor);
                holder.dayText.setTextColor(dateColor);
            }
        }

        if (holder.monthText != null && holder.dayText != null) {
            // Any period in the abbreviated month is removed, and the day column shows the day of
            // the month.
            holder.monthText.setText(episode.getPublishedDate() == null ? "" : (monthFormat.format(episode.getPublishedDate())).replaceAll("\\.", ""));
            holder.dayText.setText(episode.getPublishedDate() == null ? "" : episode.getPublishedDate().getDate() + "");
            // The date column gets a spoken full date (or "No date") while its two texts get empty
            // descriptions, so the column stands for the whole date.
            holder.dateColumn.setContentDescription(episode.getPublishedDate() == null ? "No date" : DateFormat.getDateInstance().format(episode.getPublishedDate()));
            holder.monthText.setContentDescription("");
            holder.dayText.setContentDescription("");
        }

        if (holder.artwork != null) {
            if (episodePodcast == null) {
                holder.artwork.setImageResource(defaultArtworkResId);
            } else {
                // Played episodes fade their artwork to 20 percent opacity.
                holder.artwork.setAlpha(isEpisodeCompleted ? 0.2f : 1f);
                artworkLoader.newRequest().forEpisode(episode).into(holder.artwork);
            }
        }

        // The same DownloadInfo object that updateDownloadProgress changes is passed to the
        // controller and the progress circle.
        DownloadInfo downloadInfo = getDownloadInfo(episode.getUuid());
        // A fresh controller is created at every bind with the current download, selection and
        // cast flags, so changes to those flags show only after the rows are bound again.
        holder.controls = new EpisodeArtwork(episode, playlistManager, episodeManager, podcastManager, player, eventBus, downloadService, preferences, downloadEnabled, selectionEnabled, castConnected, playlist, downloadInfo, activity);

        holder.progressCircle.setProgressColor(accentColor);
        holder.progressCircle.bindEpisode(episode, holder.controls.getProgressState());
        holder.progressCircle.setProgressUpdate(downloadInfo);
        holder.progressCircle.setDrawingCacheEnabled(false);
        holder.progressCircle.invalidate();
        holder.progressCircle.setVisibility(View.VISIBLE);

        int iconId = holder.controls.getIconResId();
        String title = holder.controls.getTitle();
        String buttonText = holder.controls.getButtonText();
        String status = holder.controls.getStatusText();

        // The accessibility text joins the controller's title and button label, for example "Play
        // button. 1 hour".
        holder.controlButtonWrapper.setContentDescription(title + " button. " + buttonText);
        holder.buttonText.setText(buttonText);

        // While a status such as downloading applies, it prefixes the episode title; podcast rows
        // put it on its own line ending in "...".
        if (status != null) {
            if (fromPlaylist) {
                holder.descriptionText.setText(status + ": " + episode.getTitleWithoutPrefix(episodePodcast == null ? null : episodePodcast.getTitle()));
            } else {
                holder.descriptionText.setText(status + "...\n" + episode.getTitleWithoutPrefix(podcast == null ? null : podcast.getTitle()));
            }
        }

        setButtonIcon(holder.controlButton, iconId);
    }

    /**
     * Headers are counted only when there is at least one episode, and the footer is counted even
     * when the list is empty; for example 5 episodes, 2 headers and a footer make 8 rows.
     */
    @Override
    public int getItemCount() {
        int count = episodes.isEmpty() ? 0 : episodes.size() + sections.size();
        if (hasFooter) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, so the last row is the footer even if a header key landed
        // there.
        if (hasFooter && position == getItemCount() - 1) {
            return 2; // bottom footer for load more
        }

        return isSectionPosition(position) ? 1 : 0;
    }

    /**
     * Without sections this returns the default no-id value. With sections it returns a header's
     * value, Long.MAX_VALUE for the footer, or the episode's row id.
     */
    @Override
    public long getItemId(int position) {
        if (hasSections) {
            boolean isSection = isSectionPosition(position);
            if (isSection) {
                return sections.get(position).getValue();
            }
            if (episodes == null || episodes.isEmpty()) {
                return super.getItemId(position);
            }

            if (hasFooter && position == getItemCount() - 1) {
                return Long.MAX_VALUE;
            }

            Episode episode = episodes.get(toEpisodeIndex(position));
            return episode.getRowId();
        }

        return super.getItemId(position);
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Subtracts one for each header whose key is at or before the position. For header keys 0 and
     * 4, position 5 passes both headers and gives index 3, and position 2 passes only key 0 and
     * gives index 1. A header position returns -1.
     */
    public int toEpisodeIndex(int position) {
        if (isSectionPosition(position)) {
            return -1;
        }

        int delta = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.valueAt(i).key <= position) {
                delta--;
            } else {
                break;
            }
        }
        return position + delta;
    }

    /**
     * Any uuid without an entry gets a new one that is stored in the map, so later progress
     * updates and the bound rows share one object.
     */
    protected DownloadInfo getDownloadInfo(String episodeUuid) {
        if (downloadInfoByUuid == null) {
            downloadInfoByUuid = new HashMap<>();
        }

        DownloadInfo info = downloadInfoByUuid.get(episodeUuid);
        if (info == null) {
            info = new DownloadInfo();
            info.setEpisodeUuid(episodeUuid);
            downloadInfoByUuid.put(episodeUuid, info);

            // no progress to show yet
            info.setProgress(-1.0F);
        }

        return info;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /**
     * Play, download, pause, retry and stream icons take the accent colour; waiting, wifi, power
     * and downloading take the button colour; the two up-next icons each take their own colour;
     * any other icon is set untinted.
     */
    private void setButtonIcon(ImageView imageButton, int resId) {
        if (resId == R.drawable.list_button_play || resId == R.drawable.list_button_download || resId == R.drawable.list_button_pause || resId == R.drawable.list_button_retry || resId == R.drawable.list_button_stream) {
            Drawable icon = android.support.v4.content.ContextCompat.getDrawable(activity, resId);
            // Each getDrawable result is tinted with a colour filter, which tints whatever
            // drawable instance that call returns.
            icon.setColorFilter(accentColor, PorterDuff.Mode.MULTIPLY);
            imageButton.setImageDrawable(icon);
        } else if (resId == R.drawable.list_button_waiting || resId == R.drawable.list_button_wifi || resId == R.drawable.list_button_power || resId == R.drawable.list_button_downloading) {
            Drawable icon = android.support.v4.content.ContextCompat.getDrawable(activity, resId);
            icon.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
            imageButton.setImageDrawable(icon);
        } else if (resId == R.drawable.list_button_addupnext) {
            Drawable icon = android.support.v4.content.ContextCompat.getDrawable(activity, resId);
            icon.setColorFilter(upNextAddColor, PorterDuff.Mode.MULTIPLY);
            imageButton.setImageDrawable(icon);
        } else if (resId == R.drawable.list_button_removeupnext) {
            Drawable icon = android.support.v4.content.ContextCompat.getDrawable(activity, resId);
            icon.setColorFilter(buttonProgressColor, PorterDuff.Mode.MULTIPLY);
            imageButton.setImageDrawable(icon);
        } else {
            imageButton.setImageResource(resId);
        }
    }

    /**
     * Duplicate ids are ignored, so the selection count matches the number of distinct highlighted
     * rows.
     */
    public void addSelected(String id) {
        if (selectedIds == null) {
            selectedIds = new ArrayList<String>();
        }
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    /**
     * Removes the id if it is selected and adds it otherwise, creating the list if needed.
     */
    public void toggleSelected(String id) {
        if (selectedIds != null && selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            addSelected(id);
        }
    }

    public int getSelectedCount() {
        return selectedIds == null ? 0 : selectedIds.size();
    }

    /**
     * Returns an empty array when nothing was ever selected, so callers can loop over the result
     * without a null check.
     */
    public String[] getSelectedUuids() {
        return selectedIds == null ? new String[]{} : selectedIds.toArray(new String[selectedIds.size()]);
    }

    public void clearSelected() {
        if (selectedIds != null) {
            selectedIds.clear();
        }
    }

    // EpisodeListener
    @Override
    public void onRowClick(Episode episode, final EpisodeViewHolder holder) {
        if (actionMode != null) {
            toggleSelected(episode.getUuid());

            int count = getSelectedCount();
            if (count == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(""+count);
                actionMode.invalidate();
            }

            notifyItemChanged(holder.getPosition());
        } else {
            activity.bindEpisode(episode, playlist, new Callback() {
                @Override
                public void call() {
                    notifyItemChanged(holder.getPosition());
                }
            });
        }
    }

    @Override
    public boolean onRowLongClick(Episode episode, EpisodeViewHolder holder) {
        if (actionMode == null) {
            // startActionMode clears any earlier selection, so this row starts a new selection on
            // its own.
            startActionMode();
            actionMode.setTitle("1");

            addSelected(episode.getUuid());
            actionMode.invalidate();
        } else {
            toggleSelected(episode.getUuid());

            int count = getSelectedCount();
            if (count == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(""+count);
                actionMode.invalidate();
            }
        }

        notifyItemChanged(holder.getPosition());
        return true;
    }

    @Override
    public void onControlClick(Episode episode, EpisodeViewHolder holder) {
        holder.controls.performAction(activity);
        notifyItemChanged(holder.getPosition());
    }

    @Override
    public boolean onControlLongClick(final Episode episode, final EpisodeViewHolder holder) {
        PopupMenu popupMenu = new PopupMenu(activity, holder.controlButtonWrapper);

        // Drag-to-open was added to PopupMenu in API 19, so older versions only open the menu on
        // release.
        if (Build.VERSION.SDK_INT >= 19) {
            holder.controlButtonWrapper.setOnTouchListener(popupMenu.getDragToOpenListener());
        }

        popupMenu.inflate(R.menu.action_button_menu);

        Menu menu = popupMenu.getMenu();
        MenuItem stopDownloadingMenuItem = menu.findItem(R.id.stop_downloading);
        MenuItem playNextMenuItem = menu.findItem(R.id.play_next);
        MenuItem addToUpNextItem = menu.findItem(R.id.add_to_up_next);
        MenuItem playAllMenuItem = menu.findItem(R.id.play_all);
        MenuItem downloadMenuItem = menu.findItem(R.id.download);
        MenuItem streamMenuItem = menu.findItem(R.id.stream);
        MenuItem streamExternalMenuItem = menu.findItem(R.id.stream_in_external);
        MenuItem playExternalMenuItem = menu.findItem(R.id.play_in_external);

        boolean episodeInUpNext = player.getPlayQueue().isQueued(episode);
        // An episode that is downloading or waiting to download offers only "stop downloading".
        // Otherwise the menu offers up-next and play actions, plus download or stream by
        // preference when not downloaded, or play in an external app when downloaded.
        if (episode.isDownloading() || episode.isQueued()) {
            stopDownloadingMenuItem.setVisible(true);

            addToUpNextItem.setVisible(false);
            playNextMenuItem.setVisible(false);
            playAllMenuItem.setVisible(false);
            downloadMenuItem.setVisible(false);
            streamMenuItem.setVisible(false);
            streamExternalMenuItem.setVisible(false);
            playExternalMenuItem.setVisible(false);
        } else if (!episode.isDownloaded()) {
            stopDownloadingMenuItem.setVisible(false);
            addToUpNextItem.setVisible(!episodeInUpNext);
            playNextMenuItem.setVisible(true);
            // "Play all" shows on podcast pages and on non-manual playlists.
            playAllMenuItem.setVisible(podcast != null || (playlist != null && !playlist.isManual()));


            // With downloads enabled the menu offers download, and without them it offers in-app
            // streaming.
            boolean showDownload = preferences.isDownloadEnabled();
            downloadMenuItem.setVisible(showDownload);
            streamMenuItem.setVisible(!showDownload);

            stopDownloadingMenuItem.setVisible(false);
            streamExternalMenuItem.setVisible(true);
            playExternalMenuItem.setVisible(false);

        } else {
            stopDownloadingMenuItem.setVisible(false);
            addToUpNextItem.setVisible(!episodeInUpNext);
            playNextMenuItem.setVisible(true);
            playAllMenuItem.setVisible(podcast != null || (playlist != null && !playlist.isManual()));

            downloadMenuItem.setVisible(false);
            streamMenuItem.setVisible(false);

            streamExternalMenuItem.setVisible(false);
            playExternalMenuItem.setVisible(true);
        }


        // Each choice calls the matching action on the row's controller, except "stop
        // downloading", which goes through DownloadHelper, and then rebinds the row.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.download) {
                    holder.controls.download(activity);
                } else if (item.getItemId() == R.id.stream) {
                    holder.controls.stream(activity);
                } else if (item.getItemId() == R.id.stream_in_external) {
                    holder.controls.streamInExternal((Context) activity);
                } else if (item.getItemId() == R.id.stop_downloading) {
                    DownloadHelper.deleteEpisodeDownload(episode, downloadService, episodeManager);
                } else if (item.getItemId() == R.id.play_all) {
                    holder.controls.playAll(activity);
                } else if (item.getItemId() == R.id.play_next) {
                    holder.controls.playNext(activity);
                } else if (item.getItemId() == R.id.add_to_up_next) {
                    holder.controls.addToUpNext(activity);
                } else if (item.getItemId() == R.id.play_in_external) {
                    holder.controls.playInExternal((Context) activity);
                }

                notifyItemChanged(holder.getPosition());

                return true;
            }
        });

        popupMenu.show();

        return true;
    }

    @Override
    public void onSwipeComplete(Episode episode, EpisodeViewHolder holder) {
        // The position is read before any list change, because removing the episode changes what
        // the holder reports.
        final int adapterPosition = holder.getAdapterPosition();
        if (playlist != null && playlist.isManual()) {
            episodes.remove(episode);
            notifyItemRemoved(adapterPosition);
            // The runnable is posted on the row's view, so it runs on the UI thread after the 500
            // ms delay.
            holder.rowButton.postDelayed(EpisodeRunnable.create(this, episode), 500);
        } else if (episode.isCompleted()) {
            episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
            notifyItemChanged(adapterPosition);

            // Also sends the playlist and up-next change events, so other screens refresh after
            // the episode becomes unplayed.
            unstarAndNotify(episode);
        } else if (playlist != null) {
            if (!playlist.showsPlayed()) { // the played episode leaves the list
                // Drops the episode from the selection first, so a selection never holds an
                // episode whose row has gone.
                deselectById(episode.getUuid());
                MarkPlayedAction action = new MarkPlayedAction(episode, episodeManager, player, preferences, false, true, activity);
                action.setColor(accentColor);

                UndoSnackbar.getInstance().show(action, holder.itemView);

                removeEpisode(episode, adapterPosition);
            } else {
                MarkPlayedAction action = new MarkPlayedAction(episode, episodeManager, player, preferences, false, true, activity);
                action.setColor(accentColor);

                UndoSnackbar.getInstance().show(action, holder.itemView);

                notifyItemChanged(adapterPosition);
            }
        } else {
            deselectById(episode.getUuid());
            MarkPlayedAction action = new MarkPlayedAction(episode, episodeManager, player, preferences, false, true, activity);
            action.setColor(accentColor);

            UndoSnackbar.getInstance().show(action, holder.itemView);

            // On a podcast page the whole list redraws instead of just one row.
            notifyDataSetChanged();
        }
    }

    /**
     * Calls setEpisodeInFolder with true for this adapter's playlist.
     */
    void setEpisodeInPlaylist(Episode episode) {
        podcastManager.setEpisodeInFolder(playlist, episode, true);
    }

    /**
     * When the last selected episode is deselected, the action mode finishes and is cleared, so
     * hasActionMode reports false afterwards.
     */
    private void deselectById(String uuid) {
        if(actionMode == null || selectedIds == null || selectedIds.size() == 0 || !selectedIds.contains(uuid)) {
            return;
        }
        selectedIds.remove(uuid);

        if (selectedIds.size() > 0) {
            actionMode.setTitle("" + selectedIds.size());
            actionMode.invalidate();
        } else {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Used for drag reordering in manual playlists, where there are no headers, so the adapter
     * positions are also list indexes.
     */
    public void moveEpisode(int from, int to) {
        Episode movedItem = episodes.remove(from);
        episodes.add(to, movedItem);
        notifyDataSetChanged();
    }

    /**
     * The flag only reaches rows when their controllers are rebuilt at bind, so every row is
     * refreshed.
     */
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged(); // update the episode rows
    }

    /**
     * Rebuilds every header from the current list and must run after any list change, since the
     * position mapping depends on it. Podcast pages get one "Played Episodes" header before the
     * first played episode. Playlists get a header each time the day changes, using the added date
     * or the published date, depending on the sort order.
     */
    private void rebuildSections() {
        if (!hasSections) {
            return;
        }

        List<Section> sectionList = new ArrayList<Section>();
        if (playlist == null) {
            // if there is no playlist we're on a podcast page, just show one section
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = episodes.get(i);
                if (episode.isCompleted()) {
                    sectionList.add(new Section(i, "Played Episodes", Integer.MAX_VALUE));
                    break;
                }
            }
        } else {
            Date previousSectionEpisodeDate = null;
            boolean playlistSortedByAdded = playlist.isSortedByAddedDate();
            for (int i = 0; i < episodes.size(); i++) {
                Episode episode = episodes.get(i);

                Date episodeDate = playlistSortedByAdded ? episode.getLastDownloadAttemptDate() : episode.getPublishedDate();

                if (!TimeUtils.isSameDay(episodeDate, previousSectionEpisodeDate)) {
                    // Dividing by 86,400,000 milliseconds turns the timestamp into a day count, so
                    // three and a half days after the epoch gives 3; a missing date gives 0.
                    int value = episodeDate == null ? 0 : (int) (episodeDate.getTime() / (1000 * 60 * 60 * 24)); // turn the timestamp into a number of days
                    sectionList.add(new Section(i, getSectionTitle(episodeDate), value));

                    previousSectionEpisodeDate = episodeDate;
                }
            }
        }

        // Each header's key is its list index plus the number of headers before it. List indexes
        // 0, 2 and 5 become keys 0, 3 and 7, because each earlier header pushes the later rows
        // down by one.
        sections.clear();
        int i = 0;
        for (Section s : sectionList) {
            s.key = s.position + i;
            sections.append(s.key, s);
            i++;
        }
    }

    /**
     * Both dates are cut to local midnight before the difference is taken, so the time of day does
     * not matter. A difference of 0 days gives "Today", 1 gives "Yesterday", over 365 gives the
     * full date with year, and anything else gives day and month. A missing or zero date gives
     * "Date not set" only for playlists sorted by added date, and an empty title otherwise.
     */
    private String getSectionTitle(Date date) {
        String title = "";
        if (date == null || date.getTime() == 0) {
            // lists sorted by added date can have episodes without a date
            if (playlist != null && playlist.isSortedByAddedDate()) {
                title = "Date not set";
            }
        } else {
            Date today = new Date();
            Date dateToday = new Date(today.getYear(), today.getMonth(), today.getDate(), 0, 0, 0);
            Date dateEpisode = new Date(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
            long difference = dateToday.getTime() - dateEpisode.getTime(); // in milliseconds
            long diffDays = difference / (1000L * 60 * 60 * 24);
            if (diffDays == 0) {
                title = "Today";
            } else if (diffDays == 1) {
                title = "Yesterday";
            } else if (diffDays > 365) {
                title = fullDateFormat.format(dateEpisode);
            } else {
                title = dayMonthFormat.format(dateEpisode);
            }
        }

        return title;
    }

    /**
     * The list is cleared and redrawn right away, but the new episodes arrive through the UI
     * thread post in addEpisodes. A null or empty list leaves the adapter empty.
     */
    public void replaceEpisodes(List<Episode> episodes) {
        this.episodes.clear();
        rebuildSections();
        notifyDataSetChanged();
        addEpisodes(episodes);
        setFooterLoading(false);
    }

    /**
     * A null or empty list returns before anything is posted.
     */
    public void addEpisodes(List<Episode> episodes) {
        if (episodes == null || episodes.isEmpty()) {
            return;
        }

        final List<Episode> newEpisodes = episodes;

        // The calling thread may be the loader's thread, so the list and sections change on the
        // UI thread together with the notification.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EpisodeAdapter.this.episodes.addAll(newEpisodes);
                rebuildSections();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The episode leaves the list first. Headers are then checked to decide whether the row's
     * header goes too: the rows between the header before the position and the next header are
     * counted, or, for the last header, the rows from it to the end. The final headers come from
     * rebuildSections over the shortened list, so those checks only pick which notification is
     * sent.
     */
    public void removeEpisode(Episode episode, int position) {
        episodes.remove(episode);

        // remove the section if it just has one item after removing the episode otherwise, just remove the row
        boolean removeSection = false;
        boolean finish = false;
        for (int i = 0; i < sections.size(); i++) {
            int key = sections.keyAt(i);
            if (key > position) {
                int count = key - sections.keyAt(i - 1) - 1;
                if (count < 2) {
                    sections.removeAt(i);
                    removeSection = true;
                }

                finish = true;
                break;
            }
        }

        if (!finish) {
            // if there is no section after this one, then check if we need to remove it
            int key = sections.keyAt(sections.size() - 1);
            int count = getItemCount() - key;
            if (count < 2) {
                sections.removeAt(sections.size() - 1);
                removeSection = true;
            }
        }

        rebuildSections();

        if (removeSection) {
            // Removing a header as well notifies two rows starting one above the position: the
            // header and the episode row.
            notifyItemRangeRemoved(position - 1, 2); // remove row and section header row
        } else {
            notifyItemRemoved(position);
        }
    }

    /**
     * Unlike finishActionMode, this does not finish the mode; it only clears the selection and the
     * reference.
     */
    public void clearSelection() {
        clearSelected();
        notifyDataSetChanged();
        actionMode = null;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    /**
     * Any exception from cancelling is ignored, and the footer stops showing its spinner either
     * way.
     */
    public void cancelLoad() {
        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }
        } catch (Exception ignored) {}

        setFooterLoading(false);
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    /**
     * Call again to refresh the podcast titles and artwork used when rows are bound; the new map
     * is used at the next bind.
     */
    public void loadPodcastMap() {
        this.podcastMap = playlistManager.getPlaylistMap();
    }

    /**
     * markUnplayed is called with false, and both change events go out so playlists and the
     * up-next queue reload.
     */
    private void unstarAndNotify(Episode episode) {
        episodeManager.markUnplayed(episode, false);
        eventBus.sendEvent(EventType.PLAYLIST_CHANGED);
        eventBus.sendEvent(EventType.UP_NEXT_QUEUE_CHANGED);
    }

    public boolean hasActionMode() {
        return actionMode != null;
    }

    /**
     * The selection is cleared even when no action mode is active.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }

        clearSelected();
    }

    protected void startActionMode() {
        clearSelected();

        EpisodeActionModeCallback actionModeCallback = new EpisodeActionModeCallback(playlist, episodeManager, podcastManager, player, eventBus, downloadService, this, activity);
        actionMode = activity.startSupportActionMode(actionModeCallback);
    }

    /**
     * These two overloads change the shared progress object but do not notify, so a row shows new
     * values only when it is bound again.
     */
    public void updateDownloadProgress(String episodeUuid, int progress, int position) {
        DownloadInfo info = getDownloadInfo(episodeUuid);

        info.setDownloadProgress(progress);
        info.setQueuePosition(position);
    }

    public void updateDownloadProgress(String episodeUuid, long bytes, float percent, long remainingSecs) {
        DownloadInfo info = getDownloadInfo(episodeUuid);

        info.setDownloadedBytes(bytes);
        info.setProgress(percent);
        info.setRemainingSeconds(remainingSecs);
    }

    @Override
    public void onLoadMore() {
        int maxEpisodes = podcast.getEpisodesToKeep(activity);
        if (maxEpisodes > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Turn Off Auto Cleanup?");
            builder.setMessage("This podcast is set to only keep the last " + maxEpisodes + " episodes. In order to see old episodes, Pocket Casts will set it to keep all episodes instead.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    podcast.setAutoCleanupOverride(Boolean.TRUE);
                    playlistManager.setOverrideGlobalSettings(podcast, true);
                    podcast.setAutoCleanupMode(Integer.valueOf(Settings2.AutoCleanupMode.ALL_EPISODES.ordinal()));
                    playlistManager.setEpisodesToKeep(podcast, Settings2.AutoCleanupMode.ALL_EPISODES.ordinal());

                    loadNextPage();
                }
            });
            builder.setCancelable(true);
            builder.setNeutralButton("Cancel", null);
            builder.show();
        } else {
            loadNextPage();
        }
    }

    /**
     * Every call creates a new task starting at nextPage, and cancelLoad cancels only the latest
     * one.
     */
    protected void loadNextPage() {
        loadTask = new LoadEpisodesTask(this);
        loadTask.execute(Integer.valueOf(nextPage));
    }

    /**
     * Fetches pages of 100 episodes, one after another, starting from the given page. Each page
     * fetch is started from the callback of the previous one, so all pages in a run come from one
     * chain of calls.
     */
    private class LoadEpisodesTask extends AsyncTask<Integer,Boolean,Boolean> {
        private EpisodeAdapter adapter;
        private boolean allLoaded = false;

        public LoadEpisodesTask(EpisodeAdapter listAdapter) {
            this.adapter = listAdapter;
        }

        @Override
        protected void onPreExecute() {
            adapter.setFooterLoading(true);
        }

        @Override
        protected Boolean doInBackground(Integer... pages) {
            // This always returns false, which reaches onPostExecute as the failed flag that
            // onLoaded does not read.
            loadPages(pages);
            return false;
        }

        protected Boolean loadPages(Integer... pages) {
            int pageNumber = pages[0];
            loadPage(pageNumber);

            return false;
        }

        @Override
        protected void onPostExecute(Boolean failed) {
            onLoaded(failed);
        }

        /**
         * The footer hides once allLoaded is set, and otherwise stays so the user can load more.
         */
        protected void onLoaded(Boolean failed) {
            adapter.setFooterVisible(!allLoaded);
            adapter.setFooterLoading(false);
            adapter.notifyDataSetChanged();
        }

        private void loadPage(final int pageNumber) {
            loadPage(pageNumber, 0, 0);
        }

        private void loadPage(final int pageNumber, final int episodesLoaded, final int episodesRetrieved) {
            // Both counters grow by each page's size. Page 11 starts at 1,000, which is not over
            // 1,000, so it loads; the call for page 12 then sees 1,100 and stops. A run fetches at
            // most 11 pages, and nextPage stays at 12 for the next run.
            if (episodesRetrieved > 1000 && episodesLoaded != 0) {
                return;
            }

            podcastServer.loadEpisodes(podcast.getUuid(), pageNumber, 100, false, activity, new ResultCallback<PagedResult<Episode>>() {
                @Override
                public void onSuccess(PagedResult<Episode> result) {
                    // After cancelLoad, a result that arrives later is dropped before anything is
                    // stored or shown.
                    if (isCancelled()) {
                        return;
                    }

                    int pageCount = result.getPageCount();
                    List<Episode> episodes = result.getItems();

                    for (Episode episode : episodes) {
                        // Episodes loaded this way are marked as played and take the podcast's
                        // default episode settings before they are stored.
                        episode.setPlayingStatus(PlayStatus.COMPLETED);
                        episode.applyPodcastDefault(podcast.getEpisodeDefault());
                    }

                    try {
                        int retrieved = episodesRetrieved + episodes.size();
                        // If storing fails, the StorageException skips adding to the list, moving
                        // nextPage and loading later pages, so the next run asks for the same page
                        // again.
                        episodeManager.addEpisodes(episodes, podcast.getUuid(), false, true);

                        int loaded = episodesLoaded + episodes.size();
                        addEpisodes(episodes);

                        nextPage = pageNumber + 1;
                        // A page below the server's page count leads to the next page unless the
                        // task was cancelled meanwhile, and the last page sets allLoaded.
                        if (pageNumber < pageCount) {
                            if (isCancelled()) {
                                return;
                            }

                            loadPage(nextPage, loaded, retrieved);
                        } else if (pageNumber >= pageCount) {
                            allLoaded = true;
                        }
                    } catch (StorageException e) {
                        AppLog.logException(e);
                    }
                }

                @Override
                public void onError(int httpStatusCode, String errorMessage) {
                    // An error only logs; it neither moves nextPage nor loads later pages.
                    AppLog.logError("Failed to load podcast episodes. " + errorMessage);
                }
            });
        }
    }

    /**
     * An empty adapter is not redrawn, since it has no rows to update.
     */
    private void setFooterLoading(boolean loading) {
        this.footerLoading = loading;
        if (getItemCount() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Only the last row is refreshed, which is the footer whenever one is shown.
     */
    private void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * The flag is given to each row's controller at bind time, so the rows are redrawn only when
     * the connection state actually changes.
     */
    public void setCastConnected(boolean castConnected) {
        boolean changed = this.castConnected != castConnected;
        this.castConnected = castConnected;

        // update the UI if the connection state has changed
        if (changed) {
            notifyDataSetChanged();
        }
    }
}
