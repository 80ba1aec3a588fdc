/*
 * Shows one podcast in a card panel, built from a subscribed Podcast2 in the PlaylistStore or from
 * a PodcastInfo, with its artwork, label colours, description and one latest or shared episode.
 * bind resets the state and resolves the subscription by looking up the info uuid, then each
 * handler type uuid, then the podcast uuid. It then renders the card and starts a background
 * episode load when the podcast holds no episodes. The floating button subscribes, or opens the
 * episode list once subscribed. After a subscribe it animates, and the subscribing and
 * listenerAttached flags let the delayed onSubscribed call and PODCAST_CHANGED events settle the
 * final icon exactly once. onClosed cancels any load and clears the state for the next bind.
 */
package com.obrorix.player.radio.fm.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PagedResult;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StartingEpisode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Podcast;
import com.obrorix.player.radio.fm.server.PodcastInfo;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.server.Type;
import com.obrorix.player.radio.fm.ui.colors.ArtworkColors;
import com.obrorix.player.radio.fm.ui.colors.ColorManager;
import com.obrorix.player.radio.fm.ui.helper.ArtworkLoader;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.util2.Callback;
import au.com.cytera.util2.FormatUtils;
import au.com.cytera.util2.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/* This view holds a Podcast and allows subscribing and opening the podcast. */
public class PodcastView extends BaseCustomView implements View.OnClickListener {
    /**
     * Static formatter shared by every instance; the pattern gives an unpadded day, the full month
     * name and a four-digit year in the default locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");

    /**
     * Set by loadPodcast: true only when the last looked-up uuid maps to a store podcast that is
     * not unsubscribed; it decides the button state and whether the artwork opens the episode
     * list.
     */
    private boolean subscribed = false;
    /**
     * True from animateSubscribe until the FAB is hidden in listenForSubscribeEnd. While true,
     * updateSubscribeButton leaves the button alone.
     */
    private boolean subscribing = false;
    /**
     * Makes listenForSubscribeEnd run its hide/show sequence once, even when both onSubscribed and
     * a PODCAST_CHANGED event reach it; it is reset after the button is shown again.
     */
    private boolean listenerAttached = false;
    private boolean featured;
    /**
     * Current label colour, also used as the button tint while in the open state; only
     * setLabelColour replaces it.
     */
    private int tintColour;

    /**
     * Replaced by loadPodcast with the store copy when a lookup finds a subscription, and in
     * showResults by a podcast fetched from the server.
     */
    private Podcast2 podcast;
    private PodcastInfo podcastInfo;
    /**
     * Optional; when present, its types supply extra uuids to check for a subscription and a
     * chooser to pick what to subscribe to.
     */
    private Podcast subscribeHandler;
    private StartingEpisode sharedEpisodeInfo;
    private Episode latestEpisode;

    private View cardPanel;
    private View header;
    private ImageView artwork;
    private TextView titleView;
    private TextView authorView;
    private FloatingActionButton subscribeButton;
    private View scrollingView;
    private View latestEpisodeSection;

    private View latestEpisodePanel;
    private ProgressBar loadingProgress;
    private TextView latestEpisodeLabel;
    private TextView descriptionLabel;
    private TextView podcastDescription;
    private TextView latestEpisodeDate;
    private TextView descriptionView;
    private View dismissView;
    /**
     * Kept so onClosed can cancel a load still running when the panel closes.
     */
    private AsyncTask<String, Integer, List<Episode>> loadTask;
    private View descriptionSection;
    private View overlayTouchView;
    private View fakeTopBar;
    private View artworkButton;

    private AnimatedVectorDrawable subscribeAnimation;

    /**
     * Package-private so the app component's inject call in the constructor can fill them;
     * onFinishInflate already uses colourCache, so injection must come first.
     */
    PodcastServer podcastServer;
    EpisodeStore episodeManager;
    PlaylistStore podcastManager;
    Settings2 settings;
    ColorManager colourCache;

