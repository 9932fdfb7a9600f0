package co.pellevo.mcpe.autobuild.BaseClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.pellevo.mcpe.autobuild.DependencyInjection.MyApplication;
import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.Map;

import javax.inject.Inject;

/**
 * The text counterpart of DownloadAsyncTask: a GET of getAPI_URL() through Volley whose body is
 * handed to Response, or whose failure is handed to Error. A loading dialog shows while it runs
 * and a connect-error dialog on failure, each when enabled.
 */
public abstract class NetworkAsyncTask extends AsyncTask<Integer, Integer, Void> {
    @Inject
    IVolleyService volleyService;
    @Inject
    IDialogService dialogService;
    ProgressDialog dialogLoading = null;
    AlertDialog dialogError = null;
    boolean errorAlert = true;
    boolean loadingAlert = true;
    /**
     * Dialogs are only shown when this is an Activity.
     */
    private Context currentActivity;

    public abstract String getAPI_URL();

    public abstract Map<String, String> getListParams();

    public abstract Object objectParam();

    public abstract void Response(String response);

    public abstract void Error(VolleyError volleyError);

    /**
     * The application context must be MyApplication; injection fills volleyService and
     * dialogService before the request can run.
     */
    public NetworkAsyncTask(Context context) {
        this.currentActivity = context;
        ((MyApplication) context.getApplicationContext()).getGeneralComponent().Inject(this);
    }

    public void setErrorAlert(boolean bl) {
        errorAlert = bl;
    }

    public void setLoadingAlert(boolean bl) {
        loadingAlert = bl;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingAlert && currentActivity instanceof Activity) {
            dialogLoading = dialogService.showLoadingDialog(currentActivity);
        }
    }

    @Override
    protected Void doInBackground(Integer... integers) {
        RequestQueue queue = volleyService.getRequestQueue(currentActivity.getApplicationContext());
        StringRequest request = new StringRequest(getAPI_URL(), response -> {
            dismissLoading();
            Response(response);
        }, error -> {
            dismissLoading();
            Error(error);
            if (errorAlert && currentActivity instanceof Activity && !((Activity) currentActivity).isFinishing()) {
                dialogError = dialogService.showDialogConnectError(currentActivity);
            }
        });
        request.setShouldCache(false);
        queue.add(request);
        return null;
    }

    private void dismissLoading() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
        }
    }
}
