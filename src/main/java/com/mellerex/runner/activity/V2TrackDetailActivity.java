/*
 * Shows one greenway's details (images, name, length, station, food, introduction and a photo
 * grid) and opens the map, photo viewer and run screens from it. onCreate takes a Greenway passed
 * in the intent or, if there is none but a greenwayId is given, fetches it with GreenwayLoadTask,
 * whose onPostExecute stores it in the shared greenway field and calls bindGreenway on the UI
 * thread. initViews must run before either path, because bindGreenway writes into the views it
 * looks up. onClick dispatches on view id: map coordinates are parsed once and cached, tab clicks
 * swap the visible layout, and the run button checks the GPS provider before opening the run setup
 * screen.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;
import com.mellerex.runner.net.RunnerApi;
import com.mellerex.runner.view.MyGridView;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.Greenway;
import unnamed.GreenwayResponse;
import unnamed.ImageSaver;
import unnamed.NetworkUtils;
import unnamed.TrackImageAdapter;

import us.melretix.bearing.BearingAgent;

public class V2TrackDetailActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = V2TrackDetailActivity.class
			.getSimpleName();

	private Button backButton;// 返回
	private Button runButton;// 开始跑

	/**
	 * False means the introduction is collapsed to five lines; the textMore handler flips it on
	 * each click.
	 */
	private boolean isDescExpanded = false;// 详情切换标志位
	private LinearLayout infoLayout, moreInfoLayout;// 详情切换
	private TextView infoTab, moreInfoTab;// 详情切换
	private TextView infoLine, moreInfoLine;// 详情切换时的线条标签
	private TextView textMore;// 更多按钮

	private V2TrackAsyncImageView trackBgImage;// 背景图片
	private V2TrackAsyncImageView trackImage;// 大图
	private LinearLayout turnMapLayout;// 查看地图
	private TextView useTitle;// 小绿道名称
	private TextView nameText;// 活动名称
	private TextView lengthText;// 长度
	private TextView courierStationText;// 快递站点
	private TextView nearFoodText;// 附近美食
	private TextView introduceText;// 绿道介绍
	private LinearLayout smallLayout;// 详情中的小照片
	private MyGridView gridView;// 小图列表
	private TrackImageAdapter gridAdapter;// 小图适配器
	private RelativeLayout detailLayout;// 小绿道所有详情layout

	private Greenway greenway;
	private int greenwayId;// 绿道ID
	/**
	 * Request code for the location settings screen, so onActivityResult can tell that return
	 * apart from the photo viewer and run screens, which use MainContent.defaultMode.
	 */
	private final int gpsRequestCode = 1093;

	/**
	 * Parsed map coordinates, one inner list per entry of greenway.coordinate. Null until the map
	 * is first opened, then reused on later clicks.
	 */
	private ArrayList<ArrayList<Greenway.GreenwayCoordinate>> coordinateList = null;
	/**
	 * Both URL lists are built in the same loop in bindGreenway, so index i in each refers to the
	 * same GreenwayDetail. The grid shows the small ones, and a tap passes the big ones with the
	 * tapped position.
	 */
	private ArrayList<String> smallPicUrls;// 小图Url
	private ArrayList<String> bigPicUrls;// 大图Url

	/** 加载数据进度条 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v2_track_detail_layout);
		super.onCreate(savedInstanceState);

		// Either extra may be absent: greenway is then null and greenwayId falls back to -1.
		greenway = (Greenway) getIntent().getSerializableExtra("GreenwayObj");
		greenwayId = getIntent().getIntExtra("greenwayId", -1);

		// Views are looked up first so both branches below can fill them in. If neither extra is
		// supplied, the layout keeps its defaults and nothing is loaded.
		initViews();
		// 如果选择的时候已经得到了绿道信息，那么直接使用，否则从服务器下载
		if (greenway != null) {
			bindGreenway();
		} else if (-1 != greenwayId) {
			loadGreenway();
		}
	}

	public void initViews() {
		backButton = (Button) findViewById(R.id.backBtn);

		backButton.setOnClickListener(this);

		detailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
		trackBgImage = (V2TrackAsyncImageView) findViewById(R.id.trackBgImg);
		trackImage = (V2TrackAsyncImageView) findViewById(R.id.trackImg);

		turnMapLayout = (LinearLayout) findViewById(R.id.turnMapLayout);
		turnMapLayout.setOnClickListener(this);
		useTitle = (TextView) findViewById(R.id.useTitle);
		nameText = (TextView) findViewById(R.id.name);
		lengthText = (TextView) findViewById(R.id.length);
		courierStationText = (TextView) findViewById(R.id.courierStation);
		nearFoodText = (TextView) findViewById(R.id.nearFood);
		introduceText = (TextView) findViewById(R.id.introduce);

		infoTab = (TextView) findViewById(R.id.info);
		moreInfoTab = (TextView) findViewById(R.id.moreInfo);
		infoLine = (TextView) findViewById(R.id.info_line);
		moreInfoLine = (TextView) findViewById(R.id.moreInfo_line);
		infoTab.setSelected(true);
		moreInfoTab.setSelected(false);
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
		moreInfoLayout = (LinearLayout) findViewById(R.id.moreInfoLayout);
		textMore = (TextView) findViewById(R.id.textMore);
		textMore.setOnClickListener(this);
		infoTab.setOnClickListener(this);
		moreInfoTab.setOnClickListener(this);

		smallLayout = (LinearLayout) findViewById(R.id.small_layout);
		gridView = (MyGridView) findViewById(R.id.gridview);
		gridAdapter = new TrackImageAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 查看大图
				Intent intent = new Intent(V2TrackDetailActivity.this,
						V2ImageViewPageActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("bigImage", bigPicUrls);
				startActivityForResult(intent, MainContent.defaultMode);
			}
		});

		runButton = (Button) findViewById(R.id.runBtn);
		runButton.setOnClickListener(this);
	}

	/**
	 * 绑定数据到页面
	 */
	public void bindGreenway() {
		// 背景图片
		trackBgImage.setDefaultImage(R.drawable.v2_activity_default_bg);
		// The background and the large image use the same picPath, both prefixed with the same
		// image server base URL that is also used for the grid photos below.
		trackBgImage.setImageUrl("http://203.0.113.10:8901/images/"
				+ greenway.picPath, true);
		// 大图
		trackImage.setDefaultImage(R.drawable.v2_activity_default_bg);
		trackImage.setImageUrl("http://203.0.113.10:8901/images/"
				+ greenway.picPath, true);
		Log.d(TAG, "绿道详情图片大图  url ： http://203.0.113.10:8901/images/"
				+ greenway.picPath);

		// The title is only replaced when the name is non-empty, so an empty name keeps the
		// layout's default title. nameText below is set without that check.
		if (!TextUtils.isEmpty(greenway.name)) {
			useTitle.setText(greenway.name);
		}
		// 活动名称
		nameText.setText(greenway.name);
		// 长度
		lengthText.setText(greenway.straightLength + "km");
		// 快递站点
		courierStationText.setText(greenway.station);
		// 附近美食
		nearFoodText.setText(greenway.food);
		// 绿道介绍
		introduceText.setText(greenway.info);
		// 详情中的小照片
		if (greenway.greenwayDetails.size() > 0) {
			// For example, two details with smallPicUrl "a.jpg" and picUrl "A.jpg" yield two small
			// and two big full URLs, in the same order.
			smallPicUrls = new ArrayList<String>();
			bigPicUrls = new ArrayList<String>();
			for (Greenway.GreenwayDetail item : greenway.greenwayDetails) {
				Log.d(TAG, "smallPicUrl  -------------> http://203.0.113.10:8901/images/"
						+ item.smallPicUrl);
				smallPicUrls.add("http://203.0.113.10:8901/images/"
						+ item.smallPicUrl);
				bigPicUrls.add("http://203.0.113.10:8901/images/"
						+ item.picUrl);
			}
			// Only the small URLs are handed to the adapter; bigPicUrls is kept for the item click
			// handler in initViews.
			gridAdapter.setIcons(smallPicUrls);
		} else {// 服务器没有返回数据，不显示该Layout
			// With no detail photos, bigPicUrls stays null, and the grid section is hidden so it
			// cannot be tapped.
			smallLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.turnMapLayout:// 查看地图
			// Requires both a loaded greenway and its coordinate array; otherwise only a toast is
			// shown.
			if (greenway != null && greenway.coordinate != null) {
				BearingAgent.onEvent(this, "ld_ldxq_ldxlt_dd");
				// 地图坐标
				if (coordinateList == null) {
					// Parsing happens once per activity; later clicks reuse the cached list even
					// if greenway is reloaded afterwards.
					coordinateList = parseCoordinates(greenway.coordinate);
				}
				intent = new Intent(this, V2TrackDetailMapActivity.class);
				// greenway.detail and greenway.participateId are sent under the keys centerXY and
				// scaleLevel, which the map activity reads.
				intent.putExtra("centerXY", greenway.detail);
				intent.putExtra("scaleLevel", greenway.participateId);
				intent.putExtra("coordinate", coordinateList);
				this.startActivity(intent);
			} else {
				AppUtils.showToast(this, "暂时没有地图数据");
			}
			break;
		case R.id.info:// 绿道介绍
			// The resource colours set here are overwritten a few lines below by the parsed hex
			// colours, so the hex values are what shows.
			infoTab.setTextColor(ImageSaver.getColor(this, R.color.black));
			moreInfoTab.setTextColor(ImageSaver.getColor(this, R.color.white));
			infoLayout.setVisibility(View.VISIBLE);
			moreInfoLayout.setVisibility(View.INVISIBLE);
			infoTab.setSelected(true);
			moreInfoTab.setSelected(false);
			infoTab.setTextColor(Color.parseColor("#FFFFFF"));// 设置文本颜色
			moreInfoTab.setTextColor(Color.parseColor("#EEB1AC"));// 设置文本颜色
			infoLine.setVisibility(View.VISIBLE);
			moreInfoLine.setVisibility(View.GONE);
			break;
		case R.id.moreInfo:// 小绿道详情
			BearingAgent.onEvent(this, "ld_ldxq_xxjs_dd");
			infoTab.setTextColor(ImageSaver.getColor(this, R.color.white));
			moreInfoTab.setTextColor(ImageSaver.getColor(this, R.color.black));
			infoLayout.setVisibility(View.INVISIBLE);
			moreInfoLayout.setVisibility(View.VISIBLE);
			infoTab.setSelected(false);
			moreInfoTab.setSelected(true);
			infoTab.setTextColor(Color.parseColor("#EEB1AC"));// 设置文本颜色
			moreInfoTab.setTextColor(Color.parseColor("#FFFFFF"));// 设置文本颜色
			infoLine.setVisibility(View.GONE);
			moreInfoLine.setVisibility(View.VISIBLE);
			break;
		case R.id.textMore:// 更多按钮
			if (isDescExpanded) {// 展开状态
				// Collapsing limits the introduction to five lines and changes the button label
				// back to "show all".
				introduceText.setMaxLines(5);
				((TextView) view).setText("显示全部");
				isDescExpanded = false;
			} else {
				// Integer.MAX_VALUE removes the line limit, so the whole introduction shows.
				introduceText.setMaxLines(Integer.MAX_VALUE);
				((TextView) view).setText("收起");
				isDescExpanded = true;
			}
			break;
		case R.id.runBtn:// 开始跑
			BearingAgent.onEvent(V2TrackDetailActivity.this, "ld_ldxq_qdzq_dd");
			this.checkGpsAndRun();
			break;
		default:
			break;
		}
	}

	/**
	 * 解析绿道地图坐标集
	 */
	private ArrayList<ArrayList<Greenway.GreenwayCoordinate>> parseCoordinates(
			String[] coordinate) {

		// Each input string is a JSON object whose single key is its own index. For example,
		// coordinate[1] = {"1":[{"wd":"22.5","jd":"113.9"}]} gives outer index 1 an inner list
		// holding one point with wd 22.5 and jd 113.9.
		ArrayList<ArrayList<Greenway.GreenwayCoordinate>> coordinateList = new ArrayList<ArrayList<Greenway.GreenwayCoordinate>>();
		for (int i = 0; i < coordinate.length; i++) {
			ArrayList<Greenway.GreenwayCoordinate> itemList = new ArrayList<Greenway.GreenwayCoordinate>();
			try {
				JSONObject obj = new JSONObject(coordinate[i]);
				// The key is the loop index as a string, so an element whose key does not match
				// its position throws a JSONException here.
				JSONArray jsonArray = obj.getJSONArray(i + "");
				for (int j = 0; j < jsonArray.length(); j++) {
					Greenway.GreenwayCoordinate item = new Greenway.GreenwayCoordinate();

					String wd = jsonArray.getJSONObject(j).get("wd").toString();
					String jd = jsonArray.getJSONObject(j).get("jd").toString();
					item.wd = wd;
					item.jd = jd;
					// wd1/jd1 are optional and copied only when both are present; otherwise they
					// stay at the GreenwayCoordinate defaults.
					if (jsonArray.getJSONObject(j).has("wd1")
							&& jsonArray.getJSONObject(j).has("jd1")) {
						item.wd1 = jsonArray.getJSONObject(j).get("wd1")
								.toString();
						item.jd1 = jsonArray.getJSONObject(j).get("jd1")
								.toString();
						Log.d(TAG, "[解析GPS经纬度] item.wd1 ： "+item.wd1 + " , item.jd1 : "+item.jd1);
					}

					itemList.add(item);

				}
			} catch (JSONException e) {
				// A parse failure keeps the points read before the failure and drops the rest of
				// that segment.
				e.printStackTrace();
			}
			// The inner list is added even when parsing failed, so outer indices stay aligned with
			// the input array.
			coordinateList.add(itemList);
		}
		return coordinateList;
	}

	/**
	 * 报名后开始跑
	 */
	private void startRun() {
		if (greenway == null) {
			return;
		}
		// 报名即可开始跑
		new Thread(new Runnable() {
			public void run() {
				// Participation is sent on a plain thread; its result is only logged, and the run
				// screen opens without waiting for it.
				String result = RunnerApi.participateInGreenway(
						V2TrackDetailActivity.this, greenway.id);
				Log.d(TAG, "signinTrack  result -------> " + result);
			}
		}).start();

		// 直接进入开始跑的界面
		Intent runIntent = new Intent(V2TrackDetailActivity.this,
				V2RunPreSetActivity.class);
		// These extras tell V2RunPreSetActivity that the run is a greenway run and which greenway
		// it belongs to.
		runIntent.putExtra("RUN_TYPE", "1");
		runIntent.putExtra("IF_INSIDE", false);
		runIntent.putExtra("IS_FROM_GREENWAY",true);
		runIntent.putExtra("greenWay_Id", greenway.id);
		startActivityForResult(runIntent, MainContent.defaultMode);
	}

	/**
	 * 开始跑之前检测GPS是否开启
	 */
	private void checkGpsAndRun() {
		// 检测Gps是否开启
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; the network location provider is not considered.
		boolean isOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (isOpen) {
			startRun();
		} else {
			showGpsDialog();
		}
	}

	/**
	 * 显示打开Gps的dialog
	 */
	public void showGpsDialog() {
		// The dialog cannot be dismissed by back or outside taps, so the user must choose open now
		// or cancel. Cancel does nothing, and the run does not start.
		new AlertDialog.Builder(V2TrackDetailActivity.this)
				.setTitle(R.string.v2_gps_open_title)
				.setMessage(R.string.v2_gps_open_content)
				.setCancelable(false)
				.setPositiveButton(R.string.v2_gps_open_now,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent myIntent = new Intent(
										"android.settings.LOCATION_SOURCE_SETTINGS");
								// The return from the settings screen is handled in
								// onActivityResult using gpsRequestCode.
								startActivityForResult(myIntent, gpsRequestCode);
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the settings return is handled. Results from the photo viewer and run screens are
		// ignored, and resultCode and data are not read.
		if (gpsRequestCode == requestCode) {
			startRun();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page timing event starts here and ends in onPause under the same event name, so each
		// visible period is measured once.
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(V2TrackDetailActivity.this,
				"ld_ldxq_ldxq_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(V2TrackDetailActivity.this, "ld_ldxq_ldxq_jm");
	}

	/**
	 * 加载绿道
	 */
	public void loadGreenway() {
		// Without a network, only a toast is shown and the views keep their defaults.
		if (NetworkUtils.isNetworkAvailable(this)) {
			new GreenwayLoadTask().execute();
		} else {
			AppUtils.showToast(V2TrackDetailActivity.this, "网络不给力");
		}
	}

	/**
	 * 下载绿道异步任务
	 */
	class GreenwayLoadTask extends AsyncTask<String, Integer, GreenwayResponse> {
		private String errorMessage = null;

		public GreenwayLoadTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			// The dialog is stored in the activity field so applyResult can close it later.
			progressDialog = ProgressDialog.show(V2TrackDetailActivity.this,
					"", "加载数据中...");
			progressDialog.setCancelable(true);
		}

		@Override
		protected GreenwayResponse doInBackground(String... params) {
			// Any exception from the request is caught and gives a null response, which
			// applyResult treats as no data.
			GreenwayResponse response = null;
			try {
				response = RunnerApi.getGreenwayDetail(V2TrackDetailActivity.this,
						greenwayId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(GreenwayResponse result) {
			applyResult(result);
		}

		/**
		 * 关闭提示框并显示下载到的绿道
		 */
		protected void applyResult(GreenwayResponse result) {
			// The dialog is closed only while the activity is not finishing. Cancelling it by hand
			// does not stop the task.
			if (!V2TrackDetailActivity.this.isFinishing()) {
				// 关闭提示框
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					progressDialog = null;
				}
			}

			// A null response or a response with no greenway leaves the page unbound and shows no
			// message.
			if (result != null) {
				// 获取到绿道
				greenway = result.greenway;
				if (greenway != null) {
					bindGreenway();
				}
			}
		}
	}
}
