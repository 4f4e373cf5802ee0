/*
 * Shows a support email address taken from the fragment arguments and lets the user copy it to the
 * clipboard with a button, then shows a toast with the result. initFragment builds the page
 * through initView. getContentView picks a landscape or portrait layout from
 * GlobalConfig.screenType. onPageEnter and onPageLeave together measure how long the page was
 * shown and report that time in seconds.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.base.BaseFirstFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.statistics.StatisticsReporter;

public class ContactServiceEmailFragment extends BaseFirstFragment {

    public static final String KEY_EMAIL = "email";
    private long onLineTimes = 0;

    private void initView() {
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        String email = getArguments().getString(KEY_EMAIL);
        final TextView emailText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_email_text");
        TextView tv = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_email_hint");
        // The hint view is hidden every time, so only the address itself is shown.
        tv.setVisibility(View.GONE);
        emailText.setText(email);
        setTitleText("客服中心");

        ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_copy").setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String msg;
                // The text is trimmed only for this check, so text that is only whitespace counts
                // as empty and nothing is copied. Any other text is copied untrimmed.
                if (TextUtils.isEmpty(emailText.getText().toString().trim())) {
                    msg = "(MixSDK)没有内容可复制";
                } else {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("copy email", emailText.getText().toString());
                    // getSystemService can return null, and then setPrimaryClip is skipped.
                    if (cmb != null) {
                        cmb.setPrimaryClip(clipData);
                    }
                    msg = "(MixSDK)复制成功";
                }
                ToastUtils.show(msg);
            }
        });

    }


    @Override
    public View getContentView() {
        // Only SCREEN_LAND selects the _land layout; any other screen type falls through to the
        // portrait layout.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_email_land");
        } else {
            return ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_contact_service_email");
        }
    }

    @Override
    public void onPageEnter() {
        // This holds the start time in milliseconds. onPageLeave later overwrites it with the
        // elapsed duration.
        onLineTimes = System.currentTimeMillis();
    }

    @Override
    public void initFragment() {
        initView();
    }

    @Override
    public void onPageLeave() {
        // The duration is computed only when the base class's resumed flag is set; otherwise
        // onLineTimes keeps the start time from onPageEnter.
        if (resumed) {
            onLineTimes = System.currentTimeMillis() - onLineTimes;
            // Example: a page shown for 90,000 ms is reported as "90", provided delayMillis is
            // below 90,000. Durations of 500000000 ms or more are not reported.
            if (onLineTimes < 500000000 && onLineTimes > delayMillis) {
                // After the fragment is detached, getContext() returns null, and the report is
                // skipped.
                if (getContext() != null)
                    StatisticsReporter.getInstance().report(getContext(),"6", String.valueOf(onLineTimes / 1000));
            }
        }
    }
}
