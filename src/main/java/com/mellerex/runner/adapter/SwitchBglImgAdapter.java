/*
 * Feeds a background picker grid: position 0 is the built-in background, the last position is an
 * add tile, and the positions between are server images. Their full-size files are cached under
 * the md5 of their URL in a "background" cache directory. getView marks the tile whose file
 * matches the saved home image and labels tiles not yet on disk. loadBigImage checks the same
 * cache and, on a miss, starts a DownloadTask that streams the file, writes percent progress into
 * the tile and, on completion, saves the URL as the home image. The context must be a
 * SwitchBackgroundActivity, because getView and the task cast it to use its settings.
 */
package com.mellerex.runner.adapter;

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
import unnamed.HashUtils;
import unnamed.AppUtils;
import com.mellerex.runner.view.AsyncImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SwitchBglImgAdapter extends BaseAdapter {

	private static final String TAG = "SwitchBglImgAdapter";
	private Context context;
	private List<ImageResolution> imgIcons;
	private LayoutInflater mInflater;
	/**
	 * Static, so it is shared by all instances: 0 until a tile has been measured, then reused so
	 * later tiles are sized without waiting for layout.
	 */
	private static int width = 0;
	/**
	 * Both getView and loadBigImage build file names here from the md5 of a URL, so the same URL
	 * always maps to the same file.
	 */
	private final String dir;

	public SwitchBglImgAdapter(Context c) {
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dir = AppUtils.getCacheDir(context, "background");
	}

	/**
	 * Must be set before the grid queries the adapter, since getCount and getView dereference it.
	 */
	public void setImgIcons(List<ImageResolution> imgIcons) {
		this.imgIcons = imgIcons;
	}

	@Override
	public int getCount() {
		return imgIcons.size();
	}

	@Override
	public Object getItem(int index) {
		return imgIcons.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	/**
	 * Sizing waits until just before the first draw, when the measured width is known, and the
	 * listener removes itself so it runs once. A measured width of 0 leaves the params untouched,
	 * so the next new tile registers its own listener.
	 */
	public void setViewWidthAndHeight(final View v) {
		ViewTreeObserver vto = v.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int w = v.getMeasuredWidth();
				w = w > 0 ? w : 0;
				width = w;
				if (width > 0) {
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.width = width;
					lp.height = width;
					v.setLayoutParams(lp);
				}
				ViewTreeObserver vto = v.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bg_img_item, null);
			holder = new GridHolder();
			holder.image = (AsyncImageView) convertView.findViewById(R.id.item_home_bg_icon);
			holder.item_selected = (ImageView) convertView
					.findViewById(R.id.item_selected);
			holder.status = (TextView) convertView.findViewById(R.id.item_status);			

			// Each new tile is made square (width == height), either from the stored width or
			// after measurement.
			if (width == 0) {
				setViewWidthAndHeight(holder.image);
			} else {
				ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
				lp.width = width;
				lp.height = width;
				holder.image.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// The saved home image URL decides which tile carries the selected mark.
		SwitchBackgroundActivity activity = (SwitchBackgroundActivity) context;
		String url = activity.settings.getHomeImage();
		// Both overlays are reset first, because a recycled view may still carry another
		// position's state.
		holder.status.setVisibility(View.GONE);
		holder.item_selected.setVisibility(View.GONE);

		// Position 0 is selected when the saved URL is empty. With a single-item list, index 0 is
		// also the last index, and this branch wins over the add tile.
		if (index == 0) {
			holder.image.setImageResource(R.drawable.v2_home_bg_icon);
			if (url.equals("")) {
				holder.item_selected.setVisibility(View.VISIBLE);
			}
		} else if ((imgIcons.size() - 1) == index) {
			holder.image.setImageResource(R.drawable.switchback_add);
		} else {
			ImageResolution img = imgIcons.get(index);
			// The cache key hashes the full original-image URL built through resolveImagePath, the
			// same form loadBigImage hashes; the thumbnail path is used only for display.
			String md5 = HashUtils.md5("http://203.0.113.10:8901/images/"
					+ "imageResolution/"
					+ ((SwitchBackgroundActivity) context)
							.resolveImagePath(img.getImageOriginalPath()));
			String path = dir + File.separator + md5;
			boolean is_download = findImageFromLocal(path);
			if (is_download) {
				// The mark appears only when the image is on disk and the saved URL hashes to the
				// same file name.
				if (!AppUtils.isEmpty(url)) {
					String now = dir + File.separator + HashUtils.md5(url);
					if (now.equals(path)) {
						holder.item_selected.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText("下载");
			}
			holder.image.setImageUrl("http://203.0.113.10:8901/images/"
					+ "imageResolution/" + img.getImageThumbnailPath());
		}

		return convertView;
	}

	/**
	 * Returns true when the image is already cached. Otherwise it shows the status label, starts a
	 * DownloadTask writing to the hashed path and returns false; the outcome arrives later in
	 * onPostExecute.
	 */
	public boolean loadBigImage(View view, int position, String url) {
		GridHolder holder = (GridHolder) view.getTag();
		boolean is_download = true;
		String md5 = HashUtils.md5(url);
		String path = dir + File.separator + md5;
		boolean is_exist = findImageFromLocal(path);
		if (is_exist) {
			holder.status.setVisibility(View.GONE);
		} else {
			holder.status.setVisibility(View.VISIBLE);
			// 去下载图片
			is_download = false;
			DownloadTask task = new DownloadTask(holder);
			task.execute(url, path);
		}
		return is_download;
	}

	/**
	 * A file counts as present only if it decodes to a bitmap, so a partial or corrupt file reads
	 * as missing; a hit also updates the file's modification time.
	 */
	public boolean findImageFromLocal(String path) {
		File file = new File(path);
		boolean isExist = false;
		if (file.exists()) {
			Bitmap bm = BitmapFactory.decodeFile(path);
			if (bm != null) {
				isExist = true;
				file.setLastModified(System.currentTimeMillis());
			}
		}

		return isExist;
	}

	private class GridHolder {
		AsyncImageView image;
		ImageView item_selected;
		TextView status;
	}

	/**
	 * Runs doInBackground with params[0] as the URL and params[1] as the target file, counting
	 * bytes against Content-Length for the percent shown in the status text.
	 */
	class DownloadTask extends AsyncTask<String, Void, Void> {
		private String mTaskUrl;
		private int file_size;
		private int download_size = 0;
		private String mImagePath;
		private GridHolder holder;

		DownloadTask(GridHolder holder) {
			this.holder = holder;
		}

		@Override
		public Void doInBackground(String... params) {
			mTaskUrl = params[0];
			mImagePath = params[1];

			InputStream is = null;
			try {
				URL url = new URL(mTaskUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(10 * 1000);
				// Identity encoding keeps the body uncompressed, so getContentLength matches the
				// bytes actually read.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				if (conn.getResponseCode() == 200) {
					is = conn.getInputStream();
					file_size = conn.getContentLength();//根据响应获取文件大小
					  // When the length is unknown (-1) or 0, nothing is written and download_size
					  // stays 0, so onPostExecute reports an error.
					  if (is != null && file_size > 0) {
			                FileOutputStream os = new FileOutputStream(mImagePath);
			                byte[] bytes = new byte[1024];
			                int len = -1;
			                boolean done = false;
			                try {
			                	while((len = is.read(bytes)) != -1) {
			                		os.write(bytes, 0, len);
			                		download_size+=len;
			                		// Progress is published after every chunk of up to 1024 bytes.
			                		publishProgress();
			                	}
			                	done = true;
			                } finally {
			                	try {
			                		os.close();
			                	} catch (IOException e) {
			                	}
			                	// If a read or write throws, the partial file is deleted before
			                	// the exception reaches the outer catch.
			                	if (!done) {
			                		new File(mImagePath).delete();
			                	}
			                }
		                } else {
		                	Log.i(TAG, "error");
		                }
				} else {
					return null;
				}
			} catch (final Exception e) {
				Log.e(TAG, "Couldn't load bitmap from url: " + mTaskUrl);
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Integer percent: 51200 of 204800 bytes gives 5120000 / 204800 = 25, shown as "25%".
			holder.status.setText(download_size*100/file_size+"%");
		}

		@Override
		public void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Success needs the integer percent to be exactly 100 (204800 * 100 / 204800). Then
			// the URL becomes the home image, and notifyDataSetChanged redraws the grid so getView
			// moves the selected mark.
			if(file_size != 0 && download_size*100/file_size == 100){
				SwitchBackgroundActivity activity = (SwitchBackgroundActivity) context;
				activity.settings.setHomeImage(mTaskUrl);
				activity.settings.setCome(true);
				holder.item_selected.setVisibility(View.VISIBLE);
				AppUtils.showToast(context, "下载完成！");
				notifyDataSetChanged();
			}else{
				AppUtils.showToast(context, "下载出错！");
			}
		}
	}

}
