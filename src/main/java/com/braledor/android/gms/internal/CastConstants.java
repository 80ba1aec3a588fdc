/*
 * Holds constants shared by the cast client code. The four client keys are separate
 * `Api.ClientKey` instances. The UTF-8 charset is looked up once when the class loads, and the
 * multizone namespace is built through `CastUtils.toNamespace`. All fields are assigned in the
 * static block, so they are ready before any caller reads them.
 */
package com.braledor.android.gms.internal;

import com.braledor.android.gms.common.api.Api;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public final class CastConstants
{
    public static final Api.ClientKey<Object> deviceControllerKey = new Api.ClientKey<>();
    public static final Api.ClientKey<CastClientImpl> castClientKey = new Api.ClientKey<>();
    public static final Api.ClientKey<Object> listenerKey = new Api.ClientKey<>();
    public static final Api.ClientKey<Object> mediaKey = new Api.ClientKey<>();
    public static final Charset utf8Charset;

    public static final String multizoneNamespace;

    static
    {
        Charset localCharset = null;
        try
        {
            // If the lookup throws either exception, `utf8Charset` is left null, so code that
            // reads it must allow for null.
            localCharset = Charset.forName("UTF-8");
        }
        catch (IllegalCharsetNameException | UnsupportedCharsetException unavailable)
        {
            // the charset stays null when it is not available
        }
        utf8Charset = localCharset;
        multizoneNamespace = CastUtils.toNamespace("com.braledor.cast.multizone");
    }
}
