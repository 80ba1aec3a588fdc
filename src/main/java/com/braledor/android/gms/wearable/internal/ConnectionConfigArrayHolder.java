/*
 * Immutable parcelable bundling an int id with an array of ConnectionConfiguration, encoded and
 * rebuilt by ConnectionConfigArrayCreator as fields 2 and 3. The constructor stores the array
 * reference it is given, so later changes to that array show through the holder.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.braledor.android.gms.wearable.ConnectionConfiguration;

public class ConnectionConfigArrayHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigArrayHolder> CREATOR;
    public final ConnectionConfiguration[] configs;
    public final int configId;

    static {
        CREATOR = new ConnectionConfigArrayCreator();
    }

    public ConnectionConfigArrayHolder(int id, ConnectionConfiguration[] configs) {
        this.configId = id;
        this.configs = configs;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ConnectionConfigArrayCreator.writeConnectionConfigArray(this, out, flags);
    }
}
