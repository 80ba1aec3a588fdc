/*
 * Opens MainActivity with ACTION_VIEW links and checks what it looks up on the stub server and
 * then shows: a feed address subscribed and its podcast screen started, share links opening a
 * podcast or episode card, and dialogs for a link or feed the server cannot resolve. Each test
 * opens the screen with open and then polls with idleUntil, because every lookup ends only after
 * the launch's first idle. Share links are made beforehand by the app's own PodcastServer on a
 * separate thread. shows then searches the visible view tree for an exact text.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.Episode;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the main screen looks up on the podcast server: a feed address, shared links, a listed podcast's card. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenServerTest {
    /**
     * The rule provides the stub server that each test's lookups go to; the podcasts and episodes
     * named below are only found there.
     */
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    private static final String METEOR_SHOWERS = "92276658-1e27-41c0-8a6a-63ec24ede6a4";

    @Test
    public void aFeedLinkIsAddedAsTheAddressItStandsForAndItsPodcastOpened() {
        MainActivity activity = open("itpc://feeds.example.org/night-sky.xml");
        // This is a one-slot array so the lambda can keep what it polled; getNextStartedActivity
        // removes each intent it returns, so it cannot simply be read again afterwards.
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PodcastEpisodesActivity.class.getName(), started[0].getComponent().getClassName());
        // The check is by uuid, so the itpc address must have been resolved by the server to this
        // podcast and stored as subscribed.
        assertTrue(get(PlaylistStore.class).findPodcastByUuid(NIGHT_SKY).isSubscribed());
    }

    @Test
    public void aSharedEpisodeOpensItsCardAtTheSharedPosition() throws Exception {
        // The position 754.0 is put into the link; read as seconds it is 12 min 34 s, which the
        // card shows as 12 Minutes.
        MainActivity activity = open("obrorixfm://share" + link(METEOR_SHOWERS, 754.0));
        // The card fills in after its server lookup, so the test waits for the title before
        // checking the position line.
        idleUntil(() -> shows(activity.getWindow().getDecorView(), "Meteor Showers"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Starting from 12 Minutes"));
    }

    @Test
    public void aSharedPodcastOpensItsCardWithItsLatestEpisodeAndAnUnknownLinkFails() throws Exception {
        // With no episode and no position, the link names only the podcast.
        MainActivity activity = open("obrorixfm://share" + link(null, null));
        idleUntil(() -> shows(activity.getWindow().getDecorView(), "Meteor Showers")); // the card looks up its first page
        assertTrue(shows(activity.getWindow().getDecorView(), "Night Sky Notes"));

        // A second activity is built for the unknown path; its failed lookup is shown as a dialog
        // with the title below.
        open("obrorixfm://share/no-such-link");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "Ultimate Fail".equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText())));
    }

    @Test
    public void aFeedTheServerCannotFindShowsItsAnswer() {
        open("http://feeds.example.org/gone.xml");
        // Only the start of the message is compared, so the rest of its text is not pinned down.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()).startsWith("No podcast found at"));
    }

    @Test
    public void aListedPodcastsCardLooksUpItsLatestEpisode() {
        MainActivity activity = open("obrorixfm://open/podcasts");
        Episode listing = new Episode(); // as a Discover list names a podcast
        listing.setGuid(NIGHT_SKY);
        listing.setUrl(NIGHT_SKY);
        listing.setTitle("Night Sky Notes");
        // Only guid, url and title are filled in, so the card has to fetch the episode itself.
        activity.showPodcast(null, listing, null, false, null);
        idleUntil(() -> {
            // Each poll also moves the main looper 100 ms forward, so a delayed step of the lookup
            // comes due while waiting.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the card's lookup ends after a delay
            return shows(activity.getWindow().getDecorView(), "Meteor Showers");
        });
        assertTrue(shows(activity.getWindow().getDecorView(), "Latest episode"));
    }

    private static MainActivity open(String link) {
        // setup takes the activity through create, start and resume; the idle that follows runs
        // the work posted at launch before the test looks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        AppTestSupport.idle();
        return activity;
    }

    /** The path of a share link to the Night Sky podcast, made as a share button makes it. */
    private String link(String episode, Double position) throws Exception {
        String[] url = new String[1];
        // The request runs on its own thread inside a FutureTask, and get waits at most 10 seconds
        // before throwing TimeoutException.
        FutureTask<Object> create = new FutureTask<>(() -> get(PodcastServer.class).createShareLinkRequest(NIGHT_SKY, episode, position, AppTestSupport.app(),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        url[0] = result;
                    }
                }));
        new Thread(create).start();
        create.get(10, TimeUnit.SECONDS);
        return Uri.parse(url[0]).getPath();
    }

    private static boolean shows(View view, String text) {
        // A view that is not visible hides its whole subtree, so its children are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match exactly, not merely contain the wanted words.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return true;
        }
        // The loop condition includes the instanceof test, so leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
