/*
 * Defines a one-method Binder listener that delivers a single int, with its stub and proxy. a_2.a
 * turns an IBinder into either the local cl or an a_3 proxy. The proxy sends the int under code 2
 * as a one-way transaction. The receiving onTransact checks the token, reads the int and calls a.
 * Because the call is one-way, neither side uses a reply parcel, and the caller neither waits nor
 * sees remote exceptions.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface cl
  extends IInterface
{
  public abstract void a(int value)
    throws RemoteException;
  
  public static abstract class a_2
    extends Binder
    implements cl
  {
    /**
     * Returns null for a null binder, the in-process cl when the descriptor lookup finds one, and
     * otherwise a new proxy.
     */
    public static cl a(IBinder binder)
    {
      Object result = null;
      if (binder == null) {
        return (cl)result;
      }
      IInterface local = binder.queryLocalInterface("com.braledor.android.gms.nearby.internal.connection.IResultListener");
      if ((local != null) && ((local instanceof cl))) {
        return (cl)local;
      }
      return new a_3(binder);
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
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
        reply.writeString("com.braledor.android.gms.nearby.internal.connection.IResultListener");
        return true;
      case 2: 
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.IResultListener");
        int value = data.readInt();
        a(value);
        // No writeNoException is written here, because the one-way sender supplied no reply parcel
        // to read.
        return true;
      }
    }
    
    private static class a_3
      implements cl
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
      public void a(int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.IResultListener");
          data.writeInt(value);
          // one-way call, no reply parcel
          this.a.transact(2, data, null, 1);
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
