/*
 * Shows text through one shared Toast, changing its text once it exists, and hides it after a
 * chosen delay through a static Handler. Each call first removes the pending hide task, so a new
 * message restarts the delay instead of being cut short by the earlier one.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public abstract class ToastUtil {

	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	private static Toast toast;
	/**
	 * Handler() binds to the Looper of the thread that loads this class, so the hide task runs on
	 * that thread.
	 */
	private static Handler handler = new Handler();
	private static Runnable hideToastTask = new Runnable() {
		public void run() {
			toast.cancel();
		}
	};

	/**
	 * Codes 0 and 1 become 1000 and 3000 ms; any other value is taken as milliseconds for the
	 * hide delay.
	 */
	private static void displayToast(Context ctx, CharSequence msg, int duration) {
		handler.removeCallbacks(hideToastTask);
		switch (duration) {
		case LENGTH_SHORT:
			duration = 1000;
			break;
		case LENGTH_LONG:
			duration = 3000;
			break;
		default:
			break;
		}
		if (toast != null) {
			toast.setText(msg);
		} else {
			// Created with the long length; the posted hide task, not this length, sets the
			// shorter display times.
			toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
		}
		handler.postDelayed(hideToastTask, duration);
		toast.show();
	}

	/**
	 * 显示一段自定义文本Toast
	 * 
	 * @throws NullPointerException
	 */
	public static void showText(Context ctx, CharSequence msg, int duration)
			throws NullPointerException {
		if (ctx == null)
			throw new NullPointerException("The ctx is null!");
		// A negative duration falls back to the 1000 ms case.
		if(duration<0)
			duration = LENGTH_SHORT;
		displayToast(ctx, msg, duration);
	}

	/**
	 * 显示一段在资源文件中注册的Toast
	 * 
	 * @param ctx
	 * @throws NullPointerException
	 */
	public static void showResource(Context ctx, int resId, int duration) throws NullPointerException {
		if (ctx == null)
			throw new NullPointerException("The ctx is null!");

		if(duration<0)
			duration = LENGTH_SHORT;
		
		displayToast(ctx, ctx.getResources().getString(resId), duration);
	}

}
