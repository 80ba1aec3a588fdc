package com.obrorix.player.radio.fm.ui.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;

import com.obrorix.player.radio.fm.R;
import com.obrorix.player.radio.fm.Settings2;

import au.com.cytera.license.UiUtils;

/**
 * Carries the chosen theme to the window parts that the theme attributes do not reach: the status
 * and navigation bars and the entry in the recent apps list.
 */
public class ThemeHelper {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void applyTheme(Settings2 settings, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int primaryColor = UiUtils.getThemeColor(R.attr.colorPrimary, activity);
        int primaryDarkColor = UiUtils.getThemeColor(R.attr.colorPrimaryDark, activity);

        activity.getWindow().setStatusBarColor(primaryDarkColor);
        activity.getWindow().setNavigationBarColor(settings.isDarkTheme() ? primaryDarkColor : Color.BLACK);

        // the recent apps entry takes an opaque colour only
        CharSequence label = activity.getTitle();
        activity.setTaskDescription(new ActivityManager.TaskDescription(label == null ? null : label.toString(), null, primaryColor | 0xFF000000));
    }
}
