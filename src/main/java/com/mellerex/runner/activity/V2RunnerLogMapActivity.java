/*
 * Shows one saved run log on a Baidu map, together with its time, distance, calorie and speed
 * figures. The log arrives as a serialized intent extra in onCreate. initViews then sets up the
 * map, a walking-route search listener and a graphics overlay. initData formats the figures and
 * turns the log's coordinate rows into locations, then either marks a single point or draws the
 * whole track as a route. Lifecycle callbacks pass resume, pause, saved state and destroy on to
 * the map view and map manager. An upload path sends the log with the session token on a
 * background task, and the handler reports the result on the UI thread.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;
import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.RunLogReq;
import cn.mellerex.btsp.mobile.web.message.RunLogResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.bean.MappsLocation;
import com.mellerex.runner.activity.run.RunIndexHolder;
import com.mellerex.runner.base.AppApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.RunLogTask;
import unnamed.ShareRunlogDao;
import unnamed.AppUtils;
import unnamed.SessionStore;

/***
 * 日志记录地图模块
 */
public class V2RunnerLogMapActivity extends AbstractBaseActivity {

	public static final String mapApiKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Static, so it is shared by every instance of this activity; onDestroy nulls it, and the
	 * lifecycle methods check for null before using it.
	 */
	static MapView mapView = null; // 地图视图

	private TextView useTimeView;
	private TextView distanceView;
	private TextView calorieView;
	private TextView speedView;
	private TextView avgSpeedView;
	private RelativeLayout detailLayout;

	BMapManager mapManager = null;// 地图管理
	private MapController mapController = null;// 地图控制器
	/** 地图视图监听器接口 */
	public MKMapViewListener mapViewListener = null;

	/**
	 * Holds one fixed test item added in initViews; nothing in this class reads it back.
	 */
	private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
	private List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Filled by initData from the log's coordinate rows, in order; drawRoute treats the first
	 * entry as the start and the last as the end.
	 */
	private ArrayList<MappsLocation> locations = new ArrayList<MappsLocation>();
	/**
	 * Added to the map in initViews and used by showPoint to draw a single-location log.
	 */
	GraphicsOverlay graphicsOverlay = null;
	private MKSearch search = null; // 搜索模块，包括地址解析/反解析，公交搜索，驾乘搜索

	/**
	 * Taken from the "runnerlog" intent extra; it may be null, in which case initData leaves all
	 * views empty.
	 */
	private TbRunLog runLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The map manager is created and initialised before the layout containing the map view is
		// inflated.
		mapManager = new BMapManager(AppApplication.getInstance());
		mapManager.init(mapApiKey, null);// null 没有地图事件响应api

		runLog = (TbRunLog) this.getIntent()
				.getSerializableExtra("runnerlog");

