/*
 * Downloads an update APK from the URL in a ChkUpdateResp into the app's private files directory,
 * then hands it to the system installer through a content URI. The response comes from the
 * launching intent, or from a serialized file if the intent has none. The confirm button starts a
 * DownloadTask. Its background loop reports progress to the screen through publishProgress and to
 * a custom notification through sendProgress and progressHandler. Cancel and back set the task's
 * cancelled flag and remove the notification. The temporary APK is deleted on create and on back,
 * so each download starts without a leftover file.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;

import com.mellerex.runner.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppUtils;

public class DownloadNewVersion extends Activity {
	private static String TAG = "DownloadNewVersion";
	private ChkUpdateResp updateResp;
	private String apkFileName;
	private ProgressBar progressBar;
	private Button confirmButton;
	private Button cancelButton;
	private TextView progressText;
	private DownloadTask downloadTask;

	/**
	 * These three are filled in by initViews and then used by progressHandler, so no progress
	 * message may be handled before initViews has run.
	 */
	private NotificationManager notificationManager = null;
	private RemoteViews notificationView = null;
	private Notification notification = new Notification();

	/**
	 * Created during activity construction on the main thread, so this no-arg Handler delivers
	 * progress from the background task on the main looper. arg1 is a percentage from 0 to 100.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notificationView.setProgressBar(R.id.pb, 100, msg.arg1, false);
			if (msg.arg1 == 100) {
				notificationView.setTextViewText(R.id.tv, "下载完成");
				// At 100 the notification is removed rather than refreshed. It uses the same id,
				// R.drawable.ic_launcher, that notify, cancel and back use.
				notificationManager.cancel(R.drawable.ic_launcher);
			} else {
				notificationView.setTextViewText(R.id.tv, "下载" + msg.arg1 + "%");
				notificationManager.notify(R.drawable.ic_launcher, notification);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_update);
		// initViews and the click listener both dereference updateResp, so it must be set either
		// here or by loadUpdateResp.
		updateResp = (ChkUpdateResp) getIntent().getSerializableExtra("ChkUpdateResp");
		if (updateResp == null) {
			loadUpdateResp();
		}
		prepareApkFile();
		initViews();
	}

	/**
	 * Any failure, such as a missing file or a class mismatch, is only logged and leaves
	 * updateResp as it was.
	 */
	private void loadUpdateResp() {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(openFileInput("ChkUpdateResp"));
			updateResp = (ChkUpdateResp) in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void prepareApkFile() {
		// The name is the package name plus ".apk", for example "a.b.apk" for package a.b.
		// installApk rebuilds the same path from it.
		apkFileName = getPackageName() + ".apk";
		File tempApk = new File(getFilesDir(), apkFileName);
		if (tempApk.exists()) {
			tempApk.delete();
			Log.e(TAG, "tempApk is deleted");
		}
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		progressText = (TextView) findViewById(R.id.progress_text);
		TextView updateDesc = (TextView) findViewById(R.id.updateDesc);

		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String mVersonName = "";
		if (info != null) {
			mVersonName = info.versionName;
		}
		// The installed versionName is shown, or an empty string if the package lookup failed. The
		// server version line is added only when the response carries a non-empty version.
		StringBuilder desc = new StringBuilder("当前版本：").append(mVersonName).append("\n");
		if (!TextUtils.isEmpty(updateResp.getLatestProductVer())) {
			desc.append("服务器版本：").append(updateResp.getLatestProductVer()).append("\n");
		}

		updateDesc.setText(desc);

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationView = new RemoteViews(getPackageName(), R.layout.progress_notice);

		Intent intent = new Intent(this, DownloadNewVersion.class);
		intent.putExtra("ChkUpdateResp", updateResp);
		// FLAG_UPDATE_CURRENT swaps in the current extras if a matching pending intent with
		// request code 0 already exists. Tapping the notification reopens this activity with the
		// same update response.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentView = notificationView;
		notification.contentIntent = pIntent;
		notification.icon = R.drawable.ic_launcher;
		notificationView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				// A new task is created for each click, because an AsyncTask can run only once.
				// onPreExecute disables the button, and installApk enables it again only on
				// failure.
				downloadTask = new DownloadTask();
				downloadTask.execute(new String[] { updateResp.getUpdateUrl() });
				break;
			case R.id.btn_cancel:
				finish();
				if (downloadTask != null) {
					// The flag stops the read loop at its next check. cancel(true) also interrupts
					// the thread, and a cancelled AsyncTask gets onCancelled instead of
					// onPostExecute, so installApk does not run.
					downloadTask.cancelled = true;
					downloadTask.cancel(true);
					notificationManager.cancel(R.drawable.ic_launcher);
				}
				break;
			}
		}
	};

	private class DownloadTask extends AsyncTask {
		private boolean cancelled;

		/**
		 * Kept as a field so installApk, on the main thread, can read the response code after
		 * downloadApk returns.
		 */
		HttpURLConnection connection = null;

		@Override
		protected Object doInBackground(Object... params) {
			return downloadApk((String[]) params);
		}

		@Override
		public void onPostExecute(Object result) {
			installApk((Integer) result);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			updateProgress((Integer[]) values);
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			confirmButton.setEnabled(false);
			progressText.setText("开始下载...");
		}

		protected Integer downloadApk(String... params) {
			DataInputStream in = null;
			DataOutputStream out = null;
			// Stays -1 if the connection fails. getContentLength also returns -1 when the server
			// sends no length, which sends progress to the unknown-length branch.
			int length = -1;
			int progress = 0;
			int downloadSize = 0;
			try {
				URL url = new URL(params[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setRequestMethod("GET");
				in = new DataInputStream(connection.getInputStream());
				length = connection.getContentLength();
				out = new DataOutputStream(openFileOutput(apkFileName, MODE_PRIVATE));
				byte[] buffer = new byte[1024];
				int count = 0;
				int i = 0;
				while (!cancelled && (count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
					downloadSize += count;
					// The long cast keeps the product from overflowing int on large files.
					// Example: 51200 of 204800 bytes gives 5120000 / 204800 = 25.
					progress = length > 0 ? (int) ((long) downloadSize * 100 / length) : 0;
					i++;
					// report progress every 40 reads and when finished
					if (i % 40 == 0 || progress == 100) {
						publishProgress(new Integer[] { progress, downloadSize, length });
						sendProgress(progress);
					}
				}
				// an unknown length reports completion once the stream ends
				if (!cancelled && length <= 0) {
					publishProgress(new Integer[] { 100, downloadSize, length });
					sendProgress(100);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -1 tells installApk the download failed, so it skips the response-code check.
				downloadSize = -1;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			// Returns the number of bytes written. This is partial if the loop stopped on the
			// cancelled flag.
			return downloadSize;
		}

		protected void updateProgress(Integer... progress) {
			progressBar.setProgress(progress[0]);
			// Integer division truncates, so 1500 bytes shows as 1K. An unknown length of -1 shows
			// as 0K.
			progressText.setText("已下载" + progress[1] / 1024 + "K/" + progress[2] / 1024 + "K   " + progress[0] + "%");
		}

		public void installApk(Integer fileSize) {

			try {
				// Only a non-negative size together with HTTP 200 leads to the installer. Any
				// other code shows the error toast and re-enables confirm.
				int resCode = fileSize < 0 ? -1 : connection.getResponseCode();
				// 下载完毕
				if (HttpURLConnection.HTTP_OK == resCode) {
					Intent apkintent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK starts the installer in its own task. The read-URI grant lets it
					// open the content URI without access to this app's files directory.
					apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// the file is private to the app, so the installer reads it through the app's file provider
					Uri puri = FileProvider.getUriForFile(DownloadNewVersion.this, getPackageName() + ".fileprovider", new File(getFilesDir(), apkFileName));
					apkintent.setDataAndType(puri, "application/vnd.android.package-archive");
					startActivity(apkintent);
					finish();
				} else {
					AppUtils.showToast(DownloadNewVersion.this, "找不到文件路径，无法下载！");
					confirmButton.setEnabled(true);
				}
			} catch (IOException e) {
				AppUtils.showToast(DownloadNewVersion.this, "找不到文件路径，无法下载！");
				confirmButton.setEnabled(true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Does the same as the cancel button, then deletes any partial APK before the activity
		// closes.
		if (downloadTask != null) {
			downloadTask.cancelled = true;
			downloadTask.cancel(true);
			notificationManager.cancel(R.drawable.ic_launcher);
		}
		prepareApkFile();
		super.onBackPressed();
	}

	/**
	 * Called from the background thread. Message.obtain takes a pooled message, and the handler
	 * applies it to the notification on the main thread.
	 */
	private void sendProgress(int p) {
		Message msg = Message.obtain();
		msg.arg1 = p;
		progressHandler.sendMessage(msg);
	}
}
