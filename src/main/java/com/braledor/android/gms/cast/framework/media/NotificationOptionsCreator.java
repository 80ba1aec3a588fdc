/*
 * Converts NotificationOptions to and from the safe-parcel layout used across Binder calls.
 * writeNotificationOptions opens an object header, writes each option under a fixed field id from
 * 2 to 32 and closes the header. readNotificationOptions reads the same ids back into locals and
 * passes them to the constructor. The ids are the contract between the two methods: 2 is the
 * action name list, 3 the compact view indices, 4 the seek interval, 5 the target activity name, 6
 * to 19 icon and image size resource ids, and 20 to 32 string resource ids. createFromParcel and
 * newArray only delegate.
 */
package com.braledor.android.gms.cast.framework.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Holds no fields, so one instance can serve any number of reads.
 */
public class NotificationOptionsCreator implements Parcelable.Creator<NotificationOptions> {

    /**
     * Output order follows the calls below, but readers match by id, so reordering these lines
     * changes nothing while changing an id breaks reading.
     */
    static void writeNotificationOptions(NotificationOptions notificationOptions, Parcel parcel, int type) {
        int n = com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        // The trailing false is passed only for the list, the index array and the activity name,
        // the three reference fields; the int and long writes take no such argument.
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeStringList(parcel, 2, notificationOptions.getActionNames(), false);
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIntArray(parcel, 3, notificationOptions.getCompactViewIndices(), false);
        // The seek interval is the only long field, and the reader takes it back with readLong
        // under id 4.
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeLong(parcel, 4, notificationOptions.getSeekIntervalMs());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeString(parcel, 5, notificationOptions.getTargetActivityName(), false);
        // Ids 6 to 19 hold icon and image size resource ids, each written as a plain int.
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 6, notificationOptions.getSmallIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 7, notificationOptions.getStopLiveStreamIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 8, notificationOptions.getPauseIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 9, notificationOptions.getPlayIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 10, notificationOptions.getSkipNextIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 11, notificationOptions.getSkipPrevIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 12, notificationOptions.getForwardIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 13, notificationOptions.getForward10IconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 14, notificationOptions.getForward30IconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 15, notificationOptions.getRewindIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 16, notificationOptions.getRewind10IconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 17, notificationOptions.getRewind30IconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 18, notificationOptions.getDisconnectIconResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 19, notificationOptions.getImageSizeResId());
        // Ids 20 to 32 hold string resource ids.
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 20, notificationOptions.getCastingToDeviceStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 21, notificationOptions.getStopLiveStreamStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 22, notificationOptions.getPauseStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 23, notificationOptions.getPlayStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 24, notificationOptions.getSkipNextStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 25, notificationOptions.getSkipPrevStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 26, notificationOptions.getForwardStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 27, notificationOptions.getForward10StringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 28, notificationOptions.getForward30StringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 29, notificationOptions.getRewindStringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 30, notificationOptions.getRewind10StringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 31, notificationOptions.getRewind30StringResId());
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 32, notificationOptions.getDisconnectStringResId());
        // Closes the object opened at n, so the reader's end position covers exactly the fields
        // written above.
        com.braledor.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, n);
    }

    public NotificationOptions readNotificationOptions(Parcel in) {
        // Each local starts at null or 0, and the constructor receives that value for any id
        // absent from the parcel; a parcel with only ids 2 and 4 yields null indices, a null
        // activity name and 0 for every resource id.
        ArrayList<String> actions = null;
        // n is where this object's data ends in the parcel; it bounds the loop and the check after
        // it.
        int n = SafeParcelReader.validateObjectHeader(in);
        int[] ints = null;
        String targetActivityName = null;
        // Stays 0L when id 4 is absent.
        long seekInterval = 0L;
        int smallIconResId = 0;
        int stopLiveStreamIconResId = 0;
        int pauseIconResId = 0;
        int playIconResId = 0;
        int skipNextIconResId = 0;
        int skipPrevIconResId = 0;
        int forwardIconResId = 0;
        int forward10IconResId = 0;
        int forward30IconResId = 0;
        int rewindIconResId = 0;
        int rewind10IconResId = 0;
        int rewind30IconResId = 0;
        int disconnectIconResId = 0;
        int imageSizeResId = 0;
        int castingToDeviceStringResId = 0;
        int stopLiveStreamStringResId = 0;
        int pauseStringResId = 0;
        int playStringResId = 0;
        int skipNextStringResId = 0;
        int skipPrevStringResId = 0;
        int forwardStringResId = 0;
        int forward10StringResId = 0;
        int forward30StringResId = 0;
        int rewindStringResId = 0;
        int rewind10StringResId = 0;
        int rewind30StringResId = 0;
        int disconnectStringResId = 0;
        // Fields are read by id until the object's end; unknown ids are skipped.
        while (in.dataPosition() < n) {
            int type = SafeParcelReader.readHeader(in);
            // continue in each case jumps straight to the next loop test, acting as break would
            // inside the switch.
            switch (SafeParcelReader.getFieldId(type)) {
                case 2: {
                    // Every case assigns its local, so if an id appears twice the later value
                    // replaces the earlier one.
                    actions = SafeParcelReader.createStringList(in, type);
                    continue;
                }
                case 3: {
                    ints = SafeParcelReader.createIntArray(in, type);
                    continue;
                }
                case 4: {
                    // Id 4 must be read as a long to match the writer's writeLong.
                    seekInterval = SafeParcelReader.readLong(in, type);
                    continue;
                }
                case 5: {
                    // Id 5 is the target activity name, left null if absent.
                    targetActivityName = SafeParcelReader.createString(in, type);
                    continue;
                }
                case 6: {
                    // Cases 6 to 32 each read one int into the local named after the getter that
                    // the writer uses for the same id.
                    smallIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 7: {
                    stopLiveStreamIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 8: {
                    pauseIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 9: {
                    playIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 10: {
                    skipNextIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 11: {
                    skipPrevIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 12: {
                    forwardIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 13: {
                    forward10IconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 14: {
                    forward30IconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 15: {
                    rewindIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 16: {
                    rewind10IconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 17: {
                    rewind30IconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 18: {
                    disconnectIconResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 19: {
                    // Id 19 sits between the icons and the strings and is passed to the
                    // constructor right after disconnectIconResId.
                    imageSizeResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 20: {
                    // Id 20 begins the string resource ids.
                    castingToDeviceStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 21: {
                    stopLiveStreamStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 22: {
                    pauseStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 23: {
                    playStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 24: {
                    skipNextStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 25: {
                    skipPrevStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 26: {
                    forwardStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 27: {
                    forward10StringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 28: {
                    forward30StringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 29: {
                    rewindStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 30: {
                    rewind10StringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 31: {
                    rewind30StringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                case 32: {
                    // Id 32 is the highest id the writer emits.
                    disconnectStringResId = SafeParcelReader.readInt(in, type);
                    continue;
                }
                default: {
                    // Any id outside 2 to 32 lands here, so a parcel carrying extra fields still
                    // parses.
                    SafeParcelReader.skipUnknownField(in, type);
                    continue;
                }
            }

        }
        // A position other than n after the loop means the last field ran past the object's end,
        // and parsing fails rather than returning partial options.
        if (in.dataPosition() != n) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + n, in);
        }
        // Arguments follow id order from 2 to 32; swapping two int arguments would still compile
        // but would silently mix up resource ids.
        return new com.braledor.android.gms.cast.framework.media.NotificationOptions(actions, ints,
                seekInterval, targetActivityName,
                smallIconResId, stopLiveStreamIconResId, pauseIconResId, playIconResId, skipNextIconResId, skipPrevIconResId,
                forwardIconResId, forward10IconResId, forward30IconResId, rewindIconResId, rewind10IconResId, rewind30IconResId, disconnectIconResId,
                imageSizeResId, castingToDeviceStringResId, stopLiveStreamStringResId,
                pauseStringResId, playStringResId, skipNextStringResId, skipPrevStringResId,
                forwardStringResId, forward10StringResId, forward30StringResId,
                rewindStringResId, rewind10StringResId, rewind30StringResId,
                disconnectStringResId);
    }

    /**
     * Array slots start as null.
     */
    public NotificationOptions[] newNotificationOptionsArray(int size) {
        return new NotificationOptions[size];
    }

    @Override
    public NotificationOptions createFromParcel(Parcel in) {
        // Entry point the Parcelable framework uses when it unparcels NotificationOptions.
        return this.readNotificationOptions(in);
    }

    @Override
    public NotificationOptions[] newArray(int size) {
        return this.newNotificationOptionsArray(size);
    }
}