    public PodcastView(Context context) {
        this(context, null);
    }

    public PodcastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PodcastView(Context context, AttributeSet attrs, int defStyle) {
        // Injection runs right after super and needs the application context to be a
        // PocketcastsApplication, otherwise the cast throws ClassCastException.
        super(context, attrs, defStyle);

        ((PocketcastsApplication) context.getApplicationContext()).getAppComponent().inject(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inherited initDimensions runs before the view lookups and setupListeners runs after
        // them, once every view field is assigned.
        super.initDimensions();

        cardPanel = findViewById(R.id.podcast_panel);
        header = findViewById(R.id.podcast_header);

        artwork = (ImageView) findViewById(R.id.podcast_image);
        artworkButton = findViewById(R.id.podcast_image_button);
        // Clicking the artwork opens the episode list; updateViews enables this only while
        // subscribed.
        artworkButton.setOnClickListener(this::openEpisodes);
        artwork.setImageResource(R.drawable.defaultartwork);
        titleView = (TextView) findViewById(R.id.podcast_title);
        authorView = (TextView) findViewById(R.id.author);
        subscribeButton = (FloatingActionButton) findViewById(R.id.button_subscribe);
        scrollingView = findViewById(R.id.content_scroll);
        latestEpisodeSection = findViewById(R.id.latest_episode_section);

        latestEpisodeLabel = (TextView) findViewById(R.id.latest_episode_label);
        latestEpisodePanel = findViewById(R.id.latest_episode_panel);
        descriptionLabel = (TextView) findViewById(R.id.description_label);
        descriptionSection = findViewById(R.id.description_section);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_latest_episode);
        // Tints the spinner with the theme's disabled-text colour using SRC_IN, which keeps the
        // drawable's shape and replaces its colour.
        final int dataLoadingColour = UiUtils.getThemeColor(R.attr.textDisabledColor, getContext());
        loadingProgress.getIndeterminateDrawable().setColorFilter(dataLoadingColour, PorterDuff.Mode.SRC_IN);

        podcastDescription = (TextView) findViewById(R.id.podcast_description);

        latestEpisodeDate = (TextView) findViewById(R.id.latest_episode_date);

        descriptionView = (TextView) findViewById(R.id.description);

        dismissView = findViewById(R.id.dismiss_view);
        overlayTouchView = findViewById(R.id.top_touch_view);
        fakeTopBar = findViewById(R.id.status_bar_fake_view);
        // The fake bar takes the status bar height, and getFloatingButtonOffsetFromTop adds this
        // height back.
        fakeTopBar.getLayoutParams().height = UiUtils.getStatusBarHeight(getContext());

        subscribeButton.setOnClickListener(this);

        // Starts from the primary colour; updateColours may replace it once a podcast is bound.
        tintColour = colourCache.getPrimaryColor(getContext());
        setLabelColour(this.tintColour);
        // The card fills the window height; onSizeChanged repeats this whenever the size changes.
        getLayoutParams().height = getWindowHeight();
        super.setupListeners();
    }

    /**
     * Starts the episode activity for the bound podcast's uuid, so podcast must be non-null here,
     * and dismisses this panel one second later through onEpisodesOpened.
     */
    void openEpisodes(View view) {
        PodcastEpisodesActivity.start(podcast.getUuid(), getContext());
        postDelayed(this::onEpisodesOpened, 1000L);
    }

    void onEpisodesOpened() {
        dismiss();
    }

    /**
     * Runs from the post in bind and passes true to the inherited animateVisibility.
     */
    void onSettled() {
        animateVisibility(true);
    }

