/*
 * Shows the detail of one run log passed in the intent under "runnerlog": date, road and mood
 * icons, duration, calories, speeds, distance and medal values. initViews looks up the views and
 * builds medalHandler, and initData reads those views, so initViews must run first. initData
 * chooses between sync and share mode from the "isUnUploaded" extra, wires the map and action
 * buttons, fills the views through showRunInfo and parses the medal string. A log that was not
 * uploaded is sent with RunLogTask, and saveHandler receives the reply; an uploaded log opens the
 * share page with a formatted text. runLog and unUploaded are set once in onCreate and read by all
 * later callbacks.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RunLogMedalReq;
import cn.mellerex.btsp.mobile.web.message.RunLogMedelResp;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;

import java.sql.Timestamp;

import unnamed.ShareRunlogDao;
import unnamed.RunLogTask;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 日志详情页面
 */
public class V2RunnerLogDetailActivity extends AbstractBaseActivity {

	/**
	 * Medal codes compared with the part before the colon in each entry of runLog.getMedal(); in
	 * an entry such as "1:330", code "1" selects the fastOneKio row.
	 */
	public static String fastOneKioCode = "1";
	public static String maxTimeCode = "2";
	public static String maxLengthCode = "3";
	public static String avgSpeedCode = "4";

	private LinearLayout roadLayout;
	private TextView dateView;
	private ImageView emotionImage;
	private ImageView roadImage;
	private TextView useTimeView;
	private TextView caloryView;
	private TextView speedView;
	private TextView avgSpeedDetailView; // 平均速度
	private TextView distanceView;

	private LinearLayout fastOneKioLayout;
	private LinearLayout maxTimeLayout;
	private LinearLayout maxLengthLayout;
	private LinearLayout avgSpeedLayout;

	private TextView fastOneKioView;
	private TextView maxTimeView;
	private TextView maxLengthView;
	private TextView avgSpeedView;
	private Handler medalHandler;

	/**
	 * Comes from the "isUnUploaded" extra and defaults to false when the extra is absent. When
	 * true, the action button syncs the log instead of sharing it.
	 */
	private boolean unUploaded; // 是否是未上传成功的记录


	private Button placeholderButton = null;
	private Button shareButton;

	private LinearLayout circleBottomHalf; // 点击查看地图容器

	private TbRunLog runLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The run log and its mode are read before the layout is set and before super.onCreate
		// runs.
		runLog = (TbRunLog) getIntent().getSerializableExtra("runnerlog");
		unUploaded = getIntent().getBooleanExtra("isUnUploaded", false);

		setContentView(R.layout.v2_activity_runner_log_detail);
		super.onCreate(savedInstanceState);

