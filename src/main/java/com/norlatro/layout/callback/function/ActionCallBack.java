package com.norlatro.layout.callback.function;

/**
 * Result of an SDK action: 1 success, 2 failure, 3 cancel; data depends on the action.
 */
public interface ActionCallBack {
    void onActionResult(int resultCode, Object data);
}
