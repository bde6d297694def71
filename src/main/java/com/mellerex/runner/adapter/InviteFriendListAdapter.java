/*
 * Shows the friends in list_friend as rows with an invite button and collects the chosen ones in
 * list_invite, which getInviteList hands back. Each bind resets the button, then marks it done
 * when the user's id matches an entry in list_invite. A click adds the user to list_invite and
 * redraws, up to five invitees.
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
import com.mellerex.runner.util.LruImageCache;
import unnamed.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendListAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Selected invitees: the list passed to the constructor is kept and added to directly, or a
	 * new empty list is used when it is null.
	 */
	private ArrayList<TbUser> list_invite;
	/**
	 * Rows to show; this is null until setFriendList is called, and until then getCount is 0.
	 */
	private List<TbUser> list_friend;
	private LruImageCache cache;

	public InviteFriendListAdapter(Context ctx, ArrayList<TbUser> list_invite) {
		this.ctx = ctx;
		if (list_invite == null) {
			this.list_invite = new ArrayList<TbUser>();
		} else {
			this.list_invite = list_invite;
		}
		cache = new LruImageCache(ctx, "avatar");
		cache.setDefault(R.drawable.v2_rank_default_head);
	}

	public void setFriendList(List<TbUser> friendList) {
		this.list_friend = friendList;
	}

	public ArrayList<TbUser> getInviteList() {
		return list_invite;
	}

	public int getCount() {
		return list_friend != null ? list_friend.size() : 0;
	}

	public Object getItem(int position) {
		// Out-of-range positions and a null list give null instead of throwing.
		return list_friend != null && position < list_friend.size() ? list_friend
				.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder view = null;
		if (contentView == null) {
			view = new ViewHolder();
			final LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.item_invite_friend, null);

			view.iv_avatar = (ImageView) contentView
					.findViewById(R.id.iv_avatar);
			view.tv_name = (TextView) contentView.findViewById(R.id.tv_name);
			view.btn_invite = (Button) contentView.findViewById(R.id.btn_invite);
			contentView.setTag(view);
		} else {
			view = (ViewHolder) contentView.getTag();
		}

		final TbUser user = list_friend.get(position);

		try {
			cache.loadImage(view.iv_avatar,
					"http://203.0.113.10:8901/images/head/" + user.getHeadPic(), 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.tv_name.setText(user.getNickname());
		view.btn_invite.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				invite(user);
			}
		});
		// Defaults are set first because a recycled row may still carry another user's invited
		// look.
		view.btn_invite.setEnabled(true);
		view.btn_invite.setText(R.string.v2_btn_invite);
		view.btn_invite.setBackgroundResource(R.drawable.v2_btn_red_selector);
		for (TbUser u : list_invite) {
			// Ids are compared by intValue, so separate Integer objects with equal values match.
			if (u.getId().intValue() == user.getId().intValue()) {
				view.btn_invite.setBackgroundResource(R.drawable.v2_btn_invite_done);
				view.btn_invite.setEnabled(false);
				view.btn_invite.setText("已邀请");
				break;
			}
		}

		return contentView;
	}

	public class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		Button btn_invite;
	}

	private void invite(TbUser user) {
		// Cap of five: once five are chosen, a sixth click only shows the toast and leaves the
		// list unchanged.
		if (list_invite.size() >= 5) {
			AppUtils.showToast(ctx, "一次竞赛最多邀请5位好友哦！");
		} else {
			list_invite.add(user);
			// The redraw makes the just-invited row show its disabled state, which also stops the
			// same user from being added twice from that row.
			notifyDataSetChanged();
		}
	}
}
