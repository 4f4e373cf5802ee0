/*
 * Fetches the player's role list and passes it through a wrapping callback that turns a null
 * success payload into an empty list. Callers can therefore iterate the list on code 1 without a
 * null check; every other result passes through untouched.
 */
package com.norlatro.layout.dialog.welfare;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norlatro.layout.base.BasePresenter;
import com.norlatro.layout.bean.welfare.WelfareRoleItemBean;
import com.norlatro.layout.bean.response.ResultWrapper;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.net.ApiClient;

import java.util.ArrayList;

/**
 * Loads the logged-in player's game roles; success gives an ArrayList of WelfareRoleItemBean,
 * empty when the player has none.
 */
public class RoleListRequest extends BasePresenter {

    public RoleListRequest(Context context) {
        super(context);
    }

    public void requestRoles(final ActionCallBack callBack) {
        request(new ServerCall<ArrayList<WelfareRoleItemBean>>() {
            @Override
            public ResultWrapper<ArrayList<WelfareRoleItemBean>> call() throws Exception {
                return ApiClient.getWelfareRoles(new TypeToken<ResultWrapper<ArrayList<WelfareRoleItemBean>>>() {
                }.getType());
            }
        }, new ActionCallBack() {
            @Override
            public void onActionResult(int resultCode, Object data) {
                // A success with null data becomes (1, empty list); a success with a list, or code
                // 2 with a message, is forwarded as it is.
                if (resultCode == 1 && data == null) {
                    data = new ArrayList<WelfareRoleItemBean>();
                }
                // callBack is called without a null check, so requestRoles needs a non-null
                // callback.
                callBack.onActionResult(resultCode, data);
            }
        });
    }

    public void cancel() {
        cancelRequest();
    }
}
