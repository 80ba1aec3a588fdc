/*
 * Static string helpers for blank checks, joining, converting HTML to plain text and producing hex
 * MD5 digests.
 */
package au.com.cytera.util;

import android.text.Html;
import android.text.Spanned;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
    /**
     * Whitespace-only text counts as blank, so "  " gives true here and false from isNotBlank.
     */
    public static final boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static final boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Example: join(", ", {1, null, "a"}) gives "1, null, a", and an empty array gives an empty
     * string.
     */
    public static String join(CharSequence separator, Object[] array) {
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        for (Object o : array) {
            if (!first)
                buf.append(separator);
            first = false;
            buf.append(o);
        }
        return buf.toString();
    }

    public static String stripHtml(String html) {
        // Blank input, including null, is returned unchanged without parsing.
        if (!isBlank(html)) {
            Spanned spanned = Html.fromHtml(html);
            html = spanned.toString();
        }
        return html;
    }
    public static String md5Hash(String s)
    {
        String hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(), 0, s.length());
            // Signum 1 keeps the digest positive. toString(16) omits leading zeros, so the hex
            // string can be shorter than 32 characters. The method returns null if MD5 is
            // unavailable.
            hash = new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException exception) {}
        return hash;
    }
}
