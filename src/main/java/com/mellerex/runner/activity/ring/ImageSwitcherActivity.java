/*
 * Shows the pictures in NewTopicActivity.selectedPictures one at a time, starting at the
 * "PicSelected" index. Horizontal swipes step through them, and the remove button deletes the
 * current one after confirmation. The list is the same reference as the static one, so removals
 * change it directly. Finishing writes it back and returns RESULT_OK; an empty list or
 * out-of-range index finishes at once.
 */
package com.mellerex.runner.activity.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class ImageSwitcherActivity extends AbstractBaseActivity implements View.OnClickListener, View.OnTouchListener {

	private int index;
	/**
	 * Raw screen x positions of the touch down and up events, compared on release to detect a
	 * swipe.
	 */
	float downX, upX;
	List<File> pictures = new ArrayList<File>();
	ImageSwitcher switcher = null;
	BitmapDrawable drawable = null;
	ImageView backButton = null;
	Button removeButton = null;
	AlertDialog confirmDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = getIntent().getIntExtra("PicSelected", 0);
		setContentView(R.layout.activity_image_switcher_mellerex_zone);
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {
		pictures = NewTopicActivity.selectedPictures;
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		removeButton = (Button) findViewById(R.id.btn_remove);
		removeButton.setOnClickListener(this);
		switcher = (ImageSwitcher) findViewById(R.id.pic_switcher);
		switcher.setOnTouchListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除相片");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteCurrentPicture();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		confirmDialog = builder.create();
		showCurrentPicture();
	}

	@SuppressWarnings("deprecation")
	private void showCurrentPicture() {
		// Covers an empty list and the case where the last picture was deleted.
		if (pictures.size() == 0 || index >= pictures.size()) {
			finishWithResult();
		} else {
			String path = pictures.get(index).getAbsolutePath();
			drawable = new BitmapDrawable(path);
			switcher.setBackgroundDrawable(drawable);
		}
	}

	protected void finishWithResult() {
		NewTopicActivity.selectedPictures = pictures;
		setResult(Activity.RESULT_OK);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 不删除
			finishWithResult();
			break;
		case R.id.btn_remove:// 删除
			confirmDialog.show();
			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on down keeps the following up event coming to this listener.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getRawX();
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getRawX();
			float tmp = upX - downX;
			// Moves of 10 px or less either way count as taps: a +30 px drag shows the previous
			// picture, a -30 px drag the next, and index stays within the list bounds.
			if (tmp > 10) {// 右滑
				if (index > 0)
					index--;
			} else if (tmp < -10) {// 左滑
				if (index < pictures.size() - 1)
					index++;
			}
			showCurrentPicture();
		}
		return false;
	}

	private void deleteCurrentPicture() {
		// 本地文件删除
		pictures.get(index).delete();
		pictures.remove(index);
		// 缓存文件移位
		String CacheDIR = Environment.getExternalStorageDirectory() + "/runner/Image/Cache/";
		// Shifts numbered cache files down over the gap. With four pictures and index 1 deleted,
		// the list size becomes 3, so 2.jpg is copied to 1.jpg and 3.jpg to 2.jpg; 3.jpg itself is
		// left in place.
		for (int i = index; i < pictures.size(); i++) {
			String pic_1 = CacheDIR + (i + 1) + ".jpg";
			String pic_2 = CacheDIR + i + ".jpg";
			AppUtils.copyFile(pic_1, pic_2);
		}
		// After deleting the last entry the index steps back one. When the only picture is
		// deleted, index stays 0 and showCurrentPicture finishes the screen.
		if (index != 0 && index == pictures.size())
			index--;
		showCurrentPicture();
	}
}
