/*
 * Shows a two-page friends screen, with the friend list on page 0 and friend requests on page 1,
 * and keeps the tab headers in step with the current page. A header button opens
 * AddFriendActivity. From attach until destroy it listens to the socket service. onMessage splits
 * each incoming payload and routes it to the child fragments held by FriendPagerAdapter. The child
 * list calls back into showRemoveFriendDialog, whose checkbox sets the oneWay flag that
 * FriendUnitFragment reads when it sends its cancel request.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AddFriendActivity;
import com.mellerex.runner.base.AppApplication;
import com.mellerex.runner.receiver.PushReceiver;
import com.mellerex.runner.service.SocketService;

import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.RunnerLog;

import us.melretix.bearing.BearingAgent;

/**
 * 朋友界面
 */
public class FriendFragment extends AbstractBaseFragment implements
		View.OnClickListener, SocketService.SocketMessageListener {
	/**
	 * 我的好友
	 */
	public static final int TAB_MY_FRIEND = 1;
	/**
	 * 加朋友
	 */
	public static final int TAB_ADD_FRIEND = 2;
	public static final int TAB_THIRD = 3;
	public static final int TAB_FOURTH = 4;

	/**
	 * Type codes carried in the last comma-separated field of a socket message's content;
	 * onMessage compares them as strings.
	 */
	public static final String MSG_TYPE_REMOVED = "0";

	public static final String MSG_TYPE_ACCEPTED = "1";// 同意好友添加

	public static final String MSG_TYPE_DELETED_BY_FRIEND = "2";// 好友删除

	public static final String MSG_TYPE_ADDED = "3";// 好友添加

	private TextView newFriendCountView;
	/**
	 * 我的好友标签页
	 */
	private TextView myFriendTab;
	private LinearLayout addFriendLayout;
	private ViewPager viewPager;
	private FriendPagerAdapter pagerAdapter;
	private View rootView;
	private Context hostActivity;
	private TextView addFriendTab;
	/**
	 * True when the remove dialog's checkbox is unchecked; FriendUnitFragment then sends a one-way
	 * cancel and does not notify the removed friend.
	 */
	private boolean oneWay=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_activity_friend, null);
		initViews();
		initData();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		hostActivity = activity;
		AppApplication app = (AppApplication) activity.getApplication();
		// Registration failures are only logged, so the fragment still attaches without socket
		// updates.
		try {
			app.getSocketService().addMessageListener(this);
		} catch (Exception e) {
			AppLog.error(tag, e);
		}
		super.onAttach(activity);
	}

	@Override
	public void initViews() {
		// 菜单
		Button btn_menu = (Button) rootView.findViewById(R.id.btn_left);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setBackgroundResource(R.drawable.icon_menu);
		btn_menu.setOnClickListener(menuClickListener);
		// 标题
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_friend));
		// 添加朋友
		Button btn_add_friend = (Button) rootView.findViewById(R.id.btn_right);
		btn_add_friend.setOnClickListener(this);
		btn_add_friend.setVisibility(View.VISIBLE);
		btn_add_friend.setBackgroundResource(R.drawable.v2_btn_friend_add);
		myFriendTab = (TextView) rootView.findViewById(R.id.myFriend);
		addFriendLayout = (LinearLayout) rootView.findViewById(R.id.ll_add_friend);
		// Page 0 is the pager's default, so the my-friends tab starts selected.
		myFriendTab.setSelected(true);
		addFriendLayout.setSelected(false);
		addFriendTab = (TextView) rootView.findViewById(R.id.addFriend);
		newFriendCountView = (TextView) rootView.findViewById(R.id.new_num);
		this.viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// Uses the child fragment manager so both pages are nested in this fragment and their
		// getParentFragment returns it.
		this.pagerAdapter = new FriendPagerAdapter(getChildFragmentManager());
		this.viewPager.setAdapter(pagerAdapter);
		// The static flag is cleared before jumping to page 1, so only this one view creation
		// opens the requests page.
		if(PushReceiver.haoyouVerifyEntered){
			PushReceiver.haoyouVerifyEntered = false;
			viewPager.setCurrentItem(1);
			myFriendTab.setSelected(false);
			addFriendLayout.setSelected(true);
		}

		this.myFriendTab.setOnClickListener(this);
		this.addFriendTab.setOnClickListener(this);
		// Keeps tab selection in step with swipes; getCount is 2, so only positions 0 and 1 occur.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					myFriendTab.setSelected(true);
					addFriendLayout.setSelected(false);
					break;
				case 1:
					myFriendTab.setSelected(false);
					addFriendLayout.setSelected(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Removes the listener added in onAttach so socket messages stop reaching a destroyed
		// fragment.
		AppApplication app = (AppApplication) getActivity().getApplication();
		SocketService skService = app.getSocketService();
		if (app != null && skService != null) {
			skService.removeMessageListener(this);
		}
		super.onDestroy();
	}

	/**
	 * num is parsed as an int, so a non-numeric string throws NumberFormatException; "3" shows the
	 * badge with "3", while "0" or a negative value hides it.
	 */
	public void setNewFriendCount(String num) {

		if (Integer.parseInt(num) > 0) {
			newFriendCountView.setVisibility(View.VISIBLE);
			newFriendCountView.setText(num);
		} else {
			newFriendCountView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right: {
			Intent addFriendIntent = new Intent(hostActivity,
					AddFriendActivity.class);
			startActivity(addFriendIntent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
			break;
		}
		// Tab clicks set the page and the selection directly, rather than waiting for
		// onPageSelected.
		case R.id.myFriend:
			this.viewPager.setCurrentItem(0);
			myFriendTab.setSelected(true);
			addFriendLayout.setSelected(false);
			break;
		case R.id.addFriend:
			this.viewPager.setCurrentItem(1);
			myFriendTab.setSelected(false);
			addFriendLayout.setSelected(true);
			break;
		}
	}

	public class FriendPagerAdapter extends FragmentPagerAdapter {
		private FriendUnitFragment friendUnitFragment = new FriendUnitFragment();
		private AddFriendFragment addFriendFragment = new AddFriendFragment();

		public FriendPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * FragmentPagerAdapter may hand back a fragment the manager already holds instead of
		 * calling getItem. The fields are replaced with the instance actually shown, so later
		 * delegate calls reach the visible page and not the unattached initial instances.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				friendUnitFragment = (FriendUnitFragment) item;
			} else if (position == 1) {
				addFriendFragment = (AddFriendFragment) item;
			}
			return item;
		}

		/**
		 * Called only when the manager has no fragment for the position, and logs an analytics
		 * event each time.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = friendUnitFragment;
				BearingAgent.onEvent(getActivity(), "hy_hyyz_wdhy_dd");
				break;
			case 1:
				fragment = addFriendFragment;
				BearingAgent.onEvent(getActivity(), "hy_wdhy_hyyz_dd");
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		public FriendUnitFragment getFriendUnitFragment() {
			return friendUnitFragment;
		}

		public void setFriendUnitFragment(FriendUnitFragment friendFragment) {
			this.friendUnitFragment = friendFragment;
		}

		public AddFriendFragment getAddFriendFragment() {
			return addFriendFragment;
		}

		public void setAddFriendFragment(AddFriendFragment addFriendFragment) {
			this.addFriendFragment = addFriendFragment;
		}

	}

	/**
	 * Each timer run posts message code 1 to the handler, moving the work off the timer thread
	 * onto the handler's thread.
	 */
	class HandlerTimerTask extends TimerTask {
		private Handler handler;

		public HandlerTimerTask(Handler mHandler) {
			this.handler = mHandler;
		}

		@Override
		public void run() {
			this.handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Each delegate goes to whichever child instance the adapter currently holds.
	 */
	public void addFriendToList(TbUser tbUser) {
		pagerAdapter.getFriendUnitFragment().addFriendToList(tbUser);
	}

	public void handleFriendRequest(TbUser tbUser, int isAgree) {
		pagerAdapter.getAddFriendFragment().handleRequest(tbUser, isAgree);
	}

	public void removeFriend(TbUser tbUser) {
		pagerAdapter.getFriendUnitFragment().cancelFriend(tbUser);
	}

	public boolean isOneWay(){
		return oneWay;
	}
	
	public void showRemoveFriendDialog(final TbUser tbUser) {
		LayoutInflater inflater = (LayoutInflater) hostActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.remove_friend_layout,
				null);
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBtn);
		String gender="他";
		// Checks nulls before unboxing the sex value; 2 picks the female pronoun, and any other
		// value, including null, keeps the male one.
		if(tbUser!=null&&tbUser.getSex()!=null&&tbUser.getSex()==2){
			gender="她";
		}
		String str= String.format(getString(R.string.v2_text_remove_friend_check), gender);
		checkBox.setText(str);
		// Resets oneWay from the checkbox's starting state, so a value from an earlier dialog does
		// not carry over when the box is never toggled.
		oneWay=!checkBox.isChecked();
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				oneWay=!isChecked;
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("删除");
		 builder.setView(layout);
		 String posiBtn="确定";
		 builder.setPositiveButton(posiBtn, new DialogInterface.OnClickListener() {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 // Goes through FriendUnitFragment.cancelFriend, which sends the cancel request and reads
		 // oneWay at that moment.
		 removeFriend(tbUser);
		 } });
		 builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		 {
		 @Override
		 public void onClick(DialogInterface dialog, int id) {
		 dialog.cancel(); } });
		 builder.show();
	}

	@Override
	public void onMessage(final JSONObject msg) {
		// Handling is posted to the UI thread because every branch updates list adapters.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = msg.getString("title");
					String content = msg.getString("content");
					// The content is split on its last two commas, so the name may itself contain
					// commas. For "Ann,a.png,3": typeSep=9 and picSep=3, giving name "Ann", pic
					// "a.png" and type "3". Content with fewer than two commas, or starting with
					// its only comma, gives picSep -1 and is dropped.
					int typeSep = content.lastIndexOf(',');
					int picSep = typeSep > 0 ? content.lastIndexOf(',', typeSep - 1) : -1;
					if (picSep < 0) {
						return;
					}
					String name = content.substring(0, picSep);
					String pic = content.substring(picSep + 1, typeSep);
					String type = content.substring(typeSep + 1);
					// "1" adds the sender to the friend list and "0" drops their entry from the
					// requests page. "3" adds a new request and "2" removes the sender from the
					// friend list. Other types are ignored.
					if (MSG_TYPE_ACCEPTED.equals(type)) {
						BearingAgent.onEvent(getActivity(), "hy_hyyz_tgyz_dd");
						TbUser tbUser = new TbUser();
						// The title must be a numeric user id; parseInt throws
						// NumberFormatException otherwise, and only JSONException is caught below.
						tbUser.setId(Integer.parseInt(id));
						tbUser.setNickname(name);
						tbUser.setHeadPic(pic);
						pagerAdapter.getFriendUnitFragment().addFriendToList(
								tbUser);
					} else if (MSG_TYPE_REMOVED.equals(type)) {
						pagerAdapter.getAddFriendFragment().removeFriend(id);
					} else  if (MSG_TYPE_ADDED.equals(type)) {
						BearingAgent.onEvent(getActivity(), "hy_wdhy_tjhy_dd");
						TbUser tbUser = new TbUser();
						tbUser.setId(Integer.parseInt(id));
						tbUser.setNickname(name);
						tbUser.setHeadPic(pic);
						pagerAdapter.getAddFriendFragment()
								.addFriend(tbUser);
					} else if(MSG_TYPE_DELETED_BY_FRIEND.equals(type)) {
						BearingAgent.onEvent(getActivity(), "hy_wdhy_schy_dd");
						pagerAdapter.getFriendUnitFragment().removeFriendById(
								id);
					}
				} catch (JSONException e) {
					RunnerLog.debug("handle socket msg exception: "
							+ e.getMessage());
				}
			}
		});
	}
}
