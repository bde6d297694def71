/*
 * Lists friends as rows with an avatar, a nickname and an invite button, and keeps the invited
 * users in a list the caller can read back. getView reuses row views through a tag-held holder,
 * resets the button to its invitable look on every bind, and then disables it if the row's user id
 * matches any invited user. Pressing the button calls inviteUser, which caps the list at five and
 * refreshes the adapter so the row redraws as invited.
 */
package unnamed;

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

import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends BaseAdapter {

	private Context							context;
	/**
	 * 被邀请人集合
	 */
	private ArrayList<TbUser>				invitedUsers;
	/**
	 * Set after construction through setFriends; getCount and getItem treat null as an empty list.
	 */
	private List<TbUser>	friends;
	private ImageLoader						avatarLoader;

	public InviteFriendAdapter(Context context, ArrayList<TbUser> list_invite) {
		this.context = context;
		// A null argument is replaced by a fresh list, so invitedUsers is never null; a non-null
		// list is used as given, and its users show as already invited.
		if (list_invite == null)
			invitedUsers = new ArrayList<TbUser>();
		else
			invitedUsers = list_invite;
		avatarLoader = new ImageLoader(context, "avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
	}

	public void setFriends(List<TbUser> friendList) {
		this.friends = friendList;
	}

	/**
	 * Returns the live list the adapter appends to, so the caller sees each invitation as it
	 * happens.
	 */
	public ArrayList<TbUser> getInvitedUsers() {
		return invitedUsers;
	}
	
	public int getCount() {
		return friends != null ? friends.size() : 0;
	}

	public Object getItem(int position) {
		return friends != null && position < friends.size() ? friends.get(position) : null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		InviteViewHolder holder = null;

		if (convertView == null) {
			holder = new InviteViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_invite_friend, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.inviteButton = (Button) convertView.findViewById(R.id.btn_invite);
			// The holder is stored as the tag so a recycled row can skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (InviteViewHolder) convertView.getTag();
		}

		final TbUser user = friends.get(position);

		// The avatar URL is the server's head-image path plus the user's picture name; any
		// exception from the loader is only printed, so the name and button are still bound.
		try {
			avatarLoader.display(holder.avatar,
					"http://203.0.113.10:8901/images/head/" + user.getHeadPic(), 0.5f);
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.name.setText(user.getNickname());
		holder.inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 邀请操作
				inviteUser(user);
			}
		});
		
		//默认设置邀请按钮状态
		holder.inviteButton.setEnabled(true);
		// The reset is needed because a recycled row may still be disabled from a different,
		// already invited user.
		holder.inviteButton.setText(R.string.v2_btn_invite);
		holder.inviteButton.setBackgroundResource(R.drawable.v2_btn_red_selector);

		//判断该好友是否已邀请
		for (TbUser u : invitedUsers) {
			// Ids are compared as int values, so two separate TbUser objects with the same id
			// count as the same invited user.
			if (u.getId().intValue() == user.getId().intValue()) {
				holder.inviteButton.setBackgroundResource(R.drawable.v2_btn_invite_done);
				holder.inviteButton.setEnabled(false);
				holder.inviteButton.setText("已邀请");
				break;
			}
		}

		return convertView;
	}

	private void inviteUser(TbUser user) {
			//已到最大邀请人数
			if (invitedUsers.size() >= 5) {
				// With five or more users already in the list, a press only shows a toast and
				// nothing is added.
				AppUtils.showToast(context, "一次竞赛最多邀请5位好友哦！");
				return;
			}
			
			//添加到被邀请人集合
			invitedUsers.add(user);

			//刷新View
			this.notifyDataSetChanged();
	}
	public class InviteViewHolder {
		ImageView	avatar;
		TextView	name;
		Button		inviteButton;
	}
}
