/*
 * Robolectric tests that drive the settings screens the way a user does, together with static
 * helpers that the other settings tests import. Each helper acts on live views or on the latest
 * dialog and then calls idle() so queued main-looper work finishes before the test asserts. open()
 * builds an activity and returns the fragment in its container. click() finds a preference's row
 * and clicks it, and choose() and type() build on click() and then answer the dialog that opened.
 * runStartedService() takes the app's queued service starts and runs the matching IntentServices
 * until they stop themselves.
 */
package com.obrorix.player.radio.fm.ui.settings;

import static com.obrorix.player.radio.fm.AppTestSupport.app;
import static com.obrorix.player.radio.fm.AppTestSupport.get;
import static com.obrorix.player.radio.fm.AppTestSupport.idle;
import static com.obrorix.player.radio.fm.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrorix.player.radio.fm.AppTestSupport;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.ui.MainActivity;
import com.obrorix.player.radio.fm.ui.task.RefreshArtworkTask;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The settings list, playback, appearance, help and licences screens, and helpers for the others. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Rule
    public AppTestSupport.StubServerRule server = new AppTestSupport.StubServerRule();

    /** Opens a settings activity and returns the preference fragment it shows. */
    public static PreferenceFragment open(Class<? extends Activity> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragment is attached
        // before the container is read; idle() then lets any posted fragment work finish.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // The cast fails if the container holds a fragment of another type, and the result is null
        // if it holds none.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a preference row as the user does. */
    public static void click(PreferenceFragment fragment, String key) {
        // The row is found by identity against the root adapter's items, so its index is the
        // adapter position. That position is passed as both position and id to the ListView's
        // item-click path, the same path a real tap takes.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // A key that is absent from the root adapter, such as a preference nested in a sub-screen,
        // fails here rather than clicking nothing.
        throw new AssertionError("no row " + key);
    }

    /** Opens a list preference and picks the entry with this value. */
    public static void choose(PreferenceFragment fragment, String key, String value) {
        click(fragment, key);
        // The index is looked up after the click has opened the list dialog, and the value must be
        // one of the preference's entry values for the pick to land on a real row.
        int index = ((ListPreference) fragment.findPreference(key)).findIndexOfValue(value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** Opens a text preference, types the text and presses OK. */
    public static void type(PreferenceFragment fragment, String key, String text) {
        click(fragment, key);
        ((EditTextPreference) fragment.findPreference(key)).getEditText().setText(text);
        // The text is placed in the dialog's EditText before OK so that the positive-button
        // handler reads the new value.
        pressButton(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Presses a button of whichever dialog opened last, so it must follow the action that showed
     * that dialog.
     */
    public static void pressButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /**
     * The podcast is stored as subscribed and returned, so callers can set more fields and save
     * them with updatePodcast.
     */
    public static Podcast2 addPodcast(String uuid, String title) {
        Podcast2 podcast = new Podcast2();
        podcast.setUuid(uuid);
        podcast.setTitle(title);
        podcast.setSubscribed(true);
        get(PlaylistStore.class).addPlaylist(podcast);
        return podcast;
    }

    /** Runs each IntentService of this type that the app started, to its end. */
    public static <T extends IntentService> void runStartedService(Class<T> type) {
        List<Intent> started = new ArrayList<>();
        // Each getNextStartedService() call removes an intent from the shadow's queue. Starts for
        // other services are therefore dropped, and the wait ends only once at least one start for
        // this type has been seen.
        idleUntil(() -> {
            for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
                if (type.getName().equals(next.getComponent().getClassName())) {
                    started.add(next);
                }
            }
            return !started.isEmpty();
        });
        for (Intent intent : started) {
            // startCommand(0, 1) sends the intent to onStartCommand with no flags and start id 1.
            // The wait then holds until the service calls stopSelf, which an IntentService does
            // after its queued work.
            ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
            service.destroy();
        }
        idle();
    }

    /**
     * Walks the view tree depth first and wraps each visible TextView's text in brackets, so a
     * label and a button give "[Label][Button]". isShown() also checks ancestors, so children of a
     * hidden group add nothing.
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The title the screen's toolbar shows. */
    public static String shownTitle(Activity activity) {
        // String.valueOf turns a missing title into the text "null", so an unset toolbar fails the
        // comparison instead of throwing.
        return String.valueOf(((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void screensShowTheirOwnTitle() {
        assertEquals("Settings", shownTitle(Robolectric.buildActivity(SettingsActivity.class).setup().get()));
        assertEquals("Episode Notifications", shownTitle(Robolectric.buildActivity(NotificationsPodcastsActivity.class).setup().get()));
    }

    @Test
    public void settingsListOpensEachSectionOnItsOwnScreen() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The list has nine section rows; row 5 opens storage and row 8 opens help.
        assertEquals(9, list.getAdapter().getCount());

        list.performItemClick(null, 5, 5);
        assertEquals(StorageSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // There is no detail pane on the default width, so a row click starts a separate activity.
        assertNull(activity.findViewById(R.id.detail));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheChosenSectionBesideTheList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // On a 600dp-wide screen the detail pane starts with the playback section before any
        // click.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.detail) instanceof PlaybackSettingsFragment);

        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 8, 8);
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.detail) instanceof HelpFragment);
        // The tablet swaps the fragment in place, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playbackSettingsStoreMobileDataAndSkipTimes() {
        Settings2 settings = get(Settings2.class);
        PreferenceFragment fragment = open(PlaybackSettingsActivity.class, null);
        // The current value is read first so the toggle check holds whatever the default is.
        boolean wifiOnly = settings.isWifiOnly();

        click(fragment, "useMobileData");
        assertEquals(!wifiOnly, settings.isWifiOnly());

        choose(fragment, "skipForward", "45");
        assertEquals(45, settings.getSkipForwardSeconds());
        assertEquals("45 seconds", fragment.findPreference("skipForward").getSummary());
    }

    @Test
    public void themeChangeIsAskedSavedAndRestartsTheApp() {
        Settings2 settings = get(Settings2.class);
        PreferenceFragment fragment = open(AppearanceSettingsActivity.class, null);
        ListPreference theme = (ListPreference) fragment.findPreference("pocketCastsThemeTmp");

        choose(fragment, "pocketCastsThemeTmp", "dark");
        pressButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves both the preference and the stored theme unchanged, which shows that the
        // choice is confirmed before anything is saved.
        assertEquals("light", theme.getValue());
        assertEquals("light", settings.getTheme());

        // closed with Back instead of Cancel
        choose(fragment, "pocketCastsThemeTmp", "dark");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("light", theme.getValue());

        // "Restart Now" saves the theme and schedules the main screen, then ends the process: the
        // test stops the exit and checks what came before it.
        choose(fragment, "pocketCastsThemeTmp", "dark");
        // The replacement manager allows every permission except exit. checkExit throws with the
        // status, so the exit the restart triggers becomes a catchable exception. The old manager
        // is put back in finally so later tests run without it.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressButton(DialogInterface.BUTTON_POSITIVE);
            fail("no exit");
        } catch (SecurityException e) {
            // The restart path exits with status 2.
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("dark", settings.getTheme());
        // The alarm proves the main screen was scheduled to come back before the process exit was
        // attempted.
        PendingIntent restart = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;
        assertEquals(MainActivity.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshArtworkFetchesEveryPodcastImageAgain() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port. The handler records each path and replies 404
        // with length -1, meaning no body, and the list is copy-on-write because the handler runs
        // on server threads while the test reads it.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        try {
            String base = "http://127.0.0.1:" + images.getAddress().getPort();
            for (String uuid : new String[] {"a", "b"}) {
                Podcast2 podcast = addPodcast(uuid, uuid);
                podcast.setImageUrl(base + "/" + uuid + ".png");
                get(PlaylistStore.class).updatePodcast(podcast);
            }
            click(open(AppearanceSettingsActivity.class, null), "refreshAllArtwork");

            runStartedService(RefreshArtworkTask.class);
            // Sets ignore order and repeats; a 404 still counts because only the request is
            // checked.
            assertEquals(new HashSet<>(Arrays.asList("/a.png", "/b.png")), new HashSet<>(asked));
        } finally {
            // stop(0) shuts the server at once without waiting for open exchanges.
            images.stop(0);
        }
    }

    @Test
    public void helpOpensAnswersSendsFeedbackAndShowsLicences() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        TextView question = (TextView) activity.findViewById(R.id.question);
        View answer = ((View) question.getParent()).findViewById(R.id.answer);
        question.performClick();
        // Tapping a question expands the answer beside it.
        assertTrue(answer.isShown());
        // back closes the open answer first, then the screen
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(answer.isShown());
        assertFalse(activity.isFinishing());

        // Feedback starts a chooser that wraps the real email intent in EXTRA_INTENT, so the test
        // unwraps it.
        activity.findViewById(R.id.send_feedback).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("@"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Download folder: /"));

        activity.findViewById(R.id.open_licenses).performClick();
        Intent licences = shadowOf(activity).getNextStartedActivity();
        // The licences screen is built from the intent the help screen sent, and the check reads
        // every visible text on it.
        Activity licencesScreen = Robolectric.buildActivity(LicensesActivity.class, licences).setup().get();
        assertTrue(texts(licencesScreen.getWindow().getDecorView()).contains("OkHttp (Apache License 2.0)"));
    }
}
