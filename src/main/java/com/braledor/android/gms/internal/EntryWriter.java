/*
 * Declares a writer that exposes a timestamp and writes namespaced entries with a request id and
 * token, and may throw `IOException`.
 */
package com.braledor.android.gms.internal;

import java.io.IOException;

public abstract interface EntryWriter
{
  public abstract long getTimestamp();
  
  public abstract void writeEntry(String namespace, String message, long requestId, String token)
    throws IOException;
}
