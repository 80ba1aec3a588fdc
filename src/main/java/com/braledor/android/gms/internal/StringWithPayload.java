/*
 * Immutable parcelable pairing a name string with a j payload, parceled through
 * StringWithPayloadCreator; the payload is written and read as a nested parcelable via j.CREATOR.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.a_2;
import com.braledor.android.gms.nearby.a.j;

public final class StringWithPayload extends a_2 {
   public static final Parcelable.Creator<StringWithPayload> CREATOR = new StringWithPayloadCreator();
   private final String name;
   private final j payload;

   public StringWithPayload(String name, j payload) {
      this.name = name;
      this.payload = payload;
   }

   public String getName() {
      return this.name;
   }

   public j getPayload() {
      return this.payload;
   }

   /**
    * Equal only to another StringWithPayload whose name and payload both pass b_2.a; the same
    * instance short-circuits to true.
    */
   public boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other instanceof StringWithPayload) {
            StringWithPayload otherString = (StringWithPayload)other;
            if(!com.braledor.android.gms.common.internal.b_2.a(this.name, otherString.name) || !com.braledor.android.gms.common.internal.b_2.a(this.payload, otherString.payload)) {
               equal = false;
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   /**
    * Hashes name then payload, the two fields equals compares.
    */
   public int hashCode() {
      return com.braledor.android.gms.common.internal.b_2.a(new Object[]{this.name, this.payload});
   }

   public void writeToParcel(Parcel out, int flags) {
      StringWithPayloadCreator.writeValues(this, out, flags);
   }
}
