/*
 * Encodes and decodes BootstrapInfo as numbered fields. writeBootstrapInfo writes each getter's
 * value under a fixed id, and readFromParcel loops over the fields it finds, keyed by the same
 * ids, before calling the BootstrapInfo constructor. The typed and untyped Creator methods share
 * one path.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class BootstrapInfoCreator implements Parcelable.Creator {
	/**
	 * Field ids here must match the switch cases in readFromParcel, because the reader dispatches
	 * on id and not on position; that is why version (id 1000) can be written between ids 7 and 8.
	 * The value from the first b_2.a call is handed to the last one, so every field write must sit
	 * between those two calls.
	 */
	static void writeBootstrapInfo(BootstrapInfo info, Parcel dest, int flags) {

		int bootstrapInfoFlags = com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 1, info.getScanResult(), flags, false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 2, info.getServiceId(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 3, info.getDeviceName(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 4, info.getSessionBinder(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 5, info.getPayloadBinder(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 6, info.getBootstrapBinder(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 7, info.getFlagsA());
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 1000, info.versionCode);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 8, info.getTimestamp());
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 9, info.getExtra(), false);
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 10, info.getFlagsB());
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, 11, info.getFlagsC());
		com.braledor.android.gms.common.internal.safeparcel.b_2.a(dest, bootstrapInfoFlags);
	}

	/**
	 * Locals start as null or zero, so any field missing from the parcel reaches the constructor
	 * with that default; version stays 0 if id 1000 is absent.
	 */
	public BootstrapInfo readFromParcel(Parcel parcel) {
		int offset = zzb.b(parcel);
		ScanResult scanResult = null;
		String serviceId = null;
		String deviceName = null;
		byte flagsA = 0;
		long timestamp = 0;
		String extra = null;
		byte flagsB = 0;
		byte flagsC = 0;
		IBinder sessionBinder = null;
		IBinder payloadBinder = null;
		IBinder bootstrapBinder = null;
		int version = 0;

		while (parcel.dataPosition() < offset) {
			int readPos = zzb.a(parcel);
			switch (zzb.a(readPos)) {
			case 1:
				scanResult = zzb.a(parcel, readPos,
						ScanResult.CREATOR);
				break;
			case 2:
				serviceId = zzb.j(parcel, readPos);
				break;
			case 3:
				deviceName = zzb.j(parcel, readPos);
				break;
			case 4:
				sessionBinder = zzb.k(parcel, readPos);
				break;
			case 5:
				payloadBinder = zzb.k(parcel, readPos);
				break;
			case 6:
				bootstrapBinder = zzb.k(parcel, readPos);
				break;
			case 7:
				flagsA = zzb.d(parcel, readPos);
				break;
			case 8:
				timestamp = zzb.g(parcel, readPos);
				break;
			case 9:
				extra = zzb.j(parcel, readPos);
				break;
			case 10:
				flagsB = zzb.d(parcel, readPos);
				break;
			case 11:
				flagsC = zzb.d(parcel, readPos);
				break;
			case 1000:
				version = zzb.e(parcel, readPos);
				break;
			// Ids with no case here, such as 12, are handed to zzb.b and stored in no local, and
			// the loop moves on to the next field.
			default:
				zzb.b(parcel, readPos);
			}
		}

		// The loop stops once the position reaches or passes offset. Ending past it, say at 104
		// when offset is 100, means the last field ran beyond the bounds, so zzb.zza is thrown and
		// no object is built.
		if (parcel.dataPosition() != offset)
			throw new zzb.zza("Overread allowed size end=" + offset,
					parcel);

		return new BootstrapInfo(version, scanResult, serviceId, deviceName,
				flagsA, timestamp, extra, flagsB, flagsC, sessionBinder,
				payloadBinder, bootstrapBinder);
	}

	public BootstrapInfo[] createArray(int size) {
		return new BootstrapInfo[size];
	}

	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public Object[] newArray(int size) {
		return createArray(size);
	}

	public BootstrapInfoCreator() {
	}
}
