/*
 * Forwards a click on the Email Us button to LicenseDialog.sendFeedbackEmail, passing the dialog
 * and button index unchanged. The private constructor means instances come only from create.
 */
package au.com.cytera.license;

import android.content.DialogInterface;

final class EmailClickListener implements DialogInterface.OnClickListener {
    private final LicenseDialog dialog;

    private EmailClickListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(LicenseDialog dialog) {
        return new EmailClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.sendFeedbackEmail(dialogInterface, which);
    }
}
