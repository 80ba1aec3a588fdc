/*
 * Runs RefreshPodcastsTask's refresh against the stub server. Each test first subscribes to a stub
 * podcast and rolls it back to before its newest episode, so the refresh must find that episode
 * again. The tests check the stored episode, the podcast's latest uuid, the events on EventBus,
 * the file-details service, placement in up next, auto download, failure when the server is
 * unreachable, and the licence refusal through a full service start. Events are gathered in a
 * CopyOnWriteArrayList because the refresh runs on a worker thread while the test reads the list.
 */
package com.obrorix.player.radio.fm.server;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.UpNextEntry;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.UpNextQueue;
import com.obrorix.player.radio.fm.server.download.UpdateEpisodesFileDetails;
import com.obrorix.player.radio.fm.service.DownloadService;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.sqlite.DataAccess;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A refresh against the stub server, started behind the licence check, and the check's refusal. */
@RunWith(RobolectricTestRunner.class)
public class RefreshPodcastsTaskTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Each pair of episode uuids after a podcast is used as its newest and previous episode in
     * subscribeAsOf.
     */
    static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";
    static final String TINY_ROBOTS = "0cb1e29c-658c-4a14-95e6-0af593bd04cf";
    static final String FIXING_A_RADIO = "0fd630f1-f29d-4da9-953f-48f1a09f76b5";
    static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    static final String METEOR_SHOWERS = "92276658-1e27-41c0-8a6a-63ec24ede6a4";
    static final String JUPITERS_MOONS = "6b4cb242-4a23-4596-a217-beaddbc496cb";

    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void refreshStoresTheEpisodesPublishedSinceTheLatestKnown() throws Exception {
        // An empty settings suffix leaves the podcast's stored settings unchanged.
        subscribeAsOf(TINKERING, TINY_ROBOTS, FIXING_A_RADIO, "");
        listen(EventType.PODCASTS_REFRESHED);
        refresh();
        assertEquals("Tiny Robots", get(EpisodeStore.class).getEpisode(TINY_ROBOTS).getTitle());
        assertEquals(TINY_ROBOTS, get(PlaylistStore.class).findPodcastByUuid(TINKERING).getLatestEpisodeUuid());
        // Only one event is expected, so the refresh did not also report a failure.
        assertEquals(Arrays.asList(EventType.PODCASTS_REFRESHED.toString()), events);
    }

    @Test
    public void newEpisodesGetTheirFileDetailsFromTheFilesServer() throws Exception {
        subscribeAsOf(TINKERING, TINY_ROBOTS, FIXING_A_RADIO, "");
        refresh();
        // reduce keeps the last matching intent, and get throws if the refresh started no
        // file-details service.
        Intent details = shadowOf(app()).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(UpdateEpisodesFileDetails.class.getName())).reduce((first, last) -> last).get();
        get(DataAccess.class).getWritableDb().execSQL("UPDATE episode SET file_type = NULL, size_in_bytes = 0 WHERE uuid = ?", new Object[] {TINY_ROBOTS});
        ServiceController<UpdateEpisodesFileDetails> task = Robolectric.buildService(UpdateEpisodesFileDetails.class, details).create().startCommand(0, 1);
        EpisodeStore episodes = get(EpisodeStore.class);
        // The wait ends only once the size reaches the value the test expects from the stub, and
        // after that the type is checked.
        idleUntil(() -> episodes.getEpisode(TINY_ROBOTS).getSizeInBytes() == 16044);
        task.destroy();
        assertEquals("audio/wav", episodes.getEpisode(TINY_ROBOTS).getFileType());
    }

    @Test
    public void newEpisodesGoNextOrLastInUpNextAsEachPodcastAsks() throws Exception {
        subscribeAsOf(TINKERING, TINY_ROBOTS, FIXING_A_RADIO, ", auto_add_to_up_next = 2"); // top
        subscribeAsOf(NIGHT_SKY, METEOR_SHOWERS, JUPITERS_MOONS, ", auto_add_to_up_next = 1"); // bottom
        EpisodeStore episodes = get(EpisodeStore.class);
        UpNextQueue upNext = get(UpNextQueue.class);
        // Up next starts as [FIXING_A_RADIO, JUPITERS_MOONS], and each podcast has a different
        // newest episode to add.
        upNext.enqueueAll(Arrays.asList(episodes.getEpisode(FIXING_A_RADIO), episodes.getEpisode(JUPITERS_MOONS)), null);
        refresh();
        List<String> order = new ArrayList<>();
        for (UpNextEntry entry : upNext.getQueue(true, 0)) {
            order.add(entry.getEpisodeUuid());
        }
        // TINY_ROBOTS lands right after the head rather than before it, and METEOR_SHOWERS is
        // appended at the end.
        assertEquals(Arrays.asList(FIXING_A_RADIO, TINY_ROBOTS, JUPITERS_MOONS, METEOR_SHOWERS), order);
    }

    @Test
    public void newEpisodesOfAnAutoDownloadPodcastAreDownloaded() throws Exception {
        subscribeAsOf(NIGHT_SKY, METEOR_SHOWERS, JUPITERS_MOONS, ", auto_download_status = 1");
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // as every device has
        // The network is set up as a connected Wi-Fi connection before the refresh runs.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
        // Registering the service's binder makes bindService for DownloadService connect to this
        // created instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class), downloads.onBind(null));
        try {
            refresh();
            EpisodeStore episodes = get(EpisodeStore.class);
            idleUntil(() -> episodes.getEpisode(METEOR_SHOWERS).isDownloaded());
        } finally {
            // The service is destroyed even when the wait for the download fails.
            downloads.onDestroy();
        }
    }

    @Test
    public void aRefreshTheServerDoesNotAnswerFails() throws Exception {
        subscribeAsOf(TINKERING, TINY_ROBOTS, FIXING_A_RADIO, "");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serverUrl", "http://127.0.0.1:9").commit(); // nothing listens
        listen(EventType.PODCASTS_REFRESH_FAILED, EventType.PODCASTS_REFRESHED);
        refresh();
        assertEquals(Arrays.asList(EventType.PODCASTS_REFRESH_FAILED.toString()), events);
        // An unchanged latest uuid shows that the failed refresh stored nothing.
        assertEquals(FIXING_A_RADIO, get(PlaylistStore.class).findPodcastByUuid(TINKERING).getLatestEpisodeUuid());
    }

    @Test
    public void aRefusedLicenceFailsTheRefreshWhenTheServerRefusesItToo() {
        app().getSharedPreferences("POCKETCASTS_SECURE", 0).edit().putString("syncEmail", "ann@example.org").commit(); // signed in
        listen(EventType.PODCASTS_REFRESH_FAILED, EventType.LICENSE_CHECK_FAILED, EventType.PODCASTS_REFRESHED);
        // A full start through onStartCommand runs the licence check, unlike refresh.
        ServiceController<RefreshPodcastsTask> task = Robolectric.buildService(RefreshPodcastsTask.class, new Intent()).create().startCommand(0, 1);
        idleUntil(() -> events.contains(EventType.LICENSE_CHECK_FAILED.toString()));
        // the service goes on (a refresh this soon after the last one fails after 500 ms)
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf());
        task.destroy();
        // The refresh failure must be posted just before the licence failure; the wait above
        // guarantees that the licence event is present, so indexOf is not -1.
        assertEquals(EventType.PODCASTS_REFRESH_FAILED.toString(), events.get(events.indexOf(EventType.LICENSE_CHECK_FAILED.toString()) - 1));
        assertFalse(events.contains(EventType.PODCASTS_REFRESHED.toString()));
        // A refused licence leaves the valid-until value at 0.
        assertEquals(0, get(Settings2.class).getLicenseValidUntil());
    }

    /** Subscribes through the server, then forgets the podcast's newest episode, as before it came out. */
    private void subscribeAsOf(String podcast, String newest, String latest, String settings) {
        // Subscribes by starting the service with the podcast uuid as the "uuid" extra.
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class,
                new Intent().putExtra("uuid", podcast)).create().startCommand(0, 1);
        PlaylistStore podcasts = get(PlaylistStore.class);
        // The wait requires both the service stopping and the newest uuid being stored, so the
        // rollback edits a complete subscription.
        idleUntil(() -> shadowOf(task.get()).isStoppedBySelf() && newest.equals(podcasts.findPodcastByUuid(podcast).getLatestEpisodeUuid()));
        task.destroy();
        DataAccess database = get(DataAccess.class);
        // Deleting the newest episode lets the refresh store it again as new.
        database.getWritableDb().execSQL("DELETE FROM episode WHERE uuid = ?", new Object[] {newest});
        // The latest date is copied from the remaining episode by a subquery, and settings is
        // spliced into the SET clause, so any non-empty value must begin with a comma.
        database.getWritableDb().execSQL("UPDATE podcast SET latest_episode_uuid = ?, latest_episode_date = "
                + "(SELECT published_date FROM episode WHERE uuid = ?)" + settings + " WHERE uuid = ?", new Object[] {latest, latest, podcast});
    }

    private void listen(EventType... types) {
        get(EventBus.class).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action string is recorded, which the tests compare with
                // EventType.toString().
                events.add(intent.getAction());
            }
        }, types);
    }

    /** Runs what follows a passed licence check, on a worker thread as the service does. */
    private void refresh() throws Exception {
        // Same steps as the notification test: the private method is invoked by reflection on a
        // worker thread with a 30-second bound, then the main looper is idled so the work it
        // posted runs.
        ServiceController<RefreshPodcastsTask> task = Robolectric.buildService(RefreshPodcastsTask.class).create();
        Method refreshPodcasts = RefreshPodcastsTask.class.getDeclaredMethod("refreshPodcasts");
        refreshPodcasts.setAccessible(true);
        FutureTask<Object> run = new FutureTask<>(() -> refreshPodcasts.invoke(task.get()));
        new Thread(run).start();
        run.get(30, TimeUnit.SECONDS);
        task.destroy();
        idle();
    }
}
