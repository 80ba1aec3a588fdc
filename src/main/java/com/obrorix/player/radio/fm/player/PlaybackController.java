/*
 * Plays podcast episodes from the Up Next queue through one Player at a time. The player is a cast
 * player while the cast controller reports a connection and a local player otherwise, and it is
 * swapped whenever the episode or the connection calls for it. Commands, event-bus intents,
 * audio-focus changes and player callbacks all funnel into loadEpisode, startPlayback and
 * stopPlayback, which share the player, playbackState, chapters, audio effects and three timers.
 * The timers tick on their own threads and hand each tick to a Handler, so progress saving, buffer
 * checks and hibernation run on the looper thread that built the controller. setNotifier,
 * setAudioFocus and setPlayerEngine must run before playback starts, because startPlayback,
 * hibernate and the focus callbacks use those collaborators without null checks.
 */
package com.obrorix.player.radio.fm.player;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.chromecast.CastController;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.ChapterList;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.Segment;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.PlayerWidgetUpdater;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.manager.WakeLockHolder;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackControls;
import com.obrorix.player.radio.fm.ui.helper.NotificationHelper;
import com.obrorix.player.radio.fm.util.logging.Analytics;
import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventIntent;
import au.com.cytera.events.EventType;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util2.NetworkUtils;
import crash.reporting.CrashReporter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the playback state and drives the player, the Up Next queue, the notification and the timers.
 */
public class PlaybackController implements NoisyAudioHandler.NoisyListener, AudioFocusManager.AudioFocusListener, PlayerListener {
    /**
     * Receives the playback notification. It is handed to notificationHelper on every update or
     * dismissal, and hibernate calls clearNotification on it directly.
     */
    public interface PlaybackNotifier {
        void showNotification(int id, Notification notification);
        void clearNotification();
        void leaveForeground(boolean removeNotification);
    }

    /**
     * Period in milliseconds of the progress and buffer timers. It is also the amount added to
     * listened time for each progress tick.
     */
    private static final int TIMER_INTERVAL = 1000;
    // while playing, the current time is saved every 10 timer intervals
    private static final int SAVE_STATUS_AFTER_TICKS = 10;

    // Dependencies
    private Settings2 settings;
    /**
     * Used to look up the Podcast2 of the current episode by UUID and to store per-podcast audio
     * effects. A null lookup makes loadEpisode and onPlaying return early.
     */
    private PlaylistStore podcastManager;
    /**
     * Writes episode state, played-up-to times, durations and play errors, and deletes downloads
     * after play.
     */
    private EpisodeStore episodeManager;
    /**
     * Accumulates listened, skipped and intro-skipped milliseconds. saveStats is called whenever
     * progress is saved.
     */
    private ListeningStats telemetry;
    /**
     * Source of new players. createPlayer asks it for a cast player or a local player.
     */
    private PlayerFactory playerFactory;
    /**
     * isConnected decides which kind of player is needed. It can be replaced later through
     * setCastManager.
     */
    private CastController castManager;
    private EventBus eventBus;
    /**
     * Told that playback is playing each time startPlayback runs.
     */
    private PlaybackControls serviceController;
    /**
     * Widget and media-session updater. It receives the play state and podcast on every load, play
     * and pause, and is reset when the queue runs out.
     */
    private PlayerWidgetUpdater mediaSession;
    private NotificationHelper notificationHelper;
    private PocketcastsApplication application;
    private FileStorage playbackStore;
    /**
     * Passed to every newly created player as its lock manager.
     */
    private WakeLockHolder playerSettings;
    /**
     * Used at the end of an episode to find the playlist the episode came from and to update that
     * playlist when it removes played episodes.
     */
    private PodcastStore autoDownloader;

    // Collaborators
    private PlaybackNotifier notifier;
    /**
     * Set through setAudioFocus. Focus is requested in startPlayback and abandoned in
     * stopPlayback.
     */
    private AudioFocusManager audioFocus;
    /**
     * Set through setPlayerEngine. Started with this controller as listener in startPlayback and
     * stopped in stopPlayback.
     */
    private NoisyAudioHandler playerEngine;

    // Playback state
    private UpNextQueue playQueue;
    /**
     * Holds one of the three STATE_ values. onPlaying and startPlayback set PLAYING, onPaused sets
     * PAUSED and stopPlayback sets STOPPED, while pause() leaves it alone. isPlaying compares
     * against PLAYING only.
     */
    private int playbackState;
    private final int STATE_STOPPED = 0;
    private final int STATE_PAUSED = 1;
    private final int STATE_PLAYING = 2;
    /**
     * Set when a focus loss pauses playback, so the next focus gain may resume it. It is cleared
     * on every focus gain and by the noisy-audio pause.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set from outside through setSleepTimerFired. onBuffered reads it to stop after the current
     * episode. loadEpisode clears it unless the same episode stays in the same player.
     */
    private boolean sleepTimerFired;
    /**
     * Last buffered position sent on the bus. startBufferTimer resets it to -1, so the first tick
     * after a start sends an event for any non-negative value.
     */
    private int lastBufferedMs;
    /**
     * True only while createPlayer swaps players. onBuffered returns at once while it is set, so a
     * callback arriving during the swap does not finish the episode.
     */
    private boolean creatingPlayer = false;

    // Player
    private Player player;
    private AudioEffectSettings audioEffects;
    /**
     * Chapter list delivered through onMediaError. loadEpisode drops it when a different episode
     * loads. The chapter skip methods do nothing while it is null.
     */
    private ChapterList chapters;

    // Timers
    private Timer progressTimer;
    private Timer bufferTimer;
    private Timer hibernateTimer;
    /**
     * Counts non-buffering progress ticks since the last save. saveProgress resets it to 0.
     */
    private int tickCount = 0;
    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that built the controller.
     */
    private Handler mainHandler;

