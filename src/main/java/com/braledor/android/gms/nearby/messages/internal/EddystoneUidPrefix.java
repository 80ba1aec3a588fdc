/*
 * Prefix of an Eddystone UID that accepts only 10 or 16 bytes, checked before the bytes reach the
 * IdPrefix constructor.
 */
package com.braledor.android.gms.nearby.messages.internal;

import com.braledor.android.gms.common.internal.Preconditions;

public class EddystoneUidPrefix extends IdPrefix {
    public EddystoneUidPrefix(byte[] eddystoneBytes) {
        // Validation runs inside the super call because nothing may precede it; a null array fails
        // on its length.
        super(validateBytes(eddystoneBytes));
    }

    private static byte[] validateBytes(byte[] bytes) {
        Preconditions.checkArgument((bytes.length == 10) || (bytes.length == 16),
                "Bytes must be a namespace (10 bytes), or a namespace plus instance (16 bytes).");
        return bytes;
    }

    @Override
    public String toString() {
        String bytesString = String.valueOf(this.getBytesString());
        return (new StringBuilder(26 + String.valueOf(bytesString).length())).append("EddystoneUidPrefix{bytes=").append(bytesString).append("}").toString();
    }
}
