/*
 * Grid adapter for choosing a home background. Index 0 is the phone-background option, the last
 * index is the "load another batch" tile, and the entries between are server images whose
 * thumbnails load asynchronously. A full image counts as downloaded when a decodable file named by
 * the MD5 of its URL exists in the cache directory. When it doesn't, checkAndDownload starts a
 * DownloadTask, which writes to that file, shows a percentage in the row, and on success stores
 * the URL as the home image in the activity's settings. Thumbnails are squared to a width measured
 * once and kept in a static field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.entity.ImageResolution;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.SwitchBackgroundActivity;
import com.mellerex.runner.view.AsyncImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SwitchBackgroundAdapter extends BaseAdapter {

	private static final String				TAG		= "SwitchBglImgAdapter";
	/**
	 * Static, so the measured thumbnail width is shared by every instance; 0 means it has not been
	 * measured yet.
	 */
	private static int						imageWidth	= 0;
	private Context							context;
	private LayoutInflater					inflater;
	private List<ImageResolution>	imageResolutions;
	private final String					backgroundDir;

	public SwitchBackgroundAdapter(Context c) {
		context = c;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backgroundDir = AppUtils.getCacheDir(context, "background");
	}

	public void setImageResolutions(List<ImageResolution> imgIcons) {
		this.imageResolutions = imgIcons;
	}

	public int getCount() {
		// The list must be set through setImageResolutions before the adapter is attached.
		return imageResolutions.size();
	}

	public Object getItem(int index) {
		return imageResolutions.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * Defers sizing to the first pre-draw, when the measured width is known: a view measured at
	 * 120 pixels becomes 120 by 120, and 120 is kept for later rows. The listener removes itself
	 * so it runs once. A width of 0 or less resizes nothing and leaves imageWidth at 0, so the
	 * next newly inflated row measures again.
	 */
	public void squareView(View view) {
		final View v = view;
		
		ViewTreeObserver vto = v.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				int w = v.getMeasuredWidth();
				if (w <= 0)
					w = 0;
				imageWidth = w;
				if(imageWidth > 0) {
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.width = imageWidth;
					lp.height = imageWidth;
					v.setLayoutParams(lp);
				}
				ViewTreeObserver vto_tmp = v.getViewTreeObserver();
				vto_tmp.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		BgViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bg_img_item, null);
			holder = new BgViewHolder();
			holder.thumbnail = (AsyncImageView) convertView.findViewById(R.id.item_home_bg_icon);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.item_selected);
			holder.statusText = (TextView) convertView.findViewById(R.id.item_status);
			// Once a width is known, new rows are sized directly without waiting for a draw pass.
			if (imageWidth == 0)
				squareView(holder.thumbnail);
			else {
				ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageWidth;
				holder.thumbnail.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (BgViewHolder) convertView.getTag();
		}
		// The cast requires the adapter to have been built with a SwitchBackgroundActivity as its
		// context.
		SwitchBackgroundActivity activity = (SwitchBackgroundActivity) context;
		String url = activity.settings.getHomeImage();

		// 默认隐藏掉用于显示下载状态的TextView
		holder.statusText.setVisibility(View.GONE);

		// 默认隐藏掉用于显示被选上背景的勾
		holder.selectedMark.setVisibility(View.GONE);

		if (index == 0) {
			// 用于使用手机背景的图标
			holder.thumbnail.setImageResource(R.drawable.v2_home_bg_icon);
			// An empty stored home image means the phone background is in use, so the option at
			// index 0 gets the check mark; the stored value must be non-null here.
			if (url.equals(""))
				holder.selectedMark.setVisibility(View.VISIBLE);
		} else if (imageResolutions.size() - 1 == index) {
			// 用于换一批的图标
			holder.thumbnail.setImageResource(R.drawable.switchback_add);
		} else {
			// The cache file name is the MD5 of the full-image URL, built from the path the
			// activity resolves; the same string must reach checkAndDownload, or a downloaded
			// image will look missing.
			ImageResolution img = imageResolutions.get(index);
			// 此处的计算方式，与下载时使用的url应当一致
			String md5 = HashUtils.md5("http://203.0.113.10:8901/images/imageResolution/" + ((SwitchBackgroundActivity) context).resolveImagePath(img.getImageOriginalPath()));
			String path = this.backgroundDir + File.separator + md5;

			// is_download是用来判断下载状态的布尔值
			boolean is_download = isFileCached(path);
			if (is_download) {
				// 对于已下载的图片，判断该图片是否为己选照片
				if (!AppUtils.isEmpty(url)) {
					// Cache paths are compared, so the mark appears when the stored home image URL
					// hashes to this entry's file name.
					String now = this.backgroundDir + File.separator + HashUtils.md5(url);
					if (now.equals(path))
						holder.selectedMark.setVisibility(View.VISIBLE);
				}
			} else {
				// 对于未下载的图片，显示“下载”的文字
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("下载");
			}
			// The thumbnail comes from a separate thumbnail path and loads whether or not the full
			// image is cached.
			holder.thumbnail.setImageUrl("http://203.0.113.10:8901/images/imageResolution/" + img.getImageThumbnailPath());
		}

		return convertView;
	}

	/**
	 * Returns true and hides the status text when the full image is already cached. Otherwise it
	 * shows the status text, starts a background download to the hashed path and returns false.
	 * The view must be a row from getView, because its tag is read as the holder.
	 */
	public boolean checkAndDownload(View view, int position, String url) {
		BgViewHolder holder = (BgViewHolder) view.getTag();
		boolean ret = true;
		String md5 = HashUtils.md5(url);
		String path = this.backgroundDir + File.separator + md5;
		if (isFileCached(path))
			holder.statusText.setVisibility(View.GONE);
		else {
			holder.statusText.setVisibility(View.VISIBLE);
			new DownloadTask(holder).execute(url, path);
			ret = false;
		}
		return ret;
	}

	/**
	 * A file counts as cached only if it exists and decodes to a bitmap, so a partial or corrupt
	 * file is treated as missing. A hit also sets its last-modified time to now.
	 */
	public boolean isFileCached(String path) {
		File file = new File(path);
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm != null) {
				file.setLastModified(System.currentTimeMillis());
				return true;
			}
		}
		return false;
	}

	private class BgViewHolder {
		AsyncImageView	thumbnail;
		ImageView		selectedMark;
		TextView		statusText;
	}

	/**
	 * Params are the URL and then the target path. Progress lives in the fields and is published
	 * without values; onProgressUpdate turns it into a percentage.
	 */
	class DownloadTask extends AsyncTask<String, Void, Void> {
		private String		url;
		private String		targetPath;
		private int			downloadedLength	= 0;
		private int			totalLength;
		private BgViewHolder	holder;

		DownloadTask(BgViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public Void doInBackground(String... params) {
			url = params[0];
			targetPath = params[1];

			InputStream is = null;

			try {
				URL url = new URL(this.url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(10000);
				// Asking for an uncompressed body makes the content length match the bytes
				// actually read, so the percentage can reach 100.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				if (conn.getResponseCode() != 200)
					return null;
				is = conn.getInputStream();
				totalLength = conn.getContentLength();
				// With no positive content length nothing is written, and onPostExecute then
				// reports an error: 0 fails its first check, and -1 gives 0 percent.
				if (is != null && totalLength > 0) {
					FileOutputStream os = new FileOutputStream(targetPath);
					try {
						byte bytes[] = new byte[1024];
						int len;
						while ((len = is.read(bytes)) != -1) {
							os.write(bytes, 0, len);
							downloadedLength += len;
							this.publishProgress();
						}
					} finally {
						os.close();
					}
				} else
					Log.i(TAG, "error");
			} catch (Exception e) {
				Log.e(TAG, "Couldn't load bitmap from url: " + url);
				return null;
			} finally {
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... cur) {
			super.onProgressUpdate(cur);
			// Integer arithmetic truncates, so 1500 of 4096 bytes shows 150000 / 4096 = 36%.
			holder.statusText.setText((downloadedLength * 100 / totalLength) + "%");
		}

		@Override
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			// 下载完毕，变换背景
			if (totalLength == 0 || downloadedLength * 100 / totalLength != 100) {
				AppUtils.showToast(context, "下载出错！");
			} else {
				SwitchBackgroundActivity activity = (SwitchBackgroundActivity) context;
				// The activity's settings take the URL as the new home image. The refresh lets
				// every row re-check its selected mark against that URL.
				activity.settings.setHomeImage(url);
				activity.settings.setCome(true);
				holder.selectedMark.setVisibility(View.VISIBLE);
				AppUtils.showToast(context, "下载完成！");
				notifyDataSetChanged();
			}
		}

	}
}
