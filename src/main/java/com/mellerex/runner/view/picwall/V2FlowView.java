/*
 * Shows one tile of a flow layout: an ImageView for a picture and a TextView for the greenway name
 * from the FlowTag given to setFlowTag. loadBitmap and loadThumbnail each start a thread that
 * fetches the tag's image through V2ImageLoaderTask and posts the result back with runOnUiThread,
 * so the context must be an Activity. Both store the result in smallBitmap through replaceBitmap.
 * loadBitmap also resizes the tile and reports to the handler from setViewHandler, which must be
 * set first. Clicking opens V2PhotoDetailActivity with the uploader's name, avatar URL, photo URL
 * and current bitmap.
 */
package com.mellerex.runner.view.picwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.V2PhotoDetailActivity;

import unnamed.GreenwayPicWall;

/**
 * 流式布局中的view，imageView显示图片，nameView显示绿道名
 */
public class V2FlowView extends RelativeLayout implements View.OnClickListener{
	
	private static final String TAG = V2FlowView.class.getSimpleName();
	
    /**
     * Holds the bitmap now shown; replaceBitmap swaps it, recycleBitmap frees it, and a click
     * sends it as an extra, where it may be null.
     */
    public Bitmap smallBitmap;
    private V2ImageLoaderTask loader;// 加载图片的对象
    private FlowTag flowTag;// 图片的标签对象
    private  Context context;// 上下文
    private ImageView imageView;// 缩略图
    private TextView nameView;
    private  AnimationDrawable animationDrawable;
	private int columnIndex;
	private int rowIndex;
	/**
	 * Must be set before a loadBitmap result arrives, since the UI-thread step calls obtainMessage
	 * on it directly.
	 */
	private Handler viewHandler;

