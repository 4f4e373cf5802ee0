/*
 * Downloads a zip package from a BundleInfo's URL into its path as MixFixPackage.zip and then
 * extracts it into the same directory, all on the background thread. Progress and outcome go to
 * the given Handler as message codes. Code 1 carries a percentage in obj after each read, 2 means
 * the stream ended, 4 means stopped, 3 means extraction finished and 5 means an exception
 * occurred. setStopped can be called from another thread to end the download loop early.
 */
package com.norlatro.layout.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.norlatro.layout.bean.BundleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PackageDownloadTask extends AsyncTask {

    private BundleInfo bundleInfo;
    private Handler handler;
    /**
     * Volatile, so a stop requested from another thread is seen by the download loop.
     */
    private volatile boolean stopped = false;

public PackageDownloadTask(Context context, BundleInfo bean, Handler handler) {
        this.bundleInfo = bean;
        this.handler = handler;
    }

public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

@Override
protected Object doInBackground(Object[] objects) {
        try {
        URL url = new URL(bundleInfo.getDownLoadUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();//开始连接

        int length = connection.getContentLength();
        InputStream inputStream = connection.getInputStream();
        File saveMod = new File(bundleInfo.getPath());

        if(!saveMod.exists()){
        saveMod.mkdirs();
        }

        // Any earlier package is deleted so the new download starts from an empty file.
        File file = new File(bundleInfo.getPath()+ File.separator + "MixFixPackage.zip");
        if(file.exists())
        file.delete();
        file.createNewFile();

        FileOutputStream outputStream = new FileOutputStream(file);
        byte[] bytes = new byte[1024];
        int len;
        int allReadSize = 0;
        // 每次读取后都上报进度，读到末尾时发送下载完成消息
        do {
        len = inputStream.read(bytes);
        allReadSize += len;
        Message message = handler.obtainMessage();
        // Percentage of the content length read so far; for example 1024 of 4096 bytes gives 25.
        message.obj = (int) (((float) allReadSize / (float) length) * 100);
        message.what = 1;
        handler.sendMessage(message);
        // A non-positive read marks the end: message 2 is sent and the loop exits before writing.
        if (len <= 0) {
        handler.sendEmptyMessage(2);
        break;
        }
        outputStream.write(bytes,0,len);
        } while (!stopped);
        outputStream.close();
        inputStream.close();
        // A stopped download leaves the partial zip on disk and skips extraction.
        if(stopped){
        handler.sendEmptyMessage(4);
        return null;
        }
        FileInputStream inputStreams = new FileInputStream(file);
        ZipInputStream zipInputStream = new ZipInputStream(inputStreams);
        // 获取压缩包中的第一个条目
        ZipEntry nextEntry = zipInputStream.getNextEntry();

        byte[] cache = new byte[1024 * 1024];
        // 表示压缩文件夹里面还有文件
        while (nextEntry != null) {
        // 获取到具体的文件名
        File saveFile = new File(bundleInfo.getPath()+File.separator+nextEntry.getName());
        // 跳过路径指向解压目录之外的条目
        if (!saveFile.getCanonicalPath().startsWith(saveMod.getCanonicalPath() + File.separator)) {
        nextEntry = zipInputStream.getNextEntry();
        continue;
        }
        if (!nextEntry.isDirectory()) {
        // Parent directories are created so an entry is written even when its directory entry is
        // absent or comes later.
        saveFile.getParentFile().mkdirs();
        saveFile.createNewFile();

        FileOutputStream outputStreams = new FileOutputStream(saveFile);
        // 将条目内容写入文件
        int count;
        // read returns only the current entry's bytes and -1 at its end, so this loop stops at
        // each entry's boundary.
        while ((count = zipInputStream.read(cache)) > 0) {
        outputStreams.write(cache, 0, count);
        }
        outputStreams.close();
        } else {
        new File(bundleInfo.getPath()+File.separator+nextEntry.getName()).mkdir();
        }
        // 检索下一个压缩文件
        nextEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
        handler.sendEmptyMessage(3);
        return null;
        } catch (NullPointerException ex) {
        System.out.println("未找到相应的zip文件");

        } catch (Exception e) {
        }

        handler.sendEmptyMessage(5);
        return null;
        }
        }
