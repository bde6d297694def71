/*
 * Binds TbUser entries to friend_item rows in one of three modes set by type. Mode 1 shows sex and
 * distance with no button, mode 2 shows an add button, and mode 3 shows a search-style add button
 * only for users who are not yet friends. Every row loads an avatar through an LruImageCache that
 * falls back to a default head image. A button click goes to addFriend, which hands the user to a
 * FriendFragment when one was given. Otherwise it goes to the hosting FriendActivity or
 * SearchFriendActivity, so the context must be the matching activity.
 */
package com.mellerex.runner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.FriendActivity;
import com.mellerex.runner.activity.SearchFriendActivity;
import com.mellerex.runner.fragment.FriendFragment;
import com.mellerex.runner.util.LruImageCache;
import unnamed.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter {
	private Context context;
	private List<TbUser> friendList = new ArrayList<TbUser>();
	private int type;
	private LruImageCache cache;
	private FriendFragment friendFragment;

	public FriendListAdapter(Context context, int type) {
		this.context = context;
		// Out-of-range types fall back to 1: for example 5 or -1 become 1, while 0 to 3 are kept.
		this.type = (type < 0 || type > 3) ? 1
				: type;
		cache = new LruImageCache(context, "avatar");
		 cache.setDefault(R.drawable.v2_rank_default_head);
	}

	public FriendListAdapter(Context context, FriendFragment fragment, int type) {
		this.context = context;
		// This constructor leaves type unchecked and sends clicks to the given fragment instead of
		// the activity.
		this.type = type;
		friendFragment = fragment;
		cache = new LruImageCache(context, "avatar");
		 cache.setDefault(R.drawable.v2_rank_default_head);
	}

	/**
	 * Stores the list by reference. It must not be null, because getCount calls size on it, and
	 * the caller triggers the redraw.
	 */
	public void setFriendList(List<TbUser> friendList) {
		this.friendList = friendList;
	}

	public int getCount() {
		return friendList.size();
	}

	public Object getItem(int position) {
		return friendList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder view = null;
		if (contentView == null) {
			view = new ViewHolder();
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.friend_item, null);

			view.iv_avatar = (ImageView) contentView
					.findViewById(R.id.iv_avatar);
			view.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			view.tv_male = (TextView) contentView.findViewById(R.id.tv_male);
			view.tv_female = (TextView) contentView
					.findViewById(R.id.tv_female);
			view.tv_distance = (TextView) contentView
					.findViewById(R.id.tv_distance);
			view.btn_add_friend = (Button) contentView
					.findViewById(R.id.btn_add_friend);
			contentView.setTag(view);
		} else {
			view = (ViewHolder) contentView.getTag();
		}

		final TbUser friendEntity = friendList.get(position);

		view.tv_name.setText(friendEntity.getNickname());
		if (1 == type) {// 删除好友
			// A sex value of 2 shows the female mark; null or any other value shows the male mark.
			if (friendEntity.getSex() != null
					&& friendEntity.getSex().shortValue() == 2) {
				view.tv_male.setVisibility(View.GONE);
				view.tv_female.setVisibility(View.VISIBLE);
			} else {
				view.tv_male.setVisibility(View.VISIBLE);
				view.tv_female.setVisibility(View.GONE);
			}
			view.tv_distance.setVisibility(View.VISIBLE);
			// A missing distance is shown as 0.0, formatted by AppUtils.formatDecimal with km
			// appended.
			Double dis = friendEntity.getMovementDistance();
			if (dis == null) {
				dis = 0.0d;
			}
			view.tv_distance.setText(new StringBuilder(String.valueOf(AppUtils
					.formatDecimal(dis))).append("km").toString());
			view.btn_add_friend.setVisibility(View.GONE);
		} else if (2 == type) {// 添加好友
			view.tv_male.setVisibility(View.GONE);
			view.tv_female.setVisibility(View.GONE);
			view.tv_distance.setVisibility(View.GONE);
			view.btn_add_friend.setVisibility(View.VISIBLE);
			view.btn_add_friend.setText(R.string.v2_btn_add_friend);
		} else if (3 == type) {// 申请添加好友
			view.tv_male.setVisibility(View.GONE);
			view.tv_female.setVisibility(View.GONE);
			view.tv_distance.setVisibility(View.GONE);
			// Users already marked as friends get no button; all others get a button with empty
			// text and the search background.
			if (friendEntity.getIsFriend()) {
				view.btn_add_friend.setVisibility(View.GONE);
			} else {
				view.btn_add_friend.setText("");
				view.btn_add_friend.setBackgroundResource(R.drawable.v2_btn_add_friend_search);
				view.btn_add_friend.setVisibility(View.VISIBLE);
			}
		}

		// The listener is rebuilt on each bind so it captures this row's user rather than the user
		// a recycled view held before.
		view.btn_add_friend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				addFriend(friendEntity);
			}
		});
		// The avatar address is a fixed image base plus the user's headPic name, loaded with a
		// 0.5f argument. A failure is only printed, so the row is still returned.
		try {
			cache.loadImage(view.iv_avatar,
					"http://203.0.113.10:8901/images/head/"
							+ friendEntity.getHeadPic(), 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentView;
	}

	/**
	 * What happens depends on type. With no fragment, types 1 and 2 cast the context to
	 * FriendActivity, and type 3 always casts it to SearchFriendActivity. Type 2 passes 1 to
	 * handleFriendRequest.
	 */
	private void addFriend(TbUser tbUser) {
		if (1 == type) {
			if (friendFragment != null) {
				friendFragment.showRemoveFriendDialog(tbUser);
			} else {
				((FriendActivity) context).showRemoveFriendDialog(tbUser);
			}
		} else if (2 == type) {
			if (friendFragment != null) {
				friendFragment.handleFriendRequest(tbUser, 1);
			} else {
				((FriendActivity) context).handleFriendRequest(tbUser,
						1);
			}
		} else if (3 == type) {
			((SearchFriendActivity) context).showValidateDialog(tbUser);
		}
	}

	public class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_male;
		TextView tv_female;
		TextView tv_distance;
		Button btn_add_friend;
	}

}
