/*
 * Wraps one string in a parcelable form. Equality and hashing use that string alone, and cs writes
 * and reads its parcel form.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;

public final class cr
  extends com.braledor.android.gms.common.internal.safeparcel.a_2
{
  public static final Parcelable.Creator<cr> CREATOR = new cs();
  private final String a;
  
  public cr(String text)
  {
    this.a = text;
  }
  
  @Override
  public boolean equals(Object other)
  {
    if (this == other) {
      return true;
    }
    if ((other instanceof cr))
    {
      cr that = (cr)other;
      return b_2.a(this.a, that.a);
    }
    return false;
  }
  
  public String a()
  {
    return this.a;
  }
  
  @Override
  public int hashCode()
  {
    // Hashes a one-element array holding the string, the same single value that equals compares.
    return b_2.a(new Object[] { this.a });
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    cs.a(this, parcel, flags);
  }
}
