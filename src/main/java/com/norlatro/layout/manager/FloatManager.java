/*
 * Keeps one floating ball in a system overlay window over the game. showFloat marks the player as
 * logged in and attaches the ball; show attaches it again only while status is not -1. hide and
 * onFloatMenuShown detach the ball but keep it for reuse, and setStatus(-1) detaches it and drops
 * it. A click on the ball detaches it and starts the float-menu activity with the menu items saved
 * in UserManager.
 */
package com.norlatro.layout.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.bean.FloatItemInfo;
import com.norlatro.layout.constant.SdkConfig;
import com.norlatro.layout.data.UserManager;
import com.norlatro.layout.floatview.FloatBallView;
import com.norlatro.layout.util.DisplayUtil;

import java.util.ArrayList;

/**
 * 悬浮球的显示与隐藏：登录完成后显示，点击打开悬浮菜单；status 为 -1 表示已登出，不再显示。
 */
public class FloatManager {
    private static final FloatManager instance = new FloatManager();
    /**
     * Starts at -1 and becomes 1 in showFloat; show compares only against -1, so any other value
     * counts as logged in.
     */
    private int status = -1;
    private FloatBallView floatView;
    private WindowManager windowManager;
    /**
     * Built once together with the ball and reused for each later addView.
     */
    private WindowManager.LayoutParams params;

    public static FloatManager getInstance() {
        return instance;
    }

    /**
     * -1 (logged out) also drops the ball: the next login builds its own.
     */
    public void setStatus(int status) {
        this.status = status;
        if (status == -1) {
            hide();
            floatView = null;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Shows the ball again for a logged-in player (game resumed, SDK page closed).
     */
    public void show(Activity activity) {
        if (status == -1 || activity == null) {
            return;
        }
        attach(activity);
    }

    /**
     * The ball of a player who has just logged in.
     */
    public void showFloat(Context context) {
        status = 1;
        attach(context);
    }

    public void hide() {
        // removeView is called only on an attached ball, because WindowManager throws for a view
        // it does not hold, and hide also runs when nothing is shown.
        if (floatView != null && floatView.getParent() != null) {
            windowManager.removeView(floatView);
        }
    }

    /**
     * The float menu is on screen: the ball stays hidden under it.
     */
    public void onFloatMenuShown() {
        hide();
    }

    private void attach(Context context) {
        // Returns when the config turns the ball off or the ball is already on screen, so repeated
        // show calls never add it twice.
        if (SdkConfig.closeFloatView || (floatView != null && floatView.getParent() != null)) {
            return;
        }
        if (floatView == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            floatView = new FloatBallView(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMenu(v.getContext());
                }
            });
            params = new WindowManager.LayoutParams();
            // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY instead of
            // TYPE_PHONE.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input stays with the game; no-limits lets the ball sit at the
            // screen edge.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.gravity = Gravity.START | Gravity.TOP;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 0;
            // Starts at the left edge a third of the way down: a 1920-pixel-high screen gives y =
            // 640.
            params.y = DisplayUtil.getScreenHeight(context) / 3;
            floatView.setParams(params);
        }
        windowManager.addView(floatView, params);
    }

    /**
     * Opens the float menu.
     */
    private void openMenu(Context context) {
        hide();
        context.startActivity(menuIntent(context));
    }

    /**
     * The float menu with the server's menu items, in menu order.
     */
    public Intent menuIntent(Context context) {
        ArrayList<FloatItemInfo> items = new ArrayList<>();
        if (UserManager.getFloatInfo() != null && UserManager.getFloatInfo().getFloatBallAnother() != null) {
            items.addAll(UserManager.getFloatInfo().getFloatBallAnother());
        }
        // Numbers the items 0, 1, 2 in list order; addAll copies references, so the positions are
        // set on the saved FloatItemInfo objects themselves.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setPosition(i);
        }
        Intent intent = new Intent(context, Float$TransPluginActivity.class);
        intent.putExtra("menu_item_lists", items);
        // showFloat accepts any Context, so this may not be an activity, and starting an activity
        // from a non-activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
