/*
 * Carries nearby-messages requests across a Binder boundary. A caller gets an implementation from
 * Stub.asInterface, which returns a local object registered under the descriptor when there is one
 * and otherwise wraps the binder in Proxy. Each Proxy method writes the interface token, a
 * presence flag and the request into a fresh Parcel, sends it under a fixed transaction code and
 * reads nothing back. On the receiving side, Stub.onTransact checks the token, rebuilds the
 * request through its CREATOR and calls the matching abstract method that a concrete subclass
 * supplies. The code numbers and the flag-then-payload layout must stay identical on both sides,
 * or requests reach the wrong method or are read out of step.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INearbyMessagesService extends IInterface {

    public static abstract class Stub extends Binder implements INearbyMessagesService {
        /**
         * Returns null for a null binder. When queryLocalInterface yields an object registered
         * under the descriptor that implements this interface, that object is used directly and
         * calls skip parceling. Any other binder gets a new Proxy on each call.
         */
        public static INearbyMessagesService asInterface(IBinder obj) {
            INearbyMessagesService service = null;
            if (obj == null) {
                return service;
            }
            IInterface iin = obj.queryLocalInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
            return (iin == null || !(iin instanceof INearbyMessagesService)) ? new Proxy(obj) : (INearbyMessagesService) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // _result stays false only when the delegated super call returns false, because every
            // handled code sets it to true.
            boolean _result = false;
            // Codes 1, 2, 3, 4, 7, 8 and 9 map to publish, unsubscribe, subscribe, handleStatus,
            // handleLost, unpublish and handleFound, matching the codes the Proxy methods pass to
            // transact. Changing only one side routes calls to the wrong method.
            switch (code) {
                case 1:
                    PublishRequest publishRequest;
                    // enforceInterface reads the token that Proxy wrote with writeInterfaceToken
                    // and rejects the transaction when it names a different interface, so it must
                    // be the first read from data.
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    // A leading int says whether a request follows. A value of 0 means the caller
                    // passed null and the method receives null. Any other value means the
                    // parcelable's fields come next, and its CREATOR reads them in the order its
                    // writeToParcel wrote them.
                    if (data.readInt() != 0) {
                        publishRequest = (PublishRequest) PublishRequest.CREATOR.createFromParcel(data);
                    } else {
                        publishRequest = null;
                    }
                    // Nothing is written to reply, because the Proxy side passes no reply parcel
                    // and expects no answer.
                    publish(publishRequest);
                    _result = true;
                    break;
                case 2:
                    UnsubscribeRequest unsubscribeRequest;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        unsubscribeRequest = (UnsubscribeRequest) UnsubscribeRequest.CREATOR.createFromParcel(data);
                    } else {
                        unsubscribeRequest = null;
                    }
                    unsubscribe(unsubscribeRequest);
                    _result = true;
                    break;
                case 3:
                    SubscribeRequest subscribeRequest;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        subscribeRequest = (SubscribeRequest) SubscribeRequest.CREATOR.createFromParcel(data);
                    } else {
                        subscribeRequest = null;
                    }
                    subscribe(subscribeRequest);
                    _result = true;
                    break;
                case 4:
                    HandleStatusRequest handleStatusRequest;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        handleStatusRequest = (HandleStatusRequest) HandleStatusRequest.CREATOR.createFromParcel(data);
                    } else {
                        handleStatusRequest = null;
                    }
                    handleStatus(handleStatusRequest);
                    _result = true;
                    break;
                // Code 7 carries a ClientCallbackRequest to handleLost, and code 9 below carries
                // ClientAppOptions to handleFound. The type read for each code must match what the
                // Proxy writes for it.
                case 7:
                    ClientCallbackRequest clientCallbackRequest;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        clientCallbackRequest = (ClientCallbackRequest) ClientCallbackRequest.CREATOR.createFromParcel(data);
                    } else {
                        clientCallbackRequest = null;
                    }
                    handleLost(clientCallbackRequest);
                    _result = true;
                    break;
                case 8:
                    UnpublishRequest unpublishRequest;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        unpublishRequest = (UnpublishRequest) UnpublishRequest.CREATOR.createFromParcel(data);
                    } else {
                        unpublishRequest = null;
                    }
                    unpublish(unpublishRequest);
                    _result = true;
                    break;
                case 9:
                    ClientAppOptions clientAppOptions;
                    data.enforceInterface("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (data.readInt() != 0) {
                        clientAppOptions = (ClientAppOptions) ClientAppOptions.CREATOR.createFromParcel(data);
                    } else {
                        clientAppOptions = null;
                    }
                    handleFound(clientAppOptions);
                    _result = true;
                    break;
                // For this code the stub answers with its descriptor string alone, without
                // checking a token or calling any method.
                case 1598968902:
                    reply.writeString("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    _result = true;
                    break;
                // Unknown codes go to Binder.onTransact, and its return value becomes the result.
                default:
                    _result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return _result;
        }
        /**
         * Client-side implementation returned when asInterface finds no local object. Each method
         * turns its call into a transaction on the wrapped binder.
         */
        private static class Proxy implements INearbyMessagesService {
            /**
             * All transactions go to this binder, and asBinder hands it back so the proxy itself
             * can be passed across Binder.
             */
            private IBinder remote;

            @Override
            public IBinder asBinder() {
                return remote;
            }

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * publish, unsubscribe, subscribe and handleStatus do not declare RemoteException.
             * They catch every Throwable and rethrow it unchanged through rethrow, so the caller
             * still sees the original RemoteException or runtime exception.
             */
            @Override
            public void publish(PublishRequest request) {
                try {
                    // Parcel.obtain takes a parcel from the platform pool. The inner finally
                    // returns it with recycle even when writing or transact throws, and it runs
                    // before the outer catch rethrows.
                    Parcel _data = Parcel.obtain();
                    try {
                        // The token must come first because the Stub's enforceInterface reads it
                        // before anything else.
                        _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                        // Writes the presence flag the Stub reads back: 1 followed by the
                        // request's fields, or 0 alone for null.
                        if (request != null) {
                            _data.writeInt(1);
                            request.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        // Sent under code 1 so the Stub dispatches to publish. The reply parcel is
                        // null, so no answer is read back.
                        remote.transact(1, _data, null, 1);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            // Rethrows a checked exception without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
                // The cast to T is unchecked and erased, so the throwable leaves as its real type.
                // The RuntimeException return type only lets callers write throw rethrow(th), so
                // the compiler treats the catch block as ending there.
                throw (T) t;
            }

            /**
             * unpublish, handleLost and handleFound declare RemoteException and let it propagate
             * directly, so they need no catch and rethrow.
             */
            @Override
            public void unpublish(UnpublishRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 8 is the one the Stub maps to unpublish, with the same
                    // flag-then-payload layout as publish.
                    remote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void unsubscribe(UnsubscribeRequest request) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                        if (request != null) {
                            _data.writeInt(1);
                            request.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        // Code 2 routes to unsubscribe on the Stub side.
                        remote.transact(2, _data, null, 1);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override
            public void subscribe(SubscribeRequest request) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                        if (request != null) {
                            _data.writeInt(1);
                            request.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        // Code 3 routes to subscribe on the Stub side.
                        remote.transact(3, _data, null, 1);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override
            public void handleStatus(HandleStatusRequest request) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                        if (request != null) {
                            _data.writeInt(1);
                            request.writeToParcel(_data, 0);
                        } else {
                            _data.writeInt(0);
                        }
                        // Code 4 routes to handleStatus on the Stub side.
                        remote.transact(4, _data, null, 1);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            @Override
            public void handleLost(ClientCallbackRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 7 routes to handleLost, which the Stub reads as a
                    // ClientCallbackRequest.
                    remote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void handleFound(ClientAppOptions request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.braledor.android.gms.nearby.messages.internal.INearbyMessagesService");
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 9 routes to handleFound, which the Stub reads as ClientAppOptions.
                    remote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementations receive null when the caller passed null, because the presence flag carries
     * that across.
     */
    void publish(PublishRequest publishRequest);

    void unpublish(UnpublishRequest unpublishRequest) throws RemoteException;

    void unsubscribe(UnsubscribeRequest unsubscribeRequest);

    void subscribe(SubscribeRequest subscribeRequest);

    void handleStatus(HandleStatusRequest handleStatusRequest);

    void handleLost(ClientCallbackRequest clientCallbackRequest) throws RemoteException;

    void handleFound(ClientAppOptions clientAppOptions) throws RemoteException;
}
