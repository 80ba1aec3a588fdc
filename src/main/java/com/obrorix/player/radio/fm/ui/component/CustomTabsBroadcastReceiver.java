package com.obrorix.player.radio.fm.ui.component;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives the "Copy link" menu item of the custom tab that LinkShareDialog opens. The tab sends
 * the url of the page it shows as the intent's data, and that url is put on the clipboard.
 */
public class CustomTabsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url == null) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Link", url));
        Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show();
    }
}
