/*
 * Stand-in for the maker's helper library (image loader): fetches image URLs into ImageViews
 * with a memory and a disk cache.
 */
package com.pudding.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads over HTTP on a fixed pool of worker threads, taking queued requests oldest first
 * (FIFO) or newest first (LIFO). Files go to cacheDir/image_cache, named by the URL's MD5.
 * Only the latest URL asked for an ImageView is shown in it.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static final String TAG = "ImageLoader";
    private static final String CACHE_DIR = "image_cache";
    private static ImageLoader sInstance;

    private final ThreadPoolExecutor mExecutor;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

    private ImageLoader(int threadCount, Type type) {
        int threads = Math.max(1, threadCount);
        mExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                type == Type.LIFO ? new LifoQueue() : new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /** The first call's settings make the one shared loader. */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    public void loadImage(String url, ImageView view, boolean useCache) {
        loadImage(null, url, view, useCache, null, 0);
    }

    public void loadImage(ImageRequestListener listener, String url, ImageView view, boolean useCache) {
        loadImage(listener, url, view, useCache, null, 0);
    }

    /**
     * Shows defaultDrawable while loading and on failure (unless the listener handles it).
     * useCache false downloads again even when the URL is cached. retries is the number of
     * extra download attempts.
     */
    public void loadImage(final ImageRequestListener listener, final String url, final ImageView view,
                          final boolean useCache, final Drawable defaultDrawable, final int retries) {
        if (view == null) {
            return;
        }
        synchronized (mPending) {
            mPending.put(view, url);
        }
        if (defaultDrawable != null) {
            view.setImageDrawable(defaultDrawable);
        }
        if (url == null || url.length() == 0) {
            deliver(listener, view, url, null, null, defaultDrawable);
            return;
        }
        final File dir = new File(view.getContext().getApplicationContext().getCacheDir(), CACHE_DIR);
        final File file = new File(dir, md5(url));
        Bitmap cached = useCache ? mMemoryCache.get(url) : null;
        if (cached != null && file.exists()) {
            deliver(listener, view, url, file.getAbsolutePath(), cached, defaultDrawable);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (useCache && file.exists()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                for (int attempt = 0; bitmap == null && attempt <= Math.max(0, retries); attempt++) {
                    if (download(url, dir, file)) {
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    }
                }
                if (bitmap != null) {
                    mMemoryCache.put(url, bitmap);
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(listener, view, url, result != null ? file.getAbsolutePath() : null,
                                result, defaultDrawable);
                    }
                });
            }
        });
    }

    /** Empties the memory cache and, unless memoryOnly, deletes the downloaded files. */
    public void clearCache(Context context, boolean memoryOnly) {
        mMemoryCache.evictAll();
        if (memoryOnly) {
            return;
        }
        File[] files = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR).listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    Log.w(TAG, "could not delete " + f);
                }
            }
        }
    }

    private void deliver(ImageRequestListener listener, ImageView view, String url, String path,
                         Bitmap bitmap, Drawable defaultDrawable) {
        synchronized (mPending) {
            // The view was asked for another URL since: drop this result.
            if (!eq(mPending.get(view), url)) {
                return;
            }
            mPending.remove(view);
        }
        if (bitmap != null) {
            if (listener == null || !listener.onResourceReady(path, bitmap)) {
                view.setImageBitmap(bitmap);
            }
        } else {
            if ((listener == null || !listener.onLoadFailed(defaultDrawable)) && defaultDrawable != null) {
                view.setImageDrawable(defaultDrawable);
            }
        }
    }

    private static boolean download(String url, File dir, File file) {
        HttpURLConnection conn = null;
        File tmp = new File(dir, file.getName() + ".tmp");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() / 100 != 2) {
                Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return tmp.renameTo(file);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "download failed: " + url + ": " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (tmp.exists() && !tmp.delete()) {
                Log.w(TAG, "could not delete " + tmp);
            }
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(s.hashCode());
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Hands the newest queued request out first. */
    private static class LifoQueue extends LinkedBlockingDeque<Runnable> {
        @Override
        public boolean offer(Runnable r) {
            return offerFirst(r);
        }
    }
}
