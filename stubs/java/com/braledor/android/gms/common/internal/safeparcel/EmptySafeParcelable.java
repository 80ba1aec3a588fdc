// Helper of the Google Play services stand-ins (not part of the library): base of the parcelables
// whose fields nothing in the app reads, so they travel as an empty safe-parcel object.
package com.braledor.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.IntFunction;
import java.util.function.Supplier;

public abstract class EmptySafeParcelable extends AbstractSafeParcelable {

    @Override
    public void writeToParcel(Parcel out, int flags) {
        SafeParcelWriter.finishObjectHeader(out, SafeParcelWriter.beginObjectHeader(out));
    }

    /** A creator that reads the empty object, skipping any field a newer writer added. */
    public static <T> Parcelable.Creator<T> creator(final Supplier<T> factory, final IntFunction<T[]> arrays) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                int end = SafeParcelReader.validateObjectHeader(in);
                while (in.dataPosition() < end) {
                    SafeParcelReader.skipUnknownField(in, SafeParcelReader.readHeader(in));
                }
                if (in.dataPosition() != end) {
                    throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, in);
                }
                return factory.get();
            }

            @Override
            public T[] newArray(int size) {
                return arrays.apply(size);
            }
        };
    }
}
