package com.braledor.android.gms.tasks;

/**
 * Listener called when a {@link Task} completes. {@link #onComplete(Task)} will
 * be triggered even in the failure case, when {@link Task#isSuccessful()}
 * returns {@code false}.
 */
public interface OnCompleteListener<TResult> {
    /**
     * Called when the {@link Task} completes.
     * 
     * @param task
     *            the completed task.
     */
    void onComplete(Task<TResult> task);
}
