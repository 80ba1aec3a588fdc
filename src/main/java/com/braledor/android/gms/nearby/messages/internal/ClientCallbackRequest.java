/*
 * Deprecated parcelable request carrying a NearbyMessagesCallback together with a package name and
 * a client app context. ClientCallbackRequestCreator serializes it, sending the callback as a raw
 * binder and turning it back into a callback on read.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

@Deprecated
public class ClientCallbackRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ClientCallbackRequest> CREATOR = new ClientCallbackRequestCreator();
    final int versionCode;
    public final NearbyMessagesCallback callback;
    @Deprecated
    public final String packageName;
    @Deprecated
    public final ClientAppContext clientAppContext;

    ClientCallbackRequest(int versionCode, IBinder callbackBinder, String packageName, ClientAppContext clientAppContext) {
        this.versionCode = versionCode;
        // asInterface returns null for a null binder, the local object for an in-process stub, and
        // a new proxy otherwise.
        this.callback = NearbyMessagesCallback.NearbyMessagesCallbackStub.asInterface(callbackBinder);
        this.packageName = packageName;
        this.clientAppContext = ClientAppContext.from(clientAppContext, null, packageName, false);
    }

    IBinder getCallbackBinder() {
        return this.callback == null ? null : this.callback.asBinder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ClientCallbackRequestCreator.writeRequest(this, dest, flags);
    }
}
