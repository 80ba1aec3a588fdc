/*
 * Parcels a StringWithPayload as tag 1, the name, and tag 2, the j payload, which writeValues
 * passes on with the caller's flags; parseFromParcel reads tag 2 back through zzb.a with
 * j.CREATOR, so both sides must agree on that creator.
 */
package com.braledor.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.b_2;
import com.braledor.android.gms.common.internal.safeparcel.zzb;
import com.braledor.android.gms.nearby.a.j;

public class StringWithPayloadCreator implements Parcelable.Creator {
    static void writeValues(StringWithPayload target, Parcel out, int flags) {
        int start = b_2.a(out);
        b_2.a(out, 1, target.getName(), false);
        b_2.a(out, 2, target.getPayload(), flags, false);
        b_2.a(out, start);
    }

    public StringWithPayload parseFromParcel(Parcel parcel) {
      int payloadEndPosition = zzb.b(parcel);
      j payload = null;
      String name = null;

      // A parcel lacking either tag leaves that field null, so a StringWithPayload with a null
      // name or null payload can come back; repeats overwrite and unknown tags go to zzb.b.
      while(parcel.dataPosition() < payloadEndPosition) {
         int header = zzb.a(parcel);
         switch(zzb.a(header)) {
          case 1:
            name = zzb.j(parcel, header);
            break;
          case 2:
            payload = zzb.a(parcel, header, j.CREATOR);
            break;
          default:
            zzb.b(parcel, header);
        }
      }

      // A final position off payloadEndPosition throws zzb.zza.
      if(parcel.dataPosition() != payloadEndPosition) {
         throw new zzb.zza(new StringBuilder(37).append("Overread allowed size end=").append(payloadEndPosition).toString(), parcel);
      } else {
         return new StringWithPayload(name, payload);
      }
   }

    public StringWithPayload[] createArray(int payloadEndPosition) {
      return new StringWithPayload[payloadEndPosition];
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
