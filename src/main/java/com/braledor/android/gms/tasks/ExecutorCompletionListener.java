/*
 * Forwards a task's completion to an OnCompleteListener by posting the call to an executor. The
 * listener is checked under the lock before posting and checked again on the executor thread. It
 * then runs while that lock is held, so two completions on one wrapper never overlap.
 */
package com.braledor.android.gms.tasks;

import java.util.concurrent.Executor;

/** Runs an OnCompleteListener on the given executor. */
class ExecutorCompletionListener<TResult> implements TaskListener<TResult> {
    private final Executor executor;

    // Guards "listener".
    private final Object lock = new Object();

    private OnCompleteListener<TResult> listener;

    public ExecutorCompletionListener(Executor executor,
            OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onComplete(final Task<TResult> task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (listener != null) {
                        listener.onComplete(task);
                    }
                }
            }
        });
    }
}
