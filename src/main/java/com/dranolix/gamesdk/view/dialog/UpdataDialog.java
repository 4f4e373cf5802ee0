/*
 * Drives the update prompt as a small state machine: setState is the only place that changes
 * state, and it keeps the buttons, visibility and cancelability in step with it. The update button
 * starts a download from idle or failed and is disabled while downloading. When done, it either
 * installs the package or closes the dialog. Package progress arrives through fileCallBack and
 * bundle progress through bundleHandler, which is bound to the main looper. Both paths end in
 * finishDownload, which checks the MD5 before reporting done.
 */
package com.dranolix.gamesdk.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.BundleInfo;
import com.dranolix.gamesdk.model.bean.UpdataResponse;
import com.dranolix.gamesdk.task.BundleDownloadTask;
import com.dranolix.gamesdk.task.FileDownloadTask;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.util.Md5Utils;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The update prompt: the new version and its notes, and a button that downloads releaseUrl with
 * the progress shown. A file whose name ends in .zip is a hot-fix bundle (BundleDownloadTask,
 * unpacked into files/OUniApi/OUniFixPatch); anything else is an installer package (FileDownloadTask,
 * saved in OUniApi/OUniApkTemp, the folder CacheClearTask clears) that the player installs from
 * here. When releaseMd5 is given the download must match it. With updataStatus "2" the update is
 * forced: there is no "later" button and the dialog cannot be closed.
 */
public class UpdataDialog extends BaseCommonDialog {

    private static final String STATUS_FORCED = "2";

    private static final int STATE_IDLE = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_DONE = 2;
    private static final int STATE_FAILED = 3;

    private final UpdataResponse response;
    private final boolean forced;

    private TextView statusView;
    private ProgressBar progressBar;
    private Button laterButton;
    private Button updateButton;

    private int state = STATE_IDLE;
    /**
     * Set on each download from the URL's file name, then read by finishDownload, setState and the
     * update button's click.
     */
    private boolean bundle;
    /** The downloaded installer package, or the bundle's zip. */
    private File downloaded;
    /**
     * Bytes received so far; progress reports give each chunk's size rather than a running total,
     * so the sizes are summed here.
     */
    private long received;

    public UpdataDialog(Context context, UpdataResponse response) {
        super(context);
        this.response = response;
        // Only the exact string "2" forces the update; any other status, null included, leaves it
        // optional.
        this.forced = STATUS_FORCED.equals(response.getUpdataStatus());
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("ouni_dialog_update");
    }

