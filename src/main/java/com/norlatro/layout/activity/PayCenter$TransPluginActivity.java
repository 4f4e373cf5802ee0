/*
 * Runs the payment screen for one pre-order passed in the launching intent. It shows the order
 * amount, discounts, an optional voucher and a grid of pay types, computes the amount still due
 * and lets the user commit. A PayPresenter holds the PreOrderInfo and the selected voucher; every
 * recalculation reads both, and PayInfo and PayVoucher objects are marked in place through
 * setIsSelect. Totals are recomputed by the coin checkbox listener when the pay type with id 3 is
 * active, or directly in selectPayType for other types. Payment results arrive through alipayOver,
 * h5PayOver and JumpToWXMiniProgramOverOrPayCallback and end in one of four callBack methods that
 * report, release, finish and notify PayCallbackHolder.
 */
package com.norlatro.layout.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.imageloader.ImageRequestListener;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.adapter.PayTypeAdapter;
import com.norlatro.layout.base.BaseActivity;
import com.norlatro.layout.bean.AdvertInfo;
import com.norlatro.layout.bean.PayInfo;
import com.norlatro.layout.bean.PayVoucher;
import com.norlatro.layout.bean.PreOrderInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.callback.function.SelectVoucherCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.dialog.track.AdClickTracker;
import com.norlatro.layout.helper.ActivityJumper;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.PayCallbackHolder;
import com.norlatro.layout.login.PayPresenter;
import com.norlatro.layout.util.AmountCalculator;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.widget.gif.GifView;
import com.norlatro.messagecollect.CollectManager;

import java.text.DecimalFormat;

