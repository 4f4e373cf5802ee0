/*
 * Shows the user's submitted feedback as a paged, pull-to-refresh list that can be filtered by
 * reply state and sorted by time, and opens a detail page or an online-support web page from it.
 * Setup runs from onCreateView in a fixed order, so the widgets exist before data loading and
 * listeners use them. Every fetch goes through loadFeedbackPage, which reads the shared fields
 * currentPage, hasMore, stateFilter and sortOrder. refresh resets those fields and marks the
 * refresh layout as refreshing, and the response callback reads that state to decide whether to
 * replace the rows or append to them. The two filter popups are built on first use, and opening
 * one closes the other.
 */
package com.norlatro.layout.fragment.servicecenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.PullBoxInfo;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordBean;
import com.norlatro.layout.bean.servicecenter.FeedbackRecordInfo;
import com.norlatro.layout.callback.function.ActionCallBack;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.dialog.feedback.FeedbackRecordRequest;
import com.norlatro.layout.fragment.CommonWebFragment;
import com.norlatro.layout.util.DisplayUtil;
import com.norlatro.layout.widget.PullBoxLayout;
import com.norlatro.layout.widget.refresh.OnRefreshListener;
import com.norlatro.layout.widget.refresh.PullToRefreshLayout;
import com.norlatro.layout.widget.refresh.PullableListView;
import com.norlatro.layout.widget.refresh.PullableRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying the feedback record list
 * 显示反馈记录列表的Fragment
 */
