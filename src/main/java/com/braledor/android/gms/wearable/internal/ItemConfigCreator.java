/*
 * Writes and reads ItemConfigHolder in the safe-parcel layout, with stateId as field 2 and an
 * ItemState as field 3. The state is decoded through ItemState.CREATOR.
 * ItemConfigHolder.writeToParcel calls the static writer, and the instance methods form the
 * holder's Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ItemConfigCreator implements Parcelable.Creator {
    static void writeItemConfig(ItemConfigHolder target, Parcel dest, int flags) {
        // finishObjectHeader needs this start offset to complete the header once both fields are
        // written; ids 2 and 3 must match the reader.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.stateId);
        SafeParcelWriter.writeParcelable(dest, 3, target.state, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ItemConfigHolder decodeItemConfig(Parcel parcel) {
        int stateId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when field 3 is absent, so a decoded holder may carry no state.
        ItemState state = null;
        // Reads tagged fields up to the header's end offset in any order. Unknown ids are skipped,
        // and a duplicate id overwrites the earlier value.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    stateId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    state = SafeParcelReader.createParcelable(parcel, field, ItemState.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // The read must stop exactly at the end offset; overshooting it, e.g. reaching 50 with
        // end=44, throws a ParseException with "Overread allowed size end=44".
        if (parcel.dataPosition() == parcelableEnd) {
            return new ItemConfigHolder(stateId, state);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ItemConfigHolder[] newItemConfigArray(int size) {
        return new ItemConfigHolder[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeItemConfig(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemConfigArray(size);
    }
}
