/*
 * Tracks one outstanding request at a time, with its id, callback and start time, and settles it
 * by completion, timeout or replacement. All fields are guarded by a static lock shared by every
 * instance, and an id of -1 means no request is active. `start` stamps the start time from the
 * clock and tells the previous callback it was replaced. Completion and timeout clear the state
 * under the lock, then call the callback after releasing it. The class has no timer of its own, so
 * a timeout is noticed only when `checkTimeout` is called.
 */
package com.braledor.android.gms.internal;

import com.braledor.android.gms.common.util.Clock;

public final class RequestTracker
{
  private static final TaggedLogger logger;
  /**
   * Static and public, so every tracker and any outside code holding it serialize on one monitor.
   */
  public static final Object lock = new Object();
  private com.braledor.android.gms.internal.RequestCallback callback;
  private final Clock clock;
  /**
   * -1 means idle, so a request started with id -1 counts as no request at all.
   */
  private long requestId;
  private long startTimeMs;
  private long timeoutMs;

  public RequestTracker(Clock clock, long timeoutMs)
  {
      this.clock = clock;
      this.timeoutMs = timeoutMs;
      this.requestId = -1L;
      this.startTimeMs = 0L;
  }

  private void clear()
  {
    this.requestId = -1L;
    this.callback = null;
    this.startTimeMs = 0L;
  }

  /**
   * Clears the request without calling its callback, so a cancelled request gets neither a
   * completion nor a replacement notice.
   */
  public void cancel()
  {
    synchronized (lock)
    {
      if (this.requestId != -1L)
        clear();

    }
  }

  public boolean checkTimeout(long now, int statusCode)
  {
      boolean overDeadline;
      long requestId;
      RequestCallback callback;
      synchronized (lock) {
          // Expires once elapsed time reaches the timeout: with start 1000 and timeout 500, now
          // 1499 keeps the request and now 1500 expires it, and the callback gets `statusCode`
          // with a null result.
          if((requestId = this.requestId) != -1L && now - this.startTimeMs >= this.timeoutMs) {
              logger.logDebug("request %d timed out", new Object[]{Long.valueOf(this.requestId)});
              overDeadline = true;
              requestId = this.requestId;
              callback = this.callback;
              this.clear();
          } else {
              overDeadline = false;
              callback = null;
          }
      }

      // The callback runs after the lock is released, so it never holds the shared monitor that
      // other trackers need.
      if(callback != null) {
          callback.onRequestCompleted(requestId, statusCode, (Object)null);
      }
      return overDeadline;
  }

  public boolean completeRequest(long requestId, int statusCode)
  {
    return completeRequestWithResult(requestId, statusCode, null);
  }

    public boolean completeRequestWithResult(long requestId, int statusCode, Object result) {
        RequestCallback callback = null;
        boolean completed = true;
        synchronized(lock) {
            // Only an exact id match completes the request; a stale or unknown id returns false
            // and leaves the current request untouched.
            if(this.requestId == -1L || this.requestId != requestId) {
                completed = false;
            }

            if(completed) {
                logger.logDebug("request %d completed", new Object[]{Long.valueOf(this.requestId)});
                callback = this.callback;
                this.clear();
            }
        }

        if(callback != null) {
            callback.onRequestCompleted(requestId, statusCode, result);
        }
        return completed;
    }

    public boolean isActive()
    {
        synchronized (lock)
        {
            boolean active = false;
            if (this.requestId != -1L)
                active = true;
            return active;
        }
    }

  public boolean isPending(long requestId)
  {
    synchronized (lock)
    {
      boolean bool = false;
      if (this.requestId != -1L)
      {
        long current = this.requestId;
        bool = false;
        if (current == requestId)
          bool = true;
      }
      return bool;
    }
  }

  public void start(long requestId, com.braledor.android.gms.internal.RequestCallback callback)
  {
      long oldRequestId;
      RequestCallback previousFailureHandler;

     synchronized (lock) {
         previousFailureHandler = this.callback;
         oldRequestId = this.requestId;
         this.requestId = requestId;
         this.callback = callback;
         // The start time comes from the injected clock, so the `now` passed to `checkTimeout`
         // must use the same time base.
         this.startTimeMs = this.clock.currentTime();
     }
      // Starting while a request is active replaces it, and the old callback hears
      // `onRequestReplaced` with the old id; after a clear the callback is null, so nothing is
      // reported.
      if (previousFailureHandler != null)
      {
          previousFailureHandler.onRequestReplaced(oldRequestId);
      }
  }

  static
  {
      logger = new TaggedLogger("RequestTracker");
  }
}
