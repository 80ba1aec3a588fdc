/*
 * Parcelable options value holding a version code, a deprecated client app context and an integer
 * limit. ClientAppOptionsCreator holds the wire format: it writes the three fields under ids 1 to
 * 3 and rebuilds instances through the package-private constructor.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class ClientAppOptions extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ClientAppOptions> CREATOR = new ClientAppOptionsCreator();
    public final int versionCode;
    @Deprecated
    public final ClientAppContext clientAppContext;
    public final int limit;

    /**
     * Public callers always get version code 1 and no context.
     */
    public ClientAppOptions(int limit) {
        this(1, (ClientAppContext)null, limit);
    }

    ClientAppOptions(int versionCode, ClientAppContext clientAppContext, int limit) {
        this.versionCode = versionCode;
        this.clientAppContext = clientAppContext;
        this.limit = limit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ClientAppOptionsCreator.writeOptions(this, dest, flags);
    }
}
