/*
 * Issue-status page: four tab headers over a ViewPager of FaFangListFragment tabs. start packs the
 * role, gear, server, the issuing and failed counts and the pending flag into the arguments.
 * onCreateView sets the badges from those counts and registers badge callbacks in
 * CallbackRegistry, which the issuing and failed tabs call after each load. It builds the pages
 * from firstTab on. Headers are indexed 0 to 3 and pages 0 to 3 minus firstTab, and firstTab
 * converts between the two in selectTab, onClick and the page listener. onDetach clears both
 * callbacks.
 */
package com.norlatro.layout.fragment.welfare;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.data.LocalStorage;
import com.norlatro.layout.manager.CallbackRegistry;

import java.util.ArrayList;

/**
 * Issue status of a gear's rewards (or, with gear 0, of all the role's rewards): tabs for
 * pending, issuing, issued and failed items. The pending tab is left out when the activity has
 * no pending stage.
 */
public class FafangDetailFragment extends BaseSimpleFragment implements View.OnClickListener {
    public static final String KEY_ROLE_ID = "KEY_ROLE_ID";
    public static final String KEY_GEAR_ID = "KEY_GEAR_ID";
    public static final String KEY_SERVER_ID = "KEY_SERVER_ID";
    private static final String KEY_ING_COUNT = "KEY_ING_COUNT";
    private static final String KEY_FAIL_COUNT = "KEY_FAIL_COUNT";
    private static final String KEY_SHOW_PENDING = "KEY_SHOW_PENDING";
    /**
     * Suffixes of the header widget ids, in the index order pending, issuing, issued, failed, the
     * same order as the page array in onCreateView.
     */
    private static final String[] TAB_NAMES = {"dff", "ffz", "ffcg", "ffsb"};

    private ViewPager viewPager;
    /**
     * Four slots, one per entry of TAB_NAMES.
     */
    private final View[] tabLayouts = new View[4];
    private final TextView[] tabTexts = new TextView[4];
    private final View[] tabIndicators = new View[4];
    /** Index of the first tab shown: 0 with the pending tab, 1 without. */
    private int firstTab;

