/*
 * Logs whether an unpublish call succeeded, based on status.d(), and does nothing else. Because it
 * holds no state, the single INSTANCE returned by getInstance serves every unpublishMessage call.
 */
package com.obrorix.player.radio.fm.ui.discover;

import com.braledor.android.gms.common.api.Status;

import au.com.cytera.logging.AppLog;

final class UnpublishCallback implements com.braledor.android.gms.common.api.g
{
    private static final UnpublishCallback INSTANCE = new UnpublishCallback();

    private UnpublishCallback()
    {
    }

    public static com.braledor.android.gms.common.api.g getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void a(final com.braledor.android.gms.common.api.f result)
    {
        // The result is cast to Status, so any other result type makes this line throw
        // ClassCastException.
        final com.braledor.android.gms.common.api.Status status = (Status)result;
        if (status.d())
        {
            AppLog.logInfo("Nearby: unpublish successful.");
        }
        else
        {
            AppLog.logInfo("Nearby: tried to unpublish and failed.");
        }
    }
}
