/*
 * Shows one exchange record across four swipeable pages, with a four-tab strip above them that
 * follows the selected page. start packs the role, gear, rebate apply and server ids into the
 * arguments. onCreateView loads the layout by name, finds the views, wires the listeners, and then
 * reads the arguments and builds the pages. Tab clicks move the ViewPager, and each page change
 * restyles the strip through selectTab. Two dot views, on tabs 1 and 3, are shown or hidden by
 * callbacks registered with CallbackRegistry, and onDetach clears both callbacks.
 */
package com.norlatro.layout.fragment.welfare;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.FragmentListPagerAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.callback.PointVisibilityCallBack;
import com.norlatro.layout.manager.CallbackRegistry;

import java.util.ArrayList;

/**
 * 兑换详情
 */
public class ExchangeRecordDetailFragment extends BaseSimpleFragment implements View.OnClickListener{
    /**
     * Filled only by initData from the arguments. Bundle.getInt returns 0 for an absent key, so
     * the two int ids are 0 if start was bypassed. initData needs arguments to be set, as start
     * does.
     */
    private String roleId;
    private String serverId;
    private int gearId;
    private int rebateApplyId;

    /**
     * Each tab N (0 to 3) has a clickable layout, a label and an underline indicator, and tab N
     * drives page N of mViewPager.
     */
    private ViewPager mViewPager;
    private RelativeLayout tab0Layout;
    private TextView tab0Text;
    private View tab0Indicator;
    private RelativeLayout tab1Layout;
    private TextView tab1Text;
    private View tab1Indicator;
    private RelativeLayout tab2Layout;
    private TextView tab2Text;
    private View tab2Indicator;
    private RelativeLayout tab3Layout;
    private TextView tab3Text;
    private View tab3Indicator;

    /**
     * Dot badges exist only on tabs 1 and 3. Registry callbacks set them in initListener, not the
     * page contents.
     */
    private View tab1Point;
    private View tab3Point;

    /**
     * Opens this screen as a child fragment of the given activity. The role, gear, rebate apply
     * and server ids are stored under the keys that initData reads back.
     */
    public static void start(Float$TransPluginActivity activity, String roleId, int gearId, int rebateApplyId, String serverId){
        Fragment fragment = new ExchangeRecordDetailFragment();
        Bundle args = new Bundle();
        args.putString("KEY_JueSeID", roleId);
        args.putInt("KEY_DangWeiID", gearId);
        args.putInt("KEY_RebateApplyId", rebateApplyId);
        args.putString("KEY_QuFuID", serverId);
        fragment.setArguments(args);
        // The activity shows the fragment; the back listener in initListener undoes this with
        // goChildFragmentBack.
        activity.goChildFragmentForword(fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from ReflectResource by resource name, so the inflater and container
        // passed in are not used.
        mContentView= ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exchange_record_detail");
        initBaseView();
        // The order matters: initView must fill every view field before initListener and initData
        // dereference them. initData must also run before returning, because the back listener
        // casts the pager's adapter.
        initView();
        initListener();
        initData();
        return mContentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        // Widgets are found by resource name inside mContentView. The suffixes dff, ffz, ffcg and
        // ffsb belong to tabs 0, 1, 2 and 3 in that order.
        mViewPager= (ViewPager)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_pager");
        tab0Layout= (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_dff");
        tab0Text= (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_dff");
        tab0Indicator= ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_dff");

        tab1Layout= (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffz");
        tab1Text= (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffz");
        tab1Indicator= ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffz");

        tab2Layout= (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffcg");
        tab2Text= (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffcg");
        tab2Indicator= ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffcg");

        tab3Layout= (RelativeLayout)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_layout_ffsb");
        tab3Text= (TextView)ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_tab_ffsb");
        tab3Indicator= ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_indicator_ffsb");

        tab3Point = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffsb");
        tab1Point = ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_fafanglist_view_point_ffz");

    }

    private void initListener(){
        setTitleText("兑换详情");
        // Back first calls clearFragments on the page adapter, then navigates back. The cast holds
        // because initData always installs a FragmentListPagerAdapter before the view is returned.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentListPagerAdapter)mViewPager.getAdapter()).clearFragments();
                ((Float$TransPluginActivity)getActivity()).goChildFragmentBack();
            }
        });
        // All four layouts share this fragment's onClick, which tells them apart by view id.
        tab0Layout.setOnClickListener(this);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);

        // The failed callback drives the tab 3 dot and the issuing callback drives the tab 1 dot.
        // The visibility value goes straight to setVisibility, so senders must pass a View
        // constant such as View.VISIBLE or View.GONE. These callbacks capture this fragment's
        // views until onDetach sets them to null.
        CallbackRegistry.getInstance().setFailedPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                tab3Point.setVisibility(visibility);
            }
        });
        CallbackRegistry.getInstance().setIssuingPointCallBack(new PointVisibilityCallBack() {
            @Override
            public void onShow(int visibility) {
                tab1Point.setVisibility(visibility);
            }
        });

    }

