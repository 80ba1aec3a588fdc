/*
 * Binder interface for the nearby bootstrap service, with a stub for the serving side and a proxy
 * for the calling side. Each proxy method writes the interface token, then either 0 for a null
 * argument or 1 followed by the argument's own encoding, and sends it under a fixed transaction
 * code. The stub's onTransact reads the same layout for that code, calls the matching method and
 * writes a no-exception marker. Codes 1 to 10 map one-to-one onto the ten methods, so both sides
 * must keep the same code and layout for each.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NearbyBootstrapService extends IInterface {
	public static abstract class NearbyBootstrapServiceStub extends Binder implements
			NearbyBootstrapService {

		/**
		 * Returns null for a null binder, and the object itself when the binder lives in this
		 * process and implements this interface. Otherwise it returns a proxy that sends each call
		 * through the binder.
		 */
		public static NearbyBootstrapService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface localInterface = binder
					.queryLocalInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
			if ((localInterface != null)
					&& ((localInterface instanceof NearbyBootstrapService))) {
				return ((NearbyBootstrapService) localInterface);
			}
			return new NearbyBootstrapServiceProxy(binder);
		}

		/**
		 * Every numbered case checks the interface token before reading anything, so a parcel
		 * written for another interface fails there. Codes not listed go to Binder's own handling,
		 * whose result is returned at once.
		 */
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			boolean bool = true;
			switch (code) {
			default:
				bool = super.onTransact(code, data, reply, flags);
				return bool;
			// Answers the framework's descriptor query with the same name that the stub and proxy
			// use.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				break;
			case 1:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				StartRequest startRequest;
				// A leading 0 means the caller passed null, so the method is called with null and
				// no parcel body is read.
				if (data.readInt() != 0)
					startRequest = StartRequest.CREATOR
							.createFromParcel(data);
				else
					startRequest = null;
				sendStartRequest(startRequest);
				reply.writeNoException();
				break;

			case 2:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				StopRequest stopRequest;
				if (data.readInt() != 0)
					stopRequest = StopRequest.CREATOR.createFromParcel(data);
				else
					stopRequest = null;
				sendStopRequest(stopRequest);
				reply.writeNoException();
				break;

			case 3:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				DiscoveryRequest discoveryRequest;
				if (data.readInt() != 0)
					discoveryRequest = DiscoveryRequest.CREATOR
							.createFromParcel(data);
				else
					discoveryRequest = null;
				sendDiscoveryRequest(discoveryRequest);
				reply.writeNoException();
				break;

			case 4:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				// Codes 4 to 8 follow the same flag-then-body layout as codes 1 to 3, each decoded
				// with its own type's CREATOR.
				BinderInfo binderInfo = null;
				if (data.readInt() != 0)
					binderInfo = BinderInfo.CREATOR.createFromParcel(data);
				sendBinderInfo(binderInfo);
				reply.writeNoException();
				break;

			case 5:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				BootstrapInfo bootstrapInfo = null;
				if (data.readInt() != 0)
					bootstrapInfo = BootstrapInfo.CREATOR
							.createFromParcel(data);
				startBootstrap(bootstrapInfo);
				reply.writeNoException();
				break;

			case 6:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				BootstrapRequest bootstrapRequest = null;
				if (data.readInt() != 0)
					bootstrapRequest = BootstrapRequest.CREATOR
							.createFromParcel(data);
				sendBootstrapRequest(bootstrapRequest);
				reply.writeNoException();
				break;

			case 7:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				ScanRequest scanRequest = null;
				if (data.readInt() != 0)
					scanRequest = ScanRequest.CREATOR.createFromParcel(data);
				sendScanRequest(scanRequest);
				reply.writeNoException();
				break;

			case 8:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				EndpointInfo endpointInfo = null;
				if (data.readInt() != 0)
					endpointInfo = EndpointInfo.CREATOR.createFromParcel(data);
				connectEndpoint(endpointInfo);
				reply.writeNoException();
				break;

			case 9:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				// The no-exception marker goes before the string because the proxy reads the
				// exception status first and the string after it.
				String serviceName = getServiceName();
				reply.writeNoException();
				reply.writeString(serviceName);
				break;

			case 10:
				data.enforceInterface("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
				// Code 10 carries a raw binder rather than a flag and an encoded object. It is
				// read back with readStrongBinder and wrapped as a BootstrapCallback.
				registerCallback(BootstrapCallback.BootstrapCallbackStub
						.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				break;
			}

			return bool;
		}

		/**
		 * Client side used when the service object is not local. Each call blocks on transact with
		 * flags 0 until the stub replies.
		 */
		private static class NearbyBootstrapServiceProxy implements NearbyBootstrapService {
			private IBinder remote;

			NearbyBootstrapServiceProxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			/**
			 * This is the pattern shared by every proxy method. It obtains send and reply parcels
			 * and writes the token and the argument. It then transacts with the code the stub maps
			 * to this method (8 here) and rethrows any remote exception through readException.
			 * Both parcels are recycled in finally, even when transact or readException throws.
			 */
			public void connectEndpoint(EndpointInfo endpoint)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (endpoint != null) {
						send.writeInt(1);
						endpoint.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					this.remote.transact(8, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public String getServiceName() throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					// Code 9 sends only the token; the reply holds the exception status and then
					// the service name.
					remote.transact(9, send, recv, 0);
					recv.readException();
					String str = recv.readString();
					return str;
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void registerCallback(BootstrapCallback callback)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (callback != null) {
						// The callback goes across as a binder, not as an encoded object. A null
						// callback is written as a null binder, because the stub reads this slot
						// with readStrongBinder and expects no presence flag.
						send.writeStrongBinder(callback.asBinder());
					} else {
						send.writeStrongBinder(null);
					}
					remote.transact(10, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendBinderInfo(BinderInfo info) throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (info != null) {
						send.writeInt(1);
						info.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(4, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendBootstrapRequest(BootstrapRequest request)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (request != null) {
						send.writeInt(1);
						request.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(6, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendDiscoveryRequest(DiscoveryRequest discoveryReq)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (discoveryReq != null) {
						send.writeInt(1);
						discoveryReq.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(3, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendScanRequest(ScanRequest request)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (request != null) {
						send.writeInt(1);
						request.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(7, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendStartRequest(StartRequest request)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (request != null) {
						send.writeInt(1);
						request.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(1, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			public void sendStopRequest(StopRequest request)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (request != null) {
						send.writeInt(1);
						request.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(2, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}

			/**
			 * Code 5. The BootstrapInfo is written through
			 * BootstrapInfoCreator.writeBootstrapInfo, and the stub rebuilds it with
			 * BootstrapInfo.CREATOR, so both must agree on its field ids.
			 */
			public void startBootstrap(BootstrapInfo bootstrap)
					throws RemoteException {
				Parcel send = Parcel.obtain();
				Parcel recv = Parcel.obtain();
				try {
					send.writeInterfaceToken("com.braledor.android.gms.nearby.bootstrap.internal.INearbyBootstrapService");
					if (bootstrap != null) {
						send.writeInt(1);
						bootstrap.writeToParcel(send, 0);
					} else {
						send.writeInt(0);
					}
					remote.transact(5, send, recv, 0);
					recv.readException();
				} finally {
					recv.recycle();
					send.recycle();
				}
			}
		}
	}

	/**
	 * Transaction 9; returns whatever string the service wrote into the reply, which may be null.
	 */
	String getServiceName() throws RemoteException;

	/**
	 * Transaction 10; the callback travels as a binder object rather than as a parcel copy.
	 */
	void registerCallback(BootstrapCallback callback) throws RemoteException;

	void startBootstrap(BootstrapInfo bootstrapInfo) throws RemoteException;

	void connectEndpoint(EndpointInfo endpointInfo) throws RemoteException;

	void sendBinderInfo(BinderInfo info) throws RemoteException;

	void sendBootstrapRequest(BootstrapRequest request) throws RemoteException;

	void sendDiscoveryRequest(DiscoveryRequest request) throws RemoteException;

	void sendScanRequest(ScanRequest request) throws RemoteException;

	void sendStartRequest(StartRequest request) throws RemoteException;

	void sendStopRequest(StopRequest request) throws RemoteException;
}
