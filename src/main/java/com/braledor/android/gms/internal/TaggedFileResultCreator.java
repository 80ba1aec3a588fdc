/*
 * Parcels a TaggedFileResult as the name under tag 1, a nested ParcelableFileData under tag 2 with
 * the caller's flags passed on, and the enabled flag under tag 3; parseFromParcel reads the nested
 * record back through ParcelableFileData.CREATOR.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class TaggedFileResultCreator implements Parcelable.Creator {
    static void writeValues(TaggedFileResult target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getName(), false);
        b_2.a(out, 2, target.getFileData(), flags, false);
        b_2.a(out, 3, target.isEnabled());
        b_2.a(out, start);
    }

    public TaggedFileResult parseFromParcel(Parcel parcel) {
      boolean enabled = false;
      int payloadEndPosition = zzb.b(parcel);
      ParcelableFileData fileData = null;
      String name = null;

      // Any tag not found keeps its default, so a parcel holding only tag 3 set to true yields
      // name null, fileData null and enabled true; repeats overwrite and unknown tags go to zzb.b.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
          case 1:
            name = zzb.j(parcel, header);
            break;
          case 2:
            fileData = zzb.a(parcel, header, ParcelableFileData.CREATOR);
            break;
          case 3:
            enabled = zzb.c(parcel, header);
            break;
          default:
            zzb.b(parcel, header);
        }
      }

      // Stopping off payloadEndPosition throws zzb.zza with that end in its message.
      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new TaggedFileResult(name, fileData, enabled);
      }
   }

    public TaggedFileResult[] createArray(int payloadEndPosition) {
      return new TaggedFileResult[payloadEndPosition];
   }

    @Override
    public Object createFromParcel(Parcel parcel) {
      return parseFromParcel(parcel);
   }

    @Override
    public Object[] newArray(int size) {
      return createArray(size);
   }
}
