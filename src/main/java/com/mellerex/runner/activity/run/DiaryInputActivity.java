/*
 * Lets a runner record a run by hand and upload it as a run log. Date, distance and duration come
 * from pickers: focus listeners open a date, distance or time dialog, and their callbacks write
 * text into the inputs. The save button checks that text, parses the duration into seconds, and
 * derives calories, speed and pace into fields. saveRunLog then hands these to a RunLogTask that
 * reports back through handler. On success handler opens V2SaveAndShareActivity with request code
 * 1, and onActivityResult passes its RESULT_OK on and finishes this screen.
 */
package com.mellerex.runner.activity.run;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.view.KmPickerDialog;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppUtils;
import unnamed.RunLogTask;
import unnamed.SessionStore;

/**
 * 运动日志输入界面
 * 
 */
public class DiaryInputActivity extends AbstractBaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener {
	private EditText dateInput;// 日期输入框
	private EditText distanceInput;// 距离输入框
	private EditText timeInput;// 时间输入框
	private Button saveAndShareButton;// 保存并分享按钮
	private Button backButton;// 返回按钮
	private final int mode = 2;
	private DateFormat dateFormat;
	private Calendar calendar = Calendar.getInstance();
	private double stepFactor = 0;// 按配速计算的系数
	private double weightKg = 60;// 默认体重（公斤）
	int useTime; // 运动时间（秒）
	private Double calory;// 卡路里
	private Double speed;// 运动速度
	private Double avgSpeed;// 平均配速（分钟/公里）
	private Double runLength;// 距离
	private ProgressDialog progressDialog;// 进度条提示，提示跑步日志正在保存中
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	private TbRunLog runLog;
	public static final int REQUEST_SAVE_RUN_LOG = 1111;
	private String runLogText;
	private int runLogId;
	private TextView hiddenFocusView;

	private Timestamp runTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView installs the content, so this
		// call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.diary_input_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {

		// The invisible view takes focus first so that none of the inputs holds it. Each picker
		// listener below moves focus back here, so the next tap on the same input fires
		// onFocusChange again and reopens its dialog.
		hiddenFocusView = (TextView) findViewById(R.id.text_notuse);
		hiddenFocusView.requestFocus();

