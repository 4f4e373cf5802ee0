package com.norlatro.layout.data;

import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;

/**
 * 当前登录用户的客服中心配置。
 */
public class ServiceCenterConfig {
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

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
