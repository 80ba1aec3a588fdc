/*
 * Defines a Binder interface for a session manager. It fetches a_2 session wrappers and a session
 * count, adds and removes p and v listeners, and sets two flags through setAutoResume. A Stub
 * dispatches incoming codes and a Proxy sends them. asInterface returns an in-process
 * implementation or a Proxy. Each Proxy method writes the descriptor token and its arguments,
 * transacts under a fixed code and reads the reply, and the Stub reads the values back in the same
 * order. Listeners cross the boundary as binders, and the Stub rebuilds them with p.a_2.a or
 * v.a_2.a.
 */
package com.braledor.android.gms.cast.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.braledor.android.gms.dynamic.a_2;

/**
 * The codes used are 1 for getSessionWrapper, 2 for addStateCallback, 3 for removeStateCallback, 4
 * for addProgressCallback, 5 for removeProgressCallback, 6 for setAutoResume, 7 for
 * getCurrentSessionWrapper and 8 for getSessionCount. They differ from the declaration order, so
 * go by these numbers when adding a method.
 */
public interface ISessionManager extends IInterface
{
    public abstract a_2 getSessionWrapper() throws RemoteException;
    public abstract void addProgressCallback(p listener) throws RemoteException;
    public abstract void addStateCallback(v listener) throws RemoteException;
    public abstract void setAutoResume(boolean paramBoolean1, boolean paramBoolean2) throws RemoteException;
    public abstract a_2 getCurrentSessionWrapper() throws RemoteException;
    public abstract void removeProgressCallback(p listener) throws RemoteException;
    public abstract void removeStateCallback(v listener) throws RemoteException;
    public abstract int getSessionCount() throws RemoteException;

    public abstract static class Stub extends Binder implements ISessionManager
    {
        public Stub()
        {
        }

        /**
         * A null binder gives null. A binder with an in-process ISessionManager under this
         * descriptor returns that object directly, and any other binder is wrapped in a new Proxy.
         */
        public static ISessionManager asInterface(IBinder binder)
        {
            if (binder == null)
                return null;
            IInterface localInterface = binder.queryLocalInterface("com.braledor.android.gms.cast.framework.ISessionManager");
            if ((localInterface != null) && ((localInterface instanceof ISessionManager)))
                return (ISessionManager)localInterface;
            return new Proxy(binder);
        }

        /**
         * Each handled case sets result to true and breaks to the single return. enforceInterface
         * runs before any argument is read, so a request carrying another interface's token fails
         * before the implementation is called.
         */
        public boolean onTransact(int code, Parcel parcel_request, Parcel parcel_response, int param) throws RemoteException
        {
            boolean result;
            a_2 wrapper;
            // Cases 1 and 7 share this variable. It stays null when the wrapper is null, so a null
            // binder is written in that case.
            IBinder binder = null;
            switch (code)
            {
                // Any code not listed is passed to Binder.onTransact, and its answer becomes the
                // result.
                default:
                    result = super.onTransact(code, parcel_request, parcel_response, param);
                    break;
                // This case writes the descriptor without checking a request token.
                case 1598968902:
                    parcel_response.writeString("com.braledor.android.gms.cast.framework.ISessionManager");
                    result = true;
                    break;
                case 1:
                parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                wrapper = getSessionWrapper();
                parcel_response.writeNoException();
                if (wrapper != null)
                    binder = wrapper.asBinder();
                parcel_response.writeStrongBinder(binder);
                result = true;
                break;
                case 2:
                        parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                        // The incoming binder goes through v.a_2.a before the call.
                        // writeNoException comes after the call, so if addStateCallback throws,
                        // this case has not yet written a success header.
                        addStateCallback(v.a_2.a(parcel_request.readStrongBinder()));
                        result = true;
                        parcel_response.writeNoException();
                        break;
                case 3:
                        parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                        removeStateCallback(v.a_2.a(parcel_request.readStrongBinder()));
                        result = true;
                        parcel_response.writeNoException();
                        break;
                case 4:
                        parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                        // The add and remove pairs differ only in code and target method. Codes 4
                        // and 5 convert the binder with p.a_2.a, while codes 2 and 3 use v.a_2.a.
                        addProgressCallback(p.a_2.a(parcel_request.readStrongBinder()));
                        result = true;
                        parcel_response.writeNoException();
                        break;
                case 5:
                        parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                        removeProgressCallback(p.a_2.a(parcel_request.readStrongBinder()));
                        result = true;
                        parcel_response.writeNoException();
                        break;
                case 6:
                        parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                        // The two flags are read in the order Proxy.setAutoResume wrote them, and
                        // any nonzero int means true. For example, ints 1 and 0 lead to
                        // setAutoResume(true, false).
                        boolean bool1 = parcel_request.readInt() != 0;
                        boolean bool2 = parcel_request.readInt() != 0;
                        setAutoResume(bool1, bool2);
                        result = true;
                        parcel_response.writeNoException();
                        break;
                case 7:
                    parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                    a_2 currentWrapper = getCurrentSessionWrapper();
                    parcel_response.writeNoException();
                    if (currentWrapper != null)
                        binder = currentWrapper.asBinder();
                    parcel_response.writeStrongBinder(binder);
                    result = true;
                    break;
                case 8:
                    parcel_request.enforceInterface("com.braledor.android.gms.cast.framework.ISessionManager");
                    // The count is sent as the only int after the exception header, and
                    // Proxy.getSessionCount reads it back directly.
                    int count = getSessionCount();
                    parcel_response.writeNoException();
                    parcel_response.writeInt(count);
                    result = true;
                    break;
            }
            return result;
        }

