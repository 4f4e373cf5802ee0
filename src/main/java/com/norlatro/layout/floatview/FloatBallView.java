/*
 * Shows the float ball layout and, after each drag, snaps it to the left or right screen edge.
 */
package com.norlatro.layout.floatview;

import android.content.Context;
import android.view.View;

import com.norlatro.layout.base.BaseFloatingView;
import com.norlatro.layout.util.DisplayUtil;
import com.pudding.resloader.ReflectResource;

/**
 * 悬浮球：可拖动，松手后贴到最近的屏幕边缘，点击打开悬浮菜单。
 */
public class FloatBallView extends BaseFloatingView {

    public FloatBallView(Context context, OnClickListener onClick) {
        super(context);
        this.onClickListener = onClick;
    }

    @Override
    public View onCreateView() {
        return ReflectResource.getInstance(mContext).getLayoutView("mixsdk_float_ball");
    }

    /**
     * After a drag the ball rests against the nearer side of the screen.
     */
    @Override
    public void doChildHandleUp() {
        int screenWidth = DisplayUtil.getScreenWidth(mBaseContext);
        // Snaps by the ball's centre: on a screen 1080 wide with a ball 100 wide, x 400 has centre
        // 450 < 540, so x goes to 0; x 600 has centre 650, so x goes to 980.
        updateViewPositionX(mParams.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth());
    }
}
