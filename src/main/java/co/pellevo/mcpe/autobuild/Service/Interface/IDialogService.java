/*
 * Contract for the app's dialogs; the show methods return their dialog so callers can dismiss or
 * extend it.
 */
package co.pellevo.mcpe.autobuild.Service.Interface;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public interface IDialogService {
    ProgressDialog showProgressDialog(Context context);
    void dismissProgressDialog();
    ProgressDialog showLoadingDialog(Context context);
    AlertDialog showDialogConnectError(Context context);
}
