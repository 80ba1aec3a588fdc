/*
 * Adapts a cast library result callback to CastPlayer.onStatusUpdated, casting the result to the
 * media client's result type; a result of any other type throws ClassCastException.
 */
package com.obrorix.player.radio.fm.player;


final class CastResultCallback implements com.braledor.android.gms.common.api.g {

    private final CastPlayer player;

    private CastResultCallback(CastPlayer player) {
        this.player = player;
    }

    public static com.braledor.android.gms.common.api.g of(CastPlayer player) {
        return new CastResultCallback(player);
    }

    @Override
    public void a(com.braledor.android.gms.common.api.f result) {
        player.onStatusUpdated((com.braledor.android.gms.cast.framework.media.e.b_2) result);
    }
}
