/*
 * Immutable parcelable wrapper for one int, written by SingleIntCreator.writeValues and read back
 * through the CREATOR field.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class SingleInt extends a_2 {
   public static final Parcelable.Creator<SingleInt> CREATOR = new SingleIntCreator();
   private final int value;

   public SingleInt(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   /**
    * True for the same instance, false for any non-SingleInt, and otherwise the b_2.a result on
    * the two boxed ints.
    */
   public boolean equals(Object other) {
      boolean equal;
      if(this == other) {
         equal = true;
      } else if(other instanceof SingleInt) {
         SingleInt otherInt = (SingleInt)other;
         equal = com.braledor.android.gms.common.internal.b_2.a(Integer.valueOf(this.value), Integer.valueOf(otherInt.value));
      } else {
         equal = false;
      }

      return equal;
   }

   /**
    * Boxes the int into a one-element array for b_2.a, the same field equals compares.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{Integer.valueOf(this.value)});
   }

   public void writeToParcel(Parcel out, int flags) {
      SingleIntCreator.writeValues(this, out, flags);
   }
}
