/*
 * Robolectric tests of the Discover screen, run against a stub server rule. Each test opens
 * MainActivity on Discover by setting a preference, then reads its tab pages and the screens they
 * open by walking view trees for shown text. Helpers wait with idleUntil until lists fill. They
 * also run the subscribe service that a tick tap starts, and they record the activities the app
 * starts so close() can destroy them. Some tests leave the app while loads are pending: they swap
 * the AsyncTask executor for a list, stop the activity, run the queued work inline and then
 * restart it. Nearby tests use a LocalMessages instance to read what is published and to deliver
 * incoming JSON messages.
 */
package com.obrorix.player.radio.fm.ui.discover;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braledor.android.gms.nearby.messages.LocalMessages;
import com.braledor.android.gms.nearby.messages.Message;
import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.task.SubscribeToPodcastTask;
import com.obrorix.player.radio.fm.ui.task.UnsubscribeFromPodcastTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DiscoverScreenTest {
    /**
     * The rule serves the app's network calls in each test, and its url() is written back into
     * serverUrl after a test has pointed the app elsewhere.
     */
    @Rule public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /**
     * Uuids that the stub server's podcasts carry, used to check which uuid a subscribe or
     * unsubscribe intent holds.
     */
    static final String TINKERING = "6513270e-269e-4d37-b2a7-4de452e6b438";
    static final String NIGHT_SKY = "d23f0824-128b-4f33-8c5c-7fd0a6a3a450";
    static final String LAUGHS = "36f675cc-81e7-4ef5-a8e2-5d940ed90475";

    /**
     * Activities built by started(); close() destroys these before the main screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    MainActivity activity;

    /** The app on Discover. */
    void launch() {
        // Setting last_main_screen to "1" is what opens MainActivity on Discover here, and it is
        // committed before setup() so that creation reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("last_main_screen", "1").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        for (ActivityController<?> screen : opened) {
            // Each screen is walked through pause, stop and destroy so that nothing from one test
            // outlives it.
            screen.pause().stop().destroy();
        }
        // controller is still null if a test fails before launch().
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The page at this tab, once its list has rows. */
    View page(int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Selecting the tab without smooth scrolling and then idling lets the pager attach that
        // tab's fragment before its view is read.
        pager.setCurrentItem(tab, false);
        idle();
        // The tests rely on the adapter's getItem handing back the fragment already shown, since
        // its view is read directly.
        View page = ((DiscoverFragment.DiscoverPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Returns only after at least one row is laid out, so callers never read a list that is
        // still loading.
        idleUntil(() -> list.getChildCount() > 0);
        return page;
    }

    /** The list of the screen opened over Discover, once it has this many rows. */
    static RecyclerView list(FragmentActivity host, Class<? extends Fragment> screen, int rows) {
        // A one-slot array lets the lambda keep the list it found, because captured locals must be
        // effectively final.
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            // All fragments are scanned again on every pass, because the screen may be added or
            // get its view later; the last match with a view wins.
            for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
                if (screen.isInstance(fragment) && fragment.getView() != null) {
                    list[0] = fragment.getView().findViewById(R.id.recycler_view);
                }
            }
            // With rows set to 0, this returns as soon as the fragment's list exists, which the
            // empty-result checks need.
            return list[0] != null && list[0].getChildCount() >= rows;
        });
        return list[0];
    }

    /**
     * Gathers the text of each shown TextView in depth-first child order, so a row or page
     * compares as an ordered list; because isShown also checks ancestors, text inside a hidden
     * parent is left out.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The titles of a ranked list. */
    static List<String> ranked(View page) {
        List<String> titles = new ArrayList<>();
        for (String text : texts(page)) {
            // Keeps texts such as "1. The Tinkering Hour", which start with digits, a dot and a
            // space.
            if (text.matches("\\d+\\. .*")) {
                titles.add(text);
            }
        }
        return titles;
    }

    /** The row of a list whose texts hold this text. */
    static View row(View list, String text) {
        // Takes either the RecyclerView itself or a view that holds one under the recycler_view
        // id.
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : list.findViewById(R.id.recycler_view);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // contains on the list matches a whole text, not a substring, so a title must be given
            // exactly as shown.
            if (texts(recycler.getChildAt(i)).contains(text)) {
                return recycler.getChildAt(i);
            }
        }
        // The failure lists every shown text of the list, showing what was there instead.
        throw new AssertionError(text + " not in " + texts(recycler));
    }

    static boolean ticked(View row) {
        ImageView tick = row.findViewById(R.id.tick);
        // A row counts as subscribed when its tick image was created from discover_subscribed; the
        // tick's visibility alone is not enough.
        return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.discover_subscribed;
    }

    /** The next start of this service, the others aside. */
    static Intent startedService(Class<?> service) {
        Intent intent;
        // getNextStartedService consumes intents, so starts of other services queued ahead of this
        // one are dropped along the way.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Reached once the queue of started services is empty.
        throw new AssertionError(service + " not started");
    }

    /** Runs the subscribe the app started and answers the uuid it asked for. */
    static String runSubscribe() {
        Intent intent = startedService(SubscribeToPodcastTask.class);
        String uuid = intent.getStringExtra("uuid");
        // Builds the service with the app's own intent and gives it one start command, so it does
        // the same work the app asked for.
        ServiceController<SubscribeToPodcastTask> task = Robolectric.buildService(SubscribeToPodcastTask.class, intent).create().startCommand(0, 1);
        // Waits until the uuid leaves the pending set, then idles once more so that UI updates
        // posted afterwards run before ticks are read.
        idleUntil(() -> !SubscribeToPodcastTask.getPendingUuids().contains(uuid));
        idle();
        task.destroy();
        return uuid;
    }

    static void subscribed(String uuid) {
        // Runs a subscribe the way the app would and checks the playlist store, so a test starts
        // with that podcast already in the library.
        SubscribeToPodcastTask.subscribe(uuid, app());
        runSubscribe();
        assertTrue(get(PlaylistStore.class).getPlaylistNames().contains(uuid));
    }

    /** The screen the app started last. */
    <T extends Activity> T started(Class<T> screen) {
        // Only activities started from the main screen are seen; the class is asserted, then the
        // activity is built from that same intent so its extras reach it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(screen, intent).setup();
        opened.add(started);
        return started.get();
    }

    /** The podcast card's title once it shows. */
    static String card(Activity host) {
        View card = host.findViewById(R.id.podcast_view);
        idleUntil(() -> {
            // Each pass moves the main looper on by 100 ms so that delayed posts can run before
            // the card's visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return card.isShown();
        });
        return ((TextView) card.findViewById(R.id.podcast_title)).getText().toString();
    }

    @Test
    public void tabsAndCountryChangeReloadTheRegionalPages() {
        // The country is committed before launch so that the first regional loads use "us".
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("discovery_country_code", "us").commit();
        launch();
        assertEquals(Arrays.asList("Featured", "Trending", "Top", "Nearby", "Networks", "Categories"), texts(activity.findViewById(R.id.sliding_tabs)));
        // Tab 2 holds the ranked list and tab 5 the categories; for "us" each has two entries.
        assertEquals(Arrays.asList("1. The Tinkering Hour", "2. Small Town Laughs"), ranked(page(2)));
        assertEquals(Arrays.asList("Technology", "Comedy"), texts(page(5)));

        // The change-country item opens a dialog whose list rows are clicked like any other list.
        shadowOf(activity).clickMenuItem(R.id.change_country);
        idle();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.md_contentRecyclerView), "Australia").performClick();
        idle();

        assertEquals("", get(Settings2.class).getCountry());
        // The pages reload after the change; waiting for three ranked titles proves the new
        // region's answer replaced the two-row list.
        idleUntil(() -> ranked(page(2)).size() == 3);
        assertEquals(Arrays.asList("1. Night Sky Notes", "2. The Tinkering Hour", "3. Small Town Laughs"), ranked(page(2)));
        // Categories grow from two to four entries for the new region.
        idleUntil(() -> texts(page(5)).size() == 4);
        assertEquals(Arrays.asList("Technology", "Science & Medicine", "Arts", "Comedy"), texts(page(5)));
    }

    @Test
    public void featuredTilesOpenTheirCard() {
        launch();
        View featured = page(0);
        assertEquals(Arrays.asList("The Tinkering Hour", "Cuisine du Dimanche"), texts(featured));
        // The tile's button opens the podcast card over the screen, which card() waits for.
        row(featured, "Cuisine du Dimanche").findViewById(R.id.button).performClick();
        assertEquals("Cuisine du Dimanche", card(activity));
    }

    @Test
    public void featuredLoadsAndTicksSubscriptionsAfterTheAppIsLeft() {
        List<Runnable> loads = new ArrayList<>();
        // Queues each AsyncTask instead of running it, so the pages' loads are still pending when
        // the app is left.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        launch();
        controller.pause().stop(); // left while the pages load
        // Later tasks now run at once, and the queued loads finish while the activity is stopped.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        loads.forEach(Runnable::run);
        controller.restart().start().resume();
        View featured = page(0);
        // Subscribing after the return must still tick the row that was loaded while the app was
        // stopped.
        subscribed(TINKERING);
        assertEquals(View.VISIBLE, row(featured, "The Tinkering Hour").findViewById(R.id.tick).getVisibility());
    }

    @Test
    public void trendingRowsOpenTheirCardAndTheTickSubscribes() {
        launch();
        View trending = page(1);
        assertEquals(Arrays.asList("1. Night Sky Notes", "2. The Tinkering Hour", "3. Small Town Laughs"), ranked(trending));
        // row_button opens the card, while the tick is a separate target in the same row.
        row(trending, "3. Small Town Laughs").findViewById(R.id.row_button).performClick();
        assertEquals("Small Town Laughs", card(activity));

        // A tick on an unsubscribed row starts SubscribeToPodcastTask for that podcast's uuid.
        row(trending, "2. The Tinkering Hour").findViewById(R.id.tick).performClick();
        assertEquals(TINKERING, runSubscribe());
        assertEquals("The Tinkering Hour", get(PlaylistStore.class).findPodcastByUuid(TINKERING).getTitle());
        // page(1) is looked up again because the rows can be rebound once the subscription lands.
        assertTrue(ticked(row(page(1), "2. The Tinkering Hour")));

        // A tick on a subscribed row first asks for confirmation; only the positive button starts
        // the unsubscribe with the same uuid.
        row(page(1), "2. The Tinkering Hour").findViewById(R.id.tick).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(TINKERING, startedService(UnsubscribeFromPodcastTask.class).getStringExtra("uuid"));
    }

    @Test
    public void networksListTheirPodcastsAndTheTickSubscribes() {
        // Subscribing before launch means the network's list must show that podcast already
        // ticked.
        subscribed(TINKERING);
        launch();
        // Each network row shows its name followed by its description.
        assertEquals(Arrays.asList("Workbench Media Network", "Shows about making and laughing.", "Open Sky Collective", "Shows about the sky and the table."), texts(page(4)));
        row(page(4), "Workbench Media Network").findViewById(R.id.row_button).performClick();

        // Tapping a network starts DiscoverNetworkActivity, titled with the network's name, whose
        // list is awaited until all three podcasts show.
        DiscoverNetworkActivity network = started(DiscoverNetworkActivity.class);
        RecyclerView podcasts = list(network, NetworkPodcastsFragment.class, 3);
        assertEquals("Workbench Media Network", network.getTitle().toString());
        assertTrue(ticked(row(podcasts, "The Tinkering Hour")));
        View laughs = row(podcasts, "Small Town Laughs");
        // A podcast row shows its title and then its author.
        assertEquals(Arrays.asList("Small Town Laughs", "Porch Light Comedy"), texts(laughs));
        assertTrue(!ticked(laughs));
        laughs.findViewById(R.id.tick).performClick();
        assertEquals(LAUGHS, runSubscribe());
        assertTrue(ticked(row(podcasts, "Small Town Laughs")));
        row(podcasts, "The Tinkering Hour").findViewById(R.id.row_button).performClick();
        assertEquals("The Tinkering Hour", card(network));
    }

    @Test
    public void categoriesListTheirPodcasts() {
        subscribed(TINKERING);
        launch();
        // The category's load is queued so that it can finish while the app is stopped, as in the
        // Featured case.
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        row(page(5), "Technology").findViewById(R.id.row_button).performClick();
        idle();
        controller.pause().stop(); // left while the category loads
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        loads.forEach(Runnable::run);
        controller.restart().start().resume();
        // The category opens as a CategoryFragment inside MainActivity, which takes the category's
        // name as its title.
        View tinkering = row(list(activity, CategoryFragment.class, 1), "The Tinkering Hour");
        assertEquals("Technology", activity.getTitle().toString());
        assertTrue(ticked(tinkering));
        tinkering.findViewById(R.id.row_button).performClick();
        assertEquals("The Tinkering Hour", card(activity));
    }

    @Test
    public void searchFindsByTermAndNothingForAnEmptyOne() {
        launch();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        DiscoverSearchActivity search = started(DiscoverSearchActivity.class);
        EditText term = search.findViewById(R.id.search_text);
        term.setText("LAUGH");
        // The search IME action on the field is what starts the search.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View laughs = row(list(search, SearchFragment.class, 1), "Small Town Laughs");
        laughs.findViewById(R.id.tick).performClick();
        assertEquals(LAUGHS, runSubscribe());
        assertTrue(ticked(row(list(search, SearchFragment.class, 1), "Small Town Laughs")));

        // A term of only a space must give the no-results message and an adapter with zero items.
        term.setText(" ");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView message = search.findViewById(R.id.message);
        idleUntil(message::isShown);
        assertEquals("No podcasts found.", message.getText().toString());
        assertEquals(0, list(search, SearchFragment.class, 0).getAdapter().getItemCount());
    }

    /** The Nearby page, searching: connected, publishing and subscribed. */
    View nearby() {
        launch();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tab 3 is selected directly rather than through page(), because the Nearby list has no
        // rows until something is received.
        pager.setCurrentItem(3, false);
        idle();
        View nearby = ((DiscoverFragment.DiscoverPagerAdapter) pager.getAdapter()).getItem(3).getView();
        nearby.findViewById(R.id.nearby_button_search).performClick();
        // Tapping search must lead to exactly one published message before the tests go on.
        idleUntil(() -> messages().published().size() == 1);
        return nearby;
    }

    static LocalMessages messages() {
        // Casts a static field to LocalMessages, which the nearby tests read with published() and
        // feed with deliver().
        return (LocalMessages) com.braledor.android.gms.nearby.a_2.d;
    }

    /** A nearby device's list, podcasts given as uuid, title, author. */
    static void receive(String id, String device, String... podcasts) throws Exception {
        JSONArray list = new JSONArray();
        // Podcasts come in groups of three, so six strings make two entries; a count that is not a
        // multiple of three throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < podcasts.length; i += 3) {
            list.put(new JSONObject().put("u", podcasts[i]).put("t", podcasts[i + 1]).put("a", podcasts[i + 2]));
        }
        // Every message carries the same timestamp, 1, so only the message and device ids tell two
        // messages apart.
        JSONObject message = new JSONObject().put("messageId", id).put("deviceId", device).put("timestamp", 1).put("podcasts", list);
        messages().deliver(new Message(message.toString().getBytes("UTF-8")));
        // Idles so that the page has shown the delivered list before the test reads it.
        idle();
    }

    @Test
    public void nearbyPublishesTheLibraryAndShowsWhatItReceives() throws Exception {
        subscribed(TINKERING);
        View nearby = nearby();
        // The first published message is parsed as JSON; its podcasts array must hold only the one
        // subscribed podcast, as uuid, title and author.
        JSONArray library = new JSONObject(new String(messages().published().get(0).c(), "UTF-8")).getJSONArray("podcasts");
        assertEquals("[{\"u\":\"" + TINKERING + "\",\"t\":\"The Tinkering Hour\",\"a\":\"Workbench Media\"}]", library.toString());

        receive("m1", "friend", TINKERING, "The Tinkering Hour", "Workbench Media", NIGHT_SKY, "Night Sky Notes", "Amateur Astronomers Club");
        // Receiving a list hides the wizard.
        assertEquals(View.GONE, nearby.findViewById(R.id.wizard_holder).getVisibility());
        View nightSky = row(nearby, "Amateur Astronomers Club");
        assertTrue(ticked(row(nearby, "Workbench Media")) && !ticked(nightSky));
        nightSky.findViewById(R.id.tick).performClick();
        assertEquals(NIGHT_SKY, runSubscribe());
        // After the subscribe there is still exactly one published message, and it now includes
        // the new uuid.
        idleUntil(() -> messages().published().size() == 1 && new String(messages().published().get(0).c()).contains(NIGHT_SKY));
    }

    @Test
    public void nearbyListsAreMergedAndRankedByHowManyDevicesShareThem() throws Exception {
        View nearby = nearby();
        receive("m1", "ann", TINKERING, "The Tinkering Hour", "Workbench Media", NIGHT_SKY, "Night Sky Notes", "Amateur Astronomers Club");
        receive("m1", "bob", LAUGHS, "Small Town Laughs", "Porch Light Comedy");
        receive("m2", "bob", NIGHT_SKY, "Night Sky Notes", "Amateur Astronomers Club", LAUGHS, "Small Town Laughs", "Porch Light Comedy");
        receive("m3", "bob", TINKERING, "The Tinkering Hour", "Workbench Media");
        // Each row shows title, author and count. Night Sky Notes reaches 2 from ann and from
        // bob's m2. Small Town Laughs stays at 1 although two of bob's messages hold it, and The
        // Tinkering Hour stays at 1 although bob's m3 holds it.
        assertEquals(Arrays.asList("Night Sky Notes", "Amateur Astronomers Club", "2", "Small Town Laughs", "Porch Light Comedy", "1", "The Tinkering Hour", "Workbench Media", "1"), texts(nearby.findViewById(R.id.recycler_view)));
    }

    @Test
    public void failedLoadsOfferARetryWhenOfflineAndLeaveAnEmptyListOrAMessage() {
        ConnectivityManager network = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        serverAt("http://127.0.0.1:9"); // nothing listens
        launch();
        View retry = activity.findViewById(R.id.retry_panel);
        // Offline with no server, the failed loads show the retry panel.
        idleUntil(retry::isShown);
        shadowOf(network).setActiveNetworkInfo(online);
        serverAt(server.url());
        activity.findViewById(R.id.retry_button).performClick();
        // Once back online with the stub server, retry hides the panel and the Featured and
        // Categories pages fill.
        idleUntil(() -> !retry.isShown());
        row(page(0), "The Tinkering Hour");
        row(page(5), "Technology");

        // Online but with no server, search shows a connection message instead of the retry panel.
        serverAt("http://127.0.0.1:9");
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        DiscoverSearchActivity search = started(DiscoverSearchActivity.class);
        EditText term = search.findViewById(R.id.search_text);
        term.setText("sky");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView message = search.findViewById(R.id.message);
        idleUntil(message::isShown);
        assertEquals("Unable to search. Please check your connection and try again.", message.getText().toString());

        row(page(5), "Technology").findViewById(R.id.row_button).performClick();
        RecyclerView[] category = new RecyclerView[1];
        // The assignment inside the condition keeps the category's list; the wait ends when the
        // progress circle beside it hides.
        idleUntil(() -> (category[0] = list(activity, CategoryFragment.class, 0)) != null
                && !((View) category[0].getParent()).findViewById(R.id.progress_circle).isShown());
        // A failed category load leaves an empty list rather than a message.
        assertEquals(0, category[0].getAdapter().getItemCount());
    }

    static void serverAt(String url) {
        // The tests rely on later requests reading serverUrl again, which is how one test can
        // switch between failing and working loads.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("serverUrl", url).commit();
    }
}
