/*
 * Fetches images from URLs and decodes them into bitmaps at reduced size. loadBitmap does one
 * fetch at a fixed half scale and reports failures only by returning null, while loadScaledBitmap
 * fetches the URL twice, first reading only the image dimensions, then decoding with a sample size
 * derived from the screen width.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapLoadUtils {
    private static final String TAG = BitmapLoadUtils.class.getSimpleName();

    /**
     * Returns null if the URL cannot be opened or decoding runs out of memory; exceptions from
     * opening are printed, not thrown.
     */
    public static Bitmap loadBitmap(String url) {
        Bitmap bmp = null;
        URL tempUrl = null;
        InputStream inputStream = null;
        try {
            tempUrl = new URL(url);
            inputStream = (InputStream) tempUrl.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A sample size of 2 keeps every second pixel in each direction, so a 1000x800 image
            // arrives as 500x400, a quarter of the memory.
            options.inSampleSize = 2;
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (OutOfMemoryError e) {
            System.out.println("溢出...");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return bmp;
    }

    /**
     * 压缩加载图片
     *
     * @param mActivity
     * @param picUrl
     * @param dwRatio
     * @return
     * @throws Exception
     */
    public static Bitmap loadScaledBitmap(Activity mActivity, String picUrl, float dwRatio) throws Exception {//参数dwRatio：压缩的比例
        Bitmap bmp = null;
        URL tempUrl = new URL(picUrl);
        InputStream inputStream = (InputStream) tempUrl.getContent();
        int dw = ScreenUtils.getScreenSize(mActivity)[0];
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight without allocating pixels, which is
        // why the stream is closed and the URL fetched again below.
        bmpFactoryOptions.inJustDecodeBounds = true;
        try {
            bmp = BitmapFactory.decodeStream(inputStream, null, bmpFactoryOptions);
        } finally {
            inputStream.close();
        }
        // Target width is the screen width divided by dwRatio; with a 1080 screen, dwRatio 2 and a
        // 2000 pixel wide image, 2000/540 = 3.7 rounds up to 4.
        int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (dw / dwRatio));
        Log.v(TAG,"V2BitmapLoadUtils 图片的缩放比例  widthRatio : "+widthRatio+", bmp.outWidth : "+bmpFactoryOptions.outWidth+" ,  屏幕的width : "+dw);
        // A ratio of 1 or less leaves the sample size at its default, so images already narrow
        // enough are decoded at full size.
        if (widthRatio > 1) {
            bmpFactoryOptions.inSampleSize = widthRatio;
        }
        bmpFactoryOptions.inInputShareable = true;
        bmpFactoryOptions.inPurgeable = true;
        bmpFactoryOptions.inJustDecodeBounds = false;
        InputStream fullStream = (InputStream) tempUrl.getContent();
        try {
            bmp = BitmapFactory.decodeStream(fullStream, null, bmpFactoryOptions);
        } finally {
            fullStream.close();
        }
        return bmp;
    }
}
