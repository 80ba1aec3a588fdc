/*
 * Writes and reads ItemWrapper in the safe-parcel layout, with itemId as field 2 and one Item as
 * field 3. The item is decoded through Item.CREATOR. ItemWrapper.writeToParcel calls the static
 * writer, and the instance methods serve as the wrapper's Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ItemWrapperCreator implements Parcelable.Creator {
    static void writeItemWrapper(ItemWrapper target, Parcel dest, int flags) {
        // The saved start lets finishObjectHeader complete the header once both fields are out;
        // the ids must match the reader's cases.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.itemId);
        SafeParcelWriter.writeParcelable(dest, 3, target.item, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ItemWrapper decodeItemWrapper(Parcel parcel) {
        int itemId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Stays null when field 3 is missing, so a decoded wrapper can hold no item.
        Item item = null;
        // Reads fields until the end offset, accepting any order. Unknown ids are skipped, and a
        // repeated id keeps the value read last.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    itemId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    item = SafeParcelReader.createParcelable(parcel, field, Item.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Overrunning the end offset, e.g. to 36 with end=32, throws a ParseException with
        // "Overread allowed size end=32".
        if (parcel.dataPosition() == parcelableEnd) {
            return new ItemWrapper(itemId, item);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ItemWrapper[] newItemWrapperArray(int size) {
        return new ItemWrapper[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeItemWrapper(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemWrapperArray(size);
    }
}
