/*
 * Shows one feedback record. onCreate reads its id from the arguments, and onCreateView binds the
 * views and calls load. load asks FeedbackRecordRequest for the detail and hands a
 * FeedbackRecordInfo to bind. The body is hidden at the start of every load and shown only by
 * bind, so a failed retry does not leave an earlier record visible. bind fills the text fields
 * with fallbacks through textOr, rebuilds the picture row and shows the reply block only for a
 * replied record with text. The request is created lazily, reused across retries, and cancelled in
 * onDestroy rather than onDestroyView.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.imageloader.ImageLoader;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.feedback.FeedbackRecordRequest;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.widget.EmptyLayout;
import com.norlatro.layout.widget.RoundImageView;

import java.util.List;

/**
 * One feedback the player sent, loaded by its id (int argument FEEDBACK_ID): type, state, time,
 * description, pictures, contact fields and, once there is one, the customer-service reply. A
 * failed load shows the error view; tapping it loads again.
 */
public class FeedbackDetailsFragment extends BaseSimpleFragment {

    /**
     * Argument key for the record id, read with getInt, so callers must put an int.
     */
    public static final String KEY_FEEDBACK_ID = "FEEDBACK_ID";

    private int feedbackId;
    private FeedbackRecordRequest request;

    private View bodyView;
    private TextView typeView;
    private TextView stateView;
    private TextView timeView;
    private TextView contentView;
    private TextView serverView;
    private TextView emailView;
    private LinearLayout picsLayout;
    private View replyLayout;
    private TextView replyView;
    private TextView replyTimeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment. Missing arguments or a missing key give 0, which load treats as
        // not found without asking the server.
        feedbackId = getArguments() == null ? 0 : getArguments().getInt(KEY_FEEDBACK_ID, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView(GlobalConfig.screenType == ScreenType.SCREEN_LAND
                ? "mixsdk_fragment_feedback_details_land" : "mixsdk_fragment_feedback_details");
        initBaseView();
        // load needs bodyView and the retry binding from initView, so it runs after it.
        initView();
        load();
        return mContentView;
    }

    private void initView() {
        ReflectResource res = ReflectResource.getInstance(getContext());
        bodyView = res.getWidgetView(mContentView, "mixsdk_feedback_details_body");
        typeView = res.getWidgetView(mContentView, "mixsdk_feedback_details_type");
        stateView = res.getWidgetView(mContentView, "mixsdk_feedback_details_state");
        timeView = res.getWidgetView(mContentView, "mixsdk_feedback_details_time");
        contentView = res.getWidgetView(mContentView, "mixsdk_feedback_details_content");
        serverView = res.getWidgetView(mContentView, "mixsdk_feedback_details_server");
        emailView = res.getWidgetView(mContentView, "mixsdk_feedback_details_email");
        picsLayout = res.getWidgetView(mContentView, "mixsdk_feedback_details_pics");
        replyLayout = res.getWidgetView(mContentView, "mixsdk_feedback_details_reply_layout");
        replyView = res.getWidgetView(mContentView, "mixsdk_feedback_details_reply");
        replyTimeView = res.getWidgetView(mContentView, "mixsdk_feedback_details_reply_time");

        setTitleText("反馈详情");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        // Retry runs the whole load again, including hiding the body and the id check.
        bindRetry();
    }

    private void bindRetry() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    load();
                }
            });
        }
    }

    private void load() {
        bodyView.setVisibility(View.INVISIBLE);
        // Ids of 0 or less never reach the server; they get the no-data view, and a retry lands
        // here again.
        if (feedbackId <= 0) {
            showNoData("没有找到这条反馈");
            return;
        }
        showLoading();
        // Made on the first load that reaches the server and reused by every retry; onDestroy
        // cancels it and drops it.
        if (request == null) {
            request = new FeedbackRecordRequest(getContext());
        }
        request.loadDetail(feedbackId, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Success needs resultCode 1 and a FeedbackRecordInfo. The empty layout is hidden
                // before bind makes the body visible. Anything else shows the network error view.
                if (resultCode == 1 && data instanceof FeedbackRecordInfo) {
                    hideEmptyLayout();
                    bind((FeedbackRecordInfo) data);
                } else {
                    showNetError();
                }
            }
        });
    }

    private void bind(FeedbackRecordInfo info) {
        ReflectResource res = ReflectResource.getInstance(getContext());
        bodyView.setVisibility(View.VISIBLE);
        // A missing problem type shows the fallback label; a missing time or content shows blank.
        typeView.setText(textOr(info.getProblemType(), "其 他"));
        stateView.setText(info.isRevert() ? "已回复" : "未回复");
        // Replied records get the yellow colour and unreplied ones the green, looked up by
        // resource name.
        stateView.setTextColor(res.getColor(info.isRevert() ? "mixsdk_color_yellow_ffac60" : "mixsdk_color_green_8dcc42"));
        timeView.setText(textOr(info.getFeedbackTime(), ""));
        contentView.setText(textOr(info.getProblemContent(), ""));
        // For example, server name S1 and no role gives "区服：S1    角色：未填写".
        serverView.setText("区服：" + textOr(info.getServerName(), "未填写") + "    角色：" + textOr(info.getRoleName(), "未填写"));
        emailView.setText("邮箱：" + textOr(info.getEmail(), "未填写"));
        bindPictures(info.getImageUrls());
        // The reply block needs both the replied flag and non-empty reply text; a replied record
        // without text hides it. GONE removes its space.
        if (info.isRevert() && !TextUtils.isEmpty(info.getReplyContent())) {
            replyLayout.setVisibility(View.VISIBLE);
            replyView.setText(info.getReplyContent());
            replyTimeView.setText(textOr(info.getReplyTime(), ""));
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    /** One square thumbnail per picture, in a row; no pictures hides the row. */
    private void bindPictures(List<String> urls) {
        // Emptied on every bind, so repeated loads do not stack thumbnails.
        picsLayout.removeAllViews();
        if (urls == null || urls.isEmpty()) {
            picsLayout.setVisibility(View.GONE);
            return;
        }
        picsLayout.setVisibility(View.VISIBLE);
        // Thumbnails are 56dp squares with 5dp rounded corners and a 5dp right gap, converted to
        // pixels for this screen.
        int size = DisplayUtil.dip2px(getContext(), 56);
        for (String url : urls) {
            RoundImageView picture = new RoundImageView(getContext());
            picture.setRadius(DisplayUtil.dip2px(getContext(), 5));
            picture.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DisplayUtil.dip2px(getContext(), 5);
            picsLayout.addView(picture, params);
            // Each thumbnail is added to the row first, then its image is requested with the
            // mixsdk_ic_default drawable passed to the loader.
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(null, url, picture, true,
                    ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_default"), 0);
        }
    }

    /**
     * Null and empty text both give the fallback.
     */
    private static String textOr(String text, String fallback) {
        return TextUtils.isEmpty(text) ? fallback : text;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Cancelled here rather than in onDestroyView, so a request can still answer while the
            // view is being torn down. Setting it to null means any later load would build a new
            // request.
            request.cancel();
            request = null;
        }
    }
}
