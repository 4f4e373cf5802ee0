package com.dranolix.gamesdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dranolix.gamesdk.callback.OUniActionCallBack;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.callback.PayCallBack;
import com.norlatro.layout.main.MixSDK;
import com.pudding.toast.ToastUtils;

/**
 * Pays a game order through MixSDK.pay, which opens the pay center. The outcome comes back as
 * 1 paid, 2 failed, 3 cancelled, 4 still being checked. Without a logged-in player the tip (or a
 * default text) is shown and the answer is (2, that text).
 */
public class PayTask extends ActionTask {

    public PayTask(Context context) {
        super(context);
    }

    /**
     * @param tip     text shown when the pay cannot start
     * @param type    the game's own order type, sent as the order's extra
     * @param orderNo the game's order number
     * @param coin    what is bought (e.g. "60钻石"), shown as the product name
     * @param money   the amount in yuan
     */
    public void start(OUniActionCallBack callBack, String tip, String type, String orderNo, String coin,
                      String money) {
        setCallBack(callBack);
        Activity activity = getActivity();
        if (activity == null || !MixSDK.isLogin()) {
            String message = TextUtils.isEmpty(tip) ? "(MixSDK)请先登录，取消支付操作！" : tip;
            ToastUtils.show(message);
            report(2, message);
            return;
        }
        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.setOrderNo(orderNo);
        orderInfo.setProductName(coin);
        orderInfo.setAmount(money);
        orderInfo.setExtra(type);
        MixSDK.pay(activity, orderInfo, new PayCallBack() {
            @Override
            public void onPaySuccess() {
                report(1, orderNo);
            }

            @Override
            public void onPayFailed() {
                report(2, orderNo);
            }

            @Override
            public void onPayCancel() {
                report(3, orderNo);
            }

            @Override
            public void onPayChecking() {
                report(4, orderNo);
            }
        });
    }
}
