/*
 * Immutable measured distance made of an accuracy code plus a length in meters, parcelled through
 * DistanceCreator. Ordering, equality and hashing all work on those two values, and every meter
 * comparison goes through compareMeters.
 */
package com.braledor.android.gms.nearby.messages.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.braledor.android.gms.nearby.messages.MeasuredDistance;

import java.util.Locale;

public class Distance extends com.braledor.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements MeasuredDistance {
    public static final Parcelable.Creator<Distance> CREATOR = new DistanceCreator();
    final int versionCode;
    /**
     * Accuracy code; only 1 has a name (LOW) in toString, and every other value prints as UNKNOWN.
     */
    public final int accuracy;
    public final double meters;

    public Distance(int accuracy, double meters) {
        this(1, accuracy, meters);
    }

    Distance(int versionCode, int accuracy, double meters) {
        this.versionCode = versionCode;
        this.accuracy = accuracy;
        this.meters = meters;
    }

    private static String accuracyName(int accuracy) {
        switch(accuracy) {
            case 1:
                return "LOW";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public double getMeters() {
        return this.meters;
    }

    // Two NaN distances compare as equal.
    public int compareMeters(MeasuredDistance other) {
        // Otherwise Double.compare gives the order, which puts -0.0 before 0.0 and any NaN after
        // every number.
        return Double.isNaN(this.getMeters()) && Double.isNaN(other.getMeters())?0:Double.compare(this.getMeters(), other.getMeters());
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    @Override
    public int compareTo(Object obj) {
        // Throws ClassCastException if obj is not a MeasuredDistance.
        return this.compareMeters((MeasuredDistance)obj);
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        if(this != other) {
            if(!(other instanceof Distance)) {
                equal = false;
            } else {
                Distance otherDistance = (Distance)other;
                // Two distances are equal only when their accuracy codes match and compareMeters
                // returns 0, so 0.0 and -0.0 meters are not equal.
                if(this.getAccuracy() != otherDistance.getAccuracy() || this.compareMeters(otherDistance) != 0) {
                    equal = false;
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        return com.braledor.android.gms.common.internal.Objects.hashCode(new Object[]{Integer.valueOf(this.getAccuracy()), Double.valueOf(this.getMeters())});
    }

    @Override
    public String toString() {
        // Meters are rounded to one decimal in a US locale, so a LOW distance of 12.34 meters
        // prints as (12.3m, LOW).
        return String.format(Locale.US, "(%.1fm, %s)", new Object[]{Double.valueOf(this.meters), accuracyName(this.accuracy)});
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        DistanceCreator.writeDistance(this, dest, flags);
    }
}
