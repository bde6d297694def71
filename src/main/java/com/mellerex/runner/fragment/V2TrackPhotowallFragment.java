/*
 * Builds a staggered three-column photo wall of greenway pictures inside a V2LazyScrollView.
 * setupViews creates the columns, each a third of the screen wide, and must run before
 * resetPhotos, which empties them; loadData then starts LoadPhotoWallTask for page 0, and
 * onBottomReached advances pageCurrent for each further page. Each response is appended to photos,
 * and that page's entries are placed round-robin across the columns with random heights. Every
 * image's tag is its index in photos, which the shared click listener uses to open the detail
 * screen. noMoreData and isLoading keep the bottom-scroll trigger from starting a second request
 * while one runs and stop it after a short page.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2PhotoDetailActivity;
import com.mellerex.runner.net.RunnerApi;
import com.mellerex.runner.view.V2LazyScrollView;
import com.mellerex.runner.view.V2PhotowallImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AppUtils;
import unnamed.GreenwayPicWall;
import unnamed.GreenwayPicWallResponse;
import unnamed.NetworkUtils;
import unnamed.PhotoCache;
import unnamed.PreferenceStore;
import unnamed.ScreenUtils;

public class V2TrackPhotowallFragment extends Fragment implements V2LazyScrollView.ScrollListener {
    private static final String TAG = V2TrackPhotowallFragment.class.getSimpleName();
    private Activity activity;

    private View rootView;
    private LinearLayout container;
    /**
     * Column width in pixels, the screen width divided by columnCount, e.g. 1080 / 3 = 360; also
     * the base that the random scale multiplies for photo heights.
     */
    private int itemWidth;
    /**
     * One vertical LinearLayout per column, created once in setupViews and emptied by resetPhotos.
     */
    private ArrayList<LinearLayout> columns;
    private LinearLayout headerLayout;
    private TextView titleView;
    private AssetManager assets;
    private List<String> imageNames;
    private PhotoCache photoCache;
    private LinearLayout loadingLayout;
    private RelativeLayout noResultLayout;
    private FrameLayout photoWallLayout;
    private V2LazyScrollView scrollView;

    private int pageStart = 0;
    private int pageSize = 18;
    /**
     * Also fixes how many columns the round-robin placement cycles through; with pageNum 21 each
     * full page adds exactly 7 photos per column.
     */
    private int columnCount = 3;
    /**
     * Set once a page returns fewer than pageNum photos; read only by onBottomReached and cleared
     * only in onCreateView.
     */
    private boolean noMoreData;
    /**
     * True from a LoadPhotoWallTask's onPreExecute until its onPostExecute.
     */
    private boolean isLoading;
    private final String imageDir = "images";
    private int pageCurrent = 0;
    /**
     * Photos requested per page; showPhotos relies on every earlier page having come back full, so
     * page n occupies photos indices n*21 through n*21+20.
     */
    private int pageNum = 21;
    /**
     * Fallback region used until a non-empty city code is read from preferences.
     */
    private String regionCode="440100";
    /**
     * All photos received so far across pages, in arrival order; view tags index into it.
     */
    private List<GreenwayPicWall> photos = new ArrayList<GreenwayPicWall>();

    /**
     * Height-to-width ratios, one picked at random per photo; with itemWidth 360, ratio 1.5 gives
     * a 540 px tall image.
     */
    float[] scales = new float[]{0.8f,1.0f, 1.2f, 1.5f, 1.6f, 1.8f, 2.0f, 2.2f};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "V2TrackPhotowallFragment  --- > onCreateView");
        activity = getActivity();
        rootView = inflater.inflate(R.layout.v2_fragment_track_photowall, container, false);
        // Order matters: setupViews builds the columns that resetPhotos clears, and resetPhotos
        // sets page 0 before loadData sends the first request.
        setupViews();
        resetPhotos();
        noMoreData = false;
		loadData();
        return rootView;
    }

    public void setupViews() {
        photoWallLayout = (FrameLayout)rootView.findViewById(R.id.photowall_fout);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingRout);
        noResultLayout = (RelativeLayout) rootView.findViewById(R.id.noResultRout);
        noResultLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Retries after a failed or empty first load, using the current page index.
                loadData();
            }
        });
        scrollView = (V2LazyScrollView) rootView.findViewById(R.id.waterfall_scroll);
        scrollView.bindChild();
        scrollView.setOnScrollListener(this);
        container = (LinearLayout) rootView.findViewById(R.id.waterfall_container);
        itemWidth = ScreenUtils.getScreenSize(activity)[0] / columnCount;
        Log.d(TAG, "item_width ----> "+itemWidth);  
        columns = new ArrayList<LinearLayout>();
        for (int i = 0; i < columnCount; i++) {
            LinearLayout column = new LinearLayout(activity);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(param);
            columns.add(column);
            container.addView(column);
        }
    }
    
    private void showLoading()
    { 
        loadingLayout.setVisibility(View.VISIBLE);
        photoWallLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
      
    }
    
    private void showNoResult() {
        loadingLayout.setVisibility(View.GONE);
        photoWallLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.VISIBLE);
    }
    
    private void hideLoadingAndNoResult() {
        loadingLayout.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
    }

    public void resetPhotos() {
        pageCurrent = 0;
        photos.clear();
        for (int i = 0; i < columnCount; i++) {
            columns.get(i).removeAllViews();
        }
    }
    
    /**
     * Re-reads the stored city code on each call so a region change applies to the next request;
     * it resets neither paging nor the photos already shown.
     */
    public void loadData() {
        String regionCode=PreferenceStore.getInstance(getActivity()).getString("key_city_code", "");
        if(!TextUtils.isEmpty(regionCode)){
            this.regionCode=regionCode;
        }
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new LoadPhotoWallTask().execute();
        } else {
            showNoResult();
            AppUtils.showToast(getActivity(), "网络不给力");
        }
    }

    /**
     * Lays out one page of local image names: for page 2 with pageSize 18 that is indices 36 to
     * 53, placed into columns 0, 1, 2, 0 and so on, stopping early at the end of the list.
     */
    private void loadPageImages(int page, int pageSize) {
        int column = 0;
        int imageCount = imageNames.size();
        for (int i = page * pageSize; i < (page + 1) * pageSize && i < imageCount; i++) {
            addPhoto(imageNames.get(i), "", column, i);
            column++;
            if (column >= columnCount) {
                column = 0;
            }
        }
    }

    /**
     * Inflates one wall item, sizes its image to the full column width and a random height, and
     * appends it to the bottom of the given column, so each column grows on its own.
     */
    private void addPhoto(String picUrl, String trackName, int column, int imageIndex) {
        Log.d(TAG, " picUrl  ========> "+picUrl);
        Log.d(TAG, " trackName  ========> "+trackName);
        // Random height factor gives the waterfall its staggered look
        int position = new Random().nextInt(scales.length);
        int mHeiht = (int) (itemWidth * scales[position]);
        Log.d(TAG, " mHeiht  ========> "+mHeiht);
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.v2_track_photowall_item, null);
        RelativeLayout photowall_layout = (RelativeLayout) view.findViewById(R.id.photowall_layout);
        photowall_layout.setPadding(4, 0, 4, 4);
        android.widget.RelativeLayout.LayoutParams param = new  android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mHeiht);
        V2PhotowallImageView imageView = (V2PhotowallImageView) view.findViewById(R.id.iv_photowall);
        imageView.setLayoutParams(param);
        imageView.setDefaultImage(R.drawable.v2_activity_default_bg);
        imageView.setImageUrl(picUrl, false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag is the index into photos, boxed as an Integer; itemClickListener reads it back
        // through toString and parseInt.
        imageView.setTag(imageIndex);
        imageView.setOnClickListener(itemClickListener);
        TextView tv_trackName = (TextView) view.findViewById(R.id.tv_trackName);
        tv_trackName.setText(trackName);
        LinearLayout imageLayout = columns.get(column);
        imageLayout.addView(view);
    }
    
    public View.OnClickListener itemClickListener=new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onImageViewClickListener --- > onClick");
            try {
            // Any failure here, such as a missing tag, an index outside photos or a photo without
            // tbUser, is caught and printed, and the tap then does nothing.
            GreenwayPicWall obj=photos.get(Integer.parseInt(v.getTag().toString()));
            Intent intent=new Intent(activity,V2PhotoDetailActivity.class);
            intent.putExtra("TBUSER", obj.tbUser);
            intent.putExtra("userName", obj.tbUser.nickname);
            intent.putExtra("userIconUrl", obj.tbUser.headPic);
            intent.putExtra("photoUrl", obj.picUrl);
            startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a bare image view one column wide with the same 4 px side and bottom padding that
     * addPhoto gives its items.
     */
    public V2PhotowallImageView createPhotoView() {
        V2PhotowallImageView imageView = new V2PhotowallImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        imageView.setPadding(4, 0, 4, 4);
        return imageView;
    }

    /**
     * inJustDecodeBounds makes decodeStream fill only the size and type fields of options without
     * allocating a bitmap, so the result carries the dimensions of the named file under imageDir.
     */
    public BitmapFactory.Options decodeImageBounds(String imageName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream stream = null;
        try {
            stream = assets.open(imageDir + "/" + imageName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBottomReached() {
        Log.d(TAG, "Scroview ---------> onBottom");
        // isLoading is already true once execute returns, because AsyncTask runs onPreExecute on
        // the calling thread before returning, so repeated bottom events during a request are
        // ignored.
        if(!noMoreData && !isLoading) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Advanced before the task starts because doInBackground reads the field;
                // showPhotos rolls it back if the page fails or comes back empty.
                pageCurrent++;
                new LoadPhotoWallTask().execute();
            } else {
                AppUtils.showToast(getActivity(), "网络不给力");
            }
        }
    }

    @Override
    public void onTopReached() {
        Log.d(TAG, "Scroview ---------> onTop");
    }

    @Override
    public void onScrolling() {
        Log.d(TAG, "Scroview ---------> onScroll");
    }
    
    class LoadPhotoWallTask extends AsyncTask<String, Integer, GreenwayPicWallResponse> {
        private String extra = null;
        public LoadPhotoWallTask() {
        }
        @Override
        protected void onPreExecute() {
            Log.d(TAG,"LoadPhotoWallTask"+"  --- > " +"onPreExecute  ===> pageCurrent :"+pageCurrent);
            isLoading = true;
            // Only page 0 replaces the wall with the full-screen loader; later pages load while
            // the wall stays visible.
            if(pageCurrent==0) {
                showLoading();
            }
             
        }
        
        @Override
        protected GreenwayPicWallResponse doInBackground(String... params) {
            Log.d(TAG,"LoadPhotoWallTask"+"  --- > " +"doInBackground");
            GreenwayPicWallResponse resObj=null;
            try {
                // Exceptions become a null result, handled in showPhotos like an empty response.
                resObj = RunnerApi.getGreenwayPicWall(getActivity(), pageCurrent, pageNum,regionCode);
                
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            return resObj;
        }

        @Override
        protected void onPostExecute(GreenwayPicWallResponse result) {
            isLoading = false;
            showPhotos(result);
        }
        
        protected void showPhotos(GreenwayPicWallResponse result) {
            // No UI work once the fragment has been detached.
            if (V2TrackPhotowallFragment.this.isAdded()) {
                // An empty page counts as failure even after page 0, which is what leads to the
                // rollback of pageCurrent below.
                if (result != null && result.greenwayDetailPicWallList != null && result.greenwayDetailPicWallList.size() > 0) {
                    Log.d(TAG,"获取到照片墙数据进行展示 -----------》"+"onPostExecute（）");
                    photoWallLayout.setVisibility(View.VISIBLE);
                    hideLoadingAndNoResult();
                    // Example: a page of 15 with pageNum 21 sets noMoreData, so onBottomReached
                    // stops requesting.
                    if(result.greenwayDetailPicWallList.size() < pageNum) {
                        noMoreData=true;
                    }
                    photos.addAll(result.greenwayDetailPicWallList);
                    int column = 0;
                    int imageCount = photos.size();
                    // Each smallPicUrl is joined to this fixed prefix for display; the picUrl
                    // passed on click is used as received.
                    String urlPrex="http://203.0.113.10:8901/images/greenwayPic/";
                    // Fill the columns round-robin with the photos of the current page
                    for (int i = pageCurrent * pageNum; i < pageNum * (pageCurrent + 1) && i < imageCount; i++) {
                        // Example: on page 1 with 21 photos received, i runs from 21 to 41 and
                        // photo 21 lands in column 0; since 21 is a multiple of 3, the columns
                        // stay in step with earlier pages.
                        addPhoto(urlPrex+photos.get(i).smallPicUrl, photos.get(i).greenway.name, column, i);
                        column++;
                        if (column >= columnCount) {
                            column = 0;
                        }
                    }
                } else {
                   // A result code of -30 is routed to the session-expired handler whatever the
                   // page.
                   if(result != null && result.code==-30) {
                       AppUtils.handleSessionExpired(getActivity());
                    } else if(pageCurrent==0) {
                       // The full-screen empty state appears only on page 0, with the server's
                       // message when a response arrived and a default text when the request
                       // failed outright.
                       showNoResult();
                       if (result != null) {
                           AppUtils.showToast(getActivity(), result.message);
                       } else {
                           AppUtils.showToast(getActivity(), getString(R.string.v2_no_result));
                       }
                   } else {
                       // Undoes the increment from onBottomReached so the next bottom event
                       // requests the same page again.
                       pageCurrent--;
                   }
                }
            }
            }
    }
}
