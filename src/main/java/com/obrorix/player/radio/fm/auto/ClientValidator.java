package com.obrorix.player.radio.fm.auto;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Decides which media clients may browse the library: this app, the system, and the car, watch
 * and assistant apps, each only from the uid the package manager gives its package (so another
 * app cannot pass by naming one of them).
 */
public class ClientValidator {
    private static final Set<String> ALLOWED_PACKAGES = new HashSet<>(Arrays.asList(
            "com.google.android.projection.gearhead",
            "com.google.android.wearable.app",
            "com.google.android.googlequicksearchbox",
            "com.google.android.carassistant"));

    private final PackageManager packageManager;

    public ClientValidator(Context context) {
        packageManager = context.getPackageManager();
    }

    public boolean isValid(Context context, String clientPackageName, int clientUid) {
        if (clientUid == Process.myUid() || clientUid == Process.SYSTEM_UID) {
            return true;
        }
        if (clientPackageName == null || !ALLOWED_PACKAGES.contains(clientPackageName)) {
            return false;
        }
        String[] packages = packageManager.getPackagesForUid(clientUid);
        return packages != null && Arrays.asList(packages).contains(clientPackageName);
    }
}
