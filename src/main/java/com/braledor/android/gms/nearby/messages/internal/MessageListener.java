/*
 * Binder interface that delivers message found, lost and update events across processes. A
 * receiving side extends MessageListenerStub and implements the callbacks, and onTransact unpacks
 * each incoming call by its code and dispatches to them. A sending side gets a listener from
 * asInterface, which returns the stub itself in the same process and otherwise wraps the binder in
 * Proxy. Proxy's methods pack their arguments and transact with the matching code. Codes 1, 2 and
 * 4 map to onFound, onLost and onUpdated on both sides.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface MessageListener extends IInterface {
    void onFound(MessageWrapper message) throws RemoteException;

    void onUpdated(List<Update> updateList) throws RemoteException;

    void onLost(MessageWrapper message) throws RemoteException;

    public abstract static class MessageListenerStub extends Binder implements MessageListener {
        public MessageListenerStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the stub
            // itself, which is what asInterface looks for.
            this.attachInterface(this, "com.braledor.android.gms.nearby.messages.internal.IMessageListener");
        }

        public static MessageListener asInterface(IBinder obj) {
            if(obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                // A local object is used only if it also implements MessageListener; anything else
                // is wrapped in a Proxy.
                return (MessageListener)(iin != null && iin instanceof MessageListener?(MessageListener)iin:new MessageListenerStub.Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            MessageWrapper _arg0;
            switch(code) {
                case 1:
                    // enforceInterface checks the token written by writeInterfaceToken in the
                    // proxy before any argument is read.
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    // The leading int is a presence flag: 0 means the proxy was given null, so
                    // onFound receives null.
                    _arg0 = data.readInt() != 0?MessageWrapper.CREATOR.createFromParcel(data):null;
                    this.onFound(_arg0);
                    return true;
                case 2:
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    _arg0 = data.readInt() != 0?MessageWrapper.CREATOR.createFromParcel(data):null;
                    this.onLost(_arg0);
                    return true;
                case 4:
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    // The list is read with the Update creator, matching writeTypedList in the
                    // proxy.
                    this.onUpdated(data.createTypedArrayList(Update.CREATOR));
                    return true;
                case 1598968902:
                    // Interface descriptor query.
                    reply.writeString("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MessageListener {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onFound(MessageWrapper message) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and no
                    // reply parcel is used.
                    this.remote.transact(1, _data, null, 1);
                } finally {
                    // The parcel is recycled in finally, so it returns to the pool even when
                    // transact throws.
                    _data.recycle();
                }

            }

            @Override
            public void onUpdated(List<Update> updateList) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    _data.writeTypedList(updateList);
                    this.remote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onLost(MessageWrapper message) throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.IMessageListener");
                    if(message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Uses code 2, which the stub maps to onLost.
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }

            }
        }
    }
}
