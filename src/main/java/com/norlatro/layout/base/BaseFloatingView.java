/*
 * Draggable floating button drawn in its own window. Subclasses build the content in onCreateView,
 * and setParams supplies the WindowManager layout params that the position updates edit. The
 * constructor measures the left inset of the activity's decor content as a notch offset and
 * records orientation and notch presence; the coordinate helpers use these to correct raw touch
 * positions. On release, a movement under 40 pixels counts as a tap that runs onClickListener,
 * anything longer goes to doChildHandleUp, and doOnTouchUp runs after both.
 */
package com.norlatro.layout.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pudding.log.Logger;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.util.notch.InsetsNotchHelper;
import com.norlatro.layout.util.notch.DisplayNotchHelper;
import com.norlatro.layout.util.notch.ConfigNotchHelper;

import java.lang.reflect.Field;

/**
 * 描述：所有悬浮按钮的基类。
 */
public abstract class BaseFloatingView extends RelativeLayout {

    /**
     * The context passed to the constructor, used for the notch lookup and the screen size; it
     * must be an Activity for the inset to be measured.
     */
    protected Context mBaseContext;
    /**
     * 用于更新小悬浮窗在屏幕中的位置。
     */
    protected WindowManager windowManager;

    /**
     * 小悬浮窗的参数。
     */
    protected WindowManager.LayoutParams mParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值。
     */
    protected float xInScreen;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值。
     */
    protected float yInScreen;

    /**
     * 记录手指按下时在屏幕上的横坐标的值。
     */
    protected float xDownInScreen;

    /**
     * 记录手指按下时在屏幕上的纵坐标的值。
     */
    protected float yDownInScreen;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值。
     */
    protected float xInView;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值。
     */
    protected float yInView;

    protected Context mContext;

    /**
     * Runs for a tap detected in onTouchEvent. Because that method consumes every event without
     * calling super, this field decides the tap action rather than View's own click listener.
     */
    protected OnClickListener onClickListener;

    private boolean isPortraitScreen = true;

    private boolean isNotchPhone = false;

    /**
     * 记录系统状态栏的高度。
     */
    protected static int statusBarHeight;
    /**
     * Left screen position of the decor view's first child, or 0 when it cannot be measured.
     */
    protected int mNotchLocationX;

    /**
     * The view itself is built on the application context, while mBaseContext keeps the caller's
     * context. onCreateView runs before the notch offset and the orientation fields are set, and
     * onAfterView runs after the offset but before those fields.
     */
    public BaseFloatingView(final Context mContext) {
        super(mContext.getApplicationContext());
        this.mContext = mContext.getApplicationContext();
        this.mBaseContext = mContext;
        windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        addView(onCreateView());
        // 获取刘海屏坐标 x 轴
        try {
            // A context that is not an Activity throws here, and the offset falls back to 0.
            ViewGroup decorView = (ViewGroup) ((Activity) mBaseContext).getWindow().getDecorView();
            View notchContainer = decorView.getChildAt(0); // 这个view为最顶部，获取X轴即是刘海屏的最大高度。
            int[] location = new int[2];
            notchContainer.getLocationOnScreen(location);
            mNotchLocationX = location[0];
        } catch (Exception e) {
            Logger.w("计算刘海屏高度失败：" + e.getMessage());
            mNotchLocationX = 0;
        }

        onAfterView();

        // 初始化变量
        if (DisplayUtil.getScreenWidth(mBaseContext) > DisplayUtil.getScreenHeight(mBaseContext)) {
            isPortraitScreen = false;
        } else {
            isPortraitScreen = true;
        }
        if (InsetsNotchHelper.hasNotch(mBaseContext) || DisplayNotchHelper.hasNotch(mBaseContext) || ConfigNotchHelper.hasNotch(mBaseContext)) {
            isNotchPhone = true;
        } else {
            isNotchPhone = false;
        }
    }

    public void onAfterView() {
    }

    public abstract View onCreateView();

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Resolves the internal status_bar_height dimension by reflection and converts it to
        // pixels with this view's resources.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    @SuppressLint("NewApi")
    private float getXInScreen(float rawX) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            // The inset is subtracted, and the result kept at 0 or more. With an inset of 80, rawX
            // 150 gives 70, while rawX 50 gives 0.
            rawX = rawX - mNotchLocationX > 0 ? rawX - mNotchLocationX : 0;
        }
        return rawX;
    }

    @SuppressLint("NewApi")
    private float getYInScreen(MotionEvent event) {
        // The status bar height is subtracted when the SDK is not full screen, or on a notched
        // phone in portrait. For example, rawY 500 with a 60 px bar gives 440.
        if (!SdkConfig.fullScreen || (isPortraitScreen && isNotchPhone)) {
            return event.getRawY() - getStatusBarHeight();
        } else {
            return event.getRawY();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The grab offset inside the view is kept so that moves place the view with the
                // same point under the finger.
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = getYInScreen(event);
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                doChildHandleDown();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = getYInScreen(event);
                // 手指移动的时候更新小悬浮窗的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时，若与按下位置的横纵距离都小于40像素，则视为触发了单击事件。
                if (Math.abs(xDownInScreen - xInScreen) < 40 && Math.abs(yDownInScreen - yInScreen) < 40) {
                    if (onClickListener != null) {
                        onClickListener.onClick(this);
                    }
                } else {
                    doChildHandleUp();
                }

                doOnTouchUp();
                break;
            default:
                break;
        }
        // Returning true for every action keeps MOVE and UP events coming to this view.
        return true;
    }

    public void doOnTouchUp() {
    }

    protected void doChildHandleDown() {

    }

    public void doChildHandleUp() {

    }


    /**
     * Must be called before the first drag, since updateViewPosition writes into mParams without a
     * null check.
     */
    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    protected void updateViewPosition() {
        // With START|TOP gravity, x and y are offsets from the top-left corner. Example in
        // landscape: a finger at raw x 300 with an 80 px inset and a grab offset of 20 gives x =
        // 220 - 20 = 200.
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = (int) (getXInScreen(xInScreen) - xInView);
        mParams.y = (int) (yInScreen - yInView);
        // When the view has no parent, only mParams changes and no window update is made.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 修改x轴位置
     *
     * @param x
     */
    protected void updateViewPositionX(int x) {
        // Sets x directly, without the notch or grab-offset correction used during drags.
        mParams.x = x;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }

    /**
     * 修改y轴位置
     *
     * @param y
     */
    protected void updateViewPositionY(int y) {
        mParams.y = y;
        if (getParent() != null) {
            windowManager.updateViewLayout(this, mParams);
        }
    }
}
