/*
 * Pager adapter that turns a list of image URLs into one page fragment per URL. The fragments are
 * built eagerly in the constructor, in list order. getItem and getCount then serve that fixed
 * list, so an empty URL list yields no pages.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellerex.runner.activity.V2ImageVIewPageFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter2 extends FragmentPagerAdapter{

	private List<V2ImageVIewPageFragment> pages = new ArrayList<V2ImageVIewPageFragment>();
	
	public ImagePagerAdapter2(FragmentManager fm, List<String> bigImgs) {
		super(fm);
		for (String picUrl : bigImgs) {
			V2ImageVIewPageFragment fra = new V2ImageVIewPageFragment(picUrl);
			pages.add(fra);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

}
