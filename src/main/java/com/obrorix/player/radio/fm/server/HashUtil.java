/*
 * Turns a text into its UTF-8 bytes, hashes them with SHA-1 and writes the 20-byte digest as hex.
 */
package com.obrorix.player.radio.fm.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signatures of requests: the SHA-1 of a text in 40 lower-case hex digits.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            // Sign 1 keeps the number non-negative, and %040x pads with zeros, so a digest whose
            // first byte is 0 still gives 40 digits.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
