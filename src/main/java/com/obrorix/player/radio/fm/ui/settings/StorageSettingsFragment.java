/*
 * Runs the storage settings screen: after injection it wires listeners for the two delete buttons,
 * the other-apps switch, the storage location list, the custom folder field and the episode-keep
 * list. Storage choices are rebuilt from the mounted volumes on every resume. Shared-preference
 * changes then refresh summaries or push the episode-keep value to the playlist store. Changing
 * location asks first, and an asynchronous task then moves existing files from the old path to the
 * new one. A custom folder needs write-storage permission; without it, the folder waits in
 * pendingFolder until applyPendingFolder retries it.
 */
package com.obrorix.player.radio.fm.ui.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.data.StorageException;
import com.obrorix.player.radio.fm.manager.EpisodeStore;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.player.PlaybackController;
import com.obrorix.player.radio.fm.ui.task.UpdateConfigurationTask;

import au.com.cytera.storage.StorageVolume;
import au.com.cytera.storage.StorageVolumes;
import au.com.cytera.logging.AppLog;
import au.com.cytera.util.StringUtils;
import au.com.cytera.license.UiUtils;
import au.com.cytera.util2.FormatUtils;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

/**
 * The OnPreferenceChangeListener role serves only the custom folder field; any other preference
 * passed to it is rejected.
 */
public class StorageSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {
    /**
     * The five injected fields are package-private so StorageSettingsFragment_MembersInjector can
     * assign them. All are null until onCreate calls inject(this).
     */
    @Inject
    EpisodeStore downloadManager;
    @Inject
    PlaylistStore episodeManager;
    @Inject
    PlaybackController player;
    @Inject
    Settings2 preferences;
    @Inject
    FileStorage podcastStorage;
    /**
     * These preference fields are looked up again in every setupStorageChoice call, so they are
     * null before the first onResume; onSaveInstanceState checks for that.
     */
    private ListPreference storageChoicePreference;
    private EditTextPreference customFolderPreference;
    private SwitchPreference allowOtherAppsPreference;
    ListPreference episodeKeepPreference;
    /**
     * Holds a folder typed while write-storage permission was missing, so applyPendingFolder can
     * retry it.
     */
    private String pendingFolder;

