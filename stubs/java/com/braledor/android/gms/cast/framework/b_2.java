// Stand-in for Google Play services' CastContext (the library is not served here), under the short
// names the app calls. No cast device can be had: it offers one stand-in device that plays nothing,
// which the cast item (CastButtonFactory) connects through its session manager's startSession.
package com.braledor.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

public final class b_2 {
    /** The manifest meta-data naming the app's OptionsProvider (e) class. */
    public static final String OPTIONS_PROVIDER_KEY = "com.braledor.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static final Map<Context, b_2> sharedInstances = new WeakHashMap<>();

    private final c_2 castOptions;
    private final g sessionManager = new g();

    private b_2(c_2 castOptions) {
        this.castOptions = castOptions;
    }

    /**
     * getSharedInstance: made once for each application, with the options of the OptionsProvider
     * the manifest names; without one the context has no options.
     */
    public static synchronized b_2 a(Context context) {
        Context appContext = context.getApplicationContext();
        b_2 sharedInstance = sharedInstances.get(appContext);
        if (sharedInstance == null) {
            e provider = loadOptionsProvider(appContext);
            sharedInstance = new b_2(provider == null ? null : provider.getCastOptions(appContext));
            sharedInstances.put(appContext, sharedInstance);
        }
        return sharedInstance;
    }

    private static e loadOptionsProvider(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_KEY);
            if (className == null) {
                return null;
            }
            return (e) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to initialize the cast context", e);
        }
    }

    /** getSessionManager */
    public g b() {
        return sessionManager;
    }
}
