/*
 * Downloads a zip from the URL in info into info's folder, then unpacks its entries into that same
 * folder. Each stage is reported to the supplied Handler as a message code: 1 carries an Integer
 * percentage in obj, 2 marks the end of the stream, 4 a cancellation, 3 a finished extraction and
 * 5 an exception. The Handler is the only output, and doInBackground always returns null.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.BundleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * bundle包下载
 *
 */
@SuppressWarnings("all")
public class BundleDownloadTask extends AsyncTask {
    //下载链接等信息
    private BundleInfo info;
    private boolean             cancelled = false;
    private Handler handler;
    private Context mContext;
    public BundleDownloadTask(Context ctx, BundleInfo info, Handler handler) {
        this.mContext = ctx;
        this.info = info;
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            // Both info and its URL and path must be non-null. A NullPointerException from them is
            // caught below and reported as code 5.
            URL url = new URL(info.getDownLoadUrl());
            URLConnection conn = (HttpURLConnection) url.openConnection();    // 打开连接
            conn.connect();

            // getContentLength returns -1 when the server sends no length, so the percentage only
            // makes sense when the size is known. Example: max 4096 with 1024 bytes read so far
            // gives (1024/4096)*100 = 25.
            int max = conn.getContentLength();    // 获取文件大小
            InputStream is = conn.getInputStream();    // 获取输入流
            File filepath = new File(info.getPath());
            if (!filepath.exists()) {
                filepath.mkdirs();    // 创建文件路径
            }
            String zipName = info.getPath() + File.separator + OUniConstants.YD_FIX_ZIP_NAME;
            File zipFile = new File(zipName);    // 建立新文件
            if (zipFile.exists())
                zipFile.delete();
            zipFile.createNewFile();    // 创建新文件
            FileOutputStream out = new FileOutputStream(zipFile);    // 建立文件输出流
            byte buf[] = new byte[1024];    // 建立临时变量存放最新读取的多少个字节
            int download_len = 0;
            // The progress message is sent before each read is checked. The final read that
            // returns -1 therefore also produces one code-1 message, just before code 2.
            do {
                int numRead = is.read(buf);    // 最后读取的字节数（其实是多少个字节）
                download_len += numRead;
                Message msg = handler.obtainMessage();
                msg.obj = (int) (((float) download_len / (float) max) * 100);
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
            // Sends code 4 instead of extracting, and the partial zip stays on disk.
            if (cancelled || isCancelled()) {
                handler.sendEmptyMessage(4);
                return null;    // 不解压未下完的包
            }
            FileInputStream inputStream = new FileInputStream(zipFile);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024 * 1024];
            int count;
            while (zipEntry != null) {
                // Skips any entry whose resolved path falls outside the target folder instead of
                // writing it.
                if (!isWithin(filepath,
                        new File(info.getPath() + File.separator + zipEntry.getName()))) {
                    zipEntry = zipInputStream.getNextEntry();
                    continue;
                }
                if (!zipEntry.isDirectory()) {//文件类型（不是则创建文件夹）
                    File newFile =
                            new File(info.getPath() + File.separator + zipEntry.getName());
                    newFile.getParentFile().mkdirs();    // 压缩包可不含文件夹条目
                    newFile.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    // Reading the ZipInputStream returns only the current entry's bytes and stops
                    // at the entry's end, so each output file receives exactly one entry.
                    while ((count = zipInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.close();
                } else {//目录类型
                    File newFile =
                            new File(info.getPath() + File.separator + zipEntry.getName());
                    newFile.mkdir();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
            handler.sendEmptyMessage(3);
            return null;
        }catch (NullPointerException e){
            System.out.println("未找到相应的zip文件");
        } catch (Exception e) {
        }
        handler.sendEmptyMessage(5);
        return null;
    }

    /**
     * Compares canonical paths, in which .. and symbolic links are resolved. With base /data/x,
     * the entry ../y resolves to /data/y and is rejected. The trailing separator keeps a sibling
     * such as /data/xy from passing as a prefix of /data/x.
     */
    private static boolean isWithin(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
}
