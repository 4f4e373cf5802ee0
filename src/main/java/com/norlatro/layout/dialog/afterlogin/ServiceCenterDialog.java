/*
 * Shows the customer service promotion (title, image and message) taken from the
 * ServiceCenterConfig singleton. When the link button is tapped, it reports the contact and opens
 * the link in an external viewer. The constructor stores the identity values sent with the report,
 * and initDialog finds the views, wires both buttons to onClick and fills them from the configured
 * bean. The report callback records per user that contact happened and writes an adjusted bean
 * back into ServiceCenterConfig, so later readers of the config see the change.
 */
package com.norlatro.layout.dialog.afterlogin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseCommonDialog;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.request.servicecenter.ContactServiceTask;
import com.norlatro.layout.util.MmkvHelper;

public class ServiceCenterDialog extends BaseCommonDialog implements View.OnClickListener {


    private ServiceCenterBean serviceBean;
    private String userName;
    private String sessionId;
    private String sign;
    private String appId;

    private TextView titleView;
    private ImageView closeView;
    private ImageView imageView;
    private TextView contentView;
    private TextView linkButton;


    public ServiceCenterDialog(Context context,String appId,String userName, String sessionId, String sign) {
        super(context);
        // Not cancelable by back or outside touch; only the close and link buttons dismiss it.
        setCancelable(false);
        this.sessionId = sessionId;
        this.sign = sign;
        this.appId=appId;
        this.userName=userName;
    }

    private void initListener() {
        closeView.setOnClickListener(this::onClick);
        linkButton.setOnClickListener(this::onClick);
    }

    private void initView() {

        titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_title_tv");
        closeView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_clsoe_iv");
        imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_iv");
        contentView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_detail_content_tv");
        linkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(mContentView, "mixsdk_connect_service_btn");
    }

    @Override
    public void initDialog() {
        initView();
        initListener();

        // Kept in a field because onClick needs the link and the report callback modifies this
        // same object.
        serviceBean = ServiceCenterConfig.getInstance().getServiceCenterBean();

        // With no configured bean, the views keep their layout defaults and the link button only
        // shows the empty-link toast.
        if (serviceBean != null) {

            titleView.setText(serviceBean.getKefuMarketTitle());
            if (!TextUtils.isEmpty(serviceBean.getKefuMarketImg())) {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(serviceBean.getKefuMarketImg(), imageView, true);
            }
            contentView.setText(serviceBean.getKefuMarketMsg());
        }
    }

    @Override
    public View getContentView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_dialog_connect_service");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Close does nothing itself; control falls through to the dismissal at the end of onClick.
        if (viewId == closeView.getId()) {
            // 仅关闭弹窗
        } else if (viewId == linkButton.getId()) {
            if (serviceBean == null || TextUtils.isEmpty(serviceBean.getKefuMarketLink())) {
                ToastUtils.show("(MixSDK)客服链接为空");
                DetailNavigator.getInstance().dismissServiceDialog();
                return;
            }

            // 上报，上报完毕回调刷新记录
            new ContactServiceTask(mContext).report(appId, userName, sessionId, sign, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object obj) {

                    // The callback ignores the result code, so the contact is recorded even when
                    // the report fails. The flag is stored under this dialog's user name, or under
                    // the logged-in user's name when none was passed.
                    if(!TextUtils.isEmpty(ServiceCenterDialog.this.userName)){
                        MmkvHelper.getInstance().put(ServiceCenterDialog.this.userName, Boolean.TRUE);
                    }else{
                        if(UserManager.getUserInfo() != null){
                            MmkvHelper.getInstance().put(UserManager.getUserInfo().getUserName(), Boolean.TRUE);
                        }
                    }
                    // These values are written to the same bean instance and stored back into the
                    // config, so the change outlives this dialog.
                    ServiceCenterDialog.this.serviceBean.setKefuMarketRoleGradeLimit(0);
                    ServiceCenterDialog.this.serviceBean.setKefuMarketRegJumpShow(2);
                    ServiceCenterDialog.this.serviceBean.setKefuMarketRechargeShow(2);
                    ServiceCenterConfig.getInstance().setServiceCenterBean(ServiceCenterDialog.this.serviceBean);
                }
            });

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Starting an activity from a context that is not an activity throws without this
            // flag, and mContext is not guaranteed to be one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri url = Uri.parse(serviceBean.getKefuMarketLink());
            intent.setData(url);
            // If no app can view the link, a toast is shown and the dialog is still dismissed
            // below.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show("(MixSDK)无法打开客服链接");
            }
        } else {
            return;
        }
        DetailNavigator.getInstance().dismissServiceDialog();
    }
}
