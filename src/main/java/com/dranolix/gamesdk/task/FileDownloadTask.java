/*
 * Downloads one URL to localPath, replacing any existing file there, and relays progress and
 * outcome to an OUniRequestCallBack through a private Handler. The worker thread only posts
 * messages. handleMessage turns codes 1, 2, 4 and 5 into onResponse calls with the same code, so
 * the callback runs on the Handler's thread. Code 1 carries progress, 2 marks the end of the
 * stream, 4 a cancellation that deletes the partial file, and 5 an exception.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载
 *
 */
@SuppressWarnings({"rawtypes","unchecked","unused"})
public class FileDownloadTask extends AsyncTask {
    private boolean               cancelled      = false;
    private String                md5;
    private String                downLoadUrl, localPath;
    private OUniRequestCallBack            mRequestCallBack;
    private Context               context;
    // The no-argument Handler binds to the Looper of the thread that constructs the task, so the
    // task must be built on a thread that has one, such as the main thread. mRequestCallBack is
    // used without a null check, so it must be set.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mRequestCallBack.onResponse(1, "", msg.obj);
                    break;

                case 2:
                    mRequestCallBack.onResponse(2, "", null);
                    break;

                case 4:
                    mRequestCallBack.onResponse(4, "", null);
                    break;

                case 5:
                    mRequestCallBack.onResponse(5, "", null);
                    break;
            }
        }
    };
    public FileDownloadTask(Context ctx, String downLoadUrl, String localPath, String md5,
                            OUniRequestCallBack callback) {
        this.context = ctx;
        this.downLoadUrl = downLoadUrl;
        this.localPath = localPath;
        this.md5 = md5;
        this.mRequestCallBack = callback;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            URL url = new URL(downLoadUrl);
            URLConnection conn = (HttpURLConnection) url.openConnection();    // 打开连接
            conn.connect();

            int max = conn.getContentLength();    // 获取文件大小
            InputStream is = conn.getInputStream();    // 获取输入流
            // getParentFile returns null when localPath has no parent part. The resulting
            // exception, like any other, ends as code 5.
            File parentFileDir = new File(localPath).getParentFile();
            if(!parentFileDir.exists()){
                parentFileDir.mkdirs();    // 创建文件路径
            }
            File file = new File(localPath);    // 建立新文件
            if (file.exists())
                file.delete();
            file.createNewFile();    // 创建新文件
            FileOutputStream out = new FileOutputStream(file);    // 建立文件输出流
            byte buf[] = new byte[1024];    // 建立临时变量存放最新读取的多少个字节

            do {
                int numRead = is.read(buf);    // 最后读取的字节数（其实是多少个字节）
                Message msg = handler.obtainMessage();
                // The payload is the size of this chunk, not a running total, joined to the full
                // length with &. For example, one full buffer of a 4096-byte file gives 1024&4096.
                // The receiver must add up the chunks itself, and max is -1 when the length is
                // unknown.
                msg.obj = numRead + "&" + max;
                msg.what = 1;
                handler.sendMessage(msg);    // 发送消息

                if (numRead <= 0) {
                    handler.sendEmptyMessage(2);
                    break;
                }
                out.write(buf, 0, numRead);    // 写入到文件当中

            } while (!cancelled && !isCancelled());    // 取消时停止下载

            out.close();    // 关闭文件输出流
            is.close();    // 关闭输入流
            if (cancelled || isCancelled()) {
                file.delete();    // 不保留未下完的文件
                handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(5);
        }
        return null;
    }
}