		// The layout is set before super.onCreate, and initTitleBar runs after it, so the views it
		// looks up by id already exist.
		setContentView(R.layout.v2_activity_runner_log_map);
		super.onCreate(savedInstanceState);
		initTitleBar();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the title bar's back button, so both ways out look
		// alike.
		overridePendingTransition(0, R.anim.zoom_exit_center);
	}
	
	private void initTitleBar() {
		TextView textViewTitle = (TextView) super.findViewById(R.id.tv_title);
		textViewTitle.setText(R.string.title_map_detail);
		// 初始化标题栏左按钮事件
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleLeft.setVisibility(Button.VISIBLE);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing here skips onBackPressed, so the same exit animation is applied again
				// explicitly.
				finish();
				overridePendingTransition(0, R.anim.zoom_exit_center);
			}
		});
	}

	@Override
	public void initViews() {
		RunIndexHolder.indexArray = AppUtils.getIndexArray(this);

		// Read with a default of true, but the value is not used later in this method.
		Boolean isFromMark = this.getIntent().getBooleanExtra("isFromMark",
				true);

		// GeoPoint takes coordinates as integer microdegrees; this fixed point is only the first
		// centre, and initData later re-centres on the log's own track.
		GeoPoint mGeoPoint = new GeoPoint(23138000, 113334000);
		OverlayItem item = new OverlayItem(mGeoPoint, "测试", "测试");// 参数分别为：地理坐标点、标题、内容
		overlayItems.add(item);

		mapView = (MapView) findViewById(R.id.bmapView);// 需要在setContentView或者inflate之后
		mapView.setLongClickable(true);// 可长按。用于支持长按缩放
		mapView.setBuiltInZoomControls(false);// 不显示内置缩放控件

		mapController = mapView.getController();// 获取地图控制器
		// Map clicks are turned off, so the map is only for viewing.
		mapController.enableClick(false);
		mapController.setCenter(mGeoPoint);// 地图中心点
		mapController.setZoom(15.9f);// 地图显示级别

		mapViewListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {
			}

			@Override
			public void onGetCurrentMap(Bitmap bitmap) {
				System.out.println("testonGetCurrentMap");
			}

			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
			}

			@Override
			public void onMapAnimationFinish() {
			}
		};

		search = new MKSearch();
		// Only the walking-route callback does any work; every other search result type is
		// ignored.
		search.init(mapManager, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// Draws only the first route of the first plan, and only when the search reports
				// error 0 with a non-null result.
				if (error == 0 && res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(
							V2RunnerLogMapActivity.this, mapView);
					// 此处仅展示一个方案作为示例
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					// 添加路线图层
					mapView.getOverlays().add(routeOverlay);
					mapView.refresh();

					// 使用zoomToSpan()绽放地图，使路线能完全显示在地图上
					mapView.getController().zoomToSpan(
							routeOverlay.getLatSpanE6(),
							routeOverlay.getLonSpanE6());
					// After zoomToSpan fits the whole route on screen, the view animates to the
					// route's start point.
					mapView.getController().animateTo(res.getStart().pt);
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
			}
		});
		// The graphics overlay is added here, but drawRoute clears all overlays, so it stays on
		// the map only when a single point is shown.
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);

		// Registers the listener defined above; of its four callbacks, only onGetCurrentMap does
		// anything, and it just prints a line.
		mapView.regMapViewListener(mapManager, mapViewListener);
		useTimeView = (TextView) findViewById(R.id.rm_tv_use_time);
		distanceView = (TextView) findViewById(R.id.rm_tv_distance);
		calorieView = (TextView) findViewById(R.id.rm_tv_calorie);
		speedView = (TextView) findViewById(R.id.rm_tv_speed);
		avgSpeedView = (TextView) findViewById(R.id.rm_tv_aveSpeed);
		detailLayout = (RelativeLayout) findViewById(R.id.rm_ll_detail);
	}

	@Override
	public void initData() {
		if(runLog !=null){
			if (runLog.getUseTime() != null) {
				String useTime = null;
				// Use time is in seconds. For example, 125 gives 2 min 5 s, shown as 2'05", while
				// 45 gives 0 min and is shown as 45".
				int useTimeInteger = runLog.getUseTime();
				int useMin = useTimeInteger / 60;
				int useSec = useTimeInteger % 60;
				if (useMin == 0) {
					useTime = useSec + "\"";
				} else {
					// Pads seconds below ten with a zero, so 2 min 5 s reads 2'05" rather than
					// 2'5".
					if (useSec < 10) {
						useTime = useMin + "'" + "0" + useSec + "\"";
					} else {
						useTime = useMin + "'" + useSec + "\"";
					}
				}
				useTimeView.setText(useTime);
			}
			if (runLog.getCalory() != null) {
				// Each figure is set only when its field is non-null; otherwise the view keeps its
				// layout text.
				calorieView.setText("" + AppUtils.formatCalory(runLog.getCalory().doubleValue())+ "Cal");
			}
			if (runLog.getSpeed() != null) {
				speedView.setText("" + AppUtils.formatDecimal(runLog.getSpeed().doubleValue())+ "km/h");
			}
			if (runLog.getAvgSpeed() != null) {
				avgSpeedView.setText("" + AppUtils.formatDecimal(runLog.getAvgSpeed().doubleValue())
						+ "min/km");
			}
			if (runLog.getRunLength() != null) {
				distanceView.setText("" + AppUtils.formatDecimal(runLog.getRunLength().doubleValue())
						+ "km");
			}
		
			Integer[][] intLocation = runLog.getCoordinate();	
			if(intLocation != null){
				for(int i = 0;i<intLocation.length;i++){
					MappsLocation loc = new MappsLocation();
					// In each row, element 0 becomes the latitude and every later element
					// overwrites the longitude, so in a row longer than two the last value wins.
					for(int j =0; j< intLocation[i].length;j++){			
						if(j == 0){
							loc.latitude = intLocation[i][j];
						}else{
							loc.longitude = intLocation[i][j];
						}
					}
					locations.add(loc);
				}
			}
			
			// Exactly one location is drawn as a dot. Zero or more than one goes to drawRoute,
			// which does nothing when there are no points.
			if(locations.size() == 1){
				showPoint(locations.get(0).latitude,locations.get(0).longitude);
			}else{
				drawRoute();
			}
		}
	}

	/**
	 * Builds a custom route through every stored location in order. It replaces all overlays on
	 * the map, fits the route on screen and centres on the last point.
	 */
	private void drawRoute() {
		GeoPoint[] linePoints = new GeoPoint[locations.size()];
		for (int i = 0; i < locations.size(); i++) {
			GeoPoint pt = new GeoPoint(locations.get(i).latitude, locations.get(i).longitude);
			linePoints[i] = pt;
		}

		if (linePoints != null && linePoints.length > 0) {
			GeoPoint start = linePoints[0];
			// Indexing by locations.size()-1 is valid here because linePoints has the same length
			// as locations.
			GeoPoint stop = linePoints[locations.size()-1];
			MKRoute route = new MKRoute();
			route.customizeRoute(start, stop, linePoints);
			RouteOverlay routeOverlay = new RouteOverlay(this, mapView);
			routeOverlay.setData(route);
			// Clearing first means only this route stays on the map, including removal of the
			// graphics overlay added in initViews.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(routeOverlay);
			mapView.refresh();
			// Zooms to the route's latitude and longitude span, in microdegrees, so the whole
			// track fits; the later setCenter then moves to the end point without changing the
			// zoom.
			mapView.getController().zoomToSpan(routeOverlay.getLatSpanE6(),
					routeOverlay.getLonSpanE6());
			mapView
					.getController()
					.setCenter(linePoints[locations.size()-1]);

		}
	}

	/**
	 * 绘制点
	 * 
	 * @param lat
	 * @param lon
	 */
	public void showPoint(int lat, int lon) {
		// lat and lon are integer microdegrees, the same units stored in MappsLocation.
		GeoPoint pt1 = new GeoPoint(lat, lon);
		Geometry pointGeometry = new Geometry();
		pointGeometry.setPoint(pt1, 10);
		// 设定图形样式
		Symbol pointSymbol = new Symbol();
		Symbol.Color pointColor = pointSymbol.new Color();
		pointColor.red = 0;
		pointColor.green = 255;
		pointColor.blue = 255;
		// Colour channels and alpha run from 0 to 255, so an alpha of 126 draws the dot about half
		// transparent.
		pointColor.alpha = 126;
		pointSymbol.setPointSymbol(pointColor);
		// 生成Graphic对象
		Graphic pointGraphic = new Graphic(pointGeometry, pointSymbol);
		// setData draws this one graphic on the shared overlay.
		graphicsOverlay.setData(pointGraphic);
		mapView.refresh();
		mapView.getController().setCenter(pt1);
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the map manager that it was created under.
		if (mapView != null) {
			mapView.destroy();
			mapView = null;
		}
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The map view is told about resume and pause along with the activity, and is skipped once
		// onDestroy has nulled it.
		if (mapView != null) {
			mapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The map view's state is saved into the same bundle after the activity's own state.
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Sends the run log only when a user is stored in the session. The result comes back to
	 * handler as message 1111.
	 */
	private void commitRunLog() {
		RunLogReq req = new RunLogReq();
		// 从SessionStore中取出用户和用户Token
		TbUser user = (TbUser) SessionStore
				.get("key_tbuser");
		if (user != null) {
			req.setToken(SessionStore.getCurrentToken());
			req.setRunner(runLog);
			new RunLogTask(1111,req,handler)
			.start();
		}
	}

	/** JSON请求结果处理 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, so it can show toasts and send broadcasts
		// directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// When arg1 is 1, this branch always ends at its own break; any other arg1 falls
				// through to the failure toast below.
				if (1 == msg.arg1) {
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {
						RunLogResp runLogResp = (RunLogResp) result.getResp();
						if (runLogResp != null) {
							int runLogId = runLogResp.getRunLogId();
							// A positive id from the server means the log was stored, so matching
							// duplicate share records are deleted locally, even when the response
							// code is not 1.
							if (runLogId > 0) {
								TbRunRelease runLogRelease = new TbRunRelease();
								runLogRelease.setTbRunLog(runLog);
								ShareRunlogDao.deleteDuplicateRunlogs(V2RunnerLogMapActivity.this,
										runLogRelease);
							}
							// Code 1 counts as success: a toast is shown and a "CommitSuccessful"
							// broadcast goes out for any registered receiver.
							if (runLogResp.getCode() == 1) {
								showShortToast("日志保存成功！");
								Intent myIntent = new Intent();
								myIntent.setAction("CommitSuccessful");
								sendBroadcast(myIntent);
							} else {
								showShortToast("日志保存失败，请重试！");
							}
						}
					}
					break;
				}
				// Reached only when arg1 is not 1.
				showShortToast("日志保存失败，请重试！");
				break;
			default:
				break;
			}

		}
	};
}