        /**
         * This holds only the remote binder. Every method obtains two Parcels, writes the
         * descriptor token, transacts with flags 0 and calls readException so a remote failure is
         * rethrown here. It then recycles both Parcels in finally.
         */
        private static class Proxy implements ISessionManager
        {
            private IBinder remote;

            Proxy(IBinder remote)
            {
                this.remote = remote;
            }

            public IBinder asBinder()
            {
                return this.remote;
            }

            public a_2 getSessionWrapper()
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    this.remote.transact(1, request, response, 0);
                    response.readException();
                    // Returning from inside try still runs the finally block, so both Parcels are
                    // recycled after the wrapper has been read.
                    a_2 wrapper = a_2.a_3.a(response.readStrongBinder());
                    return wrapper;
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public void addProgressCallback(p listener)
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    // A null listener is sent as a null binder, and the Stub hands whatever
                    // readStrongBinder returns to p.a_2.a.
                    request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(4, request, response, 0);
                    response.readException();
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public void addStateCallback(v listener)
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    // The v listener is sent the same way under code 2, which the Stub routes to
                    // addStateCallback.
                    request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(2, request, response, 0);
                    response.readException();
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public void setAutoResume(boolean param1, boolean param2) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    // Each boolean becomes 1 or 0. The order of these two writes must match the
                    // two readInt calls in case 6 of the Stub.
                    request.writeInt(param1 ? 1 : 0);
                    request.writeInt(param2 ? 1 : 0);
                    remote.transact(6, request, response, 0);
                    response.readException();
                } finally {
                    response.recycle();
                    request.recycle();
                }
            }

            public a_2 getCurrentSessionWrapper()
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                a_2 wrapper;
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    this.remote.transact(7, request, response, 0);
                    response.readException();
                    // The binder read here comes from getCurrentSessionWrapper on the Stub side,
                    // and may be null when that method returns null.
                    wrapper = a_2.a_3.a(response.readStrongBinder());
                    return wrapper;
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public void removeProgressCallback(p listener)
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    // This sends the listener's binder under code 5, the same way
                    // addProgressCallback sends it under code 4.
                    request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(5, request, response, 0);
                    response.readException();
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public void removeStateCallback(v listener)
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    // Code 3 routes this binder to removeStateCallback on the Stub side after
                    // v.a_2.a converts it.
                    request.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(3, request, response, 0);
                    response.readException();
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }

            public int getSessionCount()
                    throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISessionManager");
                    this.remote.transact(8, request, response, 0);
                    response.readException();
                    // readInt must follow readException, because the reply begins with the
                    // exception header.
                    int count = response.readInt();
                    return count;
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }
}
