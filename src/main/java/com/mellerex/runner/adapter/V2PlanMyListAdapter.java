/*
 * Binds the user's plans to a list, one row per TbUserPlan, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the plan name, and its rate picks one of two
 * background colour and status icon pairs. A page counter kept beside the list lets the caller
 * track which page of plans it has loaded. The adapter holds the caller's list by reference and
 * never calls notifyDataSetChanged itself, so the caller must do so after changing or replacing
 * the list.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

import com.mellerex.runner.R;

import java.util.List;

public class V2PlanMyListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context context;
	
	private List<TbUserPlan> planMyList;
	//list页面
	private int page = 0;

	public V2PlanMyListAdapter(Context context, List<TbUserPlan> planMyList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.planMyList=planMyList;
	}

	@Override
	public int getCount() {
		return planMyList.size();
	}

	@Override
	public TbUserPlan getItem(int position) {
		return this.planMyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// views are looked up once and cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.v2_item_plan_my, null);
			
			holder = new ViewHolder();
			holder.layout = convertView
					.findViewById(R.id.layoutItemPlanMy);
			
			holder.textViewName = (TextView)convertView
					.findViewById(R.id.tvItemPlanMyName);
			
			holder.imageViewStatus = (ImageView)convertView
					.findViewById(R.id.ivItemPlanMyStatus);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TbUserPlan tbUserPlan=getItem(position);
		holder.textViewName.setText(tbUserPlan.getPlanName());
		
		// Rate 100 or above counts as completed, for example 100 or 120; anything lower, such as
		// 99, gets the expired colour and icon.
		if(tbUserPlan.getRate()>=100){
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.v2_plan_completed));
			holder.imageViewStatus.setImageResource(R.drawable.v2_plan_status_completed);
		}else{
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.v2_plan_expired));
			holder.imageViewStatus.setImageResource(R.drawable.v2_plan_status_expire);
		}
		return convertView;
	}
	
	public List<TbUserPlan> getPlanMyList() {
		return planMyList;
	}

	public void setPlanMyList(List<TbUserPlan> planMyList) {
		this.planMyList = planMyList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Pre-increments, so from page 0 it stores and returns 1.
	 */
	public int nextPage() {
		return ++this.page;
	}

	public void resetPage() {
		this.page = 0;
	}
	
	
	/**
	 * Static, so it holds no reference to the adapter, only the three views looked up when a row
	 * is inflated.
	 */
	static class ViewHolder {
		View layout;
		TextView textViewName;
		ImageView imageViewStatus;
	}
}
