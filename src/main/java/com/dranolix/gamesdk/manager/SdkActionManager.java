/*
 * Starts the login, account, pay and real-name tasks, keeping the latest task of each kind in its
 * own field. Each start method cancels the task held for its kind, then builds and starts a new
 * one, so a new request replaces the previous one of the same kind. Tasks of different kinds do
 * not touch each other.
 */
package com.dranolix.gamesdk.manager;

import android.content.Context;

import com.dranolix.gamesdk.core.AccountTask;
import com.dranolix.gamesdk.core.LoginTask;
import com.dranolix.gamesdk.core.PayTask;
import com.dranolix.gamesdk.core.RealNameTask;
import com.dranolix.gamesdk.callback.OUniActionCallBack;

/**
 * 功能说明 ：动作管理器，启动登录、帐号、支付、实名认证等任务
 */
public class SdkActionManager {

    /**
     * Created on the first getInstance call; the task fields live on it, so a start from any
     * caller can cancel the task another caller started.
     */
    private static SdkActionManager instance;
    private LoginTask loginTask;
    private AccountTask accountTask;
    private PayTask payTask;
    private RealNameTask realNameTask;

    private SdkActionManager() {
    }

    public static SdkActionManager getInstance() {
        if (instance == null) {
            instance = new SdkActionManager();
        }
        return instance;
    }

    /**
     * 方法说明 : 取消上一个帐号任务并启动新的帐号任务
     * 
     * @param context
     * @param callBack
     * @param mTip
     * @param mType
     */
    public void startAccountTask(Context context, OUniActionCallBack callBack,
            String mTip, String mType) {
        if (this.accountTask != null) {
            this.accountTask.cancel();
        }
        // A fresh AccountTask is built on every call instead of restarting the old one; the
        // cancelled task is no longer referenced here.
        this.accountTask = new AccountTask(context);
        this.accountTask.start(callBack,mTip,mType);
    }

    /**
     * 方法说明 : 取消上一个支付任务并启动新的支付任务
     * 
     * @param context
     * @param callBack
     * @param mTip
     * @param mType
     * @param mOrderNo
     * @param mCoin
     * @param mMoney
     */
    public void startPayTask(Context context, OUniActionCallBack callBack, String mTip, String mType, String mOrderNo, String mCoin, String mMoney) {
        if (this.payTask != null) {
            this.payTask.cancel();
        }
        // The order number, coin and money strings go unchanged to PayTask.start.
        this.payTask = new PayTask(context);
        this.payTask.start(callBack, mTip, mType, mOrderNo, mCoin, mMoney);
    }

    /**
     * 方法说明 : startRealName(实名认证)
     * 
     * @param context
     */
    public void startRealName(Context context) {
        if (this.realNameTask != null) {
            this.realNameTask.cancel();
        }
        // RealNameTask is started without a callback or any parameters, so this manager passes it
        // nothing beyond the context.
        this.realNameTask = new RealNameTask(context);
        this.realNameTask.start();
    }

    /**
     * 方法说明 : 取消上一个登录任务并启动新的登录任务
     * 
     * @param context
     * @param callBack
     */
    public void startLogin(Context context, OUniActionCallBack callBack) {
        if (this.loginTask != null) {
            this.loginTask.cancel();
        }
        this.loginTask = new LoginTask(context);
        this.loginTask.start(callBack);
    }

}
