/*
 * Writes and reads the parcel form of cn as three numbered fields: 1 and 2 hold the strings from
 * a() and b(), and 3 holds the array from c(). The writer places the fields between an opening and
 * a closing b_2.a call. The reader walks field headers up to the end position taken from zzb.b,
 * fills whichever local the field id selects, and builds a cn from them.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class co
  implements Parcelable.Creator
{
  static void a(cn item, Parcel parcel, int flags)
  {
    int start = b_2.a(parcel);
    b_2.a(parcel, 1, item.a(), false);
    b_2.a(parcel, 2, item.b(), false);
    b_2.a(parcel, 3, item.c(), false);
    // The position from the opening call is passed back here, so the two calls must bracket every
    // field write.
    b_2.a(parcel, start);
  }
  
  public cn[] a(int size)
  {
    return new cn[size];
  }
  
  public cn a(Parcel parcel)
  {
    // A field missing from the parcel leaves its local null in the result.
    byte[] bytes = null;
    int end = zzb.b(parcel);
    String second = null;
    String first = null;
    while (parcel.dataPosition() < end)
    {
      int header = zzb.a(parcel);
      // fields with unknown ids are skipped
      switch (zzb.a(header))
      {
      default: 
        zzb.b(parcel, header);
        break;
      case 1: 
        first = zzb.j(parcel, header);
        break;
      case 2: 
        second = zzb.j(parcel, header);
        break;
      case 3: 
        bytes = zzb.m(parcel, header);
      }
    }
    // Reading must stop exactly at end; if the last field ran past it, reading fails with zzb.zza
    // instead of returning a cn.
    if (parcel.dataPosition() != end) {
      throw new zzb.zza("Overread allowed size end=" + end, parcel);
    }
    return new cn(first, second, bytes);
  }
  
  @Override
  public Object createFromParcel(Parcel parcel)
  {
    return a(parcel);
  }
  
  @Override
  public Object[] newArray(int size)
  {
    return a(size);
  }
}
