/*
 * Supplies a two-page pager with a V2PlanMyFragment at position 0 and a V2PlanHallFragment at
 * position 1, and keeps its fields pointing at the fragments that are actually attached.
 */
package com.mellerex.runner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.mellerex.runner.activity.V2PlanHallFragment;
import com.mellerex.runner.activity.V2PlanMyFragment;

public class PlanFragmentPagerAdapter extends FragmentPagerAdapter {

	private V2PlanMyFragment planMyFragment = new V2PlanMyFragment();
	private V2PlanHallFragment planHallFragment = new V2PlanHallFragment();

	public PlanFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Positions other than 0 or 1 give null.
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = planMyFragment;
			break;
		case 1:
			fragment = planHallFragment;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		if (item instanceof V2PlanMyFragment) {
			planMyFragment = (V2PlanMyFragment) item;
		} else if (item instanceof V2PlanHallFragment) {
			planHallFragment = (V2PlanHallFragment) item;
		}
		return item;
	}

	public V2PlanMyFragment getPlanMyFragment() {
		return planMyFragment;
	}

	public void setPlanMyFragment(V2PlanMyFragment planMyFragment) {
		this.planMyFragment = planMyFragment;
	}

	public V2PlanHallFragment getPlanHallFragment() {
		return planHallFragment;
	}

	public void setPlanHallFragment(V2PlanHallFragment planHallFragment) {
		this.planHallFragment = planHallFragment;
	}

}
