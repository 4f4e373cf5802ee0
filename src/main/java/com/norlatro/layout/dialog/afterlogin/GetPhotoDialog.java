/*
 * Shows a choice between camera, photo album and cancel. initDialog finds the three option views
 * and passes them to bindClickListeners. That method forwards the first two options to the
 * SelectPhoto callback given at construction and closes the dialog through DetailNavigator for
 * every option. onStart pins the window to the bottom start corner and sizes its width from the
 * screen width and orientation.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.util.DisplayUtil;

public class GetPhotoDialog extends BaseCommonDialog {
    public static final String KEY_TO_CUSTOM_CAMERA="to_custom_camera";
    public interface SelectPhoto{
        void openCamera();
        void openPhotoAlbum();
    }
    /**
     * May be null; the click handlers then just close the dialog.
     */
    private final SelectPhoto selectPhoto;

    public GetPhotoDialog(Context context,SelectPhoto selectPhoto) {
        super(context);
        this.selectPhoto=selectPhoto;
    }

    @Override
    public void initDialog() {
        bindClickListeners(
                (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_photograph"),
                (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_photos"),
                (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_cancel")
        );
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_select");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width is three quarters of the screen in landscape and five sixths otherwise,
            // multiplied before dividing so integer math keeps precision: a 1920-pixel landscape
            // width gives 1440, and a 1080-pixel portrait width gives 900.
            lp.width = GlobalConfig.screenType == ScreenType.SCREEN_LAND ? DisplayUtil.getScreenWidth(mContext) * 3 /4: DisplayUtil.getScreenWidth(mContext)*5/6;
            window.setAttributes(lp);
        }
    }

    /**
     * 绑定点击事件
     * @param tv_camera
     * @param tv_photo
     * @param tv_cancel
     */
    private void bindClickListeners(TextView tv_camera,TextView tv_photo,TextView tv_cancel){
        // The callback runs before dismissal, so it is invoked while the dialog is still showing.
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectPhoto!=null){
                    selectPhoto.openCamera();
                }
                DetailNavigator.getInstance().dismissSelectPhotoDialog();
            }
        });

        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectPhoto!=null){
                    selectPhoto.openPhotoAlbum();
                }
                DetailNavigator.getInstance().dismissSelectPhotoDialog();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailNavigator.getInstance().dismissSelectPhotoDialog();
            }
        });
    }
}
