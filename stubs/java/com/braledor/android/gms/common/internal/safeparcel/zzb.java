// Stand-in for Google Play services (not served here): SafeParcelReader under the short names the
// first commit's internal creators call.
package com.braledor.android.gms.common.internal.safeparcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class zzb {

    /** SafeParcelReader.ParseException under its short name. */
    public static class zza extends SafeParcelReader.ParseException {
        public zza(String message, Parcel parcel) {
            super(message, parcel);
        }
    }

    private zzb() {
    }

    /** readHeader */
    public static int a(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    /** getFieldId */
    public static int a(int header) {
        return SafeParcelReader.getFieldId(header);
    }

    /** validateObjectHeader */
    public static int b(Parcel parcel) {
        return SafeParcelReader.validateObjectHeader(parcel);
    }

    /** skipUnknownField */
    public static void b(Parcel parcel, int header) {
        SafeParcelReader.skipUnknownField(parcel, header);
    }

    /** readBoolean */
    public static boolean c(Parcel parcel, int header) {
        return SafeParcelReader.readBoolean(parcel, header);
    }

    /** readByte */
    public static byte d(Parcel parcel, int header) {
        return SafeParcelReader.readByte(parcel, header);
    }

    /** readInt */
    public static int e(Parcel parcel, int header) {
        return SafeParcelReader.readInt(parcel, header);
    }

    /** readLong */
    public static long g(Parcel parcel, int header) {
        return SafeParcelReader.readLong(parcel, header);
    }

    /** createString */
    public static String j(Parcel parcel, int header) {
        return SafeParcelReader.createString(parcel, header);
    }

    /** readIBinder */
    public static IBinder k(Parcel parcel, int header) {
        return SafeParcelReader.readIBinder(parcel, header);
    }

    /** createByteArray */
    public static byte[] m(Parcel parcel, int header) {
        return SafeParcelReader.createByteArray(parcel, header);
    }

    /** createStringArray */
    public static String[] p(Parcel parcel, int header) {
        return SafeParcelReader.createStringArray(parcel, header);
    }

    /** createParcelable */
    public static <T extends Parcelable> T a(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return SafeParcelReader.createParcelable(parcel, header, creator);
    }
}
