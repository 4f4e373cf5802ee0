/*
 * Runs the real-name verification screen. When the view is created, initView binds the name and ID
 * inputs and queries the current state through RealNameCheckRequest. It fills the inputs with
 * masked saved data and sets the button's label, enabled state and shadow from the status code and
 * MixSDK.isLogin(). It also starts or stops the SystemTimerReceiver check. The confirm button
 * validates the input and submits it through RealNameAuthTask, then navigates back or resets the
 * button depending on the result. queryTask and authTask are kept so onDestroy can cancel them,
 * and verifiedInfo carries the query result into the click handler.
 */
package com.norlatro.layout.fragment.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.RealNameVerifiedInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.main.MixSDK;
import com.norlatro.layout.manager.DetailNavigator;
import com.norlatro.layout.manager.ModuleManager;
import com.norlatro.layout.receiver.SystemTimerReceiver;
import com.norlatro.layout.dialog.RealNameAuthTask;
import com.norlatro.layout.dialog.RealNameCheckRequest;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.util.EmailValidator;
import com.norlatro.layout.util.KeyboardUtils;

public class CertificationFragment extends BaseSimpleFragment {

    /**
     * The inputs and the last query result are shared between the query callback and the confirm
     * handler. verifiedInfo stays null until a query returns status 1.
     */
    EditText nameInput;
    EditText idInput;
    RealNameVerifiedInfo verifiedInfo;

    // 认证结果检查任务
    private RealNameCheckRequest queryTask;
    // 实名认证任务
    private RealNameAuthTask authTask;

