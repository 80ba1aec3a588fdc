/*
 * Per-podcast preference screen. onCreate looks up the podcast by the uuid argument, titles the
 * activity with it and loads the preference XML, then finds the seven preferences by key and fills
 * each from the podcast. Each change listener returns true so the preference keeps the new value,
 * and it writes that value through the PlaylistStore when the value parses. Changing episodes to
 * keep also updates the in-memory podcast and starts a RemoveOldEpisodesTask. The add-to-up-next
 * switch and its order list share one two-entry label array, and the list is enabled from the
 * podcast's isAddToUpNextOff flag.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.Podcast2;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.task.RemoveOldEpisodesTask;

import au.com.cytera.logging.AppLog;

public class PodcastSettingsFragment extends PreferenceFragment {

    /**
     * Assigned by the inject call in onCreate, so these are null until that call runs.
     */
    PlaylistStore podcastManager;
    EpisodeStore downloadManager;
    PlaybackController playerManager;

    private Podcast2 podcast;

    private PreferenceCategory podcastSettingsCategory;
    private EditTextPreference startFromPreference;
    private ListPreference episodesToKeepPreference;
    private SwitchPreference autoDownloadPreference;

    private PreferenceCategory upNextCategory;
    private SwitchPreference addToUpNextPreference;
    private ListPreference addToUpNextOrderPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication)getActivity().getApplicationContext()).getComponent().inject(this);

        // The argument is looked up with findPodcastByUuid. When nothing matches, the host
        // activity closes and no preference is set up, so the setup methods never see a null
        // podcast.
        String uuid = getArguments().getString("SETTINGS_PODCAST_UUID");
        podcast = podcastManager.findPodcastByUuid(uuid);
        if (podcast == null) {
            getActivity().finish();
            return;
        }

        getActivity().setTitle(podcast.getTitle());

        // The preferences must be loaded from XML before the findPreference lookups below, which
        // return null for keys that are not present.
        addPreferencesFromResource(R.xml.preferences_podcast);
        PreferenceManager preferenceManager = getPreferenceManager();

        podcastSettingsCategory = (PreferenceCategory) preferenceManager.findPreference("podcastSettings");
        startFromPreference = (EditTextPreference) preferenceManager.findPreference("startFrom");
        episodesToKeepPreference = (ListPreference) preferenceManager.findPreference("episodesToKeep");
        autoDownloadPreference = (SwitchPreference) preferenceManager.findPreference("autoDownloadAction");

        upNextCategory = (PreferenceCategory) preferenceManager.findPreference("upNextSettings");
        addToUpNextPreference = (SwitchPreference) preferenceManager.findPreference("addToUpNext");
        addToUpNextOrderPreference = (ListPreference) preferenceManager.findPreference("addToUpNextOrder");

        // Each setup call reads the podcast's stored value into its preference and attaches a
        // change listener, so all of them need the fields assigned above.
        setupEpisodesToKeep();
        setupStartFrom();
        setupAutoDownload();
        setupUpNext();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupAutoDownload() {
        autoDownloadPreference.setChecked(podcast.isAutoDownload());
        autoDownloadPreference.setOnPreferenceChangeListener((preference, newValue) -> onAutoDownloadChanged(preference, newValue));
    }

    boolean onAutoDownloadChanged(Preference preference, Object newValue) {
        // Maps the switch's boolean to the podcast's on or off auto-download constant, which is
        // then passed to setPlaylistPosition.
        int autoDownload = (boolean)newValue ? Podcast2.AUTO_DOWNLOAD_ON : Podcast2.AUTO_DOWNLOAD_OFF;
        podcastManager.setPlaylistPosition(podcast, autoDownload);
        return true;
    }

    private void setupStartFrom() {
        int startFrom = podcast.getStartFrom();
        // EditTextPreference holds text, so the int is turned into a string; for example, 30 is
        // shown as "30" with the summary "30 seconds".
        startFromPreference.setText("" + startFrom);
        startFromPreference.setSummary(startFrom + " seconds");
        startFromPreference.setOnPreferenceChangeListener((preference, newValue) -> onStartFromChanged(preference, newValue));
    }

    boolean onStartFromChanged(Preference preference, Object newValue) {
        String string = (String) newValue;
        try {
            // A negative value is clamped to 0, so "-5" stores 0 and shows "0 seconds". Text such
            // as "" or "abc", or a number too large for an int, throws NumberFormatException,
            // which is logged while the podcast stays unchanged. The listener still returns true,
            // so the field keeps the typed text.
            int startFrom = Integer.parseInt(string);
            if (startFrom < 0) {
                startFrom = 0;
            }

            podcast.setStartFrom(startFrom);
            startFromPreference.setSummary(startFrom + " seconds");

            // The new value is passed twice, once inside the whole podcast given to updatePodcast
            // and once to setStartFrom for this podcast.
            podcastManager.updatePodcast(podcast);
            podcastManager.setStartFrom(podcast, startFrom);

        } catch (NumberFormatException e) {
            AppLog.logException(e);
        }
        return true;
    }

    private void setupUpNext() {
        // Runs first so the order list's enabled state matches the stored podcast before the other
        // values are set.
        updateUpNextOrderEnabled();
        // Label index i pairs with stored order value i + 1: "1" is Play last and "2" is Play
        // next.
        String[] addToUpNextLabels = new String[] { "Play last", "Play next" };
        String[] addToUpNextValues = new String[] { "1", "2" };

        // The switch shows the inverse of the podcast's off flag.
        addToUpNextPreference.setChecked(!podcast.isAddToUpNextOff());
        addToUpNextPreference.setOnPreferenceChangeListener((preference, newValue) -> onAddToUpNextChanged(addToUpNextLabels, preference, newValue));

        // When add-to-up-next is off, the list shows index 0; otherwise order 1 maps to index 0
        // and order 2 to index 1. The order must be 1 or 2 here, because the index also reads
        // addToUpNextLabels for the summary.
        int addBehaviorIndex = podcast.isAddToUpNextOff() ? 0 : podcast.getAddToUpNextOrder() - 1;
        addToUpNextOrderPreference.setEntries(addToUpNextLabels);
        addToUpNextOrderPreference.setEntryValues(addToUpNextValues);
        addToUpNextOrderPreference.setValueIndex(addBehaviorIndex);
        addToUpNextOrderPreference.setOnPreferenceChangeListener((preference, newValue) -> onAddToUpNextOrderChanged(addToUpNextLabels, preference, newValue));
        addToUpNextOrderPreference.setSummary(addToUpNextLabels[addBehaviorIndex]);
    }

    boolean onAddToUpNextChanged(String[] addToUpNextLabels, Preference preference, Object newValue) {
        boolean addToUpNext = (boolean)newValue;

        // switching on resets the order to the first entry ("1"), switching off stores 0
        podcastManager.setAutoAddToUpNext(podcast, addToUpNext ? 1 : 0);
        // The list's summary and selection are reset to index 0 whether the switch went on or off.
        addToUpNextOrderPreference.setSummary(addToUpNextLabels[0]);
        addToUpNextOrderPreference.setValueIndex(0);
        // Reads isAddToUpNextOff from the podcast object again, so the enabled state follows the
        // change only if the store call updated that object.
        updateUpNextOrderEnabled();
        return true;
    }

    boolean onAddToUpNextOrderChanged(String[] addToUpNextLabels, Preference preference, Object newValue) {
        // Values come from addToUpNextValues, so "2" gives summary index 1, Play next, and stores
        // order 2.
        int addToUpNextOrder = Integer.parseInt((String) newValue);
        addToUpNextOrderPreference.setSummary(addToUpNextLabels[addToUpNextOrder - 1]);
        podcastManager.setAutoAddToUpNext(podcast, addToUpNextOrder);
        return true;
    }

    private void updateUpNextOrderEnabled() {
        addToUpNextOrderPreference.setEnabled(!podcast.isAddToUpNextOff());
    }

    private void setupEpisodesToKeep() {
        episodesToKeepPreference.setEntries(Settings2.EPISODES_TO_KEEP_LABELS);
        episodesToKeepPreference.setEntryValues(Settings2.EPISODES_TO_KEEP_VALUES);

        // A null count is shown as 0. The count is also used as an index into
        // EPISODES_TO_KEEP_LABELS, so the code relies on value n having its label at index n.
        int ekpValue = podcast.getEpisodesToKeep() == null ? 0 : podcast.getEpisodesToKeep();
        episodesToKeepPreference.setValue(String.valueOf(ekpValue));
        episodesToKeepPreference.setSummary(Settings2.EPISODES_TO_KEEP_LABELS[ekpValue]);
        episodesToKeepPreference.setOnPreferenceChangeListener((preference, newValue) -> onEpisodesToKeepChanged(preference, newValue));
    }

    boolean onEpisodesToKeepChanged(Preference preference, Object newValue) {
        // The chosen entry value indexes the label array in the same way as in
        // setupEpisodesToKeep.
        int newEpisodesToKeep = Integer.parseInt((String) newValue);
        episodesToKeepPreference.setSummary(Settings2.EPISODES_TO_KEEP_LABELS[newEpisodesToKeep]);
        podcastManager.setEpisodesToKeep(podcast, newEpisodesToKeep);
        // The in-memory podcast is updated before the task starts, so the podcast passed to
        // RemoveOldEpisodesTask already carries the new count.
        podcast.setEpisodesToKeep(newEpisodesToKeep);
        // Runs on every change, with an empty String array as the execute argument.
        new RemoveOldEpisodesTask(podcast, downloadManager, playerManager, getActivity()).execute(new String[0]);
        return true;
    }
}
