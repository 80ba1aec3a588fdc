package com.obrorix.player.radio.fm.ui.component;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obrorix.player.radio.fm.R;
import au.com.cytera.license.UiUtils;

public class LinkShareDialog {
    private String url;
    private Context context;

    public LinkShareDialog(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public void showShareDialog() {
        // builds the bar at the top of the web page
        android.support.customtabs.CustomTabsIntent.Builder intentBuilder = new android.support.customtabs.CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(UiUtils.getThemeColor(R.attr.colorPrimary, context));
        intentBuilder.addMenuItem("Copy link", copyLinkIntent());
        intentBuilder.addMenuItem("Share via...", shareTextIntent());
        intentBuilder.setShowTitle(true);

        // launches the bar and web page
        intentBuilder.build().launchUrl(context, Uri.parse(url));
    }

    private PendingIntent copyLinkIntent() {
        //when the copy link button is clicked, a broadcast is sent to the receiver
        Intent intent = new Intent(context.getApplicationContext(), CustomTabsBroadcastReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast instead of
        // creating a second one.
        return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent shareTextIntent() {
        //shares the url as plain text
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // This does not clash with the copy intent's request code, because activity and broadcast
        // pending intents are matched separately. FLAG_UPDATE_CURRENT refreshes EXTRA_TEXT to this
        // url.
        return PendingIntent.getActivity(context.getApplicationContext(), 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
