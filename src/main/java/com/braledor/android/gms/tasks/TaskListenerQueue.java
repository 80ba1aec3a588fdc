/*
 * Holds listeners until a task completes, then hands the task to each one once and removes it as
 * it is called.
 */
package com.braledor.android.gms.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

/** Queue for TaskListeners. */
class TaskListenerQueue<TResult> {
    // Guards "queue" and "running".
    private final Object lock = new Object();

    // Created on the first enqueue.
    private Queue<TaskListener<TResult>> queue;

    // Is "task" currently being passed to the listeners?
    private boolean running;

    public void dispatch(Task<TResult> task) {
        synchronized (lock) {
            // Returns when nothing was ever enqueued or another thread is already draining. That
            // drain polls until the queue is empty, so it also reaches listeners added meanwhile.
            if (queue == null || running) {
                return;
            }
            running = true;
        }
        while (true) {
            TaskListener<TResult> next;
            synchronized (lock) {
                next = queue.poll();
                if (next == null) {
                    running = false;
                    return;
                }
            }
            // The listener is called outside the lock, so other threads can enqueue while it runs.
            next.onComplete(task);
        }
    }

    public void enqueue(TaskListener<TResult> listener) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(listener);
        }
    }
}
