package com.obrorix.player.radio.fm.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.data.Playlist;
import com.obrorix.player.radio.fm.manager.PodcastStore;
import com.obrorix.player.radio.fm.ui.MainActivity;

import au.com.cytera.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher shortcuts (API 25 and up): Podcasts, Search, then the playlists in drawer order,
 * as many as the launcher shows. Each opens MainActivity with the launch-page extras that
 * MainActivity.handleIntent reads.
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutUpdater {

    /**
     * Without force the shortcuts are only written when none exist yet, as at launch; with force
     * they are rebuilt, as after the playlists change.
     */
    public static void updateShortcuts(PodcastStore playlistManager, boolean force, Context context) {
        ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
        if (shortcutManager == null || (!force && !shortcutManager.getDynamicShortcuts().isEmpty())) {
            return;
        }

        List<ShortcutInfo> shortcuts = new ArrayList<>();
        shortcuts.add(createShortcut("podcasts", "Podcasts", launchIntent("podcasts", context), R.drawable.app_nav_podcasts, context));
        shortcuts.add(createShortcut("search", "Search", launchIntent("search", context), R.drawable.app_nav_discover, context));

        int max = shortcutManager.getMaxShortcutCountPerActivity();
        for (Playlist playlist : playlistManager.getAllFolders()) {
            if (shortcuts.size() >= max) {
                break;
            }
            Intent intent = launchIntent("playlist", context);
            intent.putExtra("playlist-id", playlist.getId().longValue());
            String title = StringUtils.isBlank(playlist.getTitle()) ? "Filter" : playlist.getTitle();
            shortcuts.add(createShortcut("playlist-" + playlist.getUuid(), title, intent, R.drawable.app_nav_downloads, context));
        }

        shortcutManager.setDynamicShortcuts(shortcuts);
    }

    private static Intent launchIntent(String page, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, null, context, MainActivity.class);
        intent.putExtra("launch-page", page);
        return intent;
    }

    private static ShortcutInfo createShortcut(String id, String label, Intent intent, int iconResId, Context context) {
        return new ShortcutInfo.Builder(context, id)
                .setShortLabel(label)
                .setIcon(Icon.createWithResource(context, iconResId))
                .setIntent(intent)
                .build();
    }
}
