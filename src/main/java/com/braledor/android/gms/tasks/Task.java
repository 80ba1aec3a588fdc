package com.braledor.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 * 
 * @param <TResult>
 *            the type of the result of this asynchronous operation.
 */
public abstract class Task<TResult> {
    /**
     * Adds a listener that is called when the task completes.
     * 
     * @param executor
     *            the executor to use when invoking the listener.
     * @param listener
     *            the listener to be triggered.
     */
    public Task<TResult> addOnCompleteListener(Executor executor,
            OnCompleteListener<TResult> listener) {
        // The base class accepts no listeners. TaskImpl overrides this; any other subclass must
        // also override it, or callers get this exception.
        throw new UnsupportedOperationException(
                "addOnCompleteListener is not implemented");
    }

    /**
     * Returns the exception that caused the task to fail. If the task did not
     * fail, then this returns {@code null}.
     */
    public abstract Exception getException();

    /**
     * Returns whether the task completed successfully.
     */
    public abstract boolean isSuccessful();
}
