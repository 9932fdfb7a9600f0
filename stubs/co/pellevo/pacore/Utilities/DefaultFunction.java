// Stand-in for the maker's shared library (not served): the start-up checks every app of the
// maker runs.
package co.pellevo.pacore.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class DefaultFunction {
    private final Activity activity;

    public DefaultFunction(Activity activity) {
        this.activity = activity;
    }

    /** A copy running under another package name than the one given is closed. */
    public void checkPackageName(String packageName) {
        if (!activity.getPackageName().equals(packageName)) {
            activity.finish();
        }
    }

    /** Opens the app's page in the store, so that the user can rate it. */
    public void rateApp() {
        openStore();
    }

    /** When the remote version is newer than the app's, asks the user to update from the store. */
    public void checkCodeVersion(int remoteVersionCode) {
        long appVersion;
        try {
            appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (remoteVersionCode > appVersion) {
            new AlertDialog.Builder(activity)
                    .setTitle("Update available")
                    .setMessage("A new version of this app is available.")
                    .setPositiveButton("Update", (dialog, which) -> openStore())
                    .setNegativeButton("Later", null)
                    .show();
        }
    }

    private void openStore() {
        Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
