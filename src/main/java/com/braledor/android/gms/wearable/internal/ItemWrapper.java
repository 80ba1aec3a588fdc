/*
 * Immutable parcelable pairing an int id with a single Item. ItemWrapperCreator writes them as
 * safe-parcel fields 2 and 3 and reconstructs the wrapper.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ItemWrapper extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemWrapper> CREATOR;
    public final Item item;
    public final int itemId;

    static {
        CREATOR = new ItemWrapperCreator();
    }

    public ItemWrapper(int id, Item item) {
        this.itemId = id;
        this.item = item;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ItemWrapperCreator.writeItemWrapper(this, out, flags);
    }
}
