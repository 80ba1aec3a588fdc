/*
 * Parcelable wrapper holding a version number and a BootstrapCallback rebuilt from a binder.
 * writeToParcel hands the encoding to BinderInfoCreator, and getCallbackBinder turns the callback
 * back into its binder, or gives null when no callback is held.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.c_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public class BinderInfo extends a_2 {
	public static final Parcelable.Creator<BinderInfo> CREATOR = new BinderInfoCreator();
	final int versionCode;
	private final BootstrapCallback callback;

	BinderInfo(int version, IBinder callbackBinder) {
		this.versionCode = version;
		c_2.a(callbackBinder);
		this.callback = BootstrapCallback.BootstrapCallbackStub.asInterface(callbackBinder);
	}

	public IBinder getCallbackBinder() {
		return callback == null ? null : callback.asBinder();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		BinderInfoCreator.writeBinderInfo(this, parcel, flags);
	}
}
