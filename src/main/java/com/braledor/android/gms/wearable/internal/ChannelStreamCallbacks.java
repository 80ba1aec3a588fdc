/*
 * Binder interface with a single call, onInputClosed(closeReason, error), plus the stub and proxy
 * that carry it between processes. asInterface hands callers either the local object or a proxy.
 * The proxy sends both ints under transaction code 2, and the stub's onTransact unpacks that code
 * and calls the subclass's onInputClosed. Both sides must therefore agree on the descriptor
 * string, the code and the argument order.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ChannelStreamCallbacks extends IInterface {
    void onInputClosed(int closeReason, int error) throws RemoteException;

    public static abstract class ChannelStreamCallbacksStub extends Binder implements ChannelStreamCallbacks {

        private static class ChannelStreamCallbacksProxy implements ChannelStreamCallbacks {
            private IBinder remote;

            ChannelStreamCallbacksProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onInputClosed(int closeReason, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // This token must equal the string the stub passes to enforceInterface, or the
                    // receiving side rejects the call.
                    _data.writeInterfaceToken("com.braledor.android.gms.wearable.internal.IChannelStreamCallbacks");
                    _data.writeInt(closeReason);
                    _data.writeInt(error);
                    // With flag 0 the call blocks until the reply arrives. readException rethrows
                    // any exception the remote side wrote into the reply, and the finally block
                    // recycles both parcels even then.
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }

        public static ChannelStreamCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.braledor.android.gms.wearable.internal.IChannelStreamCallbacks");
            // queryLocalInterface yields an object only when the binder belongs to this process;
            // otherwise every call goes through a proxy over the raw binder.
            if (iin == null || !(iin instanceof ChannelStreamCallbacks)) {
                return new ChannelStreamCallbacksProxy(obj);
            }
            return (ChannelStreamCallbacks) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 2:
                    data.enforceInterface("com.braledor.android.gms.wearable.internal.IChannelStreamCallbacks");
                    // The arguments are read in the order the proxy wrote them: closeReason first,
                    // then error.
                    onInputClosed(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query by writing the same string the proxy sends as its
                // token.
                case 1598968902:
                    reply.writeString("com.braledor.android.gms.wearable.internal.IChannelStreamCallbacks");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
