/*
 * Parcels a SingleString as one tagged field: writeValues writes the string under tag 1, passing
 * false to b_2.a, between an opening and a closing b_2.a call, and parseFromParcel reads tag 1
 * back through zzb.j.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class SingleStringCreator implements Parcelable.Creator {
    static void writeValues(SingleString target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getValue(), false);
        b_2.a(out, start);
    }

    public SingleString parseFromParcel(Parcel parcel) {
      int payloadEndPosition = zzb.b(parcel);
      String value = null;

      // Without tag 1 the value stays null and SingleString(null) is returned; unknown tags go to
      // zzb.b, and a final position other than payloadEndPosition throws zzb.zza.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
          case 1:
            value = zzb.j(parcel, header);
            break;
          default:
            zzb.b(parcel, header);
        }
      }

      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new SingleString(value);
      }
   }

    public SingleString[] createArray(int payloadEndPosition) {
      return new SingleString[payloadEndPosition];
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
