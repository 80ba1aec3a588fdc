/*
 * Writes and reads the parcel form of cp. Field 1 is the string from a(), field 2 is the int from
 * b() and field 3 is the array from c(). The reader loops over field headers until the end
 * position from zzb.b, keeps the value for each known id, and then checks that it stopped exactly
 * at that end.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class cq
  implements Parcelable.Creator
{
  static void a(cp item, Parcel parcel, int flags)
  {
    int start = b_2.a(parcel);
    b_2.a(parcel, 1, item.a(), false);
    // This call takes no trailing boolean, unlike the string and array writes.
    b_2.a(parcel, 2, item.b());
    b_2.a(parcel, 3, item.c(), false);
    b_2.a(parcel, start);
  }
  
  public cp[] a(int size)
  {
    return new cp[size];
  }
  
  public cp a(Parcel parcel)
  {
    byte[] bytes = null;
    int end = zzb.b(parcel);
    String text = null;
    // A parcel without field 2 yields a cp whose number is 0; a missing field 1 or 3 yields null.
    int number = 0;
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
        break;
      case 2: 
        number = zzb.e(parcel, header);
        break;
      case 3: 
        bytes = zzb.m(parcel, header);
      }
    }
    // Overshooting end throws zzb.zza rather than returning a partly read cp.
    if (parcel.dataPosition() != end) {
      throw new zzb.zza("Overread allowed size end=" + end, parcel);
    }
    return new cp(text, number, bytes);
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
