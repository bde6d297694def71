/*
 * Shows a paged list of greenways in a ListView whose footer view also serves as the flag that
 * more pages may exist. loadTrackData resolves the region code and, when the network is up, starts
 * LoadMoreTrackTask; scrolling to the last row advances pageCurrent and starts another task. Each
 * task fetches one page of pageNum items off the main thread, and showResult then appends it to
 * the adapter, switches to the loading or empty panel, or rolls pageCurrent back. pageCurrent,
 * loadingMore and regionCode are shared by the scroll handler, the tasks and resetList;
 * doInBackground reads them from a worker thread.
 */
package com.mellerex.runner.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2TrackDetailActivity;
import com.mellerex.runner.net.RunnerApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AuthorityManager;
import unnamed.Greenway;
import unnamed.GreenwayListResponse;
import unnamed.MapRunItem;
import unnamed.NetworkUtils;
import unnamed.PreferenceStore;
import unnamed.TrackAdapter;

import us.melretix.bearing.BearingAgent;

public class V2TrackListFragment extends Fragment implements AbsListView.OnScrollListener {
    private static final String MILE_RANK_KEY = "mileRank";
    private static final String ADDRESS_MILE_KEY = "addressMile";
    private static final String TAG = V2TrackListFragment.class.getSimpleName();
    /**
     * Set by a cast in onCreate, so this fragment must be nested inside an AbstractBaseFragment;
     * any other parent type throws ClassCastException there.
     */
    private AbstractBaseFragment parentFragment;
    private Context context;
    private View rootView;
    private ListView trackListView;
	public List<MapRunItem> trackList = new ArrayList<MapRunItem>();
    public	View loadMoreView;
    private TrackAdapter adapter;
    private LinearLayout loadingLayout;
    private RelativeLayout noResultLayout;

