/*
 * Declares a Binder interface for a service that shows and hides a media notification and forwards
 * onStartCommand and onBind calls. It bundles a stub that dispatches incoming transactions with a
 * proxy that sends them. asInterface returns the local object when the binder reports one
 * implementing the interface, and otherwise wraps the binder in the proxy. Each proxy call writes
 * the descriptor token and then its arguments, sends a fixed code, and reads the reply status
 * before any result; the stub reads the same fields in the same order. Codes 1 to 4 mean
 * hideNotification, onStartCommand, onBind and showNotification on both sides.
 */
package com.braledor.android.gms.cast.framework.media;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMediaNotificationService extends IInterface {

    void hideNotification() throws RemoteException;

    /**
     * type and startId travel as plain ints after the intent, and the stub must read them in
     * exactly this order.
     */
    int onStartCommand(Intent intent, int type, int startId) throws RemoteException;

    IBinder onBind(Intent intent) throws RemoteException;

    void showNotification() throws RemoteException;

    public static abstract class MediaNotificationServiceStub extends Binder implements IMediaNotificationService {

        /**
         * Null in gives null out. A local object is returned only if it implements this interface;
         * otherwise calls go through a proxy.
         */
        public static IMediaNotificationService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
            if (iInterface != null && iInterface instanceof IMediaNotificationService) {
                return (IMediaNotificationService)iInterface;
            }
            return new MediaNotificationServiceProxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the cases below; each case sets only the locals it uses.
            int integerResult;
            Intent intent;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    return true;
                }
                case 1: {
                    // Rejects a request whose token is not this descriptor before reading anything
                    // else.
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    this.hideNotification();
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    // A 0 flag stands for a null intent; any other value means the intent is
                    // unparcelled from the bytes that follow.
                    intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    // Java evaluates arguments left to right, so the first readInt yields type and
                    // the second yields startId, matching the proxy's write order.
                    integerResult = this.onStartCommand(intent, data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(integerResult);
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                    IBinder binderResult = this.onBind(intent);
                    reply.writeNoException();
                    // The binder returned by onBind is sent back as a strong reference, and a null
                    // result is written as null.
                    reply.writeStrongBinder(binderResult);
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    this.showNotification();
                    reply.writeNoException();
                    return true;
                }
            }
            // Any other code goes to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class MediaNotificationServiceProxy implements com.braledor.android.gms.cast.framework.media.IMediaNotificationService {

            /**
             * Binder of the remote stub, used for every transact in this proxy.
             */
            private IBinder mRemote;

            MediaNotificationServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void hideNotification() throws RemoteException {
                // parcel carries the request and parcel2 the reply; both are recycled in finally,
                // even if the call throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    // Flags 0 means the call blocks until the remote side replies.
                    this.mRemote.transact(1, parcel, parcel2, 0);
                    // Rethrows any exception the remote stub reported; for this void call, nothing
                    // else is read.
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int onStartCommand(Intent intent, int type, int startId) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                int i;
                try {
                    parcel.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    // The presence flag comes first so the stub can tell a null intent from a
                    // parcelled one.
                    if (intent != null) {
                        parcel.writeInt(1);
                        intent.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    parcel.writeInt(type);
                    parcel.writeInt(startId);
                    this.mRemote.transact(2, parcel, parcel2, 0);
                    parcel2.readException();
                    // Read only after readException, because the stub writes its status before the
                    // int.
                    i = parcel2.readInt();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
                return i;
            }

            @Override
            public IBinder onBind(Intent intent) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                IBinder binder;
                try {
                    parcel.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    if (intent != null) {
                        parcel.writeInt(1);
                        intent.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    this.mRemote.transact(3, parcel, parcel2, 0);
                    parcel2.readException();
                    // May be null if the remote onBind returned null.
                    binder = parcel2.readStrongBinder();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
                return binder;
            }

            @Override
            public void showNotification() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.braledor.android.gms.cast.framework.media.IMediaNotificationService");
                    this.mRemote.transact(4, parcel, parcel2, 0);
                    parcel2.readException();
                } finally {
                    parcel2.recycle();
                    parcel.recycle();
                }
            }
        }
    }
}
