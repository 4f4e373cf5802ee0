/*
 * Uploads images to an Alibaba Cloud OSS bucket under object keys built from the current time and
 * the value returned by KeyboardUtils.getIMEI. The constructor only stores the endpoint, bucket
 * and credentials, and initOssClient is the only place that assigns ossClient, so it must run
 * before either upload method. uploadBitmap PNG-encodes an in-memory bitmap. uploadFeedbackImage
 * reads a file path through getBytes, which on newer Android versions resolves the path to a
 * MediaStore content Uri and decodes it with decodeBitmapFromUri. Both uploads return the
 * Md5Utils.MD5 hash of the time key on success and the literal "Upload Fail" on any failure.
 */
package com.norlatro.layout.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.data.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.util.Calendar;

public class CloudUploader {
    private Context context;

    /**
     * Null until initOssClient runs; both upload methods call putObject on it.
     */
    private OSS ossClient;

    /**
     * These four values are kept only so that initOssClient can build the client from them later.
     */
    private String endpoint;
    private String bucketName;
    private String accessKeyId;
    private String accessKeySecret;

    /**
     * Opens the Uri read-only, decodes the whole image at full size, and closes the descriptor
     * after a successful decode. Any exception, including one from a null Uri or an unreadable
     * file, is swallowed and yields null, the same result as a null descriptor.
     */
    private Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, new BitmapFactory.Options());
                parcelFileDescriptor.close();
                return image;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    public byte[] toPngBytes(final Bitmap image) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public CloudUploader(Context context, String accessKeyId, String accessKeySecret, String endpoint, String bucketName) {
        this.context = context;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }


    /**
     * Returns a Uri that can be used to read imagePath. It returns null when the path is neither
     * indexed by MediaStore nor an existing file.
     */
    private Uri getImageContentUri(Context context, String imagePath) {
        // On Android P and later, a path containing the app's package name is treated as app-owned
        // storage and read through a plain file Uri, skipping MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !TextUtils.isEmpty(imagePath) && imagePath.contains(context.getPackageName())) {
            return Uri.fromFile(new File(imagePath));
        }

        // Looks up the MediaStore row whose DATA column equals the path and fetches only its _ID.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (new File(imagePath).exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, imagePath);
                // When the file exists but has no MediaStore row, a new row pointing at the path
                // is inserted, and the Uri of that row is returned. The resolver's insert can
                // itself return null.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * 上传bitmap文件
     */
    public String uploadBitmap(Context context, Bitmap bitmap) {

        // The image is PNG-encoded in full before any network work.
        byte[] buf = toPngBytes(bitmap);

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR); //获取年(四位数字)
        int h = calendar.get(Calendar.HOUR);
        int mm = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        StringBuilder keyBuilder = new StringBuilder();
        // The time fields are appended without separators or zero padding, then the device value
        // is appended. For example, month 3, day 7, hour 9, minute 5 contributes "3795". HOUR is
        // the 12-hour-clock field.
        keyBuilder.append(year).append(month).append(day).append(h).append(mm).append(s).append(ms).append(KeyboardUtils.getIMEI(context));

        // The object key becomes CloudPhoto/image_<hash>.jpeg, while only <hash> is returned on
        // success.
        String filename = "image_" + Md5Utils.MD5(keyBuilder.toString());
        filename = "CloudPhoto/" + filename + ".jpeg";
        if (TextUtils.isEmpty(filename)) {
            ToastUtils.show("(MixSDK)文件名不能为空");
            return "Upload Fail";
        } else {
            // 构造上传请求。
            PutObjectRequest put = new PutObjectRequest(bucketName, filename, buf);
            try {
                // putObject is the SDK's synchronous call, so it blocks the calling thread until
                // the upload succeeds or throws.
                PutObjectResult putResult = ossClient.putObject(put);

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putResult.getETag());
                Log.d("RequestId", putResult.getRequestId());
                // The hash is recomputed from the same builder, so it matches the one inside the
                // object key.
                return Md5Utils.MD5(keyBuilder.toString());
            } catch (ClientException e) {
                // 本地异常，如网络异常等
                Log.e("PutObject", "UploadFail", e);
            } catch (ServiceException e) {
                // 服务异常。
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
            // Reached after either exception type has been logged, so callers only ever see this
            // string on failure.
            return "Upload Fail";
        }
    }

    /**
     * Builds a new client on each call, replacing any earlier one. Every request gets 15-second
     * connect and socket timeouts, at most 2 requests run at once, and a failure is retried up to
     * 2 times.
     */
    public void initOssClient() {
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(this.accessKeyId, this.accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(2); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        ossClient = new OSSClient(context, endpoint, credentialProvider, conf);
    }

    /**
     * 读取图片文件并压缩为 JPEG 字节（Android Q 及以上通过 MediaStore 转为 content Uri 读取）
     */
    public byte[] getBytes(String imagePath) {
        final Bitmap bm;
        // The content Uri route is used only when both the device and the app's target SDK are
        // Android Q or later. Otherwise the file path is decoded directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            Uri contentUri = getImageContentUri(context, imagePath);
            bm = decodeBitmapFromUri(context, contentUri);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bm = BitmapFactory.decodeFile(imagePath, options);
        }

        // Stays null when the image cannot be decoded; uploadFeedbackImage then reports a failure.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (bm != null) {
                // The image is re-encoded as JPEG at the highest quality.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytes = baos.toByteArray();
                baos.close();
                // The bitmap is recycled right after compressing, so it must not be used again
                // after this method returns.
                bm.recycle();
            }
        } catch (Exception e) {

        }
        return bytes;
    }

    /**
     * 上传意见反馈bitmap文件
     */
    public String uploadFeedbackImage(Context context, String imageFile) {

        // The bitmap is decoded and JPEG-encoded before the user check below, so that work is done
        // even when no user is logged in.
        byte[] bytes = getBytes(imageFile);
        // An image that cannot be found or decoded is a failed upload.
        if (bytes == null) {
            return "Upload Fail";
        }

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR); //获取年(四位数字)
        int h = calendar.get(Calendar.HOUR);
        int mm = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        int ms = calendar.get(Calendar.MILLISECOND);
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(year).append(month).append(day).append(h).append(mm).append(s).append(ms).append(KeyboardUtils.getIMEI(context));

        String filename = "image_" + Md5Utils.MD5(keyBuilder.toString());
        // No logged-in user means the per-user folder cannot be built, so the upload is abandoned.
        if (UserManager.getUserInfo() == null) {
            return "Upload Fail";
        }
        String keyFormat = "FeedbackImage/%s/%s.jpeg";

        // The key takes the form FeedbackImage/<hash of user name>/image_<time hash>.jpeg, which
        // groups one user's images under one folder.
        String objectKey = String.format(keyFormat, Md5Utils.MD5(UserManager.getUserInfo().getUserName()), filename);

        if (TextUtils.isEmpty(objectKey)) {
            ToastUtils.show("(MixSDK)文件名不能为空");
            return "Upload Fail";
        } else {
            // 构造上传请求。
            PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, bytes);
            try {
                PutObjectResult putResult = ossClient.putObject(put);

                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putResult.getETag());
                Log.d("RequestId", putResult.getRequestId());
                // As in uploadBitmap, only the time hash is returned, not the full object key.
                return Md5Utils.MD5(keyBuilder.toString());
            } catch (ClientException e) {
                // 本地异常，如网络异常等
                Log.e("PutObject", "UploadFail", e);
            } catch (ServiceException e) {
                // 服务异常。
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
            return "Upload Fail";
        }
    }

}