    /**
     * Zero-based page index sent to the server; page 0 alone drives the full-screen loading and
     * empty states.
     */
    private int pageCurrent = 0;
    /**
     * Page size; a page shorter than this hides the footer and so stops further paging.
     */
    private int pageNum = 10;
    /**
     * Fallback region used while the stored city-code preference is empty; once a non-empty code
     * is read it replaces this value for later requests.
     */
    private String regionCode="440100";
    /**
     * True while a next-page request started from scrolling has not yet returned.
     */
    private boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentFragment=(AbstractBaseFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        context=getActivity();
        rootView = inflater.inflate(R.layout.v2_fragment_track_list, container, false);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingRout);
        noResultLayout = (RelativeLayout) rootView.findViewById(R.id.noResultRout);
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Tapping the empty panel retries the request with the current page index.
                loadTrackData();
            }
        });
        trackListView = (ListView) rootView.findViewById(R.id.tracklist);
        trackListView.setOnScrollListener(this);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = layoutInflater.inflate(R.layout.v2_loadmore_bar,trackListView , false);
        // The footer is added as non-selectable so item clicks never reach it; its visibility is
        // what onScrollStateChanged checks before asking for another page.
        trackListView.addFooterView(loadMoreView, null, false);
		adapter = new TrackAdapter(context);
        trackListView.setAdapter(adapter);
        trackListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                String authorityCode="ld_ldxq";
                // Without the permission the tap is ignored; positions map straight to adapter
                // items because no header view is added, and each item is assumed to be a Greenway
                // passed whole as an extra.
                boolean hasAuthority = AuthorityManager.checkAuthority(getActivity(),authorityCode);
                if(hasAuthority) {
                     Intent intent = new Intent(context, V2TrackDetailActivity.class);
                     Greenway mGreenwayObj = (Greenway) adapter.getItem(position);
                     intent.putExtra("GreenwayObj", mGreenwayObj);
                     startActivity(intent);
                } 
            }
        });
        // The first page is requested as soon as the view exists.
        loadTrackData();
        return rootView;
    }

    /**
     * Re-reads the stored city code on every call, so a region change applies to the next load; it
     * does not reset paging, so a caller wanting a fresh list calls resetList first.
     */
    public void loadTrackData() {
        String regionCode=PreferenceStore.getInstance(getActivity()).getString("key_city_code", "");
        Log.d(TAG, "加载绿道数据 --> loadTrackData  regionCode : "+regionCode);
        if(!TextUtils.isEmpty(regionCode)){
            this.regionCode=regionCode;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new LoadMoreTrackTask().execute();
        } else {
            showNoResult();
            AppUtils.showToast(getActivity(), "网络不给力");
        }
    }
    
    /**
     * Only clears state and starts no request; follow it with loadTrackData, which then sees page
     * 0 and shows the full-screen loader.
     */
    public void resetList() {
        pageCurrent = 0;
        adapter.clearTracks();
    }

	@Override
    public void onResume() {
        super.onResume();
        // The analytics session and this event key are opened here and closed with the same key in
        // onPause, so the two must stay paired.
        BearingAgent.onResume(getActivity());
        BearingAgent.onEventStart(getActivity(), "ld_ld_ld_jm");
    }

    @Override
    public void onPause() {
        super.onPause();
        BearingAgent.onPause(getActivity());
        BearingAgent.onEventEnd(getActivity(), "ld_ld_ld_jm");
    }
    
    private void showLoading()
    { 
        loadingLayout.setVisibility(View.VISIBLE);
        trackListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
      
    }
    
    private void showNoResult() {
        loadingLayout.setVisibility(View.GONE);
        trackListView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Leaves the list's visibility alone; showResult makes the list visible itself.
     */
    private void hideLoadingAndNoResult() {
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with 10 tracks the adapter count is 10 and adapterCnt is 9; the footer sits at
        // list position 10, so the check passes once position 9 or the footer is the last one on
        // screen when scrolling settles.
        int last = view.getLastVisiblePosition();
        if (adapter != null) {
            int adapterCnt = adapter.getCount() - 1;
            // Load the next page once the footer is reached
            if (!loadingMore && last >= adapterCnt && loadMoreView.getVisibility() == View.VISIBLE){
                // The flag is raised and the page advanced before execute so a second scroll event
                // during the request cannot start a duplicate; onPostExecute clears it.
                loadingMore = true;
                pageCurrent++;
                new LoadMoreTrackTask().execute();
            }
        }
    }

    class LoadMoreTrackTask extends AsyncTask<String, Integer, GreenwayListResponse> {
        private String extra = null;
        public LoadMoreTrackTask() {
        }
        @Override
        protected void onPreExecute() {
                // Only the first page swaps in the full-screen loader and hides the footer; later
                // pages load behind the visible list.
                if(pageCurrent==0) {
                    showLoading();
                    loadMoreView.setVisibility(View.GONE);
                }
        }
        @Override
        protected GreenwayListResponse doInBackground(String... params) {
            GreenwayListResponse result = null;
            try {
                Log.d(TAG,"获取绿道列表  ： doInBackground --》" + "   pageCurrent ： "+pageCurrent+" , pageNum : " + pageNum+" , regionCode : "+regionCode);
                // Any exception becomes a null result, which showResult treats like a failed
                // response.
                result = RunnerApi.getGreenwayList(getActivity(), pageCurrent, pageNum,regionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(GreenwayListResponse result) {
            loadingMore = false;
            showResult(result);
        }
        
        protected void showResult(GreenwayListResponse result) {
            // Skips all UI work when the fragment was detached while the request ran.
            if (V2TrackListFragment.this.isAdded()) {
                // An empty list still counts as success after page 0, so reaching the end appends
                // nothing and keeps pageCurrent advanced; on page 0 it falls through to the empty
                // state instead.
                if (result != null && result.greenwayList != null && (result.greenwayList.size()>0 || pageCurrent>0)) {
                    
                    trackListView.setVisibility(View.VISIBLE);
                    hideLoadingAndNoResult();
                   
                    if(pageCurrent==0) {
                        loadMoreView.setVisibility(View.VISIBLE);
                    }
                    // Example: with pageNum 10, a page of 7 hides the footer and paging stops; a
                    // page of exactly 10 keeps it visible, so one more request follows and may
                    // return empty.
                    if(result.greenwayList.size()<pageNum){
                        loadMoreView.setVisibility(View.GONE);
                    }
                    adapter.addTracks(result.greenwayList);
                } else {
                   // An expired session is handed off whatever the page.
                   if(result != null && result.code==AppConfig.resultExpired) {
                       AppUtils.handleSessionExpired(getActivity());
                    } else if(pageCurrent==0) {
                       showNoResult();
                       if (result != null && result.message != null) {
                           if(getActivity()!=null)
                           AppUtils.showToast(getActivity(), result.message);
                       } else {
                           if(getActivity()!=null)
                               AppUtils.showToast(getActivity(), getString(R.string.v2_no_result));
                       }
                   } else {
                       // Undoes the increment from onScrollStateChanged so the next scroll retries
                       // the same page.
                       pageCurrent--;
                   }
                }
            }
        }
    }

}
