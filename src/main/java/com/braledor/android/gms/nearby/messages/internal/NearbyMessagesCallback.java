/*
 * Binder interface that carries a single Status result back to a caller.
 * NearbyMessagesCallbackStub receives transaction 1, rebuilds the optional Status and calls
 * onResult. NearbyMessagesCallbackProxy on the calling side writes the same layout and sends it
 * one-way. asInterface picks between a local stub and a new proxy for a given binder.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braledor.android.gms.common.api.Status;

public interface NearbyMessagesCallback extends IInterface {
    void onResult(Status status) throws RemoteException;

    public abstract static class NearbyMessagesCallbackStub extends Binder implements NearbyMessagesCallback {
        public NearbyMessagesCallbackStub() {
            // Attaching the descriptor is what lets asInterface find this stub through
            // queryLocalInterface in the same process.
            this.attachInterface(this, "com.braledor.android.gms.nearby.messages.internal.INearbyMessagesCallback");
        }

        public static NearbyMessagesCallback asInterface(IBinder obj) {
            if(obj == null) {
                // A null binder yields a null callback, which is how ClientCallbackRequest ends up
                // with no callback.
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesCallback");
                return (NearbyMessagesCallback)(iin != null && iin instanceof NearbyMessagesCallback?(NearbyMessagesCallback)iin:new NearbyMessagesCallbackStub.NearbyMessagesCallbackProxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesCallback");
                    // A 0 flag means the proxy was given a null status, so onResult receives null.
                    Status _arg0 = data.readInt() != 0?Status.CREATOR.createFromParcel(data):null;
                    this.onResult(_arg0);
                    return true;
                case 1598968902:
                    // Interface descriptor query.
                    reply.writeString("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class NearbyMessagesCallbackProxy implements NearbyMessagesCallback {
            private IBinder remote;

            NearbyMessagesCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onResult(Status status) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesCallback");
                    // The 1 or 0 written first tells the stub whether a Status follows.
                    if(status != null) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is IBinder.FLAG_ONEWAY: the call does not wait for onResult to
                    // finish, and there is no reply to read.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