    // setup the view with the specified podcast
    public void bind(Podcast2 podcast, PodcastInfo podcastInfo, Podcast handler, StartingEpisode episodeInfo, Callback completion) {
        super.setOnComplete(completion);

        this.podcast = podcast;
        this.podcastInfo = podcastInfo;
        subscribeHandler = handler;
        sharedEpisodeInfo = episodeInfo;
        // All three flags are reset so that no state from a previous podcast carries into this
        // bind.
        subscribing = false;
        subscribed = false;
        listenerAttached = false;

        // label is what onEvent matches IMAGE_COLOURS_UPDATED against: the podcast uuid first,
        // else the info uuid, and a subscribed handler type's uuid overrides both below.
        label = podcast == null ? null : podcast.getUuid();
        if (label == null) {
            label = podcastInfo != null ? podcastInfo.getUuid() : null;
        }

        // Each loadPodcast call overwrites subscribed, so the last lookup decides it; a match also
        // swaps podcast for the store copy.
        if (podcastInfo != null) {
            loadPodcast(podcastInfo.getUuid());
        }

        // may have a copy of the podcast, see if they're subscribed to that UUID
        if (!subscribed && handler != null) {
            // Tried only when the info uuid was not subscribed, and the loop stops at the first
            // subscribed type. Example: types A and B with only B subscribed give subscribed true
            // and label B.
            for (Type type : handler.getTypes()) {
                loadPodcast(type.getUuid());

                if (subscribed) {
                    label = type.getUuid();
                    break;
                }
            }
        }

        // podcast may already be the store copy from a lookup above; looking it up again
        // recomputes subscribed for its uuid.
        if (podcast != null) {
            loadPodcast(podcast.getUuid());
        }

        // A full refresh, including colours and artwork, happens before the panel is shown.
        updateViews(true);

        // show the panel shortly after binding
        cardPanel.postDelayed(this::onSettled, 100L);

        // Runs after updateViews. A podcast that already holds episodes shows one at once;
        // otherwise the background load fills the section in later.
        loadLatestEpisode();
    }

    // updates the views with the current podcast, whether that is the real Podcast or it's a basic Podcast object
    private void updateViews(boolean updateColours) {
        // Prefers the Podcast2 over the PodcastInfo; with neither bound, nothing on screen
        // changes.
        String uuid = null;
        String title = null;
        String author = null;
        String description = null;
        if (podcast != null) {
            uuid = podcast.getUuid();
            title = podcast.getTitle();
            author = podcast.getAuthor();
            description = podcast.getDescription();
        } else if (podcastInfo != null) {
            uuid = podcastInfo.getUuid();
            title = podcastInfo.getTitle();
            author = podcastInfo.getAuthor();
            description = podcastInfo.getDescription();
        } else {
            return;
        }

        titleView.setText(title == null ? "" : title);
        authorView.setText(author == null ? "" : author);

        // if there is author content, set it to read out
        String contentDescription = title == null ? "" : title;
        // Example: title T and author A read out as "T by A"; a null title with author A reads
        // "A"; a null author leaves just the title.
        if (author != null) {
            if (StringUtils.isNotBlank(contentDescription)) {
                contentDescription += " by ";
            }

            contentDescription += author;
        }

        header.setContentDescription(contentDescription);

        podcastDescription.setText(description == null ? "" : description);
        descriptionSection.setContentDescription(description == null ? "No podcast description available." : "Podcast description. " + description);

        updateSubscribeButton(uuid);

        // if the podcast isn't subscribed, there's no page to open
        artworkButton.setEnabled(subscribed);
        artworkButton.setImportantForAccessibility(subscribed ? IMPORTANT_FOR_ACCESSIBILITY_YES : IMPORTANT_FOR_ACCESSIBILITY_NO);
        artworkButton.setContentDescription((title == null ? "" : title) + ". Open podcast.");
        // Callers passing false (the background load and the add-failure event) keep the current
        // colours and artwork and skip reloading the image.
        if (updateColours) {
            updateColours(uuid);

            if (podcast != null) {
                new ArtworkLoader(settings, getContext()).withCache().withPlaceholder().load(podcast).into(artwork);
            } else if (podcastInfo != null) {
                new ArtworkLoader(settings, getContext()).withCache().withPlaceholder().load(podcastInfo).into(artwork);
            }
        }

        // Every path that gets past the early return ends here, so the episode section always
        // matches the current latestEpisode.
        updateEpisodeInfo();
    }

