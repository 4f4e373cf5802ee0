package com.norlatro.layout.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norlatro.layout.dialog.afterlogin.GetPhotoDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The photo-source sheet (camera, album, cancel) that hands back one picture file. The album
 * choice opens the photo picker, which answers with the chosen file's path in the result extra
 * "path". The camera choice opens the system camera, which writes the photo into the app's cache
 * (or, when the app declares no file provider, hands back a small preview that is saved there);
 * with toCustomCamera the photo picker's own camera is opened instead. Results arrive through a
 * hidden fragment of the host FragmentActivity, so the sheet itself may close at once. Closing
 * the sheet without a choice counts as cancel.
 */
public class SelectBottomSheetDialog extends GetPhotoDialog {

    /** Told how the pick ended; exactly one call per opened sheet. */
    public interface SelectPhoto {
        void cancel();

        void failure(int code, String msg);

        void succeed(String path, Uri uri);
    }

    /** The photo picker activity (its class is named with a '$'). */
    public static final String PHOTO_ALBUM_ACTIVITY = "com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity";
    /** The picker's result extra: the chosen image's file path. */
    public static final String EXTRA_PATH = "path";
    /** Authority suffix of the file provider the camera writes through (package name + this). */
    public static final String FILE_PROVIDER_SUFFIX = ".mixsdk.fileprovider";

    /** failure codes: no activity to host the request, no app to handle it, no picture came back. */
    public static final int ERROR_NO_HOST = 1;
    public static final int ERROR_NO_APP = 2;
    public static final int ERROR_NO_PICTURE = 3;

    private static final int REQUEST_ALBUM = 0x4d01;
    private static final int REQUEST_CAMERA = 0x4d02;

    public SelectBottomSheetDialog(Context context, boolean toCustomCamera, SelectPhoto selectPhoto) {
        this(context, new Launcher(context, toCustomCamera, selectPhoto));
    }

    private SelectBottomSheetDialog(Context context, final Launcher launcher) {
        super(context, launcher);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                // Both choices mark the launcher before the sheet is dismissed.
                if (!launcher.chosen) {
                    launcher.chosen = true;
                    if (launcher.selectPhoto != null) {
                        launcher.selectPhoto.cancel();
                    }
                }
            }
        });
    }

    /**
     * Starts the camera or the picker for the sheet's choices.
     */
    private static class Launcher implements GetPhotoDialog.SelectPhoto {
        private final Context context;
        private final boolean toCustomCamera;
        private final SelectPhoto selectPhoto;
        private boolean chosen;

        Launcher(Context context, boolean toCustomCamera, SelectPhoto selectPhoto) {
            this.context = context;
            this.toCustomCamera = toCustomCamera;
            this.selectPhoto = selectPhoto;
        }

        @Override
        public void openCamera() {
            chosen = true;
            if (toCustomCamera) {
                Intent intent = albumIntent();
                intent.putExtra(GetPhotoDialog.KEY_TO_CUSTOM_CAMERA, true);
                start(intent, REQUEST_ALBUM, null);
                return;
            }
            File photo = newPhotoFile(context);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri output = null;
            if (photo != null) {
                try {
                    output = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, photo);
                } catch (RuntimeException e) {
                    // No provider declared for this authority: the camera's preview picture is
                    // used instead.
                    output = null;
                }
            }
            if (output != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            start(intent, REQUEST_CAMERA, photo);
        }

        @Override
        public void openPhotoAlbum() {
            chosen = true;
            start(albumIntent(), REQUEST_ALBUM, null);
        }

        private Intent albumIntent() {
            return new Intent().setClassName(context, PHOTO_ALBUM_ACTIVITY);
        }

        private void start(Intent intent, int requestCode, File photo) {
            FragmentActivity activity = findActivity(context);
            if (activity == null || activity.isFinishing()) {
                fail(ERROR_NO_HOST, "无法打开相册或相机");
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fragment.selectPhoto = selectPhoto;
            fragment.photo = photo;
            try {
                manager.beginTransaction().add(fragment, ResultFragment.TAG).commitNowAllowingStateLoss();
                fragment.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                fragment.remove();
                fail(ERROR_NO_APP, requestCode == REQUEST_CAMERA ? "没有可用的相机" : "无法打开相册");
            } catch (RuntimeException e) {
                fragment.remove();
                fail(ERROR_NO_HOST, "无法打开相册或相机");
            }
        }

        private void fail(int code, String msg) {
            if (selectPhoto != null) {
                selectPhoto.failure(code, msg);
            }
        }
    }

    /**
     * Receives the camera's or the picker's result for the host activity, reports it and removes
     * itself. One is added per request.
     */
    public static class ResultFragment extends Fragment {
        static final String TAG = "mixsdk_select_photo";

        SelectPhoto selectPhoto;
        File photo;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            remove();
            // Rebuilt after the process was killed: nobody is waiting any more.
            if (selectPhoto == null || (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA)) {
                return;
            }
            if (resultCode != Activity.RESULT_OK) {
                deleteEmptyPhoto();
                selectPhoto.cancel();
                return;
            }
            if (requestCode == REQUEST_ALBUM) {
                String path = data == null ? null : data.getStringExtra(EXTRA_PATH);
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    selectPhoto.failure(ERROR_NO_PICTURE, "没有选到图片");
                } else {
                    selectPhoto.succeed(path, Uri.fromFile(new File(path)));
                }
                return;
            }
            File taken = photo != null && photo.isFile() && photo.length() > 0 ? photo : savePreview(data);
            if (taken == null) {
                selectPhoto.failure(ERROR_NO_PICTURE, "没有拍到照片");
            } else {
                selectPhoto.succeed(taken.getAbsolutePath(), Uri.fromFile(taken));
            }
        }

        /** Keeps the small picture a camera returns in "data" when it had no file to write to. */
        private File savePreview(Intent data) {
            Bundle extras = data == null ? null : data.getExtras();
            Object preview = extras == null ? null : extras.get("data");
            if (!(preview instanceof Bitmap) || photo == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(photo);
                return ((Bitmap) preview).compress(Bitmap.CompressFormat.JPEG, 100, out) ? photo : null;
            } catch (Exception e) {
                return null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        private void deleteEmptyPhoto() {
            if (photo != null && photo.isFile() && photo.length() == 0) {
                photo.delete();
            }
        }

        void remove() {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    /** A new file for a camera photo under the app's cache, or null when none can be made. */
    private static File newPhotoFile(Context context) {
        File dir = new File(context.getCacheDir(), "mixsdk_photos");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
