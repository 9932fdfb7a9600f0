/*
 * Downloads a file from the URL given by getAPI_URL into pathOutput through a Volley
 * DownloadRequest, and reports to the abstract Progress, Response and Error hooks. The constructor
 * injects the Volley and dialog services. The setters take effect only if called before execute.
 * onPreExecute may show a progress dialog, and doInBackground hides MainActivity's loading and
 * error views, then queues the request. The request's listeners update or dismiss the dialog.
 * doInBackground returns as soon as the request is queued, so the download finishes after the task
 * itself completes.
 */
package co.pellevo.mcpe.autobuild.BaseClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import co.pellevo.mcpe.autobuild.DependencyInjection.MyApplication;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Service.Interface.IDialogService;
import co.pellevo.mcpe.autobuild.Service.Interface.IVolleyService;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import javax.inject.Inject;

public abstract class DownloadAsyncTask extends AsyncTask<Integer,Integer,Void> {
    int HttpMethod=0;
    final int MY_SOCKET_TIMEOUT_MS=300000;
    @Inject
    IVolleyService volleyService;
    @Inject
    IDialogService dialogService;
    /**
     * Stays null until VolleyProgressing creates it, and stays null when the context is not an
     * Activity, which is why the progress and dismiss code check it.
     */
    ProgressDialog dialogProgress=null;
    AlertDialog dialogError=null;
    /**
     * Both flags default to true: clearing errorAlert skips the retry error view, and clearing
     * progressAlert skips the dialog.
     */
    boolean errorAlert=true;
    boolean progressAlert=true;
    String pathOutput;
    /**
     * doInBackground casts this to Activity to post UI work, so the task requires an Activity
     * context.
     */
    private Context currentActivity; //must be activity
    int fileSize=-1;

    public abstract String getAPI_URL();

    public abstract void Progress(long currentBytes, long totalBytes);

    public abstract void Response(String result);

    public abstract void Error(VolleyError error);

    /**
     * Injection runs here, so both services are set before any other method, and the application
     * context must be a MyApplication.
     */
    public DownloadAsyncTask(Context context) {
        this.currentActivity = context;
        ((MyApplication)context.getApplicationContext()).getGeneralComponent().Inject(this);
    }

    public void setErrorAlert(boolean bl) {
        errorAlert = bl;
    }

    public void setProgressAlert(boolean bl) {
        progressAlert = bl;
    }
    public void setPathOutput (String pathOutput){
        this.pathOutput=pathOutput;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // onPreExecute runs on the UI thread, so the runOnUiThread call inside VolleyProgressing
        // runs at once and dialogProgress exists before setTitle when the context is an Activity.
        if(progressAlert==true) {
            VolleyProgressing();
            dialogProgress.setTitle("Downloading...");
        }
    }

    /**
     * Runs on a worker thread, so the view changes are posted to the UI thread; this also clears
     * the error view left by an earlier failed attempt.
     */
    @Override
    protected Void doInBackground(Integer... integers) {
        ((Activity) currentActivity).runOnUiThread(() -> {
            MainActivity.ll_loading.setVisibility(View.GONE);
            MainActivity.tv_loading_error.setVisibility(View.GONE);
        });

        // Only queues the request; the outcome arrives later through the listeners, not through
        // this return value.
        DownloadFile(getAPI_URL(),pathOutput);
        return null;
    }

    public void DownloadFile(String URL, String pathOutput) {
        RequestQueue queue = volleyService.getRequestQueue(currentActivity.getApplicationContext());
        DownloadRequest request = new DownloadRequest(URL, pathOutput,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String filePath) {
                        // The listener receives the saved file path, which goes to Response before
                        // the dialog closes.
                        Log.e("saved in", filePath);
                        Response(filePath);
                        dismissProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error runs first, then the dialog closes, and the retry view appears only when
                // errorAlert is set.
                Error(error);
                dismissProgressDialog();
                if(errorAlert)
                    VolleyError();
            }
        }
        );
        request.setOnProgressListener(new Response.ProgressListener() {
            @Override
            public void onProgress(long transferredBytes, long totalSize) {
                Progress(transferredBytes,totalSize);
                // Percent received, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25; the float cast
                // avoids integer division, which would give 0 until the last byte.
                int factor = (int) (((float) transferredBytes / totalSize) * 100);
                if (dialogProgress!=null && dialogProgress.isShowing()) {
                    dialogProgress.setProgress(factor);
                }
            }
        });
        // With caching off, every attempt fetches the file from the network again.
        request.setShouldCache(false);
        queue.add(request);
    }

    /**
     * A tap on the error text calls doInBackground again, which hides the text and queues a new
     * download without re-running onPreExecute, so no new progress dialog is shown.
     */
    private void VolleyError() {
        MainActivity.ll_loading.setVisibility(View.GONE);
        MainActivity.tv_loading_error.setVisibility(View.VISIBLE);
        MainActivity.tv_loading_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doInBackground();
            }
        });
    }

    private void VolleyProgressing() {
        if (currentActivity instanceof Activity) {
            ((Activity) currentActivity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog comes from dialogService once and is shown again on later calls
                    // rather than recreated.
                    if (dialogProgress == null) {
                        dialogProgress = dialogService.showProgressDialog(currentActivity);
                        dialogProgress.setMessage("");
                    }else {
                        dialogProgress.show();
                    }
                }
            });

        }
    }

    private void dismissProgressDialog(){
        if(dialogProgress!=null && dialogProgress.isShowing()){
            dialogProgress.dismiss();
        }
    }
    /**
     * Gson model of a JSON object with keys container, name, size, atime, mtime and ctime; as a
     * non-static inner class, each instance belongs to an enclosing DownloadAsyncTask.
     */
    public class FileDownload {
        @SerializedName("container")
        @Expose
        private String container;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("size")
        @Expose
        private Integer size;
        @SerializedName("atime")
        @Expose
        private String atime;
        @SerializedName("mtime")
        @Expose
        private String mtime;
        @SerializedName("ctime")
        @Expose
        private String ctime;

        public String getContainer() {
            return container;
        }

        public void setContainer(String container) {
            this.container = container;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getSize() {
            return size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
