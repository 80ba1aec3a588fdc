/*
 * Immutable parcelable pairing an int id with a list of Item. ItemListCreator encodes them as
 * fields 2 and 3, and the constructor stores the list reference it is given.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

public class ItemListHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemListHolder> CREATOR;
    public final int itemId;
    public final List<Item> items;

    static {
        CREATOR = new ItemListCreator();
    }

    public ItemListHolder(int id, List<Item> items) {
        this.itemId = id;
        this.items = items;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ItemListCreator.writeItemList(this, out, flags);
    }
}
