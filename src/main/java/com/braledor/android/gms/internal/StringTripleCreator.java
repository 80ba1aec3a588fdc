/*
 * Parcels a StringTriple as three tagged strings, first, second and third under tags 1, 2 and 3,
 * written by writeValues between an opening and closing b_2.a call and read back by
 * parseFromParcel; the Creator overrides delegate.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class StringTripleCreator implements Parcelable.Creator {
    static void writeValues(StringTriple target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getFirstValue(), false);
        b_2.a(out, 2, target.getSecondValue(), false);
        b_2.a(out, 3, target.getThirdValue(), false);
        b_2.a(out, start);
    }

    public StringTriple parseFromParcel(Parcel parcel) {
      int payloadEndPosition = zzb.b(parcel);
      String thirdValue = null;
      String secondValue = null;
      String firstValue = null;

      // Tags decide the slot, not the order read, so strings arriving as tag 3, 1, 2 still land as
      // first, second, third; any tag that never appears leaves its slot null, and unknown tags go
      // to zzb.b.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
          case 1:
            firstValue = zzb.j(parcel, header);
            break;
          case 2:
            secondValue = zzb.j(parcel, header);
            break;
          case 3:
            thirdValue = zzb.j(parcel, header);
            break;
          default:
            zzb.b(parcel, header);
        }
      }

      // Ending anywhere but payloadEndPosition throws zzb.zza carrying that end value.
      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new StringTriple(firstValue, secondValue, thirdValue);
      }
   }

    public StringTriple[] createArray(int payloadEndPosition) {
      return new StringTriple[payloadEndPosition];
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