public class PayCenter$TransPluginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set to true by JumpToWXMiniProgramOverOrPayCallback for any result string it does not
     * recognise, and cleared when the pay-checking dialog reports an action. While true, onStop
     * shows a loading dialog and onRestart shows the pay-checking dialog. The success and failure
     * results from that callback are only acted on while it is true.
     */
    private boolean isJumpToWXMiniProgram;


    /**
     * Created in initData from the intent extra and read by almost every method. cancelPresenter
     * releases it and detaches this activity, but the field itself is never reset to null.
     */
    public PayPresenter mPresenter;

    public ScrollView mSvContent;
    public TextView mTvOrderAmount;
    public LinearLayout mViewOriAmountLayout;
    public TextView mTvPayAmountOri;
    public LinearLayout mViewPayDiscountLayout;
    public LinearLayout mViewPayGoodNameLayout;
    public TextView mTvPayDiscount;
    public TextView mTvPayAmountDiscount;
    public TextView mTvGoodName;
    public TextView mTvGameName;
    public TextView mTvUserName;
    public View mViewVoucher;
    public View mViewVoucherHasData;
    public View mViewVoucherNoData;
    public View mViewVoucherNoSelect;
    public TextView mTvVoucherName;
    public TextView mTvVoucherAmount;
    public View mViewCoinAll;
    public View mViewCoinAllShadow;
    public View mViewCoin;
    public View mViewCoinZs;
    public View mViewCoinMix;
    public TextView mTvCoinLable;
    public TextView mTvCoinAmount;
    public TextView mTvCoinAmountZs;
    public View mViewCoinFrozen;
    public View mViewCoinFrozenZs;
    public CheckBox mCbCoinSelect;
    public CheckBox mCbCoinSelectZs;
    public CheckBox mCbCoinSelectMix;
    public ImageView mIvMixCoinDes;
    public LinearLayout mLayoutSelect;
    public TextView mTvFinalDetail;
    public TextView mTvFinalAmount;
    public TextView mTvCommit;
    public ImageView mIvCommitShadow;
    public GridView mGvPay;
    public GifView mIvAdvert;
    private LinearLayout mIntroductionDiscountLayout;
    private TextView mIntroductionDiscountTv;

    /**
     * Gives the window a transparent background and keeps outside touches from finishing it. The
     * layout follows GlobalConfig.screenType.
     */
    @Override
    public View getContentView() {
        this.getWindow().setBackgroundDrawable(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_background_transparent"));
        setFinishOnTouchOutside(false);
        // Landscape uses the land layout; every other screen type falls through to the portrait
        // layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getLayoutView("mixsdk_activity_pay_land");
        } else {
            return ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getLayoutView("mixsdk_activity_pay");
        }
    }

    /**
     * Order matters here. initData must run first because initView reads the presenter's pre-order
     * info. initView installs the grid adapter that defaultSelectCoinType casts and refreshes.
     * initListener must come before defaultSelectCoinType: the setChecked(true) calls in
     * firstSelectCoin only recompute the totals through onCheckedChanged if the listener is
     * already registered.
     */
    @Override
    public void initActivity() {
        initData();
        initView();
        initListener();
        defaultSelectCoinType();
        mPresenter.loadData();
    }

    private void initData() {
        // The pre-order is read from the "pre_order_info" serializable extra. If the extra is
        // absent this yields null, and later calls on getPreOrderInfo() would fail with
        // NullPointerException.
        PreOrderInfo preOrderInfo = (PreOrderInfo) getIntent().getSerializableExtra("pre_order_info");
        mPresenter = new PayPresenter(PayCenter$TransPluginActivity.this, preOrderInfo);
    }

    private void initView() {
        mSvContent = (ScrollView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_scv_content");
        mTvOrderAmount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount");
        mViewOriAmountLayout = (LinearLayout) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_ori_amount_layout");

        mTvPayAmountOri = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount_ori");
        mViewPayDiscountLayout = (LinearLayout) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_discount_layout");
        mViewPayGoodNameLayout = (LinearLayout) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_good_name_layout");

        mTvPayDiscount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_discount");
        mTvPayAmountDiscount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_amount_discount");
        mTvGoodName = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_good_name");
        mTvGameName = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_gamename");
        mTvUserName = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_username");
        mViewVoucher = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_name");

        mViewVoucherHasData = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_voucher_has_data");
        mViewVoucherNoData = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_data");
        mViewVoucherNoSelect = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_no_select");
        mTvVoucherName = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_name");
        mTvVoucherAmount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_voucher_amount");

        mViewCoinAll = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_coin_all");
        mViewCoinAllShadow = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_coin_all_shadow");
        mViewCoin = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_coin");
        mViewCoinZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_zscoin");
        mViewCoinMix = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_mixcoin");
        mTvCoinLable = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_lable");
        mTvCoinAmount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount");
        mTvCoinAmountZs = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount");
        mViewCoinFrozen = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_coin_amount_frozen");
        mViewCoinFrozenZs = ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_zscoin_amount_frozen");
        mCbCoinSelect = (CheckBox) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_coin_select");
        mCbCoinSelectZs = (CheckBox) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_zscoin_select");
        mCbCoinSelectMix = (CheckBox) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_cb_mixcoin_select");
        mIvMixCoinDes = (ImageView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_mixcoin_des");
        mLayoutSelect = (LinearLayout) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_select");
        mTvFinalDetail = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_final_detail");
        mTvFinalAmount = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_final_amount");
        mTvCommit = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_commit");
        mIvCommitShadow = (ImageView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_commit_shadow");
        mGvPay = (GridView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_grid_type_lable");
        mIvAdvert = (GifView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_iv_advert");
        mIntroductionDiscountLayout = (LinearLayout) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_layout_introduction_discount");
        mIntroductionDiscountTv = (TextView) ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getWidgetView(mContentView, "mixsdk_pay_tv_introduction_discount");
        setTitleText("充值中心");
        // An introduction discount of 0 means none. Otherwise it is a multiplier that is shown
        // times ten with two decimals, so 0.85 displays as "8.50". onCheckedChanged and
        // selectPayType multiply the amount by the raw 0.85.
        double discount = mPresenter.getPreOrderInfo().getIntroductionDiscount();
        if (discount != 0) {
            mIntroductionDiscountLayout.setVisibility(View.VISIBLE);
            discount = mPresenter.getPreOrderInfo().getIntroductionDiscount() * 10;
            mIntroductionDiscountTv.setText(String.format("%.2f", discount));
        } else {
            mIntroductionDiscountLayout.setVisibility(View.GONE);
        }
        // When the platform coin name is empty, the generic platform-coin label is used. Otherwise
        // the label is the configured name followed by the balance suffix.
        mTvCoinLable.setText(TextUtils.isEmpty(UserManager.getPfmCoinName()) ? "平台币余额：" : (UserManager.getPfmCoinName() + "余额："));
        mTvOrderAmount.setText(String.format("%.2f", mPresenter.getPreOrderInfo().getAmount()));
        if (null != mPresenter) {
            if (!TextUtils.isEmpty(mPresenter.getPreOrderInfo().getProductName())) {
                mTvGoodName.setText(String.valueOf(mPresenter.getPreOrderInfo().getProductName()));
            }
        }
        PreOrderInfo.DisCountConfig disCountConfig = mPresenter.getPreOrderInfo().getDiscount_config();
        // The original-price and discount rows appear only when a discount config exists with a
        // discount above zero. The original price is struck through. The saving is original minus
        // order amount, so an original of 100 and an amount of 85 shows "-15.00 元".
        if (mPresenter.getPreOrderInfo().getDiscount_config() != null && mPresenter.getPreOrderInfo().getDiscount_config().getDiscount() > 0) {
            mViewOriAmountLayout.setVisibility(View.VISIBLE);
            mViewPayDiscountLayout.setVisibility(View.VISIBLE);
            mTvPayAmountOri.setText(String.format("%.2f", disCountConfig.getOriginal_price()) + " 元");
            mTvPayAmountOri.setPaintFlags(mTvPayAmountOri.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // This pattern drops trailing zeros in the discount. 8.5 prints as "8.5" and 8.0
            // prints as "8".
            DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
            mTvPayDiscount.setText(decimalFormat.format(disCountConfig.getDiscount()) + "折");
            DecimalFormat decimalFormat1 = new DecimalFormat("0.00");
            mTvPayAmountDiscount.setText("-" + decimalFormat1.format(disCountConfig.getOriginal_price() - mPresenter.getPreOrderInfo().getAmount()) + " 元");
        } else {
            mViewOriAmountLayout.setVisibility(View.GONE);
            mViewPayDiscountLayout.setVisibility(View.GONE);
        }
        // The grid gets one column per pay type only for two to four types; for example, three
        // types give three columns. With one type, or five or more, the layout's own column count
        // stays.
        if (mPresenter.getPreOrderInfo().getPayList().size() > 1 && mPresenter.getPreOrderInfo().getPayList().size() < 5) {
            mGvPay.setNumColumns(mPresenter.getPreOrderInfo().getPayList().size());
        }
        // The adapter gets the same PayInfo list the activity mutates. That is why setIsSelect
        // followed by notifyDataSetChanged is enough to redraw the selection.
        mGvPay.setAdapter(new PayTypeAdapter(PayCenter$TransPluginActivity.this, mPresenter.getPreOrderInfo().getPayList()));
        // The default voucher is chosen here, before defaultSelectCoinType triggers the first
        // total calculation, so that calculation already includes it.
        initSelectVoucher();
    }


    /**
     * The pay list is searched for the entry with id 3. The first match is marked selected and its
     * coin rows are set up through firstSelectCoin. The other entries keep whatever isSelect
     * values arrived with the pre-order.
     */
    private void defaultSelectCoinType() {
        int i = 0;
        for (; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
            PayInfo payInfo = mPresenter.getPreOrderInfo().getPayList().get(i);
            if (payInfo.getId() == 3) {
                payInfo.setIsSelect("1");
                ((PayTypeAdapter) mGvPay.getAdapter()).notifyDataSetChanged();
                firstSelectCoin();
                break;
            }
        }
        // No coin pay type found: fall back to the first pay type
        if (i == mPresenter.getPreOrderInfo().getPayList().size()) {
            // With an empty pay list, this index 0 reaches getPayList().get(0) in selectPayType
            // and throws IndexOutOfBoundsException.
            selectPayType(0, true);
        }
        scrollTop();
    }

    /**
     * This method prepares the coin rows and checks one checkbox. Because the listener is already
     * registered, that setChecked(true) call runs onCheckedChanged and fills in the final amount
     * and commit button. When there is no balance data, only the plain coin row is shown, with a
     * balance of "0".
     */
    private void firstSelectCoin() {
        if (mPresenter.getPreOrderInfo().getBiData() == null) {
            mViewCoin.setVisibility(View.VISIBLE);
            mViewCoinZs.setVisibility(View.GONE);
            mViewCoinMix.setVisibility(View.GONE);
            mCbCoinSelect.setChecked(true);
            mTvCoinAmount.setText("0");
        } else {
            // The second coin row is shown only with a positive balance. A state of "0" shows the
            // frozen label and removes the checkbox. onClick ignores taps on a row whose checkbox
            // is not visible, so a frozen row cannot be selected.
            if (mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0) {
                mViewCoinZs.setVisibility(View.GONE);
            } else {
                mViewCoinZs.setVisibility(View.VISIBLE);
                if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())) {
                    mViewCoinFrozenZs.setVisibility(View.VISIBLE);
                    mCbCoinSelectZs.setVisibility(View.GONE);
                } else {
                    // INVISIBLE, not GONE, so the frozen label keeps its space and the row does
                    // not change width between states.
                    mViewCoinFrozenZs.setVisibility(View.INVISIBLE);
                    mCbCoinSelectZs.setVisibility(View.VISIBLE);
                }
                mTvCoinAmountZs.setText(String.valueOf(mPresenter.getPreOrderInfo().getBiData().getZSBNum()));
            }
            mViewCoin.setVisibility(View.VISIBLE);
            if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())) {
                mViewCoinFrozen.setVisibility(View.VISIBLE);
                mCbCoinSelect.setVisibility(View.GONE);
            } else {
                mViewCoinFrozen.setVisibility(View.INVISIBLE);
                mCbCoinSelect.setVisibility(View.VISIBLE);
            }
            mTvCoinAmount.setText(String.format("%.2f", mPresenter.getPreOrderInfo().getBiData().getPTBNum()));

            // The mixed row is hidden if either coin is frozen or either balance is zero or below.
            // onCheckedChanged shows it again once both coins are usable.
            if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) || "0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                    || mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0 || mPresenter.getPreOrderInfo().getBiData().getPTBNum() <= 0) {
                mViewCoinMix.setVisibility(View.GONE);
            }

            // mViewCoin was just made visible, so the first clause depends only on the plain coin
            // being unfrozen with a positive balance. The plain box is checked if that coin is
            // usable or the second coin is not. Only a usable second coin with an unusable plain
            // coin checks the second box. Example: plain frozen, second coin 50 and unfrozen →
            // second box. If both are unusable, the plain box is still checked even when it is
            // hidden.
            if ((mViewCoin.getVisibility() == View.VISIBLE && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0)
                    || !(mViewCoinZs.getVisibility()==View.VISIBLE && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                    && mPresenter.getPreOrderInfo().getBiData().getZSBNum()>0)) {
                mCbCoinSelect.setChecked(true);
            } else {
                mCbCoinSelectZs.setChecked(true);
            }
        }
    }

    /**
     * The scroll is posted to the content view's queue and runs 500 ms later on the UI thread,
     * after the grid and coin rows set up just before it.
     */
    private void scrollTop() {
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSvContent.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * The activity itself handles every click. showAdvert later replaces the advert's listener
     * with its own, so onClick has no branch for the advert view.
     */
    private void initListener() {
        setBackOnClickListener(this);
        mViewVoucher.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mIvAdvert.setOnClickListener(this);
        mIvMixCoinDes.setOnClickListener(this);
        mViewCoin.setOnClickListener(this);
        mViewCoinZs.setOnClickListener(this);
        mViewCoinMix.setOnClickListener(this);
        mCbCoinSelect.setOnCheckedChangeListener(this);
        mCbCoinSelectZs.setOnCheckedChangeListener(this);
        mCbCoinSelectMix.setOnCheckedChangeListener(this);
        mGvPay.setOnItemClickListener(this);
    }

    /**
     * The voucher row is shown and a default is picked only when getPidVouBanned() equals "1".
     * Otherwise the row is hidden and the presenter's voucher is cleared, so no total subtracts a
     * voucher.
     */
    public void initSelectVoucher() {
        if ("1".equals(mPresenter.getPreOrderInfo().getPidVouBanned())) {
            mViewVoucher.setVisibility(View.VISIBLE);
            defaultSelectVoucher();
        } else {
            mViewVoucher.setVisibility(View.GONE);
            mPresenter.setSelectedVoucher(null);
        }
    }

    /**
     * The first voucher whose use status is "1" is auto-selected. If the list is null or empty,
     * the "no data" view is shown. If the list has vouchers but none has status "1", the "none
     * selected" view is shown. The selection is first reset to null so the final check can tell
     * the two cases apart.
     */
    public void defaultSelectVoucher() {
        if (null == mPresenter.getPreOrderInfo().getVoucherList() || mPresenter.getPreOrderInfo().getVoucherList().size() == 0) {
            mViewVoucherHasData.setVisibility(View.GONE);
            mViewVoucherNoSelect.setVisibility(View.GONE);
            mViewVoucherNoData.setVisibility(View.VISIBLE);
            return;
        }
        mPresenter.setSelectedVoucher(null);
        for (int i = 0; i < mPresenter.getPreOrderInfo().getVoucherList().size(); i++) {
            PayVoucher payVoucher = mPresenter.getPreOrderInfo().getVoucherList().get(i);
            if ("1".equals(payVoucher.getVoucher_use_status())) {
                payVoucher.setIsSelect("1");
                mPresenter.setSelectedVoucher(payVoucher);
                mViewVoucherHasData.setVisibility(View.VISIBLE);
                mViewVoucherNoSelect.setVisibility(View.GONE);
                mViewVoucherNoData.setVisibility(View.GONE);

                double orderAmount = mPresenter.getPreOrderInfo().getAmount();
                // The shown deduction is capped at the order amount. With an order of 100 and a
                // voucher of "20", it shows "-20". With an order of 30 and a voucher of "50", it
                // shows "-30.0", because the double is concatenated. A type_amount that is not
                // numeric makes parseDouble throw NumberFormatException.
                if (orderAmount > Double.parseDouble(payVoucher.getType_amount())) {
                    mTvVoucherAmount.setText("-" + mPresenter.getSelectedVoucher().getType_amount());
                } else {
                    mTvVoucherAmount.setText("-" + orderAmount);
                }
                break;
            }
        }
        if (null == mPresenter.getSelectedVoucher()) {
            mViewVoucherHasData.setVisibility(View.GONE);
            mViewVoucherNoSelect.setVisibility(View.VISIBLE);
            mViewVoucherNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The on-screen back button and the hardware back key both lead to the same exit dialog.
        // Confirming it ends in callBackCancel.
        if (id == mImgBack.getId()) {
            DetailNavigator.getInstance().showExitPayDialog(PayCenter$TransPluginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailNavigator.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
        } else if (id == mViewVoucher.getId()) {
            // The dialog receives the full voucher list and the order amount. Its callback
            // replaces the presenter's selection, or clears it for null, and then recomputes the
            // totals.
            DetailNavigator.getInstance().showSelectVoucherDialog(PayCenter$TransPluginActivity.this, mPresenter.getPreOrderInfo().getVoucherList(),
                    mPresenter.getPreOrderInfo().getAmount(), new SelectVoucherCallBack() {
                        @Override
                        public void onSelectDataResult(PayVoucher payVoucher) {
                            // Checks the plain box while it is shown; a frozen plain coin hides
                            // it and the checked box stays. If it was already checked no listener
                            // fires, so the totals come from the selectPayType loop below.
                            if (mCbCoinSelect.getVisibility() == View.VISIBLE) {
                                mCbCoinSelect.setChecked(true);
                            }
                            if (null == payVoucher) {
                                mPresenter.setSelectedVoucher(null);
                                mViewVoucherHasData.setVisibility(View.GONE);
                                mViewVoucherNoSelect.setVisibility(View.VISIBLE);
                                mViewVoucherNoData.setVisibility(View.GONE);
                            } else {
                                mPresenter.setSelectedVoucher(payVoucher);
                                mViewVoucherHasData.setVisibility(View.VISIBLE);
                                mViewVoucherNoSelect.setVisibility(View.GONE);
                                mViewVoucherNoData.setVisibility(View.GONE);

                                double orderAmount = mPresenter.getPreOrderInfo().getAmount();
                                // Same cap as in defaultSelectVoucher: the shown deduction never
                                // exceeds the order amount.
                                if (orderAmount > Double.parseDouble(payVoucher.getType_amount())) {
                                    mTvVoucherAmount.setText("-" + mPresenter.getSelectedVoucher().getType_amount());
                                } else {
                                    mTvVoucherAmount.setText("-" + orderAmount);
                                }
                            }
                            for (int i = 0; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
                                PayInfo payInfo = mPresenter.getPreOrderInfo().getPayList().get(i);
                                if ("1".equals(payInfo.getIsSelect())) {
                                    // false leaves the isSelect flags and the grid untouched and
                                    // only recomputes. For the coin pay type, that means rerunning
                                    // the checkbox calculation; for other types, it means the
                                    // voucher and discount total.
                                    selectPayType(i, false);
                                    break;
                                }
                            }
                        }
                    });
        } else if (id == mIvMixCoinDes.getId()) {
            DetailNavigator.getInstance().showMixCoinDescDialog(this);
        } else if (id == mViewCoin.getId()) {
            // A frozen coin row has its checkbox removed, so tapping the row does nothing.
            // Otherwise the tap checks the box, and the listener updates the totals.
            if (mCbCoinSelect.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelect.setChecked(true);
        } else if (id == mViewCoinZs.getId()) {
            if (mCbCoinSelectZs.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelectZs.setChecked(true);
        } else if (id == mViewCoinMix.getId()) {
            if (mCbCoinSelectMix.getVisibility() != View.VISIBLE) {
                return;
            }
            mCbCoinSelectMix.setChecked(true);
        } else if (id == mTvCommit.getId()) {
            // The button is disabled whenever the coin balance cannot cover the amount. A disabled
            // view does not deliver clicks, so this runs only when the commit button is enabled.
            mPresenter.commitPay();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only a box becoming checked triggers a recalculation. The setChecked(false) calls below,
        // which clear the other two boxes, come back through here and return at once, so the three
        // boxes act as a radio group.
        if (!b) {
            return;
        }
        // The amount due is built in stages: start from the order amount, subtract the voucher,
        // multiply by the introduction discount, then deduct coins. detail records the same steps
        // as a formula string. Example: amount 100, voucher "20", discount 0.8 → 64, with detail
        // "(100.00-20)*0.8".
        double calculateAmount = mPresenter.getPreOrderInfo().getAmount();
        String amountStr = String.format("%.2f", calculateAmount);
        double discount = mPresenter.getPreOrderInfo().getIntroductionDiscount();

        StringBuilder detail = new StringBuilder();
        if (null != mPresenter.getSelectedVoucher()) {
            calculateAmount = AmountCalculator.subtract(calculateAmount, Double.parseDouble(mPresenter.getSelectedVoucher().getType_amount()));
            if (discount != 0) {
                if (detail.length() == 0) {
                    detail.append("(");
                    detail.append(amountStr);
                }
                calculateAmount = AmountCalculator.multiply(calculateAmount, discount);
                detail.append("-");
                detail.append(mPresenter.getSelectedVoucher().getType_amount());
                detail.append(")");
                detail.append("*");
                detail.append(discount);
            } else {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                detail.append("-");
                detail.append(mPresenter.getSelectedVoucher().getType_amount());
            }
        } else {
            if (discount != 0) {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                calculateAmount = AmountCalculator.multiply(calculateAmount, discount);
                detail.append("*");
                detail.append(discount);
            }
            AmountCalculator.subtract(mPresenter.getPreOrderInfo().getAmount(), 0);
        }

        // The mixed option becomes visible again only when both coins are unfrozen with positive
        // balances. This undoes the hiding done in firstSelectCoin once that holds.
        if (!"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState()) &&
                mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0 && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
            mViewCoinMix.setVisibility(View.VISIBLE);
        }

        // Plain coin: deduct min(balance, remaining) when more than 0.01 is left and the coin is
        // not frozen. Continuing the example, 64 due with a balance of 30 → detail gets "-30.00",
        // and 34 remains. With a balance of 100, the 64 due is deducted and 0 remains.
        if (compoundButton.getId() == mCbCoinSelect.getId()) {
            mCbCoinSelectZs.setChecked(false);
            mCbCoinSelectMix.setChecked(false);
            if (calculateAmount > 0.01 && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                    && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                double pltBalance = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                if (pltBalance > calculateAmount) {
                    pltBalance = calculateAmount;
                } else {
                    pltBalance = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                }
                detail.append("-");
                detail.append(String.format("%.2f", pltBalance));
                calculateAmount = AmountCalculator.subtract(calculateAmount, pltBalance);
            }
        } else if (compoundButton.getId() == mCbCoinSelectZs.getId()) {
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectMix.setChecked(false);
            if (calculateAmount > 0.01 && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                    && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0) {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                double zsBalance = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                if (zsBalance > calculateAmount) {
                    zsBalance = calculateAmount;
                } else {
                    zsBalance = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                }
                detail.append("-");
                detail.append(zsBalance);
                calculateAmount = AmountCalculator.subtract(calculateAmount, zsBalance);
            }
        } else if (compoundButton.getId() == mCbCoinSelectMix.getId()) {
            mCbCoinSelect.setChecked(false);
            mCbCoinSelectZs.setChecked(false);
            if (calculateAmount > 0.01 && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState())
                    && mPresenter.getPreOrderInfo().getBiData().getPTBNum() > 0) {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                double pltBalance = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                if (pltBalance > calculateAmount) {
                    pltBalance = calculateAmount;
                } else {
                    pltBalance = mPresenter.getPreOrderInfo().getBiData().getPTBNum();
                }
                detail.append("-");
                detail.append(String.format("%.2f", pltBalance));
                calculateAmount = AmountCalculator.subtract(calculateAmount, pltBalance);
            }
            if (calculateAmount > 0.01 && !"0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState())
                    && mPresenter.getPreOrderInfo().getBiData().getZSBNum() > 0) {
                if (detail.length() == 0) {
                    detail.append(amountStr);
                }
                double zsBalance = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                if (zsBalance > calculateAmount) {
                    zsBalance = calculateAmount;
                } else {
                    zsBalance = mPresenter.getPreOrderInfo().getBiData().getZSBNum();
                }
                detail.append("-");
                detail.append(zsBalance);
                calculateAmount = AmountCalculator.subtract(calculateAmount, zsBalance);
            }
        }

        // Anything below a cent shows as "0.00", and the formula text gets a trailing "=" so it
        // reads as formula equals final amount.
        if (calculateAmount < 0.01) {
            mTvFinalAmount.setText("0.00");
        } else {
            mTvFinalAmount.setText(String.format("%.2f", Math.abs(calculateAmount)));
        }
        if (detail.length() == 0) {
            mTvFinalDetail.setText("");
        } else {
            mTvFinalDetail.setText(detail.append("="));
        }
        // Commit is enabled only when the coins cover everything, with at most 0.01 left. With 34
        // still due, the button is disabled and asks the user to top up first.
        if (calculateAmount <= 0.01) {
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("立即支付");
        } else {
            mTvCommit.setEnabled(false);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_yellow"));
            mTvCommit.setText("余额不足请先充值");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        selectPayType(index, true);
    }

    /**
     * isSelect=true rewrites every PayInfo flag so only index is "1", then refreshes the grid.
     * With false, as from the voucher callback, the flags stay as they are and only the panels and
     * totals are recomputed.
     */
    private void selectPayType(int index, boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < mPresenter.getPreOrderInfo().getPayList().size(); i++) {
                PayInfo payInfo = mPresenter.getPreOrderInfo().getPayList().get(i);
                if (i == index) {
                    payInfo.setIsSelect("1");
                } else {
                    payInfo.setIsSelect("0");
                }
            }
            ((PayTypeAdapter) mGvPay.getAdapter()).notifyDataSetChanged();
        }

        // Id 3 shows the coin panel. setChecked(true) on a box that is already checked fires no
        // listener, so onCheckedChanged is called directly for whichever box is checked.
        if (3 == mPresenter.getPreOrderInfo().getPayList().get(index).getId()) {
            mViewCoinAll.setVisibility(View.VISIBLE);
            mViewCoinAllShadow.setVisibility(View.VISIBLE);
            if (mCbCoinSelect.isChecked()) {
                onCheckedChanged(mCbCoinSelect, true);
            } else if (mCbCoinSelectZs.isChecked()) {
                onCheckedChanged(mCbCoinSelectZs, true);
            } else if (mCbCoinSelectMix.isChecked()){
                onCheckedChanged(mCbCoinSelectMix, true);
            } else {
                // No box is checked. If the plain coin is frozen and the second coin is frozen or
                // empty, the full order amount is shown with a cannot-pay message, and the
                // button's enabled state is left as it was. Otherwise all boxes are cleared and
                // the disabled button asks the user to pick a coin option.
                if ("0".equals(mPresenter.getPreOrderInfo().getBiData().getPTBState()) && ("0".equals(mPresenter.getPreOrderInfo().getBiData().getZSBState()) || mPresenter.getPreOrderInfo().getBiData().getZSBNum() <= 0)) {
                    mTvFinalDetail.setText("");
                    mTvFinalAmount.setText(String.valueOf(mPresenter.getPreOrderInfo().getAmount()));
                    mTvCommit.setText("无法支付，请选择其他支付方式");
                } else {
                    mCbCoinSelect.setChecked(false);
                    mCbCoinSelectZs.setChecked(false);
                    mCbCoinSelectMix.setChecked(false);
                    mTvCommit.setEnabled(false);
                    mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_yellow"));
                    mTvCommit.setText(String.format("请选择%s支付方式", UserManager.getPfmCoinName()));
                }
            }
        } else {
            // Other pay types hide the coin panel and apply only the voucher and discount; coin
            // balances are ignored. The formula here uses the raw double amount, so 100 with
            // voucher "20" gives "100.0-20=" and 80.00. Commit is always enabled.
            mViewCoinAll.setVisibility(View.GONE);
            mViewCoinAllShadow.setVisibility(View.GONE);

            double calculateAmount = mPresenter.getPreOrderInfo().getAmount();
            double discount = mPresenter.getPreOrderInfo().getIntroductionDiscount();
            StringBuilder detail = new StringBuilder();
            if (null != mPresenter.getSelectedVoucher()) {
                if (detail.length() == 0) {
                    if (discount == 0) {
                        if (detail.length() == 0) {
                            detail.append(mPresenter.getPreOrderInfo().getAmount());
                        }
                        calculateAmount = AmountCalculator.subtract(calculateAmount, Double.parseDouble(mPresenter.getSelectedVoucher().getType_amount()));
                        detail.append("-");
                        detail.append(mPresenter.getSelectedVoucher().getType_amount());
                    } else {
                        if (detail.length() == 0) {
                            detail.append("(");
                            detail.append(mPresenter.getPreOrderInfo().getAmount());
                        }
                        calculateAmount = AmountCalculator.multiply(AmountCalculator.subtract(calculateAmount, Double.parseDouble(mPresenter.getSelectedVoucher().getType_amount())), discount);
                        detail.append("-");
                        detail.append(mPresenter.getSelectedVoucher().getType_amount());
                        detail.append(")");
                        detail.append("*");
                        detail.append(discount);
                    }
                }
            } else {
                if (discount != 0) {
                    if (detail.length() == 0) {
                        detail.append(mPresenter.getPreOrderInfo().getAmount());
                    }
                    calculateAmount = AmountCalculator.multiply(calculateAmount, discount);
                    detail.append("*");
                    detail.append(discount);
                }
            }
            if (calculateAmount < 0.01) {
                mTvFinalAmount.setText("0.00");
            } else {
                mTvFinalAmount.setText(String.format("%.2f", Math.abs(calculateAmount)));
            }
            if (detail.length() == 0) {
                mTvFinalDetail.setText("");
            } else {
                mTvFinalDetail.setText(detail.append("="));
            }
            mTvCommit.setEnabled(true);
            mIvCommitShadow.setBackground(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_bg_shadow_1"));
            mTvCommit.setText("立即支付");
        }
    }

    /**
     * Any loading dialog is dismissed first. The checking dialog is shown only if one is not
     * already up, so repeated restarts do not stack dialogs. Its action clears the jump flag and
     * settles the result as "checking".
     */
    private void showPayCheckingDialog() {
        DetailNavigator.getInstance().dismissLoadingDialog();
        if (!DetailNavigator.getInstance().isPayCheckingDialogShowing()) {
            DetailNavigator.getInstance().showPayCheckingDialog(PayCenter$TransPluginActivity.this, new ActionCallBack() {
                @Override
                public void onActionResult(int resultCode, Object data) {
                    isJumpToWXMiniProgram = false;
                    callBackChecking();
                }
            });
        }
    }

    /**
     * The presenter is released and detached, but mPresenter still refers to it. Later callBack
     * calls still read its PreOrderInfo.
     */
    private void cancelPresenter() {
        if (null == mPresenter) {
            return;
        }
        mPresenter.release();
        mPresenter.setActivity(null);
    }

    private void cancelMiniProgram() {
        // These are static fields, so clearing them here affects any later use of GlobalConfig in
        // the process.
        GlobalConfig.APP_ID = null;
        GlobalConfig.MINI_PROGRAM_ID = null;
    }

    private void cancelActivity() {
        finish();
        // The system slide animations are looked up by name. getIdentifier returns 0 when a name
        // is not found, and 0 means no animation for that half of the transition.
        overridePendingTransition(Resources.getSystem().getIdentifier("slide_in_left", "anim", "android"),
                Resources.getSystem().getIdentifier("slide_out_left", "anim", "android"));
    }

    /**
     * Result status strings are mapped to outcomes: 6001 → cancel dialog, 9000 → success, 8000 →
     * checking, 4000 and 6002 → failure. Any other string leaves the screen as it is. A null
     * argument throws NullPointerException in the switch.
     */
    public void alipayOver(String resultStatus) {
        switch (resultStatus) {
            case "6001":
                showCancelPayDialog();
                break;
            case "9000":
                callBackSuccess();
                break;
            case "8000":
                callBackChecking();
                break;
            case "4000":
            case "6002":
                callBackFail();
                break;
            default:
                break;
        }
    }

    /**
     * The result is matched by substring, in the order success, paying, cancel, fail; the first
     * match wins. Each outcome is posted with a 500 ms delay on the content view. A string with
     * none of the markers does nothing.
     */
    public void h5PayOver(String result) {
        if (result.contains("h5_success")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackSuccess();
                }
            }, 500);
        } else if (result.contains("h5_paying")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackChecking();
                }
            }, 500);
        } else if (result.contains("h5_cancel")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCancelPayDialog();
                }
            }, 500);
        } else if (result.contains("h5_fail")) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callBackFail();
                }
            }, 500);
        }
    }

    /**
     * The two exact result strings finish the payment only after a jump has been recorded. Every
     * other string, including the first notification of the jump, sets the flag that onStop and
     * onRestart use.
     */
    public void JumpToWXMiniProgramOverOrPayCallback(String result) {
        switch (result) {
            case "mini_program_normal_back_to_application_and_pay_success":
                if (isJumpToWXMiniProgram) {
                    callBackSuccess();
                }
                break;
            case "mini_program_normal_back_to_application_and_pay_failure":
                if (isJumpToWXMiniProgram) {
                    callBackFail();
                }
                break;
            default:
                isJumpToWXMiniProgram = true;
                break;
        }
    }

    /**
     * The advert is skipped when info or its image is empty. Its height is panel width × 96 / 241,
     * where the panel width is the select layout's measured width minus 30 dp. A 723 px panel
     * gives 288 px. If the layout has not been measured yet, the width is not positive, and the
     * layout's own height stays.
     */
    public void showAdvert(final AdvertInfo info) {
        if (null == info || TextUtils.isEmpty(info.getCarouselImage())) {
            return;
        }
        mIvAdvert.setVisibility(View.VISIBLE);
        final int panelWidth = mLayoutSelect.getMeasuredWidth() - DisplayUtil.dip2px(getBaseContext(), 30);
        if (panelWidth > 0) {
            double dp = AmountCalculator.multiply(96, panelWidth);
            int finalH = (int) AmountCalculator.divide(dp, 241);
            ViewGroup.LayoutParams lp = mIvAdvert.getLayoutParams();
            lp.height = finalH;
            mIvAdvert.setLayoutParams(lp);
        }
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).
                loadImage(new ImageRequestListener() {
                    @Override
                    public boolean onLoadFailed(Drawable drawable) {
                        // On failure, the default drawable is shown. On success, the file at the
                        // returned path is played as a GIF, with the same default as fallback.
                        // Both handlers return true.
                        mIvAdvert.setDefaultDrawable(ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(String path, Bitmap bitmap) {
                        mIvAdvert.setGifImageByPath(path, 1, ReflectResource.getInstance(PayCenter$TransPluginActivity.this).getDrawable("mixsdk_ic_default"));
                        return true;
                    }
                }
                        , info.getCarouselImage(), mIvAdvert, true);
        // This replaces the activity-level listener set in initListener. An empty carousel link
        // makes a tap do nothing. Otherwise the tap is reported through AdClickTracker and the
        // link opens in the web view.
        mIvAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(info.getCarouselLink())) {
                    return;
                }
                new AdClickTracker(getBaseContext()).reportClick(null, "7");
                ActivityJumper.jumpToWebView(PayCenter$TransPluginActivity.this, "", info.getCarouselLink(), false, -1, false);
            }
        });
    }

    /**
     * The loading dialog is closed before the cancel dialog appears. Confirming the cancel dialog
     * runs callBackCancel.
     */
    public void showCancelPayDialog() {
        DetailNavigator.getInstance().dismissLoadingDialog();
        DetailNavigator.getInstance().showCancelPayDialog(PayCenter$TransPluginActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailNavigator.getInstance().dismissCancelPayDialog();
                callBackCancel();
            }
        });
    }

    /**
     * The mixed box takes priority over the second coin box. Any other state returns the third
     * code, including the plain box checked or no box checked.
     */
    public String getCoinBank(){
        if(mCbCoinSelectMix.isChecked()){
            return "NORLATRO";
        }else if(mCbCoinSelectZs.isChecked()){
            return "YLZS";
        }else{
            return "YLSDK";
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the activity does not finish directly. Only confirming the
        // exit dialog closes it, through callBackCancel. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DetailNavigator.getInstance().showExitPayDialog(PayCenter$TransPluginActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailNavigator.getInstance().dismissExitPayDialog();
                    callBackCancel();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The four callBack methods share one sequence. Each reports the purchase, with the success
     * flag true only in callBackSuccess, and passes the amount truncated to int (9.99 → 9). Each
     * sends the amount string to the page-close listener, dismisses loading, releases the
     * presenter, clears the GlobalConfig ids and finishes. The pay callback is notified last.
     */
    public void callBackCancel() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "",
                    1, "", false, (int) preOrderInfo.getAmount());
            if (null != PayCallbackHolder.getInstance().getPageCloseListener()) {
                PayCallbackHolder.getInstance().getPageCloseListener().closePage("", "" + preOrderInfo.getAmount());
            }
        }
        DetailNavigator.getInstance().dismissLoadingDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (null != PayCallbackHolder.getInstance().getPayCallBack()) {
            PayCallbackHolder.getInstance().getPayCallBack().onPayCancel();
        }
    }

    /**
     * Used both for pending results and for the pay-checking dialog's action. The caller is told
     * the outcome is still being checked.
     */
    public void callBackChecking() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1,
                    "", false, (int) preOrderInfo.getAmount());
            if (null != PayCallbackHolder.getInstance().getPageCloseListener()) {
                PayCallbackHolder.getInstance().getPageCloseListener().closePage("", "" + preOrderInfo.getAmount());
            }
        }
        DetailNavigator.getInstance().dismissLoadingDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (null != PayCallbackHolder.getInstance().getPayCallBack()) {
            PayCallbackHolder.getInstance().getPayCallBack().onPayChecking();
        }
    }

    /**
     * Reached from the failure status codes of all three result paths. The purchase is reported
     * with the success flag false.
     */
    public void callBackFail() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1,
                    "", false, (int) preOrderInfo.getAmount());
            if (null != PayCallbackHolder.getInstance().getPageCloseListener()) {
                PayCallbackHolder.getInstance().getPageCloseListener().closePage("", "" + preOrderInfo.getAmount());
            }
        }
        DetailNavigator.getInstance().dismissLoadingDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (null != PayCallbackHolder.getInstance().getPayCallBack()) {
            PayCallbackHolder.getInstance().getPayCallBack().onPayFailed();
        }
    }

    /**
     * The only path that reports the purchase with true. It ends with onPaySuccess.
     */
    public void callBackSuccess() {
        PreOrderInfo preOrderInfo = mPresenter.getPreOrderInfo();
        if (null != preOrderInfo) {
            CollectManager.getInstance().onEventPurchase("", preOrderInfo.getProductName(), "", 1,
                    "", true, (int) preOrderInfo.getAmount());
            if (null != PayCallbackHolder.getInstance().getPageCloseListener()) {
                PayCallbackHolder.getInstance().getPageCloseListener().closePage("", "" + preOrderInfo.getAmount());
            }
        }
        DetailNavigator.getInstance().dismissLoadingDialog();
        cancelPresenter();
        cancelMiniProgram();
        cancelActivity();
        if (null != PayCallbackHolder.getInstance().getPayCallBack()) {
            PayCallbackHolder.getInstance().getPayCallBack().onPaySuccess();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With a jump in progress, leaving the screen swaps the checking dialog for a loading
        // dialog. This shows that a payment is underway while the user is in the other app.
        if (isJumpToWXMiniProgram) {
            DetailNavigator.getInstance().dismissPayCheckingDialog();
            DetailNavigator.getInstance().showLoadingDialog(PayCenter$TransPluginActivity.this, "正在支付中...");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return, the checking dialog appears after 800 ms. A success or failure result
        // arriving first finishes the activity and dismisses loading, but this posted runnable
        // still runs.
        if (isJumpToWXMiniProgram) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPayCheckingDialog();
                }
            }, 800);
        }
    }
}
