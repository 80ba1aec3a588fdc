// Stand-in for Google Play services' cast OptionsProvider (the library is not served here): the
// app class the manifest names, which CastContext (b_2) asks for the cast options.
package com.braledor.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface e {
    c_2 getCastOptions(Context appContext);

    List<i> getAdditionalSessionProviders(Context context);
}
