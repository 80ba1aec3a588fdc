/*
 * Drives the playback controller and service against Robolectric's shadow media player, covering
 * file and stream sources, seeking and skipping, switching to a finished download, Up Next,
 * errors, hibernation, speed, listening stats, noise and audio focus. The static helpers insert
 * each episode row together with shadow media info for its source, record every shadow player the
 * app creates, and move media time by idling the main looper. Assertions therefore read the state
 * and data source of the newest player. setUp starts the service before it fetches the controller,
 * and tearDown stops playback and its timers before it destroys the service.
 */
package com.obrorix.player.radio.fm.player;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.ListeningStats;
import com.obrorix.player.radio.fm.manager.ListeningStatsStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.service.DownloadServiceManager;
import com.obrorix.player.radio.fm.service.PlaybackService;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.sqlite.DataAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /** The media players the app made, newest last. */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private ServiceController<PlaybackService> service;
    private PlaybackController controller;
    /**
     * The row inserted by setUp; listeningStatsAreRecorded changes its start-from value.
     */
    private Podcast2 podcast;

    /** A subscribed podcast, "pod-1". */
    public static Podcast2 podcast() {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid("pod-1");
        podcast.setTitle("Bench Talk");
        podcast.setSubscribed(true);
        get(DataAccess.class).insert2(podcast);
        return podcast;
    }

    /** A streamed episode of "pod-1", ten minutes long. */
    public static Episode episode(String uuid, String mediaUrl) {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        episode.setPodcastId("pod-1");
        episode.setTitle("Episode " + uuid);
        episode.setDownloadUrl(mediaUrl);
        episode.setFileType("audio/mp3");
        // 600 s matches the 600000 ms duration given to the shadow player below, so advancing
        // 600000 ms plays the episode to its end.
        episode.setDuration(600.0);
        episode.setPlayedUpTo(0.0);
        episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
        episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        episode.setPublishedDate(new Date(1500000000000L));
        get(DataAccess.class).insert2(episode);
        // The shadow player needs media info for every data source it is given; the second value
        // is a prepare delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mediaUrl), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return episode;
    }

    /** The same, downloaded to a file. */
    public static Episode downloaded(String uuid) throws IOException {
        File file = new File(app().getFilesDir(), uuid + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The shadow player does not read this content, but the file must exist for the later
            // check that played downloads are deleted.
            out.write(new byte[1024]);
        }
        Episode episode = episode(uuid, "http://127.0.0.1:9/" + uuid + ".mp3");
        episode.setDownloadStatus(DownloadStatus.DOWNLOADED);
        episode.setDownloadedFilePath(file.getPath());
        get(DataAccess.class).updateRecord(episode);
        // The file path is a separate data source from the URL, so it needs its own media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return episode;
    }

    /** Starts the playback service, as the app's media session binds it, and records the media players made. */
    public static ServiceController<PlaybackService> startService() {
        players.clear();
        // Each MediaPlayer the app creates adds its shadow to the shared list, which is cleared
        // first because the list is static.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return Robolectric.buildService(PlaybackService.class).create();
    }

    /** Stops the player and every timer the controller started. */
    public static void stop(PlaybackController controller) {
        controller.stopPlayback();
        // Cancelling hibernation as well leaves no hibernate timer scheduled once playback stops.
        controller.cancelHibernate();
    }

    public static ShadowMediaPlayer mediaPlayer() {
        // Returns the newest player; the call throws IndexOutOfBoundsException if no player has
        // been created.
        return players.get(players.size() - 1);
    }

    /** Lets media time pass (the main looper's clock). */
    public static void advance(int ms) {
        // Shadow players measure position on this clock, so idling 60000 ms moves a playing
        // episode on by about 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The events of these types the app sends from now on, with their episode uuid. */
    public static List<String> events(EventType... types) {
        List<String> seen = new ArrayList<>();
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The uuid comes from the "episode_uuid" extra and appears as "null" when an event
                // has none.
                seen.add(intent.getAction() + " " + intent.getStringExtra("episode_uuid"));
            }
        }, types);
        return seen;
    }

    /** Media time runs on the shared clock, which other threads may move on a little too. */
    public static void assertNear(int expectedMs, int actualMs) {
        // Passes only from the expected value up to 2 s beyond it, never below it.
        assertTrue(actualMs + " ms is not about " + expectedMs, actualMs >= expectedMs && actualMs < expectedMs + 2000);
    }

    public static Episode stored(String uuid) {
        return get(EpisodeStore.class).getEpisode(uuid);
    }

    @Before
    public void setUp() {
        service = startService();
        controller = get(PlaybackController.class);
        podcast = podcast();
    }

    @After
    public void tearDown() {
        stop(controller);
        service.destroy();
    }

    @Test
    public void playsADownloadedEpisodeFromItsFileAndAStreamedOneFromItsUrl() throws IOException {
        Episode file = downloaded("ep-1");
        Episode stream = episode("ep-2", server.url() + "/media/tone-a.wav");

        controller.playEpisode(file);
        // A local file is expected to start without buffering, even before queued work runs.
        assertFalse(controller.isPlayerBuffering());
        idle();
        assertEquals(DataSource.toDataSource(file.getDownloadedFilePath()), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertEquals(PlayStatus.IN_PROGRESS, stored("ep-1").getPlayingStatus());

        controller.playEpisode(stream);
        // a stream buffers until it is prepared
        assertTrue(controller.isPlayerBuffering());
        idle();
        assertFalse(controller.isPlayerBuffering());
        assertEquals(DataSource.toDataSource(stream.getDownloadUrl()), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertEquals("ep-2", controller.getCurrentEpisode().getUuid());
        assertEquals(PlayStatus.IN_PROGRESS, stored("ep-2").getPlayingStatus());
    }

    @Test
    public void pausesResumesSeeksAndSkips() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        advance(60000);
        controller.pause();
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        int pausedAt = controller.getPositionMs();
        assertNear(60000, pausedAt);
        // Pausing saves the position in seconds, so a pause at about 60000 ms stores about 60.0.
        assertEquals(pausedAt / 1000.0, stored("ep-1").getPlayedUpTo(), 0.01);

        controller.play();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertNear(pausedAt, controller.getPositionMs());

        controller.seekTo(120000);
        idle();
        assertNear(120000, controller.getPositionMs());
        assertNear(120000, (int) (stored("ep-1").getPlayedUpTo() * 1000));

        // From 120000 ms, a forward skip lands near 150000 (30 s) and the backward skip from there
        // near 140000 (10 s); both calls return the new position.
        assertNear(150000, controller.skipForward());
        idle();
        assertNear(150000, controller.getPositionMs());
        assertNear(140000, controller.skipBackward());
        idle();
        assertNear(140000, controller.getPositionMs());
        // Seeks and skips all reuse the single player created at the start.
        assertEquals(1, players.size());
    }

    @Test
    public void playingThePausedEpisodeAgainResumesIt() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        advance(60000);
        controller.pause();
        idle();
        controller.playEpisode(stored("ep-1"));
        idle();
        // The paused player is reused and resumes near 60 s instead of restarting.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertNear(60000, controller.getPositionMs());
    }

    @Test
    public void whenTheStreamingEpisodeFinishesDownloadingItGoesOnFromTheFile() throws IOException {
        Episode episode = episode("ep-1", server.url() + "/media/tone-a.wav");
        controller.playEpisode(episode);
        idle();
        advance(60000);
        File file = new File(app().getFilesDir(), "ep-1.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // Registered before the download event, so the second player can open the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        get(EpisodeStore.class).setDownloadedFilePath(episode, file.getPath(), true);

        get(EventBus.class).sendEpisodeDownloadCompleted("ep-1");
        idle();
        // The completed download is expected to switch to a second player on the file, continuing
        // at the streamed position.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(file.getPath()), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertNear(60000, controller.getPositionMs());
    }

    @Test
    public void aFinishedEpisodeIsMarkedPlayedAndTheNextUpNextEpisodeStarts() throws IOException {
        Episode first = downloaded("ep-1");
        Episode next = downloaded("ep-2");
        controller.playEpisode(first);
        controller.queueEpisodeLast(next, null, get(DownloadServiceManager.class));
        idle();

        // 600000 ms is the full ten-minute duration, so ep-1 plays to its end.
        advance(600000);
        assertEquals(PlayStatus.COMPLETED, stored("ep-1").getPlayingStatus());
        assertFalse(controller.getPlayQueue().isQueued("ep-1"));
        assertEquals("ep-2", controller.getCurrentEpisode().getUuid());
        assertEquals(DataSource.toDataSource(next.getDownloadedFilePath()), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // played downloads are deleted by default
        assertFalse(new File(first.getDownloadedFilePath()).exists());
    }

    @Test
    public void aPlayedEpisodeLeavesTheManualPlaylistItWasPlayedFrom() {
        Playlist playlist = new Playlist();
        playlist.setUuid("list-1");
        playlist.setTitle("Commute");
        playlist.setManual(true);
        get(DataAccess.class).insert2(playlist);
        Episode episode = episode("ep-1", server.url() + "/media/tone-a.wav");
        PodcastStore playlists = get(PodcastStore.class);
        playlists.addEpisodeToFolder(playlist, episode);

        // Playing in the playlist's context is what ties completion to this manual playlist.
        controller.playEpisodeInContext(episode, playlist);
        idle();
        advance(600000);
        // With the episode uuid and playlist id, getPodcastByUrl is expected to find no entry once
        // ep-1 has played through.
        assertNull(playlists.getPodcastByUrl("ep-1", playlist.getId()));
    }

    @Test
    public void offWifiTheNextStreamedEpisodeOnlyLoads() throws IOException {
        controller.playEpisode(downloaded("ep-1"));
        controller.queueEpisodeLast(episode("ep-2", server.url() + "/media/tone-b.wav"), null, get(DownloadServiceManager.class));
        idle();
        // the test network is mobile (metered), and streaming warns off WiFi by default
        advance(600000);
        assertEquals("ep-2", controller.getCurrentEpisode().getUuid());
        // The next stream is prepared but not started.
        assertEquals(ShadowMediaPlayer.State.PREPARED, mediaPlayer().getState());
        assertFalse(controller.isPlaying());
    }

    @Test
    public void theLastEpisodeFinishingEndsPlayback() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        List<String> completed = events(EventType.PLAYBACK_COMPLETED);
        advance(600000);
        // The completion event carries no episode uuid; afterwards the current episode and the
        // player are cleared, and the shadow player is released to END.
        assertEquals("[PLAYBACK_COMPLETED null]", completed.toString());
        assertNull(controller.getCurrentEpisode());
        assertNull(controller.getPlayer());
        assertEquals(ShadowMediaPlayer.State.END, mediaPlayer().getState());
    }

    @Test
    public void aPlaybackErrorIsReported() {
        String url = server.url() + "/media/tone-a.wav";
        episode("ep-1", url);
        // The error is set to fire 5000 ms into playback, and advancing 6000 ms passes it.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(url)).scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        List<String> errors = events(EventType.PLAYBACK_ERROR);
        controller.playEpisode(stored("ep-1"));
        idle();
        advance(6000);

        assertEquals("[PLAYBACK_ERROR ep-1]", errors.toString());
        // The stream failure is saved on the episode row with this message.
        assertEquals("Streaming failed try downloading the podcast.", stored("ep-1").getPlayErrorDetails());
        assertFalse(controller.isPlaying());
        assertNull(controller.getPlayer());

        // the player screen's retry
        controller.play();
        idle();
        // The player was released, so the retry builds a new one, which starts.
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());

        // the same error again once Up Next has been emptied
        controller.getPlayQueue().clear();
        // The scheduled error fires again 5 s into the retried playback and releases the player
        // once more, yet no second PLAYBACK_ERROR event is expected.
        advance(6000);
        assertNull(controller.getPlayer());
        assertEquals("[PLAYBACK_ERROR ep-1]", errors.toString());
    }

    @Test
    public void anEpisodeThatCannotOpenIsReportedButNotOnceAnotherIsPlaying() {
        String url = server.url() + "/media/missing.wav";
        episode("ep-1", url);
        // Setting this data source throws an IOException, so ep-1 fails as soon as the player
        // tries to open it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("404"));
        Episode good = episode("ep-2", server.url() + "/media/tone-b.wav");
        List<String> errors = events(EventType.PLAYBACK_ERROR);

        controller.playEpisode(stored("ep-1"));
        idle();
        assertEquals("[PLAYBACK_ERROR ep-1]", errors.toString());
        assertFalse(controller.isPlaying());

        // a quick second tap plays another episode before the first one's error arrives
        controller.playEpisode(stored("ep-1"));
        controller.playEpisode(good);
        idle();
        // The failure of the second ep-1 open is expected to be dropped because ep-2 has taken
        // over, leaving one reported error.
        assertEquals("[PLAYBACK_ERROR ep-1]", errors.toString());
        assertTrue(controller.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // ep-1's error is not recorded against ep-2.
        assertNull(stored("ep-2").getPlayErrorDetails());
    }

    @Test
    public void hibernatingAfterAPauseReleasesThePlayerAndStopsTheService() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        advance(30000);
        controller.pause();
        idle();
        ShadowMediaPlayer paused = mediaPlayer();

        // Hibernating releases the paused player and has the service stop itself; a later play()
        // must build a new player at the saved 30 s.
        controller.hibernate();
        assertNull(controller.getPlayer());
        assertEquals(ShadowMediaPlayer.State.END, paused.getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        controller.play();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        assertNear(30000, controller.getPositionMs());
    }

    @Test
    public void aSpeedSetWhilePlayingAppliesAtOnceAndCountsTheTimeSaved() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        ListeningStatsStore stats = (ListeningStatsStore) get(ListeningStats.class);
        long saved = stats.getVariableSpeedMillis();

        AudioEffectSettings effects = new AudioEffectSettings();
        effects.setGlobalSpeed(true);
        effects.setPlaybackSpeed(2.0);
        effects.setVolumeBoost(true);
        controller.setAudioEffects(effects);
        // The start point is read after the speed change, so only playback at 2x is measured.
        int from = controller.getPositionMs();
        advance(1000);

        // The same player carries on at the new speed and is not replaced.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
        // media played at 2x took half its time (the last check's share is counted at the next)
        assertEquals((controller.getPositionMs() - from) / 2.0, stats.getVariableSpeedMillis() - saved, 150);
        // With the global-speed flag set, 2.0 is expected to be saved as the app-wide speed.
        assertEquals(2.0, get(Settings2.class).getAudioEffectSettings().getPlaybackSpeed(), 0.01);
    }

    @Test
    public void listeningStatsAreRecorded() {
        // A start-from of 20 s makes playback begin at 20000 ms, which is counted as skipped
        // intro.
        podcast.setStartFrom(20);
        get(PlaylistStore.class).updatePodcast(podcast);
        ListeningStatsStore stats = (ListeningStatsStore) get(ListeningStats.class);
        long listened = stats.getListenedMillis();
        long skipped = stats.getSkippedMillis();
        long intro = stats.getIntroSkippedMillis();

        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        assertNear(20000, controller.getPositionMs());
        // Waits until the stats record some listening time before skipping.
        idleUntil(() -> stats.getListenedMillis() > listened);
        controller.skipForward();
        controller.pause();
        idle();

        Settings2 settings = get(Settings2.class);
        // Measured against the values read before playback: 20000 ms of intro, then a single 30000
        // ms forward skip.
        assertEquals(20000, settings.getLong("millis_skipped_intro", 0) - intro);
        assertEquals(30000, settings.getLong("millis_skipped", 0) - skipped);
        // After the pause, the saved listened total equals the in-memory one.
        assertEquals(stats.getListenedMillis(), settings.getLong("millis_listened", 0));
        assertTrue(stats.getListenedMillis() - listened >= 1000);
    }

    @Test
    public void unpluggingHeadphonesPauses() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        // Android sends this broadcast when audio is about to switch to the speaker, such as when
        // headphones are unplugged.
        app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        assertFalse(controller.isPlaying());
    }

    @Test
    public void losingAudioFocusPausesOrDucks() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        AudioManager audio = (AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // A duckable loss halves the volume to 0.5 and keeps playing; regaining focus restores
        // 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.5f, mediaPlayer().getLeftVolume(), 0.01);
        assertTrue(controller.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, mediaPlayer().getLeftVolume(), 0.01);

        // A transient loss pauses, and the following gain resumes playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());

        // A permanent loss pauses, and a later gain is expected not to resume playback.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, mediaPlayer().getState());
    }
    @Test
    public void markingUpNextEpisodesPlayedTakesThemOutAndMovesPlaybackOn() {
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        DownloadServiceManager downloads = get(DownloadServiceManager.class);
        controller.queueEpisodeLast(episode("ep-2", server.url() + "/media/tone-b.wav"), null, downloads);
        controller.queueEpisodeLast(episode("ep-3", server.url() + "/media/tone-a.wav"), null, downloads);
        idle();
        EpisodeStore episodes = get(EpisodeStore.class);

        // Marking a queued episode that is not playing takes it out of Up Next without creating a
        // player.
        episodes.markPlayed(stored("ep-2"), controller, true);
        idle();
        assertFalse(controller.getPlayQueue().isQueued("ep-2"));
        assertEquals(PlayStatus.COMPLETED, stored("ep-2").getPlayingStatus());
        assertEquals(1, players.size());

        // Marking the current episode moves playback to the next queued one, ep-3, which uses the
        // same tone-a source as ep-1.
        episodes.markPlayed(stored("ep-1"), controller, true);
        idle();
        assertEquals(PlayStatus.COMPLETED, stored("ep-1").getPlayingStatus());
        assertEquals("ep-3", controller.getCurrentEpisode().getUuid());
        assertEquals(DataSource.toDataSource(server.url() + "/media/tone-a.wav"), mediaPlayer().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, mediaPlayer().getState());
    }

    @Test
    public void withInterruptionsOverriddenShortSoundsDoNotDuck() {
        get(Settings2.class).setBoolean("overrideAudioInterruption", true);
        controller.playEpisode(episode("ep-1", server.url() + "/media/tone-a.wav"));
        idle();
        AudioManager audio = (AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(1.0f, mediaPlayer().getLeftVolume(), 0.01);
        assertTrue(controller.isPlaying());
    }
}
