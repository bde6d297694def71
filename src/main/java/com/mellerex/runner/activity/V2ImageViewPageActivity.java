/*
 * Pages through the image URLs from the "bigImage" extra, starting at the "position" extra, with a
 * row of dot indicators under the pager. initViews builds the adapter and one dot per URL, and
 * onPageSelected moves the highlighted dot as pages change.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellerex.runner.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImagePagerAdapter2;

public class V2ImageViewPageActivity extends AbstractBaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private List<ImageView> dotViews = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private ImagePagerAdapter2 pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.v2_activity_imageviewpage);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		int postion = intent.getExtras().getInt("position");
		List<String> picUrlList = intent.getStringArrayListExtra("bigImage");

		viewPager = (ViewPager) findViewById(R.id.imageviewPager);
		pagerAdapter = new ImagePagerAdapter2(getSupportFragmentManager(),picUrlList);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(this);
		LinearLayout buttomLayout = (LinearLayout) findViewById(R.id.bottom_layout);

		// dotViews index i matches page i, which onPageSelected relies on.
		for (int i = 0; i < picUrlList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			if (i == postion) {
				imageView.setBackgroundResource(R.drawable.icon_select);
			} else {
				imageView.setBackgroundResource(R.drawable.icon_common);
			}

			// 设置宽高
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin is in pixels, so the gap between dots does not scale with screen density.
			layoutParams.leftMargin = 15;
			buttomLayout.addView(imageView, layoutParams);
			dotViews.add(imageView);
		}
		// When the start page is 0 the pager already sits on 0, and setCurrentItem(0) alone would
		// report no change. Moving to 1 first makes the next call select page 0 again. With a
		// single image this step is skipped.
		if (postion == 0 && picUrlList.size() > 1) {
			viewPager.setCurrentItem(1);
		}
		viewPager.setCurrentItem(postion);
	}


	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	 @Override
	 public void onPageSelected(int position) {
	  // Runs each time a page is selected and highlights only the dot at the new index.
	  for (int i = 0; i < dotViews.size(); i++) {
		   ImageView imageView = dotViews.get(i);
		   if (i == position) {
			   imageView.setBackgroundResource(R.drawable.icon_select);
		   } else {
			   imageView.setBackgroundResource(R.drawable.icon_common);
		   }
	  }
	 }
}
