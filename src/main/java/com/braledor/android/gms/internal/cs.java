/*
 * Writes and reads the parcel form of cr as one string under field id 1, placed between an opening
 * and a closing b_2.a call. The reader walks field headers until the end position from zzb.b and
 * keeps the value of field 1. text stays null when that field is absent. Reading past end throws
 * zzb.zza.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class cs
  implements Parcelable.Creator
{
  static void a(cr item, Parcel parcel, int flags)
  {
    int start = b_2.a(parcel);
    b_2.a(parcel, 1, item.a(), false);
    // Closes the bracket opened by the first b_2.a call, using the position that call returned.
    b_2.a(parcel, start);
  }
  
  public cr[] a(int size)
  {
    return new cr[size];
  }
  
  public cr a(Parcel parcel)
  {
    int end = zzb.b(parcel);
    String text = null;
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
        text = zzb.j(parcel, header);
      }
    }
    // Stopping anywhere but exactly at end means the last field overran the parcel's declared
    // size.
    if (parcel.dataPosition() != end) {
      throw new zzb.zza("Overread allowed size end=" + end, parcel);
    }
    return new cr(text);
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
