/*
 * Stand-in for the device's media index (the MediaStore provider of images, which a plain JVM does
 * not have): a content provider for MediaStore's authority that answers the images query of the
 * photo picker (PhotoAlbumPresense). Its rows are computed from the image files in the device's
 * pictures folder and its subfolders: the path (_data), the MIME type the file's name gives and
 * the time taken (the file's last change). A file is listed when its MIME type is one of the
 * query's arguments, newest first as the query asks.
 */
package com.norlatro.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaImagesProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_TAKEN};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> images = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Arrays.asList(selectionArgs), images);
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (File image : images) {
            cursor.addRow(new Object[]{image.getAbsolutePath(), URLConnection.guessContentTypeFromName(image.getName()),
                    image.lastModified()});
        }
        return cursor;
    }

    /** Adds the files under dir whose MIME type is one of types. */
    private static void collect(File dir, List<String> types, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, types, images);
            } else if (types.contains(URLConnection.guessContentTypeFromName(file.getName()))) {
                images.add(file);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
