package com.norlatro.layout.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;

/**
 * The body of a pulled list: holds the Pullable list and lays a no-data or error view over it.
 * While that view shows, a pull down may still refresh (when asked to) and a pull up never
 * loads.
 */
public class PullableRelativeLayout extends RelativeLayout implements Pullable {

    private String noDataDrawable;
    private String noDataText = "暂无数据";
    private String errorDrawable;
    private String errorText = "加载失败";

    private LinearLayout stateView;
    private ImageView stateImage;
    private TextView stateText;
    private boolean pullWhileStateShown = true;

    public PullableRelativeLayout(Context context) {
        super(context);
    }

    public PullableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The drawable (by resource name, may be empty) and text of the no-data view. */
    public void setNoDataViewData(String drawableName, String text) {
        noDataDrawable = drawableName;
        noDataText = text;
    }

    /** The drawable (by resource name, may be empty) and text of the error view. */
    public void setErrorViewData(String drawableName, String text) {
        errorDrawable = drawableName;
        errorText = text;
    }

    /** Shows the list again. */
    public void showDataView() {
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
    }

    /** Covers the list with the no-data view; pullToRetry lets a pull down refresh from it. */
    public void showNoDataView(boolean pullToRetry) {
        showState(noDataDrawable, noDataText, pullToRetry);
    }

    /** Covers the list with the error view; pullToRetry lets a pull down refresh from it. */
    public void showErrDataView(boolean pullToRetry) {
        showState(errorDrawable, errorText, pullToRetry);
    }

    /** True while the no-data or error view covers the list. */
    public boolean isStateViewShown() {
        return stateView != null && stateView.getVisibility() == View.VISIBLE;
    }

    private void showState(String drawableName, String text, boolean pullToRetry) {
        if (stateView == null) {
            buildStateView();
        }
        pullWhileStateShown = pullToRetry;
        if (TextUtils.isEmpty(drawableName)) {
            stateImage.setVisibility(View.GONE);
        } else {
            stateImage.setImageDrawable(ReflectResource.getInstance(getContext()).getDrawable(drawableName));
            stateImage.setVisibility(View.VISIBLE);
        }
        stateText.setText(text);
        stateView.setVisibility(View.VISIBLE);
        stateView.bringToFront();
    }

    private void buildStateView() {
        Context context = getContext();
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setClickable(true);
        stateImage = new ImageView(context);
        stateImage.setAdjustViewBounds(true);
        stateView.addView(stateImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateText = new TextView(context);
        stateText.setGravity(Gravity.CENTER);
        stateText.setTextColor(Color.parseColor("#FF969EB7"));
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        stateView.addView(stateText, textParams);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private Pullable pullableChild() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView && child instanceof Pullable && child.getVisibility() == View.VISIBLE) {
                return (Pullable) child;
            }
        }
        return null;
    }

    @Override
    public boolean canPullDown() {
        if (isStateViewShown()) {
            return pullWhileStateShown;
        }
        Pullable child = pullableChild();
        return child == null || child.canPullDown();
    }

    @Override
    public boolean canPullUp() {
        if (isStateViewShown()) {
            return false;
        }
        Pullable child = pullableChild();
        return child != null && child.canPullUp();
    }
}
