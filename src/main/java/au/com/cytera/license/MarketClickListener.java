/*
 * Forwards a click on the Google Play button to LicenseDialog.openGooglePlay, passing the dialog
 * and button index unchanged. The private constructor means instances come only from create.
 */
package au.com.cytera.license;

import android.content.DialogInterface;

final class MarketClickListener implements DialogInterface.OnClickListener {
    private final LicenseDialog dialog;

    private MarketClickListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(LicenseDialog dialog) {
        return new MarketClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.openGooglePlay(dialogInterface, which);
    }
}
