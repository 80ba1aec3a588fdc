/*
 * Parcels a SingleIntValue as a single tagged int: writeValues puts it under tag 1 between an
 * opening b_2.a call and a closing one given the start position, and parseFromParcel reads it
 * back; the Creator overrides delegate.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class SingleIntValueCreator implements Parcelable.Creator {
    static void writeValues(SingleIntValue target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getValue());
        b_2.a(out, start);
    }

    public SingleIntValue parseFromParcel(Parcel parcel) {
      int value = 0;
      int payloadEndPosition = zzb.b(parcel);

      // Reads headers until payloadEndPosition; only tag 1 is kept, a repeat overwrites the
      // earlier value, other tags go to zzb.b, and ending off the exact position throws zzb.zza.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
          case 1:
            value = zzb.e(parcel, header);
            break;
          default:
            zzb.b(parcel, header);
        }
      }

      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new SingleIntValue(value);
      }
   }

    public SingleIntValue[] createArray(int payloadEndPosition) {
      return new SingleIntValue[payloadEndPosition];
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
