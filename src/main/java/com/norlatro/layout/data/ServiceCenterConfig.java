/*
 * Keeps the logged-in user's service center data in one process-wide instance and opens the
 * matching page inside the float menu activity. setServiceCenterBean has to run before open;
 * otherwise open only shows a toast. The ready flag is stored by setReady but is not read anywhere
 * in this class.
 */
package com.norlatro.layout.data;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.fragment.servicecenter.FeedbackFragment;
import com.norlatro.layout.fragment.servicecenter.ServiceCenterFragment;
import com.pudding.toast.ToastUtils;

/**
 * 当前登录用户的客服中心配置。
 */
public class ServiceCenterConfig {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ServiceCenterConfig instance = new ServiceCenterConfig();
    private ServiceCenterBean serviceCenterBean;
    private boolean ready;

    public static ServiceCenterConfig getInstance() {
        return instance;
    }

    public ServiceCenterBean getServiceCenterBean() {
        return serviceCenterBean;
    }

    public void setServiceCenterBean(ServiceCenterBean serviceCenterBean) {
        this.serviceCenterBean = serviceCenterBean;
    }

    /**
     * Opens the service center as a page of the float menu: its questions and work orders, or
     * the feedback form when the server lists no questions.
     */
    public void open(Activity activity) {
        if (serviceCenterBean == null) {
            ToastUtils.show("(MixSDK)没有客服数据");
            return;
        }
        Fragment page;
        // A null or empty FAQ list selects the feedback form. For example, a bean with three FAQ
        // entries gets the service center page, and a bean with none gets FeedbackFragment.
        if (serviceCenterBean.getFaqInfoList() != null && !serviceCenterBean.getFaqInfoList().isEmpty()) {
            Bundle args = new Bundle();
            // The whole bean goes in as a Serializable argument, so the fragment can read it back
            // from its arguments if it is recreated.
            args.putSerializable(ServiceCenterFragment.KEY_DATA, serviceCenterBean);
            // The page is told to show its close button and is given "0" as its dot tag.
            args.putBoolean(ServiceCenterFragment.KEY_SHOW_CLOSE_BTN, true);
            args.putString(ServiceCenterFragment.KEY_DOT_TAG, "0");
            page = new ServiceCenterFragment();
            page.setArguments(args);
        } else {
            page = new FeedbackFragment();
        }
        ((Float$TransPluginActivity) activity).goChildFragmentForword(page);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
