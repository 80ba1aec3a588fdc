/*
 * Immutable parcelable holder of three strings, each possibly null, parceled through
 * StringTripleCreator; equals and hashCode use all three in slot order.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class StringTriple extends a_2 {
   public static final Parcelable.Creator<StringTriple> CREATOR = new StringTripleCreator();
   private final String firstValue;
   private final String secondValue;
   private final String thirdValue;

   public StringTriple(String firstValue, String secondValue, String thirdValue) {
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.thirdValue = thirdValue;
   }

   public String getFirstValue() {
      return this.firstValue;
   }

   public String getSecondValue() {
      return this.secondValue;
   }

   public String getThirdValue() {
      return this.thirdValue;
   }

   /**
    * Order matters: a triple equals another only if first, second and third each pass b_2.a
    * against the same slot of the other, so swapping two values changes which strings get
    * compared.
    */
   public boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other instanceof StringTriple) {
            StringTriple otherTriple = (StringTriple)other;
            if(!com.braledor.android.gms.common.internal.b_2.a(this.firstValue, otherTriple.firstValue) || !com.braledor.android.gms.common.internal.b_2.a(this.secondValue, otherTriple.secondValue) || !com.braledor.android.gms.common.internal.b_2.a(this.thirdValue, otherTriple.thirdValue)) {
               equal = false;
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   /**
    * Passes the three strings in slot order to b_2.a, matching the fields equals compares.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{this.firstValue, this.secondValue, this.thirdValue});
   }

   public void writeToParcel(Parcel out, int flags) {
      StringTripleCreator.writeValues(this, out, flags);
   }
}
