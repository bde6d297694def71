/*
 * Supplies a two-page fragment pager: position 0 yields the held my-plan fragment and position 1
 * the hall fragment, both created when the adapter is built. The setters replace the instances
 * that getItem returns from then on.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellerex.runner.activity.V2PlanHallFragment;
import com.mellerex.runner.activity.V2PlanMyFragment;

public class HomePagerAdapter extends FragmentPagerAdapter{
	private V2PlanMyFragment myFragment = new V2PlanMyFragment();
	private V2PlanHallFragment hallFragment = new V2PlanHallFragment();

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	//显示不同的碎片
	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 fall to default and return null; getCount of 2 keeps the
		// pager from asking for them.
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = myFragment;
			break;
		case 1:
			fragment = hallFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 2;
	}
	

	public V2PlanMyFragment getMyFragment() {
		return myFragment;
	}

	public void setMyFragment(V2PlanMyFragment planMyFragment) {
		this.myFragment = planMyFragment;
	}

	public V2PlanHallFragment getHallFragment() {
		return hallFragment;
	}

	public void setHallFragment(V2PlanHallFragment planHallFragment) {
		this.hallFragment = planHallFragment;
	}
	
}
