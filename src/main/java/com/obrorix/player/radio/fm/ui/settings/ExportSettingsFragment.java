/*
 * Drives import and export of podcast subscriptions as OPML from a preferences screen. Picking a
 * file goes through the system chooser and onActivityResult, a URL is downloaded on a background
 * thread, and export asks the podcast server for feed URLs before writing and sharing a file. The
 * imports themselves run in OpmlImporter; this fragment owns only the progress dialog, which it
 * shows at the start of an import and updates from OPML_IMPORT_PROGRESS and OPML_IMPORT_COMPLETE
 * events received on the event bus between onCreate and onDestroy. A non-null importDialog means
 * an import started here is still waiting for its result.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.FileProvider;
import android.util.Xml;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.server.OpmlImporter;
import com.obrorix.player.radio.fm.server.PodcastServer;
import com.obrorix.player.radio.fm.server.ResultCallback;

import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;
import au.com.cytera.license.UiUtils;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;

/**
 * Import and export: an OPML file picked on the device or fetched from a URL is handed to
 * OpmlImporter, whose progress shows here; export writes the subscribed podcasts, with the feed
 * addresses the podcast server gives for them, as OPML and offers the file to other apps.
 */
public class ExportSettingsFragment extends PreferenceFragment {

    /**
     * Matched in onActivityResult, so results for other requests go to the superclass.
     */
    static final int REQUEST_OPML_FILE = 8531;
    /**
     * The same name on every export, so a new export overwrites the previous file in the cache
     * folder.
     */
    static final String EXPORT_FILE_NAME = "podcasts_opml.xml";

    // Set by ExportSettingsFragmentMembersInjector.
    PodcastServer podcastServer;
    Settings2 settings;
    PlaylistStore playlistStore;
    EventBus eventBus;

