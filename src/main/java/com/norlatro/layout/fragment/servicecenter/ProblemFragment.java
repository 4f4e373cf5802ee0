/*
 * Lists the problem entries of one FAQ group and opens the tapped entry's address in a web page.
 * onCreate picks the group from the arguments: a serialized ServiceCenterBean under
 * KEY_PROBLEM_LIST and the group's index under KEY_PROBLEM_POSITION. setupList then binds that
 * group's entries to the list, or shows the empty container when there are none.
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
import android.widget.ListView;
import android.widget.TextView;

import com.pudding.resloader.ReflectResource;
import com.norlatro.layout.activity.Float$TransPluginActivity;
import com.norlatro.layout.base.BaseSimpleFragment;
import com.norlatro.layout.bean.ScreenType;
import com.norlatro.layout.bean.servicecenter.ServiceCenterBean;
import com.norlatro.layout.constant.GlobalConfig;
import com.norlatro.layout.fragment.CommonWebFragment;

import java.util.List;

/**
 * Fragment showing a list of problems / FAQ entries
 * 展示问题列表的 Fragment（FAQ 列表）
 */
public class ProblemFragment extends BaseSimpleFragment
{
	/**
	 * Argument keys the caller fills before showing this fragment; both are read in onCreate.
	 */
	public final static String KEY_PROBLEM_LIST = "problem_list";
	public final static String KEY_PROBLEM_POSITION = "problem_position";
	/**
	 * Problems of the chosen FAQ group; stays null when no bean was passed.
	 */
	private List<ServiceCenterBean.ProblemInfo> problems;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		ServiceCenterBean problemList = (ServiceCenterBean) args.getSerializable(KEY_PROBLEM_LIST);
		// A missing position reads as 0, which selects the first group.
		int position = args.getInt(KEY_PROBLEM_POSITION);
		if(problemList != null)
			problems = problemList.getFaqInfoList().get(position).getProblemInfoList();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// A single page layout is used here; the landscape choice is made per row in the adapter.
		View root = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_fragment_problem");
		initBaseView(); 
		setupList(root);
		return root;
	}
	
	/**
	 * Set up the problem list and empty view.
	 * 设置问题列表和空状态视图
	 */
	private void setupList(View root)
	{
		ListView problemList = (ListView) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_problem_list");
		LinearLayout emptyContainer = (LinearLayout) ReflectResource.getInstance(getContext()).getWidgetView(root, "mixsdk_rl_empty_container");
		
		// Each click opens that problem's own URL in a web page titled as problem details, with a
		// close button.
		problemList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Fragment fragment = new CommonWebFragment();
				Bundle args = new Bundle();
				args.putString("title", "问题详情");
				args.putString("url", problems.get(position).getUrl());
				args.putBoolean("is_show_close_btn", true);
				fragment.setArguments(args);
				((Float$TransPluginActivity) getActivity()).goChildFragmentForword(fragment);
			}
		});
		
		// The adapter is set even for a null list, which it treats as empty.
		problemList.setAdapter(new ProblemAdapter(problems));
		
		// A null or empty problem list hides the list and shows the empty container instead.
		if(problems != null && problems.size() > 0)
		{
			problemList.setVisibility(View.VISIBLE);
			emptyContainer.setVisibility(View.GONE);
		}
		else
		{
            problemList.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds problem titles to list rows, using the landscape row layout when the screen is
	 * landscape.
	 */
	private class ProblemAdapter extends BaseAdapter
	{
		private final List<ServiceCenterBean.ProblemInfo> problems;
		
		ProblemAdapter(List<ServiceCenterBean.ProblemInfo> problems)
		{
			super();
			this.problems = problems;
		}
		
		@Override
		public int getCount()
		{
			return problems == null ? 0 : problems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return getProblemInfo(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0; the click handler looks problems up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ProblemViewHolder viewHolder;
			if (convertView == null)
			{

				if (GlobalConfig.screenType == ScreenType.SCREEN_LAND)
				{
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem_land");
				}
				else
				{
					convertView = ReflectResource.getInstance(getContext()).getLayoutView("mixsdk_item_problem");
				}
				convertView.setEnabled(false);
				viewHolder = new ProblemViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			else
				viewHolder = (ProblemViewHolder) convertView.getTag();

			ServiceCenterBean.ProblemInfo problem = getProblemInfo(position);
			viewHolder.titleView.setText(problem.getTitle());
			// The no-more label shows only under the last row.
			viewHolder.moreView.setVisibility(position == getCount()-1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
		
		public ServiceCenterBean.ProblemInfo getProblemInfo(int position)
		{
			return problems.get(position);
		}
		
		/**
		 * Holds a row's title and no-more label so recycled views skip the lookups.
		 */
		class ProblemViewHolder
		{
			TextView titleView;
			TextView moreView;
			
			ProblemViewHolder(View convertView)
			{
				titleView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_problem_text");
				moreView = (TextView) ReflectResource.getInstance(getContext()).getWidgetView(convertView, "mixsdk_tv_nomore");
			}
		}
	}
}
