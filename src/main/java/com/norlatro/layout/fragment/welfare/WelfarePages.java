package com.norlatro.layout.fragment.welfare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * What the welfare pages tell each other: the detail page and the centre list reload on these
 * broadcasts, and a prop group's contents show in a small dialog.
 */
class WelfarePages {

    private WelfarePages() {
    }

    /** The open activity detail reloads its gears or points. */
    static void refreshDetail(Context context) {
        Intent intent = new Intent(WelfareDetailFragment.RefreshBroadcastReceiver.class.getName());
        intent.putExtra("continue_return", "0");
        context.getApplicationContext().sendBroadcast(intent);
    }

    /** The welfare centre list and the open exchange records reload. */
    static void refreshCenter(Context context) {
        context.getApplicationContext().sendBroadcast(new Intent(WelfareCenterFragment.WCenterBroadcastReceiver.class.getName()));
    }

    /** Shows what a prop group holds. */
    static void showGroupDetail(Context context, String groupName, String detail) {
        new AlertDialog.Builder(context)
                .setTitle("【" + groupName + "】")
                .setMessage(TextUtils.isEmpty(detail) ? "暂无礼包内容" : detail)
                .setPositiveButton("知道了", null)
                .show();
    }
}