    /**
     * Non-null from the start of an import until its complete event or a URL failure;
     * onImportEvent ignores events while it is null.
     */
    private ProgressDialog importDialog;
    private BroadcastReceiver importReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);
        addPreferencesFromResource(R.xml.preferences_export);

        // The click listeners return true to mark the click handled; the URL preference's change
        // listener returns importOpmlFromUrl's result, and a false result stops the new value from
        // being stored.
        findPreference("importOpmlFile").setOnPreferenceClickListener(preference -> chooseOpmlFile());
        findPreference("importOpmlUrl").setOnPreferenceChangeListener((preference, newValue) -> importOpmlFromUrl((String) newValue));
        findPreference("exportOpml").setOnPreferenceClickListener(preference -> exportOpml());

        // Event types travel as the intent action, so valueOf turns the action back into an
        // EventType; an action that is not an EventType name would throw here.
        importReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onImportEvent(EventType.valueOf(intent.getAction()), intent);
            }
        };
        // Registered for the two import events only, and unregistered in onDestroy.
        eventBus.registerReceiver(importReceiver, EventType.OPML_IMPORT_PROGRESS, EventType.OPML_IMPORT_COMPLETE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregisterReceiver(importReceiver);
        // A dialog still open when the fragment goes away is dismissed; the import itself is not
        // stopped here.
        UiUtils.dismissDialog(importDialog);
    }

    /** Only an import started from this screen has a dialog here to update. */
    void onImportEvent(EventType event, Intent intent) {
        // Events are also skipped once the fragment is detached, since handleImportResult needs
        // the activity.
        if (importDialog == null || getActivity() == null) {
            return;
        }
        if (EventType.OPML_IMPORT_PROGRESS.equals(event)) {
            OpmlImporter.updateProgressDialog(importDialog, intent);
        } else if (EventType.OPML_IMPORT_COMPLETE.equals(event)) {
            OpmlImporter.handleImportResult(importDialog, intent, getActivity());
            // Cleared so that later events no longer touch a finished dialog.
            importDialog = null;
        }
    }

    private boolean chooseOpmlFile() {
        // Any MIME type is accepted; CATEGORY_OPENABLE limits the choice to items that can be
        // opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose an OPML file"), REQUEST_OPML_FILE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Needs this request code, an OK result and a content Uri; a cancelled pick falls through
        // to the superclass and shows no dialog.
        if (requestCode == REQUEST_OPML_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The current dialog is passed in, and the returned one is kept as the dialog that
            // events update.
            importDialog = OpmlImporter.showProgressDialog(importDialog, settings, getActivity());
            OpmlImporter.startImportFromUri(data.getData(), getActivity());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Fetches the file off the main thread; OpmlImporter checks it and runs the import. */
    boolean importOpmlFromUrl(String url) {
        // A blank entry returns false, so the stored value is kept and nothing starts.
        if (StringUtils.isBlank(url)) {
            return false;
        }
        // The application context is captured for the background thread, which may still run after
        // the activity is gone.
        final Context context = getActivity().getApplicationContext();
        // Failures are posted through this handler to the main thread, where the dialog lives.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Shown before the download starts; success is later reported by OPML_IMPORT_COMPLETE,
        // failure by onUrlImportFailed.
        importDialog = OpmlImporter.showProgressDialog(importDialog, settings, getActivity());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                // Surrounding whitespace is dropped; a malformed address throws and ends in the
                // catch below like any network error.
                connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                // A 30-second limit on connecting and on each read, so a stalled server ends in
                // failure instead of a dialog that never closes.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // The whole body is held in memory, so the importer gets a complete stream that
                // does not depend on the connection closed in finally.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream inputStream = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    // Reads 8 KB chunks until read returns -1 at the end of the stream.
                    for (int count; (count = inputStream.read(buffer)) != -1; ) {
                        content.write(buffer, 0, count);
                    }
                }
                // An empty file would start no import, and so send no result.
                if (content.size() == 0) {
                    throw new IllegalArgumentException("Empty OPML file");
                }
                // From here the import reports through the event bus, not through this thread.
                OpmlImporter.startImportFromStream(new ByteArrayInputStream(content.toByteArray()), context);
            } catch (Exception e) {
                AppLog.logErrorWithCause("OPML Import failed.", e);
                mainHandler.post(() -> onUrlImportFailed());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
        return true;
    }

    private void onUrlImportFailed() {
        // The dialog is dismissed and forgotten first, so a late event finds none; the message
        // needs the activity and is skipped once it is detached.
        UiUtils.dismissDialog(importDialog);
        importDialog = null;
        if (getActivity() != null) {
            UiUtils.showInfoDialog(getActivity(), "OPML import failed", "Unable to import podcasts from the OPML file at that address. Please check the address and that it's a valid OPML file.", null);
        }
    }

    /**
     * The app keeps podcasts by uuid; the podcast server knows their feed addresses, so it is
     * asked for them before the file is written.
     */
    private boolean exportOpml() {
        // The clause selects rows that are neither folders nor deleted, sorted by lower-cased
        // title, and the file lists them in that order.
        final List<Podcast2> podcasts = playlistStore.getPlaylistsNamed("is_folder = 0 AND is_deleted = 0 ORDER BY LOWER(title) ASC");
        List<String> uuids = new ArrayList<>();
        for (Podcast2 podcast : podcasts) {
            uuids.add(podcast.getUuid());
        }
        // Callbacks may arrive after the user has left the screen, so each checks getActivity
        // before touching the UI.
        podcastServer.fetchFeedUrls(uuids, getActivity(), new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> feedUrls) {
                if (getActivity() != null) {
                    shareOpml(podcasts, feedUrls);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                if (getActivity() != null) {
                    // A null message adds nothing, leaving only the first sentence.
                    UiUtils.showErrorDialog(getActivity(), "Unable to export your podcasts. " + (message == null ? "" : message), null);
                }
            }
        });
        return true;
    }

    private void shareOpml(List<Podcast2> podcasts, Map<String, String> feedUrls) {
        // getExternalCacheDir returns null when external storage is unavailable, and the internal
        // cache is used then.
        File folder = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        File file = new File(folder, EXPORT_FILE_NAME);
        // Written as UTF-8 to match the encoding writeOpml declares in the XML header.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            writeOpml(podcasts, feedUrls, writer);
        } catch (IOException e) {
            AppLog.logErrorWithCause("OPML export failed.", e);
            UiUtils.showErrorDialog(getActivity(), "Unable to write the OPML file. " + e.getMessage(), null);
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/xml");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Podcast subscriptions (OPML)");
        // From API 24 a file Uri in an intent is refused for apps targeting it, so the file goes
        // out as a content Uri with a read grant; older versions take the plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            // The app's FileProvider serves its cache folders to the receiving app.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        startActivity(Intent.createChooser(shareIntent, "Export podcasts"));
    }

    /**
     * One rss outline per podcast inside a single "feeds" outline. A podcast with no known feed
     * address (such as the custom folder) can't be subscribed to elsewhere and is left out.
     */
    static void writeOpml(List<Podcast2> podcasts, Map<String, String> feedUrls, Writer writer) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", null);
        xml.startTag(null, "opml").attribute(null, "version", "1.0");
        xml.startTag(null, "head");
        xml.startTag(null, "title").text("Podcast subscriptions").endTag(null, "title");
        xml.endTag(null, "head");
        xml.startTag(null, "body");
        xml.startTag(null, "outline").attribute(null, "text", "feeds");
        for (Podcast2 podcast : podcasts) {
            // containsKey decides, so a uuid the server maps to null or blank is not replaced by
            // the podcast's own url and is then skipped; only a uuid missing from the map falls
            // back to getUrl.
            String feedUrl = feedUrls.containsKey(podcast.getUuid()) ? feedUrls.get(podcast.getUuid()) : podcast.getUrl();
            if (StringUtils.isBlank(feedUrl)) {
                continue;
            }
            // A null title becomes empty, and the same value fills both text and title.
            String title = podcast.getTitle() == null ? "" : podcast.getTitle();
            xml.startTag(null, "outline").attribute(null, "type", "rss").attribute(null, "text", title).attribute(null, "title", title);
            xml.attribute(null, "xmlUrl", feedUrl).endTag(null, "outline");
        }
        // Closing tags in reverse order of opening: the feeds outline, then body, then opml.
        xml.endTag(null, "outline");
        xml.endTag(null, "body");
        xml.endTag(null, "opml");
        xml.endDocument();
        // Pushes all buffered output through the writer even when the caller does not close it.
        writer.flush();
    }
}
