/*
 * Extracts every zip entry into a freshly emptied directory. updateResource checks the source,
 * deletes and recreates the target, then streams each file entry through writeEntry with one
 * shared buffer, creating directories as needed. Any failure surfaces as an IOException and leaves
 * whatever was already written in place.
 */
package com.norlatro.layout.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the resource APK (a zip) into a directory.
 */
public class ApkUtils {

    private ApkUtils() {
    }

    /**
     * Replaces the content of outPath with the entries of the APK at apkPath.
     *
     * @throws IOException when the APK cannot be read or a file cannot be written
     */
    public static void updateResource(String apkPath, String outPath) throws IOException {
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            throw new IOException("resource apk not found: " + apkPath);
        }
        File outDir = new File(outPath);
        // The old content is removed first so files absent from the new APK do not remain; a
        // missing outDir is skipped.
        deleteRecursively(outDir);
        // mkdirs returns false when the directory already exists, so isDirectory tells that case
        // apart from a real failure.
        if (!outDir.mkdirs() && !outDir.isDirectory()) {
            throw new IOException("cannot create directory: " + outPath);
        }

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(apk)));
        try {
            // One 8 KB buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    if (!target.mkdirs() && !target.isDirectory()) {
                        throw new IOException("cannot create directory: " + target);
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // Parents are created here as well, since an archive need not list directory
                // entries before their files.
                if (parent != null && !parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("cannot create directory: " + parent);
                }
                writeEntry(zis, target, buffer);
            }
        } finally {
            // Closing the zip stream also closes the wrapped file stream, including when
            // extraction throws.
            zis.close();
        }
    }

    private static void writeEntry(InputStream in, File target, byte[] buffer) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            int len;
            // On a ZipInputStream, read returns -1 at the end of the current entry, so this loop
            // copies exactly one entry.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
        }
    }

    private static void deleteRecursively(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // Children go first because File.delete fails on a non-empty directory; listFiles is null
        // on an I/O error.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
