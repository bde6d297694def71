/*
 * Shows each URL in a list as its own zoomable WebView page. The constructor reads an HTML
 * template from assets once, and instantiateItem substitutes the page's URL into it, inflates a
 * WebView, loads the result and adds the view to the pager. That WebView is also returned as the
 * page key, so isViewFromObject matches by identity and destroyItem can remove it directly. Both
 * list mutators call notifyDataSetChanged so getCount follows the new size.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellerex.runner.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Adapter类，用于显示图片的ViewPager，返回存有图片的WebView
 */
public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * The caller's list is kept by reference, so getCount and instantiateItem read that same list.
	 */
	public List<String> imageUrls;
	private Context context;
	private String loaderHtml;
	private LayoutInflater inflater;

	public ImagePagerAdapter(List<String> imageUrls, Context context) {
		this.imageUrls = imageUrls;
		this.context = context;
		// The bytes are decoded with the platform default charset; if the asset cannot be opened,
		// readAsset returns an empty array and every page loads an empty document.
		loaderHtml = new String(readAsset("img_loader.html"));
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
		this.notifyDataSetChanged();
	}
	
	public void addImageUrls(List<String> imageUrls) {
		// Appends into the list currently held, so that list must be mutable.
		this.imageUrls.addAll(imageUrls);
		this.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 填充LOADERHTML的占位符$IMAGES$的图片资源路径
		String loadingHtml = loaderHtml.replace("$IMAGES$", imageUrls.get(position));
		// Inflated without a parent because the pager attaches it below, at index 0.
		WebView webview = (WebView) inflater.inflate(R.layout.img_webview, null);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.loadDataWithBaseURL("about:loading", loadingHtml, "text/html", "utf-8", "");

		((ViewPager) container).addView(webview, 0);
		return webview;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved or restored; pages are rebuilt from imageUrls when needed.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * 从assets文件夹中读取文件为byte数组
	 */
	private byte[] readAsset(String file) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			AssetManager assetManager = context.getAssets();
			is = assetManager.open(file);
			// Copies one byte per read call until read returns -1; if an IOException occurs
			// partway, the bytes copied so far are still returned.
			int oneByte = is.read();
			while (oneByte >= 0) {
				bos.write(oneByte);
				oneByte = is.read();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bos.toByteArray();
	}

}
