/*
 * Receives a tracked request's outcome, or notice that a newer request replaced it.
 */
package com.braledor.android.gms.internal;

public abstract interface RequestCallback
{
  public abstract void onRequestCompleted(long requestId, int statusCode, Object result);
  
  public abstract void onRequestReplaced(long requestId);
}
