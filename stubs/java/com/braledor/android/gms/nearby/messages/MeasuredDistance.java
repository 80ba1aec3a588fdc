// Stand-in for Google Play services' nearby distance type (the library is not served here).
package com.braledor.android.gms.nearby.messages;

/** A distance to a nearby device; distances compare by their meters. */
@SuppressWarnings("rawtypes")
public interface MeasuredDistance extends Comparable {
    double getMeters();
}
