/*
 * Serves as the shared base for the name-application list pages. It inflates one list layout and
 * reads gear, role and server from the arguments. It then calls the subclass's load with a
 * callback that fills the adapter or shows the empty or error view. A subclass supplies only the
 * title, the empty-list text and which WelfareProcess request to make. Pages must carry arguments
 * from arguments(), or getArguments() returns null and onCreateView throws.
 */
package com.norlatro.layout.fragment.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ServiceNameAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.welfare.ServiceNameItemInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.dialog.welfare.WelfareProcess;

import java.util.ArrayList;

/**
 * A role's name applications of one gear (server names or custom titles) with their review
 * status. Subclasses say which ones and how the page is titled.
 */
abstract class ApplicationListFragment extends BaseSimpleFragment {
    /**
     * These fields are set from the arguments in onCreateView before load is called, so subclasses
     * can read them inside load.
     */
    protected int gearId;
    protected String roleId;
    protected String serverNum;
    private WelfareProcess process;
    private ServiceNameAdapter adapter;

    /**
     * Packs the values under the keys onCreateView reads; serverNum goes under KEY_SERVER_ID.
     */
    static Bundle arguments(int gearId, String roleId, String serverNum) {
        Bundle args = new Bundle();
        args.putInt("KEY_GEAR_ID", gearId);
        args.putString("KEY_ROLE_ID", roleId);
        args.putString("KEY_SERVER_ID", serverNum);
        return args;
    }

    abstract String pageTitle();

    abstract String noDataText();

    /**
     * Must start the request and report to callBack: resultCode 1 with a list (null counts as
     * empty) on success, any other code with a message to toast.
     */
    abstract void load(WelfareProcess process, ActionCallBack callBack);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_apply_records");
        initBaseView();
        Bundle args = getArguments();
        gearId = args.getInt("KEY_GEAR_ID");
        roleId = args.getString("KEY_ROLE_ID");
        serverNum = args.getString("KEY_SERVER_ID");
        setTitleText(pageTitle());
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        ListView listView = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_apply_record_list");
        // The list starts empty so the page can show before data arrives; setServiceNames replaces
        // it with the result.
        adapter = new ServiceNameAdapter(getContext(), new ArrayList<ServiceNameItemInfo>());
        listView.setAdapter(adapter);
        process = new WelfareProcess(getContext());
        showLoading();
        load(process, new ActionCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void onActionResult(int resultCode, Object data) {
                // On failure the empty layout is hidden before the network-error view is shown,
                // and data is toasted as the message.
                if (resultCode != 1) {
                    hideEmptyLayout();
                    ToastUtils.show(data);
                    showNetError();
                    return;
                }
                // A null payload on success becomes an empty list, so it takes the no-data branch
                // below.
                ArrayList<ServiceNameItemInfo> applications = data == null
                        ? new ArrayList<ServiceNameItemInfo>() : (ArrayList<ServiceNameItemInfo>) data;
                adapter.setServiceNames(applications);
                if (applications.isEmpty()) {
                    showNoData(noDataText());
                } else {
                    hideEmptyLayout();
                }
            }
        });
        return mContentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels a pending load once the page leaves its activity; process is null only if
        // onCreateView never ran.
        if (process != null) {
            process.cancelTask();
        }
    }
}
