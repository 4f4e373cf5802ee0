/*
 * Shows a support QR code image loaded from a URL in the fragment arguments. A save button
 * captures the page content as a screenshot, first requesting storage permission where the runtime
 * permission model applies. initView wires the image request and the button. saveScreenshot runs
 * either directly or from the permission callback. Visible time is measured between onPageEnter
 * and onPageLeave and reported in seconds, as in the email page.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.imageloader.ImageRequestListener;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.floatview.GlobalScreenshotFloatView;
import com.norlatro.layout.statistics.StatisticsReporter;
import com.norlatro.layout.util.PermissionRequester;
import com.norlatro.layout.widget.gif.GifView;

public class ContactServiceQrCodeFragment extends BaseFirstFragment {

    public static final String KEY_QR_CODE_URL = "qr_code_url";
    /**
     * Holds the start time in milliseconds after onPageEnter; onPageLeave replaces it with the
     * elapsed duration.
     */
    private long onLineTimes = 0;

    private void initView() {
        final String qrCodeUrl = getArguments().getString(KEY_QR_CODE_URL);
        // If the URL is missing or empty, initView returns before the title is set and before the
        // save button gets a listener. The layout then keeps its default state.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            return;
        }
        TextView tv = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_save_photos");
        final GifView qrCodeView = (GifView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_image_qr_code");
        setTitleText("客服中心");
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                new ImageRequestListener() {
                    @Override
                    public boolean onLoadFailed(Drawable e) {
                        if (qrCodeUrl.startsWith("http") && qrCodeUrl.length() > 20) {
                            qrCodeView.setDefaultDrawable(ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                        } else {
                            qrCodeView.setVisibility(View.INVISIBLE);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(String imgUrl, Bitmap bitmap) {
                        // On success, the GifView is given the loader's imgUrl through
                        // setGifImageByPath, with the same default drawable as the fallback.
                        qrCodeView.setGifImageByPath(imgUrl, 1, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"));
                        return true;
                    }
                }, qrCodeUrl, qrCodeView, true, ReflectResource.getInstance(mContext).getDrawable("mixsdk_ic_default"), 1);
        tv.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested at runtime only when both the device and the app's
                // targetSdkVersion are at M or above. Otherwise the screenshot is saved straight
                // away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    PermissionRequester.requestPermissions(getActivity(), new String[]{
                            permission
                    }, new ActionCallBack() {
                        @Override
                        public void onActionResult(int code, Object msg) {
                            // Only result code 1 leads to a save; any other code ends the click
                            // without a save or a toast.
                            if (1 == code)
                                saveScreenshot();
                        }
                    });
                } else {
                    saveScreenshot();
                }

            }
        });
    }

    @Override
    public View getContentView() {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_image_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_image");
        }
    }

    @Override
    public void onPageEnter() {
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void onPageLeave() {
        if (resumed) {
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            // This uses the same rule as the email page: an elapsed time strictly between
            // delayMillis and 500000000 ms is reported in whole seconds.
            if (onLineTimes < 500000000 && onLineTimes > delayMillis) {
                if (getContext() != null)
                    StatisticsReporter.getInstance().report(getContext(), "6", String.valueOf(onLineTimes / 1000));
            }
        }
    }

    private void saveScreenshot() {
        // A new GlobalScreenshotFloatView is created on each save, and it captures mContentView,
        // the fragment's inflated content, not the whole screen.
        GlobalScreenshotFloatView globalScreenshot = new GlobalScreenshotFloatView(getContext());
        globalScreenshot.takeScreenshot(mContentView, new GlobalScreenshotFloatView.OverListener() {
            @Override
            public void onOver(boolean flag) {
                ToastUtils.show("(MixSDK)已保存至相册");
            }
        }, false, false);
    }
}
