/*
 * Runs the home screen: it shows a background image, the user's running totals, a panel for
 * changing the background, and a drag control that leads to the run setup screen. The background
 * comes from a remote URL or a built-in drawable when prefs.isCome() is true, and otherwise from a
 * per-user JPEG in bgDirPath. It applies the same choice in initViews, onResume and on each
 * "key_switchbackground" broadcast. Totals are first shown from the copy cached in
 * PreferenceStore, then replaced when RunLogCountTask reports back through handler. onAttach must
 * store the host before onCreateView, because initViews uses it to register the receiver that
 * onDestroy unregisters.
 */
package com.mellerex.runner.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.RunLog;
import cn.mellerex.btsp.mobile.web.message.RunLogCntReq;
import cn.mellerex.btsp.mobile.web.message.RunLogCntResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.SwitchBackgroundActivity;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;
import com.mellerex.runner.view.AsyncImageView;
import com.mellerex.runner.view.V2DragView;
import com.mellerex.runner.view.GifGuideDialog;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ActionType;
import unnamed.RunLogCountTask;
import unnamed.AppUtils;
import unnamed.PreferenceStore;
import unnamed.SessionStore;
import unnamed.ResponseListener;

import us.melretix.bearing.BearingAgent;

/**
 * 首页
 */
