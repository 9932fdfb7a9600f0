/*
 * Checks the storage read and write pair and, when either is missing, asks for both at once.
 * permissionHelper either calls the callback right away or starts the system request and returns
 * the helper. The activity must keep that helper and pass its own onRequestPermissionsResult to
 * it, because the grant comes back to the activity and not here.
 */
package co.pellevo.mcpe.autobuild.BaseClass;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a permission group and runs the callback once it is granted: at once when it already
 * is, otherwise from onRequestPermissionsResult after the user grants it.
 */
public class PermissionHelper {
    /**
     * The result handler ignores any result that does not carry this code, so other requests of
     * the same activity pass through untouched.
     */
    private static final int STORAGE_REQUEST_CODE = 200;
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final PermissionAffirmativeCallback callback;

    private PermissionHelper(PermissionAffirmativeCallback callback) {
        this.callback = callback;
    }

    public static PermissionHelper permissionHelper(String type, Activity activity, PermissionAffirmativeCallback callback) {
        PermissionHelper helper = new PermissionHelper(callback);
        // Any other type does nothing, and the helper is still returned.
        if (PermissionType.STORAGE.equals(type)) {
            if (granted(activity)) {
                callback.onPermissionConfirmed();
            } else {
                ActivityCompat.requestPermissions(activity, STORAGE, STORAGE_REQUEST_CODE);
            }
        }
        return helper;
    }

    /**
     * Stops at the first permission that is not granted, so the request is made when either of the
     * two is missing.
     */
    private static boolean granted(Activity activity) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array can arrive when the request is interrupted; it is treated as no
        // grant. The callback runs only when every entry is granted.
        if (requestCode != STORAGE_REQUEST_CODE || grantResults.length == 0) return;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        callback.onPermissionConfirmed();
    }

    public interface PermissionAffirmativeCallback {
        void onPermissionConfirmed();
    }
}
