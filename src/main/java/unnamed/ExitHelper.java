/*
 * Asks the user to confirm quitting and, on yes, tears the app down: it interrupts the threads
 * ThreadManager tracks, clears SessionStore, calls the application's onTerminate and ends the
 * process. The dialog is posted through a Handler, so it is built on the thread that created this
 * helper.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.base.AppApplication;

public class ExitHelper {

	private Activity activity;
	/**
	 * Bound to the Looper of the thread that constructs the helper, so construct it on the main
	 * thread; a thread without a Looper makes this throw.
	 */
	private Handler handler = new Handler();

	public ExitHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Stores the argument in the same Activity field, so MainContent is an Activity.
	 */
	public ExitHelper(MainContent activity) {
		this.activity = activity;
	}

	public void showExitDialog() {
		handler.post(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(R.string.alert_dialog_exit)
						.setPositiveButton(R.string.alert_dialog_yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										exitApp();
									}
								})
						.setNegativeButton(R.string.alert_dialog_no,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int i) {
										dialog.cancel();
									}
								}).show();
			}
		});
	}

	/** 退出系统并释放资源 */
	public void exitApp() {
		// Threads are stopped before session data is cleared, and System.exit comes last because
		// nothing after it runs; the status is nonzero.
		ThreadManager.interruptAll();
		SessionStore.clear();
		AppApplication.getInstance().onTerminate();
		System.exit(1);
	}

}
