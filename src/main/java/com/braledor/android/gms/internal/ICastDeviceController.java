/*
 * Defines a Binder contract for controlling a cast device, with a hand-written `Stub` and `Proxy`
 * pair. A caller turns an `IBinder` into this interface through `Stub.asInterface`. That returns
 * the local object when one is attached under the descriptor, and otherwise wraps the binder in
 * `Proxy`. `Proxy` writes the interface token and arguments into a `Parcel` and sends them with a
 * fixed transaction code per method. `Stub.onTransact` on the receiving side checks the token,
 * reads the arguments back in the same order and calls the matching method. Every `Proxy` call is
 * sent with flag 1 and a null reply parcel, so nothing is read back from the receiver.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.braledor.android.gms.cast.JoinOptions;
import com.braledor.android.gms.cast.LaunchOptions;

public interface ICastDeviceController
  extends IInterface
{
  /**
   * Sent as transaction code 1 with no arguments; through `Proxy` it is one-way, so returning does
   * not mean the receiver has finished disconnecting.
   */
  public abstract void disconnect()
    throws RemoteException;
  
  /**
   * Transaction code 14; a null `joinOptions` travels as a 0 presence flag and arrives as null in
   * `onTransact`. No checked exception is declared, yet `Proxy` can still throw `RemoteException`
   * through `rethrow0`.
   */
  public abstract void joinApplication(String applicationId, String sessionId, JoinOptions joinOptions);
  
  /**
   * Transaction code 13; a null `launchOptions` is encoded with the same presence flag as in
   * `joinApplication`.
   */
  public abstract void launchApplication(String applicationId, LaunchOptions launchOptions);
  
  /**
   * Transaction code 12; `unregisterNamespace` uses code 11 with the same single string argument.
   */
  public abstract void registerNamespace(String namespace);
  
  public abstract void release()
    throws RemoteException;
  
  /**
   * Transaction code 10; the byte array is written with its length before `requestId`, and the
   * receiver must read them in that order.
   */
  public abstract void sendBinaryMessage(String namespace, byte[] message, long requestId)
                                          throws RemoteException;

  public abstract void sendMessage(String namespace, String message)
    throws RemoteException;

  /**
   * Transaction code 9; unlike `sendMessage` (code 3), it carries a `requestId` after the message.
   */
  public abstract void sendRequest(String namespace, String message, long requestId);

  /**
   * Transaction code 15; same layout as `sendRequest`, with the token string appended last.
   */
  public abstract void sendRequestWithToken(String namespace, String message, long requestId, String token)
          throws RemoteException;

  public abstract void setMuted(String id, boolean muted)
          throws RemoteException;

  /**
   * Transaction code 7: two doubles, then the muted flag as an int.
   */
  public abstract void setVolume(double level, double expectedLevel, boolean muted)
          throws RemoteException;

  /**
   * Transaction code 8, whose parcel order is muted int, level double, expectedMuted int, which
   * differs from `setVolume`.
   */
  public abstract void setVolumeState(boolean muted, double level, boolean expectedMuted)
          throws RemoteException;

  public abstract void startReconnect()
          throws RemoteException;

  /**
   * Transaction code 5, with the session id as its only argument.
   */
  public abstract void stopApplication(String sessionId);

  public abstract void unregisterNamespace(String namespace)
          throws RemoteException;

  /**
   * Receiving side of the contract: a subclass implements the interface methods, and `onTransact`
   * calls them with arguments decoded from incoming parcels.
   */
  public static abstract class Stub extends Binder
          implements ICastDeviceController
  {
    /**
     * A null binder gives null. A binder that has a local `ICastDeviceController` attached under
     * the descriptor is returned as is, so in-process calls skip parceling. Any other binder is
     * wrapped in a new `Proxy`.
     */
    public static ICastDeviceController asInterface(IBinder binder)
    {
      IInterface localInterface;

      if (binder == null)
      {
        localInterface = null;
        return (ICastDeviceController) localInterface;
      }

      // This descriptor string must match exactly the one written by `writeInterfaceToken` and
      // checked by `enforceInterface`, or every call is rejected.
      localInterface = binder.queryLocalInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");

      // The `instanceof` check also covers null, so a local object of another type attached under
      // the same descriptor falls through to a `Proxy`.
      if (localInterface != null && localInterface instanceof ICastDeviceController)
      {
        localInterface = (ICastDeviceController)localInterface;
      }

      else
      {
        localInterface = new Proxy(binder);
      }

      return (ICastDeviceController) localInterface;
    }

      /**
       * Dispatches on the transaction code. Parcels carry no field names, so each case must read
       * the values in the exact order the matching `Proxy` method wrote them. Codes 1 to 15 write
       * nothing to the reply, matching the null reply the proxies pass, and any unknown code goes
       * to `Binder.onTransact`.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
              throws RemoteException {
          boolean handled = true;
          switch (code) {
              default:
                  return super.onTransact(code, data, reply, flags);
              // This value is `IBinder.INTERFACE_TRANSACTION`; replying with the descriptor lets a
              // client ask which interface this binder implements.
              case 1598968902:
                  reply.writeString("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  return handled;
              case 1:
                  // `enforceInterface` reads the token written by `writeInterfaceToken` and throws
                  // `SecurityException` if it differs, so each case checks it before reading any
                  // argument.
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  disconnect();
                  return handled;
              case 2:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  String mutedId = data.readString();
                  // Booleans travel as ints; any nonzero value reads as true, and the proxies
                  // write 1 or 0.
                  boolean muted = data.readInt() != 0;
                  setMuted(mutedId, muted);
                  return handled;
              case 3:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  // Java evaluates method arguments left to right, so the first `readString` gives
                  // the namespace and the second the message, as the proxy wrote them.
                  sendMessage(data.readString(), data.readString());
                  return handled;
              case 4:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  release();
                  return handled;
              case 5:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  stopApplication(data.readString());
                  return handled;
              case 6:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  startReconnect();
                  return handled;
              case 7:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  double level = data.readDouble();
                  double expectedLevel = data.readDouble();
                  boolean volumeMuted = data.readInt() != 0;
                  setVolume(level, expectedLevel, volumeMuted);
                  return handled;
              case 8:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  // Unlike case 7, the muted flag comes first here, then the level, then the
                  // expected muted flag.
                  boolean stateMuted = data.readInt() != 0;
                  double stateLevel = data.readDouble();
                  boolean expectedMuted = data.readInt() != 0;
                  setVolumeState(stateMuted, stateLevel, expectedMuted);
                  return handled;
              case 9:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  sendRequest(data.readString(), data.readString(), data.readLong());
                  return handled;
              case 10:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  // `createByteArray` reads the length-prefixed array written by `writeByteArray`,
                  // and the long follows it.
                  sendBinaryMessage(data.readString(), data.createByteArray(), data.readLong());
                  return handled;
              case 11:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  unregisterNamespace(data.readString());
                  return handled;
              case 12:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  registerNamespace(data.readString());
                  return handled;
              case 13:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  String launchApplicationId = data.readString();
                  // A presence int comes before the options: 0 means null and nothing more is
                  // read, while nonzero means the parcelable body follows and `CREATOR` reads it.
                  LaunchOptions launchOptions = data.readInt() != 0 ? LaunchOptions.CREATOR.createFromParcel(data) : null;
                  launchApplication(launchApplicationId, launchOptions);
                  return handled;
              case 14:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  String joinApplicationId = data.readString();
                  String joinSessionId = data.readString();
                  JoinOptions joinOptions = data.readInt() != 0 ? JoinOptions.CREATOR.createFromParcel(data) : null;
                  joinApplication(joinApplicationId, joinSessionId, joinOptions);
                  return handled;
              case 15:
                  data.enforceInterface("com.braledor.android.gms.cast.internal.ICastDeviceController");
                  String requestNamespace = data.readString();
                  String requestMessage = data.readString();
                  // The token is read after the long, matching the write order in
                  // `Proxy.sendRequestWithToken`.
                  long requestId = data.readLong();
                  String token = data.readString();
                  sendRequestWithToken(requestNamespace, requestMessage, requestId, token);
                  return handled;
          }
      }

      /**
       * Client-side implementation that marshals each call into a `Parcel` and sends it over the
       * remote binder it wraps.
       */
      private static class Proxy
              implements ICastDeviceController
      {
        private IBinder remote;

        Proxy(IBinder remote)
        {
          this.remote = remote;
        }

        @Override
        public IBinder asBinder()
        {
          return this.remote;
        }

        @Override
        public void disconnect()
                throws RemoteException
        {
          // The parcel comes from `Parcel.obtain`, and `recycle` in the `finally` block returns it
          // to the pool even when `transact` throws.
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            // Flag 1 is `IBinder.FLAG_ONEWAY`: `transact` returns without waiting for the
            // receiver, and the reply is null because nothing comes back.
            this.remote.transact(1, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void joinApplication(String applicationId, String sessionId, JoinOptions joinOptions)
        {
          // This method declares no `RemoteException`, so the outer catch hands any throwable to
          // `rethrow0`, which throws it unchanged instead of wrapping it.
          try
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
              parcel.writeString(applicationId);
              parcel.writeString(sessionId);
              // Presence flag: 1 followed by the options body, or 0 alone for null, matching what
              // case 14 of `onTransact` reads.
              if (joinOptions != null)
              {
                parcel.writeInt(1);
                // Flags 0 means no special write flags for the parcelable.
                joinOptions.writeToParcel(parcel, 0);
              }
              else
              {
                parcel.writeInt(0);
              }

              this.remote.transact(14, parcel, null, 1);
            }
            finally
            {
              parcel.recycle();
            }

            return;
          }
          catch (Throwable t)
          {
            throw Proxy.rethrow0(t);
          }
        }

        @Override
        public void launchApplication(String applicationId, LaunchOptions launchOptions)
        {
          try
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
              parcel.writeString(applicationId);
              if (launchOptions != null)
              {
                parcel.writeInt(1);
                launchOptions.writeToParcel(parcel, 0);
              }
              else
              {
                parcel.writeInt(0);
              }

              this.remote.transact(13, parcel, null, 1);
            }
            finally
            {
              parcel.recycle();
            }

            return;
          }
          catch (Throwable t)
          {
            throw Proxy.rethrow0(t);
          }
        }

        @Override
        public void registerNamespace(String namespace)
        {
          try
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
              parcel.writeString(namespace);
              this.remote.transact(12, parcel, null, 1);
            }
            finally
            {
              parcel.recycle();
            }

            return;
          }
          catch (Throwable t)
          {
            throw Proxy.rethrow0(t);
          }
        }

        @Override
        public void release()
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            this.remote.transact(4, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void sendBinaryMessage(String namespace, byte[] message, long requestId)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeString(namespace);
            // `writeByteArray` stores the length before the bytes, so the receiver's
            // `createByteArray` can rebuild the array.
            parcel.writeByteArray(message);
            parcel.writeLong(requestId);
            this.remote.transact(10, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void sendMessage(String namespace, String message)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeString(namespace);
            parcel.writeString(message);
            this.remote.transact(3, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void sendRequest(String namespace, String message, long requestId)
        {
          try
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
              parcel.writeString(namespace);
              parcel.writeString(message);
              parcel.writeLong(requestId);
              this.remote.transact(9, parcel, null, 1);
            }
            finally
            {
              parcel.recycle();
            }

            return;
          }
          catch (Throwable t)
          {
            throw Proxy.rethrow0(t);
          }
        }

        @Override
        public void sendRequestWithToken(String namespace, String message, long requestId, String token)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeString(namespace);
            parcel.writeString(message);
            parcel.writeLong(requestId);
            parcel.writeString(token);
            this.remote.transact(15, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void setMuted(String id, boolean muted)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeString(id);
            // Encoded as 1 or 0 so that `readInt() != 0` on the receiving side restores the
            // boolean.
            int i = muted ? 1 : 0;
            parcel.writeInt(i);
            this.remote.transact(2, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void setVolume(double level, double expectedLevel, boolean muted)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeDouble(level);
            parcel.writeDouble(expectedLevel);
            int i = muted ? 1 : 0;
            parcel.writeInt(i);
            this.remote.transact(7, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void setVolumeState(boolean muted, double level, boolean expectedMuted)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            // `i` is reused for both booleans; the write order muted, level, expectedMuted matches
            // case 8 of `onTransact`.
            int i;
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            if (muted)
              i = 1;
            else
              i = 0;
            parcel.writeInt(i);
            parcel.writeDouble(level);
            if (expectedMuted)
              i = 1;
            else
              i = 0;
            parcel.writeInt(i);
            this.remote.transact(8, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void startReconnect()
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            this.remote.transact(6, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        @Override
        public void stopApplication(String sessionId)
        {
          try
          {
            Parcel parcel = Parcel.obtain();
            try
            {
              parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
              parcel.writeString(sessionId);
              this.remote.transact(5, parcel, null, 1);
            }
            finally
            {
              parcel.recycle();
            }

            return;
          }
          catch (Throwable t)
          {
            throw Proxy.rethrow0(t);
          }
        }

        @Override
        public void unregisterNamespace(String namespace)
                throws RemoteException
        {
          Parcel parcel = Parcel.obtain();
          try
          {
            parcel.writeInterfaceToken("com.braledor.android.gms.cast.internal.ICastDeviceController");
            parcel.writeString(namespace);
            this.remote.transact(11, parcel, null, 1);
          }
          finally
          {
            parcel.recycle();
          }
        }

        // Rethrows any throwable unchecked, so methods without a throws clause can pass on a RemoteException.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow0(Throwable thrown) throws T
        {
          // `T` erases to `Throwable`, so this cast never fails and the throwable leaves
          // unchanged. The method never returns normally, and its `RuntimeException` return type
          // only lets callers write `throw rethrow0(t)` so the compiler sees that branch end.
          throw (T) thrown;
        }
      }
  }
}
