package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/** Width and height of the screen in pixels. */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