    /**
     * Picks one of three states in this order. A subscribe pending in SubscribeToPodcastTask for
     * this uuid shows a disabled subscribed icon; otherwise subscribed shows an enabled open icon
     * in the label tint; otherwise it shows an enabled subscribe icon. The pending and subscribe
     * states share one fixed colour.
     */
    private void updateSubscribeButton(String podcastUuid) {
        // While the subscribe animation plays, the button is left as it is; listenForSubscribeEnd
        // clears the flag and calls back in.
        if (subscribing) {
            return;
        }

        if (SubscribeToPodcastTask.getPendingUuids().contains(podcastUuid)) {
            AppLog.logInfo("PodcastView: updateSubscribeButton() subscribing...");
            subscribeButton.setImageResource(R.drawable.button_subscribed);
            subscribeButton.setContentDescription("Subscribing to podcast");
            subscribeButton.setBackgroundTintList(ColorStateList.valueOf(0xFF8BC34A));
            subscribeButton.setEnabled(false);
        } else if (subscribed) {
            AppLog.logInfo("PodcastView: updateSubscribeButton() subscribed");
            subscribeButton.setImageResource(R.drawable.open_podcast);
            subscribeButton.setBackgroundTintList(ColorStateList.valueOf(tintColour));
            subscribeButton.setContentDescription("Open podcast");
            subscribeButton.setEnabled(true);
        } else {
            AppLog.logInfo("PodcastView: updateSubscribeButton() subscribe");
            subscribeButton.setImageResource(R.drawable.button_subscribe);
            subscribeButton.setBackgroundTintList(ColorStateList.valueOf(0xFF8BC34A));
            subscribeButton.setContentDescription("Subscribe to podcast");
            subscribeButton.setEnabled(true);
        }
    }

    /**
     * Sets subscribing, then shows the subscribe-to-subscribed animation on API 21 and later, or a
     * static subscribed icon on earlier versions. onSubscribed checks the outcome one second
     * later.
     */
    private void animateSubscribe(final String uuid) {
        subscribing = true;
        if (Build.VERSION.SDK_INT >= 21) {
            subscribeAnimation = (AnimatedVectorDrawable) getContext().getDrawable(R.drawable.subscribe_to_subscribed);
            // The wrapped drawable goes on the button, while the unwrapped reference is the one
            // started and kept in subscribeAnimation.
            final Drawable animation = DrawableCompat.wrap(subscribeAnimation);
            subscribeButton.setImageDrawable(animation);
            subscribeAnimation.start();

        } else {
            subscribeButton.setImageResource(R.drawable.button_subscribed);
        }

        postDelayed(() -> onSubscribed(uuid), 1000);
    }

    // when the user subscribes to a new podcast we show an animation, so we have to wait until that is over to set the subscribe button to its final state
    void onSubscribed(final String uuid) {
        // Continues only if the animation is still marked running and a PODCAST_CHANGED event has
        // already set subscribed; otherwise that event, or PODCAST_ADD_FAILED, finishes the
        // sequence.
        if (!subscribing || !subscribed) {
            return;
        }

        listenForSubscribeEnd(uuid);
    }

