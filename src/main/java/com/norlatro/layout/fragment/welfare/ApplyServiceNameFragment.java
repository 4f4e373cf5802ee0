/*
 * Opened through start(), which packs the length limits, gear, role, account and server into
 * arguments and pushes the page; onCreateView reads them back and wires the submit button. Submit
 * trims the typed name and checks its length against numDown and numUp. It then disables the
 * button while applyServerName runs. On success it refreshes the detail page and goes back; on
 * failure it re-enables the button and toasts the server's message.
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
 * Applies to name the role's server: the name is numDown to numUp characters long and waits for
 * review. playerAccount is the applying account's user name.
 */
public class ApplyServiceNameFragment extends BaseSimpleFragment {
    /**
     * Longest allowed name, counted in chars, inclusive.
     */
    private int numUp;
    /**
     * Shortest allowed name, counted in chars, inclusive.
     */
    private int numDown;
    private int gearId;
    private String roleId;
    private String playerAccount;
    private String serverNum;
    private WelfareProcess process;

    /**
     * Sets the arguments onCreateView depends on; a page created without them fails on
     * getArguments().
     */
    public static void start(Float$TransPluginActivity activity, int numUp, int numDown, int gearId, String roleId,
                             String playerAccount, String serverNum) {
        ApplyServiceNameFragment fragment = new ApplyServiceNameFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_NUM_UP", numUp);
        args.putInt("KEY_NUM_DOWN", numDown);
        args.putInt("KEY_GEAR_ID", gearId);
        args.putString("KEY_ROLE_ID", roleId);
        args.putString("KEY_ACCOUNT", playerAccount);
        args.putString("KEY_SERVER_ID", serverNum);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_service_name");
        initBaseView();
        Bundle args = getArguments();
        numUp = args.getInt("KEY_NUM_UP");
        numDown = args.getInt("KEY_NUM_DOWN");
        gearId = args.getInt("KEY_GEAR_ID");
        roleId = args.getString("KEY_ROLE_ID");
        playerAccount = args.getString("KEY_ACCOUNT");
        serverNum = args.getString("KEY_SERVER_ID");
        process = new WelfareProcess(getContext());

        setTitleText("区服冠名");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        ReflectResource res = ReflectResource.getInstance(getContext());
        TextView hintView = res.getWidgetView(mContentView, "mixsdk_apply_service_name_hint");
        final EditText nameEdit = res.getWidgetView(mContentView, "mixsdk_apply_service_name_input");
        final Button submitButton = res.getWidgetView(mContentView, "mixsdk_apply_service_name_submit");
        // With serverNum "S3", numDown 2 and numUp 6, the hint names server S3 and a range of 2-6
        // characters.
        hintView.setText(String.format("为区服 %s 申请冠名（%d-%d个字）", serverNum, numDown, numUp));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading and trailing spaces neither count toward the length nor
                // reach the server.
                String name = nameEdit.getText().toString().trim();
                // The bounds are inclusive: with numDown 2 and numUp 6, names of 2 to 6 chars
                // pass, while 1 or 7 are rejected before any request. Length counts Java chars, so
                // a character outside the Basic Multilingual Plane counts as two.
                if (name.length() < numDown || name.length() > numUp) {
                    ToastUtils.show(String.format("(MixSDK)冠名需为%d-%d个字", numDown, numUp));
                    return;
                }
                // Disabled until the result arrives, so repeated taps cannot file the same
                // application twice.
                submitButton.setEnabled(false);
                showLoading("正在提交申请");
                process.applyServerName(gearId, roleId, serverNum, name, playerAccount, new ActionCallBack() {
                    @Override
                    public void onActionResult(int resultCode, Object data) {
                        // On every result the loading view is hidden and the button re-enabled,
                        // before the success or failure branch.
                        hideEmptyLayout();
                        submitButton.setEnabled(true);
                        if (resultCode == 1) {
                            ToastUtils.show("(MixSDK)冠名申请已提交，请等待审核");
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