    private void initData(){
        Bundle bundle=getArguments();
        // Reads the same keys that start writes, so a key renamed in one place must be renamed in
        // the other.
        roleId=  bundle.getString("KEY_JueSeID");
        gearId=  bundle.getInt("KEY_DangWeiID");
        serverId=  bundle.getString("KEY_QuFuID");
        rebateApplyId = bundle.getInt("KEY_RebateApplyId");

        // fragments and titles are parallel lists. Index i of each is page i, and it must match
        // tab i in the layout, in selectTab and in onClick.
        ArrayList<Fragment> fragments=new ArrayList<>();
        ArrayList<String> titles=new ArrayList<>();

        Fragment fragment0=new ExchangeFragment();
        Bundle exchangeBundle=new Bundle();
        // Page 0 alone gets the real gearId. It also gets roleId and rebateApplyId but no server
        // id.
        exchangeBundle.putInt("KEY_DangWeiID", gearId);
        exchangeBundle.putString("KEY_JueSeID", roleId);
        exchangeBundle.putInt("KEY_RebateApplyId",rebateApplyId);
        fragment0.setArguments(exchangeBundle);
        fragments.add(fragment0);
        titles.add("兑换列表");

        Fragment fragment1=new FaFangZFragment();
        Bundle ffzbundle=new Bundle();
        ffzbundle.putString(FafangDetailFragment.KEY_ROLE_ID, roleId);
        // Pages 1 to 3 all get gear id 0 instead of gearId, plus roleId, serverId and
        // rebateApplyId under the same keys.
        ffzbundle.putInt(FafangDetailFragment.KEY_GEAR_ID, 0);
        ffzbundle.putString(FafangDetailFragment.KEY_SERVER_ID, serverId);
        ffzbundle.putInt("KEY_RebateApplyId",rebateApplyId);
        fragment1.setArguments(ffzbundle);
        fragments.add(fragment1);
        titles.add("发放中");

        Fragment fragment2=new FaFangChengGFragment();
        Bundle ffcgbundle=new Bundle();
        ffcgbundle.putString(FafangDetailFragment.KEY_ROLE_ID, roleId);
        ffcgbundle.putInt(FafangDetailFragment.KEY_GEAR_ID, 0);
        ffcgbundle.putString(FafangDetailFragment.KEY_SERVER_ID, serverId);
        ffcgbundle.putInt("KEY_RebateApplyId",rebateApplyId);
        fragment2.setArguments(ffcgbundle);
        fragments.add(fragment2);
        titles.add("发放成功");

        Fragment fragment3=new FaFangShiBFragment();
        Bundle ffsbbundle=new Bundle();
        ffsbbundle.putString(FafangDetailFragment.KEY_ROLE_ID, roleId);
        ffsbbundle.putInt(FafangDetailFragment.KEY_GEAR_ID, 0);
        ffsbbundle.putString(FafangDetailFragment.KEY_SERVER_ID, serverId);
        ffsbbundle.putInt("KEY_RebateApplyId",rebateApplyId);
        fragment3.setArguments(ffsbbundle);
        fragments.add(fragment3);
        titles.add("发放失败");

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments, titles);
        mViewPager.setAdapter(adapter);
        // Four pages with a limit of 3 keeps every page alive. From any page the other three lie
        // within 3 positions; on page 0, for example, pages 1, 2 and 3 are all kept.
        mViewPager.setOffscreenPageLimit(3);
        // Only onPageSelected acts. ViewPager does not report the starting page, so tab 0's first
        // look comes from the layout, not from selectTab.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The tab at position gets 16sp bold blue text and a visible indicator. The other three get
     * 14sp normal gray text with their indicator set to GONE. For example, position 2 highlights
     * tab 2 and dims tabs 0, 1 and 3. Positions outside 0 to 3 change nothing. Colors are resolved
     * by resource name on every call.
     */
    private void selectTab(int position){
        if(0==position){
            tab0Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tab0Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab0Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            tab0Indicator.setVisibility(View.VISIBLE);

            tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab1Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab1Indicator.setVisibility(View.GONE);

            tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab2Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab2Indicator.setVisibility(View.GONE);

            tab3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab3Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab3Indicator.setVisibility(View.GONE);
        }else if(1==position){
            tab0Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab0Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab0Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab0Indicator.setVisibility(View.GONE);

            tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab1Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            tab1Indicator.setVisibility(View.VISIBLE);

            tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab2Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab2Indicator.setVisibility(View.GONE);

            tab3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab3Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab3Indicator.setVisibility(View.GONE);
        }else if(2==position){
            tab0Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab0Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab0Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab0Indicator.setVisibility(View.GONE);

            tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab1Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab1Indicator.setVisibility(View.GONE);

            tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab2Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            tab2Indicator.setVisibility(View.VISIBLE);

            tab3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab3Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab3Indicator.setVisibility(View.GONE);
        }else if(3==position){
            tab0Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab0Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab0Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab0Indicator.setVisibility(View.GONE);

            tab1Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab1Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab1Indicator.setVisibility(View.GONE);

            tab2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tab2Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_gray_969eb7"));
            tab2Indicator.setVisibility(View.GONE);

            tab3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tab3Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tab3Text.setTextColor(ReflectResource.getInstance(getContext()).getColor("mixsdk_color_blue_4894ff"));
            tab3Indicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // setCurrentItem triggers onPageSelected, so clicks and swipes share the same restyling
        // path. Clicking the tab that is already current changes nothing.
        int id=v.getId();
        if(id==tab0Layout.getId()){
            mViewPager.setCurrentItem(0);
        }else if(id==tab1Layout.getId()){
            mViewPager.setCurrentItem(1);
        }else if(id==tab2Layout.getId()){
            mViewPager.setCurrentItem(2);
        }else if(id==tab3Layout.getId()){
            mViewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both registry slots are nulled on detach, so the registry no longer holds callbacks that
        // reference this fragment's views.
        CallbackRegistry.getInstance().setFailedPointCallBack(null);
        CallbackRegistry.getInstance().setIssuingPointCallBack(null);
    }
}
