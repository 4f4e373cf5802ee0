/*
 * Lists the user's gift packs, fetched through MyGiftLoader each time the view is created or the
 * empty layout's retry is pressed. Results replace the adapter's list; an empty list shows the
 * no-data state and a failure shows the network-error state. The adapter's copy callback puts a
 * code on the clipboard.
 */
package com.norlatro.layout.fragment.gift;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pudding.resloader.ReflectResource;
import com.pudding.toast.ToastUtils;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.adapter.MyGiftAdapter;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.MyGiftInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.personal.MyGiftLoader;
import com.norlatro.layout.widget.EmptyLayout;

import java.util.ArrayList;

/**
 * My gift packs: the packs the logged-in user received, from the server, each with its code and
 * a button that copies the code.
 */
public class MyGiftFragment extends BaseSimpleFragment {
    private ListView giftList;
    private MyGiftAdapter adapter;
    private MyGiftLoader giftLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GlobalConfig.screenType == ScreenType.SCREEN_LAND) {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift_land");
        } else {
            mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_my_gift");
        }
        initBaseView();
        initView();
        loadGifts();
        return mContentView;
    }

    private void initView() {
        setTitleText("我的礼包");
        // The host must be Float$TransPluginActivity for this cast.
        setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
            }
        });
        giftList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_lv_my_gift");
        // Starts with an empty list so the ListView has an adapter before the first reply;
        // setGifts fills it later.
        adapter = new MyGiftAdapter(getContext(), new ArrayList<MyGiftInfo>(), new MyGiftAdapter.OnCopyListener() {
            @Override
            public void onCopy(String code) {
                copyCode(code);
            }
        });
        giftList.setAdapter(adapter);
        giftLoader = new MyGiftLoader(getContext());
        if (mEmptyLayout != null) {
            mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
                @Override
                public void onRetry() {
                    // Retry repeats the same full load from the start.
                    loadGifts();
                }
            });
        }
    }

    private void loadGifts() {
        // The loading state stays until the callback picks the list, no-data or error state.
        showLoading();
        giftLoader.load(new ActionCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onActionResult(int resultCode, Object data) {
                // Result code 1 with data means success; any other code, or null data, is treated
                // as a network error.
                if (resultCode == 1 && data != null) {
                    // The unchecked cast relies on the loader returning an ArrayList of MyGiftInfo
                    // on success.
                    ArrayList<MyGiftInfo> gifts = (ArrayList<MyGiftInfo>) data;
                    adapter.setGifts(gifts);
                    if (gifts.isEmpty()) {
                        showNoData("暂无礼包");
                    } else {
                        hideEmptyLayout();
                    }
                } else {
                    showNetError();
                }
            }
        });
    }

    private void copyCode(String code) {
        // An empty code or a detached fragment (no context) copies nothing and shows no toast.
        if (TextUtils.isEmpty(code) || getContext() == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The toast shows only when the clipboard service was found and the clip was set.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("Label", code));
            ToastUtils.show("(MixSDK)礼包码复制成功！");
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending load before the base class tears the view down.
        if (giftLoader != null) {
            giftLoader.cancelRequest();
        }
        super.onDestroyView();
    }
}
