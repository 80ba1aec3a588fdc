/*
 * Lists the app's writable external storage directories with display labels, and checks that the
 * user's chosen storage location still exists. getVolumes builds the list once per instance from
 * getExternalFilesDirs, drops unusable paths, then labels the first path as phone or card storage
 * and the rest as cards. The static helpers each create a new instance, so every call queries the
 * filesystem again. checkStorageLocation resolves the configured path; if it is gone and the
 * primary volume exists, a dialog offers to switch to the primary path and move stored data.
 */
package au.com.cytera.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.data.FileStorage;
import com.obrorix.player.radio.fm.manager.EpisodeStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import au.com.cytera.util.StringUtils;

public class StorageVolumes
{

    /**
     * Stays null until the first getVolumes call on this instance; after that the same list is
     * returned even if storage is mounted or removed.
     */
    private ArrayList<StorageVolume> volumes = null;

    public List<StorageVolume> getVolumes(Context context)
    {
        if (volumes == null)
        {
            volumes = new ArrayList<StorageVolume>();

            // The array has one entry per storage device, with the primary device first; entries
            // for unavailable devices are null and are skipped.
            File[] files = context.getExternalFilesDirs(null);
            ArrayList<String> list = new ArrayList<String>();
            if (files != null && files.length > 0)
            {
                for (File file : files)
                {
                    if (file == null)
                    {
                        continue;
                    }
                    list.add(file.getAbsolutePath());
                }
            }

            // Must run before addVolumes, which labels whichever path is first as primary; if the
            // real primary is unusable, the next path receives that label.
            removeUnusable(list);
            addVolumes(list);
        }

        return volumes;
    }

    /**
     * Drops paths that are missing, are not directories or cannot be written. It removes them
     * through the iterator so the list can change during the walk.
     */
    private void removeUnusable(ArrayList<String> list)
    {
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext())
        {
            String path = iterator.next();
            File file = new File(path);
            if (!file.exists() || !file.isDirectory() || !file.canWrite())
            {
                iterator.remove();
            }
        }
    }

    /**
     * isExternalStorageEmulated needs HONEYCOMB or later, and the SDK check below keeps older
     * devices off that branch.
     */
    @SuppressLint("NewApi")
    private void addVolumes(ArrayList<String> list)
    {
        // With no usable paths the list stays empty, and getPrimaryPath then falls back to
        // internal storage.
        if (list.size() == 0)
        {
            return;
        }

        // The primary path is labelled from Environment's answers about primary external storage,
        // then removed so the loop handles only secondary paths.
        String primaryPath = list.get(0);
        list.remove(0);
        int prevType = 0;
        final int TYPE_INTERNAL = 1;
        final int TYPE_CARD = 2;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            if (Environment.isExternalStorageRemovable())
            {
                volumes.add(new StorageVolume(primaryPath,
                                              "SD Card"));
                prevType = TYPE_CARD;
            }
            else
            {
                volumes.add(new StorageVolume(primaryPath,
                                              "Phone"));
                prevType = TYPE_INTERNAL;
            }
        }
        else
        {
            // Emulated storage counts as phone storage even when it is reported as removable.
            if (Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated())
            {
                volumes.add(new StorageVolume(primaryPath,
                                              "SD Card"));
                prevType = TYPE_CARD;
            }
            else
            {
                volumes.add(new StorageVolume(primaryPath,
                                              "Phone"));
                prevType = TYPE_INTERNAL;
            }

        }

        // After a phone primary every extra path is plain "SD Card", since prevType++ is never
        // evaluated. After a card primary prevType starts at 2, so the extras become "SD Card 2",
        // then "SD Card 3".
        for (String path : list)
        {
            volumes.add(new StorageVolume(path,
                                          "SD Card" + (prevType == TYPE_INTERNAL ? "" : " " + (prevType++))));
        }
    }

    /**
     * Falls back to the internal files directory when no external volume is usable.
     */
    public static String getPrimaryPath(Context context)
    {
        List<StorageVolume> volumes = new StorageVolumes().getVolumes(context);
        return volumes.size() > 0 ? volumes.get(0).getPath() : context.getFilesDir().getAbsolutePath();
    }

    /**
     * Matches the exact path string and returns an empty label when no volume matches.
     */
    public static String getLabelForPath(String path,
                                         Context context)
    {
        List<StorageVolume> volumes = new StorageVolumes().getVolumes(context);
        for (StorageVolume volume : volumes)
        {
            if (volume.getPath().equals(path))
            {
                return volume.getLabel();
            }
        }

        return "";
    }

    /**
     * Does nothing when no location is set or the custom folder is blank. A stored "custom_folder"
     * means the real path is in the custom folder setting.
     */
    public static void checkStorageLocation(final Settings2 player,
                                            final FileStorage store,
                                            final EpisodeStore manager,
                                            final AppCompatActivity activity)
    {
        String path = player.getStorageLocation();
        if (path == null)
        {
            return;
        }

        if (path.equals("custom_folder"))
        {
            path = player.getCustomFolder();
            if (StringUtils.isBlank(path))
            {
                return;
            }
        }

        // Acts only when the configured folder is missing; an existing folder needs no prompt.
        final File currentStorageFile = new File(path);
        if (!currentStorageFile.exists())
        {
            final String primaryPath = StorageVolumes.getPrimaryPath(activity);
            final File primaryStore = new File(primaryPath);
            // Nothing is offered if the primary store is also missing, since there would be
            // nowhere to switch to.
            if (primaryStore.exists())
            {
                // walk up to the nearest folder whose parent exists
                File folder = new File(currentStorageFile.getAbsolutePath());
                while (!folder.exists() && folder.getParentFile() != null && !folder.getParentFile()
                                                                                     .exists())
                {
                    folder = folder.getParentFile();
                }

                // The dialog names the folder found by the walk. For example, with
                // /storage/ABCD/Podcasts missing and /storage present, the walk stops at
                // /storage/ABCD.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title("Storage not found")
                                                                                     .content("Your storage location could not be found at " + folder.getAbsolutePath() + ", switch to the default storage location?")
                                                                                     .positiveText("Switch")
                                                                                     .negativeText("Cancel")
                                                                                     .onPositive((dialog, which) ->
                                                                                     {
                                                                                         // Choosing Switch saves the primary path with its
                                                                                         // label first, then moveStorage relocates data;
                                                                                         // Cancel leaves the setting unchanged.
                                                                                         player.setStorageLocation(primaryPath,
                                                                                                                   getLabelForPath(primaryPath,
                                                                                                                                   activity));
                                                                                         store.moveStorage(manager);
                                                                                     });
                builder.show();
            }
        }
    }

}