		initTitle();

	}

	private void initTitle(){
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_log_detail);
		Button btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初始化页面
	@Override
	public void initViews() {
		shareButton = (Button) this.findViewById(R.id.btnActivityRunnerLogDetailShare);
		circleBottomHalf = (LinearLayout) this.findViewById(R.id.ll_circle_bottom_half);
		roadLayout = (LinearLayout) findViewById(R.id.llActivityRunnerLogDetailRoad);
		dateView = (TextView) findViewById(R.id.tvActivityRunnerLogDetailDate);
		emotionImage = (ImageView) findViewById(R.id.ivActivityRunnerLogDetailEmotion);
		roadImage = (ImageView) findViewById(R.id.ivActivityRunnerLogDetailRoad);
		useTimeView = (TextView) findViewById(R.id.tvActivityRunnerLogDetailUseTime);
		caloryView = (TextView) findViewById(R.id.tvActivityRunnerLogDetailCalory);
		speedView = (TextView) findViewById(R.id.tvActivityRunnerLogDetailSpeed);
		avgSpeedDetailView= (TextView) findViewById(R.id.tvActivityRunnerLogDetailAvgSpeed);
		distanceView = (TextView) findViewById(R.id.tvActivityRunnerLogDetailDistance);
		
		fastOneKioLayout = (LinearLayout) findViewById(R.id.fastOneKioLayout);
		maxTimeLayout = (LinearLayout) findViewById(R.id.maxTimeLayout);
		maxLengthLayout = (LinearLayout) findViewById(R.id.maxLengthLayout);
		avgSpeedLayout = (LinearLayout) findViewById(R.id.avgSpeedLayout);

		fastOneKioView = (TextView) findViewById(R.id.fastOneKioView);
		maxTimeView = (TextView) findViewById(R.id.maxTimeView);
		maxLengthView = (TextView) findViewById(R.id.maxLengthView);
		avgSpeedView = (TextView) findViewById(R.id.avgSpeedView);
		
		// Handles replies whose what is 1, the code requestMedalData gives its RunLogTask; an arg1
		// of 1 marks a reply that carries a Result.
		medalHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (1 == msg.arg1) {
						
						Result result = (Result) msg.obj;
						
						if (isResultOk(result)) {
							RunLogMedelResp Resp = (RunLogMedelResp) result.getResp();
							
							if (Resp != null && 1 == Resp.getCode()) {

								// The first two values are divided by 60 before formatting, so 330
								// becomes 5.5; a null value shows "0" for these two rows and
								// "0.00" for the other two.
								fastOneKioView.setText(String.valueOf(Resp.getMax_Kio() == null ? "0" : AppUtils.formatDecimal(Resp.getMax_Kio() / 60d)));
								maxTimeView.setText(String.valueOf(Resp.getMax_UseTime() == null ? "0" : AppUtils.formatDecimal(Resp.getMax_UseTime() / 60d)));
								maxLengthView.setText(String.valueOf(Resp.getMax_Length() == null ? "0.00" : AppUtils.formatDecimal(Resp.getMax_Length())));
								avgSpeedView.setText(String.valueOf(Resp.getMax_Speed() == null ? "0.00" : AppUtils.formatDecimal(Resp.getMax_Speed())));

							} else {
								showShortToast("获取勋章数据失败");
							}
						}
					}

					// Runs for every what == 1 message, whether the request succeeded or not, so
					// the progress display is dismissed in both cases.
					dismissProgress();
					break;
				default:
					break;
				}
			}
		};
	}

	// 初始化数据
	@Override
	public void initData() {

		// A non-empty coordinate array enables the half circle that opens the map and gives it the
		// outdoor background; a null or empty array disables it, uses the indoor background and
		// hides the road row. An unuploaded log labels the button "同步" in both cases.
		if (unUploaded) {
			Integer[][] coordinate = runLog.getCoordinate();
			if (coordinate != null && coordinate.length > 0) {
				shareButton.setText("同步");
				circleBottomHalf.setEnabled(true);
				circleBottomHalf.setBackgroundResource(R.drawable.v2_circle_outdoor_bottom_half);
			} else {
				shareButton.setText("同步");
				circleBottomHalf.setEnabled(false);
				circleBottomHalf.setBackgroundResource(R.drawable.v2_circle_indoor_bottom_half);
				roadLayout.setVisibility(View.GONE);
			}

			// This date is written first, but showRunInfo runs later and overwrites dateView
			// whenever runTime is not null, so runTime takes precedence.
			Timestamp tStamp = runLog.getRunRelease().getCreateTime();

			if (tStamp != null) {
				String dulaToS = DateFormat.format("yyyy-MM-dd kk:mm", tStamp.getTime()).toString();
				dateView.setText(dulaToS);
			}
		} else {
			Integer[][] coordinate = runLog.getCoordinate();
			if (coordinate != null && coordinate.length > 0) {
				circleBottomHalf.setEnabled(true);
				circleBottomHalf.setBackgroundResource(R.drawable.v2_circle_outdoor_bottom_half);

			} else {

				circleBottomHalf.setEnabled(false);
				circleBottomHalf.setBackgroundResource(R.drawable.v2_circle_indoor_bottom_half);
				roadLayout.setVisibility(View.GONE);
			}
		}
		
		

		// 查看日志路径
		circleBottomHalf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map page receives the same log and mode flag, and its result comes back
				// through onActivityResult with request code MainContent.defaultMode.
				BearingAgent.onEvent(V2RunnerLogDetailActivity.this, "jzrz_rzxq_dtxq_dd");
				Intent intent = new Intent(V2RunnerLogDetailActivity.this, V2RunnerLogMapActivity.class);
				intent.putExtra("runnerlog", runLog);
				intent.putExtra("isUnUploaded", unUploaded);
				startActivityForResult(intent, MainContent.defaultMode);
			}
		});
		// 同步或分享日志
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	
				// These stay 0 when useTime is null and are still passed to the share page as long
				// extras.
				long hour = 0;
				long minute = 0;
				long second = 0;
				
				
				if (unUploaded) {
					
					String authorityCode = "jzrz_rzxq_tb";
					// Without the "jzrz_rzxq_tb" authority the click does nothing.
					boolean hasAuthority = AuthorityManager.checkAuthority(V2RunnerLogDetailActivity.this, authorityCode);
					if (hasAuthority) {
						BearingAgent.onEvent(V2RunnerLogDetailActivity.this, "jzrz_rzxq_tb_dd");

						AppUtils.showToast(V2RunnerLogDetailActivity.this, "同步日志到服务器");
						// The page finishes without waiting for the server reply; saveHandler
						// shows the outcome when the reply arrives.
						syncRunLog();
						finish();
					}
				} else {
					BearingAgent.onEvent(V2RunnerLogDetailActivity.this, "jzrz_rzxq_fx_dd");
					
					String tempTime = "";

					if (runLog.getUseTime() != null) {
						// Splits the total into hours, minutes and seconds: 3725 gives hour 1,
						// minute 2, second 5, written as "1小时2分钟5秒". Zero parts are left out, and
						// a total of 0 is written as "0分钟".
						int useTime = runLog.getUseTime();
						hour = useTime / 3600;
						minute = useTime % 3600 / 60;
						second = useTime % 60;
						StringBuilder sbCh = new StringBuilder();
						if (hour > 0 || minute > 0 || second > 0) {
							if (hour > 0) {
								sbCh.append(hour).append("小时");
							}
							if (minute > 0) {
								sbCh.append(minute).append("分钟");
							}
							if (second > 0) {
								sbCh.append(second).append("秒");
							}
						} else {
							sbCh.append("0分钟");
						}
						tempTime = sbCh.toString();
						
					}
					
					// Distance and calories default to 0 when null; calories are rounded to a
					// whole number before formatting.
					double length = 0;
					if (runLog.getRunLength() != null) {
						length = runLog.getRunLength();
					}

					long calory = 0;
					if (runLog.getCalory() != null) {
						calory = Math.round(runLog.getCalory());
					}
					
					String s = getResources().getString(R.string.release_content);
					
					// The four arguments fill release_content in order: distance, duration text,
					// speed and calories. Speed is passed as it is and may be null.
					s = String.format(s, length, tempTime, runLog.getSpeed(), calory);

					Intent in = new Intent(V2RunnerLogDetailActivity.this, V2ShareRunLogAndEventActivity.class);
					in.putExtra("edittext", s);
					in.putExtra("runLog", runLog);
					in.putExtra("runLogId", runLog.getId());

					in.putExtra("hour", hour);
					in.putExtra("minute", minute);
					in.putExtra("second", second);
					// The raw run length is passed here, so the extra can be null even though the
					// share text above used 0.
					in.putExtra("distance", runLog.getRunLength());
					
					startActivityForResult(in, MainContent.defaultMode);
				}
			}
		});

		showRunInfo();

		// 勋章显示，格式为 "编号:数值" 以逗号分隔
		String medal = runLog.getMedal();
		// An entry without a value after its colon, or without a colon, returns from initData, so
		// the entries after it are not shown. Unknown codes are skipped, and the rows for codes
		// that are not present keep their layout visibility.
		if (medal != null) {
			String[] allMedal = medal.split(",");
			
			for (String s : allMedal) {
				
				String[] medalName = s.split(":");
				if (medalName == null || medalName.length <= 1) {
					return;
				}
				if (fastOneKioCode.equals(medalName[0])) {
					// The first two medal values are divided by 60 like the server values in
					// medalHandler; the max-length value is shown as given, without formatting.
					fastOneKioView.setText(AppUtils.formatDecimal(Double.parseDouble(medalName[1]) / 60d));
					fastOneKioLayout.setVisibility(View.VISIBLE);
				} else if (maxTimeCode.equals(medalName[0])) {
					maxTimeView.setText(AppUtils.formatDecimal(Double.parseDouble(medalName[1]) / 60d));
					maxTimeLayout.setVisibility(View.VISIBLE);
				} else if (maxLengthCode.equals(medalName[0])) {
					maxLengthView.setText(medalName[1]);
					maxLengthLayout.setVisibility(View.VISIBLE);
				} else if (avgSpeedCode.equals(medalName[0])) {
					avgSpeedView.setText(AppUtils.formatDecimal(Double.parseDouble(medalName[1])));
					avgSpeedLayout.setVisibility(View.VISIBLE);
				}
            }
		} else {
			// With no medal string, all four medal rows are hidden.
			fastOneKioLayout.setVisibility(View.GONE);
			maxTimeLayout.setVisibility(View.GONE);
			maxLengthLayout.setVisibility(View.GONE);
			avgSpeedLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 请求勋章数据
	 */
	private void requestMedalData() {
		
		// Sends the user id and token of the current session with task code 1, so the reply
		// reaches medalHandler.
		RunLogMedalReq medalReq = new RunLogMedalReq();
		medalReq.setUserId(SessionStore.getTbUser(this).getId());
		medalReq.setToken(SessionStore.getToken(this));
		RunLogTask task = new RunLogTask(1, medalReq, medalHandler);
		task.start();
	}

	// 赋值
	private void showRunInfo() {
		// Each field is written only when it is not null, so a missing value leaves whatever text
		// or image the view already held.
		if (runLog.getRunTime() != null) {
			// 设置日志详细日期
			String dualToS = DateFormat.format("yyyy-MM-dd kk:mm", runLog.getRunTime().getTime()).toString();
			dateView.setText(dualToS);
		}
		if (runLog.getRoadType() != null) {
			// 设置道路图标
			switch (runLog.getRoadType()) {
			case 1:
				roadImage.setImageResource(R.drawable.v2_icon_bund_p);
				break;
			case 2:
				roadImage.setImageResource(R.drawable.v2_icon_road_p);
				break;
			case 3:
				roadImage.setImageResource(R.drawable.v2_icon_tree_p);
				break;
			case 4:
				roadImage.setImageResource(R.drawable.v2_icon_complex_p);
				break;
			default:
				roadImage.setImageResource(R.drawable.v2_icon_bund_p);
				break;
			}
		}
		if (runLog.getMood() != null) {
			// 心情图标
			switch (runLog.getMood()) {
			case 1:
				emotionImage.setImageResource(R.drawable.v2_icon_face_happy_p);
				break;
			case 2:
				emotionImage.setImageResource(R.drawable.v2_icon_face_soso_p);
				break;
			case 3:
				emotionImage.setImageResource(R.drawable.v2_icon_face_unhappy_p);
				break;
			case 4:
				emotionImage.setImageResource(R.drawable.v2_icon_face_bad_p);
				break;
			default:
				emotionImage.setImageResource(R.drawable.v2_icon_face_happy_p);
				break;
			}
		}
		if (runLog.getUseTime() != null) {
			// Shown as minutes'seconds": 125 gives "2'05"" with the seconds padded to two digits,
			// while 45 gives only "45"" because there are no whole minutes.
			int useTime = runLog.getUseTime();
			int useMin = useTime / 60;
			int useSec = useTime % 60;
			String timeStr = "";
			if (useMin == 0) {
				timeStr = useSec + "\"";
			} else {
				if (useSec < 10) {
					timeStr = useMin + "'0" + useSec + "\"";
				} else {
					timeStr = useMin + "'" + useSec + "\"";
				}
			}
			useTimeView.setText(timeStr);
		}
		if (runLog.getCalory() != null) {
			caloryView.setText(AppUtils.formatCalory(runLog.getCalory()) + "Cal");
		}
		if (runLog.getSpeed() != null) {
			speedView.setText(AppUtils.formatDecimal(runLog.getSpeed()) + "km/h");
		}
		if (runLog.getAvgSpeed() != null) {
			avgSpeedDetailView.setText(AppUtils.formatDecimal(runLog.getAvgSpeed())+ "min/km");
		}
		if (runLog.getRunLength() != null) {
			distanceView.setText(AppUtils.formatDecimal(runLog.getRunLength()) );
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Starts a timed event that onPause ends under the same id, so each visible period of the
		// page is measured.
		BearingAgent.onEventStart(this, "jzrz_rzxq_rzxq_jm");
	}

	@Override
	protected void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jzrz_rzxq_rzxq_jm");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When a child page started with defaultMode returns REQUEST_CODE, the same result code is
		// passed on to the caller of this page.
		if (requestCode == MainContent.defaultMode && resultCode == MainContent.REQUEST_CODE) {
			setResult(MainContent.REQUEST_CODE);
		}
		int mode = MainContent.defaultMode;
	}

	
	/**
	 * 保存跑步日志
	 */
	private void syncRunLog() {
		RunLogReq req = new RunLogReq();
		// The log is sent only when a TbUser is stored under "key_tbuser"; otherwise nothing is
		// sent and the user sees only the earlier toast.
		TbUser user = (TbUser) SessionStore.get("key_tbuser");
		if (null != user) {
			req.setToken(SessionStore.getCurrentToken());
			req.setRunner(runLog);
			// Task code 1111 is the what value that saveHandler matches.
			RunLogTask task = new RunLogTask(1111, req, saveHandler);
			task.start();
		}
	}

	/**
	 * 保存跑步日志回调函数
	 */
	private Handler saveHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// An arg1 other than 1 shows the failure toast. A Result that fails isResultOk
				// shows nothing here, and a null response shows nothing either.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						RunLogResp resp = (RunLogResp) result.getResp();
						if (resp != null) {
							int runLogId = resp.getRunLogId();
							// Duplicate local copies are deleted whenever the server returns an id, even
							// if the response code is not 1.
							if (runLogId > 0) {
								TbRunRelease runLogRelease = new TbRunRelease();
								runLogRelease.setTbRunLog(runLog);
								ShareRunlogDao.deleteDuplicateRunlogs(V2RunnerLogDetailActivity.this, runLogRelease);
							}
							// Only a response code of 1 counts as saved; it then broadcasts the
							// "CommitSuccessful" action.
							if (resp.getCode() == 1) {
								AppUtils.showToast(V2RunnerLogDetailActivity.this, "日志保存成功！");

								Intent intent = new Intent();
								intent.setAction("CommitSuccessful");
								sendBroadcast(intent);
							} else {
								AppUtils.showToast(V2RunnerLogDetailActivity.this, "日志保存失败！");
							}
						}

					}
				} else {
					AppUtils.showToast(V2RunnerLogDetailActivity.this, "日志保存失败！");
				}
				break;
			default:
				break;
			}
		}
	};
}
