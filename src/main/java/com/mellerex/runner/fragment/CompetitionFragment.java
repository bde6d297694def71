/*
 * Hosts two competition tabs, a general competitions list and the user's own competitions, in a
 * ViewPager kept in step with a two-button RadioGroup. Every tab change, whether from a swipe or a
 * radio tap, is checked against AuthorityManager codes, and a refused tab falls back to the other
 * tab when that one is allowed. The selected tab sets isCompetitionsTab and the text of the title
 * bar's right button. onClick uses that flag to open either InitiateActivity or
 * MyCompetitionActivity.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.competition.CompetitionsFragment;
import com.mellerex.runner.activity.competition.InitiateActivity;
import com.mellerex.runner.activity.competition.MyCompetitionActivity;
import com.mellerex.runner.activity.competition.MyCompetitionFragment;

import unnamed.AuthorityManager;

import us.melretix.bearing.BearingAgent;

public class CompetitionFragment extends AbstractBaseFragment implements View.OnClickListener {
	
	private View rootView;
	/**
	 * True while the competitions tab is shown; it decides what the right title button opens.
	 */
	private boolean isCompetitionsTab;
	
	/**
	 * Kept from onAttach and used as the Intent context when starting activities.
	 */
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_fragment_competition, null);
		initViews();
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
		//title
		Button btn_menu = (Button)rootView.findViewById(R.id.btn_left);
		btn_menu.setVisibility(View.VISIBLE);
		btn_menu.setBackgroundResource(R.drawable.icon_menu);
		btn_menu.setOnClickListener(menuClickListener);		
		((TextView)rootView.findViewById(R.id.tv_title)).setText(R.string.v2_menu_competition);
		final Button btn_initiate = (Button)rootView.findViewById(R.id.btn_right);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_initiate.getLayoutParams();
		// These margins and the padding below are in pixels, not dp.
		lp.setMargins(0, 0, 30, 0);
		btn_initiate.setLayoutParams(lp);
		btn_initiate.setBackgroundResource(R.drawable.v2_plan_top_btn_bg);
		btn_initiate.setTextColor(Color.rgb(251, 91, 76));
		btn_initiate.setPadding(10, 0, 10, 0);
		btn_initiate.setVisibility(View.VISIBLE);
		btn_initiate.setOnClickListener(this);
		//competition component
		final ViewPager view_pager = (ViewPager)rootView.findViewById(R.id.view_pager);
		final RadioGroup rad_grp = (RadioGroup)rootView.findViewById(R.id.group_competition);
		final RadioButton btn_coms = (RadioButton)rad_grp.getChildAt(0);
		final RadioButton btn_my_com = (RadioButton)rad_grp.getChildAt(1);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int index) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int index) {
				// The page's own authority code is checked first. Failing that, the pager jumps to
				// the other page if its code passes, which fires onPageSelected again for that
				// page; with neither code granted, the swipe stands.
				String authorityCode ;
				switch (index) {
					case 0:
						authorityCode = "jzjs_jsdt";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
							btn_coms.setChecked(true);
						} else {
							authorityCode = "jzjs_wdjs";
							if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
								view_pager.setCurrentItem(1);
							}
						}
						break;
					case 1:
						authorityCode = "jzjs_wdjs";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
							btn_my_com.setChecked(true);
						} else {
							authorityCode = "jzjs_jsdt";
							if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
								view_pager.setCurrentItem(0);
							}
						}
						break;
				}
			}
		});
		view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			// Each child fragment is created once per adapter and reused on later getItem calls.
			private CompetitionsFragment competitionsFragment;
			private MyCompetitionFragment myCompetitionFragment;
			@Override
			public Fragment getItem(int index) {
				Fragment fragment = null;
				switch (index) {
					case 0:
						if(competitionsFragment == null) {
							competitionsFragment = new CompetitionsFragment();
						}
						fragment = competitionsFragment;
						break;
					case 1:
						if(myCompetitionFragment == null) {
							myCompetitionFragment = new MyCompetitionFragment();
							// Logged only when the own-competitions fragment is first created, not
							// on every visit.
							BearingAgent.onEvent(CompetitionFragment.this.getActivity(),"jzjs_jsdt_wdjs_dd");
						}
						fragment = myCompetitionFragment;
						break;
				}
				return fragment;
			}
			@Override
			public int getCount() {
				return 2;
			}
		});
		rad_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String authorityCode ;
				// Checking a radio whose authority passes shows that page and sets the button
				// text. Without that authority, the other radio is checked if it is allowed, and
				// otherwise this one is unchecked.
				switch (checkedId) {
					case R.id.btn_competitions:
						authorityCode = "jzjs_jsdt";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
							isCompetitionsTab = true;
							btn_initiate.setText(R.string.v2_menu_initiate_competition);
							view_pager.setCurrentItem(0);
						} else {
							authorityCode = "jzjs_wdjs";
							if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
								btn_my_com.setChecked(true);
							} else{
								btn_coms.setChecked(false);
							}
						}
						break;
					case R.id.btn_my_competition:
						authorityCode = "jzjs_wdjs";
						if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
							isCompetitionsTab = false;
							btn_initiate.setText(R.string.v2_menu_com_notice);
							view_pager.setCurrentItem(1);
						} else {
							authorityCode = "jzjs_jsdt";
							if(AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
								btn_coms.setChecked(true);
							} else {
								btn_my_com.setChecked(false);
							}
						}
						break;
				}
			}
		});
		// Runs after both listeners are set, so the radio listener shows page 0 and sets
		// isCompetitionsTab and the button text, or falls back, for the starting state.
		btn_coms.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_right:
			// Only launching a new competition needs the "jzjs_fqjs" authority; the other tab
			// opens its activity without a check.
			if(isCompetitionsTab) {
				String authorityCode = "jzjs_fqjs";
				boolean hasAuthority = AuthorityManager.checkAuthority(getActivity(), authorityCode);
				if(hasAuthority) {
					BearingAgent.onEvent(getActivity(),"jzjs_jsdt_fqjs_dd");
					startInitiateActivity();
				}
			} else {
				BearingAgent.onEvent(getActivity(),"jzjs_wdjs_fqjs_dd");
				startMyCompetitionActivity();
			}
			break;
		default:
			break;
		}
	}
	
	private void startInitiateActivity() {
		Intent intent = new Intent();
		intent.setClass(context, InitiateActivity.class);
		startActivity(intent);
		
		// Overrides the default activity transition; it must follow startActivity to take effect.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
	}
	
	private void startMyCompetitionActivity() {
		Intent intent = new Intent();
		intent.setClass(context, MyCompetitionActivity.class);
		startActivity(intent);
		
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
	}
}
