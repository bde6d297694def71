/*
 * Hosts a two-page ViewPager, a track list and a photo wall, with matching tab buttons and a city
 * button in the title bar. selectTab keeps the pager, the tab states and the tab colors in step
 * and checks each page's authority code. Page swipes and tab taps both go through it, and
 * currentPosition stops it from running twice for the same page. A city chosen in
 * V2CityListActivity comes back through onActivityResult, which updates the button and reloads
 * both pages through the fragments stored in the adapter.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2CityListActivity;

import unnamed.AuthorityManager;
import unnamed.PreferenceStore;

import us.melretix.bearing.BearingAgent;

public class V2TrackFragment extends AbstractBaseFragment implements View.OnClickListener {

    private View root;
    private TrackPagerAdapter pagerAdapter;

    private Button regionButton;
    private ViewPager viewPager;

    private Button trackTabButton;
    private Button photoTabButton;

    private Context context;
    /**
     * Starts at -1 so the first selectTab(0) is never skipped by the same-position guard.
     */
    private int currentPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.v2_fragment_track_layout, null);
        initViews();
        initData();
        // Runs after initData because the pager must already have its adapter when its current
        // item is set.
        selectTab(0);
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void initViews() {
        // 设置左侧菜单
        root.findViewById(R.id.menu_btn).setOnClickListener(menuClickListener);

        regionButton = (Button) root.findViewById(R.id.btnTitleRight);
        regionButton.setOnClickListener(this);
        trackTabButton = (Button) root.findViewById(R.id.tabTrackList);
        trackTabButton.setOnClickListener(this);
        photoTabButton = (Button) root.findViewById(R.id.tabPhotowall);
        photoTabButton.setOnClickListener(this);
        viewPager = (ViewPager) root.findViewById(R.id.trackViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            
            @Override
            public void onPageSelected(int position) {
                // selectTab records the position before calling setCurrentItem, so if that call
                // reports the same page back here, the guard returns at once.
                selectTab(position);
            }
        });
    }

    @Override
    public void initData() {
        // The saved city name is shown only when both the name and the code are non-empty;
        // otherwise a fixed default name is used.
        String regionName = PreferenceStore.getInstance(getActivity()).getString("key_city_name",
                "");
        String regionCode = PreferenceStore.getInstance(getActivity()).getString("key_city_code",
                "");
        Log.d(tag, "头部的城市名称及编码  ---> " + regionName + "  ,  " + regionCode);
        if (!TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(regionCode)) {
            regionButton.setText(regionName);
        } else {
            regionButton.setText("广州市");
        }

        // The child fragment manager ties both pages to this fragment's lifecycle.
        pagerAdapter = new TrackPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void selectTab(int position) {
        // Example: tapping the photo tab without "ld_zpq" but with "ld_ldlb" sets currentPosition
        // to 1, moves the pager to 1 and then back to 0, and that change reruns selectTab(0)
        // through onPageSelected. With neither code, the pager stays on the requested page and the
        // tab buttons are not changed.
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        viewPager.setCurrentItem(position);
        // Overwritten in both cases; any position other than 0 or 1 only moves the pager.
        String authorityCode = "";
        switch (position) {
        case 0:
            authorityCode = "ld_ldlb";
            if (!AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
                authorityCode = "ld_zpq";
                if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
                    viewPager.setCurrentItem(1);
                }
                return;
            }
            trackTabButton.setSelected(true);
            photoTabButton.setSelected(false);
            trackTabButton.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
            photoTabButton.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
            break;

        case 1:
            authorityCode = "ld_zpq";
            if (!AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
                authorityCode = "ld_ldlb";
                if (AuthorityManager.checkAuthority(getActivity(), authorityCode)) {
                    viewPager.setCurrentItem(0);
                }
                return;
            }
            trackTabButton.setSelected(false);
            photoTabButton.setSelected(true);
            trackTabButton.setTextColor(getResources().getColor(R.color.v2_tab_text_gray));
            photoTabButton.setTextColor(getResources().getColor(R.color.v2_tab_text_red));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnTitleRight:
            BearingAgent.onEvent(getActivity(), "ld_ld_xzcs_dd");
            // 选择城市点击
            Intent intent = new Intent(getActivity(), V2CityListActivity.class);
            // Request code 21 starts the city picker; only result code 20 is acted on below.
            startActivityForResult(intent, 21);
            break;
        case R.id.tabTrackList:
            // The pager change itself can already call selectTab through onPageSelected; the guard
            // then makes this second call a no-op.
            viewPager.setCurrentItem(0);
            selectTab(0);
            break;
        case R.id.tabPhotowall:
            viewPager.setCurrentItem(1);
            selectTab(1);
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On result code 20 the extras must carry regionCode and regionName. The code is kept as
        // the button tag, and both pages reload: the list is reset and then loaded, and the photo
        // wall loads with true.
        if (resultCode == 20) {
            String regionCode = data.getExtras().getString("regionCode");
            String regionName = data.getExtras().getString("regionName");
            // 开始更新地区名称和地区编码
            regionButton.setText(regionName);
            regionButton.setTag(regionCode);
            ((V2TrackListFragment)pagerAdapter.fragments[0]).resetList();
            ((V2TrackListFragment)pagerAdapter.fragments[0]).loadTrackData();
            ((V2TrackPicwallFragment) pagerAdapter.fragments[1]).loadData(true);
        }
        // Runs for every result, including ones this fragment ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class TrackPagerAdapter extends FragmentPagerAdapter {
        Fragment[] fragments;
        public TrackPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both pages are built once here and getItem always returns these instances; after a
            // restore instantiateItem stores the instances the pager holds, so onActivityResult can
            // reach them by index.
            fragments = new Fragment[2];
            fragments[0] = new V2TrackListFragment();
            fragments[1] = new V2TrackPicwallFragment();
        }

        @Override
        public Fragment getItem(int position) {
            // Logs one analytics event per page. FragmentPagerAdapter calls getItem only when no
            // fragment exists yet for that position.
            if(position == 0){
                BearingAgent.onEvent(V2TrackFragment.this.getActivity(), "ld_zpq_ld_dd");
            } else if(1 == position){
                BearingAgent.onEvent(V2TrackFragment.this.getActivity(), "ld_ld_zpq_dd");
            }
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Stores whichever instance the pager actually uses, including one restored by the
            // fragment manager.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Always two pages, matching the fragments array.
            return fragments.length;
        }
    }
}
