/*
 * Shows one photo in detail, with the poster's name and round icon. A small preview bitmap passed
 * in the Intent is shown at once. The full photo and the user icon are then loaded on two
 * background threads and handed to the views through runOnUiThread. Those threads and onDestroy
 * lock on the activity and share the destroyed flag, so a bitmap that finishes loading after
 * destruction is recycled by its loader instead of being stored. The save button stays hidden
 * until the full photo is on screen; pressing it writes the bitmap to MediaStore on another thread
 * and toasts the outcome.
 */
package com.mellerex.runner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import unnamed.AppUtils;
import unnamed.ImageLoader2;
import unnamed.BitmapLoadUtils;

/**
 * 图片: 显示Bitmap
 * 图标: 显示Bitmap
 * 防止Bitmap内存泄露,在Activity销毁时,recycle()图标和图片
 */
public class V2PhotoDetailActivity extends Activity implements View.OnClickListener{

    private static final String TAG = V2PhotoDetailActivity.class.getSimpleName();

    /* 标题栏按钮: 返回 */
    private Button backButton;
    /* 标题栏按钮: 保存到手机 */
    private ImageView savePhotoView;
    /* 保存到手机成功 */
    boolean imageSaved = false;

    /* 用户图标 */
    private ImageView userIconView;
    /* 用户名 */
    private TextView userNameView;
    /* 图片详情 */
    private ImageView photoView;

    /* 图片加载进度 */
    private ProgressBar loadingBar;

    /* 用户名, 图标地址, 图片地址 */
    private String userName, userIconUrl, photoUrl;
    /* 缩小图的Bitmap, 原图的Bitmap, 用户图标Bitmap,　圆形用户图标Bitmap */
    private Bitmap smallPhotoBitmap, photoBitmap, iconBitmap, roundIconBitmap;
    /* Activity已销毁 */
    private boolean destroyed = false;

