/*
 * Parcelable record of a service name, a BootstrapCallback built from a binder and a version code,
 * encoded by EndpointInfoCreator.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.c_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public class EndpointInfo extends a_2 {
	public static final Parcelable.Creator<EndpointInfo> CREATOR = new EndpointInfoCreator();
	final int versionCode;
	private final String serviceName;
	private final BootstrapCallback callback;

	EndpointInfo(int version, String serviceName, IBinder callbackBinder) {
		this.versionCode = version;
		this.serviceName = (String) c_2.a((Object) serviceName);
		// Unlike BinderInfo, the callback binder is not passed to c_2.a before conversion;
		// getCallbackBinder gives null back when the callback is null.
		this.callback = BootstrapCallback.BootstrapCallbackStub.asInterface(callbackBinder);
	}

	public String getServiceName() {
		return serviceName;
	}

	public IBinder getCallbackBinder() {
		return callback == null ? null : callback.asBinder();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		EndpointInfoCreator.writeEndpointInfo(this, parcel, flags);
	}
}
