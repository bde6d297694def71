/*
 * Shows a greenway route on a Baidu map with category markers for points of interest, and can
 * locate the user and start navigation to a tapped point. onCreate reads the route and point lists
 * from the Intent, then builds the map and the paged category buttons, then draws the route and
 * every marker. A tap on a category button goes through onClick to showCategory, which rebuilds
 * the marker layer. The PoiOverlay tap handler reads the same selectedIndex and selectedPoints to
 * pick a navigation target. The location button starts a LocationClient whose LocationReceiver
 * callbacks move the map, and the lifecycle methods pause, resume and tear down both the map and
 * that client.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.setting.FeedbackActivity;
import com.mellerex.runner.view.V2PoiBtnView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.Greenway;
import unnamed.MapNavigator;

import us.melretix.bearing.BearingAgent;

public class V2TrackDetailMapActivity extends Activity implements View.OnClickListener{
	
	/** 百度地图 API key **/
	public static final String API_KEY = "YOUR_BAIDU_MAP_API_KEY";
	
	private static final String TAG = V2TrackDetailMapActivity.class.getSimpleName();
	
	/** 各类别 未选中时的 小图标 **/
	private static final int markerSmallIcons[] = {
		R.drawable.v2_track_poi_bicycle_mark_small,
		R.drawable.v2_track_poi_toilet_mark_small,
		R.drawable.v2_track_poi_restaurant_mark_small,
		R.drawable.v2_track_poi_square_mark_small,
		R.drawable.v2_track_poi_station_mark_small,
		
		R.drawable.v2_track_poi_mountaineering_mark_small,
		R.drawable.v2_track_poi_park_mark_small,
		R.drawable.v2_track_poi_store_mark_small,
		R.drawable.v2_track_poi_clinic_mark_small,
		R.drawable.v2_track_poi_tunnel_mark_small,
		
		R.drawable.v2_track_poi_info_mark_small,
		R.drawable.v2_track_poi_ask_mark_small
	};
	
	/** 点击了 之后 ， 变大的 图片 **/
	private static final int markerBigIcons[] = {
		R.drawable.v2_track_poi_bicycle_mark_big,
		R.drawable.v2_track_poi_toilet_mark_big,
		R.drawable.v2_track_poi_restaurant_mark_big,
		R.drawable.v2_track_poi_square_mark_big,
		R.drawable.v2_track_poi_station_mark_big,
		
		R.drawable.v2_track_poi_mountaineering_mark_big,
		R.drawable.v2_track_poi_park_mark_big,
		R.drawable.v2_track_poi_store_mark_big,
		R.drawable.v2_track_poi_clinic_mark_big,
		R.drawable.v2_track_poi_tunnel_mark_big,
		
		R.drawable.v2_track_poi_info_mark_big,
		R.drawable.v2_track_poi_ask_mark_big
	};
	
	/** 地图初始缩放级别 **/
	private int zoomLevel;
	/** 定位按钮 **/
	private ImageView locationButton;
		
	// 定位客户端
	LocationClient locationClient;
	/**
	 * Reset to null by locateMe and set from the first fix that follows.
	 */
	GeoPoint lastGeoPoint;		// 上一次定位到的位置
	
	/** 线信息点Page翻页控件相关变量 **/
	private ViewPager poiViewPager;
	/**
	 * Holds one dot per pager page, so a maintainer adding a page gets a matching dot from the
	 * initViews loop.
	 */
	private LinearLayout indicatorGroup;
	private ArrayList<View> pages;
	private View page1, page2, page3;
	/*  点的圆点 **/
	private ImageView[] indicators;
	private ImageView indicatorView;
	
	/** 绿道线路 打点 **/
	private ArrayList<ArrayList<Greenway.GreenwayCoordinate>> routeLines;
	/** 绿道的中心点 **/
	private String centerXY;
	
	/** 13个 标识点的按钮 + id 数组 **/
	private V2PoiBtnView[] poiButtons = new V2PoiBtnView[13];
	/**
	 * Index i matches poiButtons[i] and buttonLayouts[i]; indexes 0 to 11 are categories 1 to 12
	 * and index 12 opens feedback instead of filtering.
	 */
	private int[] buttonLayoutIds = { 
		R.id.bicycleBtnLayout,
		R.id.toiletBtnLayout,
		R.id.restaurantBtnLayout,
		R.id.squareBtnLayout,
		R.id.stationBtnLayout,
		
		R.id.mountaineeringBtnLayout,
		R.id.parkBtnLayout,
		R.id.storeBtnLayout,
		R.id.clinicBtnLayout,
		R.id.tunnelBtnLayout,
		
		R.id.infoBtnLayout,
		R.id.askBtnLayout,
		R.id.errorBtnLayout
	};
	/**
	 * Filled by initPoiButtons and compared by identity in onClick to find which category was
	 * tapped.
	 */
	private LinearLayout[] buttonLayouts = new LinearLayout[13];
	/** 当前 viewPager 的页码 **/
	private int currentPage = 0;
	
	/** 地图的布局 **/
	private MapView mapView = null;
	public boolean permissionOk = true;
	BMapManager mapManager = null;
	LocationData locationData = null;
	// 地图定位
	public LocationReceiver locationListener = new LocationReceiver();
	
	/**
	 * Set by locateMe and cleared after the first fix, so only that fix recenters the map while
	 * later periodic fixes just move the marker.
	 */
	boolean locating = false;	// 是否正在定位
	/**
	 * True while paused or destroyed; LocationReceiver drops fixes while it is set.
	 */
	boolean paused = false;
	LocationOverlay myLocationOverlay = null;
	
	// 显示 点标记  图层
	private PoiOverlay poiOverlay = null;				// 点标注 图层
	/**
	 * Points at either the 12-entry small or big icon table and is indexed by category minus one;
	 * category 3 uses entry 2, the restaurant icon.
	 */
	private int[] activeIcons = markerSmallIcons;		// 点标记的 图标
	/**
	 * Holds 0 when all categories show, 1 to 12 for a single category, and 13 after the feedback
	 * button opened its screen.
	 */
	private int selectedIndex = 0;						// 当前选中的 类型索引 
	/**
	 * In single-category mode the item order here matches the overlay's items, which lets onTap
	 * map an item index back to a point.
	 */
	private List<Greenway.GreenwayCoordinate> selectedPoints;	// 当前要显示的线信息点
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Element 0 of this list is the route polyline, and element k for k of 1 or more holds the
		// points of category k.
		routeLines = (ArrayList<ArrayList<Greenway.GreenwayCoordinate>>) getIntent().getSerializableExtra("coordinate");
		centerXY = getIntent().getStringExtra("centerXY");
		// Falls back to zoom level 16 when the extra is absent.
		zoomLevel = getIntent().getIntExtra("scaleLevel", 16);
		
		// Runs before setContentView so the map manager already exists when the layout's MapView
		// is inflated.
		initMapManager();
		
		setContentView(R.layout.v2_activity_track_detail_map);
		initTitleBar();
		// Must run before initPoiButtons, which looks up buttons inside the pages inflated here.
		initViews();					// 初始化 信息点翻页控件 和 定位按钮
		
		initPoiButtons();
		// Must come before drawRoute, which adds overlays to mapView and centers it.
		initMapView();					// 初始化 地图点击 和 缩放级别
		// When the Intent has no "coordinate" list, drawRoute does nothing and the map opens empty
		// at the requested zoom.
		drawRoute();
	}
	
	public void initMapManager() {
		if (mapManager == null) {
			mapManager = new BMapManager(this);
		}
		// Init runs on each call even when the manager already existed, and key failures are
		// reported to PermissionListener.
		mapManager.init(API_KEY, new PermissionListener());
	}
	
	private void initMapView() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.getController().enableClick(true); // 单击
		
		// *****设置缩放级别*****/
		mapView.getController().setZoom(zoomLevel);
	}
	
	private void initViews () {
		poiViewPager 	= (ViewPager)		findViewById(R.id.poiViewPages);
		indicatorGroup 	= (LinearLayout) 	findViewById(R.id.viewGroup);
		locationButton  = (ImageView) 		findViewById(R.id.myLoction);
		locationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				locateMe();
			}
		});
		
		LayoutInflater inflater = getLayoutInflater();
		page1 = inflater.inflate(R.layout.v2_trackl_map_item01, null);
		page2 = inflater.inflate(R.layout.v2_trackl_map_item02, null);
		page3 = inflater.inflate(R.layout.v2_trackl_map_item03, null);
		
		// 初始化线信息点数据
		pages = new ArrayList<View>();
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		
		indicators = new ImageView[pages.size()];
		// With a left and right margin of 12dp each, neighbouring dots sit 24dp apart.
		int marginOffset = AppUtils.dpToPx(this, 12f);	// 点边距 --- 12dp
		for(int i = 0 ; i < pages.size() ; i++){
			indicatorView = new ImageView(this);
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(marginOffset, 0, marginOffset, 0);
			indicatorView.setLayoutParams(mLayoutParams);
			indicators[i] = indicatorView;
			
			// Page 0 is shown first, so its dot starts highlighted to match.
			if(i == 0){
				indicators[i].setBackgroundResource(R.drawable.v2_track_point_selected);
			}else{
				indicators[i].setBackgroundResource(R.drawable.v2_track_point_unselect);
			}
			indicatorGroup.addView(indicators[i]);
		}
		poiViewPager.setAdapter(new RoutePagerAdapter());
		poiViewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_title)).setText("绿道路线图");
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);
		buttonTitleLeft.setVisibility(View.VISIBLE);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void drawRoute () {
		if (routeLines != null) {
			try {
				// Route coordinates are parsed with Integer.parseInt, so a malformed value throws,
				// gets logged by the catch below, and also skips showCategory(0), leaving no
				// markers.
				drawRouteLine();
				showCategory(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 地图定位功能
	 */
	public void locateMe() {
		// Creates the client first, because locationClient is still null before the first press.
		startLocation();
		locating = true;
		// Clearing the old point means lastGeoPoint will only ever hold a fix taken after this
		// press.
		lastGeoPoint = null;
		locationClient.requestLocation();
		AppUtils.showToast(this, "正在定位…");
	}
	
	/**
	 * Each call stops any previous client and replaces the location layer, so repeated presses
	 * never leave two clients feeding the listener or two location layers on the map.
	 */
	private void startLocation () {
		if (null != locationClient) {
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		locationData = new LocationData();
		locationClient.registerLocationListener(locationListener);
		// 构造定位参数 设置LocationClientOption实例
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a new fix every 5000 ms, and each fix reaches
		// LocationReceiver.onReceiveLocation.
		option.setScanSpan(5000);
		locationClient.setLocOption(option);

		// Because onResume and onPause start and stop this client, periodic updates resume after
		// the first press.
		locationClient.start();
		// 定位图层初始化
		if (null != myLocationOverlay) {
			mapView.getOverlays().remove(myLocationOverlay);
		}
		myLocationOverlay = new LocationOverlay(mapView);
		// 设置定位数据
		myLocationOverlay.setData(locationData);
		// 添加定位图层
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位数据后刷新图层生效
		mapView.refresh();
	}
	
	/**
	 * 画出绿道路线，并把地图移到路线的中心点
	 */
	private void drawRouteLine() {
		// Only element 0 is drawn as a line; the other elements are marker lists for showCategory.
		List<Greenway.GreenwayCoordinate> linePoint = routeLines.get(0);
		if (null != linePoint) {
			int count = linePoint.size();
			// This guard keeps step[count-1] from being read on an empty list.
			if (count > 0) {
				GeoPoint[] step = new GeoPoint[count];
				for (int i = 0; i < linePoint.size(); i++) {
					// The wd and jd strings must already be whole numbers in the map's integer
					// coordinate units, because they are passed straight to GeoPoint with no
					// scaling.
					AppLog.debug(TAG , "画线的经度 "+i+"--->" + linePoint.get(i).jd);
					// 地图之 线
					step[i] = new GeoPoint(
							Integer.parseInt(linePoint.get(i).wd),
							Integer.parseInt(linePoint.get(i).jd));
				}
				// 必须是二维数组 才能 自定义 线的路线
				GeoPoint[][] routeData = { step }; 
				MKRoute route = new MKRoute();
				// The route starts at the first parsed point and ends at the last, and it passes
				// through every point in between via routeData.
				route.customizeRoute(step[0], step[count-1], routeData);
				
				RouteOverlay routeOverlay = new RouteOverlay(V2TrackDetailMapActivity.this, mapView);
				// 为了能在地图上添加此路线图层,setData()和addOverlay()这两部必须要有
				routeOverlay.setData(route);
				// 人为设置为自定义线路图
				mapView.getOverlays().add(routeOverlay);
				
				/** 设置地图中间点：有传入的中心点("经度|纬度")就用它，否则用路线起点 **/
				GeoPoint centerXYPoint ;
				// The split order is reversed: for "A|B" the array is [A, B], and GeoPoint is
				// built from B first and A second, matching the latitude-first order used for
				// route points.
				if (!TextUtils.isEmpty(centerXY)) {
					AppLog.debug(TAG , "中心点 =========》  centerXY ： " + centerXY);
					String[] centerXYArray = centerXY.split("\\|");
					centerXYPoint = new GeoPoint(Integer.parseInt(centerXYArray[1]), Integer.parseInt(centerXYArray[0]));
				} else {
					centerXYPoint = step[0];
				}
				mapView.getController().setCenter(centerXYPoint);
				mapView.refresh();
			}
		}
	}
	
	/**
	 * @param index 类别索引，0 表示显示所有类别
	 * @功能 显示所有的，或者单一的点
	 */
	public void showCategory(int index) {
		// Stored before markers are built, because PoiOverlay.onTap reads it to decide whether a
		// tap should navigate.
		selectedIndex = index;
		// Empties the old layer so its markers disappear, and a fresh overlay replaces it.
		if (null != poiOverlay) poiOverlay.removeAll();		// 先去除那个layer
		poiOverlay = new PoiOverlay(
			getResources().getDrawable(R.drawable.v2_track_poi_ask_mark_small)
		,mapView);		// new 出一个overlay 并设置默认图标
		// Mode 0 loops over every category from 1 up to routeLines.size()-1 with small icons; with
		// 13 lists, for example, categories 1 to 12 are drawn.
		if (selectedIndex == 0) {
			activeIcons = markerSmallIcons;
			for (int i = 1; i < routeLines.size(); i++) {
				// After this loop selectedPoints is left as the last category's list, but onTap
				// ignores it in mode 0.
				selectedPoints = routeLines.get(i);
				addMarkers(i, selectedPoints);	// 打点
			}
		} else {
			activeIcons = markerBigIcons;
			// Indexes routeLines directly, so category k needs at least k+1 lists in the Intent
			// data.
			selectedPoints = routeLines.get(selectedIndex);
			addMarkers(selectedIndex, selectedPoints); // 打点
		}
		mapView.getOverlays().add(poiOverlay); // 添加到 图层中
		mapView.refresh();	// 刷新图层
	}
	
	/**
	 * @param i		你选择的详细地址索引
	 * + mPoints --- List<GreenwayCoordinate>	 线信息点的经纬度的 信息  + 打点
	 * @功能 给每个点 打上 对应类别的 图标
	 */
	private void addMarkers(int i , List<Greenway.GreenwayCoordinate> mPoints) {
		// Null or empty lists add nothing, which leaves an empty but valid overlay.
		if (null != mPoints && mPoints.size() > 0) {
			for (int j = 0; j < mPoints.size(); j++) {
				AppLog.debug(TAG , "类型 i = " + i + " =====>  点 "+j+"("+Integer.parseInt(mPoints.get(j).wd)+" ," +Integer.parseInt(mPoints.get(j).jd)+")");
					GeoPoint p = new GeoPoint(Integer.parseInt(mPoints.get(j).wd),
												Integer.parseInt(mPoints.get(j).jd)
					);
					OverlayItem item = new OverlayItem(p, "测试", "");			// 新建一个图层选项
					// Category i uses icon i-1; in all-category mode category 1 gets the small
					// bicycle icon, and in single mode it gets the big one.
					item.setMarker(getResources().getDrawable(activeIcons[i-1]));	// 按类别选择图标
					poiOverlay.addItem(item);		// 添加点标注到 图层上
			}
		}
	}
	
	/**
	 * 清除覆盖物
	 * 
	 * @param view
	 */
	public void clearOverlays(View view) {
		// Assumes showCategory already ran, because poiOverlay is created only there.
		poiOverlay.removeAll();
		mapView.refresh();
	}

	@Override
	protected void onDestroy() {
		// The client exists only if the location button was pressed.
		if (null != locationClient) {
			locationClient.stop();
		}
		// Set before teardown so any late location callback returns early.
		paused = true;
		mapView.destroy();
		if (null != mapManager) {
			// The MapView is destroyed before the manager it depends on.
			mapManager.destroy();
			mapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		paused = false;
		mapView.onResume();
		// Restarts the periodic location updates that onPause stopped, but only after a first
		// locate press.
		if (null != locationClient) {
			locationClient.start();
		}
		super.onResume();
		
		// The start event here is matched by the end event with the same name in onPause.
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "ld_ldxlt_ldxlt_jm");
	}
	
	@Override
	protected void onPause() {
		paused = true;
		mapView.onPause();
		if (null != locationClient) {
			locationClient.stop();
		}
		super.onPause();
		
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "ld_ldxlt_ldxlt_jm");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwards saved state to the MapView so it can keep its own state across a recreation.
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}
	
	class PermissionListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300: key 验证失败
			if (iError == 300) {
				// Only the 300 code changes the flag; other permission codes leave it as it was.
				permissionOk = false;
			}
		}
	}

	/**
	 * 定位SDK监听
	 * 
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes and fixes arriving while paused are dropped before locationData is
			// touched.
			if (location == null || paused)
				return;
			locationData.latitude = location.getLatitude();
			locationData.longitude = location.getLongitude();
			locationData.accuracy = location.getRadius();
			locationData.direction = location.getDerect();
			// The location layer reads the same locationData object whose fields were just
			// updated.
			myLocationOverlay.setData(locationData);
			mapView.refresh();
			if (locating) {
				// Degrees are scaled by one million and truncated to int; 22.543210 becomes
				// 22543210.
				lastGeoPoint = new GeoPoint((int) (locationData.latitude * 1e6), (int) (locationData.longitude * 1e6));
				mapView.getController().animateTo(new GeoPoint((int) (locationData.latitude * 1e6),(int) (locationData.longitude * 1e6)));
				locating = false;
			}
		}
	}

	/**
	 * 定位图层，拦截点击事件
	 * 
	 */
	public class LocationOverlay extends MyLocationOverlay {

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
	}

	/**
	 * Its items come from addMarkers, and a tap navigates only in single-category mode.
	 */
	public class PoiOverlay extends ItemizedOverlay {
		public PoiOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			AppLog.debug(TAG , "[调用地图导航] currSelectIndex ："+selectedIndex);
			// In all-category mode this returns false, so the tap is not handled here and no
			// navigation starts.
			if (selectedIndex != 0) {	// 选中了某一类别时才导航
				try {
					BearingAgent.onEvent(V2TrackDetailMapActivity.this, "ld_ldxlt_xxddh_dd");
					if(MapNavigator.isBaiduMapInstalled(V2TrackDetailMapActivity.this)) {
						// Navigation uses the wd1 and jd1 fields as decimal strings, unlike the
						// integer wd and jd used for drawing; the size check keeps index inside
						// the list.
						if(null != selectedPoints && selectedPoints.size() > index && !TextUtils.isEmpty(selectedPoints.get(index).wd1) && !TextUtils.isEmpty(selectedPoints.get(index).jd1)) {
							// A non-numeric string throws here, and the catch below logs it, so no
							// navigation starts.
							double mLatitude = Double.valueOf(selectedPoints.get(index).wd1);
							double mLongitude = Double.valueOf(selectedPoints.get(index).jd1);
							AppLog.debug(TAG , "[调用地图导航] mLatitude ："+mLatitude + " , mLongitude  : "+mLongitude);
							MapNavigator.navigateTo(V2TrackDetailMapActivity.this, mLatitude, mLongitude);	
						}
					}else {
						AlertDialog.Builder builder = new AlertDialog.Builder(V2TrackDetailMapActivity.this);
						builder.setMessage("您尚未安装百度地图app，点击确认安装？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Sends the user to get the Baidu Map app when they confirm.
								BaiduMapNavigation.GetLatestBaiduMapApp(V2TrackDetailMapActivity.this);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any tap in single-category mode counts as handled, including taps where no
				// navigation started.
				return true;
			}
			return false;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			return false;
		}
	}
	
	/**
	 * 信息点按钮的 初始化
	 */
	private void initPoiButtons() {
		// Page 1
		poiButtons[0] = (V2PoiBtnView) page1.findViewById(R.id.bicycleBtn);
		// Buttons 0 to 4 live on page1, 5 to 9 on page2 and 10 to 12 on page3, and the click loop
		// below must keep the same split.
		poiButtons[0].setImageAndText(R.drawable.v2_track_poi_bicycle_icon, "自行车租赁处", 1);
		
		poiButtons[1] = (V2PoiBtnView) page1.findViewById(R.id.toiletBtn);
		poiButtons[1].setImageAndText(R.drawable.v2_track_poi_toilet_icon, "洗手间", 1);
		
		poiButtons[2] = (V2PoiBtnView) page1.findViewById(R.id.restaurantBtn);
		poiButtons[2].setImageAndText(R.drawable.v2_track_poi_restaurant_icon, "餐厅", 1);
		
		poiButtons[3] = (V2PoiBtnView) page1.findViewById(R.id.squareBtn);
		poiButtons[3].setImageAndText(R.drawable.v2_track_poi_square_icon, "观景亭/广场", 2);
		
		poiButtons[4] = (V2PoiBtnView) page1.findViewById(R.id.stationBtn);
		poiButtons[4].setImageAndText(R.drawable.v2_track_poi_station_icon, "驿站", 2);
		
		// Page 2
		poiButtons[5] = (V2PoiBtnView) page2.findViewById(R.id.mountaineeringBtn);
		poiButtons[5].setImageAndText(R.drawable.v2_track_poi_mountaineering_icon, "登山小径", 2);
		
		poiButtons[6] = (V2PoiBtnView) page2.findViewById(R.id.parkBtn);
		poiButtons[6].setImageAndText(R.drawable.v2_track_poi_park_icon, "停车场", 1);
		
		poiButtons[7] = (V2PoiBtnView) page2.findViewById(R.id.storeBtn);
		poiButtons[7].setImageAndText(R.drawable.v2_track_poi_store_icon, "小卖部", 1);
		
		poiButtons[8] = (V2PoiBtnView) page2.findViewById(R.id.clinicBtn);
		poiButtons[8].setImageAndText(R.drawable.v2_track_poi_clinic_icon, "医疗中心", 1);
		
		poiButtons[9] = (V2PoiBtnView) page2.findViewById(R.id.tunnelBtn);
		poiButtons[9].setImageAndText(R.drawable.v2_track_poi_tunnel_icon, "隧道口", 1);
		
		// Page 3
		poiButtons[10] = (V2PoiBtnView) page3.findViewById(R.id.infoBtn);
		poiButtons[10].setImageAndText(R.drawable.v2_track_poi_info_icon, "信息", 1);
		
		poiButtons[11] = (V2PoiBtnView) page3.findViewById(R.id.askBtn);
		poiButtons[11].setImageAndText(R.drawable.v2_track_poi_ask_icon, "问讯处", 1);
		
		poiButtons[12] = (V2PoiBtnView) page3.findViewById(R.id.errorBtn);
		poiButtons[12].setImageAndText(R.drawable.v2_track_poi_error_icon, "报错", 1);
		
		// 设置点击事件
		for (int i = 0;i < buttonLayoutIds.length;i ++) {
			// Each layout id is looked up in the page that holds it, since findViewById on a
			// detached page returns only its own children.
			if (i < 5) {
				buttonLayouts[i] = (LinearLayout) page1.findViewById(buttonLayoutIds[i]);
			} else if (i < 10) {
				buttonLayouts[i] = (LinearLayout) page2.findViewById(buttonLayoutIds[i]);
			} else {
				buttonLayouts[i] = (LinearLayout) page3.findViewById(buttonLayoutIds[i]);
			}
			buttonLayouts[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Category is layout index plus one: tapping buttonLayouts[1] when nothing is selected
		// highlights it and calls showCategory(2) for the toilet markers.
		for (int i = 0;i < buttonLayouts.length;i ++) {
			if (v == buttonLayouts[i]) {
				// 取消上一个选中按钮的背景
				if (selectedIndex != 0) {
					// Converts the 1-based selectedIndex back to a layout index so the previous
					// highlight is cleared; a value of 13 clears the feedback button.
					buttonLayouts[selectedIndex - 1].setBackgroundResource(0);
				}
				// 再次点击已选中的类别时，恢复显示所有类别
				if (selectedIndex == i + 1 && selectedIndex != 13) {
					// Tapping the selected category again leaves it unhighlighted and shows all
					// categories; with 2 selected, tapping index 1 runs this branch.
					try {
						showCategory(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					buttonLayouts[i].setBackgroundResource(R.drawable.v2_track_poi_btn_bg);
					// Only the last layout, index 12, skips filtering, so showCategory never asks
					// for an icon past the 12-entry tables.
					if (i < buttonLayouts.length - 1) {
						try {
							
							BearingAgent.onEvent(this, "ld_ldxlt_xxdan_dd");
							showCategory(i + 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The feedback screen opens only when AuthorityManager approves this code,
						// and only then does selectedIndex become 13.
						String authorityCode = "sz_sybz_yjfk";
						boolean hasAuthority = AuthorityManager.checkAuthority(this, authorityCode);
						if (hasAuthority) {
							BearingAgent.onEvent(this, "ld_ldxlt_xxdjc_dd");
							selectedIndex = 13;
							Intent intent = new Intent(this, FeedbackActivity.class);
							startActivity(intent);
						}
					}
				}
				break;
			}
		}
	}
	
	
	/**
	 * 线信息点的翻页适配器
	 * 
	 */
	class RoutePagerAdapter extends PagerAdapter{

		/**
		 * The three pages are inflated once in initViews and reused, so the adapter never creates
		 * views.
		 */
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key.
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the stored view for this position; the same object is added again if the
			// page comes back.
			AppLog.info(TAG, position + "----------------destroyItem");
			((ViewPager)container).removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			AppLog.info(TAG, position + "----------------instantiateItem");
			((ViewPager)container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		/**
		 * Returning null means the pager keeps no adapter state across recreation.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) { }

		@Override
		public void finishUpdate(View container) { }

	}
	
	/**
	 * 翻页组件监听器
	 * 
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) { }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			// For position 1 the loop highlights dot 1 on every pass and unhighlights dots 0 and
			// 2.
			for(int i = 0; i < indicators.length ; i++){
				indicators[position].setBackgroundResource(R.drawable.v2_track_point_selected);
				if(position !=i){
					indicators[i].setBackgroundResource(R.drawable.v2_track_point_unselect);
				}
			}
		}

	}
}
