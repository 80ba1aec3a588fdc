// Stand-in for Google Play services' nearby Message (the library is not served here).
package com.braledor.android.gms.nearby.messages;

/** Bytes one device publishes for the others nearby. */
public final class Message {
    private final byte[] content;

    public Message(byte[] content) {
        if (content == null) {
            throw new NullPointerException("Message content cannot be null");
        }
        this.content = content;
    }

    /** getContent */
    public byte[] c() {
        return content;
    }
}
