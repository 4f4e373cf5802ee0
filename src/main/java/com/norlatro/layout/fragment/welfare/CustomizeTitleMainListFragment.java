/*
 * Lists the role's title applications by giving ApplicationListFragment its title, its empty-list
 * text, and requestTitleApplications as the load. start() builds the arguments through arguments()
 * and pushes the page.
 */
package com.norlatro.layout.fragment.welfare;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

/**
 * The role's custom-title applications of one gear and their review status.
 */
public class CustomizeTitleMainListFragment extends ApplicationListFragment {

    public static void start(Float$TransPluginActivity activity, int gearId, String roleId, String serverNum) {
        CustomizeTitleMainListFragment fragment = new CustomizeTitleMainListFragment();
        fragment.setArguments(arguments(gearId, roleId, serverNum));
        activity.goChildFragmentForword(fragment);
    }

    @Override
    String pageTitle() {
        return "称号记录";
    }

    @Override
    String noDataText() {
        return "暂无称号申请记录";
    }

    @Override
    void load(WelfareProcess process, ActionCallBack callBack) {
        // Uses the gear, role and server that the base class read from the arguments before
        // calling load.
        process.requestTitleApplications(gearId, roleId, serverNum, callBack);
    }
}
