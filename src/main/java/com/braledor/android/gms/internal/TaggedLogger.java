/*
 * Wraps `android.util.Log` with a fixed tag and an optional bracketed prefix, and runs messages
 * through `String.format` with `Locale.ROOT` only when arguments are given. Debug output is gated
 * by `isDebugEnabled`, which is true when logging is forced, or when the tag fits the length limit
 * and DEBUG is loggable for it. Info, warning and error messages always log, and verbose messages
 * are dropped.
 */
package com.braledor.android.gms.internal;

import android.text.TextUtils;
import android.util.Log;

import com.braledor.android.gms.common.internal.Preconditions;

import java.util.Locale;

public class TaggedLogger
{
    private static boolean forceDebug = false;
    private final boolean tagLengthValid;
    protected final String tag;
    private String tagPrefix;
    private boolean forceLogging;
    private boolean initialized;

    public TaggedLogger(String tag)
    {
        this(tag, false);
    }

    public TaggedLogger(String tag, boolean forceLogging)
    {
        Preconditions.checkNotEmpty(tag, "The log tag cannot be null or empty.");
        this.tag = tag;
        // Log.isLoggable only accepts tags of at most 23 characters
        this.tagLengthValid = (tag.length() <= 23);
        this.forceLogging = forceLogging;
        this.initialized = false;
    }

    public void setPrefix(String prefix)
    {
        // A null or empty prefix becomes null, so `formatMessage` skips prefixing; the prefix
        // "net" becomes "[net] ".
        this.tagPrefix = TextUtils.isEmpty(prefix) ? null : String.format("[%s] ", prefix);
    }

    public void logVerbose(String message, Object... args)
    {
    }

    public void logDebugWithThrowable(Throwable throwable, String message, Object... args)
    {
        if (isDebugEnabled())
            Log.d(this.tag, formatMessage(message, args), throwable);
    }

    public boolean isDebugEnabled()
    {
        // Level 3 is `Log.DEBUG`; a tag longer than 23 characters skips `isLoggable` and only logs
        // when forced.
        return this.forceLogging || (this.tagLengthValid && Log.isLoggable(this.tag, 3));
    }

    public void logDebug(String message, Object... args)
    {
        if (isDebugEnabled())
            Log.d(this.tag, formatMessage(message, args));
    }

    public void logError(Throwable throwable, String message, Object... args)
    {
        // The error, info and warning methods ignore `isDebugEnabled` and always write.
        Log.e(this.tag, formatMessage(message, args), throwable);
    }

    public void logInfo(String message, Object... args)
    {
        Log.i(this.tag, formatMessage(message, args));
    }

    public void logWarning(String message, Object... args)
    {
        Log.w(this.tag, formatMessage(message, args));
    }

    protected String formatMessage(String message, Object... args)
    {
        // With no arguments the message is used verbatim, so a literal "100%" prints as is instead
        // of failing as a bad format string.
        if (args.length != 0)
            message = String.format(Locale.ROOT, message, args);
        String result;
        if (!TextUtils.isEmpty(this.tagPrefix))
        {
            String prefix = String.valueOf(this.tagPrefix);
            String text = String.valueOf(message);
            // With prefix "[net] " and message "ok" the result is "[net] ok"; an empty message
            // yields just the prefix.
            result = text.length() != 0 ? prefix.concat(text) : new String(prefix);
        }
        else
        {
            result = message;
        }
        return result;
    }
}
