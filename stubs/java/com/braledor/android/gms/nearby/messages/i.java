// Stand-in for Google Play services' nearby status codes (the library is not served here), under
// the short name the app calls.
package com.braledor.android.gms.nearby.messages;

import com.braledor.android.gms.common.api.Status;

public final class i {
    public static final int APP_NOT_OPTED_IN = 2802;

    private i() {
    }

    /** getStatusCodeString */
    public static String b(int statusCode) {
        switch (statusCode) {
            case Status.SUCCESS:
                return "SUCCESS";
            case Status.API_NOT_CONNECTED:
                return "API_NOT_CONNECTED";
            case APP_NOT_OPTED_IN:
                return "APP_NOT_OPTED_IN";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
