/*
 * List adapter for the user's own plans. Each row shows the plan name, and its background color
 * and status icon mark whether the plan is completed. The list comes from the constructor or
 * setPlans and is read by position. Row views are recycled through a holder in the view tag. A
 * page counter starting at 0 is kept for the caller's paging.
 */
package unnamed;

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

public class PlanMyAdapter extends BaseAdapter {

	private List<TbUserPlan> plans;
	private int page = 0;

	private Context context;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}

	public PlanMyAdapter(Context context, List<TbUserPlan> planMyList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.plans = planMyList;
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	public TbUserPlan getPlan(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanMyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_item_plan_my, null);

			holder = new PlanMyViewHolder();
			holder.layout = convertView
					.findViewById(R.id.layoutItemPlanMy);
			
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvItemPlanMyName);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.ivItemPlanMyStatus);
			convertView.setTag(holder);
		} else {
			holder = (PlanMyViewHolder) convertView.getTag();
		}

		TbUserPlan tbUserPlan = getPlan(position);
		holder.nameView.setText(tbUserPlan.getPlanName());
		
		// A rate of 100 or more counts as completed, and any lower rate, such as 60, gets the
		// expired color and icon. Both branches set both the background and the icon, so a
		// recycled row never keeps the previous row's look.
		if (tbUserPlan.getRate() >= 100) {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.v2_plan_completed));
			holder.statusView.setImageResource(R.drawable.v2_plan_status_completed);
		} else {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.v2_plan_expired));
			holder.statusView.setImageResource(R.drawable.v2_plan_status_expire);
		}

		return convertView;
	}

	public List<TbUserPlan> getPlans() {
		return plans;
	}

	/**
	 * Replaces the list by reference without notifying, so the caller must refresh.
	 */
	public void setPlans(List<TbUserPlan> planMyList) {
		this.plans = planMyList;
	}

	static class PlanMyViewHolder {
		View layout;
		TextView nameView;
		ImageView statusView;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int newPage) {
		this.page = newPage;
	}

	/**
	 * Advances the counter and returns the new page; two calls from 0 return 1 and then 2.
	 */
	public int nextPage() {
		return ++page;
	}
	public void resetPage() {
		this.page = 0;
	}
}
