/*
 * Shows a paged photo wall in three waterfall columns inside a pull-to-refresh scroll view.
 * LoadPhotoWallTask fetches a page, appends it to photoItems, and renderPage builds one V2FlowView
 * per item. Each view gets the fragment's handler, and message 0x1 places it in the shortest
 * column and records that column's heights. Scroll events then load thumbnails near the viewport
 * and recycle bitmaps far from it, using per-column head and foot indexes. Pull-to-refresh posts
 * 0x2, which rebuilds the container and reruns initViews from page 0, and 0x3 ends the refresh
 * animation.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mellerex.runner.R;
import com.mellerex.runner.net.RunnerApi;
import com.mellerex.runner.view.picwall.FlowTag;
import com.mellerex.runner.view.picwall.V2FlowView;
import com.mellerex.runner.view.V2LazyScrollView;
import com.mellerex.runner.view.picwall.V2RefreshableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GreenwayPicWall;
import unnamed.GreenwayPicWallResponse;
import unnamed.JsonUtils;
import unnamed.NetworkUtils;
import unnamed.PreferenceStore;
import unnamed.ScreenUtils;

import us.melretix.bearing.BearingAgent;

public class V2TrackPicwallFragment extends Fragment implements V2RefreshableView.RefreshListener {
	private static final String TAG = V2TrackPicwallFragment.class.getSimpleName();
	private Activity activity;
	private V2RefreshableView refreshableView;
	private View rootView;
	private V2LazyScrollView waterfallScrollView;
	/**
	 * Viewport height of the scroll view, re-measured on every scroll change; the load and recycle
	 * windows are multiples of it.
	 */
	int scrollHeight;

	private ArrayList<LinearLayout> columnLayouts;
	private LinearLayout waterfallContainer;
	private int columnCount = 3; // 瀑布流列数
	private int columnWidth; // 列宽
	private int pageSize = 18; // 请求记录条数
	/**
	 * Zero-based; incremented before a bottom-triggered fetch and decremented again when that
	 * fetch fails.
	 */
	private int currentPage = 0; // 当前页数
	/**
	 * Running count across all rendered pages; it also serves as each view's id and flow id, so
	 * ids start at 1.
	 */
	private int loadedItemCount = 0; // 已加载数
	private Handler handler;
	private int[] columnHeights; // 当前列已加载内容总高度
	/**
	 * Per column, maps an item's index in that column to the column's total height at that item's
	 * bottom; items of height 120 and 90 give {0:120, 1:210}.
	 */
	private HashMap<Integer, Integer>[] positionHeights = null; // 每列各图片底部的累计高度
	private boolean hasMore = true; // 是否有更多
	private boolean loading = false; // 加载中
	/**
	 * True from onCreateView until a fetch completes without an exception; while true, page 0 may
	 * come from cache and the network check in loadCityAndData is skipped.
	 */
	private boolean firstLoad = false; // 第一次加载页面
	private String cityCode = "440100";
	private LinearLayout progressLayout;
	private int[] columnItemCounts; // 每列最后一个item的下标
	/**
	 * headIndexes and footIndexes bound, per column, the run of items whose bitmaps are kept
	 * loaded; head starts at 0 and foot at -1.
	 */
	private int[] headIndexes;
	private int[] footIndexes;
	private List<String> urlList;
	private List<GreenwayPicWall> photoItems = new ArrayList<GreenwayPicWall>();
	private LoadPhotoWallTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "V2TrackPhotowallFragment  --- > onCreateView");
		rootView = inflater.inflate(R.layout.v2_fragment_track_picwall, container, false);
		firstLoad = true;
		initViews();
		return rootView;
	}

	private void initViews() {
		// 重新加载，清空数据
		photoItems.clear();
		// 初始化距离参数
		columnWidth = ScreenUtils.getScreenSize(activity)[0] / columnCount;
		columnHeights = new int[columnCount];
		positionHeights = new HashMap[columnCount];

		columnItemCounts = new int[columnCount];
		footIndexes = new int[columnCount];
		headIndexes = new int[columnCount];
		for (int i = 0; i < columnCount; i++) {
			columnItemCounts[i] = -1;
			footIndexes[i] = -1;
			positionHeights[i] = new HashMap<Integer, Integer>();
		}
		// 进度条
		progressLayout = (LinearLayout) rootView.findViewById(R.id.layout_progress);
		progressLayout.setVisibility(View.GONE);

		refreshableView = (V2RefreshableView) rootView.findViewById(R.id.trymyRV);
		waterfallScrollView = (V2LazyScrollView) rootView.findViewById(R.id.waterfall_scroll);
		refreshableView.setRefreshListener(this);
		waterfallScrollView.bindChild();
		waterfallScrollView.setOnScrollListener(new V2LazyScrollView.ScrollListener() {
			@Override
			public void onTopReached() {
				Log.d("LazyScroll", "Scroll to top");

			}

			@Override
			public void onScrolling() {

			}

			@Override
			public void onBottomReached() {
				// Only one fetch runs at a time; hasMore turns false once a page comes back short
				// or empty.
				if (hasMore && !loading) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						// The page is advanced before the task starts because doInBackground reads
						// currentPage.
						currentPage++;
						new LoadPhotoWallTask().execute();
					} else {
						if(isAdded()){
							AppUtils.showToast(activity, "请检查网络！");

						}
					}
				}
			}

			@Override
			public void onScrollChanged(int x, int y, int oldxX, int oldY) {
				scrollHeight = waterfallScrollView.getMeasuredHeight();
				Log.d("MainActivity", "scroll_height:" + scrollHeight);
				// Scrolling down; nothing changes until y passes twice the viewport height.
				if (y > oldY) {
					if (y > scrollHeight * 2) {
						for (int k = 0; k < columnCount; k++) {
							LinearLayout scrollChild = columnLayouts.get(k);
							// At most one item per column per event is loaded at the bottom edge:
							// the item after the foot, capped at the last index, once its bottom
							// is within three viewports below y. With viewport 800 and y 2000,
							// that bound is 4400.
							if (positionHeights[k].get(Math.min(footIndexes[k] + 1, columnItemCounts[k])) <= scrollHeight * 3 + y) {
								((V2FlowView) columnLayouts.get(k).getChildAt(Math.min(footIndexes[k] + 1, columnItemCounts[k]))).loadThumbnail();
								footIndexes[k] = Math.min(footIndexes[k] + 1, columnItemCounts[k]);
							}
							Log.d("MainActivity", "headIndex:" + headIndexes[k] + "  footIndex:" + footIndexes[k] + "  headHeight:" + positionHeights[k].get(headIndexes[k]));
							// At most one head bitmap per column per event is recycled, when the
							// head item's bottom lies more than two viewports above y (below 400
							// in the example above).
							if (positionHeights[k].get(headIndexes[k]) < y - scrollHeight * 2) {
								int tempIndex = headIndexes[k];
								headIndexes[k] = headIndexes[k] + 1;
								((V2FlowView) scrollChild.getChildAt(tempIndex)).recycleBitmap();
								Log.d("recycle", "recycle,k:" + k + " headindex:" + headIndexes[k]);

							}
						}
					}
				} else {
					if (!refreshableView.isRefreshing()) {
						for (int k = 0; k < columnCount; k++) {
							LinearLayout scrollChild = columnLayouts.get(k);
							// Null when the column is empty (foot -1), which skips the check
							// below.
							Integer footHeight = positionHeights[k].get(footIndexes[k]);

							if (footHeight != null) {
								// The foot bitmap is released once its bottom lies beyond three
								// viewports below y, mirroring the down-scroll load bound.
								if (footHeight > scrollHeight * 3 + y) {
									((V2FlowView) scrollChild.getChildAt(footIndexes[k])).recycleBitmap();
									footIndexes[k] = footIndexes[k] - 1;
								}

							}
							// The item just above the head, floored at index 0, is reloaded once
							// its bottom is within two viewports above y, so the head moves back
							// up one item per event.
							Integer prevHeadHeight = positionHeights[k].get(Math.max(headIndexes[k] - 1, 0));
							if (prevHeadHeight != null) {
								if (prevHeadHeight >= y - scrollHeight * 2) {
									((V2FlowView) scrollChild.getChildAt(Math.max(headIndexes[k] - 1, 0))).loadThumbnail();
									headIndexes[k] = Math.max(headIndexes[k] - 1, 0);
								}
							}
						}
					}
				}

			}
		});

		waterfallContainer = (LinearLayout) rootView.findViewById(R.id.waterfall_container);
		// Created on the main thread; 0x1 places a view, 0x2 rebuilds for refresh, 0x3 ends the
		// refresh animation.
		handler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
			}

			@Override
			public void handleMessage(Message msg) {
				V2FlowView tempView = (V2FlowView) msg.obj;
				int order = msg.arg1;
				int tempHeight = msg.arg2;
				int columnIndex = findShortestColumn(columnHeights);

				switch (msg.what) {
				case 0x1:

					// arg2 is the view's height; adding it to the column makes the next
					// shortest-column choice account for this view.
					columnHeights[columnIndex] = columnHeights[columnIndex] + tempHeight;
					tempView.setColumnIndex(columnIndex);
					columnLayouts.get(columnIndex).addView(tempView);

					columnItemCounts[columnIndex]++;
					// Stores the column's new bottom height under the item's index and moves the
					// foot to it, so scroll handling treats the item as loaded.
					positionHeights[columnIndex].put(columnItemCounts[columnIndex], columnHeights[columnIndex]);
					footIndexes[columnIndex] = columnItemCounts[columnIndex];
					break;
				case 0x2:
					// Replaces the container with an empty one carrying the same id, so initViews
					// finds it by id and builds new columns into it.
					waterfallScrollView.removeAllViews();
					LinearLayout containerLayout = new LinearLayout(activity);
					LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);

					containerLayout.setOrientation(LinearLayout.HORIZONTAL);
					containerLayout.setId(R.id.waterfall_container);
					containerLayout.setLayoutParams(containerLayoutParams);
					waterfallScrollView.addView(containerLayout);

					if (loadTask != null) {
						// cancel(false) does not interrupt doInBackground, but AsyncTask then
						// skips onPostExecute, so an old page is not rendered into the new
						// columns.
						loadTask.cancel(false);
					}
					currentPage = 0;
					loadedItemCount = 0;
					hasMore = true;
					loading = false;
					// Clears photoItems and all column state, installs a new handler and scroll
					// listener, and starts the page 0 fetch.
					initViews();
					break;
				case 0x3:
					refreshableView.finishRefresh();
					break;
				}
			}

			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};

		// 初始化列布局对象
		columnLayouts = new ArrayList<LinearLayout>();
		for (int i = 0; i < columnCount; i++) {
			LinearLayout columnLayout = new LinearLayout(activity);
			LinearLayout.LayoutParams columnLayoutParams = new LinearLayout.LayoutParams(columnWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			columnLayout.setPadding(2, 2, 2, 2);

			columnLayout.setOrientation(LinearLayout.VERTICAL);

			columnLayout.setLayoutParams(columnLayoutParams);
			columnLayouts.add(columnLayout);

			if (waterfallContainer == null) {
				waterfallContainer = (LinearLayout) rootView.findViewById(R.id.waterfall_container);
			}
			waterfallContainer.addView(columnLayout);
		}
		loadCityAndData();
	}

	/**
	 * 显示pageSize条
	 * */
	private void renderPage(int currentPage, int pageSize) {
		// photoItems holds every page fetched so far, so page n starts at n times pageSize: page 2
		// renders indexes 36 to 53, fewer if the list is shorter.
		int start = currentPage * pageSize;
		int end = start + pageSize;
		for (int i = start; (i < end) && (i < photoItems.size()); i++) {
			loadedItemCount++;
			GreenwayPicWall tempPhotoItem = photoItems.get(i);
			// The row number is 1-based, ceil(count / columnCount): the 7th item gives row 3.
			addPhotoItem(tempPhotoItem, (int) Math.ceil((double) loadedItemCount / (double) columnCount), loadedItemCount, 1);
		}
	}

	/**
	 * description: 增加图片item 第一个参数：图片对象，第二个参数：所在行号，第三个参数：该元素位于第几个加入的
	 * 
	 * */
	private void addPhotoItem(GreenwayPicWall photoItem, int selfIndex, final int tag, int tagIndex) {
		// The view is not attached here; case 0x1 of the handler is where a V2FlowView is added to
		// a column.
		V2FlowView tempFlowView = new V2FlowView(activity);
		tempFlowView.setRowIndex(selfIndex);
		tempFlowView.setId(tag);
		tempFlowView.setViewHandler(handler);
		FlowTag tempTag = new FlowTag();
		tempTag.setFlowId(tag);
		tempTag.setImageUrl("http://203.0.113.10:8901/images/greenwayPic/" + photoItem.smallPicUrl);
		tempTag.setPhotoItem(photoItem);
		tempTag.setItemWidth(columnWidth);
		tempTag.setWhat(tagIndex);
		tempFlowView.setFlowTag(tempTag);
		tempFlowView.loadBitmap();
	}

	/**
	 * description: 判断该第几列应该放置下一个item
	 * 
	 * */
	private int findShortestColumn(int[] columnHeights) {
		int index = 0;
		int length = columnHeights.length;
		for (int i = 0; i < length; i++) {
			// Strict comparison keeps the lowest index on ties: {300, 200, 200} gives 1.
			if (columnHeights[i] < columnHeights[index]) {
				index = i;
			}
		}
		return index;
	}

	@Override
	public void onRefresh(V2RefreshableView view) {
		loadData(false);
	}

	public void loadData(boolean isGetCityCode) {
		if (isGetCityCode) {
			String tempCityCode = PreferenceStore.getInstance(getActivity()).getString("key_city_code", "");
			if (!TextUtils.isEmpty(tempCityCode)) {
				cityCode = tempCityCode;
			}
		}

		if (NetworkUtils.isNetworkAvailable(activity)) {
			// Without a connection only the refresh animation is ended, after 100 ms, and a toast
			// is shown.
			if (!refreshableView.isRefreshing()) {
				handler.sendEmptyMessageDelayed(0x2, 1);
			}
		} else {
			handler.sendEmptyMessageDelayed(0x3, 100);
			AppUtils.showToast(activity, "请检查网络！");
		}

	}

	/**
	 * 获取照片墙数据
	 */
	public void loadCityAndData() {
		String tempCityCode = PreferenceStore.getInstance(getActivity()).getString("key_city_code", "");
		if (!TextUtils.isEmpty(tempCityCode)) {
			cityCode = tempCityCode;
		}
		// The first load skips the network check so page 0 can still come from the cached JSON.
		if (!firstLoad && !NetworkUtils.isNetworkAvailable(activity)) {
			AppUtils.showToast(activity, "请检查网络！");
		} else {
			new LoadPhotoWallTask().execute();
		}
	}

	class LoadPhotoWallTask extends AsyncTask<String, Object, GreenwayPicWallResponse> {
		private String taskKey = null;

		@Override
		protected void onPreExecute() {
			Log.d(TAG, "LoadPhotoWallTask  --- > onPreExecute  ===> current_page :" + currentPage);
			loading = true;
			loadTask = this;
			// 只有在页面滑动后才进行显示进度条
			if (currentPage > 0) {
				progressLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected GreenwayPicWallResponse doInBackground(String... params) {
			Log.d(TAG, "LoadPhotoWallTask  --- > doInBackground");
			GreenwayPicWallResponse resPhotoWall = null;
			String json;
			try {
				// Only page 0 of the first load reads the cache; an empty string means no cache
				// and falls back to the API.
				if (currentPage == 0 && firstLoad) {
					json = PreferenceStore.getInstance(activity).getString("key_first_picwall_json", "");
					if (!json.equals("")) {
						Log.d(TAG, "从缓存获取照片墙数据");
						resPhotoWall = JsonUtils.fromJson(json, GreenwayPicWallResponse.class);
					} else {
						Log.d(TAG, "从平台获取照片墙数据");
						resPhotoWall = RunnerApi.getGreenwayPicWall(activity, currentPage, pageSize, cityCode);

					}
				} else {
					Log.d(TAG, "从平台获取照片墙数据");
					resPhotoWall = RunnerApi.getGreenwayPicWall(activity, currentPage, pageSize, cityCode);
				}
				// An exception skips this line and returns null, leaving firstLoad set.
				firstLoad = false;
				return resPhotoWall;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GreenwayPicWallResponse result) {
			// Results are dropped once the fragment is detached, and loading then stays true.
			if (isAdded()) {
				loading = false;
				progressLayout.setVisibility(View.GONE);

				if (currentPage == 0) {
					// Any page-0 result, including a failure, ends the refresh animation.
					handler.sendEmptyMessageDelayed(0x3, 100);
				}
				if (result != null && result.code == 1 && result.greenwayDetailPicWallList != null && result.greenwayDetailPicWallList.size() > 0) {
					Log.d(TAG, "获取到照片墙数据进行展示 -----------》onPostExecute（）");
					// A short page ends paging: 12 items against pageSize 18 stops further
					// bottom-triggered loads.
					if (result.greenwayDetailPicWallList.size() < pageSize) {
						hasMore = false;
					}
					photoItems.addAll(result.greenwayDetailPicWallList);
					renderPage(currentPage, pageSize);
				} else if (result != null && result.code == 1 && result.greenwayDetailPicWallList != null && result.greenwayDetailPicWallList.size() == 0) {
					hasMore = false;
				} else {
					if (currentPage == 0) {
						if(result != null){
							AppUtils.showToast(activity, result.message);
						}else{
							AppUtils.showToast(activity, "找不到相关内容");
							
						}
					} else {
						// Undoes the increment from onBottomReached so the next bottom reach
						// requests the same page.
						currentPage--;
					}
				}
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(getActivity());
		// The start and end events share one name and follow the onResume and onPause pairing.
		BearingAgent.onEventStart(getActivity(), "ld_zpq_zpq_jm");
	}
	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(getActivity());
		BearingAgent.onEventEnd(getActivity(), "ld_zpq_zpq_jm");
	}
}
