package com.norlatro.layout.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: copying assets and files, measuring sizes.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Copies an asset of the app to dest, creating its parent directories.
     */
    public static void copyAssetToFile(Context context, String asset, String dest) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            writeTo(in, new File(dest));
        } finally {
            in.close();
        }
    }

    /**
     * Copies the file src to dest, creating its parent directories.
     */
    public static void copyFileToPath(Context context, String src, String dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            writeTo(in, new File(dest));
        } finally {
            in.close();
        }
    }

    /**
     * Size in bytes of one file; 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Total size in bytes of every file under dir; 0 when it does not exist.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * Human-readable size, e.g. "512B", "1.50K", "3.20M", "1.00G".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.2fK", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fM", mb);
        }
        return String.format(Locale.US, "%.2fG", mb / 1024.0);
    }

    private static void writeTo(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot create directory: " + parent);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            out.close();
        }
    }
}
