/*
 * Lets the user take a photo or pick one from local images, crops it to a size chosen by the
 * launch mode, compresses it as JPEG into one temporary file, then opens the filter screen on that
 * file. It returns the file path in the result extra "Bitmap". onResume reads the "Symbol" mode
 * and "isCamera" flag from the intent once and launches the camera or picker. onActivityResult
 * puts the image at tmpPath, decodes it and applies the crop mode; the crop button compresses and
 * starts the filter; the filter's OK result ends with success. Mode, path, crop size and size
 * limit are static and shared by every instance, and finishEditing resets the mode to None.
 */
package com.mellerex.runner.activity.ring;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;
import com.mellerex.runner.view.CropView;

import melrirex.imagefilter.Main.ImageFilterMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BitmapDecoder;

/**
 * 照片选择器并支持图片编辑功能 <br/>
 * 输入参数有两个:Symbol:选择图片的用途-Cover:封面；Backgroud:背景；Avatar:头像；
 * Equipment:装备;isCamera:是否启动照相机，否则选择本地图片 <br/>
 */
public class CutImageActivity extends AbstractBaseActivity implements View.OnClickListener {
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cropview);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		System.out.println("MemoryLevel = " + level);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.out.println("OnLowMemory");
	}

	/**
	 * Request code used to recognise the return from the filter screen in onActivityResult.
	 */
	private static final int REQUEST_CODE_FILTER = 1020;
	/**
	 * The static fields below keep crop state and mode beyond a single instance of this screen.
	 */
	private CropView cropView;
	/**
	 * None means no pick is in progress, so onResume will launch the camera or picker.
	 */
	private static ActionType mode;
	private Bitmap bitmap;
	/**
	 * One path used for the camera output, the copied gallery bytes, the compressed crop and the
	 * returned result.
	 */
	private static String tmpPath;
	private static int cropWidth = 360;
	private static int cropHeight = 360;
	/**
	 * Set by applyCropMode; a value of -1 would skip the compression loop in onClick.
	 */
	private static int compressLimitKb;

	protected void onSaveInstanceState(android.os.Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Symbol", mode.getValue());
		System.out.println("data has saved");
	};

	@Override
	public void initViews() {
		// 保存的当前处理数据
		int index = helper.getInt("Symbol", ActionType.None.getValue());
		mode = ActionType.fromValue(index);
		// 获取视图
		cropView = (CropView) findViewById(R.id.cropview);
		// AppConfig.requestCount and failureCount cache the measured crop width and height; zero
		// means not measured yet.
		cropWidth = AppConfig.requestCount;
		cropHeight = AppConfig.failureCount;
		if (cropWidth == 0 || cropHeight == 0) {
			measureCropArea(cropView);
		}
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		Button btn_crop = (Button) findViewById(R.id.btn_crop);
		btn_crop.setOnClickListener(this);
		Button btn_left = (Button) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		Button btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
	}

	/**
	 * Registers a one-shot pre-draw listener that takes the view's measured width and 7/8 of its
	 * height, for example 720x1200 gives 720x1050. It caches both in AppConfig so later calls skip
	 * measuring, removes itself so it runs once, and returns true so the draw still proceeds.
	 */
	private void measureCropArea(final View mv) {
		ViewTreeObserver vto = mv.getViewTreeObserver();
		ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				cropWidth = mv.getMeasuredWidth();
				cropHeight = (mv.getMeasuredHeight() * 7) >> 3;
				AppConfig.requestCount = cropWidth;
				AppConfig.failureCount = cropHeight;
				ViewTreeObserver vto = mv.getViewTreeObserver();
				vto.removeOnPreDrawListener(this);
				return true;
			}
		};
		vto.addOnPreDrawListener(preDrawListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = getIntent().getExtras();
		String dir_path = AppUtils.getCacheDir(this, "images");
		// Without a cache directory there is nowhere to write the image, so the screen cancels.
		if (dir_path == null) {
			finishEditing(false);
			return;
		}
		// Static, so the path is built only once per process and reused by later instances.
		if (tmpPath == null) {
			tmpPath = new File(dir_path, "tmp").getAbsolutePath();
		}
		if (bundle == null) {
			finishEditing(false);
			return;
		}
		// Android delivers onActivityResult before onResume, so on return from the camera or
		// picker the mode is already set and nothing is launched again.
		if (ActionType.None == mode) {
			int value = bundle.getInt("Symbol");
			mode = ActionType.fromValue(value);
			// Persisting the value lets initViews restore the mode if this screen is recreated.
			helper.saveInt("Symbol", value);
			boolean isCamera = bundle.getBoolean("isCamera");
			if (isCamera) {
				startCamera(null);
			} else {
				pickFromGallery(null);
			}
		}
	}

	/**
	 * 启动摄像程序进行拍照
	 * 
	 * @param view
	 */
	public void startCamera(View view) {
		File file = new File(tmpPath);
		Intent intent = new Intent();
		// Targets the stock camera package when it is installed; otherwise the system resolves the
		// capture intent.
		Intent intent_camera = getPackageManager().getLaunchIntentForPackage("com.android.camera");
		if (intent_camera != null) {
			intent.setPackage("com.android.camera");
		}
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes straight to tmpPath, so the camera branch of onActivityResult needs no
		// result data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, ActionType.Camera.getValue());
	}

	/**
	 * 启动图片选择程序选择本地图片
	 * 
	 * @param view
	 */
	public void pickFromGallery(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), ActionType.Local.getValue());
	}

	/**
	 * 相机或图片选择程序截获后进行的操作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, including a cancelled filter screen, ends the editing as cancelled.
		if (Activity.RESULT_OK != resultCode) {
			finishEditing(false);
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Re-reads the cached size because applyCropMode changes these statics (Avatar divides the
		// width by 3); this stops a second pick from shrinking the size again.
		cropWidth = AppConfig.requestCount;
		cropHeight = AppConfig.failureCount;
		if (cropWidth == 0 || cropHeight == 0) {
			measureCropArea(cropView);
		}
		if (REQUEST_CODE_FILTER == requestCode) {
			// The filter was given tmpPath, so finishing here returns that same path.
			finishEditing(true);
			return;
		}
		// 选择或照相后所在分支
		if (ActionType.Local.getValue() == requestCode) {
			if (data == null) {
				finishEditing(false);
				return;
			}
			Uri uri = data.getData();
			if (uri == null) {
				finishEditing(false);
				return;
			}
			ContentResolver cr = this.getContentResolver();
			try {
				// Reads the whole picked image into memory in 8 KB chunks, then writes it to
				// tmpPath so both branches decode the same file.
				FileInputStream is = (FileInputStream) cr.openInputStream(uri);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					byte[] chunk = new byte[8192];
					int n;
					while ((n = is.read(chunk)) != -1) {
						bos.write(chunk, 0, n);
					}
				} finally {
					is.close();
				}
				byte[] buffer = bos.toByteArray();
				int readSize = buffer.length;
				if (readSize <= 0) {
					finishEditing(false);
					return;
				}
				FileOutputStream os = null;
				os = new FileOutputStream(tmpPath);
				os.write(buffer);
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
				finishEditing(false);
				return;
			}
		}
		// Both branches meet here: the camera wrote tmpPath directly and a gallery pick was copied
		// there.
		bitmap = BitmapDecoder.decodeFile(new File(tmpPath), 1024);
		if (bitmap == null) {
			showShortToast("图片不存在");
			finishEditing(false);
			return;
		}
		applyCropMode();
		cropView.setImageBitmap(bitmap);
	}

	/**
	 * 选择图片时的启动模式,按指定模式进行裁剪
	 */
	private void applyCropMode() {
		// With a measured width of 720: Cover keeps 720 wide and uses AppConfig.retryCount as
		// height if positive, else 720*2/3 = 480; Avatar gives 240x240; Equipment gives 720x720;
		// Backgroud keeps the measured size; any other mode uses 360x360.
		switch (mode) {
		case Backgroud:
			compressLimitKb = 500;
			break;
		case Cover:
			cropHeight = AppConfig.retryCount > 0 ? AppConfig.retryCount : ((cropWidth << 1) / 3);
			compressLimitKb = 200;
			break;
		case Avatar:
			cropWidth /= 3;
			cropHeight = cropWidth;
			compressLimitKb = 50;
			break;
		case Equipment:
			cropHeight = cropWidth;
			compressLimitKb = 300;
			break;
		default:// None ...
			cropWidth = 360;
			cropHeight = 360;
			compressLimitKb = 80;
			break;
		}
		cropView.setCropArea(cropWidth, cropHeight);
	}

	/**
	 * 编辑结束:成功时返回图片路径,否则取消;随后关闭页面
	 * 
	 * @param success
	 */
	private void finishEditing(boolean success) {
		// Resetting the static mode makes the next launch go through the camera or picker again.
		mode = ActionType.None;
		if (success) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The "Bitmap" extra carries the file path, not image data.
			bundle.putString("Bitmap", tmpPath);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * 调用过滤器
	 */
	private void startImageFilter() {
		Intent intent = new Intent(this, ImageFilterMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("Bitmap", tmpPath);
		intent.putExtras(bundle);
		// Frees the decoded image before the filter screen loads the same file.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		startActivityForResult(intent, REQUEST_CODE_FILTER);
	}

	/**
	 * 按钮监听实现
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_cancel:
			finishEditing(false);
			break;
		case R.id.btn_left:
			cropView.rotate(-90);
			break;
		case R.id.btn_right:
			cropView.rotate(90);
			break;
		case R.id.btn_crop:
			bitmap = cropView.getCroppedBitmap();
			if (bitmap == null) {
				finishEditing(false);
				break;
			}
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int quality = 100; // 图像压缩率
				int sizeKB = 1024; // 图像处理后大小
				// sizeKB starts at 1024, so the loop runs at least once when the limit is below
				// that. Quality drops by 5 after every attempt, so the final write uses a quality
				// 5 below the one that met the limit. With limit 200: 100 gives 350 KB, 95 gives
				// 180 KB, the loop exits with quality 90 and the file is written at 90.
				while (compressLimitKb != -1 && sizeKB > compressLimitKb) {
					baos.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
					if (bitmap == null)
						return;
					quality -= 5;
					byte[] bytes = baos.toByteArray();
					// Shifting by 10 divides by 1024 and rounds down, so 200.9 KB counts as 200.
					sizeKB = bytes.length >> 10;
				}
				baos.close();
				FileOutputStream outStream = new FileOutputStream(tmpPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				finishEditing(false);
				break;
			}
			// Reached only after the cropped JPEG was written to tmpPath.
			startImageFilter();
			break;
		default:
			break;
		}
	}

	/**
	 * 系统返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// The back key cancels like the cancel button, so mode is reset and a cancelled result is
		// set.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finishEditing(false);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
