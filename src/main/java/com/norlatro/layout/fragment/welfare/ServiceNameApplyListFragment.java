/*
 * Server-name application records for one gear of a role. ApplicationListFragment runs the page,
 * and this class supplies the title, the no-data text and the request made with the gear, role and
 * server.
 */
package com.norlatro.layout.fragment.welfare;

import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

/**
 * The role's server-name applications of one gear and their review status.
 */
public class ServiceNameApplyListFragment extends ApplicationListFragment {

    /**
     * Builds the arguments with ApplicationListFragment.arguments and pushes the page onto the
     * float activity's child stack.
     */
    public static void start(Float$TransPluginActivity activity, int gearId, String roleId, String serverNum) {
        ServiceNameApplyListFragment fragment = new ServiceNameApplyListFragment();
        fragment.setArguments(arguments(gearId, roleId, serverNum));
        activity.goChildFragmentForword(fragment);
    }

    @Override
    String pageTitle() {
        return "冠名记录";
    }

    @Override
    String noDataText() {
        return "暂无冠名申请记录";
    }

    @Override
    void load(WelfareProcess process, ActionCallBack callBack) {
        // gearId, roleId and serverNum come from the arguments built in start.
        process.requestServerNameApplications(gearId, roleId, serverNum, callBack);
    }
}
