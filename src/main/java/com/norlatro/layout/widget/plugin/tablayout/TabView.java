/*
 * Vertical, centered, clickable tab cell with a single-line title and a small indicator bar
 * beneath it. setText stores the title and calls update(), which creates the text view and an
 * invisible indicator view on first use. It then reapplies text colours and the indicator
 * background and shows or hides the text. The indicator, text size and bold setters change the
 * live children when they exist. Before the first setText there are no children, so visibility and
 * bold requests have no effect, while sizes and the drawable are stored for creation.
 */
package com.norlatro.layout.widget.plugin.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ProxyContextImpl;
import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.util.DisplayUtil;

public class TabView extends LinearLayout {

    private CharSequence title;
    private Drawable tabIndicatorDrawable;
    private int tabIndicatorHeight;
    private int tabIndicatorWidth;

    private float tabTextSize;
    private int defaultTextColor;
    private int selectedTextColor;

    private int index;

    protected TextView textView;
    private View tabIndicator;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A ProxyContextImpl is unwrapped to its base context; any other context is used as given.
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void setText(@StringRes int resId) {
        setText(getResources().getText(resId));
    }

    public void setText(@Nullable CharSequence text) {
        this.title = text;
        update();
    }

    private ColorStateList createColorStateList() {
        // A selected view gets selectedTextColor; every other state falls through to
        // defaultTextColor.
        return new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedTextColor, defaultTextColor});
    }

    private void updateText(@Nullable final TextView textView) {
        final CharSequence text = title;
        // Null or empty text hides the text view; showing text forces this tab visible, while
        // hiding it leaves the tab's visibility alone.
        final boolean hasText = !TextUtils.isEmpty(text);
        if (textView != null) {
            if (hasText) {
                textView.setText(text);
                textView.setVisibility(VISIBLE);
                this.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
                textView.setText(null);
            }
        }
    }

    public int getIndex() {
        return index;
    }

    @Override public boolean performClick() {
        final boolean handled = super.performClick();

        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead
            playSoundEffect(SoundEffectConstants.CLICK);
        }

        return handled;
    }

    /**
     * This sets the text paint's fake-bold flag; nothing is stored, so a call before the text view
     * exists is lost.
     */
    public void setBoldText(boolean boldText){
        if (textView != null) {
            textView.getPaint().setFakeBoldText(boldText);
        }
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override public void setSelected(boolean selected) {
        // Only the text view follows selection; the indicator is shown or hidden separately
        // through setTabIndicatorVisibility.
        super.setSelected(selected);

        if (textView != null) {
            textView.setSelected(selected);
        }
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public void setTabIndicatorDrawable(Drawable tabIndicatorDrawable) {
        this.tabIndicatorDrawable = tabIndicatorDrawable;
        if (tabIndicator != null){
            // A null drawable falls back to a drawable looked up by name through ReflectResource.
            tabIndicator.setBackground(tabIndicatorDrawable == null ?
                    ReflectResource.getInstance(getContext()).getDrawable("mixsdk_background_blue_radius_2") :
                    tabIndicatorDrawable);
        }
    }

    public void setTabIndicatorHeight(int tabIndicatorHeight) {
        this.tabIndicatorHeight = tabIndicatorHeight;
        if (tabIndicator != null){
            // The cast holds because the indicator was added with this LinearLayout's generated
            // params.
            LayoutParams layoutParams = (LayoutParams) tabIndicator.getLayoutParams();
            layoutParams.height = tabIndicatorHeight;
            tabIndicator.setLayoutParams(layoutParams);
        }
    }

    public void setTabIndicatorVisibility(int visibility){
        if (tabIndicator != null){
            tabIndicator.setVisibility(visibility);
        }
    }

    public void setTabIndicatorWidth(int tabIndicatorWidth) {
        this.tabIndicatorWidth = tabIndicatorWidth;
        if (tabIndicator != null){
            LayoutParams layoutParams = (LayoutParams) tabIndicator.getLayoutParams();
            layoutParams.width = tabIndicatorWidth;
            tabIndicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * Before the text view exists the size is only stored and later applied in pixels at creation;
     * afterwards it goes straight to the existing view.
     */
    public void setTabTextSize(float textSize) {
        this.tabTextSize = textSize;
        if (textView != null) {
            textView.setTextSize(textSize);
        }
    }

    void update() {
        if (textView == null) {
            TextView textView = new TextView(getContext());
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            if(tabTextSize != 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            }
            LayoutParams textViewLayoutParams = generateDefaultLayoutParams();
            textViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
            textViewLayoutParams.height = LayoutParams.WRAP_CONTENT;

            LayoutParams indicatorLayoutParams = generateDefaultLayoutParams();
            // An unset width or height of 0 falls back to 20 dp by 4 dp, converted by
            // DisplayUtil.dip2px, with a 4 dp gap above the bar.
            indicatorLayoutParams.width = tabIndicatorWidth == 0 ? DisplayUtil.dip2px(getContext(), 20f) : tabIndicatorWidth;
            indicatorLayoutParams.height = tabIndicatorHeight == 0 ? DisplayUtil.dip2px(getContext(), 4f) : tabIndicatorHeight;
            indicatorLayoutParams.topMargin = DisplayUtil.dip2px(getContext(), 4f);

            View tabIndicator = new View(getContext());
            // The indicator starts INVISIBLE rather than GONE, so it already reserves its space
            // and showing it later does not shift the title.
            tabIndicator.setVisibility(View.INVISIBLE);
            // This replaces the plain CENTER gravity set above.
            textView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
            // The text is added before the indicator so the bar sits below the title in the
            // vertical layout.
            addView(textView, textViewLayoutParams);
            addView(tabIndicator, indicatorLayoutParams);
            this.textView = textView;
            this.tabIndicator = tabIndicator;
        }

        // A non-zero selected colour builds the state list; otherwise a non-zero default colour is
        // set plainly; if both are 0 the colour is left as is.
        if (selectedTextColor != 0) {
            textView.setTextColor(createColorStateList());
        } else if (defaultTextColor != 0) {
            textView.setTextColor(defaultTextColor);
        }
        // The background is reset on every update: the stored drawable if one is set, otherwise a
        // drawable looked up by name.
        if (tabIndicatorDrawable != null){
            tabIndicator.setBackground(tabIndicatorDrawable);
        } else {
            tabIndicator.setBackground(ReflectResource.getInstance(getContext()).getDrawable("mixsdk_ic_tab_indicator"));
        }

        updateText(textView);
    }
}
