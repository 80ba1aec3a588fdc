/*
 * Defines a Binder callback interface with eleven methods, together with the stub and proxy that
 * carry its calls between processes. A holder of an IBinder calls a_2.a. That returns the local
 * implementation when the binder lives in this process, and otherwise wraps the binder in an a_3
 * proxy. Each proxy method writes the interface token and its arguments into a Parcel, sends them
 * under its own transaction code, and waits for the reply. The receiving stub's onTransact checks
 * the token, reads the arguments back in the same order and calls the matching method, so the
 * write order and the read order must stay identical.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a_3 forwards it across a binder; an in-process
 * implementation returned by a_2.a is called directly.
 */
public abstract interface cj
  extends IInterface
{
  /**
   * Sent as transaction 1014, with the int as its only argument.
   */
  public abstract void d(int value)
    throws RemoteException;
  
  /**
   * Sent as transaction 1013.
   */
  public abstract void c(int value)
    throws RemoteException;
  
  /**
   * Transaction 1001: the three strings and then the byte array, in parameter order.
   */
  public abstract void a(String first, String second, String third, byte[] bytes)
    throws RemoteException;
  
  /**
   * Transaction 1007; the boolean travels as an int after the string and the array.
   */
  public abstract void a(String text, byte[] bytes, boolean flag)
    throws RemoteException;
  
  /**
   * Transaction 1003.
   */
  public abstract void a(String text)
    throws RemoteException;
  
  /**
   * Transaction 1002: the four strings in parameter order.
   */
  public abstract void a(String first, String second, String third, String fourth)
    throws RemoteException;
  
  /**
   * Transaction 1008; it has the same single-string shape as 1003, so only the code tells the two
   * apart.
   */
  public abstract void b(String text)
    throws RemoteException;
  
  /**
   * Transaction 1009: the int is written before the string.
   */
  public abstract void a(int value, String text)
    throws RemoteException;
  
  /**
   * Transaction 1006: string, then int, then byte array.
   */
  public abstract void a(String text, int value, byte[] bytes)
    throws RemoteException;
  
  /**
   * Transaction 1012; codes 1010, 1012, 1013 and 1014 all carry one int and differ only by code.
   */
  public abstract void b(int value)
    throws RemoteException;
  
  /**
   * Transaction 1010.
   */
  public abstract void a(int value)
    throws RemoteException;
  
  /**
   * Concrete subclasses must supply asBinder and all eleven callbacks, because this abstract stub
   * implements neither; onTransact dispatches incoming calls to those subclass methods.
   */
  public static abstract class a_2
    extends Binder
    implements cj
  {
    /**
     * Returns null for a null binder. When queryLocalInterface yields an object that is a cj, that
     * object is returned and calls skip parcels entirely; otherwise a new a_3 proxy is created on
     * every call.
     */
    public static cj a(IBinder binder)
    {
      Object result = null;
      if (binder == null) {
        return (cj)result;
      }
      IInterface local = binder.queryLocalInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
      if ((local != null) && ((local instanceof cj))) {
        return (cj)local;
      }
      return new a_3(binder);
    }
    
    /**
     * Every handled code returns true; any code not listed is passed on to Binder.onTransact.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case 1598968902: 
        // INTERFACE_TRANSACTION: reply with the interface descriptor
        reply.writeString("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        return true;
      case 1001: 
      {
        // enforceInterface throws SecurityException when the sender's token differs, before any
        // argument is read.
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String first = data.readString();
        String second = data.readString();
        String third = data.readString();
        // createByteArray gives null when the proxy wrote a null array.
        byte[] bytes = data.createByteArray();
        a(first, second, third, bytes);
        // Marking the reply as exception-free lets the proxy's readException return normally.
        reply.writeNoException();
        return true;
      }
      case 1002: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String first = data.readString();
        String second = data.readString();
        String third = data.readString();
        String fourth = data.readString();
        a(first, second, third, fourth);
        reply.writeNoException();
        return true;
      }
      case 1003: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String text = data.readString();
        a(text);
        reply.writeNoException();
        return true;
      }
      case 1006: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String text = data.readString();
        int value = data.readInt();
        byte[] bytes = data.createByteArray();
        a(text, value, bytes);
        reply.writeNoException();
        return true;
      }
      case 1007: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String text = data.readString();
        byte[] bytes = data.createByteArray();
        // Any nonzero int counts as true; the proxy only ever writes 1 or 0.
        boolean flag = data.readInt() != 0;
        a(text, bytes, flag);
        reply.writeNoException();
        return true;
      }
      case 1008: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        String text = data.readString();
        b(text);
        reply.writeNoException();
        return true;
      }
      case 1009: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        int value = data.readInt();
        // The int-then-string read order mirrors the proxy's a(int, String); swapping it would
        // misread both values.
        String text = data.readString();
        a(value, text);
        reply.writeNoException();
        return true;
      }
      case 1010: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        int value = data.readInt();
        a(value);
        reply.writeNoException();
        return true;
      }
      case 1012: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        int value = data.readInt();
        b(value);
        reply.writeNoException();
        return true;
      }
      case 1013: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        int value = data.readInt();
        c(value);
        reply.writeNoException();
        return true;
      }
      case 1014: 
      {
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
        int value = data.readInt();
        d(value);
        reply.writeNoException();
        return true;
      }
      }
    }
    
    /**
     * Proxy that forwards each call to the wrapped binder; only a_2.a creates it, and only when no
     * local cj is found.
     */
    private static class a_3
      implements cj
    {
      /**
       * Remote binder, set once in the constructor and returned by asBinder.
       */
      private IBinder a;
      
      a_3(IBinder binder)
      {
        this.a = binder;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.a;
      }
      
      @Override
      public void d(int value)
        throws RemoteException
      {
        // Both parcels come from the shared pool and go back in finally, even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeInt(value);
          // Flag 0 makes the call blocking, so it returns only after the remote onTransact has
          // finished.
          this.a.transact(1014, data, reply, 0);
          // Rethrows any exception the remote side recorded in the reply.
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void c(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeInt(value);
          this.a.transact(1013, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(String first, String second, String third, byte[] bytes)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          data.writeByteArray(bytes);
          // The code must equal the stub's case 1001, which reads the same four values in this
          // order.
          this.a.transact(1001, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(String text, byte[] bytes, boolean flag)
        throws RemoteException
      {
        // The boolean is sent as an int: true writes 1 and false writes 0, so flag=false leaves i
        // at 0.
        int i = 1;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(text);
          data.writeByteArray(bytes);
          if (!flag) {
            i = 0;
          }
          data.writeInt(i);
          this.a.transact(1007, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(text);
          this.a.transact(1003, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(String first, String second, String third, String fourth)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(first);
          data.writeString(second);
          data.writeString(third);
          data.writeString(fourth);
          this.a.transact(1002, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void b(String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(text);
          this.a.transact(1008, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(int value, String text)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeInt(value);
          data.writeString(text);
          this.a.transact(1009, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(String text, int value, byte[] bytes)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeString(text);
          data.writeInt(value);
          data.writeByteArray(bytes);
          // The stub's case 1006 reads string, int and array in this same order.
          this.a.transact(1006, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void b(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeInt(value);
          this.a.transact(1012, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void a(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.INearbyConnectionCallbacks");
          data.writeInt(value);
          this.a.transact(1010, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
