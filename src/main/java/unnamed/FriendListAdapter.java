/*
 * Shows TbUser rows in three modes and sends the row button to onFriendAction. Mode 1 is a friend
 * list with a sex marker and distance and no button. Mode 2 is a request list with an add button
 * and the request remark. Mode 3 is a search result where only non-friends get a button. Actions
 * go to friendFragment when it is set and otherwise to the context activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.FriendActivity;
import com.mellerex.runner.activity.SearchFriendActivity;
import com.mellerex.runner.fragment.FriendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表Adapter
 */
public class FriendListAdapter extends BaseAdapter {

	private Context context;
	/** 好友列表 */
	private List<TbUser> friends = new ArrayList<TbUser>();
	/** 1,好友 2,添加好友 3,搜索好友 */
	private int mode;

	/**
	 * One loader per adapter, created with the name "avatar" and given the default head drawable
	 * through setPlaceholderResId.
	 */
	private ImageLoader avatarLoader;
	/**
	 * Set only by the first constructor; when null, button actions are sent to the context cast to
	 * FriendActivity.
	 */
	private FriendFragment friendFragment;

	public FriendListAdapter(Context context, FriendFragment friendFragment,
			int mode) {
		this.context = context;
		this.mode = mode;
		this.friendFragment = friendFragment;
		avatarLoader = new ImageLoader(context, "avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
	}

	/**
	 * Values below 0 or above 3 fall back to 1; the other constructor keeps the mode as given.
	 */
	public FriendListAdapter(Context context, int mode) {
		this.context = context;
		this.mode = (mode < 0 || mode > 3) ? 1 : mode;
		avatarLoader = new ImageLoader(context, "avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
	}

	/**
	 * The list is stored as passed and must not be null, since getCount calls size on it.
	 */
	public void setFriends(List<TbUser> friends) {
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.friend_item, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.maleText = (TextView) convertView.findViewById(R.id.tv_male);
			holder.femaleText = (TextView) convertView
					.findViewById(R.id.tv_female);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.addButton = (Button) convertView
					.findViewById(R.id.btn_add_friend);
			holder.validateLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_validateInfo);
			holder.infoText = (TextView) convertView.findViewById(R.id.tv_info);
			holder.moreInfoText = (TextView) convertView
					.findViewById(R.id.tv_moreInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TbUser friendEntity = friends.get(position);
		holder.nameText.setText(friendEntity.getNickname());
		// Each mode sets the visibility of the views it shows or hides, because a recycled row may
		// come from another position.
		if (1 == mode) {
			// 显示好友信息
			if (friendEntity.getSex() != null
					&& friendEntity.getSex().shortValue() == 2) {
				holder.maleText.setVisibility(View.GONE);
				holder.femaleText.setVisibility(View.VISIBLE);
			} else {
				holder.maleText.setVisibility(View.VISIBLE);
				holder.femaleText.setVisibility(View.GONE);
			}

			holder.distanceText.setVisibility(View.VISIBLE);
			// A missing distance is shown as 0 and formatted by formatDecimal with a km suffix.
			Double dis = friendEntity.getMovementDistance();
			if (null == dis)
				dis = 0.0;
			holder.distanceText.setText(AppUtils.formatDecimal(dis) + "km");
			holder.addButton.setVisibility(View.GONE);

		} else if (2 == mode) {
			holder.maleText.setVisibility(View.GONE);
			holder.femaleText.setVisibility(View.GONE);
			holder.distanceText.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.VISIBLE);
			holder.addButton.setText(R.string.v2_btn_add_friend);
			// Only mode 2 makes the request layout visible.
			holder.validateLayout.setVisibility(View.VISIBLE);

			// 请求信息过长时先截断，点击后显示全部
			final String remark = friendEntity.getRemark();
			// Example: a 25-character remark shows its first 20 characters plus an underlined more
			// link; tapping the link shows all 25 and hides the link. A null remark or one of 20
			// characters or fewer is set as is.
			if (remark != null && remark.length() > 20) {
				holder.infoText.setText(remark.substring(0, 20));
				holder.moreInfoText.setVisibility(View.VISIBLE);
				holder.moreInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				holder.moreInfoText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.infoText.setText(remark);
						holder.moreInfoText.setVisibility(View.GONE);
					}
				});
			} else {
				holder.infoText.setText(remark);
				holder.moreInfoText.setVisibility(View.GONE);
			}
		} else if (3 == mode) {
			holder.maleText.setVisibility(View.GONE);
			holder.femaleText.setVisibility(View.GONE);
			holder.distanceText.setVisibility(View.GONE);
			// Users already marked as friends get no button; others get an empty-text button with
			// the search add background.
			if (friendEntity.getIsFriend())
				holder.addButton.setVisibility(View.GONE);
			else {
				holder.addButton.setText("");
				holder.addButton
						.setBackgroundResource(R.drawable.v2_btn_add_friend_search);
				holder.addButton.setVisibility(View.VISIBLE);
			}
		}

		// 好友状态响应事件
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFriendAction(friendEntity);
			}
		});

		// The avatar path is a fixed base address followed by getHeadPic; any exception from
		// display is caught and printed so row binding still returns the view.
		try {
			avatarLoader.display(
					holder.avatarView,
					"http://203.0.113.10:8901/images/head/"
							+ friendEntity.getHeadPic(), 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * validateLayout, infoText and moreInfoText are used only in mode 2.
	 */
	public class ViewHolder {
		/** 头像 */
		ImageView avatarView;
		/** 昵称 */
		TextView nameText;
		/** 男 */
		TextView maleText;
		/** 女 */
		TextView femaleText;
		/** 距离 */
		TextView distanceText;
		/** 操作按钮 */
		Button addButton;
		/** 请求者信息 */
		LinearLayout validateLayout;
		/** 请求者请求信息 */
		TextView infoText;
		/** 更多信息 */
		TextView moreInfoText;
	}

	/**
	 * Mode 1 asks to delete the friend. Mode 2 marks the user a friend and then handles the request
	 * with 1. Mode 3 opens the validate dialog. Without friendFragment, the context must be a
	 * FriendActivity; mode 3 needs a SearchFriendActivity.
	 */
	private void onFriendAction(TbUser tbUser) {
		if (1 == mode) {
			if (friendFragment != null)
				friendFragment.showRemoveFriendDialog(tbUser);
			else
				((FriendActivity) context).showRemoveFriendDialog(tbUser);
		} else if (2 == mode) {
			tbUser.setIsFriend(true);
			if (friendFragment != null)
				friendFragment.handleFriendRequest(tbUser, 1);
			else
				((FriendActivity) context).handleFriendRequest(tbUser, 1);

		} else if (3 == mode) {
			((SearchFriendActivity) context).showValidateDialog(tbUser);
		}
	}

}
