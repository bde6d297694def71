/*
 * Shows a pull-to-refresh feed of runner events under a header that holds a cover image, avatar
 * and nickname. It lets the user like or comment on events and replace the cover. Feed pages,
 * likes, comments and avatar lookups run on background tasks that post their results to uiHandler.
 * uiHandler branches on msg.what and updates the shared events and likeStates lists before passing
 * them back to the adapter. initViews must run before onResume and before any handler message,
 * since both use the views and currentUser it sets.
 */
package com.mellerex.runner.activity.ring;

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
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.view.DropdownRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.FindUserTask;
import unnamed.RunnerCommentTask;
import unnamed.CommentRetryTask;
import unnamed.RunnerCircleTask;
import unnamed.ImageLoader;
import unnamed.AppUtils;
import unnamed.SessionStore;
import unnamed.FaceParser;
import unnamed.FaceGridAdapter;
import unnamed.FeedAdapter;

import us.melretix.bearing.BearingAgent;

public class RunnerRingActivity extends AbstractBaseActivity implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	/**
	 * Request codes double as msg.what values: the like task reports back as REQ_COMMENT, the
	 * comment task as REQ_REPLY, and the user lookup as REQ_AVATAR.
	 */
	public static final int REQ_COMMENT = 1003;// 赞
	public static final int REQ_REPLY = 1004;// 评论

	public static final int REQ_AVATAR = 1005;// 获取头像

	/**
	 * Broadcast action registered in onCreate; receiving it reloads the first page of the feed.
	 */
	public final static String ACTION_SHARE_SUCCESSFUL = "ShareSuccessful";
	/**
	 * Page argument for loadEvents: PAGE_REFRESH sends a null eventId to get the newest events,
	 * PAGE_LOAD_MORE sends lastEventId to continue after the last row.
	 */
	private final static int PAGE_REFRESH = 1;// 下拉刷新
	private final static int PAGE_LOAD_MORE = 2;// 加载更多

	private Bitmap coverBitmap;
	public static final int MSG_LIKE = 100;// 赞
	public static final int MSG_COMMENT_CLICK = 200;// 评论
	/**
	 * loadMode values that the MSG_LOAD_EVENTS branch reads to decide whether a response is
	 * appended (LOAD_MORE) or replaces the list (REFRESH).
	 */
	public static final int LOAD_MORE = 1100;// 加载更多
	public static final int REFRESH = 1200;// 刷新
	public static final int MSG_LOAD_EVENTS = 1001;
	public static int mode = 1;
	/**
	 * Passed to setResult whenever the screen is left through the menu button or the back key.
	 */
	public static int resultCode = 1234;
	/**
	 * Static busy flags set by showProgress and cleared by hideProgress, chosen by likeType or
	 * commentType.
	 */
	public static boolean likeBusy = false;// 赞动作
	public static boolean commentBusy = false;// 评论动作
	/**
	 * onResume treats any value other than 10 as a finished publish: it shows a toast, refreshes
	 * the feed and puts the value back to 10.
	 */
	public static int publishState = 10;// 是否在发布(赋初值表示第一次进入，还没有发布主题)
	private ProgressDialog progressDialog;

	private DropdownRefreshListView listView;
	/**
	 * Id of the last event in the most recent non-empty page; it is the cursor that PAGE_LOAD_MORE
	 * sends.
	 */
	private Integer lastEventId;
	// ---赞列表
	private List<Integer> likeStates = new ArrayList<Integer>();
	/**
	 * Index into events taken from the MSG_LIKE and MSG_COMMENT_CLICK messages.
	 */
	private int likePosition;
	private int commentPosition;
	/**
	 * Event whose like request is in flight; the REQ_COMMENT branch adds the new approval to it on
	 * success and then clears it.
	 */
	private TbEvent likedEvent;
	/**
	 * Target of the comment bar; set 300 ms after MSG_COMMENT_CLICK and cleared after a successful
	 * reply.
	 */
	private TbEvent commentEvent;
	private FeedAdapter eventAdapter;
	// 原始数据
	private List<TbEvent> events = new ArrayList<TbEvent>();
	// 分页数据
	private List<TbEvent> pageEvents = new ArrayList<TbEvent>();
	// 评论
	private RelativeLayout commentLayout;
	private EditText commentEdit;
	private GridView faceGrid;
	private FaceGridAdapter faceAdapter;
	private ImageView faceButton;// 表情按钮
	private Button sendButton;
	private ImageView coverView;
	private TbUser currentUser;
	private ImageView avatarView;
	private TextView usernameView;

	private int loadMode;
	private ImageLoader avatarLoader;
	/**
	 * Stays "tmp.jpg" until a user is known; after that it is "<userId>.jpg" inside coverDir.
	 */
	private String coverFileName = "tmp.jpg";
	private String coverDir = Environment.getExternalStorageDirectory() + "/runner/Image/Cover/";

	// 1--赞 2--评论
	private int likeType = 1;
	private int commentType = 2;

	ShareReceiver shareReceiver = new ShareReceiver();

	// 防止重复提交赞
	private boolean requesting = false;

	/**
	 * Reloads the feed from the top when the share-success broadcast arrives; it sets loadMode
	 * first because the handler reads it.
	 */
	private class ShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_SHARE_SUCCESSFUL.equals(intent.getAction())) {
				loadMode = RunnerRingActivity.REFRESH;
				loadEvents(RunnerRingActivity.PAGE_REFRESH);
			}

		}
	}

	/**
	 * The layout and avatarLoader are set up before super.onCreate so they already exist while the
	 * base class creates the activity. The receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v2_activity_runner_ring);
		avatarLoader = new ImageLoader(this.getApplicationContext(), "avatar");
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(ACTION_SHARE_SUCCESSFUL);
		this.registerReceiver(shareReceiver, filter);
	}

	/**
	 * Ends the timed event that onResume starts, so the two calls bracket each visible period.
	 */
	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jzq_jzq_jzq_jm");
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "jzq_jzq_jzq_jm");

		// Refreshes once after a publish and resets the marker so that later resumes do not
		// refresh again.
		if (publishState != 10) {
			showShortToast("发布成功");
			loadMode = REFRESH;
			loadEvents(PAGE_REFRESH);
			publishState = 10;
		}

		// On each resume the cover file is decoded again. The previous bitmap is recycled first;
		// if the file is missing, the view keeps its current image.
		if (SessionStore.getTbUser(this) != null) {
			// --------------------------初始化封面
			coverFileName = currentUser.getId() + ".jpg";
			File f = new File(coverDir, coverFileName);
			if (f.exists()) {
				if (coverBitmap != null && !coverBitmap.isRecycled()) {
					coverBitmap.recycle();
					coverBitmap = null;
				}
				// Asks for a collection between recycling the old bitmap and decoding the new one.
				System.gc();

				coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				if (coverBitmap == null) {
					coverView.setImageBitmap(null);
					showShortToast("获取封面失败");
				} else {
					coverView.setImageBitmap(coverBitmap);
				}
			} else {
				System.out.println(f.getAbsolutePath() + " is not exist!");
			}
		}
	}

	/**
	 * Wires the title bar, the comment bar with its face grid, and the list header with cover and
	 * avatar, then attaches the feed adapter and the refresh and lazy-load listeners.
	 */
	@Override
	public void initViews() {
		Button btn_menu = (Button) findViewById(R.id.btn_left);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setBackgroundResource(R.drawable.icon_menu);
		btn_menu.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_runner_ring));

		Button btn_newtopic = (Button) findViewById(R.id.btn_right);
		btn_newtopic.setBackgroundResource(R.drawable.v2_btn_newtopic);
		btn_newtopic.setVisibility(View.VISIBLE);
		btn_newtopic.setOnClickListener(this);

		// ------------------------------------------------------发送评论布局
		commentLayout = (RelativeLayout) findViewById(R.id.layout_comment);
		commentEdit = (EditText) findViewById(R.id.et_content);
		commentEdit.setOnClickListener(this);
		faceButton = (ImageView) findViewById(R.id.iv_face);
		faceButton.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.iv_send);
		sendButton.setOnClickListener(this);
		faceGrid = (GridView) findViewById(R.id.gv_face);
		faceGrid.setOnItemClickListener(this);
		// The grid is built from FaceParser.faceMap; onItemClick reads the same keys by position.
		faceAdapter = new FaceGridAdapter(this, FaceParser.faceMap);
		faceGrid.setAdapter(faceAdapter);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added as the list's header view, so list row indices do
		// not match event indices.
		View titlePage = inflater.inflate(R.layout.layout_title_page, null);
		coverView = (ImageView) titlePage.findViewById(R.id.iv_cover);
		setSquareHeight(coverView);

		avatarView = (ImageView) titlePage.findViewById(R.id.iv_avatar);
		usernameView = (TextView) titlePage.findViewById(R.id.tv_username);
		coverView.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		currentUser = SessionStore.getTbUser(this);
		if (currentUser != null) {
			usernameView.setText(currentUser.getNickname());
			// Must be set before initCover, which reads coverFileName to find the cover file.
			coverFileName = currentUser.getId() + ".jpg";
		}

		initCover();
		// -------------------------------------------------------------------动态列表
		listView = (DropdownRefreshListView) findViewById(R.id.drlv);
		listView.addHeaderView(titlePage);
		listView.setOnTouchListener(this);
		// If a lazy load is already running, the pull is just closed so that two feed requests do
		// not overlap.
		listView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (listView.isLoading()) {
					listView.onRefreshComplete();
				} else {
					loadMode = REFRESH;
					loadEvents(PAGE_REFRESH);
					System.out.println("onRefresh");
				}
			}
		});

		listView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLazyLoad() {
				loadMode = LOAD_MORE;
				loadEvents(PAGE_LOAD_MORE);
				System.out.println("onLoadMore");
			}
		});

		// The adapter is given the same events and likeStates lists the handler appends to, plus
		// uiHandler so it can post like and comment clicks.
		eventAdapter = new FeedAdapter(this, events, likeStates, uiHandler, false);
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(null);
	}

	// 高度设为宽度的三分之二
	public static void setSquareHeight(final View view) {
		final View mv = view;
		ViewTreeObserver vto = view.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener;
		preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int width = mv.getMeasuredWidth();
				ViewGroup.LayoutParams lp = mv.getLayoutParams();
				lp.height = (width << 1) / 3;
				mv.setLayoutParams(lp);
				ViewTreeObserver vto = mv.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	/**
	 * Asks for 20 events; the token and userId are added only when a token exists. Callers must
	 * set loadMode first, because the MSG_LOAD_EVENTS result is handled according to it.
	 */
	private void loadEvents(int page) {
		showLoadingTips();
		RunnerCircleReq req = new RunnerCircleReq();
		req.setQueryType(1);
		req.setDataType(0);
		req.setToken(SessionStore.getToken(this));
		if (SessionStore.getToken(this) != null) {
			req.setUserId(SessionStore.getToken(this).getUserId());
		}

		req.setDataNum(20);
		req.setRefOrHis(2);
		if (page == PAGE_REFRESH) {
			req.setEventId(null);
		} else {
			req.setEventId(lastEventId);
		}

		new RunnerCircleTask(MSG_LOAD_EVENTS, req, uiHandler).start();
	}

	/**
	 * Sends a type-2 comment that holds only the current user id; the result comes back as
	 * REQ_COMMENT, which clears requesting and hides the progress dialog.
	 */
	private void likeEvent(int eventId) {
		// 防止重复提交
		if (requesting) {
			AppUtils.showToast(getApplicationContext(), "正在处理请求，请稍候……");
		} else {
			requesting = true;

			showProgress("操作中...", likeType);
			RunnerCommentReq creq = new RunnerCommentReq();
			TbComment comment = new TbComment();

			TbUser user = new TbUser();
			user.setId(Integer.valueOf(SessionStore.getCurrentToken().getUserId()));

			comment.setTbUser(user);
			comment.setType(Short.valueOf("2"));

			creq.setToken(SessionStore.getCurrentToken());
			creq.setEventId(eventId);
			creq.setComment(comment);

			new CommentRetryTask(REQ_COMMENT, creq, uiHandler).start();
		}

	}

	/**
	 * Sends a type-1 comment with its text. There is no busy guard here; the caller shows the
	 * progress dialog and REQ_REPLY hides it.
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

		new RunnerCommentTask(REQ_REPLY, creq, uiHandler).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Leaving through the menu button reports resultCode and uses the same slide animation
			// as the back key.
			setResult(resultCode);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btn_right:
			BearingAgent.onEvent(this, "jzq_jzq_fbxht_dd");
			// Closes the comment bar and keyboard before opening the new-topic screen, so they are
			// not left open behind it.
			if (commentLayout.isShown()) {
				commentLayout.setVisibility(View.GONE);
				faceGrid.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			startActivity(new Intent(this, NewTopicActivity.class));
			break;
		case R.id.iv_avatar:
			if (currentUser != null) {
				BearingAgent.onEvent(this, "jzq_jzq_wdtx_dd");
				Intent intent = new Intent(RunnerRingActivity.this, MyAndRunnerActivity.class);
				intent.putExtra("TBUSER", currentUser);
				startActivity(intent);
			}
			break;
		// Tapping the text field while the face grid is open swaps the grid back for the keyboard.
		case R.id.et_content:
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
				InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentEdit, 0);
			}
			break;
		// Toggles between face grid and keyboard; the button icon shows which one a tap switches
		// to.
		case R.id.iv_face:
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
				InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(commentEdit, 0);
			} else {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				faceGrid.setVisibility(View.VISIBLE);
				faceButton.setImageResource(R.drawable.v2_btn_keyboard_big);
			}
			break;
		case R.id.iv_cover:
			 BearingAgent.onEvent(this, "jzq_jzq_ghfm_dd");
			showCoverDialog();
			break;
		case R.id.iv_send:
			// All spaces are removed only for the emptiness check; the text actually sent is only
			// trimmed at its ends. For example "  hi there " passes the check as "hithere" and is
			// sent as "hi there".
			String s = commentEdit.getText().toString().replaceAll(" ", "").trim();
			if (AppUtils.isEmpty(s)) {
				showShortToast("还没输入评语哦~");
			} else {
				// If no target event has been chosen yet, a non-empty comment is dropped without
				// feedback.
				if (commentEvent != null) {
					showProgress("评论中...", commentType);
					sendComment(commentEvent.getId(), commentEdit.getText().toString().trim());
				}
			}
			break;
		}
	}

	/**
	 * Replaces the current selection with the face's key text and overlays an ImageSpan, so the
	 * key text is what gets sent while the picture is what is shown. For example, with the cursor
	 * at 3 and a key of length 4, the span covers 3 to 7 and the cursor moves to 7.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int start = commentEdit.getSelectionStart();
		int end = commentEdit.getSelectionEnd();
		String faceText = (String) (faceAdapter.getKeys()[position]);
		@SuppressWarnings("deprecation")
		Drawable faceDrawable = getResources()
				.getDrawable(faceAdapter.getFaceMap().get(faceText));
		// The face drawable is 35 by 35 pixels and shifted down 10 pixels.
		faceDrawable.setBounds(0, 10, 35, 45);
		SpannableStringBuilder ssb = new SpannableStringBuilder(commentEdit.getText());
		ssb.delete(start, end);
		ssb.insert(start, faceText);
		ssb.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE), start, start + faceText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentEdit.setText(ssb);
		commentEdit.setSelection(start + faceText.length());
	}

	/**
	 * While the comment bar is shown, the first touch on the list closes the bar and keyboard and
	 * is consumed; otherwise it returns false so scrolling works normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (commentLayout.isShown()) {
			commentLayout.setVisibility(View.GONE);
			faceGrid.setVisibility(View.GONE);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}
		return false;
	}

	// 初始化封面和头像
	private void initCover() {
		final File dir = new File(coverDir);
		if (dir.exists()) {
			System.out.println(dir + " is existed!");
		} else {
			if (dir.mkdirs()) {
				System.out.println(dir + " create success!");
			} else {
				System.out.println(dir + " create failed!");
			}
		}

		File f = new File(coverDir, coverFileName);
		if (f.exists()) {
			if (coverBitmap != null && !coverBitmap.isRecycled()) {
				coverBitmap = null;
				System.gc();
			}

			coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (coverBitmap == null) {
				showShortToast("获取封面失败");
			} else {
				coverView.setImageBitmap(coverBitmap);

				uiHandler.sendEmptyMessage(ActionType.Cover.getValue());
			}
		} else {
			System.out.println(f.getAbsolutePath() + " is not exist!");
		}

		if (currentUser == null) {
			return;
		}
		// With a picture name, the avatar URL is built, saved through helper and loaded directly.
		// Without one, FindUserTask fetches the user and the REQ_AVATAR branch shows the picture.
		if (currentUser.getHeadPic() != null) {
			final String portraitUrl = "http://203.0.113.10:8901/images/head/" + currentUser.getHeadPic();
			helper.saveString("portraitUrl", portraitUrl);
			avatarLoader.display(avatarView, portraitUrl, 0.5f);
		} else {
			// -----------------找到用户头像
			FindUserTask task = null;
			UserReq req = new UserReq();

			TbUser user = SessionStore.getTbUser(this);

			req.setUser(user);
			task = new FindUserTask(REQ_AVATAR, req, uiHandler);
			task.start();
		}

	}

	/**
	 * Decodes the cover file after a crop has overwritten it; if the file is missing, only a line
	 * is printed.
	 */
	private void reloadCover() {// 重新加载封面
		File f = new File(coverDir, coverFileName);
		if (f.exists()) {
			coverBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (coverBitmap == null) {
				showShortToast("获取相片失败");
			} else {
				coverView.setImageBitmap(coverBitmap);
			}
		} else {
			System.out.println(f.getAbsolutePath() + " is not exist!");
		}
	}

	/**
	 * Item 0 opens the camera, item 1 the album; item 2 only closes the dialog.
	 */
	private void showCoverDialog() {
		new AlertDialog.Builder(this).setTitle("更换封面")
				.setItems(new String[] { "拍摄照片", "本地相册", "取消" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {// 从摄像头采集
							chooseCoverSource(true);
						} else if (which == 1) {// 从SD卡读取
							chooseCoverSource(false);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Only the camera path requires mounted external storage; the album path starts the crop
	 * screen without that check.
	 */
	private void chooseCoverSource(boolean isCamera) {
		if (isCamera) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				launchCrop(isCamera);
			} else {
				showLongToast("相机无sd卡，无法拍照");
			}
		} else {
			launchCrop(isCamera);
		}
	}

	/**
	 * Stores Symbol as None in helper, then passes Cover as Symbol in the extras. The crop screen
	 * is started with the Crop value as its request code, which onActivityResult matches.
	 */
	private void launchCrop(boolean isCamera) {
		helper.saveInt("Symbol", ActionType.None.getValue());
		Intent intent = new Intent();

		intent.setClass(this, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCamera", isCamera);
		bundle.putInt("Symbol", ActionType.Cover.getValue());
		intent.putExtras(bundle);
		startActivityForResult(intent, ActionType.Crop.getValue());
	}

	/**
	 * The resultCode parameter here hides the static field. A successful crop returns a file path
	 * in the "Bitmap" extra, which is copied over this user's cover file and then reloaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == ActionType.Crop.getValue()) {
				if (data != null) {
					// 剪切完成后的图像路径
					final String bitmapFlag = data.getExtras().getString("Bitmap");
					
					AppUtils.copyFile(bitmapFlag, coverDir + coverFileName);
					reloadCover();
				}
			}
		}
	}

	// uiHandler
	private Handler uiHandler = new Handler() {

		// Runs every task result and adapter click on the UI thread, switching on msg.what; for
		// task results, arg1 equal to 1 marks a completed call.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_EVENTS:// -----------------------初始化数据或刷新
				if (1 == msg.arg1) {
					RunnerCircleResp data = null;
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						data = (RunnerCircleResp) result.getResp();
						if (data != null) {
							// A response code of 1 means the page is valid; any other code leaves
							// the list unchanged.
							if (data.getCode() == 1) {
								if (pageEvents != null) {
									pageEvents.clear();
								}
								pageEvents = data.getEvents();
								if (pageEvents != null) {
									// Load-more appends the page, moves lastEventId to its last
									// event and adds a 0 state for each new row. An empty page
									// tells the list there is no more data.
									if (loadMode == LOAD_MORE) {
										if (pageEvents.size() != 0) {
											lastEventId = pageEvents.get(pageEvents.size() - 1).getId();
											events.addAll(pageEvents);
											for (int i = 0; i < pageEvents.size(); i++) {
												likeStates.add(Integer.valueOf(0));
											}
											eventAdapter.setData(events, likeStates);
											listView.onLazyLoadComplete();
										} else {
											showShortToast("没有更多的信息了");
											listView.onNoMoreData();
										}
									} else if (loadMode == REFRESH) {
										if (pageEvents.size() != 0) {
											lastEventId = pageEvents.get(pageEvents.size() - 1).getId();
											eventAdapter.clearData();
											events.addAll(pageEvents);
											for (int i = 0; i < pageEvents.size(); i++) {
												likeStates.add(Integer.valueOf(0));
											}
											eventAdapter.setData(events, likeStates);
											listView.onLazyLoadComplete();
										} else {
											showShortToast("没有更多的信息了");
											listView.onNoMoreData();
										}
										listView.onRefreshComplete();
									}
								}
							}
						}

					}
				}
				// Loading tips are hidden for every outcome, including failed or unparsed
				// responses.
				hideTips();
				break;
			case MSG_COMMENT_CLICK:
				commentPosition = (Integer) msg.obj;
				// Scrolls to the event index plus 2 to allow for the rows above the events; for
				// example, event 3 goes to row 5.
				listView.setSelection(commentPosition + 2);
				// -----------引入延时刷新控制
				uiHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						commentEvent = events.get(commentPosition);
						commentLayout.setVisibility(View.VISIBLE);
						faceGrid.setVisibility(View.GONE);
						faceButton.setImageResource(R.drawable.v2_btn_phiz_big);
						commentEdit.setText("");
						commentEdit.setFocusable(true);
						commentEdit.setFocusableInTouchMode(true);
						commentEdit.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) commentEdit.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(commentEdit, 0);
					}
				}, 300);
				break;

			// Rejects liking one's own event and liking an event whose approvals already contain
			// the current user id; otherwise it sends the like.
			case MSG_LIKE:// --------------赞
				likePosition = (Integer) msg.obj;
				likedEvent = events.get(likePosition);
				// --------限制自己赞自己
				if (likedEvent.getTbUser().getId() == SessionStore.getTbUser(RunnerRingActivity.this).getId()) {
					showShortToast("自己不能赞自己哦!");
					return;
				}
				// ----------限制重复赞
				if (likedEvent != null) {
					List<TbComment> approveComments = likedEvent.getApproveComments();
					if (approveComments != null && approveComments.size() > 0) {
						for (int i = 0; i < approveComments.size(); i++) {
							if (approveComments.get(i).getTbUser() != null) {
								int id_tmp = approveComments.get(i).getTbUser().getId();
								if (id_tmp == Integer.valueOf(SessionStore.getCurrentToken().getUserId())) {
									showShortToast("不能重复赞哦!");
									return;
								}
							}
						}
					}
					likeEvent(likedEvent.getId());
				}
				break;
			// requesting is cleared before any check, so a failed or malformed reply still allows
			// the next like.
			case REQ_COMMENT:// -------------------------点赞
				requesting = false;
				hideProgress(likeType);

				if (1 == msg.arg1) {
					RunnerEventResp turnEvents = null;
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						turnEvents = (RunnerEventResp) result.getResp();
						if (turnEvents != null) {
							int datacode = turnEvents.getCode();
							// On success the approval is added at the front of the local list with
							// the current user's id and picture, and the adapter is refreshed
							// without reloading the feed.
							if (datacode == 1) {
								TbComment tbcomment = new TbComment();
								TbUser tbuser = new TbUser();
								tbuser.setId(SessionStore.getTbUser(RunnerRingActivity.this).getId());
								tbuser.setHeadPic(SessionStore.getTbUser(RunnerRingActivity.this).getHeadPic());
								tbcomment.setTbUser(tbuser);
								if (likedEvent.getApproveComments() != null) {
									likedEvent.getApproveComments().add(0, tbcomment);
									eventAdapter.setData(events, likeStates);
									likedEvent = null;
									System.out.println("--刷新列表--");
								}
								showShortToast("评论成功");
							} else if (datacode == -1) {
								showShortToast("评论失败");
							} else if (datacode == -2) {
								showShortToast("评论失败");
							}
						}
					}
				}

				break;
			// On success the reply is added at the front of the event's review list. Its text is
			// read from the field when the result arrives, not when it was sent.
			case REQ_REPLY:// -------------------评论
				hideProgress(commentType);

				if (1 == msg.arg1) {
					RunnerEventResp turnEvents = null;
					Result result = (Result) msg.obj;

					if (isResultOk(result)) {
						turnEvents = (RunnerEventResp) result.getResp();
						if (turnEvents != null) {
							int datacode = turnEvents.getCode();
							if (datacode == 1) {
								TbComment tbcomment = new TbComment();
								TbUser tbuser = SessionStore.getTbUser(getApplicationContext());
								tbuser.setHeadPic(SessionStore.getTbUser(getApplicationContext()).getHeadPic());
								tbcomment.setTbUser(tbuser);
								tbcomment.setDetail(commentEdit.getText().toString());
								if (commentEvent.getReviewList() != null) {
									commentEvent.getReviewList().add(0, tbcomment);
									eventAdapter.setData(events, likeStates);
									commentEvent = null;
									System.out.println("--刷新列表--");
								}
								if (commentLayout.isShown()) {
									commentLayout.setVisibility(View.GONE);
									faceGrid.setVisibility(View.GONE);
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
											.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);
								}
								showShortToast("评论成功");
							} else if (datacode == -1) {
								showShortToast("评论失败");
							} else if (datacode == -2) {
								showShortToast("评论失败");
							}
						}
					}
				}
				break;

			// On success the returned user replaces the stored session user. If that user has a
			// picture, its URL is saved and shown; if not, an empty URL is saved and shown.
			// Negative arg1 values map to network, data and lookup failure messages.
			case REQ_AVATAR:
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (result != null && 200 == result.getCode()) {
						UserResp userResp = (UserResp) result.getResp();
						if (userResp != null && userResp.getCode() == 1) {
							final TbUser user = userResp.getUser();
							if (user != null && user.getHeadPic() != null) {
								SessionStore.remove("key_tbuser");
								SessionStore.put("key_tbuser", user);

								// 头像地址
								final String portraitUrl = "http://203.0.113.10:8901/images/head/" + user.getHeadPic();
								helper.saveString("portraitUrl", portraitUrl);

										avatarLoader.display(avatarView, portraitUrl,
												0.5f);
							} else {
								if (user != null) {
									final String notExitUrl = "";
									helper.saveString("portraitUrl", notExitUrl);

											avatarLoader.display(avatarView,
													notExitUrl,
													0.5f);
								}

							}
						}
					} else {
						showShortToast("获取头像失败");
					}
				} else {
					switch (msg.arg1) {
					case -2:
						showShortToast("连接网络失败");
						break;
					case -3:
						showShortToast("获取数据错误");
						break;
					case -1:
						showShortToast("获取头像失败");
						break;
					default:
						showShortToast("更新数据失败");
						break;
					}
				}
				break;

			}
			// Every message, handled or not, is also passed to the base Handler.
			super.handleMessage(msg);
		};
	};

	/**
	 * Only code 200 passes. Otherwise the pull spinner is closed and a toast is shown, so callers
	 * need no extra failure handling for this case.
	 */
	@Override
	public boolean isResultOk(Result result) {
		// 在这里进行Result的CODE判断.

		int stateCode = result.getCode();
		if (200 == stateCode) {
			return true;
		} else {
			listView.onRefreshComplete();
			showLongToast("网络请求失败，请稍后再试");
		}
		return false;
	}

	/**
	 * The first back press only closes an open comment bar; the next one leaves with resultCode.
	 */
	@Override
	public void onBackPressed() {
		if (commentLayout.isShown()) {
			commentLayout.setVisibility(View.GONE);
			faceGrid.setVisibility(View.GONE);
		} else {
			setResult(resultCode);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * Each call shows a new dialog and keeps only the latest reference, which hideProgress
	 * cancels.
	 */
	public void showProgress(String text, int type) {
		progressDialog = ProgressDialog.show(this, "", text);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		if (type == likeType) {
			likeBusy = true;
		} else {
			commentBusy = true;
		}
	}

	/**
	 * The busy flag is cleared only when the dialog was still showing; otherwise it keeps its
	 * value.
	 */
	public void hideProgress(int type) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			if (type == likeType) {
				likeBusy = false;
			} else {
				commentBusy = false;
			}
		}
	}

	/**
	 * Undoes the receiver registration from onCreate before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		this.unregisterReceiver(shareReceiver);
		super.onDestroy();
	}
	 Bitmap pendingBitmap;

}
