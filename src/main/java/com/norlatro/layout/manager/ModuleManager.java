package com.norlatro.layout.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.OnlineRateInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录期间的服务端模块请求（实名查询与在线上报等），登出时一并取消。
 */
public class ModuleManager {
    private static final ModuleManager instance = new ModuleManager();
    private final List<BasePresenter> running = new ArrayList<>();

    public static ModuleManager getInstance() {
        return instance;
    }

    /**
     * Queries the real-name state; 1 with the server's OnlineRateInfo (report interval).
     */
    public void queryRealName(Context context, ActionCallBack callBack, final String realName, final String idCard) {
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
    public void checkRealName(Context context, ActionCallBack callBack, final String realName, final String idCard) {
        track(new ModuleRequest(context)).run(new BasePresenter.ServerCall<Object>() {
            @Override
            public ResultWrapper<Object> call() throws Exception {
                return ApiClient.checkRealName(new TypeToken<ResultWrapper<Object>>() {
                }.getType(), realName, idCard);
            }
        }, callBack);
    }

    public void cancelAll() {
        synchronized (running) {
            for (BasePresenter presenter : running) {
                presenter.cancelAll();
            }
            running.clear();
        }
    }

    private ModuleRequest track(ModuleRequest request) {
        synchronized (running) {
            running.add(request);
        }
        return request;
    }

    /**
     * One module request; it leaves the running list when it answers.
     */
    private class ModuleRequest extends BasePresenter {
        ModuleRequest(Context context) {
            super(context);
        }

        <T> void run(ServerCall<T> call, final ActionCallBack callBack) {
            request(call, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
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
