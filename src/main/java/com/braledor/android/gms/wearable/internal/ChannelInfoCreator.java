/*
 * Encodes and decodes ChannelInfo in the safe-parcel layout: an object header bounding the
 * object's size, followed by tagged fields, with id 2 for channelId and id 3 for closed.
 * ChannelInfo.writeToParcel calls the static writer, while createFromParcel and newArray are the
 * Parcelable.Creator side used when unmarshalling.
 */
package com.braledor.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ChannelInfoCreator implements Parcelable.Creator {
    static void writeChannelInfo(ChannelInfo target, Parcel dest, int flags) {
        // The start offset is kept so finishObjectHeader can complete the header once both fields
        // are written; ids 2 and 3 must match the reader's cases.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 2, target.channelId);
        SafeParcelWriter.writeBoolean(dest, 3, target.closed);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    public ChannelInfo decodeChannelInfo(Parcel parcel) {
        int channelId = 0;
        int parcelableEnd = SafeParcelReader.validateObjectHeader(parcel);
        boolean closed = false;
        // Fields may arrive in any order, and ids other than 2 and 3 are skipped. A missing field
        // keeps its default of 0 or false, and a repeated id keeps the last value read.
        while (parcel.dataPosition() < parcelableEnd) {
            int field = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(field)) {
                case 2:
                    channelId = SafeParcelReader.readInt(parcel, field);
                    break;
                case 3:
                    closed = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        // Reading must end exactly at the header's end offset. If a field read ran past it, for
        // instance end=96 with the position at 100, a ParseException is thrown with "Overread
        // allowed size end=96".
        if (parcel.dataPosition() == parcelableEnd) {
            return new ChannelInfo(channelId, closed);
        }
        throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(parcelableEnd).toString(), parcel);
    }

    public ChannelInfo[] newChannelInfoArray(int size) {
        return new ChannelInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return decodeChannelInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newChannelInfoArray(size);
    }
}
