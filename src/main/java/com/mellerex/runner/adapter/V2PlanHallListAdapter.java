/*
 * Binds a user plan list to rows showing the plan name, description, participant count and start
 * time. It also holds a page counter that callers advance and reset around paged loading; nothing
 * in the adapter reads the counter itself.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

import com.mellerex.runner.R;

import java.util.List;

public class V2PlanHallListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private Context context;
	private LayoutInflater layoutInflater;
	private List<TbUserPlan> planMyList;
	/**
	 * Starts at 0; nextPage pre-increments and returns the new value (0 gives 1), and resetPage
	 * returns it to 0.
	 */
	private int page = 0;

	/**
	 * The list must be non-null, since getCount dereferences it.
	 */
	public V2PlanHallListAdapter(Context context, List<TbUserPlan> planMyList) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.planMyList = planMyList;
	}

	@Override
	public int getCount() {
		return planMyList.size();
	}

	@Override
	public TbUserPlan getItem(int position) {
		return planMyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.v2_item_plan_hall, null);
			viewHolder = new ViewHolder();
			viewHolder.textViewName = (TextView) convertView
					.findViewById(R.id.tvItemPlanHallName);
			viewHolder.textViewDescription = (TextView) convertView
					.findViewById(R.id.tvItemPlanHallDescription);
			viewHolder.textViewCount = (TextView) convertView
					.findViewById(R.id.tvItemPlanHallCount);
			viewHolder.tvItemPlanHallDate = (TextView) convertView
					.findViewById(R.id.tvItemPlanHallDate);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TbUserPlan tbUserPlan = getItem(position);
		viewHolder.textViewName.setText(tbUserPlan.getPlanName());
		viewHolder.textViewDescription.setText(tbUserPlan.getDesc());
		viewHolder.textViewCount
				.setText(tbUserPlan.getNumberOfParticipants() + "");
		// The count and start time are turned into text by string concatenation, so a null value
		// shows as "null" and the time appears in its toString form.
		viewHolder.tvItemPlanHallDate.setText(tbUserPlan.getStartTime() + "");
		return convertView;
	}

	
	public List<TbUserPlan> getPlanMyList() {
		return planMyList;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged; the caller must refresh the view.
	 */
	public void setPlanMyList(List<TbUserPlan> planMyList) {
		this.planMyList = planMyList;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int nextPage() {
		return this.page += 1;
	}
	
	public void resetPage() {
		this.page = 0;
	}

	static class ViewHolder {
		TextView textViewName;
		TextView textViewDescription;
		TextView textViewCount;
		TextView tvItemPlanHallDate;
	}

}
