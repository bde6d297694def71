/*
 * Shows a pull-to-refresh feed of running-circle events under a header with the user's cover
 * photo, avatar and nickname, and lets the user praise, reply to and delete events. Each network
 * call runs on a background task that is given a message code and a handler, and its result comes
 * back as a Message to messageHandler or taskHandler. Those handlers update the shared events and
 * praiseFlags lists and then tell FeedAdapter to redraw. messageHandler is also passed to
 * FeedAdapter, and PRAISE_MSG and REPLY_MSG carry a row index in msg.obj. Receivers registered in
 * onCreateView and unregistered in onDestroy either reload the feed or drop an event deleted on
 * another screen.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbComment;
import cn.mellerex.btsp.mobile.model.TbEvent;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleResp;
import cn.mellerex.btsp.mobile.web.message.RunnerCommentReq;
import cn.mellerex.btsp.mobile.web.message.RunnerEventResp;
import cn.mellerex.btsp.mobile.web.message.UserReq;
import cn.mellerex.btsp.mobile.web.message.UserResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.CutImageActivity;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.activity.ring.NewTopicActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.AppLog;
import unnamed.BaseResponse;
import unnamed.AppConfig;
import unnamed.CommentRetryTask;
import unnamed.FaceGridAdapter;
import unnamed.FaceParser;
import unnamed.FeedAdapter;
import unnamed.FetchByIdsTask;
import unnamed.FindUserTask;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.RunnerCircleTask;
import unnamed.RunnerCommentTask;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 跑圈Fragment
 * 
 */
