/*
 * Lets the user pick a home-screen background from a grid of options. The grid has a built-in
 * default first, server-provided images in the middle and a custom-photo entry last. The server
 * list is fetched in initData and merged around those two fixed entries by resultHandler. Preset
 * choices store an image URL or an empty string in preferences and broadcast
 * "key_switchbackground". The custom entry goes through CutImageActivity, and the cropped file is
 * copied into external storage before the same broadcast is sent.
 */
package com.mellerex.runner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.ImageResolution;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionReq;
import cn.mellerex.btsp.mobile.web.message.ImageResolutionResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.CutImageActivity;
import com.mellerex.runner.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.AppUtils;
import unnamed.HttpStatusChecker;
import unnamed.ImageResolutionTask;
import unnamed.PreferenceStore;
import unnamed.SessionStore;
import unnamed.SwitchBackgroundAdapter;

import us.melretix.bearing.BearingAgent;

public class SwitchBackgroundActivity extends AbstractBaseActivity implements
		OnClickListener {

	/**
	 * Both the request code given to ImageResolutionTask and the message what that resultHandler
	 * matches.
	 */
	public static final int DEFAULT_VALUE = 1;
	private MyGridView gridView;
	private Bitmap backgroundBitmap;
	private SwitchBackgroundAdapter backgroundAdapter;
	private Handler resultHandler;
	/**
	 * Destination directory on external storage for the cropped custom background.
	 */
	private String storageDir = Environment.getExternalStorageDirectory()
			+ "/runner/Image/Background/";
	public PreferenceStore settings = null;
	/**
	 * Position 0 must stay the default entry and the last position the camera entry, because
	 * onItemClick dispatches on those indexes.
	 */
	private List<ImageResolution> resolutions = new ArrayList<ImageResolution>();
	/**
	 * Named after the user id, e.g. id 42 gives "42.jpg", so each user has a single
	 * custom-background file that is overwritten.
	 */
	private String imageFileName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if SessionStore has no user, so this screen assumes a logged-in session.
		imageFileName = SessionStore.getTbUser(this).getId() + ".jpg";
		settings = getHelper();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			break;
		}
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_background);
		// 设置标题
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.v2_title_change_bg));

		// 添加返回按钮
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);

		gridView = (MyGridView) findViewById(R.id.gv_bg);
		backgroundAdapter = new SwitchBackgroundAdapter(this);

		// Placeholders for the default background and the custom-photo entry; the adapter receives
		// them before any server data arrives.
		ImageResolution imageHome = new ImageResolution();
		imageHome.setImageName("apkdefine");
		resolutions.add(imageHome);

		ImageResolution imageCamera = new ImageResolution();
		imageCamera.setImageName("camera");
		resolutions.add(imageCamera);

		backgroundAdapter.setImageResolutions(resolutions);
		gridView.setAdapter(backgroundAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Checked before position 0, so with only the two placeholders, position 1 is
				// always the camera entry.
				if (resolutions.size() - 1 == position) {
					BearingAgent.onEvent(SwitchBackgroundActivity.this, "sz_bjqh_zdybj_dd");
					showSourceDialog();
				} else {
					if (position == 0) {
						// An empty home image selects the built-in default; setCome(true) marks a
						// preset choice, unlike setCome(false) after a custom crop.
						settings.setHomeImage("");
						Intent intent = new Intent("key_switchbackground");
						sendBroadcast(intent);
						settings.setCome(true);
						AppUtils.showToast(getApplicationContext(), "切换背景成功！");
						backgroundAdapter.notifyDataSetChanged();
					} else {
						ImageResolution img = resolutions.get(position);
						// The adapter decides whether the image is ready; the background is
						// switched only when it returns true. The URL is rebuilt with
						// resolveImagePath for the preference, so it may differ if the lookup
						// gives a different answer.
						boolean result = backgroundAdapter
								.checkAndDownload(
										view,
										position,
										"http://203.0.113.10:8901/images/imageResolution/"
												+ resolveImagePath(img
														.getImageOriginalPath()));
						if (result) {
							settings.setHomeImage("http://203.0.113.10:8901/images/imageResolution/"
									+ resolveImagePath(img
											.getImageOriginalPath()));
							Intent intent = new Intent("key_switchbackground");
							sendBroadcast(intent);
							settings.setCome(true);
							AppUtils.showToast(getApplicationContext(), "切换背景成功！");
							backgroundAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

		// Must be assigned before initData runs, because initData hands this handler to the task.
		resultHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case DEFAULT_VALUE:
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (isResultOk(result)) {
							ImageResolutionResp resp = (ImageResolutionResp) result
									.getResp();
							if (null != resp && 1 == resp.getCode()) {
								List<ImageResolution> resList = resp
										.getImageList();
								if (resList != null) {
									// Wraps the server list with the current first and last
									// placeholders so the index rules in onItemClick keep holding;
									// a null list leaves the grid unchanged.
									resList.add(0, resolutions.get(0));
									resList.add(resolutions.get(resolutions
											.size() - 1));
									resolutions = resList;
									backgroundAdapter
											.setImageResolutions(resolutions);
									backgroundAdapter.notifyDataSetChanged();
								}
							} else
								showShortToast("获取数据失败");
						}
					}
					// Runs on every reply, including failures, so the progress dialog from
					// initData always closes.
					dismissProgress();
					break;

				}
			};
		};

	}

	@Override
	public void initData() {
		ImageResolutionReq req = new ImageResolutionReq();
		// The request passes the fixed value "s" to the server.
		req.setGetImageResolution("s");
		req.setToken(SessionStore.getToken(this));
		new ImageResolutionTask(this, DEFAULT_VALUE, req, resultHandler)
				.start();
		showCancelableProgress("正在加载数据...");
	}

	public String resolveImagePath(String pic) {
		String s;
		if (pic.contains(".")) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			String prefix = pic.substring(0, pic.lastIndexOf("."));
			String last = pic.substring(pic.lastIndexOf("."));

			// Only screens smaller than 720x1280 in both dimensions try their own size. Larger
			// screens and failed lookups use the 720x1280 file.
			if (width < 720 && height < 1280) {
				s = prefix + "_@_" + width + "_" + height + last;
				try {
					// A 404 from the server or any exception during the status check falls back to
					// the 720x1280 name.
					if (404 == HttpStatusChecker
							.getResponseCode("http://203.0.113.10:8901/images/imageResolution/" + s)) {
						s = prefix + "_@_" + 720 + "_" + 1280 + last;
					}
				} catch (Exception e) {
					s = prefix + "_@_" + 720 + "_" + 1280 + last;
				}
			} else {
				s = prefix + "_@_" + 720 + "_" + 1280 + last;
			}
		} else {
			s = "";
		}
		return s;
	}

	private void showSourceDialog() {
		new AlertDialog.Builder(this)
				.setTitle("更换背景")
				.setItems(
						new String[] { "拍摄照片", "本地相册", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Index 2 (cancel) only dismisses the dialog.
								if (which == 0) {
									// 拍摄
									chooseImageSource(true);
								} else if (which == 1) {
									// 相册
									chooseImageSource(false);
								}
								dialog.dismiss();
							}
						}).show();
	}

	private void chooseImageSource(boolean isCamera) {
		if (isCamera) {
			// Only the camera path requires mounted external storage; the album path goes straight
			// to the crop screen.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				launchCrop(isCamera);
			} else {
				showLongToast("相机无sd卡，无法拍照");
			}
		} else {
			launchCrop(isCamera);
		}
	}

	private void launchCrop(boolean isCamera) {
		// Resets the stored "Symbol" before telling the crop screen, via extras, that this request
		// is for a background.
		settings.saveInt("Symbol", ActionType.None.getValue());
		Intent intent = new Intent();
		intent.setClass(SwitchBackgroundActivity.this, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCamera", isCamera);
		bundle.putInt("Symbol", ActionType.Backgroud.getValue());
		intent.putExtras(bundle);
		startActivityForResult(intent, ActionType.Crop.getValue());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the OK result and the Crop request code are required; a cancelled crop does
		// nothing.
		if (resultCode == RESULT_OK && requestCode == ActionType.Crop.getValue()) {
			if (data != null) {
				// The extra "Bitmap" holds a source file path, not image data; the file is copied
				// to storageDir plus imageFileName, which applyCroppedImage then reads.
				AppUtils.copyFile(data.getExtras().getString("Bitmap"), storageDir + imageFileName);
				applyCroppedImage();
			}
		}
	}

	private void applyCroppedImage() {
		File f = new File(storageDir, imageFileName);
		if (f.exists()) {
			// Decoding checks that the copied file is a readable image before the broadcast; the
			// bitmap itself is not passed on.
			backgroundBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (backgroundBitmap == null) {
				showShortToast("获取相片失败");
			} else {
				Intent intent = new Intent("key_switchbackground");
				sendBroadcast(intent);
				settings.setCome(false);
				finish();
				overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			}
		} else {
			// A missing file is only printed to stdout, and the screen stays open.
			System.out.println(f.getAbsolutePath() + " is not exist!");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		BearingAgent.onResume(this);
		// Starts a timed analytics event; onPause ends the same event id, so the two calls must
		// stay paired.
		BearingAgent.onEventStart(this, "sz_bjqh_bjqh_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "sz_bjqh_bjqh_jm");
	}
}