    /**
     * The no-argument Handler binds to the constructing thread's looper. The Timer thread sends
     * message 1 here each second, so onProgressTick runs on that looper thread and not on the
     * Timer thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Listened time grows by a full interval for every delivered tick, before
            // onProgressTick checks the episode or position.
            telemetry.addListenedMillis(TIMER_INTERVAL);
            onProgressTick();
        }
    };

    /**
     * Moves buffer timer ticks onto the constructing thread's looper, where onBufferTick runs.
     */
    private Handler bufferHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onBufferTick();
        }
    };

    /**
     * Receives the single message from the hibernate timer and runs hibernate on the looper
     * thread.
     */
    private Handler hibernateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppLog.logInfo("Hibernating playback.");
            hibernate();
        }
    };

    /**
     * Stores the dependencies only. The notifier, audio focus and player engine arrive later
     * through setters, and no player exists until loadEpisode creates one.
     */
    public PlaybackController(Settings2 settings, PlaylistStore podcastManager, EpisodeStore episodeManager, ListeningStats telemetry,
                              PlayerFactory playerFactory, CastController castManager, EventBus eventBus,
                              PlaybackControls serviceController, PocketcastsApplication application,
                              PlayerWidgetUpdater mediaSession, NotificationHelper notificationHelper,
                              FileStorage playbackStore, UpNextQueue playQueue, WakeLockHolder playerSettings,
                              PodcastStore autoDownloader) {
        this.settings = settings;
        this.podcastManager = podcastManager;
        this.episodeManager = episodeManager;
        this.telemetry = telemetry;
        this.playerFactory = playerFactory;
        this.castManager = castManager;
        this.eventBus = eventBus;
        this.serviceController = serviceController;
        this.mediaSession = mediaSession;
        this.notificationHelper = notificationHelper;
        this.application = application;
        this.playbackStore = playbackStore;
        this.playerSettings = playerSettings;
        this.playQueue = playQueue;
        this.autoDownloader = autoDownloader;
        this.mainHandler = new Handler();
    }

    /**
     * Runs the task inline when already on the main looper. Otherwise it posts the task to
     * mainHandler, which delivers it on the thread that constructed the controller.
     */
    private void postToMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // -------------------------------------------------------------------------
    // Service lifecycle
    // -------------------------------------------------------------------------

    public void attachMediaSession() {
        // Hands this controller to the media session so it can read playback state from it.
        mediaSession.updateForPlayer(this);
    }

    // -------------------------------------------------------------------------
    // Query state
    // -------------------------------------------------------------------------

    public Episode getCurrentEpisode() {
        return playQueue.getCurrentEpisode();
    }

    public boolean isPlaying() {
        return playbackState == STATE_PLAYING;
    }

    public boolean isPlayerBuffering() {
        return player != null && player.isBuffering();
    }

    /**
     * Returns -1 with no current episode, which skipForward, skipBackward and saveProgress treat
     * as "nothing to do". The player's position is preferred when it is 0 or more. For example,
     * while a player reports -1, a stored played-up-to of 90,000 ms is returned instead.
     */
    public int getPositionMs() {
        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return -1;
        }
        if (player != null) {
            int position = player.getPosition();
            if (position >= 0) {
                return position;
            }
        }
        return episode.getPlayedUpToMillis();
    }

    /**
     * Returns 0 with no episode. The player's duration is used only when positive, and otherwise
     * the episode's stored duration.
     */
    public int getDurationMs() {
        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return 0;
        }
        if (player != null) {
            int duration = player.getDuration();
            if (duration > 0) {
                return duration;
            }
        }
        return episode.getDurationMillis();
    }

    /**
     * 0 when no player exists.
     */
    public int getBufferedMs() {
        return player == null ? 0 : player.getBufferedPosition();
    }

    /**
     * Loads lazily on first use. It can still return null when the global settings are not default
     * and there is no current episode.
     */
    public AudioEffectSettings getAudioEffects() {
        if (audioEffects == null) {
            loadAudioEffects();
        }
        return audioEffects;
    }

    /**
     * Global settings that report isDefault are used as they are. Otherwise the current podcast's
     * settings from fromPodcast are used. With no current episode, audioEffects keeps its previous
     * value.
     */
    private void loadAudioEffects() {
        AudioEffectSettings defaultAudioEffects = settings.getAudioEffectSettings();

        if (defaultAudioEffects.isDefault()) {
            audioEffects = defaultAudioEffects;
            return;
        }

        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return;
        }

        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        audioEffects = AudioEffectSettings.fromPodcast(podcast);
    }

    // -------------------------------------------------------------------------
    // Commands
    // -------------------------------------------------------------------------

    public void reloadLocalPlayer() {
        // Loads the current episode paused only when not casting, an episode exists, and the
        // player is missing or is a cast player.
        boolean castConnected = castManager.isConnected();
        if ((!castConnected) && (playQueue.getCurrentEpisode() != null) && (needsNewPlayer(castConnected))) {
            loadEpisode(false);
        }
    }

    /**
     * Does nothing without a current episode. A player of the wrong kind, or none at all, means a
     * full paused-to-playing load. Otherwise the existing player resumes from getPositionMs.
     */
    public void play() {
        UpNextQueue queue = playQueue;

        if (queue.getCurrentEpisode() == null) {
            return;
        }

        boolean castConnected = castManager.isConnected();
        if (needsNewPlayer(castConnected)) {
            loadEpisode(true);  // a new player is needed, so load the episode into it
        } else {
            startPlayback();
        }
    }

    /**
     * Stopping first releases the old player, so loadEpisode always builds a new one for the new
     * head of the queue. An empty queue ends in onPlaybackCompleted.
     */
    public void playNext() {
        stopPlayback();
        playQueue.removeCurrent();
        loadEpisode(true);  // we were playing before so play this track.
    }

    public void playEpisode(Episode episode) {
        playEpisodeInContext(episode, null);
    }

    /**
     * A new episode stops the current one and goes to the top of the queue, and it always reloads
     * because the player holds the old audio. The same episode only reloads when the player kind
     * no longer fits the cast state.
     */
    public void playEpisodeInContext(Episode episode, Playlist playlist) {
        if (episode == null) {
            return;
        }

        UpNextQueue queue = playQueue;

        boolean reloadAudio = !queue.isCurrent(episode);
        if (reloadAudio) {
            stopPlayback();
            queue.addToTopOrReplace(episode, playlist);
        }

        boolean castConnected = castManager.isConnected();

        // load the episode when the player has to change, otherwise just play the current one
        if ((needsNewPlayer(castConnected)) || (reloadAudio)) {
            loadEpisode(true);
        } else {
            startPlayback();
        }
    }

    /**
     * A null UUID is ignored. stopPlayback nulls the player, so play always takes the loadEpisode
     * path here when the queue has a current episode.
     */
    public void playByUuid(String episodeUuid) {
        if (episodeUuid != null) {
            stopPlayback();
            playQueue.moveToTop(episodeUuid);
            play();
        }
    }

    /**
     * episodes must not be null. After stopPlayback, play always loads the new head through a
     * fresh player.
     */
    public void playList(List<Episode> episodes, Playlist context) {
        if (episodes.isEmpty()) {
            return;
        }

        stopPlayback();
        playQueue.enqueueAll(episodes, context);
        play();
    }

    /**
     * Wraps the episode in a one-item list and adds it through queueEpisodesLast, which uses
     * addToBottom.
     */
    public void queueEpisodeLast(Episode episode, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        List<Episode> episodes = new ArrayList<Episode>();
        episodes.add(episode);
        queueEpisodesLast(episodes, playlist, downloadServiceManager);
    }

    /**
     * Emptiness is checked before adding, so only an episode added to an empty queue is loaded,
     * and it loads paused. The load runs on the calling thread, unlike the list variants.
     */
    public void queueEpisodeNext(Episode episode, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        if (episode == null) {
            return;
        }

        UpNextQueue upNext = this.playQueue;
        boolean needsPlay = upNext.isEmpty();
        upNext.playNext(episode, playlist, downloadServiceManager);

        if (needsPlay) {
            loadEpisode(false);
        }
    }

    /**
     * A null or empty list returns without touching the queue.
     */
    public void queueEpisodesLast(List<Episode> episodes, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        if ((episodes == null) || episodes.isEmpty()) {
            return;
        }

        UpNextQueue upNext = this.playQueue;
        boolean needsPlay = upNext.isEmpty();

        for (Episode episode : episodes) {
            upNext.addToBottom(episode, playlist, downloadServiceManager);
        }

        if (needsPlay) {
            // Only an add to an empty queue loads the new head, paused, on the main looper.
            postToMainThread(this::startFromQueue);
        }
    }

    void startFromQueue() {
        loadEpisode(false);
    }

    /**
     * episodes must not be null. When both the list and the queue are empty, the posted load still
     * runs, finds no episode and ends in onPlaybackCompleted.
     */
    public void queueEpisodesNext(List<Episode> episodes, Playlist playlist, DownloadServiceManager downloadServiceManager) {
        UpNextQueue upNext = this.playQueue;
        boolean needsPlay = upNext.isEmpty();

        for (Episode episode : episodes) {
            upNext.playNext(episode, playlist, downloadServiceManager);
        }

        if (needsPlay) {
            postToMainThread(this::startFromQueueEnd);
        }
    }

    void startFromQueueEnd() {
        loadEpisode(false);
    }

    /**
     * Only asks the player to pause. playbackState and the saved progress change when the player
     * answers through onPaused.
     */
    public void pause() {
        if (player != null) {
            Analytics.debug("Playback", "Paused");
            player.pause();
        }
    }

    /**
     * Timers stop before the player is released. The player is nulled last, so later calls see no
     * player and needsNewPlayer asks for a new one.
     */
    public void stopPlayback() {
        // The state is cleared first, so isPlaying is already false while the rest of the teardown
        // runs.
        playbackState = STATE_STOPPED;
        stopProgressTimer();
        stopBufferTimer();
        // These collaborators arrive through setters and may be absent.
        if (playerEngine != null) {
            playerEngine.stop();
        }

        if (audioFocus != null) {
            audioFocus.abandonAudioFocus();
        }

        // Cast listening is paused here. onPlaybackCompleted turns it back on.
        if (castManager != null) {
            castManager.stopListening();
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Reached when the queue has nothing left, from loadEpisode or onBuffered. It clears the
     * notification and widget after the player is gone.
     */
    public void onPlaybackCompleted() {
        stopPlayback();
        castManager.startListening();
        notificationHelper.dismissNotification(notifier);
        mediaSession.resetWidget();
        eventBus.sendEvent(EventType.PLAYBACK_COMPLETED);
    }

    /**
     * isPlayerRemote is false both with no player and with a player that is not remote. In
     * either case playback is stopped and the notification cleared.
     */
    public void hibernate() {
        if (!isPlayerRemote()) {
            stopPlayback();
            // Requires a notifier to be set.
            notifier.clearNotification();
        }
    }

    /**
     * The episode's position is updated first, so getPositionMs returns the target even with no
     * player. Without a player the time is saved at once. With a player, saving waits for
     * onSeekCompleted.
     */
    public void seekTo(int timeMs) {
        Analytics.debug("Playback", "PlaybackService seekToTimeMs %.3f ", (timeMs / 1000.0));

        Episode episode = getCurrentEpisode();
        if (episode != null) {
            episode.setPlayedUpToMillis(timeMs);
        }
        if (player == null) {
            saveProgress(true);
            notifyProgress(false);
        } else {
            player.seekTo(timeMs);
        }
    }

    /**
     * Returns -1 and does not seek when there is no episode. With a 30-second setting, position
     * 3,590,000 and duration 3,600,000, the result is min(3,620,000, 3,600,000) = 3,600,000, and
     * 10,000 ms is counted as skipped. An unknown duration (0 or less) leaves the jump unclamped.
     */
    public int skipForward() {
        Analytics.debug("Playback", "Skip forward tapped");
        int jumpAmount = settings.getSkipForwardSeconds() * 1000;
        int duration = getDurationMs();
        int newPosition;

        int position = getPositionMs();
        if (position < 0) {
            newPosition = -1;
        } else {
            if (duration <= 0) {
                newPosition = position + jumpAmount;
            } else {
                newPosition = Math.min(position + jumpAmount, duration);
            }
            telemetry.addSkippedMillis(newPosition - position);
            seekTo(newPosition);
        }
        return newPosition;
    }

    /**
     * Clamped at 0. For example, position 5,000 with a 10-second setting lands on 0. No skipped
     * time is counted for backward jumps.
     */
    public int skipBackward() {
        Analytics.debug("Playback", "Skip backward tapped");
        int jumpAmount = settings.getSkipBackSeconds() * 1000;

        int position = getPositionMs();

        int newPosition;
        if (position < 0) {
            newPosition = -1;
        } else {
            newPosition = Math.max(position - jumpAmount, 0);
            seekTo(newPosition);
        }
        return newPosition;
    }

    /**
     * Does nothing without chapters or when findPreviousChapter returns null for the position.
     */
    public void skipToPreviousChapter() {
        if (chapters != null) {
            int position = getPositionMs();
            Segment previous = chapters.findPreviousChapter(position);
            if (previous != null) {
                seekTo(previous.getStart());
            }
        }
    }

    /**
     * Does nothing without chapters or past the last chapter.
     */
    public void skipToNextChapter() {
        if (chapters != null) {
            int position = getPositionMs();
            Segment next = chapters.findNextChapter(position);
            if (next != null) {
                seekTo(next.getStart());
            }
        }
    }

    /**
     * The segment is used only while a chapter list is loaded, and must be non-null.
     */
    public void seekToSegment(Segment segment) {
        if (chapters != null) {
            seekTo(segment.getStart());
        }
    }

    /**
     * The negation of isPlayerRemote, so it is also true when no player exists.
     */
    public boolean isPlayerActive() {
        return !isPlayerRemote();
    }

    /**
     * True only for an existing player that reports isRemote.
     */
    public boolean isPlayerRemote() {
        return ((player != null) && player.isRemote());
    }

    public UpNextQueue getPlayQueue() {
        return playQueue;
    }

    public ChapterList getChapters() {
        return chapters;
    }

    public boolean getSleepTimerFired() {
        return sleepTimerFired;
    }

    public void setSleepTimerFired(boolean sleepTimerFired) {
        this.sleepTimerFired = sleepTimerFired;
    }

    /**
     * Always saves to the global settings. Non-default settings are also stored on the current
     * podcast. A player that cannot apply effects live, or no player at all, causes a save and
     * reload that keeps the play state. The final null check covers a reload that ended without a
     * player.
     */
    public void setAudioEffects(AudioEffectSettings audioEffects) {
        settings.setAudioEffects((audioEffects));

        Episode playerEpisode = getCurrentEpisode();
        if (!audioEffects.isDefault() && playerEpisode != null) {
            Podcast2 podcast = podcastManager.findPodcastByUuid(playerEpisode.getPodcastId());
            if (podcast != null) {
                podcast.setAudioEffects(audioEffects);
                podcastManager.updatePodcast(podcast);
            }
        }
        this.audioEffects = audioEffects;

        if ((player == null) || !(player.appliesAudioEffects())) {
            saveProgress(true);
            loadEpisode((playbackState == STATE_PLAYING));
        }

        if (player != null) {
            player.setMediaListener(audioEffects);
            eventBus.sendEvent(EventType.PLAYBACK_AUDIO_EFFECT_CHANGED);
        }
    }

    /**
     * The current episode is read on the calling thread before the replacement is posted to the
     * main looper.
     */
    public void switchEpisode(Episode episode, boolean play) {
        if (episode != null) {
            Episode currentEpisode = getCurrentEpisode();
            postToMainThread(() -> replaceEpisode(currentEpisode, episode, play));
        }
    }

    void replaceEpisode(Episode oldEpisode, Episode newEpisode, boolean playing) {
        // isPlaying is read before stopPlayback, which would set the state to STOPPED. Only
        // replacing the current episode stops and reloads the player.
        boolean isCurrentEpisode = (oldEpisode != null) && (oldEpisode.getUuid().equals(newEpisode.getUuid()));
        boolean isPlayerActive = isPlaying();

        if (isCurrentEpisode) {
            stopPlayback();
        }

        playQueue.removeEpisode(newEpisode, playing);

        if (isCurrentEpisode) {
            loadEpisode(isPlayerActive);
        }
    }

    // -------------------------------------------------------------------------
    // Event bus handling
    // -------------------------------------------------------------------------

    public void onPlaybackEvent(EventIntent event) {
        if (event.hasEvent(EventType.PLAY_EVENT)) {
            String episodeUuid = event.getStringExtra("episode_uuid");
            playEpisodeOrResume(episodeUuid);

        } else if (event.hasEvent(EventType.PAUSE_EVENT)) {
            onPauseEvent();

        } else if (event.hasEvent(EventType.PLAY_PAUSE_EVENT)) {
            onPlayPauseEvent();

        } else if (event.hasEvent(EventType.SKIP_FORWARD_EVENT)) {
            onSkipForwardEvent();

        } else if (event.hasEvent(EventType.SKIP_BACKWARD_EVENT)) {
            onSkipBackwardEvent();

        } else if (event.hasEvent(EventType.PLAY_NEXT_EVENT)) {
            onPlayNextEvent();

        } else if (event.hasEvent(EventType.EPISODE_DOWNLOAD_COMPLETED)) {
            onEpisodeDownloaded(event.getStringExtra("episode_uuid"));

        } else if (event.hasEvent(EventType.CURRENT_TIME_CHANGED_ON_SYNC)) {
            String episodeUuid = event.getStringExtra("episode_uuid");
            int currentTimeMs = event.getIntExtra("current_time_ms");
            onTimeChangedOnSync(episodeUuid, currentTimeMs);

        } else if (event.hasEvent(EventType.USER_DELETED_NOTIFICATION)) {
            onUserDeletedNotification();
        }
    }

    /**
     * Subscribes the receiver to eight playback event types on the given bus.
     */
    public void registerPlaybackReceiver(EventBus eventBus, BroadcastReceiver playbackEventsReceivers) {
        eventBus.registerReceiver(playbackEventsReceivers, EventType.PLAY_PAUSE_EVENT, EventType.PLAY_EVENT, EventType.PAUSE_EVENT, EventType.SKIP_FORWARD_EVENT, EventType.SKIP_BACKWARD_EVENT, EventType.PLAY_NEXT_EVENT, EventType.EPISODE_DOWNLOAD_COMPLETED, EventType.CURRENT_TIME_CHANGED_ON_SYNC);
    }

    /**
     * Handled as a player failure. The diagnostic text is built only when logging is enabled.
     * Opening the file can throw, and the outer catch then logs "Problems logging error." in place
     * of the message.
     */
    @Override
    public void onMediaUrlChanged(String newUrl) {
        Episode episode = getCurrentEpisode();

        if (AppLog.enabled) {
            try {
                StringBuilder errorMessage = new StringBuilder();
                errorMessage.append("Playback error: ");
                errorMessage.append(newUrl).append(" ");
                if (episode == null) {
                    errorMessage.append("Episode is null. ");
                } else {
                    errorMessage.append("Episode: ").append(episode.getUuid()).append(" ").append(episode.getDownloadedFilePath() == null ? "Download file path is empty!" : episode.getDownloadedFilePath()).append(" ");

                    if (episode.getDownloadedFilePath() != null) {
                        File episodeFile = new File(episode.getDownloadedFilePath());
                        try (FileInputStream fis = new FileInputStream(episodeFile)) {
                            FileDescriptor fd = fis.getFD();

                            errorMessage.append(episodeFile.exists() ? "File exists. " : "File doesn't exist. ").append(episodeFile.canRead() ? "File can be read. " : "File can't be read. ").append(fd.valid() ? "File descriptor is valid. " : "File descriptor is invalid! ");
                        }
                    }
                }
                AppLog.logError(errorMessage.toString());
            } catch (Exception e) {
                AppLog.logErrorWithCause("Problems logging error.", e);
            }
        }

        Analytics.warning("Playback", "Player error %s", newUrl);

        // The flag is read from isPlayerRemote before stopPlayback clears the player; read after
        // it, it would always be false.
        episodeManager.setPlayError(getCurrentEpisode(), newUrl, isPlayerRemote());
        stopPlayback();
        // The player is already null here, so onPaused saves no progress and schedules no
        // hibernation. It still sets PAUSED and updates the event bus, widget and notification.
        onPaused();

        if (episode != null) {
            eventBus.sendPlaybackError(episode.getUuid());
        }
    }

    @Override
    public void onBufferingChanged() {
        eventBus.sendEvent(EventType.PLAYBACK_BUFFERING_STATE_CHANGED);
    }

    @Override
    public void onPlaying() {
        CrashReporter.log("PlaybackService onPlayerPlaying");

        Episode episode = getCurrentEpisode();
        if (episode == null) {
            return;
        }
        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        if (podcast == null) {
            return;
        }

        playbackState = STATE_PLAYING;
        episodeManager.updateEpisodeState(episode, PlayStatus.IN_PROGRESS, true, true);
        startProgressTimer();
        startBufferTimer(episode);
        cancelHibernate();

        eventBus.sendEventWithString(EventType.PLAYBACK_PLAYING, episode.getUuid());
        mediaSession.updateWidget(podcast, true);
        notificationHelper.updateNotification(episode, podcast, true, notifier);
    }

    @Override
    public void onPaused() {
        // Saving needs a position above 0, so a player at 0 or with no position never overwrites
        // the stored time.
        playbackState = STATE_PAUSED;

        int position = (player == null ? -1 : player.getPosition());
        if (position > 0) {
            // only save when the player reports a real position
            saveProgress(true);
        }

        stopProgressTimer();

        Episode episode = getCurrentEpisode();
        Podcast2 podcast = null;
        if (episode != null) {
            podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        }

        eventBus.sendEventWithString(EventType.PLAYBACK_PAUSED, (episode != null) ? episode.getUuid() : null);
        mediaSession.updateWidget(podcast, false);
        // The notification is updated only if it is already showing, so a pause never brings back
        // a dismissed notification.
        if (notificationHelper.isNotificationShowing()) {
            notificationHelper.updateNotification(episode, podcast, false, notifier);
        }

        // now that the play has paused, schedule the playback to hibernate
        scheduleHibernate();
    }

    @Override
    public void onBuffered() {
        // Handles the end of the current episode: mark it completed, drop it from the queue, clean
        // up, then load the next one.
        if (creatingPlayer) {
            return;
        }

        // Captured now because loadEpisode resets the flag once the player has been released.
        boolean wasSleepTimerFired = sleepTimerFired;

        stopProgressTimer();
        stopBufferTimer();

        // update this end episode
        Episode episode = getCurrentEpisode();
        Analytics.debug("Playback", "Episode finished");
        episodeManager.updateEpisodeState(episode, PlayStatus.COMPLETED, true, true);

        stopPlayback();

        // remove the episode from the queue
        UpNextQueue queue = getPlayQueue();
        // The source playlist is looked up before the episode leaves the queue.
        Playlist playlist = queue.getMediaFor(autoDownloader, episode);
        queue.removeEpisode(episode, true);

        if (episode != null) {
            // handle a played, downloaded and unstarred episode if the setting is turned on
            if (episode.isDownloaded() && settings.isAutoDeleteAfterPlay() && !episode.isStarred()) {
                // Reloaded from the store, so a star added since this episode object was read
                // prevents the deleteDownload call.
                Episode reloadedEpisode = episodeManager.getEpisode(episode.getUuid());
                if (reloadedEpisode != null && !reloadedEpisode.isStarred()) {
                    episodeManager.deleteDownload(episode, this, true);
                }
            }

            // if the playlist removes played episodes, remove the episode from it
            if (playlist != null && playlist.isRemoveOnPlay()) {
                autoDownloader.setEpisodeInFolder(playlist, episode, true);
            }
        }

        // load the next episode; an undownloaded one is not streamed off WiFi when the setting asks for that
        episode = getCurrentEpisode();
        // Example: a next episode that is not downloaded, with stream-only-on-WiFi set and a
        // metered network, is loaded paused behind a toast.
        if (episode == null) {
            onPlaybackCompleted();
        } else if (!episode.isDownloaded() && settings.isStreamOnlyOnWifi() && NetworkUtils.isMeteredNetwork(application) && !isPlayerRemote()) {
            Toast.makeText(application, "Not streaming next episode, because you are not connected to WiFi.", Toast.LENGTH_LONG).show();
            loadEpisode(false);
        } else {
            if (wasSleepTimerFired) {
                eventBus.sendEvent(EventType.SLEEP_TIMER_FIRED);
                Toast.makeText(application, "Sleep timer stopped after your episode.\nNight night!", Toast.LENGTH_LONG).show();
            }

            // A fired sleep timer loads the next episode paused and not playing.
            loadEpisode(!wasSleepTimerFired);
        }
    }

    @Override
    public void onBuffering() {
        // The player's duration is written back when the stored one is under 10,000 ms, or when
        // the episode is downloaded. For example, stored 0 and player 3,600,000 ms saves 3600.0
        // seconds. A streamed episode stored at 1,800,000 ms keeps its value.
        Episode currentEpisode = getCurrentEpisode();

        if ((currentEpisode != null) && (player != null)) {
            int durationMs = player.getDuration();
            if (durationMs > 0) {
                double durationSeconds = durationMs / 1000.0;

                // pass on the player's duration when the known one is short or the episode is downloaded
                if (currentEpisode.getDurationMillis() < 10000) {
                    episodeManager.updateDuration(currentEpisode, durationSeconds, true);

                } else if (currentEpisode.isDownloaded()) {
                    episodeManager.updateDuration(currentEpisode, durationSeconds, true);
                }
            }
        }
    }

    @Override
    public void onSeekCompleted(int playerPosTimeMs) {
        // Persists the new position and sends a significant progress event.
        saveProgress(true);
        notifyProgress(true);
    }

    @Override
    public void onMediaError(ChapterList chapters) {
        // Receives a chapter list from the player, stores it for the chapter skip methods, and
        // sends a metadata event.
        this.chapters = chapters;
        eventBus.sendEvent(EventType.EPISODE_METADATA_AVAILABLE);
    }

    // -------------------------------------------------------------------------
    // Audio focus and noisy audio listener
    // -------------------------------------------------------------------------

    @Override
    public void onAudioFocusGained(boolean mayDuck) {
        // Resumes only when mayDuck is true and the earlier pause came from focus loss. The flag
        // is cleared in every case.
        if (mayDuck && pausedByFocusLoss) {
            playEpisodeOrResume(null);
        }
        pausedByFocusLoss = false;
    }

    @Override
    public void onAudioFocusChanged(boolean gainFocus, boolean canDuck) {
        // Cast players and the no-player case ignore focus changes.
        if ((player == null) || player.isRemote()) {
            return;
        }

        // pause on focus loss and remember to resume when focus returns
        if (!gainFocus && isPlaying()) {
            pausedByFocusLoss = true;
            pause();
        }

        // The volume follows audioFocus.canDuck(): half volume when true, full volume otherwise.
        player.setVolume(audioFocus.canDuck() ? 0.5f : 1.0f);
    }

    @Override
    public void onAudioBecomingNoisy() {
        if ((player == null) || player.isRemote()) {
            return;
        }

        Analytics.debug("Playback", "System fired 'Audio Becoming Noisy' event, pausing playback.");
        // The flag is cleared after pausing, so a later focus gain does not resume playback.
        pause();
        pausedByFocusLoss = false;
    }

    // -------------------------------------------------------------------------
    // Player access
    // -------------------------------------------------------------------------

    public Player getPlayer() {
        return player;
    }

    // -------------------------------------------------------------------------
    // Cast connection changes
    // -------------------------------------------------------------------------

    public void onCastConnected() {
        // Nothing happens without a current episode, or when the player kind already fits the
        // connection. Otherwise the episode reloads and plays.
        if (playQueue.getCurrentEpisode() != null) {
            if (!needsNewPlayer(castManager.isConnected())) {
                return;
            }

            loadEpisode(true);
        }
    }

    public void onCastDisconnected() {
        if (playQueue.getCurrentEpisode() != null) {
            // save the current position before the player changes
            saveProgress(true);
            notifyProgress(false);

            if (!needsNewPlayer(castManager.isConnected())) {
                return;
            }

            loadEpisode(false);  // load the episode into a new player without playing it
        }
    }

    // -------------------------------------------------------------------------
    // Queries needed by Service and UI
    // -------------------------------------------------------------------------

    public boolean hasLocalEpisode() {
        // True only with a current episode while not casting.
        return (getCurrentEpisode() != null) && !castManager.isConnected();
    }

    public boolean isAudioEffectsReady() {
        // True when effects are enabled and the player is either absent or applies effects live.
        boolean playerLoaded = player == null || player.appliesAudioEffects();
        boolean effectsEnabled = audioEffects != null && audioEffects.isEnabled();
        return playerLoaded && effectsEnabled;
    }

    // -------------------------------------------------------------------------
    // Collaborator setters
    // -------------------------------------------------------------------------

    public void setNotifier(PlaybackNotifier notifier) {
        this.notifier = notifier;
    }

    public void setAudioFocus(AudioFocusManager audioFocus) {
        // Registers this controller for focus callbacks. The argument must be non-null.
        this.audioFocus = audioFocus;
        this.audioFocus.setListener(this);
    }

    public void setPlayerEngine(NoisyAudioHandler playerEngine) {
        this.playerEngine = playerEngine;
    }

    public void setCastManager(CastController castManager) {
        this.castManager = castManager;
    }

    // -------------------------------------------------------------------------
    // Protected helpers
    // -------------------------------------------------------------------------

    protected boolean needsNewPlayer(boolean castConnected) {
        // A player is wrong when a cast player is in use without a connection, or a local player
        // during a connection. For example, with cast connected and an ExoMediaPlayer, the result
        // is true. Any other class of player is kept.
        if (player == null) {
            // without a player one has to be created
            return true;
        }

        // true when the current player is of the wrong kind for the cast state and has to be replaced
        return !castConnected
                ? player instanceof CastPlayer
                : player instanceof ExoMediaPlayer;
    }

    protected boolean shouldReloadPlayer(Episode episode, boolean canContinue, boolean castConnected) {
        // For the episode already in the player, a reload is needed only when local playback has a
        // downloaded file path that differs from the player's stream URL, as after a download
        // finishes. A different episode reloads whenever playback is local, and the cast player is
        // reused.
        boolean localPlayback = !castConnected;
        boolean reload;

        // reload the player when a downloaded file differs from what the player is streaming
        if (canContinue) {
            if (episode.isDownloaded() && localPlayback && episode.getDownloadedFilePath() != null && player != null && !episode.getDownloadedFilePath().equals(player.getStreamUrl())) {
                reload = true;
            } else {
                reload = false;
            }
        } else {
            reload = localPlayback;
        }

        return reload;
    }

    protected void loadEpisode(boolean play) {
        // refreshCurrent runs before reading the head. An empty queue ends playback, and a missing
        // podcast returns before any timer or player changes.
        UpNextQueue upNext = getPlayQueue();
        upNext.refreshCurrent();
        Episode episode = upNext.getCurrentEpisode();

        if (episode == null) {
            onPlaybackCompleted();
            return;
        }
        Podcast2 podcast = podcastManager.findPodcastByUuid(episode.getPodcastId());
        if (podcast == null) {
            return;
        }

        cancelHibernate();
        stopProgressTimer();
        stopBufferTimer();

        // True when the player already holds this episode's UUID.
        boolean canContinue = (player != null) && (episode.getUuid().equals(player.getEpisodeUuid()));
        // The sleep timer flag survives only a reload of the same episode in the same player.
        sleepTimerFired = sleepTimerFired && canContinue;

        if (!canContinue) {
            chapters = null;
        }

        // A deleted episode is marked unplayed before it is loaded.
        if (episode.isDeleted()) {
            episodeManager.markUnplayed(episode, true);
        }

        // Runs before the player receives the episode, so any intro skip is already in
        // played-up-to.
        restoreStartPosition(episode, podcast, play);

        Analytics.debug("Playback", "Opening episode. %s Downloaded: %b Downloading: %b Audio: %b File: %s Uuid: %s", episode.getTitle(), episode.isDownloaded(), episode.isDownloading(), episode.isAudio(), episode.getDownloadUrl(), episode.getUuid());
        boolean castConnected = castManager.isConnected();

        // After this step the player is never null: needsNewPlayer is true whenever there is
        // no player, so in that case createPlayer has run.
        if (needsNewPlayer(castConnected) || shouldReloadPlayer(episode, canContinue, castConnected)) {
            createPlayer();
        }

        player.setPlaylistItem(podcast);
        player.setEpisode(episode);
        // when the episode changes, load the related audio effect settings
        loadAudioEffects();
        player.setMediaListener(audioEffects);
        eventBus.sendEvent(EventType.PLAYBACK_AUDIO_EFFECT_CHANGED);

        mediaSession.updateWidget(podcast, play);

        // The notification is updated when starting playback, or when one is already shown.
        if (play || notificationHelper.isNotificationShowing()) {
            notificationHelper.updateNotification(episode, podcast, play, notifier);
        }

        eventBus.sendPlaybackInitialising(episode.getUuid(), episode.getPodcastId(), play);

        if (play) {
            startPlayback();
        } else {
            // When paused, the player is placed at the stored time, and onPaused saves it if above
            // 0 and schedules hibernation.
            player.setPosition(episode.getPlayedUpToMillis());
            onPaused();
        }
    }

    protected void startPlayback() {
        Episode episode = getCurrentEpisode();
        // Requires both an episode and a player. The progress timer starts later, in onPlaying.
        if ((episode == null) || (this.player == null)) {
            return;
        }

        cancelHibernate();
        startBufferTimer(episode);
        serviceController.setPlaying(true);

        playerEngine.start(this);
        audioFocus.requestAudioFocus();

        playbackState = STATE_PLAYING;

        // The start comes from getPositionMs: the player's position if 0 or more, else the stored
        // time.
        int currentPosition = getPositionMs();
        Analytics.debug("Playback", "Play %.3f %s Player. %s Downloaded: %b Downloading: %b Audio: %b File: %s Uuid: %s", currentPosition / 1000f, player.getPlayerName(), episode.getTitle(), episode.isDownloaded(), episode.isDownloading(), episode.isAudio(), episode.getDownloadUrl(), episode.getUuid());
        player.play(currentPosition);
    }

    protected void restoreStartPosition(Episode episode, Podcast2 podcast, boolean playing) {
        // Applies only to an episode with played-up-to of 0, whose podcast has audio effects and a
        // start-from time above 0. The start-from time is then stored as the position and counted
        // as skipped intro.
        double playedUpTo = episode.getPlayedUpTo();
        if ((playedUpTo != 0) || (podcast == null)) {
            return;
        }

        if ((podcast.getAudioEffects() == null) || (podcast.getStartFromSeconds() <= 0)) {
            return;
        }

        int startFromMs = podcast.getStartFromMillis();

        episode.setPlayedUpToMillis(startFromMs);
        telemetry.addIntroSkippedMillis(startFromMs);

        if ((application != null) && playing) {
            Toast.makeText(application, "Starting podcast from " + podcast.getStartFromSeconds() + " seconds", Toast.LENGTH_SHORT).show();
        }
    }

    protected void createPlayer() {
        // The flag stays set across the release and replacement so that onBuffered ignores
        // callbacks in between.
        creatingPlayer = true;
        if (player != null) {
            player.release();
        }

        if (castManager.isConnected()) {
            player = playerFactory.getCastPlayer();

            // follow the cast connection changes
            castManager.setListener(new CastController.Listener() {
                @Override
                public void onShown() {
                    onCastConnected();
                }

                @Override
                public void onHidden() {
                    onCastDisconnected();
                }
            });
            CrashReporter.log("Creating media player of type CastPlayer.");
        } else {
            player = playerFactory.getLocalPlayer();

            CrashReporter.log("Creating media player of type SimplePlayer.");
        }
        // Every new player reports back to this controller.
        player.setListener(this);
        player.setLockManager(playerSettings);
        creatingPlayer = false;
    }

    protected void saveProgress(boolean forceUpdate) {
        // The tick count resets even when nothing is saved. The position is stored in seconds, for
        // example 125,500 ms becomes 125.5.
        tickCount = 0;

        Episode episode = getCurrentEpisode();
        int position = getPositionMs();

        if ((episode != null) && (position >= 0)) {
            double timeInSeconds = position / 1000.0;

            Analytics.debug("Playback", "Saved time in database %.3f", timeInSeconds);
            episodeManager.updatePlayedUpTo(episode, timeInSeconds, forceUpdate);
            telemetry.saveStats();
        }
    }

    protected void onProgressTick() {
        // Each tick with a valid position updates the episode in memory and sends a progress
        // event. Only ticks while not buffering count toward a save. For example, across 13 ticks
        // with 3 buffering, the save happens on the 13th.
        Episode episode = getCurrentEpisode();

        if (episode != null) {
            int position = player == null ? -1 : player.getPosition();

            if (position >= 0) {
                episode.setPlayedUpToMillis(position);

                // save the current position every SAVE_STATUS_AFTER_TICKS ticks
                if (player != null && (!player.isBuffering())) {
                    tickCount++;

                    if (tickCount >= SAVE_STATUS_AFTER_TICKS) {
                        saveProgress(true);
                    }
                }
                notifyProgress(false);
            }
        }
    }

    protected void onBufferTick() {
        // An event is sent only when the buffered amount changes, and only for a player that uses
        // the network.
        if (getCurrentEpisode() == null) {
            return;
        }

        // if the player is buffering, check for an update
        if ((player != null) && player.hasNetwork()) {
            int bufferedMs = getBufferedMs();
            if (bufferedMs != lastBufferedMs) {
                lastBufferedMs = bufferedMs;
                eventBus.sendEvent(EventType.PLAYBACK_BUFFERED_AMOUNT_CHANGED);
            }
        }
    }

    protected void notifyProgress(boolean significantChange) {
        // Every call sends a plain progress event. The significant event is added for seeks.
        eventBus.sendEvent(EventType.PLAYBACK_PROGRESS);

        if (significantChange) {
            eventBus.sendEvent(EventType.PLAYBACK_PROGRESS_SIGNIFICANT_CHANGE);
        }
    }

    protected void startProgressTimer() {
        // Does not restart a timer that is already running. The first tick comes one interval
        // after the start, then one every interval.
        if (progressTimer != null) {
            return;
        }

        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the tick is passed to the handler.
                progressHandler.obtainMessage(1).sendToTarget();

            }
        }, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    /**
     * The ticks the timer has sent and the looper has not yet run are dropped too, so no listening
     * time is counted after the timer stops.
     */
    protected void stopProgressTimer() {
        if (progressTimer == null) {
            return;
        }

        progressTimer.cancel();
        progressTimer = null;
        progressHandler.removeMessages(1);
    }

    protected void startBufferTimer(final Episode episode) {
        // only watch the buffer when the player uses the network and the episode isn't downloading
        if (player.hasNetwork() && (!player.isRemote()) && (!episode.isDownloading())) {
            lastBufferedMs = -1;

            if (bufferTimer != null) {
                return;
            }

            bufferTimer = new Timer();
            bufferTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    bufferHandler.obtainMessage(1).sendToTarget();
                }
            }, TIMER_INTERVAL, TIMER_INTERVAL);
        }
    }

    /**
     * Queued buffer messages are left in place, so one may still reach onBufferTick, which checks
     * for an episode and a player.
     */
    protected void stopBufferTimer() {
        if (bufferTimer == null) {
            return;
        }

        bufferTimer.cancel();
        bufferTimer = null;
    }

    protected void scheduleHibernate() {
        // Timers are never stacked. There is no hibernation without a player or with a cast
        // player.
        if ((hibernateTimer != null) || player == null || isPlayerRemote()) {
            return;
        }
        hibernateTimer = new Timer();

        // hibernate after 2 minutes, or 10 minutes when the player uses the network
        long milliSecondsToWaitForHibernate = 2 * 60 * 1000;
        if (player.hasNetwork()) {
            milliSecondsToWaitForHibernate = milliSecondsToWaitForHibernate * 5;
        }

        hibernateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hibernateHandler.obtainMessage(1).sendToTarget();

            }
        }, milliSecondsToWaitForHibernate);
    }

    /**
     * Cancelling a timer that was never scheduled does nothing.
     */
    protected void cancelHibernate() {
        if (hibernateTimer == null) {
            return;
        }

        hibernateTimer.cancel();
        hibernateTimer = null;
    }

    protected void onTimeChangedOnSync(String episodeUuid, int timeMillis) {
        Episode episode = getCurrentEpisode();

        // A synced time is applied only to the current episode, and only while it is not playing.
        if ((episode != null) && episode.getUuid().equals(episodeUuid) && (!isPlaying())) {
            Analytics.debug("Playback", "Sync fired 'Current Time changed on sync', seeking episode to the correct time.");

            seekTo(timeMillis);
        }
    }

    protected void onUserDeletedNotification() {
        // the user has removed the notification, release the player
        if (player != null) {
            stopPlayback();
        }

        notificationHelper.dismissNotification(notifier);
    }

    protected void playEpisodeOrResume(String episodeUuid) {
        // An unknown or null UUID falls back to resuming the current episode.
        if (episodeUuid != null) {
            Episode episode = episodeManager.getEpisode(episodeUuid);
            if (episode != null) {
                playEpisode(episode);
                return;
            }
        }
        play();
    }

    protected void onPauseEvent() {
        pause();
    }

    protected void onPlayPauseEvent() {
        // Toggles based on playbackState, which pause() changes only through the onPaused
        // callback.
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    protected void onSkipForwardEvent() {
        skipForward();
    }

    protected void onSkipBackwardEvent() {
        skipBackward();
    }

    protected void onPlayNextEvent() {
        playNext();
    }

    protected void onEpisodeDownloaded(String episodeUuid) {
        // Applies only to the current episode. After the save, loadEpisode sees a local file path
        // that differs from the stream URL and builds a new player on the downloaded file, keeping
        // the play state.
        Episode currentEpisode = getCurrentEpisode();
        if ((currentEpisode == null) || (episodeUuid == null) || (!episodeUuid.equals(currentEpisode.getUuid()))) {
            return;
        }

        // the current episode was downloaded, so save the position and load it again, keeping the play state
        boolean wasPlaying = isPlaying();
        saveProgress(true);
        loadEpisode(wasPlaying);
    }
}
