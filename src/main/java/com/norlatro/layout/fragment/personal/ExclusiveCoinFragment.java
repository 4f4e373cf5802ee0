/*
 * Shows the logged-in user's exclusive-coin balances as a single list. onCreateView inflates the
 * landscape or portrait layout, binds the base views, wires the back button and the retry action,
 * then starts the first load. loadCoins shows the loading state and asks ExclusiveCoinLoader for
 * the list. Its callback puts a fresh ExclusiveCoinAdapter on the ListView and switches to the
 * no-data, error or content state. The loader is created in initView and its pending request is
 * cancelled in onDestroyView, so loadCoins must not run before initView.
 */
package com.norlatro.layout.fragment.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.ExclusiveCoinAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ExclusiveCoinInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.personal.ExclusiveCoinLoader;
import com.norlatro.layout.widget.EmptyLayout;

import java.util.ArrayList;

/**
 * Exclusive coins (专属币): the logged-in user's balance in each game, from the server.
 */
public class ExclusiveCoinFragment extends BaseSimpleFragment {
    private ListView coinList;
    private ExclusiveCoinLoader coinLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only SCREEN_LAND picks the landscape layout; every other screen type gets the portrait
        // one.
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_exclusive_coin");
        }
        initBaseView();
        // initView creates coinLoader, which loadCoins uses straight away, so this order is
        // required.
        initView();
        loadCoins();
        return mContentView;
    }

    private void initView() {
        setTitleText("专属币");
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        coinList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_exclusive_coin");
        coinLoader = new ExclusiveCoinLoader(getContext());
        if (mEmptyLayout != null) {
            // Retry runs the same load as the first open.
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    loadCoins();
                }
            });
        }
    }

    private void loadCoins() {
        showLoading();
        coinLoader.load(new ActionCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Success means resultCode 1 with non-null data. The unchecked cast requires the
                // loader to deliver an ArrayList<ExclusiveCoinInfo>. Any other code, or null data,
                // shows the network error view.
                if (resultCode == 1 && data != null) {
                    ArrayList<ExclusiveCoinInfo> coins = (ArrayList<ExclusiveCoinInfo>) data;
                    // A new adapter on every load, so a retry replaces the rows instead of
                    // appending to them.
                    coinList.setAdapter(new ExclusiveCoinAdapter(getContext(), coins));
                    if (coins.isEmpty()) {
                        showNoData("暂无专属币");
                    } else {
                        hideEmptyLayout();
                    }
                } else {
                    showNetError();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before initView created the loader.
        if (coinLoader != null) {
            coinLoader.cancelRequest();
        }
        super.onDestroyView();
    }
}
