/*
 * Vertical, centered, clickable tab cell that shows an optional icon above an optional single-line
 * title and can paint a rounded badge over its children. Setting the icon or text calls update(),
 * which creates the icon and text children on first use and reapplies text colours. It then syncs
 * their visibility and the icon's bottom gap through updateTextAndIcon. Size, colour and gap
 * setters only store values, so they take effect on the next update() or redraw. Selection is
 * pushed down to both children so the selected/default colour list can switch.
 */
package com.norlatro.layout.widget.plugin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pudding.resloader.ProxyContextImpl;
import com.pudding.resloader.ReflectResource;

class YLTabView extends LinearLayout {

    private CharSequence title;

    private float tabTextSize;
    private int defaultTextColor;
    private int selectedTextColor;

    private int index;

    protected ImageView iconView;
    protected TextView textView;
    private boolean showBadge;
    private Paint badgePaint;
    private int badgeColor;
    private float badgeSize;
    private float badgeTranslationX;
    private float badgeTranslationY;
    private float badgeRadius;
    private RectF rectF;
    private float gapTextIcon;

    protected Drawable icon;

    public YLTabView(Context context) {
        this(context, null);
    }

    public YLTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YLTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // A ProxyContextImpl is unwrapped to its base context before reaching the LinearLayout
        // constructor; any other context is used as given.
        super(context instanceof ProxyContextImpl ? ((ProxyContextImpl) context).getBaseContext() : context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setClickable(true);
        // badgePaint keeps Paint's default black until setBadgeColor is called, and rectF is
        // reused on every draw rather than allocated there.
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectF = new RectF();
    }

    public void setIcon(@DrawableRes int icon_id) {
        // The drawable is loaded through ReflectResource from this view's context, then handled
        // like setIcon(Drawable).
        setIcon(ReflectResource.getInstance(getContext()).getDrawable(icon_id));
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon;
        update();
    }

    public void setText(@StringRes int resId) {
        setText(getResources().getText(resId));
    }

    public void setText(@Nullable CharSequence text) {
        this.title = text;
        update();
    }

    private ColorStateList createColorStateList() {
        // The first matching state wins: a selected view gets selectedTextColor, and anything else
        // falls through to the empty state set and gets defaultTextColor.
        return new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                new int[]{selectedTextColor, defaultTextColor});
    }

    /**
     * Either view may be null and each is handled on its own. Showing either child forces this tab
     * visible, but hiding both leaves the tab's own visibility unchanged.
     */
    private void updateTextAndIcon(@Nullable final TextView textView, @Nullable final ImageView iconView) {
        final Drawable icon = this.icon;
        final CharSequence text = title;

        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
                iconView.setVisibility(VISIBLE);
                this.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
                iconView.setImageDrawable(null);
            }
        }

        // TextUtils.isEmpty treats null and zero-length text alike, so both hide the text view.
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

        if (iconView != null) {
            final MarginLayoutParams lp = ((MarginLayoutParams) iconView.getLayoutParams());
            int bottomMargin = 0;
            // The icon's actual visibility is checked, so the gap is added only when both children
            // show; for example, gapTextIcon 6.4 rounds to a 6 px margin.
            if (hasText && iconView.getVisibility() == VISIBLE) {
                // If we're showing both text and icon, add some margin bottom to the icon
                bottomMargin = Math.round(gapTextIcon);
            }
            // Skipping an unchanged margin avoids a requestLayout on every update.
            if (bottomMargin != lp.bottomMargin) {
                lp.bottomMargin = bottomMargin;
                iconView.requestLayout();
            }
        }
    }

    public void changeBadge(boolean showBadge){
        if(this.showBadge != showBadge){
            this.showBadge = showBadge;
            invalidate();
        }
    }

    /**
     * Drawing after super.dispatchDraw puts the badge on top of the icon and text.
     */
    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBadge){
            // Worked example: width 100, badgeSize 8, translationX 0 and icon width 24 give an
            // offset of 12, so the badge spans x 58 to 66. Its top is badgeTranslationY and its
            // height is badgeSize.
            float center = getMeasuredWidth() / 2f;
            float offset = iconView != null ? iconView.getWidth() / 2f : 0;
            rectF.set(center - badgeSize / 2f + badgeTranslationX + offset,
                      badgeTranslationY,
                      center + badgeSize / 2f + badgeTranslationX + offset,
                      badgeTranslationY + badgeSize);
            canvas.drawRoundRect(rectF,badgeRadius,badgeRadius,badgePaint);
        }
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public float getBadgeRadius() {
        return badgeRadius;
    }

    public float getBadgeSize() {
        return badgeSize;
    }

    public float getBadgeTranslationX() {
        return badgeTranslationX;
    }

    public float getBadgeTranslationY() {
        return badgeTranslationY;
    }

    public int getIndex() {
        return index;
    }

    public boolean isShowBadge() {
        return showBadge;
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

    public void setBadgeColor(int badgeColor) {
        // The colour must also reach badgePaint, because dispatchDraw reads only the paint.
        this.badgeColor = badgeColor;
        this.badgePaint.setColor(badgeColor);
    }

    public void setBadgeRadius(float badgeRadius) {
        this.badgeRadius = badgeRadius;
    }

    public void setBadgeSize(float badgeSize) {
        // The badge geometry setters do not invalidate, so a new value appears on the next redraw.
        this.badgeSize = badgeSize;
    }

    public void setBadgeTranslationX(float badgeTranslationX) {
        this.badgeTranslationX = badgeTranslationX;
    }

    public void setBadgeTranslationY(float badgeTranslationY) {
        this.badgeTranslationY = badgeTranslationY;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    /**
     * The gap is applied only by the next updateTextAndIcon, that is after setText or setIcon.
     */
    public void setGapTextIcon(float gapTextIcon) {
        this.gapTextIcon = gapTextIcon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override public void setSelected(boolean selected) {
        // The children are marked too, so the text's ColorStateList and any state-aware icon
        // drawable switch with the tab.
        super.setSelected(selected);

        if (textView != null) {
            textView.setSelected(selected);
        }
        if (iconView != null) {
            iconView.setSelected(selected);
        }
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * The size is read only when update() creates the text view, and is applied in pixels; setting
     * it later leaves an existing text view unchanged.
     */
    public void setTabTextSize(float textSize) {
        this.tabTextSize = textSize;
    }

    void update() {
        if (iconView == null) {
            // The icon is inserted at index 0 so it sits above the text in the vertical layout.
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            LayoutParams iconViewLayoutParams = generateDefaultLayoutParams();
            iconViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
            iconViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
            addView(iconView, 0, iconViewLayoutParams);
            this.iconView = iconView;
        }

        if (textView == null) {
            TextView textView = new TextView(getContext());
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            // Zero means unset and leaves the TextView's default size.
            if(tabTextSize != 0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            }
            LayoutParams textViewLayoutParams = generateDefaultLayoutParams();
            textViewLayoutParams.width = LayoutParams.WRAP_CONTENT;
            textViewLayoutParams.height = LayoutParams.WRAP_CONTENT;
            addView(textView, textViewLayoutParams);
            this.textView = textView;
        }

        // A non-zero selected colour wins and builds the state list; otherwise a non-zero default
        // colour is set plainly; if both are 0 the text keeps its current colour.
        if (selectedTextColor != 0) {
            textView.setTextColor(createColorStateList());
        } else if (defaultTextColor != 0) {
            textView.setTextColor(defaultTextColor);
        }

        updateTextAndIcon(textView, iconView);
    }
}
