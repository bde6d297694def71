package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mellerex.btsp.mobile.web.message.RequestMsg;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.LoginActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class AppUtils {

	/** Format of the cache times kept in the preferences. */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static void showToast(Context ctx, CharSequence msg) {
		ToastUtil.showText(ctx, msg, ToastUtil.LENGTH_SHORT);
	}

	/** Reply code -30: the token has expired. Drops the session and sends the user to log in again. */
	public static void handleSessionExpired(Activity activity) {
		showToast(activity, activity.getString(R.string.v2_token_fail));
		SessionStore.clear();
		PreferenceStore.getInstance(activity).setToken(null);
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

	public static void saveToken(Context ctx, String token) {
		PreferenceStore.getInstance(ctx).setToken(token);
	}

	/** Every request carries the session token. */
	public static void prepareRequest(Context ctx, RequestMsg req) {
		req.setToken(SessionStore.getToken(ctx));
	}

	public static void putCommonParams(Context ctx, Map<String, Object> params) {
		params.put("token", SessionStore.getToken(ctx));
	}

	/** Two decimals: distances in km, speeds, paces and times in minutes. */
	public static String formatDecimal(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** Calories as a whole number. */
	public static String formatCalory(double value) {
		return String.valueOf((int) value);
	}

	/** Milliseconds left, as days, hours and minutes. */
	public static String formatCountdown(long millis) {
		long minutes = millis / 60000;
		return minutes / 1440 + "天" + minutes / 60 % 24 + "小时" + minutes % 60 + "分钟";
	}

	public static String formatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/** True when the time saved under key with dateFormat is missing or more than days old. */
	public static boolean isCacheExpired(Context ctx, String key, int days) {
		try {
			return System.currentTimeMillis() - dateFormat.parse(PreferenceStore.getInstance(ctx).getString(key, "")).getTime() > days * 86400000L;
		} catch (ParseException e) {
			return true;
		}
	}

	public static int dpToPx(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean isEmpty(String s) {
		return DateUtils.isBlank(s);
	}

	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The directory name under the app's folder on the SD card (else the cache dir), created if needed; null if it cannot be. */
	public static String getCacheDir(Context ctx, String name) {
		File dir = new File(isSdCardMounted() ? AppConstants.ROOT_DIR : ctx.getCacheDir().getPath(), name);
		return dir.isDirectory() || dir.mkdirs() ? dir.getPath() : null;
	}

	public static void copyFile(String from, String to) {
		try {
			new File(to).getParentFile().mkdirs();
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/** Keeps the view's height at its width times ratio (byWidth), or its width at its height times ratio. */
	public static void setupImageView(ImageView view, final boolean byWidth, final float ratio) {
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(final View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				final ViewGroup.LayoutParams lp = v.getLayoutParams();
				final int size = Math.round((byWidth ? r - l : b - t) * ratio);
				if ((byWidth ? lp.height : lp.width) != size) {
					v.post(new Runnable() {
						public void run() {
							if (byWidth)
								lp.height = size;
							else
								lp.width = size;
							v.setLayoutParams(lp);
						}
					});
				}
			}
		});
	}

	public static int[] getIndexArray(Context ctx) {
		return new int[0];
	}
}
