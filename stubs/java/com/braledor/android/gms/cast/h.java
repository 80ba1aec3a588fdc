// Stand-in for Google Play services (not served here): cast MediaMetadata under the short names the
// cast player fills it with.
package com.braledor.android.gms.cast;

import com.braledor.android.gms.common.images.WebImage;

public class h extends MediaMetadata {
    public h(int mediaType) {
        super(mediaType);
    }

    /** putString */
    public void a(String key, String value) {
        putString(key, value);
    }

    /** addImage */
    public void a(WebImage image) {
        addImage(image);
    }
}
