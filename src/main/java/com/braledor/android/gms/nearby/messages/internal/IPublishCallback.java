/*
 * Carries a single argument-less publish notification over Binder. The Stub constructor registers
 * the object under the descriptor, so asInterface on that stub's own binder returns the object
 * itself, while any other binder is wrapped in Proxy. Proxy.onPublished sends only the interface
 * token under code 1, and the Stub answers it by calling onPublished.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPublishCallback extends IInterface {

    public static abstract class Stub extends Binder implements IPublishCallback {
        public Stub() {
            // Without this registration, queryLocalInterface would find nothing, and even local
            // callers would go through Proxy and a Parcel.
            attachInterface(this, "com.braledor.android.gms.nearby.messages.internal.IPublishCallback");
        }

        public static IPublishCallback asInterface(IBinder obj) {
            IPublishCallback iPublishCallback = null;
            if (obj == null) {
                return iPublishCallback;
            }
            IInterface iin = obj.queryLocalInterface("com.braledor.android.gms.nearby.messages.internal.IPublishCallback");
            return (iin == null || !(iin instanceof IPublishCallback)) ? new Proxy(obj) : (IPublishCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // The token check is the only read because the call carries no arguments. A
                    // token for another interface rejects the transaction.
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.IPublishCallback");
                    onPublished();
                    return true;
                case 1598968902:
                    reply.writeString("com.braledor.android.gms.nearby.messages.internal.IPublishCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
        private static class Proxy implements IPublishCallback {
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onPublished() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.IPublishCallback");
                    // The reply parcel is null, so nothing is read back from the callee.
                    remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    void onPublished() throws RemoteException;
}
