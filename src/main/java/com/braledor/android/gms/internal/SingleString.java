/*
 * Immutable parcelable wrapper for one string, which may be null, parceled through
 * SingleStringCreator.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class SingleString extends a_2 {
   public static final Parcelable.Creator<SingleString> CREATOR = new SingleStringCreator();
   private final String value;

   public SingleString(String value) {
      this.value = value;
   }

   public String getValue() {
      return this.value;
   }

   /**
    * The same instance is equal, a non-SingleString never is, and otherwise the answer is b_2.a on
    * the two strings, passed as they are even when null.
    */
   public boolean equals(Object other) {
      boolean equal;
      if(this == other) {
         equal = true;
      } else if(other instanceof SingleString) {
         SingleString otherString = (SingleString)other;
         equal = com.braledor.android.gms.common.internal.b_2.a(this.value, otherString.value);
      } else {
         equal = false;
      }

      return equal;
   }

   /**
    * Hashes the single string that equals compares.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{this.value});
   }

   public void writeToParcel(Parcel out, int flags) {
      SingleStringCreator.writeValues(this, out, flags);
   }
}
