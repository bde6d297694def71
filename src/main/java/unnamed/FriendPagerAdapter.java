/*
 * Supplies a two-page pager: page 0 is a friend list fragment and page 1 an add-friend fragment,
 * both created once with the adapter. getCount fixes the page count at 2, and getItem returns null
 * for any other position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellerex.runner.activity.AddFriendFragment;
import com.mellerex.runner.activity.FriendFragment;

public class FriendPagerAdapter extends FragmentPagerAdapter {
	/** 好友列表页面 */
	private FriendFragment friendFragment = new FriendFragment();
	/** 添加好友页面 */
	private AddFriendFragment addFriendFragment = new AddFriendFragment();

	public FriendPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when its FragmentManager does not already hold
		// that page, so a fragment passed to a setter after the page was shown may not replace it.
		Fragment fragment = null;
		switch (position) {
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
