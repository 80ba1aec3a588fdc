// Stand-in for Google Play licensing's LicenseCheckerCallback (the library is not served here).
package com.braledor.android.vending.licensing;

/** Told the outcome of one licence check. */
public interface LicenseCheckerCallback {
    void allow(int reasonCode);

    void dontAllow(int reasonCode);

    void applicationError(int errorCode);
}
