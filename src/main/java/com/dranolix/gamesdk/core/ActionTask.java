package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.content.Context;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.norlatro.layout.main.MixSDK;

/**
 * Common part of the action tasks SdkActionManager starts: the context, the caller's callback
 * and the cancel state. A task answers its callback at most once, and not at all once cancelled.
 */
public abstract class ActionTask {
    protected final Context mContext;
    private OUniActionCallBack callBack;
    private boolean cancelled;
    private boolean reported;

    protected ActionTask(Context context) {
        this.mContext = context;
    }

    /**
     * Drops the task's result; whatever the SDK has on screen stays.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void setCallBack(OUniActionCallBack callBack) {
        this.callBack = callBack;
    }

    protected void report(int resultCode, Object data) {
        if (cancelled || reported) {
            return;
        }
        reported = true;
        if (callBack != null) {
            callBack.onActionResult(resultCode, data);
        }
    }

    /**
     * The activity the SDK screens open over: the given context when it is one, else the
     * aggregation layer's main activity, else the activity MixSDK.auth was given; null if none.
     */
    protected Activity getActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        Activity main = OUniSDKManager.getInstance().getMalinActivity();
        return main != null ? main : MixSDK.getAuthActivity();
    }
}
