/*
 * A one-method callback; implementers must accept a null voucher argument.
 */
package com.norlatro.layout.callback.function;

import com.norlatro.layout.bean.PayVoucher;

/**
 * 选择代金券的结果：选中的券，或 null 表示不使用代金券。
 */
public interface SelectVoucherCallBack {
    void onSelectDataResult(PayVoucher voucher);
}
