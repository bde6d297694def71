/*
 * Decides on launch whether to show the guide pager or go straight to StartActivity, using stored
 * preferences. A release-notes toast appears whenever the stored dialog version is below
 * DIALOG_VERSION, and the guide is skipped only when the stored guide version has reached
 * GUIDE_VERSION and the first-run flag is false. Otherwise a four-page ViewPager is built with
 * four numbered indicator labels that track the selected page. The last page's button calls
 * goToStart, which saves all three preferences, so the next launch skips the guide.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mellerex.runner.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.PreferenceStore;

/**
 * 
 * GuidActivity--引导页面
 * 
 */

public final class GuidActivity extends Activity implements ViewPager.OnPageChangeListener {

	// 引导版本，显示以后有修改的版本的引导页面
	private static final int GUIDE_VERSION = 3;

	// 升级对话框版本
	private static final long DIALOG_VERSION = 2;
	
	/**
	 * Text of the toast shown while the stored dialog version is older than DIALOG_VERSION.
	 */
	private static final String RELEASE_NOTES = "乐步安卓版V2.2.3.23发布\n\n更新日志：\n\n1.优化好友模块，添加好友时可输入验证消息；\n\n2.增加健走圈话题删除功能；\n\n3.增加拍照滤镜功能；\n\n4.修复了一些BUG。";

	// 引导页面pager
	private ViewPager viewPager;

	// 当前正在显示的页
	private static int currentPage = 0;

	// 图片指示小点
	private TextView indexLabel1;
	/**
	 * Each label is disabled and shows its page number while its page is selected, and is enabled
	 * and blank otherwise.
	 */
	private TextView indexLabel2;
	private TextView indexLabel3;
	private TextView indexLabel4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示新功能介绍对话框
		PreferenceStore sp = PreferenceStore.getInstance(this);
		// The stored version changes only in goToStart, so this toast repeats on every launch
		// until the user gets past the guide.
		long dailogVersion = sp.getLong("DialogVer", 0L);
		if (DIALOG_VERSION > dailogVersion) {
			AppUtils.showToast(getApplicationContext(), RELEASE_NOTES);
		}

		int version = sp.getInt("GuidVer", 0);
		boolean isFirst = sp.getBoolean("isFirst", true);
		// For example, a stored version of 3 with isFirst false skips the guide, while a stored
		// version of 2 shows it again.
		if (GUIDE_VERSION <= version && !isFirst) {
			goToStart();
		} else {
			// 初始化页面
			initViews();
		}
	}

	/**
	 * Saves the first-run flag and both versions before finishing, so later launches skip the
	 * guide and the release notes.
	 */
	private void goToStart() {
		Intent intent = new Intent();
		intent.setClass(this, StartActivity.class);
		startActivity(intent);

		PreferenceStore sp = PreferenceStore.getInstance(this);
		sp.saveBoolean("isFirst", false);
		sp.saveInt("GuidVer", GUIDE_VERSION);
		sp.saveLong("DialogVer", DIALOG_VERSION);

		this.finish();
		overridePendingTransition(R.anim.zoom_enter_page,
				R.anim.slide_out_right);
	}

	/**
	 * 初始化页面布局
	 */
	private void initViews() {

		// 隐藏时间和信号显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guid);

		viewPager = (ViewPager) findViewById(R.id.vp_guid);

		indexLabel1 = (TextView) findViewById(R.id.tv_index_1);
		indexLabel1.setText("1");
		indexLabel1.setEnabled(false);

		indexLabel2 = (TextView) findViewById(R.id.tv_index_2);
		indexLabel2.setText("");
		indexLabel2.setEnabled(true);

		indexLabel3 = (TextView) findViewById(R.id.tv_index_3);
		indexLabel3.setText("");
		indexLabel3.setEnabled(true);

		indexLabel4 = (TextView) findViewById(R.id.tv_index_4);
		indexLabel4.setText("");
		indexLabel4.setEnabled(true);

		// Page order fixes the indicator mapping: indexes 0 to 3, with the login button on the
		// last page.
		List<View> list_view = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		list_view.add(inflater.inflate(R.layout.item_guid_1, null));
		list_view.add(inflater.inflate(R.layout.item_guid_2, null));
		list_view.add(inflater.inflate(R.layout.item_guid_3, null));

		View view = inflater.inflate(R.layout.item_guid_last, null);
		Button btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToStart();
			}
		});
		list_view.add(view);

		GuidPagerAdapter adapter = new GuidPagerAdapter(this, list_view);
		viewPager.setAdapter(adapter);

		// 添加页面切换监听
		viewPager.setOnPageChangeListener(this);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	/**
	 * 改变引导页面指示灯
	 * 
	 * @param page_index
	 *            页码，从0开始
	 */
	private void updateIndicator(int page_index) {
		// Limits the index to the four pages the labels cover.
		if (page_index >= 0 && page_index <= 3) {
			// 先将当前页还原默认状态
			indexLabel1.setText("");
			indexLabel1.setEnabled(true);

			switch (currentPage) {
			case 1:
				indexLabel2.setText("");
				indexLabel2.setEnabled(true);
				break;
			case 2:
				indexLabel3.setText("");
				indexLabel3.setEnabled(true);
				break;
			case 3:
				indexLabel4.setText("");
				indexLabel4.setEnabled(true);
				break;
			}

			// 重置当前页码
			currentPage = page_index;
			// 改变当前指示灯的状态
			switch (page_index) {
			case 0:
				indexLabel1.setText("1");
				indexLabel1.setEnabled(false);
				break;
			case 1:
				indexLabel2.setText("2");
				indexLabel2.setEnabled(false);
				break;
			case 2:
				indexLabel3.setText("3");
				indexLabel3.setEnabled(false);
				break;
			case 3:
				indexLabel4.setText("4");
				indexLabel4.setEnabled(false);
				break;
			}
		}
	}

	/**
	 * 
	 * 适配器
	 * 
	 */
	private class GuidPagerAdapter extends PagerAdapter {

		private List<View> pages;

		/**
		 * Keeps the views already inflated in initViews, so pages are reused rather than rebuilt
		 * on each swipe.
		 */
		GuidPagerAdapter(Context ctx, List<View> list_view) {
			pages = list_view;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page view itself as its key.
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));

			return pages.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
}
