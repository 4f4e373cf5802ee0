/*
 * Runs the login-time server requests, each in its own BasePresenter subclass. Every request stays
 * in a shared running list until it answers, so cancelAll can stop all of them at once. The
 * login-settings request and the service-status check also each have their own slot, and starting
 * either again cancels the previous one first. Answers pass through ModuleRequest.run, which drops
 * the request from the list before handing the result on; a resultCode of 1 means success
 * throughout.
 */
package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.LoginModuleInfo;
import com.norlatro.layout.bean.NoticeInfo;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.response.FloatInfoResponse;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.data.ServiceCenterConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.net.ApiClient;
import com.pudding.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 登录期间的服务端模块请求（实名查询与在线上报等），登出时一并取消。
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    /**
     * All access synchronizes on the list itself, because track, each answer and cancelAll all
     * change it.
     */
    private final List<BasePresenter> running = new ArrayList<>();
    /**
     * Holds the latest login-settings request, so a new login or cancelLoginRequest can cancel it.
     */
    private ModuleRequest loginRequest;
    private ModuleRequest serviceCheck;

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * Nothing to set up: every module request takes the context it runs in.
     */
    public void init(Context context) {
    }

    /**
     * Loads the login-time settings of the user logging in (real-name rules, notices, the
     * customer-service config); the login goes on whatever the answer.
     */
    public void onUserLogin(Context context, final String userName, final String accessToken, final ActionCallBack callBack) {
        // Cancels an earlier login's request first, so only the newest login writes the settings.
        cancelLoginRequest();
        loginRequest = track(new ModuleRequest(context));
        loginRequest.run(new BasePresenter.ServerCall<LoginModuleInfo>() {
            @Override
            public ResultWrapper<LoginModuleInfo> call() throws Exception {
                return ApiClient.getLoginModules(new TypeToken<ResultWrapper<LoginModuleInfo>>() {
                }.getType(), userName, accessToken);
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Any failure counts as no settings: info is null, so the stored settings and the
                // service-center bean are cleared and the center is marked not ready, rather than
                // left over from an earlier user.
                LoginModuleInfo info = resultCode == 1 ? (LoginModuleInfo) data : null;
                UserManager.setLoginModuleInfo(info);
                ServiceCenterConfig.getInstance().setServiceCenterBean(info == null ? null : info.getServiceCenter());
                ServiceCenterConfig.getInstance().setReady(info != null);
                // callBack is called without a null check, so callers must pass one; it receives
                // the raw code and data.
                callBack.onActionResult(resultCode, data);
            }
        });
    }

    public void cancelLoginRequest() {
        // Setting the slot to null makes a second cancel do nothing.
        if (loginRequest != null) {
            loginRequest.cancelAll();
            loginRequest = null;
        }
    }

    /**
     * Asks whether the game service is stopped (maintenance): 1 = stopped, with the server's
     * notice shown; anything else lets the login go on.
     */
    public void checkServiceStatus(Context context, final ActionCallBack callBack) {
        cancelServiceCheck();
        serviceCheck = track(new ModuleRequest(context));
        serviceCheck.run(new BasePresenter.ServerCall<Map<String, String>>() {
            @Override
            public ResultWrapper<Map<String, String>> call() throws Exception {
                return ApiClient.checkServiceStatus(new TypeToken<ResultWrapper<Map<String, String>>>() {
                }.getType());
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The status is compared as a string: a reply with status "1" and message m shows
                // m as a toast and answers 1 with m; a failed request or any other status answers
                // 2 with null.
                Map<String, String> status = resultCode == 1 ? (Map<String, String>) data : null;
                if (status != null && "1".equals(status.get("status"))) {
                    ToastUtils.show(status.get("message"));
                    callBack.onActionResult(1, status.get("message"));
                } else {
                    callBack.onActionResult(2, null);
                }
            }
        });
    }

    public void cancelServiceCheck() {
        if (serviceCheck != null) {
            serviceCheck.cancelAll();
            serviceCheck = null;
        }
    }

    /**
     * Shows the popups the server holds for the logged-in user, as notices.
     */
    public void checkLoginPopups(final Context context, final ActionCallBack callBack) {
        track(new ModuleRequest(context)).run(new BasePresenter.ServerCall<ArrayList<NoticeInfo>>() {
            @Override
            public ResultWrapper<ArrayList<NoticeInfo>> call() throws Exception {
                return ApiClient.getLoginPopups(new TypeToken<ResultWrapper<ArrayList<NoticeInfo>>>() {
                }.getType());
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // The dialog opens only for a successful, non-empty list; the caller's callback,
                // if one was given, still receives every result.
                if (resultCode == 1 && data != null && !((ArrayList<NoticeInfo>) data).isEmpty()) {
                    DetailNavigator.getInstance().showNoticeDialog(context, (ArrayList<NoticeInfo>) data);
                }
                if (callBack != null) {
                    callBack.onActionResult(resultCode, data);
                }
            }
        });
    }

    /**
     * Loads what the logged-in session needs: the floating menu's items.
     */
    public void startLoginTasks(Context context) {
        track(new ModuleRequest(context)).run(new BasePresenter.ServerCall<FloatInfoResponse>() {
            @Override
            public ResultWrapper<FloatInfoResponse> call() throws Exception {
                return ApiClient.getFloatInfo(new TypeToken<ResultWrapper<FloatInfoResponse>>() {
                }.getType());
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Saved only on success; after a failed load, the float info saved earlier stays,
                // and FloatManager.menuIntent reads that.
                if (resultCode == 1) {
                    UserManager.saveFloatInfo((FloatInfoResponse) data);
                }
            }
        });
    }

    /**
     * Queries the real-name state; 1 with the server's OnlineRateInfo (report interval).
     */
    public void queryRealName(Context context, ActionCallBack callBack, final String realName, final String idCard) {
        // callBack is handed straight through, and ModuleRequest skips it when it is null.
        track(new ModuleRequest(context)).run(new BasePresenter.ServerCall<OnlineRateInfo>() {
            @Override
            public ResultWrapper<OnlineRateInfo> call() throws Exception {
                return ApiClient.queryRealName(new TypeToken<ResultWrapper<OnlineRateInfo>>() {
                }.getType(), realName, idCard);
            }
        }, callBack);
    }

    /**
     * Reports the verified player's online time.
     */
    public void reportOnlineTime(Context context, ActionCallBack callBack, final String realName, final String idCard) {
        track(new ModuleRequest(context)).run(new BasePresenter.ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.reportOnlineTime(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), realName, idCard);
            }
        }, callBack);
    }

    /**
     * Cancels every tracked request and empties the list; loginRequest and serviceCheck keep their
     * references, so their own cancel methods can still call cancelAll on them later.
     */
    public void cancelAll() {
        synchronized (running) {
            for (BasePresenter presenter : running) {
                presenter.cancelAll();
            }
            running.clear();
        }
    }

    private ModuleRequest track(ModuleRequest request) {
        // The request is added before run starts it, so its answer finds it in the list to remove.
        synchronized (running) {
            running.add(request);
        }
        return request;
    }

    /**
     * One module request; it leaves the running list when it answers.
     */
    private class ModuleRequest extends BasePresenter {
        /**
         * A non-static inner class, so the answer handler in run can reach the enclosing manager's
         * running list.
         */
        ModuleRequest(Context context) {
            super(context);
        }

        <T> void run(ServerCall<T> call, final ActionCallBack callBack) {
            request(call, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    // The request is removed before the caller's callback runs, so a callback that
                    // starts a new request or calls cancelAll sees an up-to-date list.
                    synchronized (running) {
                        running.remove(ModuleRequest.this);
                    }
                    if (callBack != null) {
                        callBack.onActionResult(resultCode, data);
                    }
                }
            });
        }
    }
}
