package com.braledor.android.gms.tasks;

/** Interface to receive task complete notifications. */
interface TaskListener<TResult> {
    /**
     * Called once for each time the listener is enqueued, since dispatch removes it from the queue
     * before calling it.
     */
    void onComplete(Task<TResult> task);
}
