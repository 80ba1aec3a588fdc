// Stand-in for Google Play services (not served here): the base of pending API calls under the short
// name the first commit's ApiCallHelpers extends.
package com.braledor.android.gms.internal;

import com.braledor.android.gms.common.api.PendingResult;
import com.braledor.android.gms.common.api.Status;
import com.braledor.android.gms.common.api.c_2;

public abstract class f<R extends com.braledor.android.gms.common.api.f> extends PendingResult<R> {
    /** The call runs through the given client; nothing here needs to keep it. */
    protected f(c_2 apiClient) {
    }

    /** setResult */
    public final void a(R result) {
        setResult(result);
    }

    /** createFailedResult: the result that stands for the given failure. */
    protected abstract R b(Status status);
}
