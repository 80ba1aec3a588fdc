/*
 * Immutable parcelable of a name, a nested ParcelableFileData and a boolean, parceled through
 * TaggedFileResultCreator; equals and hashCode cover all three fields.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.b_2;
import com.braledor.android.gms.common.internal.safeparcel.a_2;

public final class TaggedFileResult extends a_2 {
   public static final Parcelable.Creator<TaggedFileResult> CREATOR = new TaggedFileResultCreator();
   private final String name;
   private final ParcelableFileData fileData;
   private final boolean enabled;

   public TaggedFileResult(String name, ParcelableFileData fileData, boolean enabled) {
      this.name = name;
      this.fileData = fileData;
      this.enabled = enabled;
   }

   public String getName() {
      return this.name;
   }

   public ParcelableFileData getFileData() {
      return this.fileData;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   /**
    * The same instance is equal at once; otherwise the other must be a TaggedFileResult, and name,
    * fileData and the boxed enabled flag must each pass b_2.a.
    */
   public boolean equals(Object other) {
      boolean equal = true;
      if(this != other) {
         if(other instanceof TaggedFileResult) {
            TaggedFileResult otherResult = (TaggedFileResult)other;
            if(!b_2.a(this.name, otherResult.name) || !b_2.a(this.fileData, otherResult.fileData) || !b_2.a(Boolean.valueOf(this.enabled), Boolean.valueOf(otherResult.enabled))) {
               equal = false;
            }
         } else {
            equal = false;
         }
      }

      return equal;
   }

   /**
    * Boxes enabled into the array with name and fileData, mirroring the fields equals checks.
    */
   public int hashCode() {
      return b_2.a(new Object[]{this.name, this.fileData, Boolean.valueOf(this.enabled)});
   }

   public void writeToParcel(Parcel out, int flags) {
      TaggedFileResultCreator.writeValues(this, out, flags);
   }
}
