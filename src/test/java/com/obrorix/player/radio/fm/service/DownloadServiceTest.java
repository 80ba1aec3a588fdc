/*
 * Runs episode downloads from the stub server through a DownloadService that Robolectric creates
 * and hands to the app as its bind result. Setup runs SubscribeToPodcastTask until the podcast's
 * latest episode is known, posts a sticky battery broadcast, then wires in the service. Each test
 * drives DownloadHelper and polls the EpisodeStore for a download status. The tests cover a
 * finished file, downloads held for wifi or for power that resume on the matching broadcast,
 * failures from a 404 or from a size beyond free space, and the metered-network confirmation
 * dialog.
 */
package com.obrorix.player.radio.fm.service;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.DownloadStatus;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Episode downloads from the stub server through the download service, and the rules they follow. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Stub server rule; server.url() is the base address for media paths such as the missing file
     * below.
     */
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    private static final String METEOR_SHOWERS = "92276658-1e27-41c0-8a6a-63ec24ede6a4";

    /**
     * Store that every test here uses to start downloads and to read their status back.
     */
    private final EpisodeStore episodes = get(EpisodeStore.class);
    private ServiceController<DownloadService> service;

    @Before
    public void subscribeAndBind() {
        // Runs the subscribe task as a started service; startCommand delivers the intent that
        // carries the podcast uuid.
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class,
                new Intent().putExtra("uuid", NIGHT_SKY)).create().startCommand(0, 1);
        PlaylistStore podcasts = get(PlaylistStore.class);
        // Waits for the task to stop itself and for the podcast's latest episode to be Meteor
        // Showers. This ensures the episode the tests download is in the store before any test
        // body runs.
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf() && METEOR_SHOWERS.equals(podcasts.findPodcastByUuid(NIGHT_SKY).getLatestEpisodeUuid()));
        task.destroy();
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // as every device has
        // the app binds the download service when it needs it; the host hands over this one
        service = Robolectric.buildService(DownloadService.class).create();
        // Registers the service's binder for DownloadService's component, so a bindService call
        // from the app for that component connects to this instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class), service.get().onBind(null));
    }

    @After
    public void stopService() {
        // Destroys the service built in setup, so it does not carry over into the next test.
        service.destroy();
    }

    @Test
    public void downloadsAnEpisodeIntoItsFile() throws Exception {
        DownloadHelper.downloadEpisode(episodes.getEpisode(METEOR_SHOWERS), get(DownloadServiceManager.class), episodes);
        // The file checks below hold only once the store marks the episode downloaded.
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).isDownloaded());
        Episode episode = episodes.getEpisode(METEOR_SHOWERS);
        assertEquals(get(FileStorage.class).getEpisodeFile(episode).getPath(), episode.getDownloadedFilePath());
        // Comparing the byte length catches a truncated or partly written file.
        assertEquals(16044, new File(episode.getDownloadedFilePath()).length());
        // No file with the .part suffix may remain beside the finished one.
        assertFalse(new File(episode.getDownloadedFilePath() + ".part").exists());
    }

    @Test
    public void anAutomaticDownloadOnAMeteredNetworkWaitsForWifi() {
        get(PlaylistStore.class).setPlaylistPosition(get(PlaylistStore.class).findPodcastByUuid(NIGHT_SKY), 1); // auto download
        DownloadHelper.enqueueEpisode(episodes.getEpisode(METEOR_SHOWERS), get(DownloadServiceManager.class), episodes); // the host's network is mobile data
        // WAITING_FOR_WIFI shows the automatic download was held back rather than failed.
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).getDownloadStatus() == DownloadStatus.WAITING_FOR_WIFI);
        // The shadow changes only what ConnectivityManager reports. The connectivity broadcast
        // that follows is what gives the app a chance to react and start the held download.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).isDownloaded());
    }

    @Test
    public void anAutomaticDownloadWaitingForPowerStartsWhenPluggedIn() {
        // Requires charging and drops the wifi requirement, so power is the only condition that
        // can hold this download back.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("autoDownloadOnlyDownloadWhenCharging", true)
                .putBoolean("autoDownloadOnlyDownloadOnWifi", false).commit();
        get(PlaylistStore.class).setPlaylistPosition(get(PlaylistStore.class).findPodcastByUuid(NIGHT_SKY), 1); // auto download
        DownloadHelper.enqueueEpisode(episodes.getEpisode(METEOR_SHOWERS), get(DownloadServiceManager.class), episodes);
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).getDownloadStatus() == DownloadStatus.WAITING_FOR_POWER);
        // The sticky battery intent is replaced first, so that anything reading the battery state
        // after the power-connected broadcast sees AC power.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).isDownloaded());
    }

    @Test
    public void aFileTheServerLacksFailsWithItsAnswer() {
        Episode episode = episodes.getEpisode(METEOR_SHOWERS);
        episode.setDownloadUrl(server.url() + "/media/missing.wav");
        // Updating only the object would leave the store, which the status and error are read
        // from, with the old url.
        episodes.setDownloadUrl(episode, episode.getDownloadUrl()); // writes download_url
        DownloadHelper.downloadEpisode(episode, get(DownloadServiceManager.class), episodes);
        idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).getDownloadStatus() == DownloadStatus.DOWNLOAD_FAILED);
        // The error detail carries the server's status code.
        assertEquals("Download failed, the server answered 404.", episodes.getEpisode(METEOR_SHOWERS).getDownloadedErrorDetails());
    }

    @Test
    public void aFileLargerThanTheFreeSpaceFailsBeforeItStarts() throws Exception {
        // Twice the usable space of the podcast directory, so the announced length can never fit.
        long twiceTheFreeSpace = 2 * get(FileStorage.class).getPodcastDirectory().getUsableSpace();
        // Local server on an ephemeral port (0). It answers every path with status 200 and a
        // Content-Length of twiceTheFreeSpace, then closes without sending a body.
        HttpServer large = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        large.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, twiceTheFreeSpace);
            exchange.close();
        });
        large.start();
        try {
            // The test expects the download to go to this server once serverUrl points at it.
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serverUrl", "http://127.0.0.1:" + large.getAddress().getPort()).commit();
            DownloadHelper.downloadEpisode(episodes.getEpisode(METEOR_SHOWERS), get(DownloadServiceManager.class), episodes);
            idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).getDownloadStatus() == DownloadStatus.DOWNLOAD_FAILED);
            // The failure comes from the announced size alone, since no body is ever sent.
            assertEquals("Not enough storage space to download this episode.", episodes.getEpisode(METEOR_SHOWERS).getDownloadedErrorDetails());
        } finally {
            // stop(0) shuts the server down at once, even when an assertion above failed.
            large.stop(0);
        }
    }

    @Test
    public void onAMeteredNetworkDownloadGoesAheadAndLaterWaits() {
        get(Settings2.class).setWarnWhenNotOnWifi(true);
        List<Boolean> choices = new ArrayList<>();
        // The dialog is shown twice: the positive button is clicked the first time and the neutral
        // button the second.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL}) {
            // Each choice reaches the callback, which appends it to choices in click order.
            DownloadHelper.confirmWifiDownload(2, get(Settings2.class), app(), choices::add);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Both times the positive button reads Download.
            assertEquals("Download", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(button).performClick();
            idle();
        }
        // The positive click gave true and the neutral click false, in that order.
        assertEquals(List.of(true, false), choices); // PlaylistFragment.retryFailed: true retries now
    }
}
