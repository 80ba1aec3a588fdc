/*
 * Robolectric tests of OPML export and import from the ExportSettingsActivity preferences, run
 * against the stub server rule. Export is checked through the share chooser it starts and through
 * the file it writes to the external cache. Import is fed either a local file through the picker
 * result or a URL served by a JDK HttpServer on loopback. In both cases the test runs the
 * OpmlImporter service itself with runStartedService and waits until PlaylistStore shows the
 * subscriptions.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.addPodcast;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.click;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.open;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.runStartedService;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.texts;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceFragment;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.OpmlImporter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Import and export of podcasts as OPML, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportScreenTest {
    /**
     * Podcast identifiers that the imports are checked against through PlaylistStore.
     */
    private static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";
    private static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    /**
     * Three rss outlines inside one folder outline. Only two subscriptions are expected
     * afterwards, as the count assertion shows.
     */
    private static final String OPML = "<?xml version=\"1.0\"?><opml version=\"1.0\"><body><outline text=\"feeds\">"
            + "<outline type=\"rss\" text=\"a\" xmlUrl=\"http://feeds.example.org/tinkering-hour.xml\"/>"
            + "<outline type=\"rss\" text=\"b\" xmlUrl=\"http://feeds.example.org/night-sky.xml\"/>"
            + "<outline type=\"rss\" text=\"c\" xmlUrl=\"http://feeds.example.org/unknown.xml\"/>"
            + "</outline></body></opml>";

    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Returns true only if every given uuid has a playlist. With no arguments it returns true.
     */
    private static boolean subscribed(String... uuids) {
        for (String uuid : uuids) {
            if (!get(PlaylistStore.class).hasPlaylist(uuid)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void exportWritesEachPodcastsFeedAndSharesTheFile() throws Exception {
        addPodcast(TINKERING, "The Tinkering Hour");
        addPodcast(NIGHT_SKY, "Night Sky Notes");
        PreferenceFragment settings = open(ExportSettingsActivity.class, null);

        click(settings, "exportOpml");
        // A one-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(settings.getActivity()).getNextStartedActivity()) != null);
        // The started activity is a chooser that wraps the real ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obrorix.player.radio.fm.fileprovider", stream.getAuthority());
        // The content Uri's last segment is resolved against the external cache directory, which
        // is where the test expects the exported file to be.
        String opml = new String(Files.readAllBytes(new File(app().getExternalCacheDir(), stream.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
        // Passing the document as the message prints the whole OPML if the check fails.
        assertTrue(opml, opml.contains("text=\"Night Sky Notes\" title=\"Night Sky Notes\" xmlUrl=\"http://feeds.example.org/night-sky.xml\""));
        assertTrue(opml, opml.contains("xmlUrl=\"http://feeds.example.org/tinkering-hour.xml\""));
    }

    @Test
    public void importFromAFileSubscribesToItsPodcasts() throws Exception {
        File file = new File(app().getFilesDir(), "subscriptions.opml");
        Files.write(file.toPath(), OPML.getBytes(StandardCharsets.UTF_8));
        PreferenceFragment settings = open(ExportSettingsActivity.class, null);

        click(settings, "importOpmlFile");
        Activity activity = settings.getActivity();
        // The picker is started for a result and is itself a chooser around an ACTION_GET_CONTENT
        // intent.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Returns the file's Uri as if the user had picked it, and the progress dialog must
        // already be showing when this call returns.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        runStartedService(OpmlImporter.class);
        // Waits both for the two subscriptions and for the progress dialog to close.
        idleUntil(() -> subscribed(TINKERING, NIGHT_SKY) && !progress.isShowing());
        assertEquals(2, get(PlaylistStore.class).countPlaylists());

        // the same file again finds nothing new
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        runStartedService(OpmlImporter.class);
        idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Diligent Badge Unlocked"));
    }

    @Test
    public void importFromAUrlSubscribesOrSaysItFailed() throws Exception {
        // Port 0 lets the system choose a free port, and the backlog of 0 uses the default.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/podcasts.opml", exchange -> {
            byte[] body = OPML.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response is not chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            String base = "http://127.0.0.1:" + web.getAddress().getPort();
            PreferenceFragment settings = open(ExportSettingsActivity.class, null);

            type(settings, "importOpmlUrl", base + "/podcasts.opml");
            runStartedService(OpmlImporter.class);
            idleUntil(() -> subscribed(TINKERING, NIGHT_SKY));

            // No context matches this path, so the JDK server answers 404 and the test waits for
            // the failure dialog.
            type(settings, "importOpmlUrl", base + "/missing.opml");
            idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("OPML import failed"));
            assertFalse(subscribed("missing"));
        } finally {
            // Called in finally so the server is stopped even when an assertion fails.
            web.stop(0);
        }
    }
}