    /**
     * mContentView must already be set. If UserManager has no user, this returns before any
     * listener, query, title or back handler is installed.
     */
    public void initView(){
        nameInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_user_name");
        idInput = (EditText) ReflectResource.getInstance(getContext()).getWidgetView(mContentView,"mixsdk_id_number");
        TextView confirmTv = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm");
        ImageView confirmShadow = (ImageView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_confirm_shadow");

        if (UserManager.getUserInfo() == null){
            return;
        }

        nameInput.setText("");
        idInput.setText("");
        // The first touch clears whatever the field shows, usually masked data, and tags the field
        // "1" so later touches keep typed text. Returning false lets the EditText still handle the
        // touch for focus and cursor placement.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"1".equals(nameInput.getTag())){
                    nameInput.setText("");
                    nameInput.setTag("1");
                }
                return false;
            }
        });
        idInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!"1".equals(idInput.getTag())){
                    idInput.setText("");
                    idInput.setTag("1");
                }
                return false;
            }
        });

        ModuleManager.getInstance().init(getContext());

        // 查询实名认证状态
        DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
        // The request is kept in a field so onDestroy can cancel it.
        queryTask = new RealNameCheckRequest(getContext());
        queryTask.requestRealNameInfo(new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object result) {
                DetailNavigator.getInstance().dismissLoadingDialog();
                // Any result code other than 1 only closes the loader and leaves the fields,
                // button and timer unchanged.
                if (resultCode == 1) {
                    String isIdVerified;
                    verifiedInfo = (RealNameVerifiedInfo) result;
                    // Codes "0" and "3" are handled the same way. "1" shows masked data with the
                    // re-verify label and starts the timer. Any other code locks the form while
                    // logged in, and otherwise shows masked data.
                    isIdVerified = verifiedInfo.getIsIdVerified();
                    if (isIdVerified.equals("0")){
                        // While logged in, the form is blanked for fresh entry. Otherwise saved
                        // values are shown masked, and the label becomes "重新认证" if either value
                        // was shown.
                        if (MixSDK.isLogin()){
                            nameInput.setText("");
                            idInput.setText("");
                            confirmTv.setText("认证");
                        }else {
                            boolean isDataShow = false;
                            // A name is shown only when it is longer than one character, which
                            // matches maskName returning shorter names unmasked.
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1){
                                nameInput.setText(maskName(verifiedInfo.getRealName()));
                                isDataShow = true;
                            }else {
                                nameInput.setText("");
                            }
                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())){
                                idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                isDataShow = true;
                            }else {
                                idInput.setText("");
                            }
                            if (!isDataShow){
                                confirmTv.setText("认证");
                            }else {
                                confirmTv.setText("重新认证");
                            }
                        }
                    } else if ( isIdVerified.equals("1")){
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1){
                            nameInput.setText(maskName(verifiedInfo.getRealName()));
                        }else {
                            nameInput.setText("");
                        }
                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())){
                            idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                        }else {
                            idInput.setText("");
                        }

                        confirmTv.setText("重新认证");
                        nameInput.setEnabled(true);
                        idInput.setEnabled(true);
                        confirmTv.setEnabled(true);
                        confirmShadow.setVisibility(View.VISIBLE);

                        // This is the only query branch that starts the timer receiver. It returns
                        // early so the shared stopTimerReceiver below is not reached.
                        startTimerReceiver();

                        return;
                    } else if ( isIdVerified.equals("3")){
                        if (MixSDK.isLogin()){
                            nameInput.setText("");
                            idInput.setText("");
                            confirmTv.setText("认证");
                        }else {
                            boolean isDataShow = false;
                            if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1){
                                nameInput.setText(maskName(verifiedInfo.getRealName()));
                                isDataShow = true;
                            }else {
                                nameInput.setText("");
                            }
                            if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())){
                                idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                                isDataShow = true;
                            }else {
                                idInput.setText("");
                            }
                            if (!isDataShow){
                                confirmTv.setText("认证");
                            }else {
                                confirmTv.setText("重新认证");
                            }
                        }
                    } else {
                        boolean isDataShow = false;
                        if (!TextUtils.isEmpty(verifiedInfo.getRealName()) && verifiedInfo.getRealName().length() > 1){
                            nameInput.setText(maskName(verifiedInfo.getRealName()));
                            isDataShow = true;
                        }else {
                            nameInput.setText("");
                        }
                        if (!TextUtils.isEmpty(verifiedInfo.getIdentityCard())){
                            idInput.setText(maskIdNumber(verifiedInfo.getIdentityCard()));
                            isDataShow = true;
                        }else {
                            idInput.setText("");
                        }

                        // 如果是登录状态-直接显示认证中
                        if (MixSDK.isLogin()){
                            confirmTv.setText("认证中");
                            nameInput.setEnabled(false);
                            idInput.setEnabled(false);
                            confirmTv.setEnabled(false);
                            confirmShadow.setVisibility(View.GONE);
                            stopTimerReceiver();
                            return;
                        }else {
                            if (!isDataShow){
                                confirmTv.setText("认证");
                            }else {
                                confirmTv.setText("重新认证");
                            }
                        }
                    }
                    // Reached for codes "0" and "3", and for unlisted codes when not logged in:
                    // the form is re-enabled and any registered timer receiver is unregistered.
                    nameInput.setEnabled(true);
                    idInput.setEnabled(true);
                    confirmTv.setEnabled(true);
                    confirmShadow.setVisibility(View.VISIBLE);
                    // 查看其它状态，广播终止
                    stopTimerReceiver();
                }
            }
        }, UserManager.getUserInfo().getUserName());

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameInput.getText().toString();
                String idNumber = idInput.getText().toString();
                // A submission is refused when either non-empty input equals the matching stored
                // value in verifiedInfo and contains '*'. This check runs only after a successful
                // query has set verifiedInfo.
                if (verifiedInfo != null){
                    if ((!TextUtils.isEmpty(idNumber) && (idNumber.equals(verifiedInfo.getIdentityCard()) && idNumber.contains("*")) || !TextUtils.isEmpty(name) && (name.equals(verifiedInfo.getRealName()) && name.contains("*")))){
                        ToastUtils.show("(MixSDK)请重新输入要提交认证的实名信息");
                        return;
                    }
                }

                String userName = UserManager.getUserInfo().getUserName();
                // The name is checked before the ID number; the first failing check shows its
                // toast and stops the submission.
                if (!EmailValidator.isValidName(name)) {
                    ToastUtils.show("(MixSDK)请输入真实姓名");
                    return;
                }
                if (!EmailValidator.isValidIdNumber(idNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                    return;
                }
                if (!EmailValidator.isValidIdNumber(idNumber)) {
                    ToastUtils.show("(MixSDK)请输入成人身份证号");
                    return;
                }
                // 实名认证
                KeyboardUtils.hideKeyboard(getContext(), idInput);
                DetailNavigator.getInstance().showLoadingDialog(getContext(), "加载中...");
                // A previous auth task is cancelled and replaced, so the field always holds the
                // newest submission for onDestroy to cancel.
                if (authTask != null) {
                    authTask.cancel();
                    authTask = null;
                }
                authTask = new RealNameAuthTask(getContext());
                authTask.submit(new ActionCallBack() {
                    @Override
                    public void onActionResult(int status, Object object) {
                        // 关闭加载框
                        DetailNavigator.getInstance().dismissLoadingDialog();
                        // Status 1 pops the fragment and then calls startTimerReceiver. That
                        // registers a receiver only if none is registered and MixSDK reports a
                        // login.
                        if (status == 1) {
                            ((Float$TransPluginActivity)(getActivity())).goChildFragmentBack();
                            // 认证成功后设置
                            startTimerReceiver();
                            return;
                        }else if (status == 5){
                            ((Float$TransPluginActivity)(getActivity())).goChildFragmentBack();
                            return;
                        } else if (status == 2) {
                            // Status 2 with a "1" or "2" String payload resets the button to "认证"
                            // and enables it, then stops the timer.
                            if (object != null && ("1".equals(object) || "2".equals(object))){
                                confirmTv.setText("认证");
                                confirmTv.setEnabled(true);
                                confirmShadow.setVisibility(View.VISIBLE);
                            }else if (object != null && object instanceof RealNameVerifiedInfo){
                                // This local shadows the field; the verifiedInfo field keeps the
                                // earlier query result.
                                RealNameVerifiedInfo verifiedInfo = (RealNameVerifiedInfo) object;
                                if ("3".equals(verifiedInfo.getIsIdVerified())){
                                    confirmTv.setText("认证");
                                    confirmTv.setEnabled(true);
                                    confirmShadow.setVisibility(View.VISIBLE);
                                }
                            }else{
                                return;
                            }
                            // 查看其它状态，广播终止
                            stopTimerReceiver();
                            return;
                        } else {
                            return;
                        }
                    }
                }, name, idNumber, userName);
            }
        });

        setTitleText("实名认证");

        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
    }

    /**
     * Registration uses MixSDK.getContext() rather than the fragment's context, the same context
     * stopTimerReceiver unregisters with. A second call while registered does nothing.
     */
    private void startTimerReceiver(){
        if (!SystemTimerReceiver.hasRegisterReceiver()){
            if (MixSDK.isLogin()){
                SystemTimerReceiver.startVerificationCheck(MixSDK.getContext());
            }
        }
    }

    /**
     * Unregisters only when a receiver is registered, so repeated calls are harmless.
     */
    private void stopTimerReceiver(){
        if (SystemTimerReceiver.hasRegisterReceiver()){
            SystemTimerReceiver.unregisterReceiver(MixSDK.getContext());
        }
    }

    /**
     * 刷新当前数据
     */
    @Override
    public void refreshData() {
        // Both inputs are cleared; the null checks cover calls made before initView has bound
        // them. The touch tags are not reset, so the next touch will not clear typed text.
        super.refreshData();
        if (idInput != null){
            idInput.setText("");
        }
        if (nameInput != null){
            nameInput.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen the same way as in other setting screens: SCREEN_LAND selects the
        // landscape resource, and anything else selects the portrait one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND){
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification_land");
        }else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_certification");
        }
        initBaseView();
        initView();
        return mContentView;
    }
    /**
     * Keeps the first character and stars the rest. "Alice" becomes "A****" (4 stars, length minus
     * one); null or single-character input is returned unchanged.
     */
    private String maskName(String name) {
        if (name == null || name.length() < 2) {
            return name;  // 如果字符串为空或长度小于2，直接返回原字符串
        }

        // 保留原字符串首位字符
        String firstChar = name.substring(0, 1);

        // 生成长度为原字符串长度减一的星号串
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            stars.append("*");
        }

        // 拼接成新的字符串
        return firstChar + stars.toString();
    }

    /**
     * Keeps the first and last three characters and stars the middle. An 18-character number gets
     * 12 stars, and a 15-character one gets 9. Null or shorter input is returned unchanged, so the
     * substring calls never run on short strings.
     */
    private String maskIdNumber(String idNumber) {
        if (idNumber == null || idNumber.length() < 15) {
            return idNumber;  // 如果字符串为空或长度小于15，直接返回原字符串
        }

        // 保留原字符串首3位和尾3位字符
        String firstThreeChars = idNumber.substring(0, 3);
        String lastThreeChars = idNumber.substring(idNumber.length() - 3, idNumber.length());

        // 生成与原字符串中间部分长度相同的星号串
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < idNumber.length() - 6; i++) {
            stars.append("*");
        }

        // 拼接成新的字符串
        return firstThreeChars + stars.toString() + lastThreeChars;
    }
    /**
     * Cancels pending auth and query tasks and drops their references. The timer receiver is left
     * registered, because it is tied to MixSDK's context rather than to this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != authTask) {
            authTask.cancel();
            authTask = null;
        }
        if (queryTask != null){
            queryTask.cancelRequest();
            queryTask = null;
        }
    }
}
