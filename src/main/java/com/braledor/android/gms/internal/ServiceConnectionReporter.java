/*
 * Extends the client connection callbacks with a hook that reports a service connection result for
 * a given `Api`, together with an OAuth2 flag.
 */
package com.braledor.android.gms.internal;

import com.braledor.android.gms.common.ConnectionResult;
import com.braledor.android.gms.common.api.Api;
import com.braledor.android.gms.common.api.ApiClient;

public interface ServiceConnectionReporter extends ApiClient.ConnectionCallbacks
{
    public abstract void onReportServiceConnectionResult(ConnectionResult result, Api<?> api, boolean enableOAuth2);
}
