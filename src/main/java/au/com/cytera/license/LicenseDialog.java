/*
 * Shows the license-failure alert and routes its buttons. Google Play opens the app's store page,
 * Retry runs the supplied action, and Email Us composes a support email that includes the app
 * version. Each button uses a small listener class that calls back into the package-private
 * methods here. The built dialog is kept so that isShowing can report on it.
 */
package au.com.cytera.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obrorix.player.radio.fm.Settings2;
import com.obrorix.player.radio.fm.util.filter.EmailSender;

public class LicenseDialog {
    private Activity activity;
    private String licenseKey;
    private String packageName;
    private String deviceId;
    private EmailSender emailSender;
    private Settings2 appInfo;
    /**
     * Optional. When it is null the Retry button is not added, so retryValidation cannot be
     * reached.
     */
    private Runnable retryAction;
    /**
     * Null until show() runs, which makes isShowing return false before then.
     */
    private AlertDialog dialog;

    public LicenseDialog(Activity activity, String licenseKey, String packageName, String deviceId, EmailSender emailSender, Settings2 appInfo, Runnable retryAction) {
        this.activity = activity;
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.licenseKey = licenseKey;
        this.emailSender = emailSender;
        this.appInfo = appInfo;
        this.retryAction = retryAction;
    }

    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);

        b.setTitle("Unable to validate license");
        b.setMessage("If you've paid for this app, check you are logged into Google Play and tap retry.\n\nUse the 'Email Us' button if your Google license validation still fails.\n\nIf you haven't paid, piracy is bad and you should feel bad.");
        // Back or an outside tap closes the dialog without calling any of the button handlers.
        b.setCancelable(true);
        b.setPositiveButton("Google Play", MarketClickListener.create(this));
        if (retryAction != null) {
            b.setNegativeButton("Retry", RetryClickListener.create(this));
        }
        b.setNeutralButton("Email Us", EmailClickListener.create(this));

        // Calling show again builds a new dialog and replaces this reference, so isShowing tracks
        // only the latest dialog.
        dialog = b.show();
    }

    void openGooglePlay(DialogInterface dialog, int which) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(goToMarket);
    }

    void retryValidation(DialogInterface dialog, int which) {
        retryAction.run();
    }

    void sendFeedbackEmail(DialogInterface dialog, int which) {
        // The version name goes into the subject so each support email identifies the build.
        String versionName = appInfo.getVersionName();
        String subject = "Android Pocket Casts, license. v" + versionName;
        String body = "My Pocket Casts license verification failed... (If you purchased the app please include the order number listed in your Google Play Order Receipt.)";

        emailSender.sendEmail(subject, body);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
