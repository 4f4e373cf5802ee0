/*
 * Uploads a file from a local path to cloud storage on a background thread and passes the outcome
 * to an ActionCallBack on the UI thread. Each upload builds a CloudUploader from UserManager's
 * credentials, endpoint and bucket. Code 1 carries the uploader's return value, and code 3 with
 * null means cancelUpload was called.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.util.CloudUploader;

public class FileUploadTask extends AsyncTask<Void, Void, String> {
    private boolean cancelled = false;
    private ActionCallBack callBack;
    private Context mContext;
    private String path;

    public FileUploadTask(Context context, String path, ActionCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        this.path = path;
    }

    private String upload(String path) {
        CloudUploader uploader = new CloudUploader(mContext.getApplicationContext(),
                UserManager.getAccesKey(), UserManager.getSerectKey(),
                UserManager.getEndPoint(), UserManager.getBucket());
        uploader.initOssClient();
        return uploader.uploadFeedbackImage(mContext.getApplicationContext(), path);
    }

    protected String uploadInBackground(Void... params) {
        // A cancel is reported once, by onPostExecute on the UI thread.
        if (cancelled) {
            return null;
        }
        return upload(path);
    }

    @Override
    protected String doInBackground(Void... voids) {
        return uploadInBackground(voids);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (cancelled) {
            if (callBack != null) {
                callBack.onActionResult(3, null);
            }
            return;
        }
        if (callBack != null) {
            callBack.onActionResult(1, result);
        }
    }

    /**
     * Only sets the flag and does not call AsyncTask.cancel, so onPostExecute still runs and
     * reports the cancel. A flag set before the background step skips the upload; one set later
     * lets the upload finish and discards its result.
     */
    public void cancelUpload() {
        cancelled = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
