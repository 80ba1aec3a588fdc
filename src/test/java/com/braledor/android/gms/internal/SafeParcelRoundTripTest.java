/*
 * Writes two parcelable objects one after the other into a single Parcel, rewinds it, and reads
 * them back in the same order with their CREATORs. It checks that each object is equal to the one
 * written and that reading used up every written byte.
 */
package com.braledor.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.braledor.android.gms.nearby.messages.internal.Distance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelRoundTripTest {
    @Test
    public void creatorsReadBackWhatTheObjectsWrite() {
        Parcel parcel = Parcel.obtain();
        new IntAndString(7, "seven").writeToParcel(parcel, 0);
        new Distance(1, 12.5).writeToParcel(parcel, 0);
        // Reading starts from the current position, so the parcel is rewound to 0 first and the
        // reads follow the order of the writes.
        parcel.setDataPosition(0);

        assertEquals(new IntAndString(7, "seven"), IntAndString.CREATOR.createFromParcel(parcel));
        assertEquals(new Distance(1, 12.5), Distance.CREATOR.createFromParcel(parcel));
        // Equal size and position shows that the two CREATORs together read exactly as much as the
        // two objects wrote.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
