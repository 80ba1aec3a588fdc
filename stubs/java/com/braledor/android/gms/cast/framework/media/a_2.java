// Stand-in for Google Play services' CastMediaOptions (the library is not served here), with the
// short names the app's OptionsProvider builds it with.
package com.braledor.android.gms.cast.framework.media;

public final class a_2 {

    /** Builder */
    public static final class a_3 {
        private NotificationOptions notificationOptions;

        /** setNotificationOptions; null means no media notification. */
        public a_3 a(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(notificationOptions);
        }
    }

    private final NotificationOptions notificationOptions;

    private a_2(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }
}
