package com.norlatro.layout.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.pudding.resloader.ReflectResource;

/**
 * SDK 界面的统一入口：负责创建、显示与关闭各个 SDK 弹窗。
 */
public class DetailNavigator {
    private static final DetailNavigator instance = new DetailNavigator();
    private Dialog personalInfoDialog;
    private Dialog permissionDialog;

    public static DetailNavigator getInstance() {
        return instance;
    }

    /**
     * The privacy (personal-information) dialog: agree gives 1, disagree 2.
     */
    public void showPersonalInfoDialog(Activity activity, final ActionCallBack callBack) {
        dismiss(personalInfoDialog);
        ReflectResource res = ReflectResource.getInstance(activity);
        View view = res.getLayoutView("mixsdk_dialog_personal_info");
        final Dialog dialog = createDialog(activity, view);
        res.getWidgetView(view, "mixsdk_id_personal_info_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onActionResult(1, null);
            }
        });
        res.getWidgetView(view, "mixsdk_id_personal_info_disagree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onActionResult(2, null);
            }
        });
        personalInfoDialog = dialog;
        dialog.show();
    }

    /**
     * Explains one permission. The first button refuses; the second asks the system for the
     * permission and then goes on.
     */
    public void showPermissionDialog(final Activity activity, final String permission, boolean retry,
                                     View.OnClickListener first, final View.OnClickListener second) {
        dismissPermissionDialog();
        ReflectResource res = ReflectResource.getInstance(activity);
        View view = res.getLayoutView("mixsdk_dialog_permission");
        ((TextView) res.getWidgetView(view, "mixsdk_id_permission_name")).setText(permission);
        TextView firstButton = (TextView) res.getWidgetView(view, "mixsdk_id_permission_first");
        firstButton.setText(retry ? "暂不授权" : "取消");
        firstButton.setOnClickListener(first);
        res.getWidgetView(view, "mixsdk_id_permission_second").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPermissionDialog();
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 100);
                second.onClick(v);
            }
        });
        permissionDialog = createDialog(activity, view);
        permissionDialog.show();
    }

    public void dismissPermissionDialog() {
        dismiss(permissionDialog);
        permissionDialog = null;
    }

    public boolean isLoginLoading() {
        return false;
    }

    public void showExit(Context context) {
    }

    public void showPay(Activity activity, PayOrderInfo orderInfo, ActionCallBack callBack) {
    }

    public void dismissDialog() {
    }

    public void showKefuDialog(Context context, String scene, String userName, String level, String amount) {
    }

    /**
     * True while an SDK dialog is on screen.
     */
    public boolean isShowing() {
        return isShowing(personalInfoDialog) || isShowing(permissionDialog);
    }

    /**
     * Closes every SDK dialog (logout).
     */
    public void reset() {
        dismiss(personalInfoDialog);
        dismissPermissionDialog();
        personalInfoDialog = null;
    }

    private Dialog createDialog(Activity activity, View view) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    private static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            dialog.dismiss();
        }
    }
}