		dateInput = (EditText) findViewById(R.id.et_date);
		dateInput.setOnClickListener(this);
		dateInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The picker opens on the date held in calendar, which is the moment this
					// activity was created, and reports back through onDateSet.
					DatePickerDialog d = new DatePickerDialog(DiaryInputActivity.this, DiaryInputActivity.this,
							calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					d.setTitle("运动日期");
					d.show();
					hiddenFocusView.requestFocus();
				}

			}
		});

		distanceInput = (EditText) findViewById(R.id.et_distance);
		distanceInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Starts the distance picker at "2" with mode 0; the chosen value arrives in
					// numberListener as plain text.
					showNumberPicker("2", 0, "请选择里程");
					hiddenFocusView.requestFocus();
				}
			}
		});

		timeInput = (EditText) findViewById(R.id.et_time);
		timeInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// This is a 24-hour picker preset to 0:40; onTimeSet writes the result as
					// hours and minutes only.
					TimePickerDialog td = new TimePickerDialog(DiaryInputActivity.this, DiaryInputActivity.this, 0, 40, true);
					td.setTitle("运动时间");
					td.show();
					hiddenFocusView.requestFocus();
				}
			}
		});

		backButton = (Button) findViewById(R.id.btn_back);
		saveAndShareButton = (Button) findViewById(R.id.btn_saveAndShare);
		backButton.setOnClickListener(this);
		saveAndShareButton.setOnClickListener(this);

		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	/** 接收选择的里程 */
	private KmPickerDialog.KmPickerListener numberListener = new KmPickerDialog.KmPickerListener() {

		@Override
		public void onConfirm(String number, int mode) {
			// Text written here is later read with Double.parseDouble in onClick, so it must stay
			// a plain number.
			distanceInput.setText(number);
		}
	};

	private void showNumberPicker(String number, int mode, String title) {
		String nowNumber = "0";
		// An empty starting value is replaced by "0" before the dialog sees it.
		if (!number.equals("")) {
			nowNumber = number;
		}
		new KmPickerDialog(this, numberListener, nowNumber, mode, title).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}

		if (id == R.id.btn_saveAndShare) {
			String date = dateInput.getText().toString();
			String strDistance = distanceInput.getText().toString();
			String time = timeInput.getText().toString();
			if (TextUtils.isEmpty(date)) {
				AppUtils.showToast(this, "请填入日期");
			} else if (TextUtils.isEmpty(strDistance)) {
				AppUtils.showToast(this, "请填入跑步公里数");
			} else if (TextUtils.isEmpty(time)) {
				AppUtils.showToast(this, "请填入时长");
			} else if (time.replace("时", "").replace("分", "").replace("秒", "").equals("")) {
				AppUtils.showToast(this, "请填入正确时长");
			} else {

				progressDialog = ProgressDialog.show(this, "", "保存日志中...");// 显示进度条，保存跑步日志中
				// Cancelling, by the user or by the cancel() calls below, runs the listener that
				// makes the save button clickable again.
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						saveAndShareButton.setClickable(true);
					}
				});

				saveAndShareButton.setClickable(false);

				StringBuilder sb = new StringBuilder();
				sb.append("使用快跑星记录了一项跑步过程。跑步里程").append(strDistance).append("公里，耗时").append(time).append("，为了节约地球能源迈出支持的步伐。");
				runLogText = sb.toString();
				// Parses by peeling units off the front: "1时30分" gives hours 1 and leaves "30分",
				// which then gives minutes 30. A unit that is the last character leaves the string
				// as it is, since nothing follows it.
				if (time.contains("时")) {
					hours = Integer.parseInt(time.substring(0, time.indexOf("时")));
					if (time.indexOf("时") < time.length() - 1) {
						time = time.substring(time.indexOf("时") + 1);
					}
				}
				if (time.contains("分")) {
					minutes = Integer.parseInt(time.substring(0, time.indexOf("分")));
					if (time.indexOf("分") < time.length() - 1) {
						time = time.substring(time.indexOf("分") + 1);
					}
				}
				if (time.contains("秒")) {
					seconds = Integer.parseInt(time.substring(0, time.indexOf("秒")));
				}
				useTime = seconds + minutes * 60 + hours * 3600;
				// With a zero duration, the formulas below would divide by zero. Calling cancel()
				// here also re-enables the button through the cancel listener.
				if (useTime == 0) {
					AppUtils.showToast(this, "请填入正确时长");
					progressDialog.cancel();
					return;
				}
				runLength = Double.parseDouble(strDistance);
				// Works through minutes per 400 m lap. 5 km in 2400 s is 12.5 laps at 3.2 min
				// each, so stepFactor = 30 / 3.2 = 9.375. Then calory = 60 kg × 2400/3600 h ×
				// 9.375 × 1000 = 375000.
				stepFactor = 0.5 * 1.0 * 60.0 / (useTime / 60.0 / ((runLength * 1000) / 400));
				calory = weightKg * (useTime / 3600.0) * stepFactor * 1000;
				// Speed is km per hour and avgSpeed is minutes per km; for 5 km in 40 min these
				// are 7.5 and 8.
				speed = runLength / (hours + minutes / 60.0 + seconds / 3600.0);
				avgSpeed = (seconds / 60.0 + minutes + hours * 60) / runLength;
				saveRunLog();
			}
		}
	}

	/**
	 * 保存日志函数
	 */
	private void saveRunLog() {
		RunLogReq runLogReq = new RunLogReq();
		this.runLog = new TbRunLog();
		// Without a user in the session no request is sent, and the progress dialog stays until
		// the user cancels it.
		TbUser currentUser = (TbUser) SessionStore.get("key_tbuser");
		if (currentUser != null) {
			this.runLog.setUserId(currentUser.getId());// 存放用户的id
			this.runLog.setUseTime(useTime);// 运动时间
			this.runLog.setCalory(calory);// 卡路里
			this.runLog.setSpeed(speed);// 运动速度
			this.runLog.setAvgSpeed(avgSpeed);// 平均配速
			this.runLog.setRunLength(runLength);// 距离
			this.runLog.setRunTime(runTime);
			runLogReq.setRunner(this.runLog);
			runLogReq.setToken(SessionStore.getCurrentToken());
			// The task reports back with a message whose what is REQUEST_SAVE_RUN_LOG, handled
			// below.
			new RunLogTask(REQUEST_SAVE_RUN_LOG, runLogReq, handler).start();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SAVE_RUN_LOG:
				// arg1 of 1 marks a completed call. isResultOk then decides whether the server
				// accepted it, and only a non-null response opens the share screen.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						final RunLogResp resp = (RunLogResp) result.getResp();
						if (resp != null) {
							runLogId = resp.getRunLogId();
							Intent intent = new Intent(DiaryInputActivity.this, V2SaveAndShareActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("runLog", runLog);
							bundle.putString("edittext", runLogText);
							bundle.putBoolean("isFromDiary", true);
							bundle.putBoolean("isShowMap", false);
							bundle.putInt("runLogId", runLogId);
							bundle.putString("strDistance", runLength + "km");
							// Lists only non-zero units, so 1 h 5 min 0 s becomes "1h5'".
							bundle.putString("strTime", (hours > 0 ? hours + "h" : "") + (minutes > 0 ? minutes + "'" : "") + (seconds > 0 ? seconds + "''" : ""));
							bundle.putLong("hour", hours);
							bundle.putLong("minute", minutes);
							bundle.putLong("second", seconds);
							bundle.putString("strSpeed", AppUtils.formatDecimal(speed) + "km/h");
							// longValue drops the fraction of the calorie figure.
							bundle.putString("strCalorie", calory.longValue() + "Cal");
							bundle.putString("strAveSpeed", AppUtils.formatDecimal(avgSpeed) + "min/km");
							intent.putExtras(bundle);
							// Request code 1 matches the check in onActivityResult.
							startActivityForResult(intent, 1);
							AppUtils.showToast(DiaryInputActivity.this, "日志保存成功！");

						}
					}
				} else {
					AppUtils.showToast(DiaryInputActivity.this, "日志保存失败！");
				}

				// Runs after success and failure alike; cancelling also re-enables the save
				// button.
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
				break;
			}
		}
	};

	/**
	 * 日期选择的时间监听事件
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar cl = Calendar.getInstance();
		// Only the date fields change, so cl keeps the current time of day.
		cl.set(year, monthOfYear, dayOfMonth);
		if (cl.getTime().after(calendar.getTime())) {
			long interval = cl.getTime().getTime() - calendar.getTime().getTime();
			// 36000000 ms is 10 hours. Picking tomorrow puts cl about 24 h past calendar and is
			// rejected. Today passes as long as the activity has been open for under 10 hours.
			if (interval > 36000000) {
				AppUtils.showToast(this, "日期不能大于今日");
				return;
			}
		}
		String newDate = dateFormat.format(cl.getTime());
		dateInput.setText(newDate);
		// runTime is set only here, so it stays null until a date is accepted.
		runTime = new Timestamp(cl.getTimeInMillis());
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		timeInput.setText(hourOfDay + "时" + minute + "分");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the share screen started by handler, and its RESULT_OK is passed on to this
		// activity's caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