public class RunnerRingFragment extends AbstractBaseFragment implements
		OnClickListener, OnTouchListener, OnItemClickListener {

	/**
	 * Handled by messageHandler, which reloads the first page; listMode is left as it is, so the
	 * last mode set decides how that page is merged.
	 */
	public static final int REFRESH_MSG = 1006;
	private static final String TAG = RunnerRingFragment.class.getSimpleName();

	/**
	 * Page selector for loadEvents: TYPE_FIRST asks for the newest events with no anchor id, and
	 * any other value anchors on lastEventId; TYPE_SECOND is also sent as the refOrHis field of
	 * every list request.
	 */
	private static final int TYPE_FIRST = 1;

	private static final int TYPE_SECOND = 2;

	public static int pageStart = 1;

	public static int REQUEST_CODE = 1234;

	/**
	 * Index into events (not a list position) of the row whose praise button was handled last,
	 * taken from PRAISE_MSG.
	 */
	private int praiseIndex;

	private int replyIndex;

	public static final int PRAISE_MSG = 100;

	public static final int REPLY_MSG = 200;

	/**
	 * Event being praised; COMMENT_MSG adds the new praise entry to it on success and then clears
	 * it.
	 */
	private TbEvent praiseEvent;

	/**
	 * Event the comment bar is replying to; it is set 300 ms after REPLY_MSG, and the send button
	 * does nothing while it is null.
	 */
	private TbEvent replyEvent;

	private TbUser currentUser;

	private ImageLoader imageLoader;

	private ImageView coverView;

	private ImageView avatarView;

	private Bitmap coverBitmap;

	Bitmap bitmap;

	private TextView nameText;

	private DropdownRefreshListView eventListView;
	/**
	 * Built in initViews over the same events and praiseFlags lists this class edits, so changes
	 * only need a setData or notifyDataSetChanged call.
	 */
	FeedAdapter eventAdapter;

	private GridView faceGrid;

	private FaceGridAdapter faceAdapter;

	private RelativeLayout commentLayout;

	private ImageView faceButton;

	private EditText commentInput;

	private View rootView;

	public static final String SHARE_SUCCESS_ACTION = "ShareSuccessful";

	public static final String RELEASE_FAIL_ACTION = "release_newTopic_fail";
	
	public static final String DELETE_ACTION = "DELETE_RUNRING";// 删除事件action

	/**
	 * 判断是正在加载更多
	 */
	public static final int LOAD_MORE_MODE = 1100;

	/**
	 * 刷新
	 */
	public static final int REFRESH_MODE = 1200;

	/**
	 * Chooses how a CIRCLE_LIST_MSG page is merged: LOAD_MORE_MODE appends and REFRESH_MODE clears
	 * the adapter data first; any other value leaves the list untouched. Callers set it before
	 * each loadEvents.
	 */
	private int listMode;

	/**
	 * 加载列表的message
	 */
	public static final int CIRCLE_LIST_MSG = 1001;

	/**
	 * 评论的message
	 */
	public static final int COMMENT_MSG = 1003;

	/**
	 * 回复单个事件的message
	 */
	public static final int REPLY_COMMENT_MSG = 1004;

	/**
	 * 请求用户信息的message
	 */
	public static final int USER_INFO_MSG = 1005;

	/**
	 * Static flags set by showProgress and cleared by hideProgress; COMMENT_TYPE selects the first
	 * flag and any other type selects replyProgressShowing.
	 */
	public static boolean commentProgressShowing = false;

	public static boolean replyProgressShowing = false;

	private ProgressDialog progressDialog;
	/**
	 * Id of the last event in the most recent non-empty page, sent as the anchor when more events
	 * are loaded.
	 */
	private Integer lastEventId;

	/**
	 * Kept parallel to events: one 0 is appended for each event added, so both lists stay the same
	 * length for the adapter.
	 */
	private List<Integer> praiseFlags = new ArrayList<Integer>();

	List<TbEvent> events = new ArrayList<TbEvent>();

	/**
	 * Holds the page from the latest list response; each success replaces the reference with
	 * resp.getEvents().
	 */
	private List<TbEvent> newEvents = new ArrayList<TbEvent>();

	/**
	 * 发布跑圈数量
	 */
	public static int publishedCount = 10;

	/**
	 * 上次保存封面的名字
	 */
	private String coverFileName = "tmp.jpg";

	/**
	 * 封面目录
	 */
	private String coverDirPath = Environment.getExternalStorageDirectory()
			+ "/runner/Image/Cover/";

	/**
	 * Type keys passed to showProgress and hideProgress; they pick which static showing-flag is
	 * toggled.
	 */
	private int COMMENT_TYPE = 1;

	private int REPLY_TYPE = 2;

	/**
	 * Receives the delete result from FetchByIdsTask. msg.what is mapped back through
	 * ActionType.fromValue, and only DelRunRingEveent is acted on.
	 */
	Handler taskHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Closes the dialog opened by showProgress(String) in deleteEvent before the result is
			// checked, so it closes on success, failure and a null response alike.
			dismissProgress();
			
			Context ctx = getActivity();
			
			ActionType req = ActionType.fromValue(msg.what);
			BaseResponse res = (BaseResponse) msg.obj;
			
			switch(req){
			case DelRunRingEveent:
				if(res != null){
					// Response code 1 means the server deleted the event: selectedEvent is removed
					// from the shared list and then cleared. Any other code only shows the
					// server's message.
					switch(res.code){
					case 1://删除成功
						events.remove(selectedEvent);
						eventAdapter.notifyDataSetChanged();
						selectedEvent = null;
						// getActivity() is null once the fragment is detached, so toasts are
						// skipped in that case.
						if(ctx != null){
							AppUtils.showToast(ctx, res.message);
						}
						break;
					default://删除失败
						if(ctx != null){
							AppUtils.showToast(ctx, res.message);
						}
						break;
					}
				}else{
					if(ctx != null){
						AppUtils.showToast(ctx, "删除失败，请重试！");
					}
				}
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Main result handler for feed loading, praise, reply and avatar requests. It also handles the
	 * row actions FeedAdapter posts. It runs on the thread that created the fragment, so it may
	 * touch views directly.
	 */
	private Handler messageHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case PRAISE_MSG: {
				// msg.obj is an Integer index into events; events.get throws if the index falls
				// outside the list.
				praiseIndex = (Integer) msg.obj;
				praiseEvent = events.get(praiseIndex);
				if (praiseEvent != null) {
					AppLog.debug(TAG, "praiseEvent.getTbUser().getId()="
							+ praiseEvent.getTbUser().getId()
							+ "     CacheUtil.getTbUser(getActivity()).getId()="
							+ SessionStore.getTbUser(getActivity()).getId());

					// 判断点赞用户是不是自己
					int authorId = praiseEvent.getTbUser().getId();
					// Users cannot praise their own events: the author id is compared with the id
					// of the cached session user.
					int currentUserId = (SessionStore.getTbUser(getActivity()).getId());
					if (authorId == currentUserId) {
						RunnerRingFragment.this.showToast("自己不能赞自己哦!");
						return;
					}

					// 判断点赞用户是不是重复
					List<TbComment> approveComments = praiseEvent
							.getApproveComments();
					// Blocks a second praise: each approve entry's user id is compared with the
					// token's user id, parsed from a string. Entries with no user are skipped.
					if (approveComments != null && approveComments.size() > 0) {
						for (int i = 0; i < approveComments.size(); i++) {
							if (approveComments.get(i).getTbUser() != null) {
								int id_tmp = approveComments.get(i)
										.getTbUser().getId();
								if (id_tmp == Integer.valueOf(
										SessionStore.getCurrentToken()
												.getUserId()).intValue()) {
									RunnerRingFragment.this
											.showToast("不能重复赞哦!");
									return;
								}
							}
						}
					}
					sendPraise(praiseEvent.getId());
				}
				break;
			}
			case REPLY_MSG: {
				replyIndex = (Integer) msg.obj;
				// List positions run two ahead of event indexes because two rows come before the
				// first event (see the -2 in the long-press handler), so index 0 scrolls to
				// position 2.
				eventListView.setSelection(replyIndex + 2);
				// After 300 ms this records replyEvent, shows the comment bar with the face grid
				// hidden, clears and focuses the input, and opens the soft keyboard.
				messageHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						replyEvent = events.get(replyIndex);
						commentLayout.setVisibility(View.VISIBLE);
						faceGrid.setVisibility(View.GONE);
						faceButton
								.setImageResource(R.drawable.v2_btn_phiz_big);
						commentInput.setText("");
						commentInput.setFocusable(true);
						commentInput.setFocusableInTouchMode(true);
						commentInput.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) commentInput
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(commentInput, 0);
					}
				}, 300);

				break;
			}
			case CIRCLE_LIST_MSG: {
				// arg1 == 1 means the task produced a Result; any other value is a failure, and
				// both refresh indicators are reset so the list does not stay stuck loading.
				if (1 == msg.arg1) {
					final Result result = (Result) msg.obj;
					if (checkResult(result)) {
						RunnerCircleResp resp = (RunnerCircleResp) result
								.getResp();
						if (resp != null) {
							int datacode = resp.getCode();
							// Code 1 is success; AppConfig.resultExpired hands off to
							// session-expired handling and returns before hideTipsView and
							// super.handleMessage.
							if (datacode == 1) {
								// 获取新的事件列表 清空之前的数据
								if (newEvents != null) {
									// The old page can be cleared safely because its items were
									// copied into events by addAll, not shared by reference.
									newEvents.clear();
								}
								newEvents = resp.getEvents();
								if (newEvents != null) {
									if (listMode == LOAD_MORE_MODE) {
										if (newEvents.size() != 0) {

											// Example: a page whose ids run from 50 down to 31
											// leaves lastEventId = 31, and the next load-more
											// request sends 31 as its eventId.
											lastEventId = newEvents.get(
													newEvents.size() - 1)
													.getId();
											// 添加数据
											events.addAll(newEvents);

											// Appends one 0 flag for each new event, so
											// praiseFlags grows in step with events.
											for (int i = 0; i < newEvents
													.size(); i++) {
												praiseFlags.add(0);
											}

											eventAdapter.setData(events,
													praiseFlags);
											eventListView.onLazyLoadComplete();
										} else {
											showToast("没有更多的信息了");
											eventListView.onNoMoreData();
										}

									} else if (listMode == REFRESH_MODE) {

										if (newEvents.size() != 0) {
											lastEventId = newEvents.get(
													newEvents.size() - 1)
													.getId();
											// 清空数据
											eventAdapter.clearData();
											// 填充数据
											events.addAll(newEvents);

											for (int i = 0; i < newEvents
													.size(); i++) {
												praiseFlags.add(0);
											}

											eventAdapter.setData(events,
													praiseFlags);
											eventListView.onLazyLoadComplete();
										} else {
											showToast("没有更多的信息了");
											eventListView.onNoMoreData();
										}
										// Refresh always ends the pull-down indicator, whether or
										// not the page was empty.
										eventListView.onRefreshComplete();
									}
								}
							} else if (AppConfig.resultExpired == datacode) {
								AppUtils
										.handleSessionExpired(RunnerRingFragment.this
												.getActivity());
								return;
							}
						}
					}
				} else {
					showToast("网络请求失败，请稍后再试");
					eventListView.onRefreshComplete();
					eventListView.onLazyLoadComplete();
				}
				hideTipsView();
				break;
			}
			case COMMENT_MSG: {

				// Cleared before any checks, so the next praise can be sent even if this one
				// failed or the session expired.
				commentBusy = false;
				hideProgress(COMMENT_TYPE);
				if (1 == msg.arg1) {
					final Result result = (Result) msg.obj;
					if (checkResult(result)) {
						RunnerEventResp resp = (RunnerEventResp) result
								.getResp();
						if (resp != null) {
							int datacode = resp.getCode();
							if (AppConfig.resultExpired == datacode) {
								AppUtils
										.handleSessionExpired(RunnerRingFragment.this
												.getActivity());
								return;
							}
							if (datacode == 1) {

								// Builds a local praise entry holding the current user's id and
								// head picture. It is put at the head of the event's approve list
								// so the row shows it without a reload. Nothing is added if that
								// list is null.
								TbComment tbcomment = new TbComment();
								TbUser tbuser = new TbUser();
								tbuser.setId(SessionStore.getTbUser(
										getActivity()).getId());
								tbuser.setHeadPic(SessionStore.getTbUser(
										getActivity()).getHeadPic());
								tbcomment.setTbUser(tbuser);

								if (praiseEvent != null) {
									if (praiseEvent.getApproveComments() != null) {
										praiseEvent.getApproveComments().add(0,
												tbcomment);
										eventAdapter.setData(events,
												praiseFlags);
										praiseEvent = null;
										System.out.println("--刷新列表--");
									}
								}

								showToast("评论成功");

							} else if (datacode == -1) {

								RunnerRingFragment.this.showToast("评论失败");
							} else if (datacode == -2) {

								RunnerRingFragment.this.showToast("评论失败");
							}
						}
					}
				}
				break;
			}

			case REPLY_COMMENT_MSG: {
				hideProgress(REPLY_TYPE);

				if (1 == msg.arg1) {
					final Result result = (Result) msg.obj;
					if (checkResult(result)) {
						RunnerEventResp resp = (RunnerEventResp) result
								.getResp();
						if (resp != null) {
							int datacode = resp.getCode();
							if (AppConfig.resultExpired == datacode) {
								AppUtils
										.handleSessionExpired(RunnerRingFragment.this
												.getActivity());
								return;
							}
							if (datacode == 1) {

								TbComment tbcomment = new TbComment();
								// The reply entry uses the cached session user and the input's
								// text at response time, so the input must not be cleared before
								// this response arrives.
								TbUser tbuser = SessionStore
										.getTbUser(getActivity());
								tbuser.setHeadPic(SessionStore.getTbUser(
										getActivity()).getHeadPic());
								tbcomment.setTbUser(tbuser);
								tbcomment.setDetail(commentInput.getText()
										.toString());

								if (replyEvent.getReviewList() != null) {
									replyEvent.getReviewList().add(0,
											tbcomment);
									eventAdapter.setData(events,
											praiseFlags);
									replyEvent = null;
									System.out.println("--刷新列表--");
								}

								// After a successful reply the comment bar and face grid are
								// hidden and the keyboard is dismissed.
								if (commentLayout.isShown()) {
									commentLayout
											.setVisibility(View.GONE);
									faceGrid.setVisibility(View.GONE);
									InputMethodManager imm = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											getActivity().getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
								showToast("评论成功");
							} else if (datacode == -1) {
								RunnerRingFragment.this.showToast("评论失败");
							} else if (datacode == -2) {

								RunnerRingFragment.this.showToast("评论失败");
							}
						}
					}
				}
				break;
			}
			case REFRESH_MSG:
				loadEvents(TYPE_FIRST);
				break;
			case USER_INFO_MSG:
				if (1 == msg.arg1) {
					final Result result = (Result) msg.obj;
					// Result code 200 is the same success test that checkResult applies.
					if (result != null && 200 == result.getCode()) {
						UserResp resp = (UserResp) result.getResp();
						if (resp != null) {
							if (resp.getCode() == 1) {
								TbUser user = resp.getUser();
								if (user != null) {
									if (user.getHeadPic() != null) {
										// Replaces the cached user under "key_tbuser" with the
										// server copy. The avatar URL is the image base path plus
										// the head picture file name, and it is saved as
										// "portraitUrl" before display.
										SessionStore.remove("key_tbuser");
										SessionStore.put("key_tbuser", user);
										String portraitUrl = "http://203.0.113.10:8901/images/head/"
												+ user.getHeadPic();
										presenter.saveString("portraitUrl",
												portraitUrl);
										imageLoader.display(avatarView, portraitUrl,
												0.5F);
									} else {
										if (user != null) {

											// With no head picture, an empty URL is saved and
											// displayed, so the avatar view gets no image.
											String portraitUrl = "";
											presenter.saveString("portraitUrl",
													portraitUrl);
											imageLoader.display(avatarView, portraitUrl,
													0.5F);
										}
									}
								}

							} else if (resp.getCode() == AppConfig.resultExpired) {
								AppUtils
										.handleSessionExpired(RunnerRingFragment.this
												.getActivity());
							}
						}
					} else {
						showToast("获取头像失败");

					}
				} else if (msg.arg1 == -2) {
					showToast("连接网络失败");

				} else if (msg.arg1 == -1) {
					showToast("获取头像失败");

				} else if (msg.arg1 == -3) {
					showToast("获取数据错误");

				} else {
					showToast("更新数据失败");
				}

				break;
			}
			// Runs after every case that falls through; the cases that return early on session
			// expiry skip it.
			super.handleMessage(msg);
		}
	};

	/**
	 * Closes an open comment bar and its keyboard before opening the new-topic screen, so the bar
	 * is not left open when the user comes back.
	 */
	private OnClickListener newTopicClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BearingAgent.onEvent(getActivity(), "jzq_jzq_fbxht_dd");
			if (commentLayout.isShown()) {
				commentLayout.setVisibility(View.GONE);
				faceGrid.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(new Intent(getActivity(), NewTopicActivity.class));
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.zoom_exit_page);
		}
	};

	/**
	 * Guards sendPraise so only one praise request runs at a time; COMMENT_MSG clears it.
	 */
	private boolean commentBusy = false;

	ShareReceiver shareReceiver = new ShareReceiver();

	/**
	 * Event chosen by a long press; showDeleteConfirm and the delete result in taskHandler both
	 * read it.
	 */
	TbEvent selectedEvent;

	DeleteEventReceiver deleteReceiver = new DeleteEventReceiver();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.v2_activity_runner_ring, null);

		// Both receivers use the activity context and must match the unregisterReceiver calls in
		// onDestroy.
		IntentFilter filer = new IntentFilter(SHARE_SUCCESS_ACTION);
		filer.addAction(RELEASE_FAIL_ACTION);
		getActivity().registerReceiver(shareReceiver, filer);

		IntentFilter deleteFilter = new IntentFilter(DELETE_ACTION);
		getActivity().registerReceiver(deleteReceiver, deleteFilter);

		imageLoader = new ImageLoader(getActivity(), "avatar");

		// initViews must run first: it creates the list, the adapter and the header views that
		// data loading and initCover use.
		initViews();
		initData();
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "jzq_jzq_jzq_jm");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(getActivity());
		BearingAgent.onEventStart(getActivity(), "jzq_jzq_jzq_jm");

		// 发布新事件成功
		if (publishedCount != 10) {
			showToast("发布成功");
			// A publishedCount other than 10 marks a finished publish: the feed reloads from the
			// top, and the counter is reset so the toast appears only once.
			listMode = REFRESH_MODE;
			loadEvents(TYPE_FIRST);
			publishedCount = 10;
		}
		// 获取封面
		if (SessionStore.getTbUser(getActivity()) != null) {
			// The cover file is named after currentUser's id, so user 42 reads coverDirPath +
			// "42.jpg". The check above tests the session store while this line reads currentUser,
			// so both must be set.
			coverFileName = currentUser.getId() + ".jpg";
			File f = new File(coverDirPath, coverFileName);
			if (f.exists()) {
				// Any earlier cover bitmap is recycled before the file is decoded again; if
				// decoding fails, the view is cleared and a toast shown.
				if (coverBitmap != null) {
					if (!coverBitmap.isRecycled()) {
						coverBitmap.recycle();
						coverBitmap = null;
					}
				}
				System.gc();
				coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				if (coverBitmap == null) {
					coverView.setImageBitmap(null);
					showToast("获取封面失败");
				} else {
					coverView.setImageBitmap(coverBitmap);
				}
			} else {
				System.out.println(f.getAbsolutePath() + " is not exist!");
			}
		}
	}

	@Override
	public void initViews() {
		// 菜单按钮
		Button btn_menu = (Button) rootView.findViewById(R.id.btn_left);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setBackgroundResource(R.drawable.icon_menu);
		btn_menu.setOnClickListener(menuClickListener);

		// 标题
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_runner_ring));

		// btn 发起新话题
		Button btn_friend = (Button) rootView.findViewById(R.id.btn_right);
		btn_friend.setBackgroundResource(R.drawable.v2_btn_newtopic);
		btn_friend.setVisibility(View.VISIBLE);
		btn_friend.setOnClickListener(newTopicClickListener);

		commentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_comment);
		commentInput = (EditText) rootView.findViewById(R.id.et_content);
		commentInput.setOnClickListener(this);
		faceButton = (ImageView) rootView.findViewById(R.id.iv_face);
		faceButton.setOnClickListener(this);
		Button iv_send = (Button) rootView.findViewById(R.id.iv_send);
		iv_send.setOnClickListener(this);

		faceGrid = (GridView) rootView.findViewById(R.id.gv_face);
		faceGrid.setOnItemClickListener(this);
		faceAdapter = new FaceGridAdapter(getActivity(), FaceParser.faceMap);
		faceGrid.setAdapter(faceAdapter);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View titlePage = inflater.inflate(R.layout.layout_title_page, null);

		coverView = (ImageView) titlePage.findViewById(R.id.iv_cover);
		
		// Records the cover's measured height into AppConfig.retryCount once, before the header is
		// first drawn.
		recordHeightOnPreDraw(coverView);
		
		avatarView = (ImageView) titlePage.findViewById(R.id.iv_avatar);
		nameText = (TextView) titlePage.findViewById(R.id.tv_username);
		coverView.setOnClickListener(this);
		avatarView.setOnClickListener(this);

		// Snapshot of the session user, used later by the avatar click, initCover and onResume.
		currentUser = SessionStore.getTbUser(getActivity());
		if (currentUser != null) {
			nameText.setText(currentUser.getNickname());
			coverFileName = currentUser.getId() + ".jpg";
		}
		// Needs coverView, avatarView and currentUser, which are set just above.
		initCover();

		eventListView = (DropdownRefreshListView) rootView
				.findViewById(R.id.drlv);
		// The title page is added as a list header, which is why event positions are offset.
		eventListView.addHeaderView(titlePage);
		eventListView.setOnTouchListener(this);

		eventListView
				.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						Log.d(TAG, "ListView > onRefresh");
						// A pull-to-refresh during a load-more only closes the indicator, so two
						// list requests never overlap this way.
						if (eventListView.isLoading()) {
							eventListView.onRefreshComplete();
						} else {
							listMode = REFRESH_MODE;
							loadEvents(TYPE_FIRST);
							System.out.println("onRefresh");
						}
					}
				});

		eventListView
				.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
					@Override
					public void onLazyLoad() {
						Log.d(TAG, "ListView > onLoadMore");
						listMode = LOAD_MORE_MODE;
						loadEvents(TYPE_SECOND);
						System.out.println("onLoadMore");
					}
				});
		eventAdapter = new FeedAdapter(getActivity(), events, praiseFlags,
				messageHandler, false);
		eventListView.setAdapter(eventAdapter);

		eventListView.setOnItemClickListener(null);
		// Long press offers deletion only for the user's own events: positions below 2 or past the
		// end of events return false, and position 2 maps to events[0]. The author's name must
		// equal the stored account, and that account must be non-empty.
		eventListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				String account = presenter.getAccount();
				if (position < 2 || position - 2 >= events.size()) {
					return false;
				}
				String curAccount = events.get(position - 2).getTbUser().getName();
				if(!"".equals(account)&&account.equals(curAccount)){
					selectedEvent = events.get(position - 2);
					showDeleteConfirm();
				}
				return true;
			}

		});
	}
	
	/**
	 * On confirm, the selected event's author id and event id go to deleteEvent; cancel just
	 * closes the dialog.
	 */
	public void showDeleteConfirm() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.v2_delete)
				.setMessage(R.string.v2_delete_event_confirm)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteEvent(selectedEvent.getTbUser().getId(), selectedEvent.getId());
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).show();
	}
	
	/**
	 * Sends the delete through FetchByIdsTask with the DelRunRingEveent code, so the result goes
	 * to taskHandler. Without a network only a toast is shown and no request is made.
	 */
	private void deleteEvent(Integer userId, Integer eventId){
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			FetchByIdsTask task = new FetchByIdsTask(ActionType.DelRunRingEveent.getValue(), null, taskHandler);
			task.execute(userId, eventId);
			showProgress("正在处理请求...");
		} else {
			AppUtils.showToast(getActivity(), getResources().getText(R.string.no_netvork));
		}
	}

	/**
	 * Records the view's measured height into AppConfig.retryCount on the first pre-draw, then
	 * removes the listener so it runs only once.
	 */
	public static void recordHeightOnPreDraw(View view) {
		final View mv = view;
		ViewTreeObserver vto = mv.getViewTreeObserver();
		OnPreDrawListener preDrawListener = new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int height = mv.getMeasuredHeight();
				AppConfig.retryCount = height;
				ViewTreeObserver vto = mv.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				// Returning true lets the frame draw; the listener was removed above, so the
				// height is recorded only once.
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	/**
	 * Requests 20 events per page. The first page sends a null eventId and later pages send
	 * lastEventId. The token and user id come from the session, and the user id is added only when
	 * a token exists. The reply arrives as CIRCLE_LIST_MSG.
	 */
	private void loadEvents(int page) {
		showLoading();

		RunnerCircleReq req = new RunnerCircleReq();
		req.setQueryType(1);
		req.setDataType(0);
		req.setToken(SessionStore.getToken(getActivity()));

		if (SessionStore.getToken(getActivity()) != null) {
			req.setUserId(SessionStore.getToken(getActivity()).getUserId());
		}

		req.setDataNum(20);
		req.setRefOrHis(TYPE_SECOND);

		if (page == TYPE_FIRST) {

			// 第一次数据请求
			req.setEventId(null);

		} else {
			req.setEventId(lastEventId);
		}

		AppUtils.prepareRequest(getActivity(), req);
		new RunnerCircleTask(CIRCLE_LIST_MSG, req, messageHandler).start();
	}

	/**
	 * A praise is sent as a type-2 comment with no text. Its reply arrives as COMMENT_MSG through
	 * CommentRetryTask, which clears commentBusy and the COMMENT_TYPE progress.
	 */
	private void sendPraise(int eventId) {
		if (commentBusy) {
			AppUtils.showToast(getActivity(), "正在处理请求，请稍候……");
			return;
		} else {
			commentBusy = true;
		}
		showProgress("操作中...", COMMENT_TYPE);
		RunnerCommentReq creq = new RunnerCommentReq();
		TbComment comment = new TbComment();
		TbUser user = new TbUser();
		user.setId(Integer.valueOf(SessionStore.getCurrentToken().getUserId()));
		comment.setTbUser(user);
		comment.setType(Short.valueOf("2"));

		creq.setToken(SessionStore.getCurrentToken());
		creq.setEventId(eventId);

		creq.setComment(comment);
		AppUtils.prepareRequest(getActivity(), creq);
		new CommentRetryTask(COMMENT_MSG, creq, messageHandler).start();

	}

	/**
	 * A reply is sent as a type-1 comment carrying the text. There is no busy guard here; the
	 * caller shows the REPLY_TYPE progress, and the result comes back as REPLY_COMMENT_MSG.
	 */
	private void sendComment(int eventId, String detail) {

		RunnerCommentReq creq = new RunnerCommentReq();

		TbComment comment = new TbComment();
		TbUser user = new TbUser();
		user.setId(Integer.valueOf(SessionStore.getCurrentToken().getUserId()));
		comment.setTbUser(user);
		comment.setType(Short.valueOf("1"));

		comment.setDetail(detail);
		creq.setToken(SessionStore.getCurrentToken());
		creq.setEventId(eventId);
		creq.setComment(comment);
		AppUtils.prepareRequest(getActivity(), creq);

		new RunnerCommentTask(REPLY_COMMENT_MSG, creq, messageHandler).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			if (currentUser != null) {
				BearingAgent.onEvent(getActivity(), "jzq_jzq_wdtx_dd");
				Intent intent = new Intent(getActivity(),
						MyAndRunnerActivity.class);
				intent.putExtra("TBUSER", currentUser);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.zoom_exit_page);
			}
			break;
		// Tapping the input while the face grid is open swaps it back to the keyboard.
		case R.id.et_content: {
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
				InputMethodManager inputManager = (InputMethodManager) commentInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentInput, 0);
			}
			break;
		}
		case R.id.iv_face: {
			// The face button toggles between the face grid and the soft keyboard and swaps its
			// icon to match.
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
				InputMethodManager inputManager = (InputMethodManager) commentInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentInput, 0);

			} else {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				faceGrid.setVisibility(View.VISIBLE);
				faceButton
						.setImageResource(R.drawable.v2_btn_keyboard_big);
			}
			break;
		}
		case R.id.iv_cover:
			BearingAgent.onEvent(getActivity(), "jzq_jzq_ghfm_dd");
			showCoverDialog();
			break;
		case R.id.iv_send:
			// Spaces are removed only to test for empty input; the unmodified text is what gets
			// sent. Nothing is sent until a REPLY_MSG has set replyEvent.
			String replyContent = commentInput.getText().toString()
					.replaceAll(" ", "").trim();
			if (AppUtils.isEmpty(replyContent)) {
				showToast("还没输入评语哦~");
			} else {
				if (replyEvent != null) {
					showProgress("评论中...", REPLY_TYPE);
					sendComment(replyEvent.getId(), commentInput.getText()
							.toString());
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Replaces the current selection with the face's key text and covers it with an image
		// span. For example, a cursor at 3 and a 4-character key put the span over 3..7 and leave
		// the cursor at 7. The bounds draw a 35x35 image shifted down 10 px.
		int start = commentInput.getSelectionStart();
		int end = commentInput.getSelectionEnd();
		String faceText = (String) faceAdapter.getKeys()[position];
		Drawable faceDrawable = getResources().getDrawable(
				faceAdapter.getFaceMap().get(faceText));
		faceDrawable.setBounds(0, 10, 35, 45);
		ImageSpan imageSpan = new ImageSpan(faceDrawable,
				ImageSpan.ALIGN_BASELINE);
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				commentInput.getText());
		ssb.delete(start, end);
		ssb.insert(start, faceText);
		ssb.setSpan(imageSpan, start, start + faceText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentInput.setText(ssb);
		commentInput.setSelection(start + faceText.length());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// While the comment bar is open, any touch on the list closes the bar and keyboard, and
		// returning true stops the list from handling that touch.
		boolean consumed = false;
		if (commentLayout.isShown()) {
			commentLayout.setVisibility(View.GONE);
			faceGrid.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 从本地文件获取封面，并获取用户头像
	 */
	private void initCover() {
		// Makes sure the cover directory exists; success or failure is only logged.
		File dir = new File(coverDirPath);
		if (dir.exists()) {
			System.out.println(dir + " is existed!");
		} else if (dir.mkdirs()) {
			System.out.println(dir + " create success!");
		} else {
			System.out.println(dir + " create failed!");
		}
		File f = new File(coverDirPath, coverFileName);
		if (f.exists()) {
			if (coverBitmap != null) {
				if (!coverBitmap.isRecycled()) {
					coverBitmap = null;
					System.gc();
				}
			}
			// A file that fails to decode only triggers a toast; on success the image is shown and
			// the Cover action code is sent to messageHandler.
			coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (coverBitmap == null) {
				showToast("获取封面失败");
			} else {
				coverView.setImageBitmap(coverBitmap);
				messageHandler.sendEmptyMessage(ActionType.Cover.getValue());
			}
		} else {
			System.out.println(f.getAbsolutePath() + " is not exist!");

			
		}
		// 获取该用户的头像
		if (currentUser != null && currentUser.getHeadPic() != null) {
			String portraitUrl = "http://203.0.113.10:8901/images/head/"
					+ currentUser.getHeadPic();
			presenter.saveString("portraitUrl", portraitUrl);
			imageLoader.display(avatarView, portraitUrl, 0.5F);
		} else if (currentUser != null) {
			UserReq req = new UserReq();
			TbUser user = SessionStore.getTbUser(getActivity());
			req.setUser(user);
			AppUtils.prepareRequest(getActivity(), req);
			new FindUserTask(USER_INFO_MSG, req, messageHandler).start();
		}
	}

	/**
	 * 从本地文件获取封面
	 */
	private void reloadCover() {
		// Called after a crop to decode the freshly copied cover file into coverView.
		File f = new File(coverDirPath, coverFileName);
		if (f.exists()) {
			coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (coverBitmap == null) {
				showToast("获取相片失败");
			} else {
				coverView.setImageBitmap(coverBitmap);
			}
		} else {
			System.out.println(f.getAbsolutePath() + " is not exist!");
		}
	}

	private void showCoverDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("更换封面")
				.setItems(new String[] { "拍摄照片", "本地相册", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 takes a photo, item 1 picks from the album, and item 2
								// just closes the dialog.
								if (which == 0) {
									chooseCover(true);
								} else if (which == 1) {
									chooseCover(false);
								}
								dialog.dismiss();
							}
						}).show();
	}

	private void chooseCover(boolean isCamera) {
		if (isCamera) {
			 // Taking a photo requires mounted external storage; otherwise a long toast is shown
			 // and no crop screen opens.
			 if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				 startCrop(isCamera);
			 } else {
				 showLongToast("相机无sd卡，无法拍照");
			 }
			
		} else {
			startCrop(isCamera);
		}
	}
	
	private void startCrop(boolean isCamera){
		// The "Symbol" preference is reset to None, and the bundle tells CutImageActivity the
		// target is the cover; the result comes back under the Crop request code.
		presenter.saveInt("Symbol", ActionType.None.getValue());
		Intent intent = new Intent();
		intent.setClass(getActivity(), CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCamera", isCamera);
		bundle.putInt("Symbol", ActionType.Cover.getValue());
		intent.putExtras(bundle);
		startActivityForResult(intent, ActionType.Crop.getValue());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop with data is applied: the file path in the "Bitmap" extra is
		// copied over the user's cover file, which is then reloaded.
		if(requestCode == ActionType.Crop.getValue()
				&&resultCode == Activity.RESULT_OK&&data!=null){
			String bitmapPath = data.getExtras().getString("Bitmap");
			AppUtils.copyFile(bitmapPath, coverDirPath+coverFileName);
			reloadCover();
		}
	}

	@Override
	public boolean checkResult(Result result) {
		// 200 is the only success code. Any other code ends the refresh indicator and shows a
		// toast, and callers skip the response.
		int stateCode = result.getCode();
		if (200 == stateCode) {
			return true;
		} else {
			eventListView.onRefreshComplete();
			showLongToast("网络请求失败，请稍后再试");
			return false;
		}
	}

	public void showProgress(String text, int type) {
		// Non-cancelable, so the dialog stays up until hideProgress or dismissProgress closes it.
		progressDialog = ProgressDialog.show(getActivity(), "", text);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		if (type == COMMENT_TYPE) {
			commentProgressShowing = true;
		} else {
			replyProgressShowing = true;
		}
	}

	public void hideProgress(int type) {
		// The flag is cleared only if a dialog was actually showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			if (type == COMMENT_TYPE) {
				commentProgressShowing = false;
			} else {
				replyProgressShowing = false;
			}
		}
	}

	@Override
	public void onDestroy() {
		// Matches the two registerReceiver calls in onCreateView.
		getActivity().unregisterReceiver(shareReceiver);
		getActivity().unregisterReceiver(deleteReceiver);
		super.onDestroy();
	}

	@Override
	public void onStop(){
		super.onStop();
		// Hides the keyboard on stop; getCurrentFocus() can return null when no view has focus,
		// and any exception here is ignored.
		try{
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e) {}
	}
	
	/**
	 * A share-success broadcast reloads the feed from the top; a publish-failure broadcast is
	 * handled as an expired session.
	 */
	private class ShareReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SHARE_SUCCESS_ACTION.equals(intent.getAction())) {
				listMode = REFRESH_MODE;
				loadEvents(TYPE_FIRST);
			} else if (RELEASE_FAIL_ACTION.equals(intent.getAction())) {
				AppUtils.handleSessionExpired(getActivity());
			}
		}

	}
	
	private class DeleteEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DELETE_ACTION.equals(intent.getAction())) {
				// -1 is the default for a missing "eventId", and nothing is removed in that case.
				final Integer eventId = intent.getIntExtra("eventId", -1);
				if(-1 != eventId){
					// Removes only the first event with a matching id and stops, so the loop index
					// never runs past the shrunken list.
					for(int i=0; i<events.size(); i++){
						TbEvent event = events.get(i);
						if(eventId.equals(event.getId())){
							events.remove(event);
							eventAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
				
			}
		}

	}
}
