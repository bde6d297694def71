/*
 * Pager adapter that creates one V2ImageVIewPageFragment per image URL in the constructor, keeps
 * them in the given order, and returns them by position.
 */
package com.mellerex.runner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellerex.runner.activity.V2ImageVIewPageFragment;

import java.util.ArrayList;
import java.util.List;

public class V2ImageViewPageFragmentAdpter extends FragmentPagerAdapter {

	private List<V2ImageVIewPageFragment> imageviewFragmentList = new ArrayList<V2ImageVIewPageFragment>();


	/**
	 * Fragments are built once here, so the page count equals the list's size at construction, and
	 * later changes to bigImgs are not seen.
	 */
	public V2ImageViewPageFragmentAdpter(FragmentManager fm, List<String> bigImgs) {
		super(fm);
		for (String picUrl : bigImgs) {
			V2ImageVIewPageFragment fra = new V2ImageVIewPageFragment(picUrl);
			imageviewFragmentList.add(fra);
		}

	}

	@Override
	public Fragment getItem(int pos) {
		return imageviewFragmentList.get(pos);
	}

	@Override
	public int getCount() {
		return imageviewFragmentList.size();
	}
}
