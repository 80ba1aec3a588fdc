/*
 * Immutable parcelable value holding a count and two boolean flags. ChannelFlagsCreator does the
 * actual encoding, and writeToParcel passes this object and the caller's flags straight to that
 * creator's static writer.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public class ChannelFlags extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ChannelFlags> CREATOR;
    public final boolean active;
    public final int count;
    public final boolean enabled;

    static {
        CREATOR = new ChannelFlagsCreator();
    }

    public ChannelFlags(int channelCount, boolean channelEnabled, boolean channelActive) {
        this.count = channelCount;
        this.enabled = channelEnabled;
        this.active = channelActive;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        ChannelFlagsCreator.writeChannelFlags(this, out, flags);
    }
}
