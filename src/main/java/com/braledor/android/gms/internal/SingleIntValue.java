/*
 * Immutable parcelable wrapper for one int, parceled through SingleIntValueCreator and its CREATOR
 * field.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class SingleIntValue extends a_2 {
   public static final Parcelable.Creator<SingleIntValue> CREATOR = new SingleIntValueCreator();
   private final int value;

   public SingleIntValue(int value) {
      this.value = value;
   }

   public int getValue() {
      return this.value;
   }

   /**
    * A SingleInt holding the same number is still unequal, since only another SingleIntValue
    * passes the instanceof check; a match then rests on b_2.a of the two boxed ints.
    */
   public boolean equals(Object other) {
      boolean equal;
      if(this == other) {
         equal = true;
      } else if(other instanceof SingleIntValue) {
         SingleIntValue otherInt = (SingleIntValue)other;
         equal = com.braledor.android.gms.common.internal.b_2.a(Integer.valueOf(this.value), Integer.valueOf(otherInt.value));
      } else {
         equal = false;
      }

      return equal;
   }

   /**
    * Hashes just the one int that equals compares.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{Integer.valueOf(this.value)});
   }

   public void writeToParcel(Parcel out, int flags) {
      SingleIntValueCreator.writeValues(this, out, flags);
   }
}
