/*
 * Logs whether an unsubscribe call succeeded, based on status.d(), and does nothing else. Because
 * it holds no state, the single INSTANCE returned by getInstance serves every unsubscribeMessages
 * call.
 */
package com.obrorix.player.radio.fm.ui.discover;

import com.braledor.android.gms.common.api.Status;

import au.com.cytera.logging.AppLog;

final class UnsubscribeCallback implements com.braledor.android.gms.common.api.g
{
    private static final UnsubscribeCallback INSTANCE = new UnsubscribeCallback();

    private UnsubscribeCallback()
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
        final Status status = (Status)result;
        if (status.d())
        {
            AppLog.logInfo("Nearby: Unsubscribed() successfully.");
        }
        else
        {
            AppLog.logInfo("Nearby: Tried to unsubscribe() and failed.");
        }
    }
}
