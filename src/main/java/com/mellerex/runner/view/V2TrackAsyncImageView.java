/*
 * Loads an image from a URL into this view by checking a static soft-reference memory map, then,
 * when saving is on, a file under runner/picwall/IMG, and otherwise downloading on an AsyncTask
 * through BitmapLoadUtils.loadScaledBitmap. An optional loading view is shown while waiting and
 * hidden once a bitmap is set, either from the cache or from a download that still matches
 * currentUrl. The download needs the Context to be an Activity. This memory map is separate from
 * the one in V2PhotowallImageView.
 */
package com.mellerex.runner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.LinkedHashMap;

import unnamed.AppLog;
import unnamed.BitmapLoadUtils;
import android.annotation.SuppressLint;
import unnamed.HashUtils;

/**
 * 跑轨远程异步加载图片
 * 
 */
public class V2TrackAsyncImageView extends ImageView {

    private static final String TAG = V2TrackAsyncImageView.class.getSimpleName();
    private boolean saveNative = false;
    private static final String PATH_PREFIX = "Runner/track/";
    /**
     * Shared across all instances and locked on itself, since the worker thread adds entries; 20
     * is only the initial capacity, no shown code removes keys, and a cleared reference simply
     * reads as a miss.
     */
    private static LinkedHashMap<String, SoftReference<Bitmap>> bitmapCache = new LinkedHashMap<String, SoftReference<Bitmap>>(20);
    private Integer defaultImageRes;
    /**
     * Stays visible after a failed download; only a successful image hides it.
     */
    private View loadingView;
    private Context context;
    private String currentUrl;

    public V2TrackAsyncImageView(Context context) {
        super(context);
        this.context = context;
    }

    public V2TrackAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Makes the given view visible at once; passing null throws here.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        this.loadingView.setVisibility(View.VISIBLE);
    }

    public void setDefaultImage(Integer resid) {
        this.defaultImageRes = resid;
    }

    public void setImageUrl(String imgUrl, boolean isSaveNative) {
        this.saveNative = isSaveNative;
        this.currentUrl = imgUrl;
        if (TextUtils.isEmpty(imgUrl)) {
            showDefaultImage();
        } else {
            // Null when saving is off, which makes loadCachedBitmap skip the disk.
            String imagePath = null;
            if (saveNative) {
                String md5 = V2TrackAsyncImageView.md5Of(imgUrl);
                String strPathHead;
                // The root is external storage when it is mounted, else the app's internal files
                // dir; for example "<root>/runner/picwall/IMG/<hash>", where the hash is the
                // HashUtils.md5 value of the URL.
                String mStateOfSDCard = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(mStateOfSDCard)) {
                    strPathHead = Environment.getExternalStorageDirectory().toString();// 得到sd卡的路径
                } else {
                    strPathHead = context.getFilesDir().getPath();// 得到data中当前包的files文件夹路径
                }
                imagePath = strPathHead + "/runner/picwall/IMG/" + md5;

            }
            // A cache hit sets the image and hides the loading view right away, without starting a
            // task.
            Bitmap mBitmap = loadCachedBitmap(imgUrl, imagePath);
            if (mBitmap != null) {
                this.setImageBitmap(mBitmap);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                AsyncTask task = new TrackLoadTask();
                task.execute(new String[] { imgUrl, imagePath });
            }
        }
    }

    private void showDefaultImage() {
        if (defaultImageRes != null) {
            setImageResource(defaultImageRes);
        }
    }

    /**
     * Checks the memory map under its lock, then the disk file only when saveNative is set; a miss
     * in both returns null, which sends setImageUrl to the network.
     */
    private Bitmap loadCachedBitmap(String imgUrl, String imagePath) {
        Bitmap bitmap = null;
        synchronized (bitmapCache) {
            if (bitmapCache.containsKey(imgUrl)) {
                SoftReference<Bitmap> reference = bitmapCache.get(imgUrl);
                bitmap = reference.get();
                if (bitmap != null) {
                    return bitmap;
                }
            }
        }

        if (saveNative) {
            bitmap = decodeLocalBitmap(imagePath);
        }
        return bitmap;
    }

    public static Bitmap decodeLocalBitmap(String imagePath) {
        try {
            File file = new File(imagePath);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // Reading a file refreshes its modification time to now; any exception, including
                // one from a null path, is logged and yields null.
                file.setLastModified(System.currentTimeMillis());
                return bitmap;
            }
        } catch (Exception e) {
            AppLog.error(TAG, e);
        }
        return null;
    }

    /**
     * Writes a PNG only if no file is at the path yet, creating parent directories, and deletes
     * the file if writing fails; a null bitmap or a null or empty path does nothing.
     */
    public static void saveBitmap(String imagePath, Bitmap bm) {
        if (bm == null || imagePath == null || "".equals(imagePath)) {
            return;
        }
        File f = new File(imagePath);
        if (!f.exists()) {
            try {
                File file = f.getParentFile();
                if (!file.exists()) {
                    file.mkdirs();
                }
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                f.delete();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                f.delete();
            }
        }
    }

    @SuppressLint("NewApi")
    public static String getCacheDirPath(Context context) {
        String str;
        if (isFroyoOrLater()) {
            File externalCacheDir = context.getExternalCacheDir();
            File cacheDir = externalCacheDir != null ? externalCacheDir : context.getCacheDir();
            str = cacheDir.getPath() + File.separator + PATH_PREFIX;
        } else {
            String cacheDirpath = "/Android/data/" + context.getPackageName() + "/cache/" + PATH_PREFIX;
            str = Environment.getExternalStorageDirectory().getPath() + cacheDirpath;
        }
        return str;
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * md5加密
     * 
     * @param url
     * @return md5加密后的字符串
     */
    private static String md5Of(String url) {

        return HashUtils.md5(url);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Raw AsyncTask whose parameters are the String array of URL and disk path built in
     * setImageUrl; it keeps the URL in a field so displayBitmap can compare it with currentUrl.
     */
    class TrackLoadTask extends AsyncTask {
        private String url;
        private String savePath;

        @Override
        public Object doInBackground(Object... params) {
            return downloadBitmap((String[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            displayBitmap((Bitmap) result);
        }

        @Override
        public void onPreExecute() {
            // 预加载默认图片显示
            showDefaultImage();
            // Runs on the UI thread before the download, so the default image replaces any earlier
            // bitmap while waiting.
            super.onPreExecute();
        }

        public Bitmap downloadBitmap(String... params) {
            this.url = params[0];
            this.savePath = params[1];
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                // The cast requires the view's Context to be an Activity; otherwise the
                // ClassCastException lands in the last catch and the result is null.
                bitmap = BitmapLoadUtils.loadScaledBitmap((Activity) context, url, 2.0F);
                // A null result is neither cached in memory nor saved to disk.
                if (bitmap != null) {
                    synchronized (bitmapCache) {
                        bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
                    }
                    if (saveNative) {
                        saveBitmap(savePath, bitmap);
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.e(TAG, "图片url不存在");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "图片IOException");
            } catch (Exception e) {
                // Catches all remaining failures, leaving bitmap null so the default image from
                // onPreExecute stays.
                Log.e("TAG", "Couldn't load bitmap from url: " + url);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            return bitmap;
        }

        public void displayBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // A view that was hidden or rebound to another URL since the task began ignores this
            // result, so a recycled view never shows an older image.
            if (V2TrackAsyncImageView.this.isShown() && url != null && url.equals(currentUrl)) {
                if (bitmap != null) {
                    V2TrackAsyncImageView.this.setImageBitmap(bitmap);
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