    @Override
    public void initDialog() {
        ReflectResource res = ReflectResource.getInstance(mContext);
        TextView titleView = res.getWidgetView(mContentView, "ouni_update_tv_title");
        TextView readmeView = res.getWidgetView(mContentView, "ouni_update_tv_readme");
        statusView = res.getWidgetView(mContentView, "ouni_update_tv_progress");
        progressBar = res.getWidgetView(mContentView, "ouni_update_progress");
        laterButton = res.getWidgetView(mContentView, "ouni_update_btn_later");
        updateButton = res.getWidgetView(mContentView, "ouni_update_btn_update");

        if (!TextUtils.isEmpty(response.getReleaseVersion())) {
            // The version is appended to the layout's title text, e.g. version "1.2.0" gives
            // "<title> v1.2.0".
            titleView.append(" v" + response.getReleaseVersion());
        }
        readmeView.setText(response.getReleaseVersionReadme());
        readmeView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The bar counts in percent, matching the 0..100 range that showProgress clamps to.
        progressBar.setMax(100);

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When done, a bundle is already unpacked, so the button only closes the dialog,
                // while a package still needs installing. Clicks during a download are ignored.
                // Idle and failed both start a fresh download, and that is how retry works.
                if (state == STATE_DONE) {
                    if (bundle) {
                        dismiss();
                    } else {
                        install();
                    }
                } else if (state != STATE_DOWNLOADING) {
                    startDownload();
                }
            }
        });
        // Needs the views found above, so it runs last; the idle state hides progress and status
        // and labels the button for a first download.
        setState(STATE_IDLE, null);
    }

    private void startDownload() {
        String url = response.getReleaseUrl();
        if (TextUtils.isEmpty(url)) {
            // No task starts; the dialog goes straight to the failed state and the button offers a
            // retry.
            setState(STATE_FAILED, "(MixSDK)更新地址为空");
            return;
        }
        // The name is the URL's last path segment, so a query string is not part of it, e.g.
        // ".../game_1.3.apk?t=5" yields "game_1.3.apk"; a URL with no path segment falls back to a
        // fixed .apk name.
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "OUniUpdate.apk";
        }
        // Compared in lower case under a fixed locale, so "PATCH.ZIP" counts as a bundle whatever
        // the device locale.
        bundle = name.toLowerCase(Locale.US).endsWith(".zip");
        // Reset so that a retry counts progress from zero.
        received = 0;
        setState(STATE_DOWNLOADING, null);
        showProgress(0);
        if (bundle) {
            // Bundles go under internal files, and downloaded points at the fixed zip name in that
            // folder, which finishDownload hashes.
            File dir = new File(mContext.getFilesDir(), OUniConstants.YD_FIX_DIR);
            downloaded = new File(dir, OUniConstants.YD_FIX_ZIP_NAME);
            new BundleDownloadTask(mContext, new BundleInfo(url, dir.getAbsolutePath()), bundleHandler)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Packages go under the app's external documents folder, or under internal files when
            // that folder is unavailable (null).
            File root = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (root == null) {
                root = mContext.getFilesDir();
            }
            downloaded = new File(new File(root, OUniConstants.YD_APKDOWNLOAD_DIR), name);
            // The expected MD5 is passed to the task and is also checked in finishDownload.
            new FileDownloadTask(mContext, url, downloaded.getAbsolutePath(), response.getReleaseMd5(), fileCallBack)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** FileDownloadTask: 1 one chunk ("bytesRead&contentLength"), 2 done, 4 cancelled, 5 failed. */
    private final OUniRequestCallBack fileCallBack = new OUniRequestCallBack() {
        @Override
        public void onResponse(int code, String msg, Object data) {
            // A progress text "4096&1048576" adds 4096 to received; with received at 524288, the
            // bar shows 524288*100/1048576 = 50%.
            if (code == 1 && data instanceof String) {
                String[] parts = ((String) data).split("&");
                // A non-numeric part or a missing "&" part throws a RuntimeException, which drops
                // that report.
                try {
                    long read = Long.parseLong(parts[0]);
                    long total = Long.parseLong(parts[1]);
                    // Chunk sizes of zero or less are skipped, so the total never goes down.
                    if (read > 0) {
                        received += read;
                    }
                    if (total > 0) {
                        // The product is taken in long before dividing, so large files do not
                        // overflow int; showProgress clamps anything above 100.
                        showProgress((int) (received * 100 / total));
                    } else {
                        // An unknown length (zero or less) shows kilobytes instead, e.g. 307200
                        // bytes shows 300 KB.
                        statusView.setText("已下载 " + received / 1024 + " KB");
                    }
                } catch (RuntimeException ignored) {
                    // Not a progress text; nothing to show.
                }
            } else if (code == 2) {
                // Code 3 and unknown codes are ignored on this path.
                finishDownload();
            } else if (code == 4) {
                setState(STATE_FAILED, "(MixSDK)下载已取消");
            } else if (code == 5) {
                setState(STATE_FAILED, "(MixSDK)下载失败，请检查网络后重试");
            }
        }
    };

    /** BundleDownloadTask: 1 percent, 2 downloaded, 3 unpacked, 4 cancelled, 5 failed. */
    private final Handler bundleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The handler runs on the main looper, so these view updates happen on the UI thread
            // whatever thread sends the message.
            switch (msg.what) {
                case 1:
                    // The percent comes as an Integer in obj; any other object is ignored.
                    if (msg.obj instanceof Integer) {
                        showProgress((Integer) msg.obj);
                    }
                    break;
                case 2:
                    // The zip has arrived but unpacking continues; the state stays downloading
                    // until code 3, so the button stays disabled.
                    showProgress(100);
                    statusView.setText("正在解压…");
                    break;
                case 3:
                    finishDownload();
                    break;
                case 4:
                    setState(STATE_FAILED, "(MixSDK)下载已取消");
                    break;
                case 5:
                    setState(STATE_FAILED, "(MixSDK)下载失败，请检查网络后重试");
                    break;
                default:
                    break;
            }
        }
    };

    private void finishDownload() {
        // Only a download in progress can finish; a second finish report, or one that comes after
        // a failure, changes nothing.
        if (state != STATE_DOWNLOADING) {
            return;
        }
        String md5 = response.getReleaseMd5();
        // With no expected MD5 the file is accepted as it is.
        if (!TextUtils.isEmpty(md5)) {
            String actual;
            try {
                actual = Md5Utils.getMd5ByFile(downloaded);
            } catch (IOException e) {
                actual = null;
            }
            // Compared ignoring case; a read error gives null, which never matches, so it counts
            // as a mismatch.
            if (!md5.equalsIgnoreCase(actual)) {
                // A mismatched package file is deleted; the bundle's zip is kept.
                if (!bundle) {
                    downloaded.delete();
                }
                setState(STATE_FAILED, "(MixSDK)文件校验失败，请重新下载");
                return;
            }
        }
        showProgress(100);
        // setState also picks the done button's label from bundle.
        setState(STATE_DONE, bundle ? "更新完成，重启游戏后生效" : "下载完成");
    }

    private void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI of the saved package, with the package installer MIME type.
        intent.setDataAndType(Uri.fromFile(downloaded), "application/vnd.android.package-archive");
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtils.show("(MixSDK)请手动安装：" + downloaded.getAbsolutePath());
        }
    }

    private void showProgress(int percent) {
        // Clamped to 0..100, e.g. 130 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        statusView.setText("下载中 " + value + "%");
    }

    private void setState(int newState, String status) {
        state = newState;
        boolean downloading = newState == STATE_DOWNLOADING;
        // The back key closes it only when the update is not forced and nothing is downloading.
        setCancelable(!forced && !downloading);
        progressBar.setVisibility(newState == STATE_IDLE ? View.GONE : View.VISIBLE);
        statusView.setVisibility(newState == STATE_IDLE ? View.GONE : View.VISIBLE);
        // A null status keeps the text showProgress last wrote.
        if (status != null) {
            statusView.setText(status);
        }
        // The later button is hidden when forced or while downloading.
        laterButton.setVisibility(forced || downloading ? View.GONE : View.VISIBLE);
        updateButton.setEnabled(!downloading);
        if (newState == STATE_IDLE) {
            updateButton.setText("立即更新");
        } else if (downloading) {
            updateButton.setText("下载中…");
        } else if (newState == STATE_DONE) {
            updateButton.setText(bundle ? "确定" : "安装");
        } else {
            updateButton.setText("重试");
        }
    }
}
