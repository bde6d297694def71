/*
 * Hosts two plan pages, "my plans" at index 0 and "plan hall" at index 1, in a ViewPager with two
 * tab buttons. Page switches are gated by AuthorityManager codes "jh_wdjh" and "jh_jhdt", and the
 * tab buttons' selected state and text colours track the shown page. The title-bar button, gated
 * by "jh_zdy", opens plan customisation for a result; a RESULT_RESET_PLAN reply returns the pager
 * to page 0 and reloads my plans. onCreateView runs initViews, setupListeners and initData in that
 * order, because each step uses views or the adapter made by the one before.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2PlanCustomizeActivity;

import unnamed.AuthorityManager;

import us.melretix.bearing.BearingAgent;

/**
 * 训练计划
 */
public class V2PlanFragment extends AbstractBaseFragment {
	
	// 我的计划
	private Button btnMy;
	// 计划大厅
	private Button btnHall;
	// 页卡
	private ViewPager viewPager;
	
	private View rootView;
	private Context context;
	
	/**
	 * Created in initData; onActivityResult reaches the live my-plans page through it.
	 */
	private PlanPagerAdapter pagerAdapter;	
	
	/**
	 * The resultCode value that makes onActivityResult reset the pager and refresh my plans.
	 */
	public static final int RESULT_RESET_PLAN = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be found before setupListeners attaches to them, and the adapter is attached
		// last in initData.
		rootView = inflater.inflate(R.layout.v2_fragment_plan, null);
		initViews();
		setupListeners();
		initData();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void initViews() {
		btnMy = (Button) rootView.findViewById(R.id.btnActivityPlanMy);
		btnHall = (Button) rootView.findViewById(R.id.btnActivityPlanHall);
		btnMy.setSelected(true);
		btnHall.setSelected(false);
		
		viewPager = (ViewPager) rootView.findViewById(R.id.vpActivityPlan);
		
		rootView.findViewById(R.id.menu_btn).setOnClickListener(menuClickListener);
		rootView.findViewById(R.id.btnTitleRight).setOnClickListener(customizeClickListener);
	}

	@Override
	public void initData() {
		pagerAdapter = new PlanPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// When presenter.isYouke() is true, the pager opens on page 1 instead of page 0.
		if(presenter.isYouke()){
			viewPager.setCurrentItem(1);
		}
	}
	
	/**
	 * 定义监听器
	 */
	private void setupListeners() {
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {	
			public void onPageSelected(int position) {
				String authorityCode;
				// A page the user lacks rights for is not highlighted. If the other page is
				// allowed, the pager bounces back to it, and that in turn fires this listener for
				// the allowed page. If neither page is allowed, the pager stays where it is and
				// the tab state is left as it was.
				switch(position){
				case 0:
					// 权限验证
					authorityCode = "jh_wdjh";
					if(!AuthorityManager.checkAuthority(getActivity(), authorityCode)){
						authorityCode = "jh_jhdt";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)){
							viewPager.setCurrentItem(1);
						}
						return;
					}else{
						btnMy.setSelected(true);
						btnHall.setSelected(false);
						btnMy.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
						btnHall.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
					}
					break;
				case 1:
					// 权限验证
					authorityCode = "jh_jhdt";
					if(!AuthorityManager.checkAuthority(getActivity(), authorityCode)){
						authorityCode = "jh_wdjh";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)){
							viewPager.setCurrentItem(0);
						}
						return;
					}else{
						btnMy.setSelected(false);
						btnHall.setSelected(true);
						btnMy.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
						btnHall.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
					}
					break;
				}
			}
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
			
		});
		
		// Nothing happens unless "jh_wdjh" is allowed; if it is, the tab is highlighted and the
		// pager moves to page 0.
		btnMy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 权限验证
				String authorityCode = "jh_wdjh";
				boolean authority = AuthorityManager.checkAuthority(getActivity(), authorityCode);
				if(authority){
					btnMy.setSelected(true);
					btnHall.setSelected(false);
					
					viewPager.setCurrentItem(0);
					
					btnMy.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
					btnHall.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
				}
			}
		});
		
		btnHall.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 权限验证
				String authorityCode = "jh_jhdt";
				// Same as the my-plans button, but checks "jh_jhdt" and moves to page 1.
				boolean authority = AuthorityManager.checkAuthority(getActivity(), authorityCode);
				if(authority){
					btnMy.setSelected(false);
					btnHall.setSelected(true);
					
					viewPager.setCurrentItem(1);
					
					btnMy.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
					btnHall.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
				}
			}
		});
	}
	
	private OnClickListener customizeClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Started from the fragment, so the reply comes back to this fragment's
			// onActivityResult with request code 0.
			String authorityCode = "jh_zdy";
			boolean authority = AuthorityManager.checkAuthority(getActivity(), authorityCode);
			if(authority){
				BearingAgent.onEvent(getActivity(), "jh_wdjh_zdy_dd");
				// 跳转到计划定制
				Intent intent = new Intent(context, V2PlanCustomizeActivity.class);
				startActivityForResult(intent, 0);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any activity started from this fragment that replies with
		// RESULT_RESET_PLAN triggers the reset.
		super.onActivityResult(requestCode, resultCode, data);		
		// 重置计划列表
		if(resultCode == RESULT_RESET_PLAN){
			viewPager.setCurrentItem(0);
			// getMyFragment returns the instance that instantiateItem last recorded, so
			// refreshPlans reaches the page actually attached.
			pagerAdapter.getMyFragment().refreshPlans();
		}
	}
	/**
	 * 计划页卡适配器
	 */
	private class PlanPagerAdapter extends FragmentPagerAdapter {
		
		private V2PlanMyFragment myFragment;
		private V2PlanHallFragment hallFragment;
		
		public PlanPagerAdapter(FragmentManager fm) {
			super(fm);
			// Both pages are created once. getItem always hands back these instances, and
			// instantiateItem swaps in any restored pages, which getMyFragment relies on.
			myFragment = new V2PlanMyFragment();
			hallFragment = new V2PlanHallFragment();

		}
		
		/**
		 * FragmentPagerAdapter calls this only when no fragment for that position is already
		 * attached, so the event here is logged once per page creation, not per view. getCount
		 * limits positions to 0 and 1, so null is never returned in practice.
		 */
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = myFragment;
				BearingAgent.onEvent(getActivity(), "jh_jhdt_wdjh_dd");
				break;
			case 1:
				fragment = hallFragment;
				BearingAgent.onEvent(getActivity(), "jh_wdjh_jhdt_dd");
				break;
			}

			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any position other than 0 is stored as the hall page, which matches the two-page
			// count.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				myFragment = (V2PlanMyFragment) fragment;
			} else {
				hallFragment = (V2PlanHallFragment) fragment;
			}
			return fragment;
		}

		/**
		 * Fixed at two pages, matching the two tab buttons and the positions handled in getItem.
		 */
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
}
