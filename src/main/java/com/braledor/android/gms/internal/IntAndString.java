/*
 * Immutable parcelable pair of an int and a string; writing goes through
 * IntAndStringCreator.writeValues and reading through the CREATOR field, which Android looks up
 * when unparceling.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class IntAndString extends a_2 {
   public static final Parcelable.Creator<IntAndString> CREATOR = new IntAndStringCreator();
   private final int intValue;
   private final String stringValue;

   public IntAndString(int intValue, String stringValue) {
      this.intValue = intValue;
      this.stringValue = stringValue;
   }

   public int getIntValue() {
      return this.intValue;
   }

   public String getStringValue() {
      return this.stringValue;
   }

   /**
    * Equal only to another IntAndString whose int and string both pass the b_2.a checks; the same
    * instance is equal without any check, and a non-IntAndString never is.
    */
   public boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other instanceof IntAndString) {
            IntAndString otherIntAndString = (IntAndString)other;
            if(!com.braledor.android.gms.common.internal.b_2.a(Integer.valueOf(this.intValue), Integer.valueOf(otherIntAndString.intValue)) || !com.braledor.android.gms.common.internal.b_2.a(this.stringValue, otherIntAndString.stringValue)) {
               equal = false;
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   /**
    * Feeds the same two fields that equals compares into b_2.a, so a field added to one method
    * must be added to the other.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{Integer.valueOf(this.intValue), this.stringValue});
   }

   public void writeToParcel(Parcel out, int flags) {
      IntAndStringCreator.writeValues(this, out, flags);
   }
}
