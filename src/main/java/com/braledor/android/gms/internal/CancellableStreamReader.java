/*
 * Keeps one single-thread executor plus a volatile stream and flag; cancel sets the flag, calls
 * shutdownNow, which interrupts running tasks, and passes the stream to h.a.
 */
package com.braledor.android.gms.internal;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CancellableStreamReader {
	private final ExecutorService executor = Executors
			.newSingleThreadExecutor();

	private volatile InputStream stream = null;
	private volatile boolean cancelled = false;

	void cancel() {
		cancelled = true;
		executor.shutdownNow();

		com.braledor.android.gms.common.util.h.a(stream);
	}
}
