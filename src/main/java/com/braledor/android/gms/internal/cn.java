/*
 * Holds two strings and a byte array in a parcelable form. Equality and hashing compare the array
 * by content rather than by identity. writeToParcel hands the work to co, whose reader rebuilds an
 * instance through CREATOR.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.braledor.android.gms.common.internal.b_2;

public final class cn
  extends com.braledor.android.gms.common.internal.safeparcel.a_2
{
  public static final Parcelable.Creator<cn> CREATOR = new co();
  private final String a;
  private final String b;
  private final byte[] c;
  
  /**
   * The array reference is stored as given, so the caller and this instance share the same array.
   */
  public cn(String first, String second, byte[] bytes)
  {
    this.a = first;
    this.b = second;
    this.c = bytes;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if (!(other instanceof cn)) {
      return false;
    }
    cn that = (cn)other;
    return (b_2.a(this.a, that.a)) && (b_2.a(this.b, that.b)) && (Arrays.equals(this.c, that.c));
  }
  
  public String a()
  {
    return this.a;
  }
  
  public String b()
  {
    return this.b;
  }
  
  public byte[] c()
  {
    return this.c;
  }
  
  @Override
  public int hashCode()
  {
    // The array is first reduced to Arrays.hashCode, so two instances whose arrays have equal
    // content, which equals accepts, feed the same values to b_2.a.
    return b_2.a(new Object[] { this.a, this.b, Integer.valueOf(Arrays.hashCode(this.c)) });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    co.a(this, parcel, flags);
  }
}
