package com.obrorix.player.radio.fm.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrorix.player.radio.fm.PocketcastsApplication;
import com.obrorix.player.radio.fm.util.logging.Analytics;
import com.obrorix.player.radio.fm.manager.PlaylistStore;
import com.obrorix.player.radio.fm.service.PlaybackService;

public class PlayerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set by the inject call at the top of onReceive, so it is only usable after that call.
     */
    PlaylistStore podcastManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((PocketcastsApplication)context.getApplicationContext()).getAppComponent().inject(this);

        // if this broadcast is meant for us, respond to it here
        if (intent.getAction().equals("com.obrorix.player.radio.fm.action.REFRESH_PODCASTS")) {
            podcastManager.close();

            // otherwise it is a broadcast from the notification or widgets. Start the playback service so it reads this
        } else {
            Analytics.log("Playback", "Intent from widget or notification. %s", intent.getAction());

            Intent updateIntent = new Intent(context, PlaybackService.class);
            // Only the action is forwarded, so PlaybackService can tell which control was used.
            // Extras on the incoming intent are not copied.
            updateIntent.setAction(intent.getAction());
            context.startService(updateIntent);
        }
    }
}
