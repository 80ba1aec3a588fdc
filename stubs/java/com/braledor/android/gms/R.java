// Stand-in for the resource ids of Google Play services (the library is not served here) that the
// cast NotificationOptions reads. Texts and size live in src/main/res/values/gms.xml; the icons are
// the platform's own media icons.
package com.braledor.android.gms;

public final class R {
    private R() {
    }

    public static final class DimenIds {
        public static final int cast_notification_image_size = com.obrorix.player.radio.fm.R.dimen.cast_notification_image_size;

        private DimenIds() {
        }
    }

    public static final class DrawableIds {
        public static final int cast_ic_notification_small_icon = android.R.drawable.ic_media_play;
        public static final int cast_ic_notification_stop_live_stream = android.R.drawable.ic_menu_close_clear_cancel;
        public static final int cast_ic_notification_pause = android.R.drawable.ic_media_pause;
        public static final int cast_ic_notification_play = android.R.drawable.ic_media_play;
        public static final int cast_ic_notification_skip_next = android.R.drawable.ic_media_next;
        public static final int cast_ic_notification_skip_prev = android.R.drawable.ic_media_previous;
        public static final int cast_ic_notification_forward = android.R.drawable.ic_media_ff;
        public static final int cast_ic_notification_forward10 = android.R.drawable.ic_media_ff;
        public static final int cast_ic_notification_forward30 = android.R.drawable.ic_media_ff;
        public static final int cast_ic_notification_rewind = android.R.drawable.ic_media_rew;
        public static final int cast_ic_notification_rewind10 = android.R.drawable.ic_media_rew;
        public static final int cast_ic_notification_rewind30 = android.R.drawable.ic_media_rew;
        public static final int cast_ic_notification_disconnect = android.R.drawable.ic_menu_close_clear_cancel;

        private DrawableIds() {
        }
    }

    public static final class StringIds {
        public static final int cast_casting_to_device = com.obrorix.player.radio.fm.R.string.cast_casting_to_device;
        public static final int cast_stop_live_stream = com.obrorix.player.radio.fm.R.string.cast_stop_live_stream;
        public static final int cast_pause = com.obrorix.player.radio.fm.R.string.cast_pause;
        public static final int cast_play = com.obrorix.player.radio.fm.R.string.cast_play;
        public static final int cast_skip_next = com.obrorix.player.radio.fm.R.string.cast_skip_next;
        public static final int cast_skip_prev = com.obrorix.player.radio.fm.R.string.cast_skip_prev;
        public static final int cast_forward = com.obrorix.player.radio.fm.R.string.cast_forward;
        public static final int cast_forward_10 = com.obrorix.player.radio.fm.R.string.cast_forward_10;
        public static final int cast_forward_30 = com.obrorix.player.radio.fm.R.string.cast_forward_30;
        public static final int cast_rewind = com.obrorix.player.radio.fm.R.string.cast_rewind;
        public static final int cast_rewind_10 = com.obrorix.player.radio.fm.R.string.cast_rewind_10;
        public static final int cast_rewind_30 = com.obrorix.player.radio.fm.R.string.cast_rewind_30;
        public static final int cast_disconnect = com.obrorix.player.radio.fm.R.string.cast_disconnect;

        private StringIds() {
        }
    }
}
