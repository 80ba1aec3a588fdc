/*
 * Immutable parcelable record carrying a scan result, a service id, a device name, a timestamp, an
 * extra string, three byte flags, three callback binders and a version code. The constructor turns
 * each binder into a typed callback, and the binder getters turn them back so BootstrapInfoCreator
 * can write them. writeToParcel delegates all field encoding to that creator.
 */
package com.braledor.android.gms.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.c_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public class BootstrapInfo extends a_2 {
	public static final Parcelable.Creator<BootstrapInfo> CREATOR = new BootstrapInfoCreator();
	final int versionCode;
	private final ScanResult scanResult;
	private final String serviceId;
	private final String deviceName;
	private final byte flagsA;
	private final long timestamp;
	private final String extra;
	private final byte flagsB;
	private final byte flagsC;
	private final SessionCallback sessionCallback;
	private final PayloadCallback payloadCallback;
	private final BootstrapCallback bootstrapCallback;

	/**
	 * Called by BootstrapInfoCreator.readFromParcel with the values it read from a parcel. Fields
	 * absent from that parcel arrive as null or zero, and the flag bytes, timestamp and extra
	 * string are stored exactly as given.
	 */
	BootstrapInfo(int version, ScanResult scanResult, String serviceId,
			String deviceName, byte flagsA, long timestamp, String extra,
			byte flagsB, byte flagsC, IBinder sessionBinder,
			IBinder payloadBinder, IBinder bootstrapBinder) {
		this.versionCode = version;
		this.scanResult = c_2.a(scanResult);
		this.serviceId = c_2.a(serviceId);
		this.deviceName = (String) c_2.a((Object) deviceName);
		this.flagsA = flagsA;
		this.timestamp = timestamp;
		this.flagsB = flagsB;
		this.flagsC = flagsC;
		this.extra = extra;
		c_2.a(sessionBinder);
		this.sessionCallback = SessionCallback.SessionCallbackStub.asInterface(sessionBinder);
		c_2.a(payloadBinder);
		this.payloadCallback = PayloadCallback.PayloadCallbackStub.asInterface(payloadBinder);
		c_2.a(bootstrapBinder);
		this.bootstrapCallback = BootstrapCallback.BootstrapCallbackStub.asInterface(bootstrapBinder);
	}

	public ScanResult getScanResult() {
		return scanResult;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public byte getFlagsA() {
		return flagsA;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getExtra() {
		return extra;
	}

	public byte getFlagsB() {
		return flagsB;
	}

	public byte getFlagsC() {
		return flagsC;
	}

	/**
	 * Each binder getter reverses the constructor's asInterface step and gives null when the
	 * callback is null. The writer then passes that value on for fields 4, 5 and 6.
	 */
	public IBinder getSessionBinder() {
		return sessionCallback == null ? null : sessionCallback.asBinder();
	}

	public IBinder getPayloadBinder() {
		return payloadCallback == null ? null : payloadCallback.asBinder();
	}

	public IBinder getBootstrapBinder() {
		return bootstrapCallback == null ? null : bootstrapCallback.asBinder();
	}

	public void writeToParcel(Parcel parcel, int flags) {
		BootstrapInfoCreator.writeBootstrapInfo(this, parcel, flags);
	}
}
