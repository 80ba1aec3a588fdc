/*
 * Immutable parcelable pairing an int id with an ItemState. ItemConfigCreator writes both as
 * safe-parcel fields 2 and 3 and rebuilds the holder from a parcel.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ItemConfigHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ItemConfigHolder> CREATOR;
    public final ItemState state;
    public final int stateId;

    static {
        CREATOR = new ItemConfigCreator();
    }

    public ItemConfigHolder(int id, ItemState state) {
        this.stateId = id;
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ItemConfigCreator.writeItemConfig(this, out, flags);
    }
}
