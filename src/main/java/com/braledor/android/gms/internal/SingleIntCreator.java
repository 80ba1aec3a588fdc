/*
 * Writes a SingleInt's value under tag 1 between two b_2.a calls, the first returning a start
 * position the last one takes, and reads it back by tag in parseFromParcel; the Creator methods
 * only delegate.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;

public class SingleIntCreator implements Parcelable.Creator {
    static void writeValues(SingleInt target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getValue());
        b_2.a(out, start);
    }

    public SingleInt parseFromParcel(Parcel parcel) {
      int value = 0;
      int payloadEndPosition = zzb.b(parcel);

      // A parcel without tag 1 yields SingleInt(0); other tags go to zzb.b, and if the position
      // does not land exactly on payloadEndPosition afterwards, zzb.zza is thrown.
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
         return new SingleInt(value);
      }
   }

    public SingleInt[] createArray(int payloadEndPosition) {
      return new SingleInt[payloadEndPosition];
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
