package com.mellerex.runner.activity.competition;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.CompeteResp;
import unnamed.CreateCompetitionTask;
import unnamed.ImageLoader;
import unnamed.LengthLimitFilter;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

public class InitiateActivity extends AbstractBaseActivity implements
		View.OnClickListener {
	private EditText nameEdit;
	private EditText dateBeginEdit;
	private EditText timeBeginEdit;
	private EditText dateEndEdit;
	private EditText timeEndEdit;
	private EditText contentEdit;
	private CheckBox onlyFriendCheck;

	private ImageView friendAvatar0;
	private ImageView friendAvatar1;
	private ImageView friendAvatar2;
	private ImageView friendAvatar3;
	private ImageView friendAvatar4;
	private ImageView friendAvatar5;
	/**
	 * Created in onCreate before anything else, because initViews draws the current user's avatar
	 * through it.
	 */
	private ImageLoader avatarLoader; // 头像加载类

	private Calendar calendar;
	/**
	 * Month follows Calendar/DatePicker numbering, 0 to 11; hours are 0 to 23. The fields stay 0
	 * until a picker sets them.
	 */
	private int beginYear, beginMonth, beginDay, beginHour, beginMinute;
	private int endYear, endMonth, endDay, endHour, endMinute;
	/**
	 * Set when the chosen date equals today, so the matching time picker also rejects times that
	 * have already passed.
	 */
	private boolean beginIsToday = false, endIsToday = false;

	/**
	 * Static, so it is shared by every instance; onCreate resets it to an empty list.
	 */
	private static ArrayList<TbUser> friendList; // 选中的好友列表

	/**
	 * Blocks repeated taps on the create button while a request is in flight.
	 */
	boolean creating = false; // 正在创建竞赛

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		avatarLoader = new ImageLoader(this, "avatar");
		avatarLoader.setPlaceholderResId(R.drawable.v2_rank_default_head);
		super.onCreate(savedInstanceState);

		friendList = new ArrayList<TbUser>();
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_initiate);

		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.v2_menu_initiate_competition);
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.et_com_name);

		// 设置输入文字的字数限制（15个汉字）
		LengthLimitFilter filter_name = new LengthLimitFilter(30);
		filter_name.setOnLimitListener(new LengthLimitFilter.OnLimitListener() {
			@Override
			public void onLimitReached() {
				AppUtils.showToast(getApplicationContext(), "竞赛名称不能超过15个汉字哦！");
			}
		});
		InputFilter[] filters_name = { filter_name };
		nameEdit.setFilters(filters_name);

		dateBeginEdit = (EditText) findViewById(R.id.et_date_begin);
		dateBeginEdit.setOnClickListener(this);
		timeBeginEdit = (EditText) findViewById(R.id.et_time_begin);
		timeBeginEdit.setOnClickListener(this);

		dateEndEdit = (EditText) findViewById(R.id.et_date_end);
		dateEndEdit.setOnClickListener(this);
		timeEndEdit = (EditText) findViewById(R.id.et_time_end);
		timeEndEdit.setOnClickListener(this);

		contentEdit = (EditText) findViewById(R.id.et_content);

		// 设置输入文字的字数限制（30个字）
		LengthLimitFilter filter_content = new LengthLimitFilter(60);
		filter_content.setOnLimitListener(new LengthLimitFilter.OnLimitListener() {
			@Override
			public void onLimitReached() {
				AppUtils.showToast(getApplicationContext(), "竞赛简介不能超过30个汉字哦！");
			}
		});
		InputFilter[] filters_content = { filter_content };
		contentEdit.setFilters(filters_content);

		friendAvatar0 = (ImageView) findViewById(R.id.iv_friend_0);
		// Slot 0 always shows the signed-in user; invited friends fill slots 1 to 5.
		TbUser tbUser = SessionStore.getTbUser(this);
		if (tbUser != null) {
			try {
				avatarLoader.display(friendAvatar0,
						"http://203.0.113.1:8901/images/head/" + tbUser.getHeadPic(), 0.5f);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		friendAvatar1 = (ImageView) findViewById(R.id.iv_friend_1);

		friendAvatar2 = (ImageView) findViewById(R.id.iv_friend_2);

		friendAvatar3 = (ImageView) findViewById(R.id.iv_friend_3);

		friendAvatar4 = (ImageView) findViewById(R.id.iv_friend_4);

		friendAvatar5 = (ImageView) findViewById(R.id.iv_friend_5);

		findViewById(R.id.iv_invite_friend).setOnClickListener(this);

		onlyFriendCheck = (CheckBox) findViewById(R.id.cb_only_friend);
		onlyFriendCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 选中仅好友可见
							BearingAgent.onEvent(InitiateActivity.this,
									"jzjs_fqjs_hykj_dd");
						}
					}
				});

		findViewById(R.id.btn_creat).setOnClickListener(this);
	}

	/**
	 * 提交新竞赛
	 */
	private void submitCompetition() {
		String name = nameEdit.getText().toString().trim();
		// Each required field is checked in order, and only the first empty one is reported.
		if ("".equals(name)) {
			AppUtils.showToast(getApplicationContext(), "竞赛名称不能为空哦！");
			return;
		}

		String date_begin = dateBeginEdit.getText().toString().trim();
		if ("".equals(date_begin)) {
			AppUtils.showToast(getApplicationContext(), "开始日期不能为空哦！");
			return;
		}

		String time_begin = timeBeginEdit.getText().toString().trim();
		if ("".equals(time_begin)) {
			AppUtils.showToast(getApplicationContext(), "开始时间不能为空哦！");
			return;
		}

		String date_end = dateEndEdit.getText().toString().trim();
		if ("".equals(date_end)) {
			AppUtils.showToast(getApplicationContext(), "结束日期不能为空哦！");
			return;
		}

		String time_end = timeEndEdit.getText().toString().trim();
		if ("".equals(time_end)) {
			AppUtils.showToast(getApplicationContext(), "结束时间不能为空哦！");
			return;
		}

		// Uses the deprecated Date constructor in the default time zone, which takes the year
		// minus 1900 and a 0-based month, matching the values the DatePicker stored.
		Date date_be = new Date(beginYear - 1900, beginMonth, beginDay,
				beginHour, beginMinute, 0);
		Date date_en = new Date(endYear - 1900, endMonth, endDay, endHour,
				endMinute, 0);

		// 判断竞赛开始时间是否已过
		final long time_now = System.currentTimeMillis();
		if (time_now >= date_be.getTime()) {
			showPastTimeError();
			return;
		}

		// 判断竞赛开始时间是否在7天内
		long time_dif = (date_be.getTime() - time_now) / (24 * 3600 * 1000);
		if (time_dif >= 7) {
			AppUtils.showToast(getApplicationContext(), "竞赛开始倒计时不能超过7天哦！");
			return;
		}

		// 判断竞赛时间是否有效
		if (date_be.getTime() >= date_en.getTime()) {
			showEndBeforeStartError();
			return;
		}

		// 判断竞赛时长是否在7天内
		if ((date_en.getTime() - date_be.getTime()) / (24 * 3600 * 1000) >= 7) {
			AppUtils.showToast(getApplicationContext(), "竞赛最长持续7天哦！");
			return;
		}

		// The progress dialog is dismissed in handler when the task's message arrives.
		showCancelableProgress("正在发起竞赛，请稍候…");
		
		boolean only_friend = onlyFriendCheck.isChecked();
		String content = contentEdit.getText().toString().trim();

		CompetitionInfo com = new CompetitionInfo(this);
		// Assumes a session user exists; initViews checks for null, but this line does not.
		com.setUserId(SessionStore.getTbUser(getApplicationContext()).getId());
		com.setName(name);
		com.setTimeBegin(date_be.getTime());
		com.setTimeEnd(date_en.getTime());
		com.setOnlyFriend(only_friend);
		// Only friend ids are sent. The list holds at most 5 entries because the invite button is
		// refused at 5.
		int[] friends = new int[friendList.size()];
		for (int i = 0; i < friendList.size(); i++) {
			friends[i] = friendList.get(i).getId();
		}
		com.setFriends(friends);
		com.setContent(content);

		// The action's ordinal becomes the request code that handler maps back with fromIndex.
		new CreateCompetitionTask(CompetitionAction.Initiate.getIndex(), com,
				handler).execute();
		// Set only after all checks pass, so a rejected form leaves the button usable.
		creating = true;
	}

	/**
	 * 确认退出
	 */
	private void confirmExit() {
		String name = nameEdit.getText().toString().trim();
		String date_begin = dateBeginEdit.getText().toString();
		String time_begin = timeBeginEdit.getText().toString();
		String date_end = dateEndEdit.getText().toString();
		String time_end = timeEndEdit.getText().toString();
		String content = contentEdit.getText().toString().trim();
		// Closes the screen at once when nothing has been entered and no friend is invited;
		// otherwise it asks for confirmation first. Name and content are trimmed here, but the
		// date and time texts are not.
		if ("".equals(name) && "".equals(date_begin) && "".equals(time_begin)
				&& "".equals(time_begin) && "".equals(date_end)
				&& "".equals(time_end) && "".equals(content)
				&& (friendList == null || friendList.size() == 0)) {
			finish();
		} else {
			showAbandonDialog();
		}
	}

	/**
	 * 放弃已编辑的内容
	 */
	private void showAbandonDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("放弃发起竞赛？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The transition override comes after finish() so it applies to this exit
				// animation.
				finish();
				overridePendingTransition(R.anim.zoom_enter_page,
						R.anim.slide_out_right);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			BearingAgent.onEvent(this, "jzjs_fqjs_fh_dd");
			confirmExit();
			break;
		case R.id.et_date_begin:
			showPicker(dateBeginEdit, true);
			break;
		case R.id.et_time_begin:
			showPicker(timeBeginEdit, false);
			break;
		case R.id.et_date_end:
			showPicker(dateEndEdit, true);
			break;
		case R.id.et_time_end:
			showPicker(timeEndEdit, false);
			break;
		case R.id.iv_invite_friend:
			// The invite screen opens only while fewer than 5 friends are chosen. The current list
			// goes out under "friend_list", and onActivityResult reads the edited list back under
			// the same key.
			if (friendList == null || friendList.size() < 5) {
				BearingAgent.onEvent(this, "jzjs_fqjs_yqhy_dd");
				Intent intent = new Intent();
				intent.setClass(this, InviteFriendActivity.class);
				intent.putExtra("friend_list", friendList);
				startActivityForResult(intent, ActionType.Invite.getValue());
			} else {
				AppUtils.showToast(getApplicationContext(), "一次竞赛最多邀请5位好友哦！");
			}
			break;
		case R.id.btn_creat:
			BearingAgent.onEvent(this, "jzjs_fqjs_cj_dd");
			// Returns early while a request is pending, so the click does not reach
			// submitCompetition.
			if (creating) {
				AppUtils.showToast(getApplicationContext(), "正在创建竞赛，请稍候…");
				return;				
			}
			submitCompetition();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// -1 is Activity.RESULT_OK; a cancelled picker leaves friendList and the avatars
		// unchanged.
		if (-1 == res) {
			if (ActionType.Invite.getValue() == req) {
				friendList = (ArrayList<TbUser>) data
						.getSerializableExtra("friend_list");
				// All five friend slots are hidden first, then the switch turns back on the slots
				// that are needed.
				friendAvatar1.setVisibility(View.INVISIBLE);
				friendAvatar2.setVisibility(View.INVISIBLE);
				friendAvatar3.setVisibility(View.INVISIBLE);
				friendAvatar4.setVisibility(View.INVISIBLE);
				friendAvatar5.setVisibility(View.INVISIBLE);
				if (friendList != null) {
					// The cases deliberately fall through: size 3 enters at case 3 and shows slots
					// 3, 2 and 1. A size of 0, or above 5, shows no friend avatars.
					switch (friendList.size()) {
					case 5:
						friendAvatar5.setVisibility(View.VISIBLE);
						avatarLoader.display(friendAvatar5, "http://203.0.113.1:8901/images/head/"
								+ friendList.get(4).getHeadPic(), 0.5f);
					case 4:
						friendAvatar4.setVisibility(View.VISIBLE);
						avatarLoader.display(friendAvatar4, "http://203.0.113.1:8901/images/head/"
								+ friendList.get(3).getHeadPic(), 0.5f);
					case 3:
						friendAvatar3.setVisibility(View.VISIBLE);
						avatarLoader.display(friendAvatar3, "http://203.0.113.1:8901/images/head/"
								+ friendList.get(2).getHeadPic(), 0.5f);
					case 2:
						friendAvatar2.setVisibility(View.VISIBLE);
						avatarLoader.display(friendAvatar2, "http://203.0.113.1:8901/images/head/"
								+ friendList.get(1).getHeadPic(), 0.5f);
					case 1:
						friendAvatar1.setVisibility(View.VISIBLE);
						avatarLoader.display(friendAvatar1, "http://203.0.113.1:8901/images/head/"
								+ friendList.get(0).getHeadPic(), 0.5f);
					}
				}
			}
		}
	}

	/**
	 * 显示日期选择框或时间选择框
	 * 
	 * @param et
	 *            与picker相关联的EditText
	 * @param isDate
	 *            是否显示日期选择框，true日期选择框，false时间选择框
	 */
	private void showPicker(final EditText et, boolean isDate) {
		if (et == null) {
			return;
		}

		// Each time a picker opens, it starts from the current moment, which is also the limit
		// used to reject past choices.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		if (isDate) {
			final int y = calendar.get(Calendar.YEAR);
			final int m = calendar.get(Calendar.MONTH);
			final int d = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Both flags are cleared on every date choice before the chosen date
							// is tested.
							beginIsToday = false;
							endIsToday = false;

							// 判断所选时间是否早于当前时间
							if (year < y) {
								showPastTimeError();
								return;
							} else if (year == y) {
								if (monthOfYear < m) {
									showPastTimeError();
									return;
								} else if (monthOfYear == m) {
									if (dayOfMonth < d) {
										showPastTimeError();
										return;
									} else if (dayOfMonth == d) {
										if (et == dateBeginEdit) {
											beginIsToday = true;
										} else {
											endIsToday = true;
										}
									}
								}
							}

							// The parts are stored only for a valid date; a rejected date keeps
							// the previous fields and text.
							if (et.equals(dateBeginEdit)) {
								beginYear = year;
								beginMonth = monthOfYear;
								beginDay = dayOfMonth;
							} else if (et.equals( dateEndEdit)) {
								endYear = year;
								endMonth = monthOfYear;
								endDay = dayOfMonth;
							}
							// Shows the month 1-based with no zero padding, e.g. year 2024,
							// monthOfYear 2, day 5 becomes "2024-3-5".
							et.setText(new StringBuilder(String.valueOf(year))
									.append("-").append(monthOfYear + 1)
									.append("-").append(dayOfMonth).toString());
						}
					}, y, m, d);
			dialog.setTitle(new StringBuilder(String.valueOf(y)).append("-")
					.append(m + 1).append("-").append(d).toString());
			dialog.show();
		} else {
			final int h = calendar.get(Calendar.HOUR_OF_DAY);
			final int m = calendar.get(Calendar.MINUTE);
			TimePickerDialog dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// 判断所选时间是否早于当前时间
							if ((beginIsToday && et.equals(timeBeginEdit))
									|| endIsToday && et.equals(timeEndEdit)) {
								if (hourOfDay < h) {
									showPastTimeError();
									return;
								} else if (hourOfDay == h) {
									if (minute <= m) {
										showPastTimeError();
										return;
									}
								}
							}

							if (et.equals(timeBeginEdit)) {
								beginHour = hourOfDay;
								beginMinute = minute;
							} else if (et.equals( timeEndEdit)) {
								endHour = hourOfDay;
								endMinute = minute;
							}
							// Has no zero padding, so 9 hours 5 minutes shows as "9:5".
							et.setText(new StringBuilder()
									.append(hourOfDay).append(":")
									.append(minute).toString());
						}
					}, h, m, true);
			// The title shows the current time, which is the picker's starting value.
			dialog.setTitle(new StringBuilder(String.valueOf(h)).append(":")
					.append(m).toString());
			dialog.show();
		}
	}

	/**
	 * 显示过去的时间错误提示
	 */
	private void showPastTimeError() {
		AppUtils.showToast(getApplicationContext(), "不能在过去的时间里创建竞赛哦！");
	}

	/**
	 * 显示结束时间早于开始时间的错误提示
	 */
	private void showEndBeforeStartError() {
		AppUtils.showToast(getApplicationContext(), "结束时间比开始时间早了哦！");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Consumes the back key so that leaving always goes through the same abandon check as the
		// title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Opened here and closed in onPause under the same tag, so each visible period of the
		// screen is reported as one span.
		BearingAgent.onEventStart(this, "jzjs_fqjs_fqjs_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jzjs_fqjs_fqjs_jm");
	}

	/** 消息处理机制 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, before it is decoded.
			dismissProgress();
			CompetitionAction req = CompetitionAction.fromIndex(msg.what);
			switch (req) {
			case Initiate:
				creating = false;
				// A null reply is reported as a plain failure. Otherwise res.code picks the
				// message: 1 finishes the screen, the listed negative codes show fixed texts, and
				// any other code shows the server's own message.
				CompeteResp res = (CompeteResp) msg.obj;
				if (res == null) {
					AppUtils.showToast(getApplicationContext(), "发起竞赛失败");
					break;
				}
				switch (res.code) {
				case AppConfig.resultExpired: // 会话过期
					// Session expiry is passed to AppUtils.handleSessionExpired; the screen does
					// not finish here itself.
					AppUtils.handleSessionExpired(InitiateActivity.this);
					break;
				case -3:
					AppUtils.showToast(getApplicationContext(), "获取数据错误");
					break;
				case -2:
					AppUtils.showToast(getApplicationContext(), "连接网络失败");
					break;
				case -1:
					AppUtils.showToast(getApplicationContext(), "获取数据失败");
					break;
				case 1: // 成功
					AppUtils.showToast(getApplicationContext(), "发起竞赛成功，请等候审核");
					finish();
					break;
				default:
					AppUtils.showToast(getApplicationContext(), res.message);
				}
				break;
			default:
				break;
			}
		}
	};

	enum CompetitionAction {
		Initiate;

		public int getIndex() {
			// The ordinal doubles as the Message.what value, so reordering the constants changes
			// the codes sent and received.
			return this.ordinal();
		}

		public static CompetitionAction fromIndex(int value) {
			// Returns null for any value outside the ordinal range instead of throwing.
			if (value >= 0 && value < CompetitionAction.values().length) {
				return CompetitionAction.values()[value];
			} else {
				return null;
			}
		}
	}
}
