/*
 * Writes and reads EndpointInfo as numbered fields: 1 is the service name, 2 the callback binder
 * and 1000 the version code.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class EndpointInfoCreator implements Parcelable.Creator {

	/**
	 * The ids must match readFromParcel's cases. The value from the opening b_2.a call is passed
	 * to the closing one, so the three writes sit between them.
	 */
	static void writeEndpointInfo(EndpointInfo info, Parcel dest, int flags) {
		int endpointInfoFlags = com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 1, info.getServiceName(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 2, info.getCallbackBinder(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 1000, info.versionCode);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, endpointInfoFlags);

	}

	/**
	 * Absent fields leave serviceName and callbackBinder null and version 0. Unlisted ids go to
	 * zzb.b, and a final position other than offset throws zzb.zza.
	 */
	public EndpointInfo readFromParcel(Parcel parcel) {
		int offset = zzb.b(parcel);
		int version = 0;
		String serviceName = null;
		IBinder callbackBinder = null;
		while (parcel.dataPosition() < offset) {
			int readPos = zzb.a(parcel);
			switch (zzb.a(readPos)) {
			case 1:
				serviceName = zzb.j(parcel, readPos);
				break;
			case 2:
				callbackBinder = zzb.k(parcel, readPos);
				break;
			case 1000:
				version = zzb.e(parcel, readPos);
				break;
			default:
				zzb.b(parcel, readPos);
			}
		}

		if (parcel.dataPosition() != offset)
			throw new zzb.zza("Overread allowed size end=" + offset,
					parcel);

		return new EndpointInfo(version, serviceName, callbackBinder);
	}

	public EndpointInfo[] createArray(int size) {
		return new EndpointInfo[size];
	}

	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}
}
