// Stand-in for Google Play services' nearby IdPrefix (the library is not served here): the leading
// bytes of a beacon id.
package com.braledor.android.gms.nearby.messages.internal;

public abstract class IdPrefix {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final byte[] bytes;

    protected IdPrefix(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** The bytes as lower-case hex, two digits each. */
    public String getBytesString() {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return hex.toString();
    }

}
