/*
 * Shows the installed version and lets the user ask a server whether a newer one exists. Pressing
 * update clears the saved update response, starts a CheckUpdateTask tagged 100000 and shows a
 * progress dialog. updateHandler receives the task's message and compares versions with
 * compareVersion. It then either saves the response and shows the install dialog, or reports that
 * the version is current. currentVersion is shared by the version label, the request and the
 * comparison.
 */
package com.mellerex.runner.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.web.message.ChkUpdateReq;
import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.activity.DownloadNewVersion;

import java.io.ObjectOutputStream;
import java.math.BigInteger;

import unnamed.CheckUpdateTask;
import unnamed.SessionStore;

public class AboutActivity extends AbstractBaseActivity {

	private TextView versionView;
	private Button updateButton;
	private ChkUpdateResp latestUpdate;
	/**
	 * Fallback that is shown and sent when the package info lookup fails.
	 */
	private String currentVersion = "1.0.0";
	/**
	 * Handles the check result on the main thread; 100000 must match the id passed to
	 * CheckUpdateTask.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100000:// 检查版本结果
				// Only arg1 1 is inspected; any other value just dismisses the progress below.
				switch (msg.arg1) {
				case 1:
					Result r = (Result) msg.obj;
					if (isResultOk(r)) {
						latestUpdate = (ChkUpdateResp) r.getResp();
						// A newer server version brings up the dialog. An equal or older version,
						// or a null version on either side, reports that the app is current.
						if (currentVersion != null && latestUpdate != null && latestUpdate.getLatestProductVer() != null
								&& compareVersion(currentVersion, latestUpdate.getLatestProductVer()) < 0) {
							// 有新版本
							saveUpdateResp(latestUpdate);
							showUpdateDialog(AboutActivity.this);
						} else {
							// 当前为最新版本
							showShortToast("当前为最新版本");
						}
					}
					break;
				}
				// Runs for every 100000 message, so the progress closes whether or not the result
				// was usable.
				dismissProgress();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_about);
		
		// 顶部titlebar
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_about));
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			}
		});

		// 版本号
		versionView = (TextView) findViewById(R.id.tv_version);
		String msg = getString(R.string.v2_tv_version);
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// versionName can be null; the handler's null check then skips the comparison.
			currentVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		msg = String.format(msg, currentVersion);
		versionView.setText(msg);

		// 检查更新按钮
		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing null first overwrites any response saved by an earlier check, so no
				// stale update stays in the file.
				saveUpdateResp(null);
				checkUpdate();
			}
		});

	}

	@Override
	public void initData() {
		super.initData();

	}

	/**
	 * Serializes the response, or null, to the app-private file ChkUpdateResp, replacing its
	 * contents; write errors are printed and ignored.
	 */
	private void saveUpdateResp(ChkUpdateResp updateResp) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput("ChkUpdateResp", MODE_PRIVATE));
			out.writeObject(updateResp);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares dotted versions segment by segment, padding the shorter one with 0. All-digit
	 * segments compare as BigInteger, so long numbers cannot overflow and leading zeros do not
	 * matter; other segments compare as strings. Only the sign of the result matters. For example,
	 * 1.2 vs 1.10 compares 2 with 10 and returns negative, and 1.0 vs 1.0.0 returns 0. 1.2a vs
	 * 1.10 compares the strings 2a and 10 and returns positive.
	 */
	private static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void checkUpdate() {
		try {
			ChkUpdateReq req = new ChkUpdateReq();
			req.setToken(SessionStore.getToken(this));
			req.setVersion(currentVersion);
			req.setType(1);
			// The task reports back through updateHandler with what set to 100000.
			new CheckUpdateTask(100000, req, updateHandler).start();
			showCancelableProgress("正在检查版本");
		} catch (Exception e) {
		}
	}

	private void showUpdateDialog(final Activity activity) {
		if (latestUpdate != null) {
			// With a forced update, Cancel also closes this screen, so the user can only install
			// or leave.
			final boolean isForceUpdate = latestUpdate.isForceUpdate();
			String msg;
			if (isForceUpdate) {
				msg = activity.getResources().getString(R.string.alert_dialog_FORCE_UPDATE);
			} else {
				msg = activity.getResources().getString(R.string.alert_dialog_IS_UPDATE);
			}
			AlertDialog alertDialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_menu_help)
					.setMessage(msg).setCancelable(false).setPositiveButton("安装", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Install closes this screen and opens DownloadNewVersion with the
							// saved response as an extra.
							activity.finish();
							Intent it = new Intent(activity, DownloadNewVersion.class);
							it.putExtra("ChkUpdateResp", latestUpdate);
							activity.startActivity(it);
							overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (isForceUpdate) {
								activity.finish();
								overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
							}
						}
					}).create();
			alertDialog.show();
		}
	}

}
