/*
 * List adapter for a hall of user plans, showing each plan's name, description, participant count
 * and start time. The list is passed to the constructor or replaced through setPlans, and it is
 * read by position. Rows are reused through a holder kept in the view tag. A page counter,
 * starting at 0, lets the caller track which page of plans it has loaded.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUserPlan;

import com.mellerex.runner.R;

import java.util.List;

public class PlanHallAdapter extends BaseAdapter {

	private List<TbUserPlan> plans;
	private int page = 0;

	private Context context;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}

	public PlanHallAdapter(Context context, List<TbUserPlan> planMyList) {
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
		PlanHallViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.v2_item_plan_hall, null);

			holder = new PlanHallViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tvItemPlanHallName);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.tvItemPlanHallDescription);
			holder.countView = (TextView) convertView.findViewById(R.id.tvItemPlanHallCount);
			holder.dateView = (TextView) convertView.findViewById(R.id.tvItemPlanHallDate);
			convertView.setTag(holder);
		} else {
			holder = (PlanHallViewHolder) convertView.getTag();
		}

		TbUserPlan tbUserPlan = getPlan(position);
		holder.nameView.setText(tbUserPlan.getPlanName());
		holder.descriptionView.setText(tbUserPlan.getDesc());
		// The count and the start time are shown through string concatenation, that is, in their
		// toString form with no further formatting.
		holder.countView.setText("" + tbUserPlan.getNumberOfParticipants());
		holder.dateView.setText(""+tbUserPlan.getStartTime());

		return convertView;
	}

	public List<TbUserPlan> getPlans() {
		return plans;
	}

	/**
	 * Swaps the list by reference and does not notify, so the caller must refresh the view.
	 */
	public void setPlans(List<TbUserPlan> planMyList) {
		this.plans = planMyList;
	}

	static class PlanHallViewHolder {
		TextView nameView;
		TextView descriptionView;
		TextView countView;
		TextView dateView;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int newPage) {
		this.page = newPage;
	}

	/**
	 * Increments before returning. From the initial page 0, the first call returns 1 and leaves
	 * the counter at 1.
	 */
	public int nextPage() {
		return ++page;
	}
	public void resetPage() {
		this.page = 0;
	}
}
