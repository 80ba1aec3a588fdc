/*
 * Prefix of an iBeacon ID of 16, 18 or 20 bytes: a proximity UUID, optionally followed by a
 * two-byte major and then a two-byte minor. Its getters decode each part from the stored bytes.
 */
package com.braledor.android.gms.nearby.messages.internal;

import com.braledor.android.gms.common.internal.Preconditions;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IBeaconIdPrefix extends IdPrefix {
    public IBeaconIdPrefix(byte[] proximityUuidBytes) {
        super(validateBytes(proximityUuidBytes));
    }

    private static byte[] validateBytes(byte[] bytes) {
        Preconditions.checkArgument((bytes.length == 16) || (bytes.length == 18) || (bytes.length == 20),
                "Prefix must be a UUID, a UUID and a major, or a UUID, a major, and a minor.");
        return bytes;
    }

    public UUID getProximityUuid() {
        ByteBuffer byteBuffer = ByteBuffer.wrap(this.getBytes());
        // ByteBuffer reads big-endian, so bytes 0 to 7 become the most significant long and bytes
        // 8 to 15 the least.
        return new UUID(byteBuffer.getLong(), byteBuffer.getLong());
    }

    // The major follows the 16 UUID bytes.
    public Short getMajor() {
        byte[] bytes = this.getBytes();
        // The value is a signed short, so bytes 0x80 0x00 at offsets 16 and 17 give -32768; a
        // 16-byte prefix gives null.
        return (bytes.length >= 18) ? Short.valueOf(ByteBuffer.wrap(bytes).getShort(16)) : null;
    }

    // The minor follows the major.
    public Short getMinor() {
        byte[] bytes = this.getBytes();
        // Only a full 20-byte prefix has a minor, read from bytes 18 and 19; shorter prefixes give
        // null.
        return (bytes.length == 20) ? Short.valueOf(ByteBuffer.wrap(bytes).getShort(18)) : null;
    }

    @Override
    public String toString() {
        String uuidString = String.valueOf(this.getProximityUuid());
        String majorString = String.valueOf(this.getMajor());
        String minorString = String.valueOf(this.getMinor());
        // An absent major or minor prints as the text null.
        return (new StringBuilder(47 + String.valueOf(uuidString).length() + String.valueOf(majorString).length() + String.valueOf(minorString).length())).append("IBeaconIdPrefix{proximityUuid=").append(uuidString).append(", major=").append(majorString).append(", minor=").append(minorString).append("}").toString();
    }
}
