package com.braledor.android.gms.tasks;

/**
 * Represents work that will be completed asynchronously. You can set the result
 * or failure of the operation directly through the {@link #setResult(Object)}
 * and {@link #setException(Exception)} methods.
 */
public class TaskCompletionSource<TResult> {
    /**
     * Created once per source, so getTask always returns the same task.
     */
    private final TaskImpl<TResult> task;

    /** Creates a new task source. */
    public TaskCompletionSource() {
        task = new TaskImpl<>();
    }

    /**
     * Returns the Task controlled by this task source.
     */
    public Task<TResult> getTask() {
        return task;
    }

    /**
     * Sets an exception for the task that this task source is controlling.
     */
    public void setException(Exception exception) {
        // Fails the Preconditions check if the task has already completed by any path.
        task.setException(exception);
    }

    /**
     * Sets the result of the task that this task source is controlling.
     */
    public void setResult(TResult result) {
        // A null result is accepted. Calling this on a completed task fails the same way as
        // setException.
        task.setResult(result);
    }

    /**
     * Attempts to set the exception for the task that this task source is
     * controlling, returning true if successful.
     */
    public boolean trySetException(Exception exception) {
        // Returns false instead of failing when the task is already complete. Use this when
        // another path may complete the task first.
        return task.trySetException(exception);
    }
}
