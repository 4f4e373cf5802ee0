/*
 * Holds one pay order's PreOrderInfo and the chosen voucher, loads the pay page's advert and
 * submits the payment. requestPreOrder is static and runs before a presenter exists; the
 * PreOrderInfo it returns is what the pay center passes to the constructor. commitPay takes the
 * pay type marked selected in the order's pay list, cancels earlier requests through release, and
 * sends the order number, pay type, coin bank and voucher on a RequestTask. The answer goes to the
 * activity, which setActivity can replace or clear; callbacks check for null before using it.
 */
package com.norlatro.layout.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.activity.PayCenter$TransPluginActivity;
import com.norlatro.layout.base.ApiException;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayOrderInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.RequestCallBack;
import com.norlatro.layout.dialog.AdvertLoader;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.net.ApiClient;
import com.norlatro.layout.task.RequestTask;
import com.norlatro.layout.util.KeyboardUtils;
import com.pudding.toast.ToastUtils;

import java.util.Map;

/**
 * 支付中心的数据与提交：加载支付页广告，按所选支付方式提交支付，并把结果交给支付页。
 */
public class PayPresenter {
    /**
     * May be null after setActivity(null); the advert and pay callbacks then drop their answers.
     */
    private PayCenter$TransPluginActivity mActivity;
    private final PreOrderInfo preOrderInfo;
    private PayVoucher selectedVoucher;
    private AdvertLoader advertLoader;
    /**
     * The running pay request; release cancels it unless it has finished.
     */
    private RequestTask payTask;

    public PayPresenter(PayCenter$TransPluginActivity activity, PreOrderInfo preOrderInfo) {
        this.mActivity = activity;
        this.preOrderInfo = preOrderInfo;
    }

    /**
     * Asks the server for the pay center's data of the game's order: (1, PreOrderInfo) or
     * (2, message).
     */
    public static void requestPreOrder(Context context, final PayOrderInfo orderInfo, ActionCallBack callBack) {
        // An anonymous BasePresenter subclass lets the static method use request, which runs the
        // ServerCall and reports to callBack.
        new BasePresenter(context) {
            void load(ActionCallBack callBack) {
                request(new ServerCall<PreOrderInfo>() {
                    @Override
                    public ResultWrapper<PreOrderInfo> call() throws Exception {
                        // The TypeToken keeps the generic type ResultWrapper<PreOrderInfo> at
                        // runtime so Gson parses the data into PreOrderInfo.
                        return ApiClient.getPreOrder(new TypeToken<ResultWrapper<PreOrderInfo>>() {
                        }.getType(), orderInfo);
                    }
                }, callBack);
            }
        }.load(callBack);
    }

    public PreOrderInfo getPreOrderInfo() {
        return preOrderInfo;
    }

    public PayVoucher getSelectedVoucher() {
        return selectedVoucher;
    }

    public void setSelectedVoucher(PayVoucher selectedVoucher) {
        this.selectedVoucher = selectedVoucher;
    }

    public void setActivity(PayCenter$TransPluginActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Loads the pay page's advert banner.
     */
    public void loadData() {
        // Uses the current mActivity as its context, so an activity must be set before loadData.
        advertLoader = new AdvertLoader(mActivity);
        advertLoader.loadAdvert(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Only result code 1 shows the banner.
                if (resultCode == 1 && mActivity != null) {
                    mActivity.showAdvert((AdvertInfo) data);
                }
            }
        }, 7);
    }

    /**
     * Pays with the selected pay type. A coin payment answers with its result code at once; any
     * other pay type opens its pay page and answers with the order's pay state.
     */
    public void commitPay() {
        // With no pay type marked "1" or no activity, nothing is sent and no loading dialog shows.
        final PayInfo payInfo = selectedPayInfo();
        if (payInfo == null || mActivity == null) {
            return;
        }
        // Read on the calling thread before the task starts, so the background call uses the coin
        // bank and voucher as they were when commitPay was called.
        final String coinBank = mActivity.getCoinBank();
        final String voucherId = selectedVoucher == null ? null : selectedVoucher.getId();
        DetailNavigator.getInstance().showLoadingDialog(mActivity, "正在支付...");
        // An earlier pay request and the advert load are cancelled before the new task is made, so
        // the earlier pay answer is dropped.
        release();
        payTask = new RequestTask(mActivity, new RequestCallBack<Object>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public ResultWrapper<Object> doInBackground() throws ApiException {
                try {
                    // Any failure in the call, including parsing, becomes an ApiException carrying
                    // the original message.
                    return ApiClient.commitPay(new TypeToken<ResultWrapper<Map<String, String>>>() {
                    }.getType(), preOrderInfo.getOrderNo(), payInfo.getId(), coinBank, voucherId);
                } catch (Exception e) {
                    throw new ApiException(e.getMessage());
                }
            }

            @Override
            public void onSuccess(String msg, Object result) {
                if (mActivity == null) {
                    return;
                }
                ResultWrapper<Map<String, String>> wrapper = (ResultWrapper<Map<String, String>>) result;
                // A state other than "OK", or empty data, goes through onError with the server's
                // message, which closes the loading dialog and shows a toast.
                if (!"OK".equals(wrapper.getState()) || wrapper.getData() == null) {
                    onError(wrapper.getErrcMsg(), wrapper);
                    return;
                }
                Map<String, String> pay = wrapper.getData();
                // Coin payments pass resultStatus to alipayOver; other pay ways open payUrl in the
                // browser when one is given and then report h5Result.
                if ("coin".equals(pay.get("payWay"))) {
                    mActivity.alipayOver(pay.get("resultStatus"));
                } else {
                    if (!TextUtils.isEmpty(pay.get("payUrl"))) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pay.get("payUrl"))));
                    }
                    mActivity.h5PayOver(pay.get("h5Result"));
                }
            }

            @Override
            public void onError(String msg, ResultWrapper data) {
                // An empty message falls back to a general failure toast.
                DetailNavigator.getInstance().dismissLoadingDialog();
                ToastUtils.show(TextUtils.isEmpty(msg) ? "(MixSDK)支付失败，请稍后重试" : msg);
            }
        });
        // Runs on the thread-pool executor when KeyboardUtils reports support for it, otherwise
        // with plain execute.
        if (KeyboardUtils.supportsExecutor()) {
            payTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            payTask.execute();
        }
    }

    private PayInfo selectedPayInfo() {
        // Returns the first item whose isSelect is "1"; later marked items are ignored.
        for (PayInfo item : preOrderInfo.getPayList()) {
            if ("1".equals(item.getIsSelect())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Cancels the running requests; their answers are dropped.
     */
    public void release() {
        // Only a task that has not finished is cancelled.
        if (payTask != null && payTask.getStatus() != AsyncTask.Status.FINISHED) {
            payTask.onCancel();
        }
        if (advertLoader != null) {
            advertLoader.cancelRequest();
        }
    }
}
