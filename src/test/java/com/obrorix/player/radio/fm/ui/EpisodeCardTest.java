/*
 * Opens the episode card of EpisodeView, either from a podcast page in PodcastEpisodesActivity or
 * from a shared link in MainActivity, and checks what it shows and what its actions do. Tests
 * subscribe to the stub podcast, build the activity and wait for the episode list. settled() then
 * advances the main looper two seconds and requires the card's panel to be visible before it is
 * read. Cases cover the notes fetch, star, Up Next and play actions, opening at an episode, the
 * played toggle, playlists, and a shared episode starting at its shared position.
 */
package com.obrorix.player.radio.fm.ui;

import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.FIXING_A_RADIO;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINKERING;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.TINY_ROBOTS;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.episode;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.subscribe;
import static com.obrorix.player.radio.fm.ui.EpisodeScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;
import com.obrorix.player.radio.fm.service.PlaybackService;
import com.obrorix.player.radio.fm.ui.adapter.EpisodeViewHolder;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The episode card, opened from a row of the podcast page or from a shared link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class EpisodeCardTest {
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    private BaseEpisodeActivity activity;
    /**
     * Set only by tests that start playback; it stays null otherwise, which stopPlayback checks.
     */
    private ServiceController<PlaybackService> playback;

    @After
    public void stopPlayback() {
        if (playback != null) {
            get(PlaybackController.class).stopPlayback();
            playback.destroy();
        }
    }

    /**
     * Subscribes, opens the podcast page and waits until the list shows Tiny Robots. It then
     * clicks the row button of each laid-out row whose episode has the given uuid, so that episode
     * must already be on screen.
     */
    private EpisodeView openCard(String episodeUuid) {
        subscribe(TINKERING);
        activity = Robolectric.buildActivity(PodcastEpisodesActivity.class, new Intent().putExtra("EXTRA_PODCAST_UUID", TINKERING)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> texts(list).contains("Tiny Robots"));
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            if (row instanceof EpisodeViewHolder && ((EpisodeViewHolder) row).episode.getUuid().equals(episodeUuid)) {
                ((EpisodeViewHolder) row).rowButton.performClick();
            }
        }
        return settled();
    }

    private EpisodeView settled() {
        // Advances the main looper's clock by two seconds, running any delayed main-thread work
        // before the card is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EpisodeView card = activity.findViewById(R.id.episode_view);
        assertTrue(card.isPanelVisible());
        return card;
    }

    private void menu(EpisodeView card, int item) {
        Toolbar toolbar = card.findViewById(R.id.episode_toolbar);
        // performIdentifierAction returns false when no item with that id handled the call, which
        // fails the test.
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
    }

    @Test
    public void showsTheEpisodeAndFetchesItsNotes() {
        EpisodeView card = openCard(TINY_ROBOTS);
        // texts(card) must begin with the podcast title and then the episode title.
        assertTrue(texts(card).startsWith("The Tinkering Hour|Tiny Robots|"));
        // Waits for the notes fetch to store a value on the episode.
        idleUntil(() -> episode(TINY_ROBOTS).getShowNotes() != null);
        assertEquals("<p>Two motors and a sensor.</p>", episode(TINY_ROBOTS).getShowNotes());
        WebView notes = card.findViewById(R.id.episode_webview);
        // The notes must have reached the web view through loadDataWithBaseURL.
        assertTrue(shadowOf(notes).getLastLoadDataWithBaseURL().data.contains("Two motors and a sensor."));
    }

    @Test
    public void itsActionsStarQueueAndPlay() {
        EpisodeView card = openCard(TINY_ROBOTS);
        playback = EpisodeScreens.startPlayback(episode(TINY_ROBOTS).getDownloadUrl());
        // Before anything plays, the fab shows the stream drawable.
        assertEquals(R.drawable.list_button_stream, shadowOf(((android.widget.ImageView) card.findViewById(R.id.episode_fab)).getDrawable()).getCreatedFromResId());
        menu(card, R.id.toggle_star);
        assertTrue(episode(TINY_ROBOTS).isStarred());
        menu(card, R.id.add_to_up_next);
        PlaybackController player = get(PlaybackController.class);
        assertTrue(player.getPlayQueue().isQueued(TINY_ROBOTS));
        // Pressing the fab makes Tiny Robots the current episode.
        card.findViewById(R.id.episode_fab).performClick();
        idleUntil(() -> player.getCurrentEpisode() != null && TINY_ROBOTS.equals(player.getCurrentEpisode().getUuid()));
    }

    @Test
    public void aPageOpenedAtAnEpisodeShowsItsCard() {
        subscribe(TINKERING);
        // EXTRA_EPISODE_UUID makes the page open that episode's card without a row click.
        activity = Robolectric.buildActivity(PodcastEpisodesActivity.class, new Intent().putExtra("EXTRA_PODCAST_UUID", TINKERING)
                .putExtra("EXTRA_EPISODE_UUID", FIXING_A_RADIO)).setup().get();
        idleUntil(() -> texts(activity.findViewById(R.id.recycler_view)).contains("Tiny Robots"));
        assertTrue(texts(settled()).startsWith("The Tinkering Hour|Fixing a Radio|"));
    }

    @Test
    public void markedPlayedThenUnplayedItStaysUnplayed() {
        EpisodeView card = openCard(TINY_ROBOTS);
        // The first click marks the episode completed and the second clears it. The extra five
        // seconds of idling check that no delayed work marks it played again.
        card.findViewById(R.id.played_progress).performClick();
        settled();
        assertTrue(episode(TINY_ROBOTS).isCompleted());
        card.findViewById(R.id.played_progress).performClick();
        settled();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(episode(TINY_ROBOTS).isNotPlayed());
    }

    @Test
    public void addsTheEpisodeToANewPlaylistThenToAChosenOne() {
        EpisodeView card = openCard(TINY_ROBOTS);
        PodcastStore playlists = get(PodcastStore.class);
        menu(card, R.id.add_to_playlist);
        AlertDialog naming = ShadowAlertDialog.getLatestAlertDialog();
        // With no playlists yet, the dialog offers a new one with the prefilled name Playlist 1;
        // confirming it creates that playlist.
        assertEquals("Playlist 1", ((EditText) naming.findViewById(R.id.edit_text)).getText().toString());
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new playlist is read back as the first hidden folder.
        Playlist first = playlists.getHiddenFolders().get(0);
        assertEquals("Playlist 1", first.getTitle());
        assertEquals(TINY_ROBOTS, playlists.getEpisodesOrdered(first, get(EpisodeStore.class), null).get(0).getUuid());

        Playlist workshop = playlists.findOrCreateFolder("Workshop", true);
        menu(card, R.id.add_to_playlist);
        // Now that Workshop exists, clicking item 1 of the chooser must add the episode to
        // Workshop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(TINY_ROBOTS, playlists.getEpisodesOrdered(workshop, get(EpisodeStore.class), null).get(0).getUuid());
    }

    @Test
    public void aSharedEpisodeSubscribesAndStartsWhereShared() throws Exception {
        // One-element array lets the callback on the other thread hand back the link; join() makes
        // that write visible to the reads after it.
        String[] link = new String[1];
        // The same 90.0 comes back as the episode's played-up-to position after play, and the card
        // shows it as starting from 1 Minute.
        Thread create = new Thread(() -> get(PodcastServer.class).createShareLinkRequest(TINKERING, TINY_ROBOTS, 90.0, AppTestSupport.app(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                link[0] = url;
            }
        }));
        create.start();
        create.join();
        Uri share = Uri.parse("obrorixfm://share" + Uri.parse(link[0]).getPath().replace("/s/", "/"));
        activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, share)).setup().get();
        idleUntil(() -> ((EpisodeView) activity.findViewById(R.id.episode_view)).isPanelVisible());
        EpisodeView card = settled();
        playback = EpisodeScreens.startPlayback(server.url() + "/media/tone-b.wav");
        assertTrue(texts(card).contains("Shared episode|Starting from 1 Minute|"));
        // Before play the podcast is not subscribed; pressing the fab must subscribe it.
        assertNull(get(PlaylistStore.class).findPodcastByUuid(TINKERING));
        card.findViewById(R.id.episode_fab).performClick();
        idleUntil(() -> get(PlaylistStore.class).findPodcastByUuid(TINKERING) != null);
        // Playback starts at the shared position, within 0.1 of 90.0.
        assertEquals(90.0, episode(TINY_ROBOTS).getPlayedUpTo(), 0.1);
        PlaybackController player = get(PlaybackController.class);
        assertEquals(TINY_ROBOTS, player.getCurrentEpisode().getUuid());
    }
}