    public V2FlowView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public V2FlowView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initView();
    }

    public V2FlowView(Context context){
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        View root = LayoutInflater.from(this.context).inflate(R.layout.v2_track_photowall_item, this);
        this.imageView = (ImageView)root.findViewById(R.id.iv_photowall);
        this.nameView = (TextView)root.findViewById(R.id.tv_trackName);
        setOnClickListener(this);
    }

    public void onClick(View view){
        Log.d("FlowView", "单击：" + this.flowTag.getId());
		// Any exception while building the intent, such as a missing picWall or user, is printed
		// and the click then does nothing.
		try {
			GreenwayPicWall obj = this.flowTag.getPicWall();
			Intent intent = new Intent(context, V2PhotoDetailActivity.class);
			intent.putExtra("userName", obj.tbUser.nickname);
			intent.putExtra("userIconUrl", obj.tbUser.headPic);
			intent.putExtra("photoUrl", obj.picUrl);
			// Bitmap is Parcelable, so it can travel as an intent extra.
			intent.putExtra("smallPhotoBitmap", smallBitmap);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    // 执行加载图片
    public void loadBitmap(){
        if (getFlowTag() != null)
            new LayoutLoadThread().start();
    }
    
    // 执行缩略图
	public void loadThumbnail() {
		// The thumbnail is fetched at most while smallBitmap is empty; loadBitmap, by contrast,
		// reloads on every call.
		if (smallBitmap == null && getFlowTag() != null) {
			new ThumbnailLoadThread().start();
		}
	}

    public void recycleBitmap(){
        // The image view drops its reference before recycling, so it does not draw a recycled
        // bitmap.
        this.imageView.setImageBitmap(null);
        if(smallBitmap != null && !smallBitmap.isRecycled())
        {
        	smallBitmap.recycle();
            smallBitmap = null;
        }
    }

    // Called on the UI thread only; recycles the previous bitmap before replacing it.
    private void replaceBitmap(Bitmap bitmap){
        // The identity check keeps a bitmap from being recycled when the same instance is passed
        // back in.
        if(smallBitmap != null && smallBitmap != bitmap && !smallBitmap.isRecycled())
        {
        	smallBitmap.recycle();
        }
        smallBitmap = bitmap;
    }

    public FlowTag getFlowTag(){
        return flowTag;
    }

    public void setFlowTag(FlowTag flowTag){
        this.flowTag = flowTag;
        // When picWall or greenway is null, the name text stays as it was, a warning is logged,
        // and the tag is still stored.
        try {
			this.nameView.setText(flowTag.getPicWall().greenway.name);
		} catch (NullPointerException e) {
			Log.w(TAG, "设置绿道名时，报空指针");
		}
    }
    
	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}
	
	public Handler getViewHandler() {
		return viewHandler;
	}

	/**
	 * Returning this lets the handler be set in a chain right after construction.
	 */
	public V2FlowView setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
		return this;
	}

    // 定义一个内部类，继承线程，执行加载图片
    class LayoutLoadThread extends Thread
    {
        // 重写run方法，
        public void run()
        {
            if (flowTag != null) {
	            Bitmap loaded = null;
	            // A load failure is printed and leaves loaded null, so the UI step below changes
	            // nothing.
	            try
	            {
	            	// 加载线程执行
	                V2ImageLoaderTask loadTask = new V2ImageLoaderTask();
	                // The bitmap is loaded here and handed to smallBitmap on the UI thread.
	                loaded = loadTask.loaDrawable(flowTag.getImagePath(), (Activity) context);// 获取图片
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	            }
	            // The copy is final so the anonymous Runnable can capture it.
	            final Bitmap result = loaded;
	            // 在主线程中更新界面
	            ((Activity) context).runOnUiThread(new Runnable() { // 匿名内部类，执行run方法
	                public void run()
	                {
	                    if (result != null)// 加载成功后显示图片
	                    {
	                    	replaceBitmap(result);
	                    	int bitmapWidth = smallBitmap.getWidth();		// 图片的宽
	                        int bitmapHeight = smallBitmap.getHeight();		// 图片的高
	                        // The height keeps the image's aspect ratio at the tag's item width
	                        // plus 5 pixels: item width 200 with a 400×600 bitmap gives
	                        // 200*600/400+5 = 305; multiplying first keeps integer precision.
	                        int scaledHeight = flowTag.getItemWidth()* bitmapHeight / bitmapWidth +5;
	                        LayoutParams params = new LayoutParams(flowTag.getItemWidth() ,scaledHeight);
	                        V2FlowView.this.setLayoutParams(params);
	                        V2FlowView.this.imageView.setImageBitmap(smallBitmap);
	                        Handler handler = getViewHandler();
	                        // The message carries the tag's what code, arg1 the bitmap's own width
	                        // rather than the item width, arg2 the scaled height and obj this
	                        // view.
	                        Message message = handler.obtainMessage(flowTag.getWhat(), bitmapWidth, scaledHeight, V2FlowView.this);
	                        handler.sendMessage(message);
	                    }
	                }
	            });
            }
        }
    }
    // 定义一个内部类.添加缩略图
    class ThumbnailLoadThread  extends Thread
    {
        // 重写run方法，
        public void run()
        {
            // Loads the same way as LayoutLoadThread, but the result only replaces the image; the
            // tile keeps its size and no handler message is sent.
            if (flowTag != null) {
	            Bitmap loaded = null;
	            try
	            {
	            	// 加载线程执行
	                V2ImageLoaderTask loadTask = new V2ImageLoaderTask();
	            	loaded = loadTask.loaDrawable(flowTag.getImagePath(), (Activity) context);// 获取图片
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace() ;
	            }
	            final Bitmap result = loaded;
	            // 在主线程中更新界面
	            ((Activity) context).runOnUiThread(new Runnable() {
	                public void run()
	                {
	                	// A failed load leaves the earlier image and bitmap untouched.
	                	if (result != null)// 下载成功才显示缩略图
	                	{
	                		replaceBitmap(result);
	                		imageView.setImageBitmap(smallBitmap);
	                	}
	                }
	            });
            }
        }
    }
}
