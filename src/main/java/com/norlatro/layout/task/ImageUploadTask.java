/*
 * Uploads an in-memory Bitmap to cloud storage in the background and reports to an ActionCallBack
 * on the UI thread. Each upload builds a fresh CloudUploader from UserManager's credentials,
 * endpoint and bucket and calls uploadBitmap. Result code 1 carries the uploader's return value,
 * and code 3 with null means cancelUpload was called.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.util.CloudUploader;

public class ImageUploadTask extends AsyncTask<Void, Void, String> {
    private boolean cancelled = false;
    private Bitmap bitmap;
    private ActionCallBack callBack;
    private Context mContext;

    public ImageUploadTask(Context context, Bitmap bitmap, ActionCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        this.bitmap = bitmap;
    }

    private String upload(Bitmap bitmap) {
        CloudUploader uploader = new CloudUploader(mContext.getApplicationContext(),
                UserManager.getAccesKey(), UserManager.getSerectKey(),
                UserManager.getEndPoint(), UserManager.getBucket());
        uploader.initOssClient();
        return uploader.uploadBitmap(mContext.getApplicationContext(), bitmap);
    }

    protected String uploadInBackground(Void... params) {
        // A cancel is reported once, by onPostExecute on the UI thread.
        if (cancelled) {
            return null;
        }
        return upload(bitmap);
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
     * Sets only the flag instead of calling AsyncTask.cancel, so onPostExecute still runs. If the
     * flag is set before the background step, the upload is skipped; if it is set later, the
     * finished upload's result is discarded.
     */
    public void cancelUpload() {
        cancelled = true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
