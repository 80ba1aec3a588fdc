/*
 * Passes the outcome of a subscribe call to the fragment's onSubscribeResult, which starts error
 * resolution on failure. forFragment creates a new instance per call, bound to one fragment.
 */
package com.obrorix.player.radio.fm.ui.discover;

import com.braledor.android.gms.common.api.Status;

final class SubscribeCallback implements com.braledor.android.gms.common.api.g
{
    private final NearbyPodcastsFragment fragment;

    private SubscribeCallback(final NearbyPodcastsFragment fragment)
    {
        this.fragment = fragment;
    }

    public static com.braledor.android.gms.common.api.g forFragment(final NearbyPodcastsFragment fragment)
    {
        return new SubscribeCallback(fragment);
    }

    @Override
    public void a(final com.braledor.android.gms.common.api.f result)
    {
        // The result is cast to Status, so any other result type makes this cast throw
        // ClassCastException.
        fragment.onSubscribeResult((Status)result);
    }
}
