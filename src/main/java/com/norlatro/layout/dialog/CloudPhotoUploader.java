/*
 * Uploads a Bitmap through an ImageUploadTask and turns the returned identity into a public image
 * URL under the CloudPhoto path. uploadBitmap cancels any unfinished earlier upload before
 * starting a new one. The task's result becomes code 1 with the URL, or code 2 with null, on the
 * stored callback.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.task.ImageUploadTask;
import com.norlatro.layout.util.KeyboardUtils;

public class CloudPhotoUploader extends BasePresenter {

    private ImageUploadTask uploadTask;
    private ActionCallBack callback;

    public void uploadBitmap(Bitmap bitmap, final ActionCallBack callback) {
        // A null bitmap shows a toast and returns before the callback is stored or an earlier
        // upload is cancelled, so the caller gets no callback at all.
        if (bitmap == null) {
            ToastUtils.show("(MixSDK)bitmap is null");
            return;
        }
        this.callback = callback;
        cancelRequest();
        uploadTask = new ImageUploadTask(mContext, bitmap, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                // Only code 1 from the upload task is handled; any other code produces no
                // callback.
                if (code == 1) {
                    String identity = (String)data;
                    // The identity string "Upload Fail" marks a failed upload even though the code
                    // is 1, and it is reported as code 2 with null.
                    if("Upload Fail".equals(identity)){
                        ToastUtils.show("(MixSDK)图片上传失败");
                        if (CloudPhotoUploader.this.callback != null) {
                            CloudPhotoUploader.this.callback.onActionResult(2, null);
                        }
                    }else{
                            String imgURL = "https://"+UserManager.getBucket()+"."+UserManager.getEndPoint()+"/CloudPhoto/image_" + identity + ".jpeg";
                        Log.e("imgURL", imgURL);
                        if (CloudPhotoUploader.this.callback != null) {
                            CloudPhotoUploader.this.callback.onActionResult(1, imgURL);
                        }
                    }
                }
            }
        });

        if (KeyboardUtils.supportsExecutor()){
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            uploadTask.execute();
        }
    }

    public CloudPhotoUploader(Context context) {
        super(context);
    }

    @Override
    public void cancelRequest() {
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            uploadTask.cancelUpload();
        }
    }
}