    // storage volumes offered in the storage choice list
    private List<StorageVolume> storageOptions = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must come before any listener can fire, since every handler below uses the
        // injected stores and settings.
        super.onCreate(savedInstanceState);
        ((PocketcastsApplication) getActivity().getApplicationContext()).getAppComponent().inject(this);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences_storage);

        // removeAllEpisodes ends in showDeleteDownloadsDialog through onRemoveDownloadsClick, and
        // removeFinishedEpisodes ends in showDeletePlayedDialog through onRemovePlayedClick.
        findPreference("removeAllEpisodes").setOnPreferenceClickListener(RemovePlayedClickListener.create(this));
        findPreference("removeFinishedEpisodes").setOnPreferenceClickListener(RemoveDownloadsClickListener.create(this));

        allowOtherAppsPreference = (SwitchPreference)this.findPreference("allowOtherAppsAccess");
        setupAllowOtherAppsPreference();
    }

    /**
     * Returns true to mark the click as handled; the confirmation dialog does the actual work.
     */
    boolean onRemovePlayedClick(@SuppressWarnings("unused") Preference preference) {
        showDeletePlayedDialog();
        return true;
    }

    boolean onRemoveDownloadsClick(@SuppressWarnings("unused") Preference preference) {
        showDeleteDownloadsDialog();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both lists get their entries only in onResume. Dismissing their dialogs means a
        // recreated fragment does not reopen a list before those entries exist.
        if (storageChoicePreference != null && storageChoicePreference.getDialog() != null) {
            storageChoicePreference.getDialog().dismiss();
        }
        if (episodeKeepPreference != null && episodeKeepPreference.getDialog() != null) {
            episodeKeepPreference.getDialog().dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setupAllowOtherAppsPreference() {
        allowOtherAppsPreference.setOnPreferenceChangeListener(AllowOtherAppsChangeListener.create(this));
    }

    boolean onAllowOtherAppsChanged(@SuppressWarnings("unused") Preference preference, Object newValue) {
        // The switch supplies a Boolean; a null or non-Boolean value would throw when unboxed.
        boolean newAllowOtherAppsAccess = (boolean)newValue;
        // The update runs as a background task. Returning true stores the new switch state at
        // once, whatever the task's outcome.
        UpdateConfigurationTask updateTask = new UpdateConfigurationTask(newAllowOtherAppsAccess, podcastStorage, getActivity());
        updateTask.execute();

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume so the volume list and free space match the current mounts. This
        // also assigns the preference fields that updateStorageSummary needs.
        setupStorageChoice();
        // Registered only after setup, so summary updates never meet null preference fields.
        // onPause removes the listener so the fragment does not react while hidden.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void showDeletePlayedDialog() {

        // One listener serves both buttons; only the positive button deletes, and Cancel just
        // closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    deletePlayedFiles();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = "Delete all played files?";
        builder.setMessage(message)
                .setPositiveButton("Delete", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    private void deletePlayedFiles() {
        // The toast appears before the deletion starts, not after it finishes.
        Toast.makeText(getActivity().getBaseContext(),
                "Deleting all Played Files",
                Toast.LENGTH_SHORT).show();
        downloadManager.deletePlayedDownloads(player);
    }

    private void showDeleteDownloadsDialog() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    deleteDownloadedFiles();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message = "Delete all downloaded files?";
        builder.setMessage(message)
                .setPositiveButton("Remove", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

    private void deleteDownloadedFiles() {
        // If deleteAllDownloads throws a StorageException, the start toast has already shown, so
        // the user sees it followed by the error toast.
        try {
            Toast.makeText(getActivity().getBaseContext(),
                    "Deleting all Downloaded Files",
                    Toast.LENGTH_SHORT).show();
            downloadManager.deleteAllDownloads();
        } catch (StorageException e) {
            Toast.makeText(getActivity().getBaseContext(),
                    "Error removing files",
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // storageChoice and storageCustomFolder both just refresh the summaries. episodeKeepv4
        // first applies the value and then relabels the list. Other keys are ignored.
        if ("storageChoice".equals(key)) {
            updateStorageSummary();
        }
        else if ("storageCustomFolder".equals(key)) {
            updateStorageSummary();
        }
        else if ("episodeKeepv4".equals(key)) {
            applyEpisodeKeep();
            updateEpisodeKeepSummary();
        }
    }

    private void updateStorageSummary() {
        // Calculate available space
        String availableSpace = getStorageSpaceText();
        // Null means the space calculation failed, and the title stays as it was; for space text X
        // the title becomes "Storage - X".
        if (availableSpace != null) {
            getPreferenceManager().findPreference("storageTitle").setTitle("Storage" + (availableSpace == null ? "" : (" - " + availableSpace)));
        }

        // In custom mode the folder field shows its path and the list says Custom Folder.
        // Otherwise both show the volume name and the folder field is disabled.
        if (preferences.isStorageCustomFolder()) {
            customFolderPreference.setSummary(preferences.getStorageCustomFolder());
            storageChoicePreference.setSummary("Custom Folder");
        } else {
            customFolderPreference.setSummary("Using " + preferences.getStorageChoiceName());
            storageChoicePreference.setSummary(preferences.getStorageChoiceName());
        }
        customFolderPreference.setEnabled(preferences.isStorageCustomFolder());
    }

    private void applyEpisodeKeep() {
        int episodeKeepValue = preferences.getEpisodeKeep();
        episodeManager.setEpisodesToKeepAll(episodeKeepValue);
    }

    private void updateEpisodeKeepSummary() {
        ListPreference episodePref = (ListPreference)getPreferenceManager().findPreference("episodeKeepv4");
        int episodeKeep = preferences.getEpisodeKeep();
        // The stored number is used directly as an array index, so it must lie between 0 and the
        // entry count minus one; for example, 2 picks the third label.
        episodePref.setSummary(Settings2.EPISODE_KEEP_ENTRIES[episodeKeep]);
    }

    private void setupStorageChoice() {
        // findPreference returns null for an unknown key, so both keys must exist in
        // preferences_storage.
        storageChoicePreference = (ListPreference)getPreferenceManager().findPreference("storageChoice");
        customFolderPreference = (EditTextPreference)getPreferenceManager().findPreference("storageCustomFolder");

        // setup the storage options
        storageOptions = (new StorageVolumes()).getVolumes(getActivity());
        // The arrays hold one slot per volume plus a last slot for the custom folder. For example,
        // two volumes fill entries[0] and entries[1] with "label, free text" and entries[2] with
        // "Custom Folder...", whose value is custom_folder.
        String[] entries = new String[storageOptions.size() + 1];
        String[] entryValues = new String[storageOptions.size() + 1];
        int index = 0;
        for (StorageVolume volume : storageOptions) {
            // If free space cannot be read, the label ends in ", " with nothing after it.
            entries[index] = volume.getLabel() + ", " + getFreeSpaceText(volume.getPath());
            entryValues[index] = volume.getPath();
            index++;
        }
        entries[index] = "Custom Folder...";
        entryValues[index] = "custom_folder";
        storageChoicePreference.setEntries(entries);
        storageChoicePreference.setEntryValues(entryValues);
        // If the stored choice matches no entry value, the list shows nothing selected.
        storageChoicePreference.setValue(preferences.getStorageChoice());
        storageChoicePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String choice = (String)newValue;
                // custom_folder is the value of the last slot, not a volume path.
                if (choice.equals("custom_folder")) {
                    // if custom folder is chosen we want the save folder to be our default podcast location
                    try {
                        // Starting the custom folder at the current podcast directory keeps the
                        // files where they are, so no move dialog is shown in this branch.
                        File customFolder = podcastStorage.getPodcastDirectory();
                        String folderPath = customFolder == null ? null : customFolder.getAbsolutePath();
                        preferences.setStorageCustomFolder(folderPath);
                        customFolderPreference.setText(folderPath);
                    } catch (StorageException e) {
                        UiUtils.showErrorDialog(getActivity(), "Unable to change to custom folder. " + e.getMessage(), null);

                        // Returning false keeps the list on its old value.
                        return false;
                    }
                } else {
                    // find the matching StorageVolume to get its label then store choice in preferences
                    String currentFolderSetting = preferences.isStorageCustomFolder() ? preferences.getStorageCustomFolder() : preferences.getStorageChoice();
                    // currentFolderSetting is read before setStorageChoice runs, so it still names
                    // the old location the files move from. If no volume path equals the choice,
                    // no setting is written here, but the move is still offered.
                    for (StorageVolume item : storageOptions) {
                        if (item.getPath().equals(choice)) {
                            preferences.setStorageChoice(choice, item.getLabel());
                            break;
                        }
                    }
                    // Cancelling the move leaves the new choice stored; only the file move is
                    // skipped.
                    confirmMoveStorage(currentFolderSetting, choice);
                }

                // Returning true lets the list persist the value, which fires
                // onSharedPreferenceChanged for storageChoice and refreshes the summaries.
                return true;
            }
        });
        // The fragment's own onPreferenceChange validates the custom folder field.
        customFolderPreference.setOnPreferenceChangeListener(this);

        // updateStorageSummary needs both preference fields, which are assigned above.
        updateStorageSummary();
        setupEpisodeKeep();
    }

    private void setupEpisodeKeep() {
        episodeKeepPreference = (ListPreference)getPreferenceManager().findPreference("episodeKeepv4");
        episodeKeepPreference.setEntries(Settings2.EPISODE_KEEP_ENTRIES);
        episodeKeepPreference.setEntryValues(Settings2.EPISODE_KEEP_VALUES);
        int episodeKeep = preferences.getEpisodeKeep();
        // The value is stored as the text of the same number that indexes the entry labels.
        episodeKeepPreference.setValue(String.valueOf(episodeKeep));
        episodeKeepPreference.setSummary(Settings2.EPISODE_KEEP_ENTRIES[episodeKeep]);

        updateEpisodeKeepSummary();
    }

    private String getFreeSpaceText(String path) {
        String freeSpaceText = "";
        try {
            StatFs statFS = new StatFs(path);
            // Block count and block size are ints in this StatFs API, so they are converted to
            // double before multiplying to avoid overflow. For example, 1,000,000 blocks of 4096
            // bytes is 4,096,000,000 bytes, above the int maximum of 2,147,483,647.
            double availableBlocks = (double) statFS.getAvailableBlocks();
            double sdAvailSize = availableBlocks * statFS.getBlockSize();
            freeSpaceText = FormatUtils.formatBytes(sdAvailSize, 0) + " free";
        } catch (Exception ignored) { }

        // Any failure, such as a path StatFs rejects, yields an empty string rather than an error.
        return freeSpaceText;

    }

    private String getStorageSpaceText() {
        String spaceText = null;
        try {
            // A null directory throws a NullPointerException on the next line, and the catch below
            // turns it into a logged null result.
            File storageDirectory = podcastStorage.getPodcastDirectory();
            StatFs statFS = new StatFs(storageDirectory.getAbsolutePath());

            // Calculate total space
            double sdTotalSize = (double) statFS.getBlockCount() * statFS.getBlockSize();
            // Calculate available space
            double availableBlocks = (double) statFS.getAvailableBlocks();
            double sdAvailSize = availableBlocks * statFS.getBlockSize();
            // Total size is block count times block size, also computed in double to avoid the
            // same overflow.
            spaceText = FormatUtils.formatBytes(sdAvailSize, 0) + " free out of " + FormatUtils.formatBytes(sdTotalSize, 0);
        } catch (Exception ex) {
            AppLog.logErrorWithCause("Unable to calculate free space.", ex);
        }
        // Null tells updateStorageSummary to leave the title alone.
        return spaceText;
    }


    private void confirmMoveStorage(final String currentPath, final String newPath) {
        // Equal paths mean there is nothing to move, so no dialog appears; a null current path
        // always asks.
        if (currentPath == null || !newPath.equals(currentPath)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Are you sure?").setMessage("This will move existing podcast files to this new location.").setCancelable(true).setPositiveButton("Move", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // A blank current path falls back to the primary volume path as the move
                    // source. The task starts only after the dialog closes.
                    dialog.dismiss();
                    (new MoveStorageTask(new File(StringUtils.isBlank(currentPath) ? StorageVolumes.getPrimaryPath(getActivity()) : currentPath), new File(newPath))).execute();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }


    /**
     * A raw AsyncTask whose result is a Boolean. As an inner class it reaches the fragment's
     * storage and stores directly.
     */
    private class MoveStorageTask extends AsyncTask {
        private ProgressDialog progressDialog;
        private File source;
        private File target;

        public MoveStorageTask(File source, File target) {
            this.source = source;
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is indeterminate and not cancellable, so the user waits until
            // the move ends.
            progressDialog = ProgressDialog.show(getActivity(), "", "Moving podcasts...", true, false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object obj) {
            // The dialog is dismissed whatever the result; a failed move is only logged, not shown
            // on screen.
            UiUtils.dismissDialog(progressDialog);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the UI thread. Catching Throwable means any failure, even an Error, ends as
            // FALSE instead of escaping the task.
            try {
                podcastStorage.moveStorage(source, target, episodeManager, downloadManager);
                return Boolean.TRUE;
            } catch (Throwable e) {
                AppLog.logErrorWithCause("Failed to move podcast storage.", e);

                return Boolean.FALSE;
            }
        }
    }

    public void applyPendingFolder() {
        // Reruns the full validation in onPreferenceChange. Calling it directly persists nothing,
        // so the text and setting are written here when it accepts.
        if (StringUtils.isNotBlank(pendingFolder)) {
            if (onPreferenceChange(customFolderPreference, pendingFolder)) {
                customFolderPreference.setText(pendingFolder);
                preferences.setStorageCustomFolder(pendingFolder);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the custom folder key is handled; any other preference gets false, which rejects
        // its change.
        if (preference.getKey().equals(customFolderPreference.getKey())) {
            String oldFolder = (String)newValue;
            if (StringUtils.isBlank(oldFolder)) {
                UiUtils.showErrorDialog(getActivity(), "The folder can not be blank.", null);
                return false;
            }

            // A StorageException leaves currentFolder null. That skips the move dialog later but
            // still lets the new folder be accepted.
            File currentFolder = null;
            try {
                currentFolder = podcastStorage.getPodcastDirectory();
            } catch (StorageException ignored) { }

            String newFolder = (String)newValue;
            if (StringUtils.isBlank(newFolder)) {
                UiUtils.showErrorDialog(getActivity(), "The folder can not be blank.", null);
                return false;
            }

            // Without write permission, the request starts with code 241, the folder is parked in
            // pendingFolder, and returning false rejects the change for now.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted, request it!
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        241); // todo: constant

                pendingFolder = newFolder;

                return false;
            }

            File path = new File(newFolder);
            // mkdirs can return false when the folder appeared in the meantime, so existence is
            // checked again before reporting failure.
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    if (!path.exists()) {
                        UiUtils.showErrorDialog(getActivity(), "The folder can not be found or created.", null);
                        return false;
                    }
                }
            }

            // The move dialog opens before the new text is persisted; the move itself runs later
            // in MoveStorageTask.
            if (currentFolder != null) {
                confirmMoveStorage(currentFolder.getAbsolutePath(), path.getAbsolutePath());
            }

            // Returning true lets the field store the text, which triggers the storageCustomFolder
            // summary refresh.
            return true;
        }

        return false;
    }
}
