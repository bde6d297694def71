/*
 * Lets the user pick a city and returns the choice to the caller. onCreate wires the back button
 * and both lists, shows the stored city name, then starts LoadCitiesTask, which fetches the region
 * lists off the UI thread and fills one adapter for hot cities and one for all cities. A tap on
 * either list goes through returnCitySelection, which stores the code and name in PreferenceStore
 * and sets the result Intent, and then the activity finishes. The loading, content and error views
 * are toggled so that one state shows at a time.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.net.RunnerApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListViewUtil;
import unnamed.RegionInfo;
import unnamed.RegionResponse;
import unnamed.PreferenceStore;

/**
 * 城市选择
 */
public class V2CityListActivity extends Activity {
    /**
     * Passed to setResult as the result code instead of RESULT_OK, so a caller must compare
     * resultCode against 20 to detect a selection.
     */
    public static final int CITY_RESULT_CODE = 20;

    private static final String TAG = V2CityListActivity.class.getSimpleName();

    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private TextView errorView;

    private ListView hotCityList;
    private CityAdapter hotAdapter;

    private ListView allCityList;
    private CityAdapter allAdapter;

    private TextView currentCityView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_city_list);
        initTitleBar();
        initViews();
        initData();
    }

    private void initTitleBar(){
        Button buttonTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
        buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V2CityListActivity.this.finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        errorView = (TextView) findViewById(R.id.tvErrorTip);

        hotCityList = (ListView) findViewById(R.id.lvHotCities);
        hotAdapter = new CityAdapter();
        hotCityList.setAdapter(hotAdapter);
        hotCityList.setOnItemClickListener(hotItemClickListener);
        allCityList = (ListView) findViewById(R.id.lvAllCities);
        allAdapter = new CityAdapter();
        allCityList.setAdapter(allAdapter);
        allCityList.setOnItemClickListener(allItemClickListener);

        currentCityView = (TextView) findViewById(R.id.tvCurrCity);
    }

    private void initData() {
        // Shows the last saved city name; the default is used until returnCitySelection has saved
        // one under key_city_name.
        String mCurrCity = PreferenceStore.getInstance(this).getString("key_city_name", "广州市");
        currentCityView.setText(mCurrCity);

        LoadCitiesTask task = new LoadCitiesTask();
        // doInBackground casts its parameters to String[]
        task.execute(new String[0]);
    }


    /**
     * 获取城市列表的后台任务
     */
    class LoadCitiesTask extends AsyncTask{

        /**
         * Never assigned, so getCityList always receives null here.
         */
        private String currentCity = null;
        public LoadCitiesTask() {
        }

        @Override
        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The cast holds because initData executes the task with a String[]; calling execute
            // with no arguments would pass an Object[] and throw ClassCastException.
            return fetchCityList((String[]) params);
        }


        @Override
        protected void onPostExecute(Object o) {
            showCityList((RegionResponse) o);
        }

        /**
         * Any exception from the network call is logged and null is returned, which showCityList
         * treats as the error state.
         */
        protected RegionResponse fetchCityList(String... params) {
            RegionResponse response = null;
            try {
                response = RunnerApi.getCityList(V2CityListActivity.this, currentCity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the UI thread via onPostExecute. With a non-null response the content area shows
         * even when both lists are empty or null; only a null response shows the error text.
         */
        protected void showCityList(RegionResponse result) {
            loadingLayout.setVisibility(View.GONE);

            if (result != null) {
                contentLayout.setVisibility(View.VISIBLE);

                if (result.hotRegionList != null && result.hotRegionList.size() > 0) {
                    Log.d(TAG, "result.hotRegionList.size() ===> " + result.hotRegionList.size());
                    // addCities appends, so running the task again on the same adapters would
                    // duplicate entries.
                    hotAdapter.addCities(result.hotRegionList);
                    // Called after addCities, so the list already holds its new rows when it is
                    // passed to ListViewUtil.
                    ListViewUtil.setListHeight(hotCityList);
                }

                if (result.regionList != null && result.regionList.size() > 0) {
                    Log.d(TAG, "result.regionList.size() ===> " + result.regionList.size());
                    allAdapter.addCities(result.regionList);
                    ListViewUtil.setListHeight(allCityList);
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("获取不到城市列表");
            }
        }

    }


    /**
     * Field initializers run during construction, before onCreate, so these listeners already
     * exist when initViews attaches them.
     */
    AdapterView.OnItemClickListener hotItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // position is the row index in the adapter; an invalid index or a non-RegionInfo
                // item throws and is caught, leaving the activity open with no result set.
                final String regionCode = ((RegionInfo) hotAdapter.getItem(position)).regionCode;
                final String regionName = ((RegionInfo) hotAdapter.getItem(position)).regionName;
                returnCitySelection(regionCode, regionName);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    AdapterView.OnItemClickListener allItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                final String regionCode = ((RegionInfo) allAdapter.getItem(position)).regionCode;
                final String regionName = ((RegionInfo) allAdapter.getItem(position)).regionName;
                returnCitySelection(regionCode, regionName);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Both preferences are written on a new thread, so the write may still be running after
     * finish. The result Intent is set synchronously, and it must be set before the click handler
     * calls finish for the caller to receive it.
     */
    private void returnCitySelection(final String regionCode, final String regionName) {
        Log.d(TAG, "[保存城市信息 ]--->  regionCode ：" + regionCode + "  ,  regionName : " + regionName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceStore.getInstance(V2CityListActivity.this).saveString("key_city_code", regionCode);
                PreferenceStore.getInstance(V2CityListActivity.this).saveString("key_city_name", regionName);
            }
        }).start();

        Intent data = new Intent();
        data.putExtra("regionCode", regionCode);
        data.putExtra("regionName", regionName);
        setResult(CITY_RESULT_CODE, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * List Adapter
     */
    public final class CityAdapter extends BaseAdapter {

        /**
         * Owned by the adapter and changed only by addCities and clearCities; getItem and getView
         * index into it directly.
         */
        private List<RegionInfo> cities = new ArrayList<RegionInfo>();

        @Override
        public int getCount() {
            return cities.size();
        }

        public void addCities(List<RegionInfo> cityList) {
            if (cityList != null) {
                cities.addAll(cityList);
                notifyDataSetChanged();
            }
        }

        public void clearCities() {
            cities.clear();
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return cities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the id argument in the click listeners carries nothing;
            // they use position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // convertView is null when the ListView has no recycled row; a recycled row reuses the
            // ViewHolder stored in its tag and skips findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.v2_city_item, null);

                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.cityName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(cities.get(position).regionName);
            return convertView;
        }

        class ViewHolder {
            public TextView nameView;
        }
    }
}
