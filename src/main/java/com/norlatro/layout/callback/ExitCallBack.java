/*
 * A single no-argument method, so the host decides how to close.
 */
package com.norlatro.layout.callback;

/**
 * 退出游戏回调，玩家在退出框确认后调用。
 */
public interface ExitCallBack {
    void onExit();
}
