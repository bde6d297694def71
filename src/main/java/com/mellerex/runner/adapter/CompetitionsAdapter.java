/*
 * Feeds a list of CompeteEntity rows to a list view in one of two layouts, chosen by the type
 * fixed at construction. getView builds or recycles a row through ViewHolder and shows a status
 * icon and a time label worked out from the current clock. In type 2 with status 1 it also shows
 * the creator and an accept button. A click on that button runs accept, which starts an
 * UpdateInventCompeteTask whose reply comes back to the shared handler and is shown as a toast.
 * Type 2 clicks need the context to be a MyCompetitionActivity, since both the network check and
 * accept cast it.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.competition.MyCompetitionActivity;
import com.mellerex.runner.constant.Symbol;
import com.mellerex.runner.datatask.UpdateInventCompeteTask;
import com.mellerex.runner.mode.compete.CompeteEntity;
import com.mellerex.runner.mode.compete.CompeteResult;
import unnamed.NetworkUtils;
import unnamed.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CompetitionsAdapter extends BaseAdapter {

	private Context context;
	private List<CompeteEntity> list;
	/**
	 * Layout mode, 1 or 2; it also decides whether a row has the invitation controls.
	 */
	private final int type;

	public CompetitionsAdapter(Context context, List<CompeteEntity> list,
			int type) {
		this.context = context;
		this.list = list;
		// A null list is replaced by an empty one, so getCount and getItem never work on null.
		if (this.list == null) {
			this.list = new ArrayList<CompeteEntity>();
		}
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when items are added or removed.
		return position;
	}

	/**
	 * Only swaps the backing list, again turning null into an empty list; the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<CompeteEntity> list) {
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<CompeteEntity>();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			if (1 == type) {// 正常竞赛
				convertView = inflater.inflate(R.layout.item_competitons, null);
				holder.iv_symbol = (ImageView) convertView
						.findViewById(R.id.iv_symbol);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
			} else if (2 == type) {// 我的竞赛
				convertView = inflater.inflate(R.layout.item_my_competiton,
						null);
				holder.iv_symbol = (ImageView) convertView
						.findViewById(R.id.iv_symbol);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_user);
				holder.btn_accept = (Button) convertView
						.findViewById(R.id.btn_accept);
				// The button's label from the layout is saved in its tag, so a recycled row that
				// was switched to the handled state can get its original text back further down.
				holder.btn_accept.setTag(holder.btn_accept.getText());
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CompeteEntity com = list.get(position);
		if (com.status.intValue() == 0) {// 审核中
			holder.iv_symbol.setImageResource(R.drawable.v2_icon_check_ing);
		} else if (com.status.intValue() == 1) {// 审核通过
			holder.iv_symbol.setImageResource(R.drawable.v2_icon_competition);
		} else {// 审核失败
			holder.iv_symbol.setImageResource(R.drawable.v2_icon_check_failed);
		}

		holder.tv_name.setText(com.title);

		// The label follows the clock at bind time and is not refreshed until the row is bound
		// again. Example: a startTime 90000 ms ahead of now gives formatCountdown(90000). A now
		// equal to startTime or to endTime falls into the in-progress branch.
		long time_now = System.currentTimeMillis();
		if (time_now > com.endTime) {
			holder.tv_time.setText("竞赛已结束");
		} else {
			if (time_now < com.startTime) {// 距开始时间差
				long time_countdown = com.startTime - System.currentTimeMillis();
				String time = AppUtils.formatCountdown(time_countdown);
				holder.tv_time.setText("开始倒计时：" + time);
			} else {// 进行过程
				holder.tv_time.setText("竞赛进行中");
			}
		}

		// Only type 2 rows inflated tv_user and btn_accept, so this block is guarded by the same
		// type.
		if (2 == type) {
			if (com.status.intValue() == 1) {// 邀请
				String name = context.getString(R.string.v2_text_name);
				Spanned spa = Html.fromHtml(String.format(name,
						com.createUser.getNickname()));
				holder.tv_user.setVisibility(View.VISIBLE);
				holder.tv_user.setText(spa);
				holder.btn_accept.setVisibility(View.VISIBLE);
				// Enabled state and label are reset on every bind because the row may be recycled
				// from one that was already handled.
				holder.btn_accept.setEnabled(true);
				holder.btn_accept.setText((CharSequence) holder.btn_accept.getTag());
				// A new listener is set on each bind so it captures this row's position and
				// holder.
				holder.btn_accept.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isNetWork = NetworkUtils
								.isNetworkAvailable((MyCompetitionActivity) context);
						if (isNetWork) {
							// The button is disabled and relabelled as soon as the task starts,
							// without waiting for the server reply.
							accept(position, 1);
							holder.btn_accept.setEnabled(false);
							holder.btn_accept.setText("已处理");
						} else {
							AppUtils.showToast(context, "网络连接失败");
						}
					}
				});
			} else {
				holder.tv_user.setVisibility(View.GONE);
				holder.btn_accept.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Receives the accept task's result. It ignores messages with any other what code and a null
	 * result, and turns each result code into a toast using the application context.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (context != null) {
				Context context_ = context.getApplicationContext();
				if (Symbol.UpdateInvent.index() == msg.what) {
					CompeteResult result = (CompeteResult) msg.obj;
					if (result != null) {
						// Codes -2, -1 and -3 get fixed text, while 1 and any other code show the
						// server's own message.
						switch (result.code) {
						case -2:
							if (context_ != null) {
								AppUtils.showToast(context_, "连接网络失败");
							}
							break;
						case -1:
							if (context_ != null) {
								AppUtils.showToast(context_, "获取数据失败");
							}
							break;
						case -3:
							if (context_ != null) {
								AppUtils.showToast(context_, "获取数据错误");
							}
							break;
						case 1:
							AppUtils.showToast(context_, result.message);
							break;
						default:
							if (context_ != null) {
								AppUtils.showToast(context_, result.message);
							}
							break;
						}
					}
				}
			}
		}
	};

	/**
	 * Gets the competition id for this position through the activity's getCompeteId and sends it
	 * with the status to the task. The accept button passes status 1, and the task reports to
	 * handler under the UpdateInvent code.
	 */
	private void accept(int position, int status) {
		MyCompetitionActivity ac = (MyCompetitionActivity) context;
		new UpdateInventCompeteTask(Symbol.UpdateInvent.index(), null, handler)
				.execute(ac.getCompeteId(position), status);
	}

	class ViewHolder {
		ImageView iv_symbol;
		TextView tv_name;
		TextView tv_time;
		TextView tv_user;
		Button btn_accept;
	}
}
