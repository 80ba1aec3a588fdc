/*
 * Holds a string, an int and a byte array in a parcelable form. equals and hashCode compare all
 * three, with the array compared by content. writeToParcel hands the work to cq, which maps field
 * 1 to the string, 2 to the int and 3 to the array.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.braledor.android.gms.common.internal.b_2;

public final class cp
  extends com.braledor.android.gms.common.internal.safeparcel.a_2
{
  public static final Parcelable.Creator<cp> CREATOR = new cq();
  private final String a;
  private final byte[] c;
  private final int b;
  
  /**
   * The array reference is stored as given, so the caller and this instance share it.
   */
  public cp(String text, int number, byte[] bytes)
  {
    this.a = text;
    this.b = number;
    this.c = bytes;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (!(other instanceof cp)) {
      return false;
    }
    cp that = (cp)other;
    // The int is boxed so it can go through b_2.a like the other fields; the array is compared by
    // content.
    return (b_2.a(this.a, that.a)) && (b_2.a(Integer.valueOf(this.b), Integer.valueOf(that.b))) && (Arrays.equals(this.c, that.c));
  }
  
  public String a()
  {
    return this.a;
  }
  
  public byte[] c()
  {
    return this.c;
  }
  
  public int b()
  {
    return this.b;
  }
  
  @Override
  public int hashCode()
  {
    // Hashing the array's content hash keeps hashCode consistent with the content-based equals.
    return b_2.a(new Object[] { this.a, Integer.valueOf(this.b), Integer.valueOf(Arrays.hashCode(this.c)) });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    cq.a(this, parcel, flags);
  }
}
