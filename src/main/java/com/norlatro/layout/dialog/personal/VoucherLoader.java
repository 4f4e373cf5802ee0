/*
 * Offers two separate fetches, unused vouchers and voucher records. Each method builds its own
 * ServerCall and hands it, with the caller's callback, to the inherited request(). Both methods go
 * through one presenter, so the class comment's rule that a new load cancels a running one applies
 * across the two methods, not just within each.
 */
package com.norlatro.layout.dialog.personal;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.VoucherInfo;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * Loads the logged-in user's vouchers: the usable ones or the used and expired ones. A new load
 * cancels the one still running.
 */
public class VoucherLoader extends BasePresenter {

    public VoucherLoader(Context context) {
        super(context);
    }

    /**
     * Reports (1, ArrayList&lt;PayVoucher&gt;) or (2, message).
     */
    public void loadUnused(ActionCallBack callBack) {
        // Unused vouchers parse as PayVoucher, the same type that SelectVoucherDialog lists, while
        // records parse as a different type, VoucherInfo.
        request(new ServerCall<ArrayList<PayVoucher>>() {
            @Override
            public ResultWrapper<ArrayList<PayVoucher>> call() throws Exception {
                return ApiClient.getUnusedVouchers(new TypeToken<ResultWrapper<ArrayList<PayVoucher>>>() {
                }.getType());
            }
        }, callBack);
    }

    /**
     * Reports (1, ArrayList&lt;VoucherInfo&gt;) or (2, message).
     */
    public void loadRecords(ActionCallBack callBack) {
        // The TypeToken fixes VoucherInfo as the list element type, so Gson builds VoucherInfo
        // objects rather than maps.
        request(new ServerCall<ArrayList<VoucherInfo>>() {
            @Override
            public ResultWrapper<ArrayList<VoucherInfo>> call() throws Exception {
                return ApiClient.getVoucherRecords(new TypeToken<ResultWrapper<ArrayList<VoucherInfo>>>() {
                }.getType());
            }
        }, callBack);
    }
}
