/*
 * Defines a Binder interface for a session: it reads session state (id, device and application
 * names, and the connected, playing, paused, buffering, live and ended flags) and sets volume,
 * title, mute, playback state, repeat mode and display mode, with a Stub and Proxy pair to carry
 * the calls. A caller gets an ISession from asInterface, which returns an in-process object or
 * wraps a remote binder in Proxy. Each Proxy method writes the descriptor token and its argument
 * into a Parcel and sends it under a fixed transaction code. The remote Stub's onTransact checks
 * the token, calls the matching abstract method and writes the reply. Both sides must agree on
 * every code and on the order of values in each Parcel.
 */
package com.braledor.android.gms.cast.framework;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.braledor.android.gms.dynamic.a_2;

/**
 * Every method declares RemoteException because the Proxy implementation forwards each call to
 * another process through transact.
 */
public abstract interface ISession extends IInterface {
  /**
   * The a_2 result crosses the boundary as a binder under code 1, and a null result travels as a
   * null binder.
   */
  public abstract a_2 getWrapper()
    throws RemoteException;

  public abstract void setVolumeLevel(int paramInt)
    throws RemoteException;

  public abstract void setSessionTitle(String paramString)
    throws RemoteException;

  public abstract void setMuted(boolean paramBoolean)
    throws RemoteException;

  public abstract String getSessionId()
    throws RemoteException;

  public abstract void setPlaybackState(int paramInt)
    throws RemoteException;

  public abstract String getDeviceName()
    throws RemoteException;

  public abstract void setRepeatMode(int paramInt)
    throws RemoteException;

  public abstract String getApplicationName()
    throws RemoteException;

  public abstract void setDisplayMode(int paramInt)
    throws RemoteException;

  public abstract boolean isConnected()
    throws RemoteException;

  public abstract boolean isPlaying()
    throws RemoteException;

  public abstract boolean isPaused()
    throws RemoteException;

  public abstract boolean isBuffering()
    throws RemoteException;

  public abstract boolean isLive()
    throws RemoteException;

  public abstract boolean isEnded()
    throws RemoteException;

