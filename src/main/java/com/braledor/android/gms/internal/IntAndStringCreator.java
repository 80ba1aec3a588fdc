/*
 * Converts IntAndString to and from a Parcel as tagged fields: writeValues writes the int under
 * tag 1 and the string under tag 2 between an opening b_2.a call and a closing one given its start
 * position, and parseFromParcel reads them back by tag. The tag numbers in both methods must
 * match; the Android Creator methods only delegate.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class IntAndStringCreator implements Parcelable.Creator {
    static void writeValues(com.braledor.android.gms.internal.IntAndString target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getIntValue());
        b_2.a(out, 2, target.getStringValue(), false);
        b_2.a(out, start);
    }

    public com.braledor.android.gms.internal.IntAndString parseFromParcel(Parcel parcel) {
      int payloadEndPosition = zzb.b(parcel);
      int intValue = 0;
      String stringValue = null;

      // Fields are matched by tag, not position, so their order in the parcel does not matter; a
      // missing tag leaves 0 or null, a repeated tag keeps the last value, and an unknown tag goes
      // to zzb.b.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
         case 1:
            intValue = zzb.e(parcel, header);
            break;
         case 2:
            stringValue = zzb.j(parcel, header);
            break;
         default:
            zzb.b(parcel, header);
         }
      }

      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new com.braledor.android.gms.internal.IntAndString(intValue, stringValue);
      }
   }

    public com.braledor.android.gms.internal.IntAndString[] createArray(int payloadEndPosition) {
      return new com.braledor.android.gms.internal.IntAndString[payloadEndPosition];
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
