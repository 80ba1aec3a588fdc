/*
 * Shows the current episode's podcast title, episode title, date, duration, star state, website
 * link, artwork and HTML show notes, and lets the user star or share the episode. The episode is
 * read from the playback controller on every call, so each action works on whatever is playing at
 * that moment. Dependencies are injected in onAttach and theme colours are read in onCreate, both
 * before any view is built. Each onResume registers for playback-initialising events and
 * repopulates the screen, and each such event repopulates it again. Show notes load after a short
 * delay: they are fetched from the server when the episode has none, stored, and rendered into a
 * fresh WebView whose timestamp links seek playback.
 */
package com.obrorix.player.radio.fm.ui.player;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.util2.FormatUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.license.UiUtils;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.EpisodeSharer;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.routing.UrlRouter;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.helper.EpisodeMetadataFormatter;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.util.TypeLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the star and share buttons and also receives the player's
 * control callbacks.
 */
public class ShowNotesFragment extends Fragment implements View.OnClickListener, PlayerControlCallbacks {

    /**
     * These fields are package-visible because the members injector in this package writes them
     * directly. They are all null until onAttach runs.
     */
    Settings2 settings;
    PodcastServer notesService;
    EpisodeStore episodeManager;
    PlaylistStore podcastManager;
    PlaybackController player;
    EventBus broadcastManager;
    ColorManager themeHelper;

    private BroadcastReceiver playbackReceiver;
    private WebView notesWebView;

    private ScrollView scrollView;
    private ImageView podcastImage;
    private TextView podcastTitle;
    private TextView episodeTitle;
    private TextView episodeDate;
    private TextView episodeTime;
    private ImageButton starButton;
    private ImageButton shareButton;
    private TextView website;
    private RelativeLayout showNotesContent;

    /**
     * Theme colours are resolved once in onCreate, and the hex strings go into the show notes
     * HTML. accentColorHex is replaced by the podcast's link colour each time the details are
     * populated.
     */
    private int backgroundColor;
    private int secondaryTextColor;
    private String backgroundHex;
    private String primaryTextHex;
    private String accentColorHex;

    private Context context;
    /**
     * Holds the uuid of the episode whose notes are currently in notesWebView, so the same notes
     * are not loaded twice.
     */
    private String loadedEpisodeId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Wraps the activity in the user's chosen theme, so the attributes below, the later
        // inflation and the dialogs all resolve against that theme instead of the activity's own.
        context = new ContextThemeWrapper(getActivity(), settings.getThemeResource());
        backgroundColor = UiUtils.getThemeColor(R.attr.listBackground, context);
        backgroundHex = UiUtils.toHexColor(backgroundColor);
        primaryTextHex = UiUtils.toHexColor(UiUtils.getThemeColor(R.attr.textPrimaryColor, context));
        accentColorHex = UiUtils.toHexColor(UiUtils.getThemeColor(android.R.attr.colorPrimary, context));
        secondaryTextColor = UiUtils.getThemeColor(R.attr.textSecondaryColor, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflating through the themed context, rather than the inflater passed in, makes the
        // layout use the theme chosen in onCreate.
        LayoutInflater localInflater = LayoutInflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_show_notes, container, false);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        podcastImage = (ImageView) view.findViewById(R.id.podcast_image);
        podcastTitle = (TextView) view.findViewById(R.id.podcast_title);
        episodeTitle = (TextView) view.findViewById(R.id.episode_title);
        episodeDate = (TextView) view.findViewById(R.id.episode_date);
        episodeTime = (TextView) view.findViewById(R.id.episode_time);
        starButton = (ImageButton) view.findViewById(R.id.star_podcast);
        shareButton = (ImageButton) view.findViewById(R.id.share_podcast);
        // SRC_IN tints the icon's visible pixels with the secondary text colour and keeps its
        // shape.
        shareButton.setColorFilter(secondaryTextColor, PorterDuff.Mode.SRC_IN);
        website = (TextView) view.findViewById(R.id.website);
        showNotesContent = (RelativeLayout) view.findViewById(R.id.show_notes_content);

        starButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.star_podcast) {
            toggleStar();
        } else if (view.getId() == R.id.share_podcast) {
            showShareDialog();
        }
    }

    /**
     * The click handler switches on each item's position, so the order of this list must match the
     * which checks below. The fourth item exists only for downloaded episodes.
     */
    private void showShareDialog() {
        List<String> sources = new ArrayList<>();
        sources.add("Podcast");
        sources.add("Episode");
        sources.add("Position in episode");

        final Episode episode = getCurrentEpisode();
        // Returns before any dialog is built, so nothing appears when no episode is current.
        if (episode == null) {
            return;
        }

        if (episode.isDownloaded()) {
            sources.add("Open file");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Share")
                .setCancelable(true)
                .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                    }
                })
                .setItems(sources.toArray(new String[sources.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (which == 0) { // Share podcast
                            final EpisodeSharer sharer = new EpisodeSharer(getPodcast(), context);
                            sharer.createShareLink(notesService);
                        } else if (which == 1) { // Share episode
                            final EpisodeSharer sharer = new EpisodeSharer(getPodcast(), episode, context);
                            sharer.createShareLink(notesService);
                        } else if (which == 2) { // Share current position of episode
                            // Casts the host activity to PlayerActivity to read the playback
                            // position, so this choice works only when the fragment sits inside
                            // that activity.
                            final EpisodeSharer sharer = new EpisodeSharer(getPodcast(), episode, Double.valueOf(((PlayerActivity) getActivity()).getPlaybackPositionSeconds()), context);
                            sharer.createShareLink(notesService);
                        } else if (which == 3) { // Share file
                            EpisodeSharer sharer = new EpisodeSharer(getPodcast(), episode, context);
                            sharer.shareFile();
                        }
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finds the current episode's podcast by its podcast id. Returns null when nothing is playing
     * or the store has no match.
     */
    private Podcast2 getPodcast() {
        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return null;
        }

        return podcastManager.findPodcastByUuid(episode.getPodcastId());
    }

    private void toggleStar() {
        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return;
        }

        episodeManager.setStarred(episode, !episode.isStarred());

        // The toast and button read isStarred() after setStarred, so they show whatever state the
        // episode holds afterwards.
        Toast.makeText(getActivity(), episode.isStarred() ? "Starred Episode" : "Unstarred Episode", Toast.LENGTH_SHORT).show();

        updateStarButton(episode);
    }

    /**
     * Chooses the filled or outline icon and its tint from the episode's starred flag, so it must
     * be called after any change to that flag.
     */
    private void updateStarButton(Episode episode) {
        starButton.setImageResource(episode.isStarred() ? R.drawable.ic_star_white_24dp : R.drawable.ic_star_outline_white_24dp);
        starButton.setColorFilter(episode.isStarred() ? -12720 : secondaryTextColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Re-reads the current episode, refreshes every header view and then schedules the show notes.
     * It runs on each resume and on each playback-initialising event.
     */
    private void populateDetails() {
        final Episode episode = getCurrentEpisode();
        if (episode == null) {
            return;
        }

        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        if (podcast != null) {
            podcastTitle.setText(podcast.getTitle());
            episodeTitle.setText(episode.getTitleWithoutPrefix(podcast.getTitle()));

            int linkColor = themeHelper.getLinkColor(podcast, getActivity());
            // For an opaque colour, toHexString gives eight digits with the alpha first, so
            // dropping two leaves the RGB part. For example, 0xFF2196F3 gives "ff2196f3" and then
            // "#2196f3", which the notes HTML uses as its accent.
            String hexColor = Integer.toHexString(linkColor);
            accentColorHex = "#" + hexColor.substring(2, hexColor.length());
            website.setTextColor(linkColor);

            if (StringUtils.isNotBlank(podcast.getWebsiteUrl())) {
                website.setText(podcast.getWebsiteLabel());

                final Podcast2 finalPodcast = podcast;
                website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String url = finalPodcast.getWebsiteUrl();
                        if (!url.toLowerCase().startsWith("http")) {
                            url = "http://" + url;
                        }

                        intent.setData(Uri.parse(url));

                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            AppLog.logException(ex);
                        }
                    }
                });

                website.setVisibility(View.VISIBLE);
            } else {
                website.setVisibility(View.GONE);
            }
        } else {
            episodeTitle.setText(episode.getTitle());
        }

        updateStarButton(episode);
        // A missing published date blanks the field, so the date of a previously shown episode
        // does not stay on screen.
        if (episode.getPublishedDate() == null) {
            episodeDate.setText("");
        } else {
            episodeDate.setText(EpisodeMetadataFormatter.format(episode, getActivity()));
        }

        episodeTime.setText(FormatUtils.formatDurationWords(episode.getDuration().doubleValue(), false).toLowerCase());

        scheduleLoad(episode);

        new ArtworkLoader(settings, context).requestBuilder().load(podcast).into(podcastImage);
    }

    /**
     * Reads the episode from the player on every call instead of caching it, so every action
     * follows the episode that is playing now.
     */
    private Episode getCurrentEpisode() {
        return player.getCurrentEpisode();
    }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
   }

    @Override
    public void onResume() {
        super.onResume();

        // Registering on resume and unregistering on pause stops events from arriving while the
        // fragment is not resumed. Each resume creates a new receiver object, and the next onPause
        // removes it.
        registerReceiver();

        populateDetails();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver();
    }

    /**
     * Register playback state receiver.
     */
    protected void registerReceiver() {
        playbackReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handlePlaybackIntent(intent);
            }
        };

        broadcastManager.registerReceiver(playbackReceiver, EventType.PLAYBACK_INITIALISING);
    }

    /**
     * Unregister playback state receiver.
     */
    protected void unregisterReceiver() {
        broadcastManager.unregisterReceiver(playbackReceiver);
    }

    /**
     * Handle new playback intent.
     * @param intent new intent
     */
    protected void handlePlaybackIntent(Intent intent) {
        // The intent action is the name of an EventType constant. Enum valueOf throws
        // IllegalArgumentException for any action that names no constant.
        EventType action = EventType.valueOf(intent.getAction());
        // On this event, the header and notes are rebuilt from whatever episode the player now
        // reports.
        if (EventType.PLAYBACK_INITIALISING.equals(action)) {
            populateDetails();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadShowNotes(Episode episode, boolean forceReload) {
        // Builds the notes page from the episode's stored notes, using the onCreate theme colours
        // and the accent taken from the podcast's link colour. forceReload is false, so
        // displayShowNotes may skip an episode that is already shown.
        boolean isLightTheme = !settings.isDarkTheme();
        String html = episode.buildShowNotesHtml(primaryTextHex, accentColorHex, backgroundHex, isLightTheme, true, "0", false, context);
        displayShowNotes(episode, html, forceReload);
    }

    private void scheduleLoad(final Episode episode) {
        if (episode == null) {
            return;
        }

        // The Handler is bound to the looper of the thread that calls scheduleLoad, and the
        // runnable runs there 500 ms later. By then the fragment may have lost its activity, which
        // is why the guard comes first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || isDetached()) {
                    return;
                }

                // Null notes mean nothing has been fetched yet. An empty string, which
                // fetchShowNotes stores for blank results, counts as already fetched and is
                // rendered instead of being fetched again.
                if (episode.getShowNotes() == null) {
                    fetchShowNotes(episode);
                } else {
                    loadShowNotes(episode, false);
                }
            }
        }, 500);
    }

    private void fetchShowNotes(final Episode episode) {
        // The result arrives through the callback. The guard drops it if the fragment has lost its
        // activity or been detached in the meantime.
        notesService.fetchShowNotes(episode.getUuid(), getActivity(), true, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (episode == null || getActivity() == null || isDetached()) {
                    return;
                }

                episode.setShowNotes(result);

                // A blank or null result is stored as "" so that later loads take the render path
                // instead of fetching again. Nothing is rendered this time.
                if (StringUtils.isBlank(result)) {
                    episode.setShowNotes("");
                } else {
                    loadShowNotes(episode, false);
                }

                // Persists the notes through the episode store after the in-memory episode has
                // been updated.
                episodeManager.setShowNotes(episode, episode.getShowNotes());
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Skips the work only when the same episode's notes are in a WebView still attached to the
     * container and no reload is forced.
     */
    private void displayShowNotes(Episode episode, String html, boolean forceReload) {
        // only load notes if we haven't already
        if (notesWebView != null && notesWebView.getParent() == showNotesContent && !forceReload && episode.getUuid().equals(loadedEpisodeId)) {
            return;
        }

        // Takes earlier WebViews out of the container before a new one replaces them.
        for (int i=0; i < showNotesContent.getChildCount(); i++) {
            if (showNotesContent.getChildAt(i) instanceof  WebView) {
                showNotesContent.removeViewAt(i);
            }
        }

        // Creates a new WebView for each load, using the themed context and the list background
        // colour, so the view matches the theme before the page draws.
        notesWebView = new WebView(context);
        notesWebView.setBackgroundColor(backgroundColor);

        // Network loads stay allowed so that remote images in the notes can load.
        notesWebView.getSettings().setBlockNetworkLoads(false);
        notesWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        notesWebView.getSettings().setJavaScriptEnabled(false); // don't let any showNotes run code
        notesWebView.getSettings().setLoadsImagesAutomatically(true);

        notesWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean routerHandled = false;

                if (url != null) {
                    if (url.startsWith("http://localhost/#playerJumpTo=")) {
                        String[] hashParts = url.split("=");
                        String timeStamp = hashParts[1];
                        seekToTimestamp(timeStamp);

                        routerHandled = true;
                    } else if (UrlRouter.handleUrl(url, view.getContext())) {
                        routerHandled = true;
                    }
                }

                return routerHandled;
            }
        });

        // Index 0 places the WebView first among the container's children, so the other children
        // draw over it.
        showNotesContent.addView(notesWebView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The asset base URL lets relative references in the page resolve to files bundled in the
        // app's assets.
        notesWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

        // The uuid is recorded only after the page is handed to the WebView, so the skip check
        // above matches this episode next time.
        loadedEpisodeId = episode.getUuid();
    }

    @Override
    public void onShowControls() {
    }

    @Override
    public void onHideControls() {
        // Hiding the controls only logs this class's name, and showing them does nothing.
        TypeLogger.printClassName(this);
    }

    /**
     * Turns a colon-separated timestamp into milliseconds and seeks there. For example, "1:02:03"
     * is 3 + 2*60 + 1*3600 = 3723 seconds, sent as 3723000, and "45" is 45 seconds. Blank input is
     * ignored.
     */
    public void seekToTimestamp(String timeStamp) {
        if (!StringUtils.isBlank(timeStamp)) {

            double seekTimeSeconds = 0d;

            String[] parts = timeStamp.split(":");
            // seconds, minutes, hours, each part worth 60 times the next
            int multiplier = 1;
            try {
                for(int encodedBit=parts.length-1; encodedBit >= 0; encodedBit--){
                    int thisValue = Integer.parseInt(parts[encodedBit]) * multiplier;
                    seekTimeSeconds = seekTimeSeconds + thisValue;
                    multiplier *= 60;
                }

                // The toast comes after the whole loop, so a part that fails to parse skips both
                // the toast and the seek, and the NumberFormatException is only logged.
                Toast.makeText(context, "Skipping to " + timeStamp, Toast.LENGTH_SHORT).show();

                // Truncates the double seconds to whole milliseconds.
                player.seekTo((int) (seekTimeSeconds * 1000d));
            } catch (NumberFormatException e) {
                AppLog.logException(e);
            }

        }
    }
}