  /**
   * This is the server side: a subclass implements the abstract methods, and onTransact maps each
   * incoming code to one of them. Because it extends Binder, the instance itself is the IBinder
   * handed to other processes.
   */
  public static abstract class Stub extends Binder
    implements ISession {
    public Stub() {
    }

    /**
     * A null binder gives null. Otherwise, an object registered in this process under the
     * descriptor is returned directly, so its calls skip parceling. Any other binder is wrapped in
     * a new Proxy.
     */
    public static ISession asInterface(IBinder binder) {
      Object session;
      if(binder == null) {
        session = null;
      } else {
        IInterface localInterface = binder.queryLocalInterface("com.braledor.android.gms.cast.framework.ISession");
        if(localInterface != null && localInterface instanceof ISession) {
          session = (ISession) localInterface;
        } else {
          session = new ISession.Stub.Proxy(binder);
        }
      }

      return (ISession) session;
    }

    /**
     * Each case first calls enforceInterface, which rejects a Parcel whose leading token is not
     * this descriptor. It then reads arguments in the order the Proxy wrote them, calls the
     * implementation, and writes writeNoException before any result so that the caller's
     * readException reads that header first. Returning true reports the code as handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException {
      boolean handled = true;
      switch (code) {
        case 1:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          a_2 wrapper = this.getWrapper();
          reply.writeNoException();
          IBinder wrapperBinder;
          // A null wrapper is written as a null binder, which the Proxy reads back through
          // readStrongBinder.
          if (wrapper != null) {
            wrapperBinder = wrapper.asBinder();
          } else {
            wrapperBinder = null;
          }

          reply.writeStrongBinder(wrapperBinder);
          return handled;
        case 2:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          // writeString also carries a null String, so a null id reaches the Proxy as null.
          String sessionId = this.getSessionId();
          reply.writeNoException();
          reply.writeString(sessionId);
          return handled;
        case 3:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          String deviceName = this.getDeviceName();
          reply.writeNoException();
          reply.writeString(deviceName);
          return handled;
        case 4:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          String applicationName = this.getApplicationName();
          reply.writeNoException();
          reply.writeString(applicationName);
          return handled;
        case 5:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean connected = this.isConnected();
          reply.writeNoException();
          // Booleans travel as an int, 1 for true and 0 for false. The Proxy reads any nonzero
          // value as true.
          int connectedValue;
          if (connected) {
            connectedValue = 1;
          } else {
            connectedValue = 0;
          }

          reply.writeInt(connectedValue);
          return handled;
        case 6:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean playing = this.isPlaying();
          reply.writeNoException();
          // The byte holds 1 or 0 and widens to int in writeInt, so the Parcel gets the same int
          // encoding as isConnected.
          byte playingValue;
          if (playing) {
            playingValue = 1;
          } else {
            playingValue = 0;
          }

          reply.writeInt(playingValue);
          return handled;
        case 7:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean paused = this.isPaused();
          reply.writeNoException();
          byte pausedValue;
          if (paused) {
            pausedValue = 1;
          } else {
            pausedValue = 0;
          }

          reply.writeInt(pausedValue);
          return handled;
        case 8:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean buffering = this.isBuffering();
          reply.writeNoException();
          byte bufferingValue;
          if (buffering) {
            bufferingValue = 1;
          } else {
            bufferingValue = 0;
          }

          reply.writeInt(bufferingValue);
          return handled;
        case 9:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean live = this.isLive();
          reply.writeNoException();
          byte liveValue;
          if (live) {
            liveValue = 1;
          } else {
            liveValue = 0;
          }

          reply.writeInt(liveValue);
          return handled;
        case 10:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          boolean ended = this.isEnded();
          reply.writeNoException();
          byte endedValue;
          if (ended) {
            endedValue = 1;
          } else {
            endedValue = 0;
          }

          reply.writeInt(endedValue);
          return handled;
        // The setter codes do not follow the interface's declaration order: setSessionTitle is 11,
        // setVolumeLevel 12, setPlaybackState 13, setMuted 14, setRepeatMode 15 and setDisplayMode
        // 16. These are the codes the Proxy sends, so a change on one side must be matched on the
        // other.
        case 11:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          this.setSessionTitle(data.readString());
          // The setters write nothing after the exception header, which matches the Proxy, since
          // it reads only that header.
          reply.writeNoException();
          return handled;
        case 12:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          this.setVolumeLevel(data.readInt());
          reply.writeNoException();
          return handled;
        case 13:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          this.setPlaybackState(data.readInt());
          reply.writeNoException();
          return handled;
        case 14:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          // This decodes the int written by Proxy.setMuted. Zero gives false and any other value
          // gives true, because handled is true at this point; an int of 1, or of 2, both call
          // setMuted(true).
          boolean muted;
          if(data.readInt() != 0) {
            muted = handled;
          } else {
            muted = false;
          }

          this.setMuted(muted);
          reply.writeNoException();
          return handled;
        case 15:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          this.setRepeatMode(data.readInt());
          reply.writeNoException();
          return handled;
        case 16:
          data.enforceInterface("com.braledor.android.gms.cast.framework.ISession");
          this.setDisplayMode(data.readInt());
          reply.writeNoException();
          return handled;
        // This case replies with the descriptor string alone. It is the only case that skips
        // enforceInterface, so the request needs no token.
        case 1598968902:
          reply.writeString("com.braledor.android.gms.cast.framework.ISession");
          return handled;
      }

      // Codes not listed above go to Binder.onTransact, and its result is returned unchanged.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * This is the client side. It holds only the remote binder and turns each interface call into
     * one synchronous transact on it.
     */
    private static class Proxy implements ISession {
      private IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      /**
       * Returning the remote binder lets this ISession be written into another Parcel with
       * writeStrongBinder.
       */
      public IBinder asBinder() {
        return this.remote;
      }

      /**
       * Every Proxy method follows the same steps. It obtains request and reply Parcels, writes
       * the descriptor token first because the Stub's enforceInterface reads it first, adds any
       * argument, and transacts with flags 0 so the call waits for the reply. It then calls
       * readException to rethrow a failure reported by the remote side and reads the result. The
       * finally block recycles both Parcels on every path, including when transact or
       * readException throws.
       */
      public a_2 getWrapper()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        a_2 result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(1, data, reply, 0);
          reply.readException();
          // The returned binder, which may be null, is passed to a_2.a_3.a to produce the result.
          result = a_2.a_3.a(reply.readStrongBinder());
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setVolumeLevel(int volumeLevel)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          data.writeInt(volumeLevel);
          // Code 12 is the code the Stub maps to setVolumeLevel, not the method's position in the
          // interface.
          this.remote.transact(12, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setSessionTitle(String title)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          // A null title is written as a null String and read back as null by the Stub's
          // readString.
          data.writeString(title);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public void setMuted(boolean muted)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // This starts at 0 and becomes 1 only when muted is true, giving the int that case 14 of
        // the Stub decodes.
        int mutedValue = 0;

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          if(muted) {
            mutedValue = 1;
          }

          data.writeInt(mutedValue);
          this.remote.transact(14, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getSessionId()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          // readString must come after readException, because the reply begins with the header
          // written by writeNoException.
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setPlaybackState(int playbackState)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          data.writeInt(playbackState);
          this.remote.transact(13, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getDeviceName()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setRepeatMode(int repeatMode)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          data.writeInt(repeatMode);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public String getApplicationName()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          result = reply.readString();
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public void setDisplayMode(int displayMode)
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          data.writeInt(displayMode);
          this.remote.transact(16, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }

      }

      public boolean isConnected()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          // For example, a reply int of 1 gives true and 0 gives false; any other nonzero value
          // also gives true.
          int value = reply.readInt();
          result = false;
          if (value != 0) {
            result = true;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean isPlaying()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          // The decoding is the same as in isConnected, written inline.
          if(reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean isPaused()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          if(reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean isBuffering()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(8, data, reply, 0);
          reply.readException();
          if(reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean isLive()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          this.remote.transact(9, data, reply, 0);
          reply.readException();
          if(reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      public boolean isEnded()
        throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        boolean result;
        try {
          data.writeInterfaceToken("com.braledor.android.gms.cast.framework.ISession");
          // Code 10 pairs with the Stub's isEnded case, and the same nonzero-is-true rule applies
          // to the returned int.
          this.remote.transact(10, data, reply, 0);
          reply.readException();
          if(reply.readInt() != 0) {
            result = true;
          } else {
            result = false;
          }
        } finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }
    }
  }
}
