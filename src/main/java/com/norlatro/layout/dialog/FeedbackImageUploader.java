/*
 * Uploads a local file for feedback through a FileUploadTask and builds the image URL from the
 * returned identity. The URL sits in a folder named by the MD5 of the current user's name. The
 * path is kept so getPath returns the file most recently submitted. cancelRequest stops an
 * unfinished upload before a new one begins.
 */
package com.norlatro.layout.dialog;

import android.content.Context;
import android.os.AsyncTask;

import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.task.FileUploadTask;
import com.norlatro.layout.util.KeyboardUtils;
import com.norlatro.layout.util.Md5Utils;

public class FeedbackImageUploader extends BasePresenter {

    private FileUploadTask uploadTask;
    private ActionCallBack callback;
    private String path;

    public FeedbackImageUploader(Context context) {
        super(context);
    }

    /**
     * 上传文件
     *
     * @param path 文件地址
     * @param callback
     */
    public void uploadFeedbackImage(String path, final ActionCallBack callback) {
        // Stored before cancelling and starting, so getPath reports this path even if the upload
        // later fails.
        this.path = path;
        this.callback = callback;
        cancelRequest();
        uploadTask = new FileUploadTask(mContext, path, new ActionCallBack() {
            @Override
            public void onActionResult(int code, Object data) {
                // Other codes from the task reach no callback, and the "Upload Fail" identity maps
                // to code 2 with null.
                if (code == 1) {
                    String identity = (String)data;
                    if("Upload Fail".equals(identity)){
                        if (FeedbackImageUploader.this.callback != null) {
                            FeedbackImageUploader.this.callback.onActionResult(2, null);
                        }
                    }else{
                        String imgURL = "https://"+ UserManager.getBucket()+"."+UserManager.getEndPoint()+"/FeedbackImage/"+Md5Utils.MD5(UserManager.getUserInfo().getUserName())+"/image_" + identity + ".jpeg";
                        if (FeedbackImageUploader.this.callback != null) {
                            FeedbackImageUploader.this.callback.onActionResult(1, imgURL);
                        }
                    }
                }
            }
        });

        // When supportsExecutor reports true the upload runs on the shared AsyncTask thread pool;
        // otherwise it goes through plain execute().
        if (KeyboardUtils.supportsExecutor()){
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            uploadTask.execute();
        }
    }

    public String getPath(){
        return this.path;
    }

    @Override
    public void cancelRequest() {
        if (uploadTask != null && uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
            uploadTask.cancelUpload();
        }
    }
}
