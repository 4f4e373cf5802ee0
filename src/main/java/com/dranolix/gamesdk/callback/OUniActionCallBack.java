package com.dranolix.gamesdk.callback;

/**
 * Result of an action of the aggregation layer (login, account center, pay, privacy consent):
 * 1 success, 2 failure, 3 cancel, 4 pay result still being checked. data depends on the action.
 */
public interface OUniActionCallBack {
    void onActionResult(int resultCode, Object data);
}
