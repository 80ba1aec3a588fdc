/*
 * Deprecated immutable parcelable pairing an int id with one ConnectionConfiguration.
 * ConnectionConfigCreator writes the two values as safe-parcel fields 2 and 3 and reconstructs the
 * holder from a parcel.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.braledor.android.gms.wearable.ConnectionConfiguration;

@Deprecated
public class ConnectionConfigHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigHolder> CREATOR;
    public final ConnectionConfiguration config;
    public final int configId;

    static {
        CREATOR = new ConnectionConfigCreator();
    }

    public ConnectionConfigHolder(int id, ConnectionConfiguration config) {
        this.configId = id;
        this.config = config;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ConnectionConfigCreator.writeConnectionConfig(this, out, flags);
    }
}