    // wait for the FAB to finish animating before we update the image
    private void listenForSubscribeEnd(final String uuid) {
        if (listenerAttached) {
            return;
        }

        listenerAttached = true;

        // The icon is swapped while the button is hidden, so the change is not seen mid-animation.
        // The flag is cleared only after show completes, so a second call during the sequence
        // returns early.
        subscribeButton.hide(new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onHidden(FloatingActionButton fab) {
                subscribing = false;
                updateSubscribeButton(uuid);

                subscribeButton.show(new FloatingActionButton.OnVisibilityChangedListener() {
                    @Override
                    public void onShown(FloatingActionButton fab) {
                        listenerAttached = false;
                    }
                });
            }
        });
    }

    // change the label colours on the card
    private void setLabelColour(int labelColour) {
        tintColour = labelColour;

        if (descriptionLabel != null) {
            descriptionLabel.setTextColor(labelColour);
        }

        if (latestEpisodeLabel != null) {
            latestEpisodeLabel.setTextColor(labelColour);
        }

        // Tints the button only in the open state; the pending and subscribe states keep their
        // fixed colour.
        if (subscribeButton != null && subscribed && !subscribing) {
            subscribeButton.setBackgroundTintList(ColorStateList.valueOf(labelColour));
        }
    }

    // assign and update the card colours
    private void updateColours(final String uuid) {
        // use the colours stored on the podcast when it has them
        if (podcast != null && podcast.getColourVersion() != 0) {
            // A non-zero colour version means the podcast carries its own dark and light colours,
            // and the theme picks one.
            int labelColour = settings.isDarkTheme() ? podcast.getDarkColour() : podcast.getLightColour();
            setLabelColour(labelColour);
        } else { // otherwise get the colours from the artwork
            // Falls back to colours cached for the uuid. With none cached, the colour stays as it
            // is until an IMAGE_COLOURS_UPDATED event matching label arrives.
            ArtworkColors cachedColours = colourCache.getArtworkColors(uuid);
            if (cachedColours != null) {
                int labelColour = settings.isDarkTheme() ? cachedColours.tintForDarkBg : cachedColours.tintForLightBg;
                setLabelColour(labelColour);
            }
        }
    }

    private void updateEpisodeInfo() {
        String labelText = "Latest episode";
        if (sharedEpisodeInfo != null && sharedEpisodeInfo.hasSharedEpisode()) {
            labelText = "Shared episode";

            // A positive start time appends a clock position; for example, a start of 90 adds "
            // from " plus formatClock(90.0). Zero or null adds nothing.
            if (sharedEpisodeInfo.getStartTime() != null && sharedEpisodeInfo.getStartTime().intValue() > 0) {
                labelText += " from " + FormatUtils.formatClock((double) sharedEpisodeInfo.getStartTime().intValue());
            }
        }

        latestEpisodeLabel.setText(labelText);

        String episodeDescription;
        // With no episode, descriptionView and the date keep their earlier text; onClosed
        // clears them.
        if (latestEpisode == null) {
            episodeDescription = "No episode found.";
        } else {
            // Passes the podcast title, or null when only a PodcastInfo is bound.
            String episodeTitle = latestEpisode.getTitleWithoutPrefix(podcast == null ? null : podcast.getTitle());
            descriptionView.setText(episodeTitle);

            episodeDescription = episodeTitle + " ";

            if (latestEpisode.getPublishedDate() == null) {
                latestEpisodeDate.setText("");
            } else {
                // timeAgo may be null, in which case the text is "Released " followed only by the
                // formatted date.
                String timeAgo = TimeUtils.timeAgo(latestEpisode.getPublishedDate().getTime(), false, null);
                final String dateText = "Released " + (timeAgo == null ? "" : (timeAgo + ", ")) + dateFormat.format(latestEpisode.getPublishedDate());
                latestEpisodeDate.setText(dateText);

                episodeDescription += dateText;
            }
        }

        // Example read-out: "Latest episode No episode found." when there is no episode; otherwise
        // the label, the episode title, a space and any release text.
        latestEpisodeSection.setContentDescription(labelText + " " + episodeDescription);
    }

    // load the latest episode for this podcast so we can show the first one
    private void loadLatestEpisode() {
        // Episodes already on the podcast, such as the single latest one loadPodcast adds, are
        // shown at once; otherwise a background task fetches them.
        if (podcast != null && podcast.getEpisodes() != null && !podcast.getEpisodes().isEmpty()) {
            // the episodes list has already been loaded
            loadingProgress.setVisibility(View.INVISIBLE);
            latestEpisodePanel.setVisibility(View.VISIBLE);
            latestEpisode = null;

            // A shared episode is looked up by uuid among the held episodes; when it is not found,
            // index 0 is used.
            if (sharedEpisodeInfo != null && sharedEpisodeInfo.getEpisode() != null && sharedEpisodeInfo.getEpisode().getUuid() != null) {
                latestEpisode = findEpisode(sharedEpisodeInfo.getEpisode().getUuid(), podcast.getEpisodes());
            }

            // if we didn't find the shared episode, show the latest one
            if (latestEpisode == null) {
                latestEpisode = (Episode) podcast.getEpisodes().get(0);
            }

            updateEpisodeInfo();
        } else { // episodes haven't been loaded yet
            // Context, info and podcast are captured now, so the task works on what was bound at
            // this moment even if bind runs again meanwhile.
            final Context context = getContext();
            final PodcastInfo info = podcastInfo;
            final Podcast2 bound = podcast;
            loadingProgress.setVisibility(View.VISIBLE);

            loadTask = new AsyncTask<String, Integer, List<Episode>>() {
                private Podcast2 loadedPodcast;

                @Override
                protected List<Episode> doInBackground(String... query) {
                    List<Episode> episodes = new ArrayList<Episode>();

                    if (context == null) {
                        return episodes;
                    }

                    // An info takes precedence: the podcast is fetched by its URL and kept as
                    // loadedPodcast, along with its episodes.
                    if (info != null) { // load the episodes from the server
                        podcastServer.findPodcast(info.getUrl(), info.hasNoUrl(), false, context, new ResultCallback<Podcast2>() {
                            @Override
                            public void onSuccess(Podcast2 result) {
                                // Results that arrive after cancellation are dropped, so a closed
                                // panel gets nothing added.
                                if (isCancelled()) {
                                    return;
                                }

                                loadedPodcast = result;
                                episodes.addAll(result.getEpisodes());
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMessage) {
                                if (isCancelled()) {
                                    return;
                                }

                                AppLog.logError("Failed to load podcast episodes. " + errorMessage);
                            }
                        });
                    } else if (bound != null && !StringUtils.isBlank(bound.getUuid())) { // load the episodes from the server
                        // Without an info, episodes are requested by the bound podcast's uuid; an
                        // exception from the call is logged and the list gathered so far is
                        // returned.
                        try {
                            podcastServer.loadEpisodes(bound.getUuid(), 1, 1, false, context, new ResultCallback<PagedResult<Episode>>() {
                                @Override
                                public void onSuccess(PagedResult<Episode> result) {
                                    if (isCancelled()) {
                                        return;
                                    }

                                    episodes.addAll(result.getItems());
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage) {
                                    if (isCancelled()) {
                                        return;
                                    }

                                    AppLog.logError("Failed to load podcast episodes. " + errorMessage);
                                }
                            });
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                    return episodes;
                }

                @Override
                protected void onPostExecute(List<Episode> episodes) {
                    showResults(episodes);
                }

                protected void showResults(List<Episode> episodes) {
                    loadingProgress.setVisibility(View.INVISIBLE);
                    latestEpisodePanel.setVisibility(View.VISIBLE);

                    if (isCancelled()) {
                        return;
                    }

                    // The loaded podcast replaces the field only if the field still holds the
                    // object captured at start, so a newer bind is not overwritten.
                    if (loadedPodcast != null && podcast == bound) {
                        podcast = loadedPodcast;
                    }

                    // An episode chosen earlier is kept; otherwise the first loaded one is shown.
                    if (!episodes.isEmpty() && latestEpisode == null) {
                        latestEpisode = episodes.get(0);
                    }

                    // Passing false keeps the colours and artwork set during bind.
                    updateViews(false);
                }
            };

            // Runs on the shared thread pool; onPostExecute then calls showResults on the main
            // thread.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Linear scan that returns the first episode whose uuid equals the given one, or null when
     * none matches or the list is empty.
     */
    private Episode findEpisode(String uuid, List<Episode> episodes) {
        for (Episode episode : episodes) {
            if (episode.getUuid().equals(uuid)) {
                return episode;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_subscribe) {
            // the subscribe button changes as to open the podcast episode view
            if (subscribed) {
                openPodcastEpisodes();
            } else {
                // When not subscribed, a handler lets the user pick a type and that type's uuid is
                // subscribed; without a handler the bound podcast is used, and with neither the
                // click does nothing.
                if (subscribeHandler != null) {
                    subscribeHandler.showTypeChooser(getContext(), new Podcast.ItemCallback() {
                        @Override
                        public void onChosen(com.obrorix.player.radio.fm.server.Episode item, String description) {
                            subscribeTo(item.getUuid(), item.getTitle());
                        }
                    });
                } else if (podcast != null) {
                    subscribeTo(podcast.getUuid(), podcast.getTitle());
                }
            }
        }
    }

    /** True when one of the subscribe handler's types has the uuid. */
    private boolean matchesHandlerType(String uuid) {
        if (subscribeHandler != null) {
            for (Type type : subscribeHandler.getTypes()) {
                if (type.getUuid().equals(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void subscribeTo(String uuid, String title) {
        // Queues the subscribe through SubscribeToPodcastTask, whose pending uuids
        // updateSubscribeButton checks, then starts the button animation.
        SubscribeToPodcastTask.subscribe(uuid, getContext());
        animateSubscribe(uuid);
    }

    private void openPodcastEpisodes() {
        // Reached only when subscribed, and subscribed is set true only together with a non-null
        // podcast.
        PodcastEpisodesActivity.startForEpisode(podcast.getUuid(), null, null, null, getContext());
    }

    private void loadPodcast(String podcastUuid) {
        // A uuid that is missing from the store, or marked unsubscribed, clears subscribed and
        // leaves podcast unchanged.
        Podcast2 subscribedPodcast = podcastManager.findPodcastByUuid(podcastUuid);

        if (subscribedPodcast == null || subscribedPodcast.isUnsubscribed()) {
            subscribed = false;
            return;
        }

        subscribed = true;
        podcast = subscribedPodcast;

        // When the podcast names a latest episode, its episode list is reduced to that one episode
        // from the EpisodeStore, or left empty if the store lacks it. loadLatestEpisode then shows
        // it without a network load.
        if (podcast.getLatestEpisodeUuid() != null) {
            if (podcast.getEpisodes() != null) {
                // clear the rest of the episodes
                podcast.getEpisodes().clear();
            }

            // load the latest episode
            Episode latestEpisode = episodeManager.getEpisode(podcast.getLatestEpisodeUuid());
            if (latestEpisode != null) {
                podcast.addEpisode(latestEpisode);
            }
        }
    }

    @Override
    protected void onOpened() {
    }

    @Override
    protected void onClosed() {
        // Cancels with interruption; the task's callbacks and showResults check isCancelled.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        podcast = null;
        podcastInfo = null;
        subscribed = false;
        latestEpisode = null;
        // The label colour goes back to the primary colour so the next bind starts from it.
        setLabelColour(colourCache.getPrimaryColor(getContext()));

        if (artwork != null) {
            artwork.setImageResource(R.drawable.defaultartwork);
        }

        if (subscribeButton != null) {
            // Stays disabled until updateSubscribeButton runs again on the next bind.
            subscribeButton.setEnabled(false);
        }

        if (latestEpisodeDate != null) {
            latestEpisodeDate.setText("");
        }

        if (descriptionView != null) {
            descriptionView.setText("");
        }

        if (latestEpisodePanel != null) {
            latestEpisodePanel.setVisibility(View.INVISIBLE);
        }

        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.INVISIBLE);
        }
    }

    public void onEvent(EventType event, Intent intent) {
        // Events are ignored while the panel is hidden; the next bind rebuilds the state.
        if (!isPanelVisible()) {
            return;
        }

        if (EventType.PODCAST_CHANGED.equals(event)) {
            boolean podcastMatches = false;
            // Both PODCAST_CHANGED and PODCAST_ADD_FAILED carry the podcast uuid in the DATA
            // string extra; a podcast match is checked only when a podcast is bound.
            String podcastUuid = intent.getStringExtra("DATA");
            final String uuid = podcastUuid;

            if (podcast != null) {
                // match on any of the uuids in the search as well
                podcastMatches = podcast.getUuid().equals(podcastUuid) || matchesHandlerType(podcastUuid);
            }

            // A newly subscribed match hands off to the hide/show sequence, which sets the open
            // state once; any other change, matched or not, redraws with colours.
            if (podcastMatches) {
                boolean wasSubscribed = subscribed;
                loadPodcast(podcastUuid);

                if (!wasSubscribed && subscribed) {
                    listenForSubscribeEnd(uuid);
                } else {
                    updateViews(true);
                }
            } else {
                updateViews(true);
            }
        } else if (EventType.PODCAST_ADD_FAILED.equals(event)) {
            String podcastUuid = intent.getStringExtra("DATA");

            // Matches the bound podcast or any handler type, so a failed subscribe started from
            // the type chooser also resets the button.
            if ((podcast != null && podcast.getUuid().equals(podcastUuid)) || matchesHandlerType(podcastUuid)) {
                // Clearing both flags lets updateSubscribeButton return to the subscribe state.
                subscribing = false;
                subscribed = false;
                updateViews(false);
            }
        } else if (EventType.IMAGE_COLOURS_UPDATED.equals(event)) {
            // The payload is a serialized ArtworkColors whose uuid is compared against label, the
            // uuid chosen in bind.
            if (intent.getExtras() == null) {
                return;
            }

            ArtworkColors colours = (ArtworkColors) intent.getSerializableExtra("DATA");
            boolean uuidMatch = colours != null && colours.podcastUuid.equals(label);
            if (uuidMatch) {
                int labelColour = settings.isDarkTheme() ? colours.tintForDarkBg : colours.tintForLightBg;
                setLabelColour(labelColour);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Height is reset to the window height, and the layout request is posted so it runs after
        // the current layout pass.
        getLayoutParams().height = getWindowHeight();
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    protected View getCardPanel() {
        return cardPanel;
    }

    @Override
    protected View getOverlayTouchView() {
        return overlayTouchView;
    }

    @Override
    protected View getScrollingView() {
        return scrollingView;
    }

    @Override
    protected View getFloatingButton() {
        return subscribeButton;
    }

    @Override
    protected float getFloatingButtonOffsetFromTop() {
        float fakeBarHeight = fakeTopBar.getLayoutParams().height;
        // Puts the button's centre on the header's bottom edge, shifted down by the fake bar.
        // Example: header 274, button 112 and bar 48 give 274 - 56 + 48 = 266.
        return getHeaderHeight() - (getFloatingButton().getHeight() / 2) + fakeBarHeight;
    }

    @Override
    protected View getDismissView() {
        return dismissView;
    }

    @Override
    protected View getFakeTopBar() {
        return fakeTopBar;
    }

    @Override
    protected View getHeader() {
        return header;
    }

    @Override
    protected int getHeaderHeight() {
        // Converts 137 density-independent units to pixels, truncated toward zero; at density 2.0
        // that is 274.
        return (int) (137 * getDensity());
    }

    public void setFeaturedPodcast(boolean featured) {
        this.featured = featured;
    }
}
