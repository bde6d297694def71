package unnamed;

import android.content.Context;

import us.melretix.bearing.common.Tracking;

public class ChannelHelper {

	public static String getChannelId(Context ctx) {
		return Tracking.getChannel(ctx);
	}

	/** Name of the file an image downloaded from url is cached under. */
	public static String toFileName(String url) {
		return HashUtils.md5(url);
	}
}