    /**
     * ingIssueCount and failIssueCount only set the badges' first visibility; after that the tabs'
     * loads decide it.
     */
    public static void start(Float$TransPluginActivity activity, String roleId, int gearId, String serverNum,
                             int ingIssueCount, int failIssueCount, boolean showPending) {
        FafangDetailFragment fragment = new FafangDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ROLE_ID, roleId);
        args.putInt(KEY_GEAR_ID, gearId);
        args.putString(KEY_SERVER_ID, serverNum);
        args.putInt(KEY_ING_COUNT, ingIssueCount);
        args.putInt(KEY_FAIL_COUNT, failIssueCount);
        args.putBoolean(KEY_SHOW_PENDING, showPending);
        fragment.setArguments(args);
        activity.goChildFragmentForword(fragment);
    }

    /**
     * Opens the issue status of all rewards of the role last chosen on a welfare detail page
     * (LocalStorage.KEY_SELECTED_ROLE). Needs the float menu as context; otherwise, or with no
     * chosen role, it only says why.
     */
    public static void openForStoredRole(Context context) {
        Context activity = context;
        // Unwraps ContextWrappers until it reaches the float activity or a context that wraps
        // nothing, so a context that wraps the activity works too.
        while (activity instanceof ContextWrapper && !(activity instanceof Float$TransPluginActivity)) {
            activity = ((ContextWrapper) activity).getBaseContext();
        }
        String stored = LocalStorage.getInstance(context).loadKey(LocalStorage.KEY_SELECTED_ROLE);
        // The stored value is split on "&&&" and needs at least four parts: part 2 is the role id
        // and part 1 the server. A missing value gives zero parts and the toast.
        String[] role = stored == null ? new String[0] : stored.split("&&&");
        if (!(activity instanceof Float$TransPluginActivity) || role.length < 4) {
            ToastUtils.show("缺少角色信息！");
            return;
        }
        // Gear 0 asks for all of the role's rewards; both counts are 0, so the badges start hidden
        // until the tabs load, and the pending tab is shown.
        start((Float$TransPluginActivity) activity, role[2], 0, role[1], 0, 0, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_fafang_detail");
        initBaseView();
        ReflectResource res = ReflectResource.getInstance(getContext());
        viewPager = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_pager");
        for (int i = 0; i < TAB_NAMES.length; i++) {
            tabLayouts[i] = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_" + TAB_NAMES[i]);
            tabTexts[i] = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_" + TAB_NAMES[i]);
            tabIndicators[i] = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_" + TAB_NAMES[i]);
            tabLayouts[i].setOnClickListener(this);
        }
        final View issuingPoint = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffz");
        final View failedPoint = res.getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffsb");
        // Only the pending label is set here, and the page titles are later copied from these
        // labels.
        tabTexts[0].setText("待发放");

        Bundle args = getArguments();
        boolean showPending = args.getBoolean(KEY_SHOW_PENDING);
        firstTab = showPending ? 0 : 1;
        tabLayouts[0].setVisibility(showPending ? View.VISIBLE : View.GONE);
        issuingPoint.setVisibility(args.getInt(KEY_ING_COUNT) > 0 ? View.VISIBLE : View.GONE);
        failedPoint.setVisibility(args.getInt(KEY_FAIL_COUNT) > 0 ? View.VISIBLE : View.GONE);
        // These callbacks hold this page's badge views; onDetach removes them so tabs do not reach
        // a page that is gone.
        CallbackRegistry.getInstance().setIssuingPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                issuingPoint.setVisibility(visibility);
            }
        });
        CallbackRegistry.getInstance().setFailedPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                failedPoint.setVisibility(visibility);
            }
        });

        setTitleText("发放状态");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentListPagerAdapter) viewPager.getAdapter()).clearFragments();
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });

        ArrayList<Fragment> pages = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // All four are built; the pending one is skipped when firstTab is 1.
        Fragment[] all = {new FaFangDaiFragment(), new FaFangZFragment(), new FaFangChengGFragment(), new FaFangShiBFragment()};
        for (int i = firstTab; i < all.length; i++) {
            Bundle pageArgs = new Bundle();
            // No KEY_RebateApplyId is passed, so each tab reads it as 0 and queries by gear.
            pageArgs.putString(KEY_ROLE_ID, args.getString(KEY_ROLE_ID));
            pageArgs.putInt(KEY_GEAR_ID, args.getInt(KEY_GEAR_ID));
            pageArgs.putString(KEY_SERVER_ID, args.getString(KEY_SERVER_ID));
            all[i].setArguments(pageArgs);
            pages.add(all[i]);
            // The page title is the header's label, taken from the same index.
            titles.add(tabTexts[i].getText().toString());
        }
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.setFragments(pages, titles);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps all pages, at most four, alive once they are created, so moving
        // between tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page index to header index: without pending, page 0 is header 1, the issuing
                // tab.
                selectTab(position + firstTab);
            }
        });
        // Marks the first shown header as chosen before any page change.
        selectTab(firstTab);
        return mContentView;
    }

    /** The chosen tab is 16sp, bold and blue with its indicator; the others 14sp and gray. */
    private void selectTab(int tab) {
        int blue = ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff");
        int gray = ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7");
        // Styles all four headers, including a hidden pending one, so exactly one header matches
        // tab.
        for (int i = 0; i < tabTexts.length; i++) {
            boolean chosen = i == tab;
            tabTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, chosen ? 16 : 14);
            tabTexts[i].setTypeface(Typeface.defaultFromStyle(chosen ? Typeface.BOLD : Typeface.NORMAL));
            tabTexts[i].setTextColor(chosen ? blue : gray);
            tabIndicators[i].setVisibility(chosen ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Starts at firstTab, so a hidden pending header never matches. Example: with firstTab 1,
        // header 2 (issued) goes to page 1.
        for (int i = firstTab; i < tabLayouts.length; i++) {
            if (v == tabLayouts[i]) {
                viewPager.setCurrentItem(i - firstTab);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tabs that load after this find null and leave the badges alone.
        CallbackRegistry.getInstance().setFailedPointCallBack(null);
        CallbackRegistry.getInstance().setIssuingPointCallBack(null);
    }
}
