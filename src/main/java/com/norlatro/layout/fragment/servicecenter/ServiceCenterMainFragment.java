/*
 * Chooses the service page from the shared ServiceCenterConfig bean: type "1" opens a web page at
 * the service address, "2" an email page, "3" a QR-code page, and "0" a signed FAQ page whose
 * query also carries the stored service host and the dot tag. Any other type opens nothing.
 * initFragment reads the dot tag and calls showService, which keeps the bean and the root fragment
 * so that setUserVisibleHint can reload the type "1" page each time the tab becomes visible.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.pudding.log.Logger;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.base.BaseHViewPagerFragment;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.data.GlobalPrefs;
import com.norlatro.layout.util.encrypt.SignUtils;

public class ServiceCenterMainFragment extends BaseHViewPagerFragment {

    /**
     * Set by showService; fragment holds a root page only for types "1" and "0".
     */
    ServiceCenterBean serviceBean;
    Fragment fragment;

    private String dotTag = "0";

    @Override
    public void initFragment() {
        // Reset first so that a call with no arguments falls back to "0".
        dotTag = "0";
        if (getArguments() != null) {
            dotTag = getArguments().getString("dot_tag", "0");
            Logger.d("initFragment: " + dotTag);
        }
        ServiceCenterBean serviceCenterBean = ServiceCenterConfig.getInstance().getServiceCenterBean();
        if (serviceCenterBean != null) {
            showService(serviceCenterBean, dotTag);
        } else {
            ToastUtils.show("(MixSDK)没有客服数据");
        }
    }

    private void showService(ServiceCenterBean serviceCenterBean, String dotTag) {
        Log.i("tag", "type: " + serviceCenterBean.getServiceType());
        serviceBean = serviceCenterBean;
        Bundle bundle = new Bundle();
        Class<? extends BaseFirstFragment> targetClass;
        switch (serviceCenterBean.getServiceType()) {
            case "1"://网页
                bundle.putString("title", "在线客服");
                bundle.putString("url", serviceCenterBean.getServiceTypeDesc());
                bundle.putInt("from_where", 6);
                bundle.putBoolean("is_show_close_btn", false);
                fragment = createRootFragment(ServiceWebFragment.class, bundle);

                break;
            case "2"://邮箱
                bundle.putString("email", serviceCenterBean.getServiceTypeDesc());
                targetClass = ContactServiceEmailFragment.class;
                createFragment(targetClass, bundle);

                break;
            case "3"://二维码
                bundle.putString("qr_code_url", serviceCenterBean.getServiceTypeDesc());
                targetClass = ContactServiceQrCodeFragment.class;
                createFragment(targetClass, bundle);

                break;
            case "0"://问答类型
                try {
                    String[] split = GlobalPrefs.getInstance().getString("CUSTOMER_SERVICE_INFO").split("/api/v1/customerServiceInfo");
                    String url = split[0].split("//")[1];
                    String unsignStr = "pfmPlatId=" + GlobalConfig.platId +
                            "&pfmGameId=" + GlobalConfig.gameId +
                            "&gameName=" + UserManager.getUserInfo().getGameName() +
                            "&playerAccount=" + UserManager.getUserInfo().getUserName() +
                            "&user_lang=zh" +
                            "&pfmUrl=" + url +
                            "&dotTag=" + dotTag;
                    String signStr = SignUtils.sign(unsignStr);

                    bundle.putString("title", "客服中心");
                    bundle.putString("url", "https://cs.service.example/sdkWorkOrder.html/customers?sign=" + signStr);
                    bundle.putInt("from_where", 6);
                    bundle.putBoolean("is_show_close_btn", true);
                    fragment = createRootFragment(FaqServiceWebFragment.class, bundle);
                } catch (Exception e) {
                    // A missing or malformed stored address (or a failed signature) is reported,
                    // and the tab gets no page.
                    ToastUtils.show("(MixSDK)没有客服数据");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only a ServiceWebFragment is reloaded, and any exception from the reload is
            // swallowed.
            try {
                if (serviceBean != null && fragment != null && fragment instanceof ServiceWebFragment) {
                    ((ServiceWebFragment) fragment).loadUrl(true, serviceBean.getServiceTypeDesc());
                }
            } catch (Exception e) {
            }
        }
    }
}
