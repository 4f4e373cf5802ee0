/*
 * Collects image folders and per-folder image lists for the album, and decodes downsampled
 * bitmaps. getImages queries MediaStore on a background thread, groups the returned paths by
 * parent folder into ImageFloderDir entries with image counts, tracks the largest folder, and
 * sends message 1 to the caller's Handler when done. loadImgList turns a folder's file names into
 * ImageFileInfo entries on another thread and also signals with message 1. Each worker reads a
 * SwitchConfig flag that is set just before it starts, so clearing that flag elsewhere makes the
 * loop skip the remaining entries and suppresses the message.
 */
package com.taltevia.photoalbum_camera.photoalbum.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.pudding.resloader.ReflectResource;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.ActivityCompat;
import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;
import com.taltevia.photoalbum_camera.photoalbum.PhotoAlbum$PortPluginActivity;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoAlbumPresense {
    /**
     * Set by revitionImageSize when it needs an activity's resources for the fallback drawable.
     */
    private static Activity activity;
    private File mSecondImgDir;
    /**
     * The folder with the highest image count seen by getImages; mSecondImgDir holds the last
     * folder whose count did not exceed the maximum at the time it was seen.
     */
    private File mMaxImgDir;

    /**
     * Results of getImages; entries accumulate across calls, since getImages clears only
     * mDirPaths.
     */
    private List<ImageFloderDir> mImageFloderDirs = new ArrayList<>();

    /**
     * Folder paths already turned into entries, so that each folder is listed once even though the
     * cursor returns one row per image.
     */
    private List<String> mDirPaths = new ArrayList<>();

    private int mPicsSize = 0;

    private Thread mThreadLoadPath;
    private Thread mThreadLoadImgList;
    private Bitmap getImageThumbnail(String imgPath, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        bitmap = BitmapFactory.decodeFile(imgPath, options);

        options.inJustDecodeBounds = false;

        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;

        int finalBe = 1;

        if (beWidth>=beHeight) {
            finalBe = beHeight;
        }else{
            finalBe = beWidth;
        }

        if (finalBe <= 0){
            finalBe = 1;
        }
        options.inSampleSize = finalBe;

        bitmap = BitmapFactory.decodeFile(imgPath, options);

        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        return bitmap;

    }

    /**
     * Decodes path at a power-of-two sample size chosen so that both sides fit within width and
     * height. A bounds-only pass runs first, then the loop finds the smallest shift that fits.
     * Example for a 1000x800 image and 200x200: shifts 0 to 2 leave widths of 1000, 500 and 250,
     * shift 3 gives 125x100, so inSampleSize is 8. The file is opened again because the first
     * stream was closed after the bounds pass.
     */
    public static Bitmap revitionImageSize(String path,int width,int height) {
        Bitmap bitmap=null;
        try {
            BufferedInputStream in =
                    new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            for (;;) {
                if ((options.outWidth >> i <= width) && (options.outHeight >> i <= height)) {
                    break;
                }
                i += 1;
            }
            in = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2, i);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            // Any exception, such as a missing file, returns null before the fallback below is
            // reached.
            return bitmap;
        }
        // A decode that yields null without throwing is replaced by the damaged-image drawable,
        // loaded through the album activity registered with MyActivityManager.
        if (bitmap==null){
            activity= MyActivityManager.getInstance().getActivity(PhotoAlbum$PortPluginActivity.class.getName());
            bitmap= BitmapFactory.decodeResource(activity.getResources(), ReflectResource.getInstance(activity).getDrawableId("mixsdk_ic_img_damage"));
        }
        return bitmap;
    }

    int position=0;
    public void getImages(final Activity activity, final Handler handler){
        mDirPaths.clear();
        mThreadLoadPath = new Thread(new Runnable() {
            @Override
            public void run() {
                //外部存储中的图片
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                ContentResolver resolver = activity.getContentResolver();

                // Only jpeg, png and jpg rows are returned, newest first, so the first row seen
                // for a folder carries its most recent image, which becomes the folder's first
                // image path.
                Cursor mCursor = resolver.query(uri,null,"mime_type=? or mime_type=? or mime_type=?",new String[]{"image/jpeg","image/png","image/jpg"},"datetaken DESC");

                while (mCursor.moveToNext()){
                    // When the flag has been cleared, the remaining rows are still iterated but
                    // skipped.
                    if (SwitchConfig.mThreadLoadPathBoo) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        LogUtil.e(PhotoAlbumPresense.class, "-----mCursor.moveToNext----->path" + position + "=" + path);
                        position++;
                        File imgFile = new File(path);
                        File parentFile = imgFile.getParentFile();
                        if (parentFile == null)
                            continue;
                        String dirPath = parentFile.getAbsolutePath();
                        String dirName = parentFile.getName();
                        // Later rows from a folder that is already listed are skipped; the
                        // folder's count comes from listing its files instead of from counting
                        // cursor rows.
                        if (mDirPaths.contains(dirPath))
                            continue;
                        else {
                            mDirPaths.add(dirPath);
                            ImageFloderDir dir = new ImageFloderDir();
                            dir.setFirstImagePath(path);
                            dir.setDir(dirPath);
                            dir.setName(dirName);
                            // Requests both read and write storage permission if either is
                            // missing; this runs once for each new folder.
                            getPermission(activity);
                            List<String> strings = null;
                            try {
                                if (parentFile.exists()) {
                                    // The count covers files on disk that pass the extension
                                    // filter, so it can differ from the number of MediaStore rows
                                    // for that folder.
                                    String[] imgs = parentFile.list(getFileterImage());
                                    if (imgs == null) {
                                        parentFile.listFiles(getFileterImage());
                                    }
                                    strings = Arrays.asList(imgs);
                                }
                            } catch (Exception e) {
                            }
                            if (strings != null) {
                                int picsSize = strings.size();
                                dir.setCount(picsSize);
                                mImageFloderDirs.add(dir);
                                // Example with counts 5, 3 and 7 in that order: 5 makes the first
                                // folder the maximum, 3 sets mSecondImgDir, and 7 replaces the
                                // maximum. A folder with 0 images never exceeds mPicsSize, which
                                // starts at 0, so it can only become mSecondImgDir.
                                if (picsSize > mPicsSize) {
                                    mPicsSize = picsSize;
                                    mMaxImgDir = parentFile;
                                } else {
                                    mSecondImgDir = parentFile;
                                }
                            }
                        }
                    } else continue;
                }
                mCursor.close();
                mDirPaths.clear();
                if (SwitchConfig.mThreadLoadPathBoo){
                    handler.sendEmptyMessage(1);
                }else return;
            }
        });
        SwitchConfig.mThreadLoadPathBoo = true;
        mThreadLoadPath.start();
    }
    public FilenameFilter getFileterImage(){
        return new FilenameFilter(){
            @Override
            public boolean accept(File dir, String filename) {
                // Matching is case-sensitive, so a name such as photo.JPG is not accepted.
                if (filename.endsWith(".jpg")||filename.endsWith(".png")||filename.endsWith(".jpeg"))
                    return true;
                return false;
            }
        };
    }
    void getPermission(Activity mactivity){
        int permissionCheck_read = ContextCompat.checkSelfPermission(mactivity.getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE");
        int permissionCheck_write = ContextCompat.checkSelfPermission(mactivity.getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionCheck_read != PackageManager.PERMISSION_GRANTED || permissionCheck_write != PackageManager.PERMISSION_GRANTED) {
            // 124 is the request code the activity receives back with the permission result.
            ActivityCompat.requestPermissions(mactivity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"}, 124);
        }
    }
    public List<ImageFloderDir> getImageFloderDirs() {
        return mImageFloderDirs;
    }
    public File getMaxImgDir() {
        // Returns mMaxImgDir whenever one was found, and falls back to mSecondImgDir only
        // otherwise.
        if (mMaxImgDir!=null){
            return mMaxImgDir;
        }else
            return mSecondImgDir;
    }

    public Thread getThreadLoadPath() {
        return mThreadLoadPath;
    }
    public Thread getThreadLoadImgList() {
        return mThreadLoadImgList;
    }
    /**
     * Fills the caller's imageList from the background thread, so the list must not be read
     * until message 1 arrives.
     */
    public void loadImgList(final List<String> imageNames, final List<ImageFileInfo> imageList, final String parentDirName, final Handler handler){
        // Allows ImageLoader.addView to decode bitmaps again while the new list is shown.
        SwitchConfig.mCanLoadImage=true;
        mThreadLoadImgList = new Thread(new Runnable() {
            @Override
            public void run() {
                if (imageList!=null) {
                    imageList.clear();
                    System.gc();
                }
                for (int i = 0; i < imageNames.size(); i++) {
                    if (SwitchConfig.mThreadLoadImgListBoo) {
                        //加载图片的完整路径
                        String imgPath = parentDirName + "/" + imageNames.get(i);
                        // Each path joins parentDirName and the file name with a slash; for
                        // example, DCIM/Camera and a.jpg give DCIM/Camera/a.jpg.
                        ImageFileInfo fileInfo = new ImageFileInfo();
                        fileInfo.setImgPath(imgPath);
                        imageList.add(fileInfo);
                    }
                }
                // If the flag was cleared during the loop, the handler gets no message and the
                // list holds only the entries added before that.
                if (SwitchConfig.mThreadLoadImgListBoo)
                    handler.sendEmptyMessage(1);
                else return;
            }
        });
        SwitchConfig.mThreadLoadImgListBoo = true;
        mThreadLoadImgList.start();
    }


}
