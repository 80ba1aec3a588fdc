/*
 * One-way binder interface through which scan results, a finished notice and error codes are
 * delivered. The proxy writes the interface token and the arguments, then sends each call with
 * FLAG_ONEWAY and no reply parcel, so the caller does not wait. The stub's onTransact reads the
 * same layout for codes 1 to 3 and calls the matching method.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ScanListener extends IInterface {
	public static abstract class ScanListenerStub extends Binder implements
			ScanListener {

		/**
		 * Same lookup as the service: null stays null, an in-process implementation is returned
		 * directly, and anything else is wrapped in a proxy.
		 */
		public static ScanListener asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder
					.queryLocalInterface("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
			if ((localInterface != null)
					&& ((localInterface instanceof ScanListener))) {
				return ((ScanListener) localInterface);
			}
			return new ScanListenerProxy(binder);
		}

		/**
		 * No case writes a reply or a no-exception marker, which matches the proxy's one-way calls
		 * that pass no reply parcel.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean bool = true;
			switch (code) {
			default:
				bool = super.onTransact(code, data, reply, flags);
				return bool;
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
				break;
			case 1:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
				ScanResult scanResult = null;
				// A leading 0 means onScanResult receives null and no ScanResult body is read.
				if (data.readInt() != 0)
					scanResult = ScanResult.CREATOR.createFromParcel(data);
				onScanResult(scanResult);
				break;

			case 2:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
				onScanFinished();
				break;
			case 3:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
				// Code 3 carries only the error int, passed through exactly as onScanError wrote
				// it.
				onScanError(data.readInt());
			}
			return bool;
		}

		private static class ScanListenerProxy implements ScanListener {
			private IBinder remote;

			ScanListenerProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public void onScanError(int error) throws RemoteException {
				Parcel send = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
					send.writeInt(error);
					// Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting and
					// exceptions thrown by the listener do not reach this caller. Only the send
					// parcel needs recycling.
					remote.transact(3, send, null, 1);
				} finally {
					send.recycle();
				}
			}

			public void onScanFinished() throws RemoteException {
				Parcel send = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
					remote.transact(2, send, null, 1);
				} finally {
					send.recycle();
				}
			}

			public void onScanResult(ScanResult result) throws RemoteException {
				Parcel send = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.IScanListener");
					if (result != null) {
						send.writeInt(1);
						result.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(1, send, null, 1);
				} finally {
					send.recycle();
				}
			}
		}
	}

	void onScanError(int error) throws RemoteException;

	void onScanFinished() throws RemoteException;

	void onScanResult(ScanResult result) throws RemoteException;
}
