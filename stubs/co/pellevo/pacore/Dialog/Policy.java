// Stand-in for the maker's shared library (not served): shows the privacy policy that the app
// ships as raw/privacy_policy.
package co.pellevo.pacore.Dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Policy {
    private final Activity activity;

    private Policy(Activity activity) {
        this.activity = activity;
    }

    public static Policy getInstance(Activity activity) {
        return new Policy(activity);
    }

    public void showAcceptedPolicy() {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy Policy")
                .setMessage(readPolicy())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private String readPolicy() {
        int id = activity.getResources().getIdentifier("privacy_policy", "raw", activity.getPackageName());
        try (InputStream in = activity.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
