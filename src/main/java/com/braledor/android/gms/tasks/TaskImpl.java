/*
 * Holds a task's outcome and passes it to listeners through a TaskListenerQueue. A setter records
 * completion under the lock and then dispatches outside it. addOnCompleteListener enqueues first
 * and then dispatches if completion is already recorded, so a listener added before, during or
 * after completion is still reached once.
 */
package com.braledor.android.gms.tasks;

import com.braledor.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executor;

/**
 * Implementation of {@link Task}. Listeners are notified once the task has
 * completed, whether they were added before or after completion.
 */
final class TaskImpl<TResult> extends Task<TResult> {
    // Guards "completed", "result" and "exception".
    private final Object lock = new Object();

    private final TaskListenerQueue<TResult> listenerQueue =
            new TaskListenerQueue<>();

    private boolean completed;
    private TResult result;
    private Exception exception;

    @Override
    public Task<TResult> addOnCompleteListener(Executor executor,
            OnCompleteListener<TResult> listener) {
        
        listenerQueue.enqueue(new ExecutorCompletionListener<TResult>(executor,
                listener));

        // Enqueueing before this check means a completion racing with this call is caught either
        // here or by the setter's own dispatch.
        notifyIfComplete();

        return this;
    }

    /**
     * Called only while holding lock. A second setResult or setException fails this check, whereas
     * trySetException returns false instead.
     */
    private void checkNotComplete() {
        Preconditions.checkState(!completed, "Task is already complete");
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Example: setResult(null) yields true, setException(e) yields false, and a task not
            // yet completed yields false.
            return completed && exception == null;
        }
    }

    private void notifyIfComplete() {
        synchronized (lock) {
            if (!completed) {
                return;
            }
        }
        listenerQueue.dispatch(this);
    }

    public void setException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            checkNotComplete();
            completed = true;
            this.exception = exception;
        }
        listenerQueue.dispatch(this);
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            checkNotComplete();
            completed = true;
            this.result = result;
        }
        listenerQueue.dispatch(this);
    }

    public boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.exception = exception;
        }
        listenerQueue.dispatch(this);
        return true;
    }
}
