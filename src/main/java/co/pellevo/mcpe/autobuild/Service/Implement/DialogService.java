/*
 * Builds and shows the app's dialogs: a horizontal progress dialog kept in a field so
 * dismissProgressDialog can close it later, a non-cancelable connection-error alert with a
 * centered retry button, and a spinner loading dialog that the caller must dismiss itself. Each
 * dialog is shown before its window is resized, centered and given an animation, because the
 * window styling here is applied after show(). Exceptions during showing or styling are caught,
 * and the built dialog is still returned.
 */
package co.pellevo.mcpe.autobuild.Service.Implement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;

public class DialogService implements IDialogService {

    /**
     * Holds only the most recent dialog from showProgressDialog, so a second call replaces it and
     * dismissProgressDialog then reaches only the newer one.
     */
    private ProgressDialog progressDialog;

    @Override
    public ProgressDialog showProgressDialog(Context context) {
        // Progress runs from 0 to a maximum of 100, so callers pass percentages to setProgress.
        progressDialog = new ProgressDialog(context, R.style.DialogCustomTheme);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Connecting...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);

        try {
            progressDialog.show();
            progressDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            progressDialog.getWindow().setGravity(Gravity.CENTER);

            //Set animation
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        } catch (Exception e) {

        }
        return progressDialog;

    }

    @Override
    public void dismissProgressDialog() {
        // The null check covers a call made before any showProgressDialog, and isShowing prevents
        // dismissing an already closed dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public AlertDialog showDialogConnectError(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogCustomTheme);

        builder.setCancelable(false);
        builder.setTitle("Connect to server fail !");
        builder.setMessage("Please try again!");
        // With a null listener the button keeps the dialog's default click handling, which closes
        // the dialog.
        builder.setPositiveButton("Try again", null);

        final AlertDialog errorDialog = builder.create();
        try {
            errorDialog.show();
            // AlertDialog creates its buttons only when it is shown, so this lookup has to follow
            // show().
            Button btnTryagain = errorDialog.getButton(DialogInterface.BUTTON_POSITIVE);

            // The cast assumes the button sits in a LinearLayout; an exception here skips the
            // remaining styling, but the dialog is still returned.
            LinearLayout.LayoutParams positiveButtonLL = (LinearLayout.LayoutParams)btnTryagain.getLayoutParams();
            positiveButtonLL.gravity = Gravity.CENTER;
            btnTryagain.setGravity(Gravity.CENTER);
            btnTryagain.setLayoutParams(positiveButtonLL);

            errorDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            errorDialog.getWindow().setGravity(Gravity.CENTER);

            //Set animation
            errorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        } catch (Exception e) {

        }
        return errorDialog;
    }

    @Override
    public ProgressDialog showLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Waiting...");
        // The cast requires an Activity context; if that Activity is finishing, the dialog is
        // returned without being shown, because showing a window for a finishing Activity can
        // fail.
        if (!((Activity) context).isFinishing()){
            progressDialog.show();
        }
        return progressDialog;
    }
}
