package com.norlatro.messagecollect;

import android.app.Activity;
import android.app.Application;

/**
 * Hub of the ad/analytics collectors. The SDK hands it one collector (an attribution SDK bridge)
 * and reports app and user events here; each event is forwarded to that collector when one is set.
 */
public class CollectManager {

    /**
     * What an attribution collector receives from the SDK.
     */
    public interface KsApiCollectInterface {

        /** True when the attribution SDK behind this collector is present and running. */
        boolean isActive();

        void init(Application application);

        void initCollector(Activity activity, String introduction);

        void onAppActive(Activity activity);

        void onTimeCollectStart(Activity activity);

        void onPause(Activity activity);

        void onResume(Activity activity);

        void setUserUniqueID(String userId);

        void onEventLogin(String loginType, boolean success);

        void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                             String paymentChannel, boolean success, int amount);
    }

    private static volatile CollectManager instance;

    private KsApiCollectInterface ksCollector;
    private Application application;

    private CollectManager() {
    }

    public static CollectManager getInstance() {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager();
                }
            }
        }
        return instance;
    }

    public void setKsApiCollectInterface(KsApiCollectInterface collector) {
        this.ksCollector = collector;
    }

    public void init(Application application) {
        this.application = application;
        if (ksCollector != null) {
            ksCollector.init(application);
        }
    }

    /**
     * True when the set collector reports its attribution SDK as active.
     */
    public boolean isKWaiCollect() {
        return ksCollector != null && ksCollector.isActive();
    }

    /**
     * No second (JuLiang) collector can be set in this build, so it is never active.
     */
    public boolean isJuLiangCollect() {
        return false;
    }

    public void initColloctor(Activity activity, String introduction) {
        if (ksCollector != null) {
            ksCollector.initCollector(activity, introduction);
        }
    }

    public void onAppActive(Activity activity) {
        if (ksCollector != null) {
            ksCollector.onAppActive(activity);
        }
    }

    public void onTimeCollectStart(Activity activity) {
        if (ksCollector != null) {
            ksCollector.onTimeCollectStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (ksCollector != null) {
            ksCollector.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (ksCollector != null) {
            ksCollector.onResume(activity);
        }
    }

    /**
     * Sets the id of the logged-in user; null on logout.
     */
    public void setUserUniqueID(String userId) {
        if (ksCollector != null) {
            ksCollector.setUserUniqueID(userId);
        }
    }

    public void onEventLogin(String loginType, boolean success) {
        if (ksCollector != null) {
            ksCollector.onEventLogin(loginType, success);
        }
    }

    public void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                String paymentChannel, boolean success, int amount) {
        if (ksCollector != null) {
            ksCollector.onEventPurchase(contentType, contentName, contentId, contentNumber, paymentChannel,
                    success, amount);
        }
    }
}
