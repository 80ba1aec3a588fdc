/*
 * Implements e by building a c_2 from the string "CAST_APP_ID" and an a_2 object, each made
 * through a chain of a calls, and by supplying no extra session providers.
 */
package com.obrorix.player.radio.fm.chromecast;

import android.content.Context;

import com.braledor.android.gms.cast.framework.e;
import com.braledor.android.gms.cast.framework.i;

import java.util.List;

public class CastOptionsProvider implements e {
    @Override
    public com.braledor.android.gms.cast.framework.c_2 getCastOptions(Context appContext) {
        // New objects are built on every call, and nothing is kept between calls.
        com.braledor.android.gms.cast.framework.media.a_2 mediaOptions = new com.braledor.android.gms.cast.framework.media.a_2.a_3()
                .a(null)
                .a();

        return new com.braledor.android.gms.cast.framework.c_2.a_2()
                .a("CAST_APP_ID")
                .a(mediaOptions)
                .a();
    }

    @Override
    public List<i> getAdditionalSessionProviders(Context context) {
        // Returns null, not an empty list.
        return null;
    }
}
