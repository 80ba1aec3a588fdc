/*
 * Writes and reads ItemListHolder in the safe-parcel layout, with itemId as field 2 and a typed
 * list of Item as field 3. Each item is rebuilt through Item.CREATOR into an ArrayList.
 * ItemListHolder.writeToParcel calls the static writer, and the instance methods act as the
 * holder's Parcelable.Creator.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class ItemListCreator implements Parcelable.Creator {
    static void writeItemList(ItemListHolder target, Parcel dest, int flags) {
        // The header start is saved so finishObjectHeader can complete the header after the list;
        // ids 2 and 3 must match decodeItemList.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.itemId);
        SafeParcelWriter.writeTypedList(dest, 3, target.items, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ItemListHolder decodeItemList(Parcel parcel) {
        int itemId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        // Remains null if the parcel has no field 3, so a decoded holder can have a null list
        // rather than an empty one.
        ArrayList<Item> items = null;
        // Consumes field headers until the end offset. Ids other than 2 and 3 are skipped, and a
        // repeated id replaces the earlier value.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    itemId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    items = SafeParcelReader.createTypedList(parcel, field, Item.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // The position must equal the end offset exactly; a list read running past it, e.g. to 140
        // with end=128, throws a ParseException with "Overread allowed size end=128".
        if (parcel.dataPosition() == parcelableEnd) {
            return new ItemListHolder(itemId, items);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ItemListHolder[] newItemListArray(int size) {
        return new ItemListHolder[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeItemList(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newItemListArray(size);
    }
}
