/*
 * Edits one playlist's settings on a preference screen. onCreate injects the stores, inflates the
 * preference layout, loads the playlist named by the EXTRA_PLAYLIST_ID argument and wires each
 * preference to it, dropping the filter preferences when the playlist is manual. Each change
 * listener writes the new value into the shared playlist field, marks it not synced and calls
 * savePlaylist, which passes it to the store and posts PLAYLIST_CHANGED. The auto-download switch
 * and its Wi-Fi, hotspot and charging sub-switches go through small listener classes into
 * package-private handlers that keep their checked, enabled and shown states consistent.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import au.com.cytera.events.EventBus;
import au.com.cytera.events.EventType;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.adapter.IconGridAdapter;
import com.obrorix.player.radio.fm.ui.component.PlaylistIcon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlaylistSettingsFragment extends PreferenceFragment {
    /**
     * These four are assigned by PlaylistSettingsFragment_MembersInjector during onCreate; they
     * are package-private so the injector can set them, and they stay null until that inject call
     * runs.
     */
    PodcastStore playlistManager;
    EventBus eventBus;
    EpisodeStore podcastManager;

    PlaybackController playerManager;

    /**
     * Replaced by loadPlaylist in both onCreate and onResume; the listeners read this field when
     * they fire, so they act on whichever object was loaded last.
     */
    private Playlist playlist;
    /**
     * Kept in a field so the grid's item-click handler can close the dialog that contains it.
     */
    private AlertDialog iconDialog;

    /**
     * updateAutoDownloadOptions removes these sub-switches from downloadCategory and adds them
     * back, so these fields are the only handles to them while they are hidden.
     */
    private SwitchPreference autoDownloadPreference;
    private SwitchPreference wifiOnlyPreference;
    private SwitchPreference mobileHotspotsPreference;
    private SwitchPreference chargingPreference;
    private PreferenceCategory downloadCategory;

    private SwitchPreference starredPreference;

    private PreferenceScreen iconPreference;

    static {
        // allow vector drawables to be loaded from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((PocketcastsApplication)getActivity().getApplicationContext()).getAppComponent().inject(this);

        // The inject call above must come before loadPlaylist, which uses playlistManager, and the
        // XML must be inflated before any findPreference lookup below.
        addPreferencesFromResource(R.xml.preferences_playlist);

        // The playlist has to be loaded before the title is set and before any setup method reads
        // it.
        loadPlaylist();

        getActivity().setTitle(playlist.getTitle());

        setupPlaylistNamePreference();
        setupSortPreference();
        setupAutoDownload();
        setupIconPreference();

        // Manual playlists drop the six filter preferences from the screen; their setup methods
        // are skipped because each one looks its preference up by the key that was just removed.
        if (playlist.isManual()) {
            removePodcastTypePreference();
            removePlayingStatusPreference();
            removeReleaseDatePreference();
            removePodcastsPreference();
            removeDownloadStatusPreference();
            removeStarredPreference();

            // For a manual playlist, the name row and the icon row get wording for a playlist
            // instead of a filter.
            EditTextPreference titlePreferennce = (EditTextPreference)findPreference("playlistName");
            titlePreferennce.setTitle("Playlist Name");

            Preference imagePreference = findPreference("iconImage");
            imagePreference.setSummary("Choose a playlist image");
        }
        else {
            setupPodcastTypePreference();
            setupPlayingStatusPreference();
            setupReleaseDatePreference();
            setupPodcastsPreference();
            setupDownloadStatusPreference();
            setupStarredPreference();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads so that, on return from PlaylistEditPodcastsActivity (opened by the podcasts
        // row), the summary is rebuilt from the stored playlist; manual playlists have no podcasts
        // row, so the refresh is skipped for them.
        loadPlaylist();

        if (!playlist.isManual()) {
            updatePodcastsSummary();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen calls updateEpisode with the episode store and playback controller
        // only while this playlist has auto-download on.
        if (playlist.isAutoDownload()) {
            playlistManager.updateEpisode(podcastManager, playerManager);
        }
    }

    /**
     * Each remove method looks a preference up by its XML key and detaches it from the root
     * screen; the key must match the one in preferences_playlist.
     */
    private void removeDownloadStatusPreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference child = findPreference("downloadStatusPreference");
        preference.removePreference(child);
    }

    private void removeStarredPreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference child = findPreference("starred");
        preference.removePreference(child);
    }

    private void removePodcastsPreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference sdcard = findPreference("podcastsPreference");
        preference.removePreference(sdcard);
    }

    private void removePlayingStatusPreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference sdcard = findPreference("playingStatusPreference");
        preference.removePreference(sdcard);
    }

    private void removePodcastTypePreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference sdcard = findPreference("podcastTypePreference");
        preference.removePreference(sdcard);
    }

    private void removeReleaseDatePreference() {
        PreferenceScreen preference = getPreferenceScreen();
        Preference sdcard = findPreference("episodeReleaseDatePreference");
        preference.removePreference(sdcard);
    }

    private void setupStarredPreference() {
        starredPreference = (SwitchPreference)findPreference("starred");
        // The switch starts from the stored flag; the listener attached after it routes user
        // changes to onStarredChanged.
        starredPreference.setChecked(playlist.isStarred());

        starredPreference.setOnPreferenceChangeListener(StarredPreferenceListener.create(this));
    }

    /**
     * Called through StarredPreferenceListener with the switch's Boolean value; returning true
     * lets the switch take the new state.
     */
    boolean onStarredChanged(Preference preference, Object newValue) {
        playlist.setStarred(((Boolean) newValue).booleanValue());
        playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
        savePlaylist();
        return true;
    }

    private void setupIconPreference() {
        iconPreference = (PreferenceScreen)findPreference("iconImage");
        // Tapping the icon row opens the picker; returning true marks the click as handled.
        iconPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showIconPicker();
                return true;
            }
        });

        updateIcon();
    }

    @SuppressLint("NewApi")
    protected void showIconPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_icon_grid, null);

        GridView gridview = (GridView) view.findViewById(R.id.icons_grid);

        // The adapter and the click handler share this one list, so a grid position indexes the
        // same icon in both.
        final List<PlaylistIcon> icons = (List<PlaylistIcon>)PlaylistIcon.getAllIcons();
        gridview.setAdapter(new IconGridAdapter(getActivity(), icons, playlist));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                PlaylistIcon playlistIcon = ((List<PlaylistIcon>)icons).get(position);
                int newIconType = playlistIcon.getIconId();

                // Stores the chosen icon id and saves, closes the picker, then redraws the row
                // icon from the saved id.
                playlist.setIconId(newIconType);
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
                savePlaylist();
                iconDialog.dismiss();

                updateIcon();
            }
        });

        builder.setView(view)
                .setTitle(playlist.isManual() ? "Playlist Icon" : "Filter Icon")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Assigned before show, so iconDialog is already set by the time any grid item can be
        // clicked.
        iconDialog = builder.create();
        iconDialog.show();
    }

    private void updateIcon() {
        // A PlaylistIcon is built from the stored id only to get the drawable shown on the icon
        // row.
        PlaylistIcon playlistIcon = new PlaylistIcon(playlist.getIconId());

        iconPreference.setIcon(playlistIcon.getIcon(getActivity()));
    }

    private void loadPlaylist() {
        // Bundle.getLong returns 0 when the key is absent, and that id is then passed to
        // getFolderById.
        Long playlistId = getArguments().getLong("EXTRA_PLAYLIST_ID");
        playlist = playlistManager.getFolderById(playlistId.longValue());
    }

    private void setupPodcastsPreference() {
        PreferenceScreen podcastPreference = (PreferenceScreen) findPreference("podcastsPreference");
        podcastPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Passes the same EXTRA_PLAYLIST_ID key that loadPlaylist reads, so the editing
                // activity gets this playlist's id.
                Intent intent = new Intent(getActivity(), PlaylistEditPodcastsActivity.class);
                intent.putExtra("EXTRA_PLAYLIST_ID", playlist.getId());
                startActivity(intent);

                return true;
            }
        });

        updatePodcastsSummary();
    }

    private void updatePodcastsSummary() {
        PreferenceScreen podcastPreference = (PreferenceScreen) findPreference("podcastsPreference");

        // Counts the comma-separated UUIDs: "a,b,c" gives "3 Podcasts" and "a" gives "1 Podcast".
        // A null or empty list shows "All Podcasts", the same as when the all-podcasts flag is
        // set.
        String summary = "";
        if (!playlist.isAllPodcasts()) {
            String[] stringList = playlist.getPodcastUuids() == null ? new String[0] : TextUtils.split(playlist.getPodcastUuids(), ",");

            if (stringList.length >= 1) {
                summary = "" + stringList.length + " Podcast" + (stringList.length == 1 ? "" : "s");
            }
            else {
                summary = "All Podcasts";
            }
        }
        else {
            summary = "All Podcasts";
        }

        podcastPreference.setSummary(summary);
    }

    private void setupAutoDownload() {
        PreferenceManager preferenceManager = getPreferenceManager();
        // The category is found through the PreferenceManager; updateAutoDownloadOptions adds and
        // removes the sub-switches on it.
        downloadCategory = (PreferenceCategory) preferenceManager.findPreference("autoDownloadCategory");

        autoDownloadPreference = (SwitchPreference)findPreference("autoDownloadAction");
        wifiOnlyPreference = (SwitchPreference)findPreference("onlyDownloadOnWifi");
        mobileHotspotsPreference = (SwitchPreference)findPreference("includeMobileHotspots");
        chargingPreference = (SwitchPreference)findPreference("onlyDownloadWhenCharging");

        // The switches take the stored flags first; updateAutoDownloadOptions then shows or hides
        // the sub-switches to match the main switch, and only after that are the listeners
        // attached.
        autoDownloadPreference.setChecked(playlist.isAutoDownload());
        wifiOnlyPreference.setChecked(playlist.isAutoDownloadWifiOnly());
        mobileHotspotsPreference.setChecked(playlist.isAutoDownloadIncludeHotspots());
        chargingPreference.setChecked(playlist.isAutoDownloadPowerOnly());

        updateAutoDownloadOptions(autoDownloadPreference.isChecked());

        autoDownloadPreference.setOnPreferenceChangeListener(AutoDownloadPreferenceListener.create(this));
        wifiOnlyPreference.setOnPreferenceChangeListener(WifiOnlyPreferenceListener.create(this));
        mobileHotspotsPreference.setOnPreferenceChangeListener(MobileHotspotsPreferenceListener.create(this));
        chargingPreference.setOnPreferenceChangeListener(ChargingPreferenceListener.create(this));
    }

    /**
     * The change listener runs before the switch stores its new value, so value is passed on
     * instead of autoDownloadPreference.isChecked(). Turning auto-download on shows the
     * sub-switches and checks Wi-Fi only and hotspots. If Wi-Fi was unchecked,
     * updateAutoDownloadOptions first unchecks and disables hotspots; then both are checked, and
     * saveAutoDownloadSettings enables hotspots again because wifiOnly is now true.
     */
    boolean onAutoDownloadChanged(Preference preference, Object newValue) {
        boolean value = ((Boolean)newValue).booleanValue();
        if (value == true) {
            updateAutoDownloadOptions(true);

            wifiOnlyPreference.setChecked(true);
            mobileHotspotsPreference.setChecked(true);
        }
        else {
            updateAutoDownloadOptions(false);
        }

        saveAutoDownloadSettings(value, wifiOnlyPreference.isChecked(), mobileHotspotsPreference.isChecked(), chargingPreference.isChecked());
        return true;
    }

    /**
     * Hotspots follow Wi-Fi only: checking Wi-Fi also checks and enables hotspots, and unchecking
     * it unchecks and disables them. All four flags are then saved with the new Wi-Fi value.
     */
    boolean onWifiOnlyChanged(Preference preference, Object newValue) {
        boolean value = ((Boolean)newValue).booleanValue();
        mobileHotspotsPreference.setEnabled(value);
        mobileHotspotsPreference.setChecked(value);

        saveAutoDownloadSettings(autoDownloadPreference.isChecked(), value, mobileHotspotsPreference.isChecked(), chargingPreference.isChecked());
        return true;
    }

    /**
     * Only this flag comes from newValue; the other three are read from the current switch states.
     */
    boolean onMobileHotspotsChanged(Preference preference, Object newValue) {
        boolean value = ((Boolean)newValue).booleanValue();
        saveAutoDownloadSettings(autoDownloadPreference.isChecked(), wifiOnlyPreference.isChecked(), value, chargingPreference.isChecked());
        return true;
    }

    boolean onChargingChanged(Preference preference, Object newValue) {
        boolean value = ((Boolean)newValue).booleanValue();
        saveAutoDownloadSettings(autoDownloadPreference.isChecked(), wifiOnlyPreference.isChecked(), mobileHotspotsPreference.isChecked(), value);
        return true;
    }

    /**
     * When on, the findPreference checks stop a sub-switch from being added to the category twice,
     * and hotspots stay usable only while Wi-Fi only is checked; otherwise hotspots are forced off
     * and disabled. When off, the three sub-switches are removed from the category, which hides
     * them instead of just disabling them.
     */
    private void updateAutoDownloadOptions(boolean value) {
        wifiOnlyPreference.setEnabled(value);
        mobileHotspotsPreference.setEnabled(value);
        chargingPreference.setEnabled(value);

        if (value) {
            if (downloadCategory.findPreference("onlyDownloadOnWifi") == null) {
                downloadCategory.addPreference(wifiOnlyPreference);
                wifiOnlyPreference.setEnabled(value);
            }
            if (downloadCategory.findPreference("includeMobileHotspots") == null) {
                downloadCategory.addPreference(mobileHotspotsPreference);
            }
            if (downloadCategory.findPreference("onlyDownloadWhenCharging") == null) {
                downloadCategory.addPreference(chargingPreference);
            }

            if (wifiOnlyPreference.isChecked()) {
                mobileHotspotsPreference.setEnabled(true);
            }
            else {
                mobileHotspotsPreference.setChecked(false);
                mobileHotspotsPreference.setEnabled(false);
            }
        }
        else {
            downloadCategory.removePreference(wifiOnlyPreference);
            downloadCategory.removePreference(mobileHotspotsPreference);
            downloadCategory.removePreference(chargingPreference);
        }
    }

    /**
     * Sets the sub-switches' enabled state to match autoDownload, clearing them all when it is
     * off. It then stores the four passed flags in the playlist, marks it not synced and saves.
     */
    protected void saveAutoDownloadSettings(boolean autoDownload, boolean wifiOnly, boolean mobileHotspots, boolean charging) {
        if (autoDownload) {
            chargingPreference.setEnabled(true);
            wifiOnlyPreference.setEnabled(true);
            mobileHotspotsPreference.setEnabled(wifiOnly);
        }
        else {
            chargingPreference.setEnabled(false);
            wifiOnlyPreference.setEnabled(false);
            mobileHotspotsPreference.setChecked(false);
            mobileHotspotsPreference.setEnabled(false);
            chargingPreference.setChecked(false);
            wifiOnlyPreference.setChecked(false);
        }

        playlist.setAutoDownload(autoDownload);
        playlist.setAutoDownloadWifiOnly(wifiOnly);
        playlist.setAutoDownloadIncludeHotspots(mobileHotspots);
        playlist.setAutoDownloadPowerOnly(charging);
        playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
        savePlaylist();
    }

    private void setupPlaylistNamePreference() {
        EditTextPreference preference = (EditTextPreference)findPreference("playlistName");
        // Summary and edit text both start from the stored title.
        preference.setSummary(playlist.getTitle());
        preference.setText(playlist.getTitle());

        preference.setDialogTitle(playlist.isManual() ? "Playlist Name" : "Filter Name");
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // One edit updates the row summary, the playlist title and the activity title
                // together before saving.
                String playlistName = (String)newValue;
                preference.setSummary(playlistName);
                playlist.setTitle(playlistName);
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);

                getActivity().setTitle(playlistName);

                savePlaylist();

                return true;
            }
        });
    }

    private void setupSortPreference() {
        final ListPreference sortPreference = (ListPreference)findPreference("sortPreference");
        // Entries and values are the same option strings, and the stored sort id is an index into
        // that array, so getSortId must stay within PLAYLIST_SORT_OPTIONS.
        sortPreference.setEntryValues(Settings2.PLAYLIST_SORT_OPTIONS);
        sortPreference.setEntries(Settings2.PLAYLIST_SORT_OPTIONS);
        sortPreference.setValueIndex(playlist.getSortId());
        sortPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Maps the chosen string back to its index. If nothing matches, the sort id is
                // left unchanged; if strings repeat, the last match wins because the loop does not
                // stop early.
                for (int i = 0; i < Settings2.PLAYLIST_SORT_OPTIONS.length; i++) {
                    String sortOption = Settings2.PLAYLIST_SORT_OPTIONS[i];
                    if (sortOption.equals(newValue)) {
                        playlist.setSortId(i);
                    }
                }

                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);

                savePlaylist();
                updateSortSummary(sortPreference);

                return true;
            }
        });

        updateSortSummary(sortPreference);
    }

    private void updateSortSummary(ListPreference preference) {
        // The summary indexes the option array directly by the stored sort id.
        preference.setSummary(Settings2.PLAYLIST_SORT_OPTIONS[playlist.getSortId()]);
    }

    private void setupDownloadStatusPreference() {
        final MultiSelectListPreference downloadStatusPreference = (MultiSelectListPreference)findPreference("downloadStatusPreference");
        // The display strings also serve as the set members, and each one maps to one playlist
        // flag, both here and in the listener and summary.
        String[] type = new String[]{"Downloaded", "Downloading", "Not Downloaded"};

        downloadStatusPreference.setEntries(type);
        downloadStatusPreference.setEntryValues(type);

        Set<String> playlistStatus = new HashSet<String>();
        if (playlist.isDownloaded()) {
            playlistStatus.add("Downloaded");
        }
        if (playlist.isDownloading()) {
            playlistStatus.add("Downloading");
        }
        if (playlist.isNotDownloaded()) {
            playlistStatus.add("Not Downloaded");
        }
        downloadStatusPreference.setValues(playlistStatus);

        downloadStatusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue holds every option the user left selected, so all three flags are
                // rewritten together.
                HashSet<String> playlistStatus = (HashSet<String>)newValue;

                playlist.setDownloaded(playlistStatus.contains("Downloaded"));
                playlist.setDownloading(playlistStatus.contains("Downloading"));
                playlist.setNotDownloaded(playlistStatus.contains("Not Downloaded"));
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);

                savePlaylist();
                updateDownloadStatusSummary(downloadStatusPreference);

                return true;
            }
        });

        updateDownloadStatusSummary(downloadStatusPreference);
    }

    protected void updateDownloadStatusSummary(MultiSelectListPreference preference) {
        List<String> downloadStatus = new ArrayList<String>();

        if (playlist.isDownloaded()) {
            downloadStatus.add("Downloaded");
        }
        if (playlist.isDownloading()) {
            downloadStatus.add("Downloading");
        }
        if (playlist.isNotDownloaded()) {
            downloadStatus.add("Not Downloaded");
        }

        // Lists the set flags in fixed order; for example, downloaded and not downloaded gives
        // "Downloaded, Not Downloaded", and no flags gives an empty summary.
        String summary = TextUtils.join(", ", downloadStatus);
        preference.setSummary(summary);
    }

    private void setupPlayingStatusPreference() {
        final MultiSelectListPreference playingStatusPreference = (MultiSelectListPreference)findPreference("playingStatusPreference");
        // "Unfinished" maps to the partially-played flag and "Played" to the finished flag, here
        // and in the listener and summary.
        String[] type = new String[]{"Unplayed", "Unfinished", "Played"};

        playingStatusPreference.setEntries(type);
        playingStatusPreference.setEntryValues(type);

        Set<String> playlistStatus = new HashSet<String>();
        if (playlist.isUnplayed()) {
            playlistStatus.add("Unplayed");
        }
        if (playlist.isPartiallyPlayed()) {
            playlistStatus.add("Unfinished");
        }
        if (playlist.isFinished()) {
            playlistStatus.add("Played");
        }
        playingStatusPreference.setValues(playlistStatus);

        playingStatusPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // All three playing flags are rewritten from the selected set, then the playlist
                // is saved and the summary rebuilt.
                HashSet<String> playlistStatus = (HashSet<String>)newValue;

                playlist.setUnplayed(playlistStatus.contains("Unplayed"));
                playlist.setPartiallyPlayed(playlistStatus.contains("Unfinished"));
                playlist.setFinished(playlistStatus.contains("Played"));
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);

                savePlaylist();
                updatePlayingStatusSummary(playingStatusPreference);

                return true;
            }
        });

        updatePlayingStatusSummary(playingStatusPreference);
    }

    private void updatePlayingStatusSummary(MultiSelectListPreference preference) {
        List<String> playingStatus = new ArrayList<String>();

        if (playlist.isUnplayed()) {
            playingStatus.add("Unplayed");
        }
        if (playlist.isPartiallyPlayed()) {
            playingStatus.add("Unfinished");
        }
        if (playlist.isFinished()) {
            playingStatus.add("Played");
        }

        // Joins the set playing flags in fixed order; an empty selection gives an empty summary.
        String summary = TextUtils.join(", ", playingStatus);
        preference.setSummary(summary);
    }

    private void setupPodcastTypePreference() {
        // findListPreference turns the choices into values "0", "1" and "2", so the stored
        // audio/video value is used directly as the index and the parsed choice is stored as it
        // is.
        String[] podcastTypes = new String[] {"Audio and Video", "Audio Only", "Video Only"};
        final ListPreference podcastType = findListPreference("podcastTypePreference", podcastTypes);
        podcastType.setValueIndex(playlist.getAudioVideo());
        podcastType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int newPodcastType = Integer.parseInt((String)newValue);
                playlist.setAudioVideo(newPodcastType);
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
                savePlaylist();

                updatePodcastTypeSummary(podcastType);

                return true;
            }
        });

        updatePodcastTypeSummary(podcastType);
    }

    private void setupReleaseDatePreference() {
        // hours and labels are parallel arrays: the choice value "2" gives hours[2] = 168, shown
        // as "1 week", and 0 pairs with "Anytime".
        final int[] hours = new int[] {24, 72, 168, 336, 744, 0};
        final String[] labels = new String[] {"24 hours", "3 days", "1 week", "2 weeks", "1 month", "Anytime"};

        final ListPreference releaseDatePreference = findListPreference("episodeReleaseDatePreference", labels);
        // A stored hour count not found in the array falls back to index 0, so it shows as "24
        // hours" until the user changes it.
        int hourIndex = findIndex(hours, playlist.getFilterHours());
        releaseDatePreference.setValueIndex(hourIndex);
        releaseDatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value is the list index, which is mapped to its hour count before storing;
                // for example "5" stores 0.
                int newHour = hours[Integer.parseInt((String)newValue)];
                playlist.setFilterHours(newHour);
                playlist.setSyncStatus(Playlist.SYNC_STATUS_NOT_SYNCED);
                savePlaylist();

                updateReleaseDateSummary(releaseDatePreference, labels, hours);

                return true;
            }
        });

        updateReleaseDateSummary(releaseDatePreference, labels, hours);
    }

    /**
     * Linear search that returns the first matching index, or 0 when nothing matches.
     */
    private int findIndex(int[] hours, int targetHour) {
        for (int i = 0; i < hours.length; i++) {
            int hour = hours[i];
            if (hour == targetHour) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Built from the playlist's type checks rather than from the list index; if none of them
     * holds, the summary is empty.
     */
    private void updatePodcastTypeSummary(ListPreference preference) {
        String summary = "";
        if (playlist.isAudioAndVideo()) {
            summary = "Audio and Video";
        }
        else if (playlist.isAudioOnly()) {
            summary = "Audio Only";
        }
        else if (playlist.isVideoOnly()) {
            summary = "Video Only";
        }

        preference.setSummary(summary);
    }

    private void updateReleaseDateSummary(ListPreference preference, String[] labels, int[] hours) {
        // The summary uses the same index lookup as the initial selection, so an unknown hour
        // count shows the first label.
        preference.setSummary(labels[findIndex(hours, playlist.getFilterHours())]);
    }

    /**
     * Sets the labels as entries and their indices as string values (three choices get "0", "1",
     * "2"), so listeners parse newValue back into an int index.
     */
    private ListPreference findListPreference(String preferenceKey, String[] choices) {
        ListPreference preference = (ListPreference)findPreference(preferenceKey);
        preference.setEntries(choices);
        String[] values = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            values[i] = "" + i;
        }
        preference.setEntryValues(values);
        return preference;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button saves the playlist before finishing the activity; every other item
        // goes to the default handling.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                savePlaylist();

                getActivity().finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void savePlaylist() {
        // Passes the playlist to markFolderRead on the store, then posts PLAYLIST_CHANGED with the
        // playlist's UUID; every edit in this fragment ends by calling this.
        playlistManager.markFolderRead(playlist);

        eventBus.sendEventWithString(EventType.PLAYLIST_CHANGED, playlist.getUuid());
    }
}
