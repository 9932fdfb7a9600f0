// Stand-in for the HTTP request library's download request (not served by any registry): writes
// the body to the given path, reporting progress on the main looper, and answers with that path.
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest extends Request<String> {
    private final String downloadPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Response.ProgressListener progressListener;

    public DownloadRequest(String url, String downloadPath, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.downloadPath = downloadPath;
    }

    public void setOnProgressListener(Response.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    protected String parseResponse(InputStream body, long length) throws IOException {
        File file = new File(downloadPath);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        long done = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = body.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (progressListener != null) {
                    long transferred = done;
                    mainHandler.post(() -> progressListener.onProgress(transferred, length));
                }
            }
        }
        return downloadPath;
    }
}
