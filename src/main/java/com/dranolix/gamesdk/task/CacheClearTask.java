/*
 * Deletes the APK download folder in the background, in two places. The first is under the app's
 * external documents folder, and the second is under either the external or the internal cache,
 * depending on whether external storage is mounted. Errors stop the work and only print a console
 * message.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 清空缓存文件
 *
 */
public class CacheClearTask extends AsyncTask {
    private Context mContext;
    public CacheClearTask(Context ctx) {
        this.mContext = ctx;
    }
    /**
     * 清除缓存文件夹内内容
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            List<String> paths=new ArrayList<String>();
            String absolutePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    .getAbsolutePath();
            paths.add(absolutePath+File.separator+ OUniConstants.YD_APKDOWNLOAD_DIR);
            // Only one cache location is cleaned per run, chosen by the storage state at that
            // moment.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // 外部存储可用
                paths.add(mContext.getExternalCacheDir().getPath()+File.separator+ OUniConstants
                        .YD_APKDOWNLOAD_DIR);
            }else{
                // 外部存储不可用
                paths.add(mContext.getCacheDir().getPath()+File.separator+ OUniConstants
                        .YD_APKDOWNLOAD_DIR);
            }
            for(int i=0;i<paths.size();i++){
                FileUtil.delDir(paths.get(i), true);
            }
        } catch (Exception e) {
            // getExternalFilesDir can return null. The resulting exception, like one thrown by
            // delDir, skips any paths not yet deleted.
            System.out.println("删除apk下载缓存文件夹失败");
        }
        return null;
    }
}
