/*
 * Drives the share-list screens under Robolectric against the stub server that StubServerRule
 * provides. The first test adds two podcasts and selects them on the create screen. It checks that
 * sharing without a title shows a prompt, then shares with a title and reads the returned link's
 * JSON form back over HTTP. It ends by checking that a share left unfinished when the screen is
 * destroyed starts no activity. The second test creates a share directly through ShareServer,
 * routes its web link through MainActivity into the incoming-list screen, and subscribes to every
 * podcast in it.
 */
package com.obrorix.player.radio.fm.ui.share;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.addPodcast;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.runStartedService;
import static com.obrorix.player.radio.fm.ui.settings.SettingsScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.ShareServer;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a list of podcasts and opening a shared list, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ShareListScreensTest {
    /**
     * Fixed podcast uuids used by both tests: the create test looks for them in the shared list's
     * JSON, and the open test expects each to get a playlist after subscribing.
     */
    private static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";
    private static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";

    /**
     * The rule's url() is the prefix every returned share link is expected to start with.
     */
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    @Test
    public void createASharedListAndGetItsLink() throws Exception {
        addPodcast(TINKERING, "The Tinkering Hour");
        addPodcast(NIGHT_SKY, "Night Sky Notes");
        ActivityController<ShareListCreateActivity> screen = Robolectric.buildActivity(ShareListCreateActivity.class).setup();
        ShareListCreateActivity activity = screen.get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        TextView selected = (TextView) activity.findViewById(R.id.selected_count_text);
        // The grid fills asynchronously, so the test idles until both added podcasts have a row
        // before clicking the first.
        idleUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        assertEquals("1 selected", selected.getText().toString());

        // Sharing with one podcast selected but no title must stop at the title prompt instead of
        // reaching the server.
        shadowOf(activity).clickMenuItem(R.id.share_podcasts);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter a title for your list."));
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.select_all_button).performClick();
        assertEquals("2 selected", selected.getText().toString());
        ((EditText) activity.findViewById(R.id.edit_title)).setText("Weekend listening");
        shadowOf(activity).clickMenuItem(R.id.share_podcasts);
        // A one-element array lets the lambda below store the started chooser intent, since a
        // lambda can only capture effectively final locals.
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // The link sits inside the chooser: the wrapped intent in EXTRA_INTENT carries it as
        // EXTRA_TEXT.
        String link = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith(server.url() + "/") && link.endsWith(".html"));

        String list;
        // Swapping the .html suffix for .json fetches the list's data form from the same server,
        // so base/abc.html becomes base/abc.json.
        try (InputStream in = new URL(link.replace(".html", ".json")).openStream()) {
            list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(list, list.contains("Weekend listening") && list.contains(TINKERING) && list.contains(NIGHT_SKY));

        // the screen left before the link comes back opens nothing
        shadowOf(activity).clickMenuItem(R.id.share_podcasts);
        // The progress dialog shown by this third share is captured so the wait below can tell
        // when the request has finished.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The screen is destroyed while the request is still out; once the dialog closes, no
        // chooser may have been started.
        screen.pause().stop().destroy();
        idleUntil(() -> !progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openASharedListAndSubscribeToAll() {
        // Builds the two shared podcasts with only uuid and title set, which is all the share
        // request is given here.
        List<Podcast2> podcasts = new ArrayList<>();
        for (String[] shared : new String[][] {{TINKERING, "The Tinkering Hour"}, {NIGHT_SKY, "Night Sky Notes"}}) {
            Podcast2 podcast = new Podcast2();
            podcast.setUuid(shared[0]);
            podcast.setTitle(shared[1]);
            podcasts.add(podcast);
        }
        String[] link = new String[1];
        get(ShareServer.class).createShare("Stargazing", "Clear nights", podcasts, new ShareServer.ShareCallback() {
            @Override
            public void onShareReady(String url) {
                link[0] = url;
            }

            @Override
            public void onShareFailed() {
                link[0] = "failed";
            }
        });
        idleUntil(() -> link[0] != null);

        // a browser hands the list's web link to the app, whose main screen hands its path on
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lists.pocketcasts.com" + Uri.parse(link[0]).getPath())).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the browsable VIEW intent checks that the first activity the manifest offers
        // for such links is MainActivity.
        List<ResolveInfo> handlers = AppTestSupport.app().getPackageManager().queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), handlers.get(0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // MainActivity is expected to forward the link by starting the incoming-list screen, and
        // that started intent is replayed here to build the screen.
        ShareListIncomingActivity activity = Robolectric.buildActivity(ShareListIncomingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Three rows are expected: a header with the list's title and description, then one row
        // per podcast, as the text check below shows.
        idleUntil(() -> list.getChildCount() == 3);
        String shown = texts(list);
        assertTrue(shown, shown.contains("[Stargazing][Clear nights]") && shown.contains("[The Tinkering Hour]") && shown.contains("[Night Sky Notes]"));

        // The subscribe-all button lives in the header row at position 0.
        list.getChildAt(0).findViewById(R.id.subscribe_all).performClick();
        // Robolectric only records started services, so runStartedService is relied on to run the
        // SubscribeToPodcastTask the click started.
        runStartedService(SubscribeToPodcastTask.class);
        idleUntil(() -> get(PlaylistStore.class).hasPlaylist(TINKERING) && get(PlaylistStore.class).hasPlaylist(NIGHT_SKY));
        // A final idle lets the rows redraw after the playlists appear, so both ticks read as
        // selected.
        idle();
        assertTrue(list.getChildAt(1).findViewById(R.id.tick).isSelected() && list.getChildAt(2).findViewById(R.id.tick).isSelected());
    }
}
