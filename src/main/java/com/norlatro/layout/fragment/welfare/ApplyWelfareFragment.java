/*
 * Opened through start() with a gear, role and server, which onCreateView reads back, shows in a
 * line, and uses to wire submit. Submit sends the trimmed note through applyWelfare with no
 * client-side checks, so an empty note is sent as "". The button is disabled until the result
 * arrives. Success toasts, refreshes the detail page and goes back; failure toasts data and
 * re-enables the button. onDetach cancels the process's pending task.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

/**
 * Applies for a gear's rewards for the chosen role, with an optional note. The rewards then wait
 * to be issued, and the detail page reloads.
 */
public class ApplyWelfareFragment extends BaseSimpleFragment {
    private int gearId;
    private String roleId;
    private String serverNum;
    private WelfareProcess process;

    /**
     * Sets the arguments onCreateView reads; the page must be opened this way or getArguments() is
     * null.
     */
    public static void start(Float$TransPluginActivity activity, int gearId, String roleId, String serverNum) {
        ApplyWelfareFragment fragment = new ApplyWelfareFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_GEAR_ID", gearId);
        args.putString("KEY_ROLE_ID", roleId);
        args.putString("KEY_SERVER_ID", serverNum);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_welfare");
        initBaseView();
        Bundle args = getArguments();
        gearId = args.getInt("KEY_GEAR_ID");
        roleId = args.getString("KEY_ROLE_ID");
        serverNum = args.getString("KEY_SERVER_ID");
        process = new WelfareProcess(getContext());

        setTitleText("申请福利");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        ReflectResource res = ReflectResource.getInstance(getContext());
        TextView roleView = res.getWidgetView(mContentView, "mixsdk_apply_welfare_role");
        final EditText remarkEdit = res.getWidgetView(mContentView, "mixsdk_apply_welfare_remark");
        final Button submitButton = res.getWidgetView(mContentView, "mixsdk_apply_welfare_submit");
        // Shows the server and role the rewards will be applied for, e.g. server "S3" and role
        // "1001" give one line with both.
        roleView.setText("区服：" + serverNum + "    角色ID：" + roleId);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the callback, so repeated taps do not send several applications.
                submitButton.setEnabled(false);
                showLoading("正在提交申请");
                // The note is optional and trimmed; whitespace-only input is sent as an empty
                // string.
                process.applyWelfare(gearId, roleId, serverNum, remarkEdit.getText().toString().trim(), new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        // Runs on every result, before the success or failure branch.
                        hideEmptyLayout();
                        submitButton.setEnabled(true);
                        if (resultCode == 1) {
                            ToastUtils.show("(MixSDK)申请成功，请等待发放");
                            // The detail page is refreshed before this page is popped.
                            WelfarePages.refreshDetail(getContext());
                            ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
                        } else {
                            ToastUtils.show(data);
                        }
                    }
                });
            }
        });
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending application once the page leaves its activity.
        if (process != null) {
            process.cancelTask();
        }
    }
}
