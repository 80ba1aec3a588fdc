/*
 * Checks episode sharing against the stub server. A share link made for an episode and position
 * opens back to the same podcast, episode and start time. A link the server refuses shows an error
 * dialog and starts nothing. A downloaded file is shared as a content URI that the receiving app
 * can query. MainActivity is the sharer's context, so started activities are read from its shadow.
 * share() waits for the chooser, and open() resolves the link through the same PodcastServer the
 * app uses.
 */
package com.obrorix.player.radio.fm.manager;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.data.Episode;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.data.StartingEpisode;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share links made by the podcast server, as the player's share menu asks for them. */
@RunWith(RobolectricTestRunner.class)
public class EpisodeSharerTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Uuids of a podcast and its episodes that the stub server answers for. TINY_ROBOTS is an
     * episode the server does not hold under NIGHT_SKY.
     */
    private static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    private static final String METEOR_SHOWERS = "92276658-1e27-41c0-8a6a-63ec24ede6a4";
    private static final String TINY_ROBOTS = "0cb1e29c-658c-4a14-95e6-0af593bd04cf";

    private MainActivity activity;

    @Before
    public void launch() {
        // Each test creates its own MainActivity, so getNextStartedActivity only returns
        // activities that test started.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
    }

    @Test
    public void sharesALinkToAPositionInAnEpisode() throws Exception {
        // The 754.0 s passed in must come back exactly as the start position of the opened link.
        StartingEpisode link = open(share(new EpisodeSharer(podcast(), episode(METEOR_SHOWERS), 754.0, activity)));
        assertEquals("Night Sky Notes", link.getPodcast().getTitle());
        assertEquals("Meteor Showers", link.getEpisode().getTitle());
        assertEquals(754.0, link.getStartPosition(), 0);
    }

    @Test
    public void aLinkTheServerRefusesShowsAnError() {
        // The link request is refused, so the test waits for the error dialog with its exact
        // message and expects no chooser.
        new EpisodeSharer(podcast(), episode(TINY_ROBOTS), activity).createShareLink(get(PodcastServer.class)); // not this podcast's
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && "Ekk something went wrong.".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesADownloadedFileThroughTheFileProvider() throws Exception {
        File file = new File(activity.getFilesDir(), "meteor-showers.mp3");
        // The file holds the 5 bytes of "audio", which the provider must report as SIZE.
        Files.write(file.toPath(), "audio".getBytes());
        Episode episode = episode(METEOR_SHOWERS);
        episode.setDownloadedFilePath(file.getPath());
        episode.setFileType("audio/mpeg");
        new EpisodeSharer(podcast(), episode, activity).shareFile();
        // The started activity is a chooser, and the send intent it wraps carries the file's URI
        // in EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obrorix.player.radio.fm.fileprovider", uri.getScheme() + "://" + uri.getAuthority());
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) { // what the receiving app reads
            assertTrue(cursor.moveToFirst());
            assertEquals("meteor-showers.mp3", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** The link the chooser offers once the server has made it. */
    private String share(EpisodeSharer sharer) {
        // createShareLink answers later, after the server replies, so the main looper runs until
        // an activity has started. The array lets the lambda keep the started intent.
        sharer.createShareLink(get(PodcastServer.class));
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link must begin with the stub server's URL plus "/", so open() can cut it off and
        // keep the path.
        assertTrue(link, link.startsWith(server.url() + "/"));
        return link;
    }

    /** What the link opens, as the server answers whoever follows it. */
    private StartingEpisode open(String link) throws Exception {
        StartingEpisode[] opened = new StartingEpisode[1];
        // loadShare runs on a thread of its own, and the test waits at most 10 s for it. A
        // TimeoutException fails the test. If onSuccess never runs, the result stays null.
        FutureTask<Object> load = new FutureTask<>(() -> get(PodcastServer.class).loadShare(link.substring(server.url().length()), activity,
                new ResultCallback<StartingEpisode>() {
                    @Override
                    public void onSuccess(StartingEpisode result) {
                        opened[0] = result;
                    }
                }));
        new Thread(load).start();
        load.get(10, TimeUnit.SECONDS);
        return opened[0];
    }

    /**
     * Only the uuid is set. The titles the test checks come from the server's answer, not from
     * these objects.
     */
    private static Podcast2 podcast() {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(NIGHT_SKY);
        return podcast;
    }

    private static Episode episode(String uuid) {
        Episode episode = new Episode();
        episode.setUuid(uuid);
        return episode;
    }
}
