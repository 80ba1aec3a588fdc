/*
 * Immutable parcelable pairing an int id with a closed flag. ChannelInfoCreator writes them as
 * safe-parcel fields 2 and 3 and rebuilds the object from a parcel, so writeToParcel only
 * delegates to it.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ChannelInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ChannelInfo> CREATOR;
    public final int channelId;
    public final boolean closed;

    static {
        CREATOR = new ChannelInfoCreator();
    }

    public ChannelInfo(int id, boolean closed) {
        this.channelId = id;
        this.closed = closed;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ChannelInfoCreator.writeChannelInfo(this, out, flags);
    }
}
