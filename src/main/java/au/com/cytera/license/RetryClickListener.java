/*
 * Forwards a click on the Retry button to LicenseDialog.retryValidation, passing the dialog and
 * button index unchanged. The private constructor means instances come only from create.
 */
package au.com.cytera.license;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    private final LicenseDialog dialog;

    private RetryClickListener(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(LicenseDialog dialog) {
        return new RetryClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.retryValidation(dialogInterface, which);
    }
}
