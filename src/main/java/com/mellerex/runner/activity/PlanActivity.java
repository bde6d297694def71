/*
 * Hosts two plan lists in a ViewPager, my plans at page 0 and the plan hall at page 1, with two
 * tab buttons kept in step with the pager. A tab click and a swipe both set the selected flag and
 * the text color, so either way the current tab shows black text and the other shows white. The
 * right title button opens the plan customizing screen, and a result of RESULT_REFRESH reloads the
 * my-plans page and shows it.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mellerex.runner.R;

import unnamed.HomePagerAdapter;

public class PlanActivity extends AbstractBaseActivity {

    // 刷新左边列表动作代码
    public static final int RESULT_REFRESH = 1;

    private Button btnMy; // my plans tab button
    private Button btnHall; // plan hall tab button
    private ViewPager planPager;
    private HomePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The two listener setups run afterwards and use
        // btnMy, btnHall and planPager, which are assigned only in initViews, so those fields must
        // be set by the time super.onCreate returns.
        setContentView(R.layout.activity_plan);
        super.onCreate(savedInstanceState);
        setTitleListeners();
        setTabListeners();
    }

    private void setTitleListeners() {
        final Button buttonTitle = (Button) findViewById(R.id.btnTitleLeft);
        buttonTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final Button buttonTitleRight = (Button) findViewById(R.id.btnTitleRight);
        buttonTitleRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Started for a result with request code 0. onActivityResult looks only at the
                // result code.
                Intent intent = new Intent(PlanActivity.this, V2PlanCustomizeActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void initViews() {
        // Starts on the my-plans tab, which matches page 0, the page shown when the pager gets its
        // adapter.
        btnMy = (Button) findViewById(R.id.btnActivityPlanMy);
        btnMy.setSelected(true);
        btnHall = (Button) findViewById(R.id.btnActivityPlanHall);
        btnHall.setSelected(false);
        planPager = (ViewPager) findViewById(R.id.vpActivityPlan);
    }

    @Override
    public void initData() {
        // The adapter owns both page fragments. getMyFragment is how onActivityResult reaches the
        // page-0 list.
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        planPager.setAdapter(pagerAdapter);
    }

    private void setTabListeners() {
        planPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 change nothing.
                switch (position) {
                    case 0:
                        btnMy.setSelected(true);
                        btnHall.setSelected(false);
                        btnMy.setTextColor(getResources().getColor(R.color.black));
                        btnHall.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 1:
                        btnMy.setSelected(false);
                        btnHall.setSelected(true);
                        btnMy.setTextColor(getResources().getColor(R.color.white));
                        btnHall.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        btnMy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnMy.setSelected(true);
                btnHall.setSelected(false);
                // setCurrentItem also fires onPageSelected when the page changes, which applies
                // the same state again. The state is set here as well, so a tap on the tab that is
                // already current still looks right.
                planPager.setCurrentItem(0);
                btnMy.setTextColor(getResources().getColor(R.color.black));
                btnHall.setTextColor(getResources().getColor(R.color.white));
            }
        });
        btnHall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnMy.setSelected(false);
                btnHall.setSelected(true);
                planPager.setCurrentItem(1);
                btnMy.setTextColor(getResources().getColor(R.color.white));
                btnHall.setTextColor(getResources().getColor(R.color.black));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_REFRESH) {
            // Refreshes the my-plans fragment, then switches to page 0 so the refreshed list is
            // visible.
            pagerAdapter.getMyFragment().refresh();
            planPager.setCurrentItem(0);
        }
    }

    /**
     * Only passes through to the base class, since there is no state here to save or restore.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
