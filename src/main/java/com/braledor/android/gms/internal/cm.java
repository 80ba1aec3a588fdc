/*
 * Defines a one-way Binder listener that carries one nullable db object, with its stub and proxy.
 * The proxy writes a presence int before the object so that null survives the trip: 0 alone means
 * null, and 1 is followed by the object's own parcel form. onTransact reverses this and builds the
 * object through db.CREATOR only when the marker is nonzero. It then hands the result, possibly
 * null, to a.
 */
package com.braledor.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface cm
  extends IInterface
{
  public abstract void a(db value)
    throws RemoteException;
  
  public static abstract class a_2
    extends Binder
    implements cm
  {
    /**
     * Returns null for a null binder, the in-process cm when the descriptor lookup finds one, and
     * otherwise a new proxy.
     */
    public static cm a(IBinder binder)
    {
      Object result = null;
      if (binder == null) {
        return (cm)result;
      }
      IInterface local = binder.queryLocalInterface("com.braledor.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
      if ((local != null) && ((local instanceof cm))) {
        return (cm)local;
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
        reply.writeString("com.braledor.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
        return true;
      case 2: 
        data.enforceInterface("com.braledor.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
        db value;
        // Any nonzero marker counts as present, while the proxy only writes 1; with a 0 marker,
        // nothing further is read.
        if (data.readInt() != 0) {
          value = db.CREATOR.createFromParcel(data);
        } else {
          value = null;
        }
        a(value);
        return true;
      }
    }
    
    /**
     * Proxy over a remote binder; a() sends under code 2 without waiting for the receiver.
     */
    private static class a_3
      implements cm
    {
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
      public void a(db value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.braledor.android.gms.nearby.internal.connection.IStartAdvertisingResultListener");
          if (value != null)
          {
            data.writeInt(1);
            // The object writes itself right after the marker, which is where the stub's
            // db.CREATOR starts reading.
            value.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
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
