// Stand-in for Google Play licensing's AESObfuscator (the library is not served here). The stand-in
// policy stores no licence response, so there is nothing for it to obfuscate.
package com.braledor.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
