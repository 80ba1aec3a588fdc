/*
 * Robolectric tests of PlayerActivity and the PlaybackService behind it. Before each test the
 * service is created and the shared PlaybackController is fetched. Helpers insert a subscribed
 * podcast and its episodes into the database, register each episode's media with ShadowMediaPlayer
 * as one hour long, and append the episodes to Up Next, so that player.play() starts the first
 * one. Tests open the screen, press its views, then check position, play state, alarms, dialogs,
 * toasts and stored settings. chapterTag builds an ID3v2.3 tag in memory so that a downloaded file
 * carries chapters.
 */
package com.obrorix.player.radio.fm.ui.player;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.AudioEffectSettings;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.PlayStatus;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.ExoMediaPlayer;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.MainActivity;

import au.com.cytera.sqlite.DataAccess;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player screen: now playing, its controls, sleep timer, audio effects, chapters, video. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {
    /**
     * Serves the app's network requests during each test.
     */
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private ServiceController<PlaybackService> service;
    private ActivityController<PlayerActivity> screen;
    private PlaybackController player;

    /**
     * Every episode built by add() points at pod-1, so this runs before any add() in a test.
     */
    public static void podcast() {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid("pod-1");
        podcast.setTitle("Bench Talk");
        podcast.setSubscribed(true);
        get(DataAccess.class).insert2(podcast);
    }

    /** An episode of the podcast at the end of Up Next, its media served to the player. */
    public static Episode add(String uuid, String title) {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        episode.setPodcastId("pod-1");
        episode.setTitle(title);
        // The download url is built from the uuid, so ep-0 gets the url that
        // aFailedEpisodeSaysWhyItFailed registers an error for.
        episode.setDownloadUrl("http://media.test/" + uuid + ".mp3");
        episode.setFileType("audio/mp3");
        // 3600 seconds matches the 3600000 ms media registered below.
        episode.setDuration(3600.0);
        episode.setPlayedUpTo(0.0);
        episode.setPlayingStatus(PlayStatus.NOT_PLAYED);
        episode.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
        episode.setPublishedDate(new Date(1500000000000L));
        get(DataAccess.class).insert2(episode);
        // Registers the url with ShadowMediaPlayer as 3600000 ms long with no preparation delay,
        // so the player can prepare and seek within an hour.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode.getDownloadUrl()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        get(PlaybackController.class).getPlayQueue().addToBottom(episode, null, null);
        return episode;
    }

    /** The podcast with an episode of each title (uuids ep-0, ep-1, ...) queued in order. */
    static void queue(String... titles) {
        podcast();
        for (int i = 0; i < titles.length; i++) {
            // Uuids follow the title's index: the first title becomes ep-0.
            add("ep-" + i, titles[i]);
        }
    }

    @Before
    public void startService() {
        // The service is only created, not started; play() in a test starts playback.
        service = Robolectric.buildService(PlaybackService.class).create();
        player = get(PlaybackController.class);
    }

    @After
    public void stop() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // Playback is paused before the service is destroyed.
        player.pause();
        service.destroy();
    }

    private PlayerActivity open() {
        // setup() runs create, start and resume; idling then lets posted UI updates show the
        // current episode.
        screen = Robolectric.buildActivity(PlayerActivity.class).setup();
        idle();
        return screen.get();
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlayingEpisodeAndItsControlsAct() {
        queue("Soldering", "Clocks");
        player.play();
        idle();
        PlayerActivity activity = open();
        assertEquals("Soldering", text(activity, R.id.player_episode_title));
        assertEquals("Bench Talk", text(activity, R.id.player_podcast_title));

        // Tapping pause gives the shown button an animated drawable; the 300 ms idle lets the
        // pause finish.
        activity.findViewById(R.id.play_pause_button).performClick();
        // the shown page animates its button
        assertTrue(((ImageView) activity.findViewById(R.id.play_pause_image)).getDrawable() instanceof AnimatedVectorDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(player.isPlaying());

        int position = player.getPositionMs();
        activity.findViewById(R.id.jump_forward).performClick();
        idle();
        // Jump forward adds exactly 30000 ms to the position read just before.
        assertEquals(position + 30000, player.getPositionMs());

        // dragging the seek bar seeks where it is let go
        SeekBar bar = (SeekBar) ((ViewGroup) activity.findViewById(R.id.player_seek_bar)).getChildAt(1);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called in the order a drag makes: start, a user progress change to
        // 600000 ms, then stop, where the seek must happen.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(600000);
        drag.onProgressChanged(bar, 600000, true);
        drag.onStopTrackingTouch(bar);
        idle();
        assertEquals(600000, player.getPositionMs());

        activity.findViewById(R.id.player_down_image).performClick();
        // The down arrow returns by starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedEpisodeSaysWhyItFailed() {
        queue("Soldering");
        // Preparing ep-0's url now fails with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.test/ep-0.mp3"), new IOException("404"));
        // The screen is opened before play() so that it is there to show the failure dialog.
        open();
        player.play();
        idle();
        assertEquals("Streaming failed try downloading the podcast.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void sleepTimerPausesAfterAChosenOrCustomTime() {
        queue("Soldering");
        player.play();
        idle();
        // keepScreenAwake4 is set before open() because the screen reads it when it is created.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.app()).edit().putBoolean("keepScreenAwake4", true).commit();
        PlayerActivity activity = open();
        View root = activity.findViewById(R.id.container);
        assertTrue(root.getKeepScreenOn());
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        activity.findViewById(R.id.sleep_timer_button).performClick();
        // Taken right before the choice, so the alarm's delay can be checked to within 2 seconds.
        long now = System.currentTimeMillis();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sleep_15_mins));
        // 15 minutes gives 900 seconds between now and the trigger time.
        assertEquals(15 * 60, (alarms.peekNextScheduledAlarm().triggerAtTime - now) / 1000.0, 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_timer_text).getVisibility());

        // tapping the count down cancels the timer
        activity.findViewById(R.id.sleep_timer_text).performClick();
        // Tapping the countdown cancels the alarm and brings back the timer button.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sleep_timer_button).getVisibility());

        // The same popup menu is reused for the custom time.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sleep_set_mins));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.sleep_in_secs)).setText("7");
        now = System.currentTimeMillis();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(7, get(Settings2.class).getSleepTimerMinutes());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(7 * 60, (alarms.peekNextScheduledAlarm().triggerAtTime - now) / 1000.0, 2);

        // Sending the alarm's saved intent by hand fires the timer without waiting.
        activity.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        idle();
        assertFalse(player.isPlaying());
        assertEquals("Sleep timer stopped your podcast.\nNight night!", ShadowToast.getTextOfLatestToast());
        // Once the timer stops playback, the screen is no longer kept on.
        assertFalse(root.getKeepScreenOn());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.sleep_after_episode));
        // The after-episode choice sets getSleepTimerFired on the controller.
        assertTrue(player.getSleepTimerFired());
    }

    @Test
    public void audioEffectsDialogSetsSpeedAndSilenceRemoval() {
        queue("Soldering");
        player.play();
        idle();
        open().findViewById(R.id.audio_effects_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        TextView speed = dialog.getCustomView().findViewById(R.id.speed_text);
        // One tap on the speed text moves it from its default to 1.5x.
        speed.performClick();
        dialog.getCustomView().findViewById(R.id.remove_silence_row).performClick();
        assertEquals("1.5x", speed.getText().toString());
        // kept for this podcast, until they are made global
        AudioEffectSettings podcast = get(PlaylistStore.class).findPodcastByUuid("pod-1").getAudioEffects();
        assertEquals(1.5, podcast.getPlaybackSpeed(), 0);
        assertTrue(podcast.isRemoveSilence());
        // Silence removal requests RECORD_AUDIO.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Global effects stay off until the global row is tapped.
        assertFalse(get(Settings2.class).getAudioEffectSettings().isEffectsOn());
        // The global row copies the podcast's speed and silence setting into the global settings.
        dialog.getCustomView().findViewById(R.id.global_speed_row).performClick();
        AudioEffectSettings global = get(Settings2.class).getAudioEffectSettings();
        assertEquals(1.5, global.getPlaybackSpeed(), 0);
        assertTrue(global.isRemoveSilence());
        dialog.dismiss();
    }

    @Test
    public void showNotesPageShowsNotesWhoseTimeLinkSeeks() {
        podcast();
        add("a170b338-3926-4059-b28c-105d1fb17c23", "A Clock From Scrap");
        player.play();
        idle();
        open();
        // Page 0 of the player's pager shows the episode's details and notes.
        View page = ((PlayerActivity.PagerAdapter) ((ViewPager) screen.get().findViewById(R.id.pager)).getAdapter()).getItem(0).getView();
        assertEquals("A Clock From Scrap", ((TextView) page.findViewById(R.id.episode_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup notes = page.findViewById(R.id.show_notes_content);
        // The notes WebView is added later, so the test waits for it.
        idleUntil(() -> notes.getChildAt(0) instanceof WebView);
        WebView web = (WebView) notes.getChildAt(0);
        // Times in the notes, such as 12:30, become links with a playerJumpTo fragment.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<a href=\"http://localhost/#playerJumpTo=12:30\">12:30</a>"));
        assertTrue(get(EpisodeStore.class).getEpisode("a170b338-3926-4059-b28c-105d1fb17c23").getShowNotes().contains("Parts list at 12:30."));

        player.pause();
        idle();
        // Returning true shows the screen takes the link itself; 12:30 is (12 × 60 + 30) × 1000 =
        // 750000 ms.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/#playerJumpTo=12:30"));
        idle();
        assertEquals(750000, player.getPositionMs());
        assertEquals("Skipping to 12:30", ShadowToast.getTextOfLatestToast());

        // The star button stars the playing episode and confirms with a toast.
        page.findViewById(R.id.star_podcast).performClick();
        assertTrue(get(EpisodeStore.class).getEpisode("a170b338-3926-4059-b28c-105d1fb17c23").isStarred());
        assertEquals("Starred Episode", ShadowToast.getTextOfLatestToast());
    }

    private static void frame(DataOutputStream out, String id, byte[] body) throws IOException {
        // An ID3v2.3 frame header: writeBytes keeps the low byte of each char, so the id must be
        // four ASCII letters.
        out.writeBytes(id);
        // The body size, then two zero flag bytes.
        out.writeInt(body.length);
        out.writeShort(0);
        out.write(body);
    }

    /** An ID3v2.3 tag with a chapter per minute of each title; the second has a link and a picture. */
    static byte[] chapterTag(String... titles) throws IOException {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (int i = 0; i < titles.length; i++) {
            ByteArrayOutputStream chapter = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(chapter);
            // Element ids ch0, ch1 and so on, each ending in a zero byte.
            out.writeBytes("ch" + i + "\0");
            // Chapter i runs from i minutes to i + 1 minutes, so index 1 spans 60000 to 120000 ms.
            out.writeInt(i * 60000);
            out.writeInt(i * 60000 + 60000);
            // Eight 0xFF bytes fill both byte offsets, which ID3 takes as unused.
            out.writeLong(-1);
            // The leading zero is the text encoding byte for ISO-8859-1.
            frame(out, "TIT2", ("\0" + titles[i]).getBytes("ISO-8859-1"));
            if (i == 1) {
                // WXXX holds an encoding byte, an empty description ending in zero, then the url.
                frame(out, "WXXX", "\0\0http://parts.example.org/list".getBytes("ISO-8859-1"));
                // APIC holds encoding, MIME type, a zero, picture type 3, an empty description and
                // then the image bytes.
                frame(out, "APIC", "\0image/png\0\3\0PNG".getBytes("ISO-8859-1"));
            }
            // Each chapter becomes a CHAP frame appended to frames; a new unbuffered
            // DataOutputStream writes straight into the same buffer.
            frame(new DataOutputStream(frames), "CHAP", chapter.toByteArray());
        }
        int size = frames.size();
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        // "ID3", version 3.0, no flags, then the frames' size in four 7-bit bytes, highest first:
        // a size of 200 gives 0, 0, 1, 72.
        tag.write(new byte[] {'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 127), (byte) (size >> 14 & 127), (byte) (size >> 7 & 127), (byte) (size & 127)});
        frames.writeTo(tag);
        // 64 zero bytes follow the frames.
        tag.write(new byte[64]);
        return tag.toByteArray();
    }

    @Test
    public void chaptersShowSkipJumpAndOpenTheirLink() throws Exception {
        podcast();
        Episode episode = add("ep-0", "Clocks");
        File file = new File(AppTestSupport.app().getFilesDir(), "clocks.mp3");
        Files.write(file.toPath(), chapterTag("Intro", "Parts", "Build"));
        episode.setDownloadedFilePath(file.getPath());
        episode.setDownloadStatus(DownloadStatus.DOWNLOADED);
        get(DataAccess.class).updateRecord(episode);
        // The downloaded file's path is registered too, since a downloaded episode plays from its
        // file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        player.play();
        idle();
        PlayerActivity activity = open();
        // The title shows the current chapter, and Intro starts at 0.
        assertEquals("Intro", text(activity, R.id.player_episode_title));
        // Paused so the position stays put while the chapter buttons are checked.
        player.pause();
        idle();
        // Next chapter moves to Parts at 60000 ms, and previous chapter returns to Intro.
        activity.findViewById(R.id.next_chapter).performClick();
        idle();
        assertEquals("Parts", text(activity, R.id.player_episode_title));
        activity.findViewById(R.id.previous_chapter).performClick();
        idle();
        assertEquals("Intro", text(activity, R.id.player_episode_title));

        // Tapping the title opens the chapters dialog.
        activity.findViewById(R.id.player_episode_title).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        RecyclerView rows = dialog.getRecyclerView();
        assertEquals("Build", ((TextView) rows.getChildAt(2).findViewById(R.id.title)).getText().toString());
        // Only the second chapter has a picture, so only its row shows an image.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.image).getVisibility());
        // The link opens a custom tab on the chapter's url.
        rows.getChildAt(1).findViewById(R.id.link).performClick();
        Intent tab = shadowOf(AppTestSupport.app()).getNextStartedActivity();
        assertEquals("http://parts.example.org/list", tab.getDataString());
        // the tab's "Copy link" puts the page's address on the clipboard
        Bundle copy = (Bundle) tab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS).get(0);
        ((PendingIntent) copy.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).send(activity, 0, new Intent().setData(tab.getData()));
        idle();
        assertEquals("http://parts.example.org/list", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        // Picking Build jumps to its start, 2 × 60000 = 120000 ms, and closes the dialog.
        rows.getChildAt(2).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(120000, player.getPositionMs());
        assertEquals("Build", text(activity, R.id.player_episode_title));
    }

    @Test
    public void videoGoesFullScreenInLandscape() {
        podcast();
        Episode video = add("ep-0", "Lathe Work");
        // The episode is stored as video/mp4 so the screen shows video.
        video.setFileType("video/mp4");
        get(DataAccess.class).updateRecord(video);
        player.play();
        idle();
        PlayerActivity activity = open();
        // Full screen requests landscape orientation.
        shadowOf(activity).clickMenuItem(R.id.enter_full_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // The screen is destroyed and opened again under +land, as a rotation would do.
        screen.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+land");
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.pager_title_dots).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view).getVisibility());
        // the surface is given to the player, and sized to the video once it is known
        SurfaceView surface = activity.findViewById(R.id.video_surface_view);
        // The surface callbacks are called by hand so that the surface is handed to the player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ((ExoMediaPlayer) player.getPlayer()).onVideoSizeChanged(null, 1280, 720);
        assertEquals(surface.getLayoutParams().width * 9 / 16.0, surface.getLayoutParams().height, 1);
        assertTrue(surface.getLayoutParams().width > 0);
        // Tapping the video hides the toolbar and shows a touch panel over it.
        activity.findViewById(R.id.video_view).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullscreen_touch_panel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_container).getVisibility());
        // a tap brings the controls back
        activity.findViewById(R.id.fullscreen_touch_panel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.fullscreen_touch_panel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controls).getVisibility());
    }
}