public class V2HomeFragment extends AbstractBaseFragment implements OnClickListener, ResponseListener,
		MainContent.BackInterceptor {

	/**
	 * Message codes read by handler: MSG_REMOTE_RUNLOG is handed to RunLogCountTask and comes back
	 * with a status in arg1 and a Result in obj, while MSG_LOCAL_RUNLOG is posted by
	 * loadLocalRunLog.
	 */
	private static final int MSG_REMOTE_RUNLOG = 10003;
	private static final int MSG_LOCAL_RUNLOG = 10006;

	private View rootView;

	/**
	 * Set in onAttach and used afterwards for registering receivers, loading animations and
	 * building intents, so it is null until the fragment is attached.
	 */
	private Context activity;

	private V2DragView dragView;

	/**
	 * The local background for a user is stored here as "<userId>.jpg"; initViews creates the
	 * directory if it is missing.
	 */
	private String bgDirPath = Environment.getExternalStorageDirectory() + "/runner/Image/Background/";

	private Bitmap backgroundBitmap;

	// 获取偏好存储工具
	private PreferenceStore prefs = null;

	private AsyncImageView bgImage;

	private TextView tvNum;
	private TextView tvTime;
	private TextView tvCal;
	private TextView tvAverage;
	private TextView tvCount;
	private RelativeLayout rlGoPressed;
	private RelativeLayout rlChangeBg;
	private RelativeLayout rlBackground;
	private Button btnChangeBg;
	private Button btnCancel;

	/**
	 * Cached totals read from prefs by loadLocalRunLog; the MSG_LOCAL_RUNLOG branch of handler
	 * reads this field, while the remote branch uses its own local variable.
	 */
	private RunLog runLog;

	public static int defaultMode = 1;
	public static int DEFAULT_REQUEST_CODE = 1234;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; initViews wires every view and listener before initData runs.
		rootView = inflater.inflate(R.layout.v2_home_fragment, null);
		initViews();
		initData();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void initViews() {
		// Must be assigned first, because the background choice and the isYouke check below both
		// read it.
		prefs = getPresenter();
		bgImage = (AsyncImageView) rootView.findViewById(R.id.home_bg_layout);
		// Records the background view's measured size once it is laid out.
		recordViewSize(bgImage);

		// 标题栏
		TextView tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.app_name);
		Button btn_left = (Button) rootView.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.icon_menu);
		btn_left.setOnClickListener(menuClickListener);

		// 注册更换背景的广播
		IntentFilter intentFilter = new IntentFilter("key_switchbackground");
		activity.registerReceiver(receiver, intentFilter);

		// Only the outcome is printed; if the directory cannot be made, loadBackgroundFromFile
		// just finds no file and leaves the image unchanged.
		File dir = new File(bgDirPath);
		if (!dir.exists()) {
			if (dir.mkdirs()) {
				System.out.println(dir + " create success!");
			} else {
				System.out.println(dir + " create failed!");
			}
		} else {
			System.out.println(dir + " is existed!");
		}
		// 更换背景图片
		if (prefs.isCome()) {
			if ("".equals(prefs.getHomeImage())) {
				bgImage.setImageResource(R.drawable.v2_home_bg);
			} else {
				try {
					bgImage.setDefaultImage(R.drawable.v2_home_bg);
					bgImage.setImageUrl(prefs.getHomeImage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			loadBackgroundFromFile();

		}
		tvNum = (TextView) rootView.findViewById(R.id.tv_num);
		tvTime = (TextView) rootView.findViewById(R.id.tv_time);
		tvCal = (TextView) rootView.findViewById(R.id.tv_cal);
		tvAverage = (TextView) rootView.findViewById(R.id.tv_average);
		tvCount = (TextView) rootView.findViewById(R.id.tv_count);
		rlGoPressed = (RelativeLayout) rootView.findViewById(R.id.rl_go_pressed);
		rlChangeBg = (RelativeLayout) rootView.findViewById(R.id.rl_changeBg);
		rlBackground = (RelativeLayout) rootView.findViewById(R.id.rl_background);
		// A long press swaps the go panel for the change-background panel, which slides in;
		// onClick and interceptBackPress reverse this. Returning false leaves the event
		// unconsumed.
		rlBackground.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				rlGoPressed.setVisibility(View.GONE);
				rlChangeBg.setVisibility(View.VISIBLE);
				rlChangeBg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom));
				return false;
			}
		});
		btnChangeBg = (Button) rootView.findViewById(R.id.btn_changeBg);
		btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		btnChangeBg.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		boolean isYouke = prefs.isYouke();
		// Totals are requested only when isYouke() is false; otherwise the stat views keep
		// whatever the layout gives them.
		if (!isYouke) {
			requestRunLog();
		}
		dragView = (V2DragView) rootView.findViewById(R.id.dragView);

		// When the user drags, gpsListener decides between starting the run setup and asking to
		// turn on GPS.
		dragView.setOpenGpsListener(gpsListener);
	}

	/**
	 * 显示未开启GPS的窗体
	 */
	public void showGpsDisabledDialog() {
		// The dialog cannot be dismissed by back or outside touch. "Open now" launches the
		// location settings with request code 1093, which onActivityResult checks; cancel only
		// closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.v2_gps_open_title)
				.setMessage(R.string.v2_gps_open_content)
				.setCancelable(false)
				.setPositiveButton(R.string.v2_gps_open_now, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						V2HomeFragment.this.startActivityForResult(myIntent, 1093);
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}

	/**
	 * Registers a one-shot pre-draw listener that stores the view's measured width in
	 * AppConfig.requestCount and its height in AppConfig.failureCount. It then removes itself, so
	 * the values are written on the first draw only. It returns true, so that frame is drawn
	 * normally.
	 */
	private void recordViewSize(View view) {
		final View mv = view;
		final ViewTreeObserver vto = mv.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				AppConfig.requestCount = mv.getMeasuredWidth();
				AppConfig.failureCount = mv.getMeasuredHeight();
				ViewTreeObserver vto = mv.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// This BearingAgent resume and event start are paired with the pause and event end in
		// onPause.
		BearingAgent.onResume(getActivity());
		BearingAgent.onEventStart(getActivity(), "jz_zy_zy_jm");
		// The background is chosen again so that a change made while another screen was in front
		// shows on return.
		if (prefs.isCome()) {
			if ("".equals(prefs.getHomeImage())) {
				bgImage.setImageResource(R.drawable.v2_home_bg);
			} else {
				try {
					bgImage.setDefaultImage(R.drawable.v2_home_bg);
					bgImage.setImageUrl(prefs.getHomeImage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			loadBackgroundFromFile();

		}
		// The flag defaults to true, so the guide animation appears on the first resume only and
		// is then switched off for good.
		boolean isFirstHome = prefs.getBoolean("isFirstHome", true);
		if (isFirstHome) {
			// 引导
			GifGuideDialog dialog_guid = new GifGuideDialog(getActivity(), R.drawable.anim_guid_gif_go, Gravity.BOTTOM);
			dialog_guid.show();

			prefs.saveBoolean("isFirstHome", false);
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "jz_zy_zy_jm");
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_changeBg:
		case R.id.btn_cancel:
			rlGoPressed.setVisibility(View.VISIBLE);
			rlChangeBg.setVisibility(View.GONE);
			rlChangeBg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom));
			if (v.getId() == R.id.btn_changeBg) {
				BearingAgent.onEvent(getActivity(), "jz_zy_qhbj_dd");
				Intent background = new Intent(activity, SwitchBackgroundActivity.class);
				startActivity(background);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Run-log results do not arrive here; they come through handler.
	 */
	@Override
	public void onResult(String uuid, int status, Object data) {

	}

	/**
	 * Cached totals are posted first so they show at once; the remote task then posts
	 * MSG_REMOTE_RUNLOG, whose success branch overwrites the views and refreshes the cache. The
	 * session must hold a user, since its id is read directly.
	 */
	private void requestRunLog() {
		// 加载本地跑步记录
		loadLocalRunLog();
		RunLogCntReq run = new RunLogCntReq();
		// 设置用户ID
		run.setUserId(SessionStore.getTbUser(activity).getId());
		// 设置请求参数
		AppUtils.prepareRequest(getActivity(), run);

		new RunLogCountTask(MSG_REMOTE_RUNLOG, run, handler).start();
	}

	/**
	 * 本地更换背景图片
	 */
	private void loadBackgroundFromFile() {

		// 当前用户的本地背景图片
		File imageFile = new File(bgDirPath, SessionStore.getTbUser(activity).getId() + ".jpg");

		// For user id 42 the file is bgDirPath + "42.jpg". If decoding returns null, a toast is
		// shown and the current image is kept. On success the bitmap is set and ActionType.Cover's
		// value is posted to handler.
		if (imageFile.exists()) {
			// 获取原始图片
			backgroundBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
			if (backgroundBitmap == null) {
				showToast("获取背景失败");
				return;
			}

			// 设置图片
			bgImage.setImageBitmap(backgroundBitmap);

			handler.sendEmptyMessage(ActionType.Cover.getValue());
		} else {
			System.out.println(imageFile.getAbsolutePath() + " is not exist!");
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in initViews; the receiver stays live until the fragment is
		// destroyed.
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Created with the fragment and registered in initViews for the "key_switchbackground" action.
	 */
	private BackgroundChangeReceiver receiver = new BackgroundChangeReceiver();

	/**
	 * 收听广播
	 */
	private class BackgroundChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更换背景图片
			Log.d("sp.getIsCome()", prefs.isCome() + "");
			if (prefs.isCome()) {
				if ("".equals(prefs.getHomeImage())) {
					bgImage.setImageResource(R.drawable.v2_home_bg);
				} else {
					try {
						bgImage.setDefaultImage(R.drawable.v2_home_bg);
						// The stored value is passed as it is, as in initViews and onResume().
						bgImage.setImageUrl(prefs.getHomeImage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				loadBackgroundFromFile();

			}

		}
	}

	/**
	 * Built with no looper argument, so it is bound to the thread that creates the fragment, and
	 * handleMessage runs there. That lets it update the views directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REMOTE_RUNLOG:
				// arg1 == 1 means the task got a Result. A response code of 1 fills the views and
				// caches the totals. AppConfig.resultExpired hands off to the session-expired
				// flow. Any other code shows the server's message. arg1 values -1, -2 and -3 each
				// produce their own toast, and any other value produces a generic one.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (checkResult(result)) {
						RunLogCntResp runLogCntResp = (RunLogCntResp) result.getResp();
						if (runLogCntResp != null) {
							if (runLogCntResp.getCode() == 1) {
								RunLog runLog = runLogCntResp.getRunLog();
								tvNum.setText(runLog.getRunLengthCnt());
								tvTime.setText(runLog.getUseTimeCnt());
								// A null calorie total is treated as "0", so formatCalory receives
								// 0.0; "123.4" would be parsed as 123.4 before formatting.
								tvCal.setText(AppUtils.formatCalory(Double.parseDouble(runLog.getCaloryCnt() == null ? "0" : runLog.getCaloryCnt())) + "大卡");
								tvAverage.setText(runLog.getAvgKm() + "km/h");
								tvCount.setText(runLog.getRunCnt() + "次");
								// Stored so the next loadLocalRunLog can show these totals before
								// the network answers.
								prefs.saveRunLogHome(runLog);
							} else if (AppConfig.resultExpired == runLogCntResp.getCode()) {
								AppUtils.handleSessionExpired(getActivity());
								// This break leaves the switch, so dismissProgress below is
								// skipped on this path.
								break;
							} else {
								showToast(runLogCntResp.getMessage());
							}
						} else {
							showToast("数据获取失败");
						}
					} else {
						showToast("网络错误");
					}
				} else if (-1 == msg.arg1) {
					showToast("登陆失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					showToast("获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					showToast("获取数据失败");
				} else {
					showToast("获取数据失败");
				}
				dismissProgress();
				break;
			case MSG_LOCAL_RUNLOG:
				// Safe to read here because loadLocalRunLog posts this code only after finding a
				// non-null runLog.
				tvNum.setText(runLog.getRunLengthCnt());
				tvTime.setText(runLog.getUseTimeCnt());
				tvCal.setText(AppUtils.formatCalory(Double.parseDouble(runLog.getCaloryCnt() == null ? "0" : runLog.getCaloryCnt())) + "大卡");
				tvAverage.setText(runLog.getAvgKm() + "km/h");
				tvCount.setText(runLog.getRunCnt() + "次");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载本地运动记录
	 */
	private void loadLocalRunLog() {
		// Leaves the views alone when nothing is cached.
		runLog = prefs.getRunLogHome();
		if (runLog != null) {
			handler.sendEmptyMessage(MSG_LOCAL_RUNLOG);
		}
	}

	@Override
	public boolean interceptBackPress() {
		boolean result = false;
		if (rlChangeBg.getVisibility() == View.VISIBLE) {
			rlGoPressed.setVisibility(View.VISIBLE);
			rlChangeBg.setVisibility(View.GONE);
			rlChangeBg.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom));
			result = true;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, because the settings screen reports nothing useful; the run
		// setup starts only if the request was the GPS prompt (1093) and the GPS provider is now
		// on.
		LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (1093 == requestCode && alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			startRunPreset();
		}
	}
	/**
	 * Both lists are replaced by the host's lists in startRunPreset before they are sent.
	 */
	private ArrayList<MappsLocation> trackLocations = new ArrayList<MappsLocation>();
	private ArrayList<MappsLocation> firstLocation = new ArrayList<MappsLocation>();

	private V2DragView.OpenGpsListener gpsListener = new V2DragView.OpenGpsListener() {

		@Override
		public void onOpenGps() {

			// If GPS is already on, the run setup starts at once; otherwise the user is asked to
			// open the location settings.
			LocationManager alm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				startRunPreset();
			} else {
				showGpsDisabledDialog();
			}

		}

	};
	
	private void startRunPreset(){
		// The host must be a MainContent, because it casts it without a check. The sport type is
		// taken from the static V2DragView.sportType, and both location lists are passed as
		// parcelable extras under "firstLocation" and "mLocation".
		firstLocation = ((MainContent)getActivity()).getFirstLocations();
		trackLocations = ((MainContent)getActivity()).getTrackLocations();
		Intent intent = new Intent(getActivity(), V2RunPreSetActivity.class);
		intent.putExtra("RUN_TYPE", V2DragView.sportType);
		intent.putParcelableArrayListExtra("firstLocation", firstLocation);
		intent.putParcelableArrayListExtra("mLocation", trackLocations);

		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
	}
	
}