    /**
     * Order matters here: the views must be looked up before listeners are attached and before
     * loadIntentData writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_activity_photo_detail);

        /* 初始化Views */
        initViews();
        /* 设置ClickListener */
        setClickListeners();
        /* 加载传过来的数据 */
        loadIntentData();
    }

    /* 初始化Views */
    private void initViews() {
        backButton = (Button)findViewById(R.id.btnTitleLeft);
        savePhotoView = (ImageView)findViewById(R.id.iv_savePhoto);
        // Hidden until PhotoLoader has displayed the full photo, so saving is normally offered
        // only once photoBitmap exists.
        savePhotoView.setVisibility(View.INVISIBLE);
        userIconView = (ImageView)findViewById(R.id.iv_user_pic);
        userNameView = (TextView)findViewById(R.id.tv_user_name);
        photoView = (ImageView)findViewById(R.id.iv_photo);
        loadingBar = (ProgressBar)findViewById(R.id.pb_loading);
    }

    /* 设置ClickListener */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        savePhotoView.setOnClickListener(this);
    }

    /* 加载传过来的数据 */
    private void loadIntentData() {
        Intent intent = getIntent();
        /* 取出用户名,用户图标,图片地址 */
        userName = intent.getStringExtra("userName");
        userIconUrl = intent.getStringExtra("userIconUrl");
        photoUrl = intent.getStringExtra("photoUrl");
        /* 使用在Intent中传递的Bitmap对象 */
        smallPhotoBitmap = (Bitmap)getIntent().getParcelableExtra("smallPhotoBitmap");
        // With no preview extra, photoView keeps its layout default until the full photo arrives.
        if(smallPhotoBitmap != null) {
            photoView.setImageBitmap(smallPhotoBitmap);
        }

        /* 显示加载进度条 */
        loadingBar.setVisibility(View.VISIBLE);
        /* 异步加载原图 */
        Thread photoThread = new Thread(new PhotoLoader("http://203.0.113.10:8901/images/greenwayPic/"+photoUrl));
        // The URL is a fixed prefix plus photoUrl; Java string concatenation turns a missing extra
        // into the text "null".
        photoThread.start();

        userNameView.setText(userName);
        /* 加载显示用户图标 */
        final String iconUrl = "http://203.0.113.10:8901/images/head/" + userIconUrl;
        // Same lock-and-check pattern as PhotoLoader, applied to the user icon.
        Thread iconThread = new Thread(new Runnable() {
            public void run() {
                // Downloaded outside the lock so that onDestroy is never held up by network time.
                Bitmap loadedIcon = BitmapLoadUtils.loadBitmap(iconUrl);
                // onDestroy is synchronized on this same activity, so checking destroyed and
                // storing the bitmaps cannot interleave with its recycle pass.
                synchronized (V2PhotoDetailActivity.this) {
                    // onDestroy has already recycled whatever it held, so this thread owns
                    // loadedIcon and must recycle it itself.
                    if (destroyed) {
                        if (loadedIcon != null) {
                            loadedIcon.recycle();
                        }
                        return;
                    }
                    iconBitmap = loadedIcon;
                    if(iconBitmap != null) {
                        // The round copy is derived from iconBitmap, and both are recycled in
                        // onDestroy.
                        roundIconBitmap = ImageLoader2.toRoundBitmap(iconBitmap);
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // roundIconBitmap stays null when the download failed, leaving the
                        // layout's default icon in place.
                        if(!isFinishing() && roundIconBitmap != null) {
                            userIconView.setImageBitmap(roundIconBitmap);
                        }
                    }
                });
            }
        });
        iconThread.start();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            /* 标题栏左侧按钮: 返回 */
            case R.id.btnTitleLeft:
                finish();
                break;
            /* 标题栏右侧按钮：保存照片 */
            case R.id.iv_savePhoto:
                // photoBitmap is set only by PhotoLoader, so it is null until the full image has
                // loaded.
                if (photoBitmap != null) {
                    /* 保存图片到相册, 完成之后显示Toast */
                    saveImageToGallery(photoUrl,photoBitmap);
                } else {
                    AppUtils.showToast(this, "保存图片失败");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存图片到本地
     * 保存到相册，并且发送广播扫描图片
     */
    public void saveImageToGallery(final String imageName, final Bitmap bm) {
        // Saving runs off the UI thread; the outcome reaches the toast through the imageSaved
        // field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset so that an earlier successful save cannot report success for this attempt.
                imageSaved = false;
                // When storage is not mounted nothing is written, imageSaved stays false, and the
                // failure toast is shown.
                if (V2TrackAsyncImageView.isExternalStorageMounted()) {
                    try {
                        // photoUrl is used as the image title, with an empty description.
                        MediaStore.Images.Media.insertImage(getContentResolver(), bm, imageName, "");
                        imageSaved = true;
                        // A media rescan of the external storage root, so the saved image appears
                        // in gallery apps. ACTION_MEDIA_MOUNTED is a protected broadcast that an
                        // app may not send.
                        MediaScannerConnection.scanFile(V2PhotoDetailActivity.this, new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
                    } catch (Exception e) {
                        // After an exception imageSaved may already be true if insertImage
                        // succeeded and only the scan threw.
                        e.printStackTrace();
                    }

                }
                // Toasts must be shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageSaved) {
                            AppUtils.showToast(V2PhotoDetailActivity.this, "保存图片成功");
                        } else {
                            AppUtils.showToast(V2PhotoDetailActivity.this, "保存图片失败");
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected synchronized void onDestroy() {
        super.onDestroy();
        // Set before recycling, so a loader that takes the lock afterwards recycles its own bitmap
        // instead of storing it.
        destroyed = true;
        // The isRecycled check avoids a second recycle, and nulling keeps later code from drawing
        // a recycled bitmap.
        if(photoBitmap != null && !photoBitmap.isRecycled()){
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if(iconBitmap != null && !iconBitmap.isRecycled()){
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if(roundIconBitmap != null && !roundIconBitmap.isRecycled()){
            roundIconBitmap.recycle();
            roundIconBitmap = null;
        }
    }

    /* 异步下载原图，下载完成之后移除Loading,并且解码显示Bitmap */
    class PhotoLoader implements Runnable {

        String imageUrl;
        /**
         * imageUrl is the full address built in loadIntentData.
         */
        public PhotoLoader(String photoUrl) {
            imageUrl = photoUrl;
        }

        public void run() {
            try {
                // Blocking load, scaled with factor 1.5f, run on this worker thread.
                Bitmap loadedPhoto = BitmapLoadUtils.loadScaledBitmap(V2PhotoDetailActivity.this,imageUrl, 1.5f);
                synchronized (V2PhotoDetailActivity.this) {
                    if (destroyed) {
                        if (loadedPhoto != null) {
                            loadedPhoto.recycle();
                        }
                        return;
                    }
                    // Stored only while the activity is alive; onDestroy then takes ownership of
                    // it.
                    photoBitmap = loadedPhoto;
                }
                /* 当原图Bitmap不为空的时候,替换缩小图,移除进度条,显示原图,可以保存图片到手机本地 */
                if (!isFinishing() && photoBitmap != null) {
                    // On the UI thread the preview is freed, the spinner removed, the full photo
                    // shown, and saving enabled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (smallPhotoBitmap != null && !smallPhotoBitmap.isRecycled()) {
                                smallPhotoBitmap.recycle();
                                smallPhotoBitmap = null;
                            }
                            loadingBar.setVisibility(View.GONE);
                            photoView.setImageBitmap(photoBitmap);
                            savePhotoView.setVisibility(View.VISIBLE);
                        }
                    });
                } else if (photoBitmap == null) {
                    // Reached only when the load returned null; a non-null photo while finishing
                    // does nothing.
                    showLoadFailed();
                }
            } catch (Exception e) {
                // On failure the progress bar is removed, an error toast is shown and the save
                // button stays hidden.
                Log.e("TAG", "Couldn't load bitmap from url: " + imageUrl);
                showLoadFailed();
            }
        }

        /**
         * Posts to the UI thread and does nothing if the activity is finishing by then.
         */
        private void showLoadFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        loadingBar.setVisibility(View.GONE);
                        AppUtils.showToast(V2PhotoDetailActivity.this, "加载图片失败");
                    }
                }
            });
        }
    }
}