public class FeedbackRecordFragment extends BaseSimpleFragment implements OnRefreshListener
{
	/**
	 * Wraps the list and swaps it for the empty-record view or the error view set up in initView.
	 */
	private PullableRelativeLayout dataLayout;
	private PullableListView listView;
	private FeedbackRecordAdapter adapter;
	/**
	 * Rows loaded so far. The adapter holds this same list instance, so clearing or appending here
	 * and then calling notifyDataSetChanged updates the screen.
	 */
	private List<FeedbackRecordInfo> feedbackRecords;
	private LinearLayout stateLayout;
	private LinearLayout sortLayout;
	private TextView stateText;
	private TextView sortText;
	private PullToRefreshLayout refreshLayout;
	private PullBoxLayout stateBox;
	private PullBoxLayout sortBox;
	private FeedbackRecordRequest feedbackRequest;
	/**
	 * Added under the list once every record is loaded, and removed again at the start of each
	 * response to a refresh.
	 */
	private View footerView;
	/**
	 * Next page to request, starting at 1. It advances only after a successful response, so a
	 * failed load asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Set to false once the held rows reach the server's total; onLoadMore then sends nothing.
	 */
	private boolean hasMore = true;
	/**
	 * Index into the reply-state options that is sent with each request: 0 all, 1 replied, 2 not
	 * replied.
	 */
	private int stateFilter = 0;
	/**
	 * Index into the time-sort options: 0 ascending, 1 descending.
	 */
	private int sortOrder = 1;

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refresh();
	}


	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling up after the last page issues no request.
		if(hasMore) {
			loadFeedbackPage();
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The same widget ids are looked up later in whichever layout is chosen here.
		if (GlobalConfig.screenType == ScreenType.SCREEN_LAND)
		{
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record_land");
		}
		else
		{
			mContentView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_feedback_record");
		}
		// Order matters: initView finds the widgets, initData creates the list and adapter and
		// sends the first request, and initListener attaches handlers to those widgets.
		initBaseView();
		initView();
		initData();
		initListener();
		return mContentView;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		//取消请求
		if(feedbackRequest != null)
		{
			// Cancels any page request still pending and drops it, so a later loadFeedbackPage
			// would create a fresh one.
			feedbackRequest.cancel();
			feedbackRequest = null;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		//用户不可见时，将所有弹出菜单消失
		if(!isVisibleToUser)
		{
			if(stateBox != null && stateBox.isShow)
				stateBox.dismiss();
			if(sortBox != null && sortBox.isShow)
				sortBox.dismiss();
		}
	}

	/**
	 * Initialize UI components.
	 * 初始化控件
	 */
	private void initView()
	{
		//反馈记录的根据类型筛选和时间排序的布局控件
		stateLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_recoil_state_layout");
		sortLayout = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_feedback_time_layout");
		//筛选和排序的文字
		stateText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_recoil_state_text");
		sortText = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_feedback_time_text");
		//反馈记录的列表和视图
		dataLayout = (PullableRelativeLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_list_body");
		listView = (PullableListView) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_problem_list");
		// Load-more starts enabled. The response callback turns it off when the total is reached,
		// and refresh turns it back on.
		listView.setCanLoadMore(true);
		refreshLayout = (PullToRefreshLayout) ReflectResource.getInstance(getContext()).getWidgetView(mContentView, "mixsdk_rlay_refresh_view_body");
		//反馈记录的空数据显示页和错误页
		dataLayout.setNoDataViewData("mixsdk_ic_empty_feedback_record", "当前没有反馈记录哦");
		dataLayout.setErrorViewData("mixsdk_ic_empty_feedback_record", "获取反馈记录失败！");
		//没有更多内容时的底部View
		footerView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_view_bottom_nomore");
	}

	
	/**
	 * Resets paging, creates the list shared with the adapter, and requests page 1 with the
	 * default filter and sort.
	 */
	private void initData()
	{	
		//初始化页码、加载状态等参数
		currentPage = 1;
		hasMore = true;

		setTitleText("反馈记录");

		feedbackRecords = new ArrayList<>();
		adapter = new FeedbackRecordAdapter(feedbackRecords);

		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(adapter);

		showLoading();
		loadFeedbackPage();
	}

	/**
	 * 绑定状态筛选
	 */
	private void bindStateFilter()
	{
		// The option list is created once per bind and shared by every later click, so the
		// selected flags persist between openings.
		final List<PullBoxInfo> states = createStateOptions();
		stateLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The popup is built on the first click only; later clicks reuse it and its item
				// listener.
				if(stateBox == null)
				{
					stateBox = new PullBoxLayout(getContext(), false);
					stateBox.setOnItemClickListener(new PullBoxLayout.OnItemClickListener()
					{
						@Override
						public void callback(PullBoxInfo info, int position)
						{
							stateText.setText(info.getMessage());
							// Only the tapped option stays marked as selected.
							for(int i = 0; i < states.size(); i++)
								states.get(i).setSelect(false);
							states.get(position).setSelect(true);
							//筛选状态改变，重新刷新数据
							if(position != stateFilter)
							{
								// Reached only when a different option is picked; picking the
								// current one again just resets the label and sends no request.
								stateFilter = position;
								showLoading();
								refresh();
							}
						}
					});
				}
				
				// Each click on the header toggles the popup. Opening it first closes the sort
				// popup.
				if(stateBox.isShow)
					stateBox.dismiss();
				else
				{
					if(sortBox != null && sortBox.isShow)
						sortBox.dismiss();
					// The popup takes the header's width and a size of 40dp in landscape or 35dp
					// otherwise.
					stateBox.setListData(states, stateLayout.getWidth(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ?
							DisplayUtil.dip2px(getContext(), 40) : DisplayUtil.dip2px(getContext(), 35));
					stateBox.show(stateLayout);
				}
			}
		});
	}

	/**
	 * 绑定时间排序
	 */
	private void bindSortFilter()
	{
		// Works like bindStateFilter, with sortOrder in place of stateFilter and the other popup
		// closed on opening.
		final List<PullBoxInfo> sorts = createSortOptions();
		sortLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(sortBox == null)
				{
					sortBox = new PullBoxLayout(getContext(), false);
					sortBox.setOnItemClickListener(new PullBoxLayout.OnItemClickListener()
					{
						@Override
						public void callback(PullBoxInfo info, int position)
						{
							sortText.setText(info.getMessage());
							for(int i = 0; i < sorts.size(); i++)
								sorts.get(i).setSelect(false);
							sorts.get(position).setSelect(true);
							//排序方式改变，重新刷新数据
							if(position != sortOrder)
							{
								sortOrder = position;
								showLoading();
								refresh();
							}
						}
					});
				}
				
				if(sortBox.isShow)
					sortBox.dismiss();
				else
				{
					if(stateBox != null && stateBox.isShow)
						stateBox.dismiss();
					sortBox.setListData(sorts, sortLayout.getWidth(), GlobalConfig.screenType == ScreenType.SCREEN_LAND ?
							DisplayUtil.dip2px(getContext(), 40) : DisplayUtil.dip2px(getContext(), 35));
					sortBox.show(sortLayout);
				}
			}
		});
	}

	private void initListener()
	{
		// Back and forward navigation go through the hosting activity, which must be a
		// Float$TransPluginActivity for these casts to succeed.
		setBackOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((Float$TransPluginActivity) getActivity()).goChildFragmentBack();
			}
		});
		
		setRightTextAndListener("在线客服", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the online-support address from GlobalConfig in a web page that has a
				// close button.
				Fragment fragment = new CommonWebFragment();
				Bundle args = new Bundle();
				args.putString("title", "在线客服");
				args.putString("url", GlobalConfig.onlineServiceUrl);
				args.putBoolean("is_show_close_btn", true);
				fragment.setArguments(args);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The no-more footer sits at position feedbackRecords.size(), so a tap on it is
				// ignored here.
				if(position >= feedbackRecords.size())
					return;
				Fragment fragment = new FeedbackDetailsFragment();
				Bundle args = new Bundle();
				// The detail page receives only the record's id, under FEEDBACK_ID.
				args.putInt("FEEDBACK_ID", feedbackRecords.get(position).getFeedbackId());
				fragment.setArguments(args);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
			}
		});
		
		// This fragment handles both pull-down refresh and pull-up load-more.
		refreshLayout.setOnRefreshListener(this);

		bindStateFilter();

		bindSortFilter();
	}

	/**
	 * 加载一页反馈记录
	 */
	private void loadFeedbackPage()
	{
		// The request object is created on the first load and reused afterwards; each later load
		// cancels the previous one first.
		if(feedbackRequest != null)
			feedbackRequest.cancel();
		else
			feedbackRequest = new FeedbackRecordRequest(getContext());
		// Asks for page currentPage with 20 rows, using the current filter and sort indices.
		feedbackRequest.load(currentPage, 20, stateFilter, sortOrder, new ActionCallBack()
		{
			@Override
			public void onActionResult(int resultCode, Object object)
			{
				// Runs for every response, success or failure, before any rows are changed.
				hideEmptyLayout();

				//刷新时清空已有内容
				if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
				{
					// During a refresh the old rows and footer are dropped before the outcome is
					// checked, so a failed refresh also leaves the list empty.
					feedbackRecords.clear();
					adapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
				}

				// Result code 1 means success, with a FeedbackRecordBean as the payload.
				// Otherwise, when a refresh fails, the payload is read as the error message.
				if(resultCode == 1)
				{
					// The page number advances even when the page comes back empty.
					currentPage++;
					FeedbackRecordBean feedbackRecord = (FeedbackRecordBean) object;
					List<FeedbackRecordInfo> content = feedbackRecord.getFeedbackRecordInfoList();

					//本页没有数据时的处理
					if(content == null || content.size() <= 0)
					{
						// An empty page ends paging once the held rows reach the total. The footer
						// is added only when at least one record exists, so an empty result shows
						// just the no-data view.
						if(feedbackRecords.size() >= feedbackRecord.getTotal())
						{
							//检查是否还有内容，设定关闭加载更多功能
							hasMore = false;
							listView.setCanLoadMore(false);
							//添加已加载到底部的View
							if(feedbackRecord.getTotal() >= 1)
								listView.addFooterView(footerView);
						}
					}
					else
					{
						//检查是否到底是否达到总数， 判定是否需要加载新内容
						if(feedbackRecords.size() + content.size() >= feedbackRecord.getTotal())
						{
							//检查是否还有内容，设定关闭加载更多功能
							hasMore = false;
							listView.setCanLoadMore(false);
							//添加已加载到底部的View
							listView.addFooterView(footerView);
						}
						// The total check above counts these rows before they are added. Example:
						// with a total of 45, 40 rows held and 5 new, 45 >= 45 stops paging and
						// shows the footer; 20 held and 20 new gives 40, which keeps load-more on.
						feedbackRecords.addAll(content);
						adapter.notifyDataSetChanged();
					}

					// The refresh layout's state chooses which finish call closes the gesture.
					if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
						refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					else
						refreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);

					// The no-data view covers the list only when no rows are held at all.
					if(feedbackRecords.isEmpty())
						dataLayout.showNoDataView(true);
					else
						dataLayout.showDataView();
				}
				else
				{
					// A failed refresh shows the error view over the already cleared list; a
					// failed load-more keeps the rows already shown.
					if(refreshLayout.getState() == PullToRefreshLayout.REFRESHING)
					{
						refreshLayout.refreshFinish(PullToRefreshLayout.FAIL, (String) object);
						dataLayout.showErrDataView(true);
					}
					else
						refreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		});
	}

	/**
	 * 刷新筛选
	 */
	private void refresh()
	{
		// Marking the layout as refreshing before loading is what makes the response callback
		// clear the old rows instead of appending to them.
		refreshLayout.setState(PullToRefreshLayout.REFRESHING);
		currentPage = 1;
		hasMore = true;
		listView.setCanLoadMore(true);
		// Switches back to the data view, replacing any no-data or error view left from an earlier
		// result.
		dataLayout.showDataView();
		loadFeedbackPage();
	}

	/**
	 * 时间排序选项
	 */
	private List<PullBoxInfo> createSortOptions()
	{
		List<PullBoxInfo> sorts = new ArrayList<>();
		// Descending (sortOrder 1) is the order sent first, so it starts selected.
		sorts.add(new PullBoxInfo("时间升序", false));
		sorts.add(new PullBoxInfo("时间降序", true));
		return sorts;
	}

	/**
	 * 回复状态筛选选项
	 */
	private List<PullBoxInfo> createStateOptions()
	{
		// Positions here are the stateFilter values sent with each request; the first option
		// starts selected to match stateFilter 0.
		List<PullBoxInfo> states = new ArrayList<>();
		states.add(new PullBoxInfo("全部", true));
		states.add(new PullBoxInfo("已回复", false));
		states.add(new PullBoxInfo("未回复", false));
		return states;
	}

	/**
	 * Binds the shared record list to list rows, reusing each row's view holder when a view is
	 * recycled.
	 */
	private class FeedbackRecordAdapter extends BaseAdapter
	{
		private final List<FeedbackRecordInfo> feedbackRecords;
		
		FeedbackRecordAdapter(List<FeedbackRecordInfo> feedbackRecords)
		{
			super();
			this.feedbackRecords = feedbackRecords;
		}
		
		@Override
		public int getCount()
		{
			// A null list counts as empty.
			return feedbackRecords == null ? 0 : feedbackRecords.size();
		}

		@Override
		public Object getItem(int position)
		{
			return getFeedbackInfo(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FeedbackRecordViewHolder viewHolder;
			if(convertView == null)
			{
				if (GlobalConfig.screenType == ScreenType.SCREEN_LAND)
				{
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record_land");
				}
				else
				{
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_feedback_record");
				}
				viewHolder = new FeedbackRecordViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (FeedbackRecordViewHolder) convertView.getTag();

			FeedbackRecordInfo feedbackRecord = getFeedbackInfo(position);
			viewHolder.problemTypeView.setText(feedbackRecord.getProblemType());
			viewHolder.problemContentView.setText(feedbackRecord.getProblemContent());
			// Replied and unreplied records get different labels, with a yellow colour resource
			// for replied and a green one for unreplied.
			viewHolder.stateView.setText(feedbackRecord.isRevert() ? "已回复" : "未回复");
			viewHolder.stateView.setTextColor(ReflectResource.getInstance(getContext()).getColor(feedbackRecord.isRevert() ? "mixsdk_color_yellow_ffac60" : "mixsdk_color_green_8dcc42"));
			viewHolder.timeView.setText(feedbackRecord.getFeedbackTime());
			// The bottom space shows only under the last row.
			viewHolder.bottomSpace.setVisibility(position == getCount()-1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
		
		public FeedbackRecordInfo getFeedbackInfo(int position)
		{
			return feedbackRecords.get(position);
		}
		
		/**
		 * Caches a row's widgets so recycled views skip the resource lookups.
		 */
		class FeedbackRecordViewHolder
		{
			Space bottomSpace;
			TextView stateView;
			TextView timeView;
			TextView problemTypeView;
			TextView problemContentView;
			
			FeedbackRecordViewHolder(View convertView)
			{
				stateView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_state");
				timeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_feedback_time");
				problemTypeView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_problem_title");
				problemContentView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_problem_content");
				bottomSpace = (Space) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_space");
			}
		}
	}
}
