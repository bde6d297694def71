/*
 * Supplies a two-page pager with a FriendFragment at position 0 and an AddFriendFragment at
 * position 1. Both fragments are created along with the adapter, and getItem returns those same
 * instances; the setters replace what later getItem calls return.
 */
package com.mellerex.runner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellerex.runner.activity.AddFriendFragment;
import com.mellerex.runner.activity.FriendFragment;

public class FriendFragmentPagerAdapter extends FragmentPagerAdapter {
	private FriendFragment friendFragment = new FriendFragment();
	private AddFriendFragment addFriendFragment = new AddFriendFragment();

	public FriendFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Any position other than 0 or 1 returns null.
		Fragment fragment = null;
		switch (i) {
		case 0:
			fragment = friendFragment;
			break;
		case 1:
			fragment = addFriendFragment;
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public FriendFragment getFriendFragment() {
		return friendFragment;
	}

	public void setFriendFragment(FriendFragment friendFragment) {
		this.friendFragment = friendFragment;
	}

	public AddFriendFragment getAddFriendFragment() {
		return addFriendFragment;
	}

	public void setAddFriendFragment(AddFriendFragment addFriendFragment) {
		this.addFriendFragment = addFriendFragment;
	}

}
