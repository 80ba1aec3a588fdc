package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.service.DownloadQueue;
import com.obrorix.player.radio.fm.service.DownloadService;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the episode screens' tests share: a subscribed podcast, the texts on screen, dialogs, downloads. */
public final class EpisodeScreens {
    public static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";
    public static final String TINY_ROBOTS = "0cb1e29c-658c-4a14-95e6-0af593bd04cf";
    public static final String FIXING_A_RADIO = "0fd630f1-f29d-4da9-953f-48f1a09f76b5";

    private EpisodeScreens() {
    }

    /** Subscribes through the app's own task: the newest episode unplayed, the one before played. */
    public static void subscribe(String uuid) {
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class, new Intent().putExtra("uuid", uuid)).create().startCommand(0, 1);
        // the podcast's row is stored before its episodes: the task's end is the real sign
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf() && get(PlaylistStore.class).findPodcastByUuid(uuid) != null);
        task.destroy();
    }

    /** Lets the app's clock run on (animations, download progress) while the condition does not hold. */
    public static boolean later(boolean condition) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return condition;
    }

    public static Episode episode(String uuid) {
        return get(EpisodeStore.class).getEpisode(uuid);
    }

    /** The texts shown under the view, in order, each followed by "|". */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The last intent that started the given service. */
    public static Intent started(Class<?> service) {
        Intent found = null;
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }

    public static MaterialDialog materialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(DialogAction action) {
        materialDialog().getActionButton(action).performClick();
    }

    /** The device's network becomes WiFi (it starts on a metered mobile one). */
    public static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the playback service, as the app's media session does, able to play this address. */
    public static ServiceController<PlaybackService> startPlayback(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        return Robolectric.buildService(PlaybackService.class).create();
    }

    /** Binds the download service as the system would, for the DownloadServiceManager to queue on. */
    public static DownloadService bindDownloads() {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class), downloads.onBind(null));
        return downloads;
    }

    /**
     * Cancels the running downloads and stops the service, then waits for its queue's thread to
     * end (its shutdown takes the notification away), so no download thread outlives the test.
     */
    public static void stopDownloads(DownloadService downloads) {
        // a cancel frees a slot that a waiting download may take, so cancel until none runs; a
        // download is marked DOWNLOADING before its task is listed, so the queue's thread first
        // finishes what it was given
        idleUntil(() -> {
            downloads.getDownloadStatuses().keySet().forEach(downloads::cancelDownload);
            shadowOf(((DownloadQueue) ReflectionHelpers.getField(downloads, "downloader")).getLooper()).idle();
            return downloads.getDownloadStatuses().isEmpty();
        });
        downloads.onDestroy();
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof DownloadQueue || thread.getName().startsWith("DownloadTask ")));
    }

    /** From now on the app's requests reach a server that takes them and never answers, so downloads stay running. */
    public static ServerSocket silentServer() throws IOException {
        return slowServer(false);
    }

    /**
     * From now on the app's requests reach a server that takes them and, when trickling, answers
     * each with a 1 MB file, 2 KB every 100 ms.
     */
    public static ServerSocket slowServer(boolean trickle) throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        List<Socket> held = new ArrayList<>();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket connection = socket.accept();
                    held.add(connection);
                    if (trickle) {
                        Thread send = new Thread(() -> {
                            try {
                                OutputStream out = connection.getOutputStream();
                                out.write("HTTP/1.1 200 OK\r\nContent-Type: audio/wav\r\nContent-Length: 1000000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                                while (!socket.isClosed()) {
                                    out.write(new byte[2000]);
                                    out.flush();
                                    Thread.sleep(100);
                                }
                            } catch (IOException | InterruptedException stopped) {
                                // the download or the test ended it
                            }
                        });
                        send.setDaemon(true);
                        send.start();
                    }
                }
            } catch (IOException closed) {
                // the test closed it
            }
        });
        accept.setDaemon(true);
        accept.start();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serverUrl", "http://127.0.0.1:" + socket.getLocalPort()).commit();
        return socket;
    }
}
