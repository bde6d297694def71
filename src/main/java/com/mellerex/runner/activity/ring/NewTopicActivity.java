/*
 * Lets the user write a new topic, or share one photo taken during a run, and sends it to the
 * server. Pictures come from the camera or album through CutImageActivity, or, in run mode, from
 * the camera through PictureProcessTask and the ImageFilterMain screen. Each picture is saved as
 * picDir/pic_N.jpg and added to the static selectedPictures list, which drives the four thumbnail
 * slots. submit() builds either a RunnerEventImageReq or a GreenwayReq, starts a background task
 * whose Result comes back through handler, and finishes the activity at once. The face grid and
 * the soft keyboard share the input area; inputActive tracks which one is up.
 */
package com.mellerex.runner.activity.ring;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbEquipment;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.btsp.mobile.web.message.RunnerEventImageReq;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayReq;
import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import melrirex.imagefilter.Main.ImageFilterMain;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActionType;
import unnamed.RequestCode;
import unnamed.AddGreenwayPicTask;
import unnamed.AddEquipmentTask;
import unnamed.BitmapDecoder;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.SessionStore;
import unnamed.FaceParser;
import unnamed.FaceGridAdapter;

import us.melretix.bearing.BearingAgent;

/**
 * 新话题界面
 */
public class NewTopicActivity extends AbstractBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Four fixed thumbnail slots with matching delete buttons; slot k shows
	 * selectedPictures.get(k-1), so the list can hold at most four files.
	 */
	private ImageView pictureView1, pictureView2, pictureView3, pictureView4;
	private ImageView deleteView1, deleteView2, deleteView3, deleteView4;
	private EditText contentEdit;
	private RelativeLayout commentLayout;
	private ImageView phizButton;
	private GridView faceGrid;
	private FaceGridAdapter faceAdapter;
	/**
	 * True while the keyboard or face grid is considered up; onBackPressed uses it to close that
	 * panel first instead of leaving the screen.
	 */
	private boolean inputActive;// 键盘默认是点亮的
	private Context context;
	// 待选择图片集合
	public static List<File> selectedPictures = new ArrayList<File>();
	/**
	 * Set when a request starts and cleared in handler when any Result message arrives, so
	 * repeated taps on the release button do not send twice.
	 */
	private boolean uploading;
	/**
	 * Set to true by handler when a run-photo upload comes back with AppConfig.resultExpired; it
	 * is static so other screens can read it after this activity has finished.
	 */
	public static boolean sessionExpired;
	/**
	 * Read from the "greenwayId" extra, or -1 when the extra is absent, and sent with every
	 * run-photo request.
	 */
	private static int greenwayId;
	/**
	 * Cache folder that holds the "tmp" capture file and the pic_N.jpg files; it is set in
	 * initData, which runs before any picker is launched.
	 */
	private static String picDir;
	private boolean fromRun;
	/**
	 * Width and height, in pixels, of the inline face image placed in the text.
	 */
	private final int faceWidth = 35;
	/**
	 * Absolute path of the picture that PictureProcessTask last wrote; openImageFilter passes it
	 * to the filter screen.
	 */
	private String imagePath = "";
	/**
	 * Request code for the filter screen; it is kept apart from the ActionType codes that
	 * onActivityResult also checks.
	 */
	private static final int filterRequestCode = 1020;

	// 修改内容后限制字数
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only warns once the text reaches 120 characters; the text itself is not cut, so
			// longer input still reaches submit().
			if (s.length() >= 120) {
				showShortToast("字数超过限制！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_newtopic);
		context = this;

		// TitleBar
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setBackgroundResource(R.drawable.v2_btn_cancle);
		btn_back.setOnClickListener(this);
		Button btn_release = (Button) findViewById(R.id.btn_right);
		btn_release.setBackgroundResource(R.drawable.v2_icon_ok);
		btn_release.setVisibility(View.VISIBLE);
		btn_release.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		// "isFromRun" switches the whole screen into run-photo mode: title, picker menu, picture
		// limit, request type and validation all branch on fromRun.
		fromRun = this.getIntent().getBooleanExtra("isFromRun", false);
		greenwayId = getIntent().getIntExtra("greenwayId", -1);
		if (fromRun) {
			tv_title.setText(R.string.v2_title_shot_while_walking);
		} else {
			tv_title.setText(R.string.v2_title_newtopic);
		}
		contentEdit = (EditText) findViewById(R.id.et_content);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(textWatcher);

		pictureView1 = (ImageView) findViewById(R.id.iv_picture_1);
		AppUtils.setupImageView(pictureView1, true, 1.0f);
		pictureView2 = (ImageView) findViewById(R.id.iv_picture_2);
		AppUtils.setupImageView(pictureView2, true, 1.0f);
		pictureView3 = (ImageView) findViewById(R.id.iv_picture_3);
		AppUtils.setupImageView(pictureView3, true, 1.0f);
		pictureView4 = (ImageView) findViewById(R.id.iv_picture_4);
		AppUtils.setupImageView(pictureView4, true, 1.0f);

		deleteView1 = (ImageView) findViewById(R.id.iv_image_del_1);
		deleteView1.setOnClickListener(this);
		deleteView2 = (ImageView) findViewById(R.id.iv_image_del_2);
		deleteView2.setOnClickListener(this);
		deleteView3 = (ImageView) findViewById(R.id.iv_image_del_3);
		deleteView3.setOnClickListener(this);
		deleteView4 = (ImageView) findViewById(R.id.iv_image_del_4);
		deleteView4.setOnClickListener(this);

		RelativeLayout rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
		rl_camera.setOnClickListener(this);

		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		commentLayout.setOnClickListener(this);
		phizButton = (ImageView) findViewById(R.id.btn_phiz);
		faceGrid = (GridView) findViewById(R.id.gv_face);
		faceGrid.setOnItemClickListener(this);

		// The adapter's key order matches grid positions; onItemClick reads getKeys()[position] to
		// find the face text that was tapped.
		faceAdapter = new FaceGridAdapter(this, FaceParser.faceMap);
		faceGrid.setAdapter(faceAdapter);

		inputActive = true;

		// Opens the keyboard right away, which matches inputActive starting as true.
		InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEdit, 0);
	}

	@Override
	public void initData() {
		super.initData();
		// In run mode the camera opens at once, with no tap needed; this skips the SD-card check
		// that choosePicture makes for later taps.
		picDir = AppUtils.getCacheDir(this.getApplicationContext(), "topic");
		if (fromRun) { // 是边走边拍的图片
			launchPicker(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// In run mode the cancel and release buttons each report an analytics event before acting.
		case R.id.btn_left:
			if(fromRun)BearingAgent.onEvent(this, "jz_bzbp_fh_dd");
			hideFacePanel();
			exitEdit();
			break;
		case R.id.btn_right:
			if(fromRun)BearingAgent.onEvent(this, "jz_bzbp_fx_dd");
			hideFacePanel();
			submit();
			break;
		// Tapping the text swaps the face grid back to the keyboard and shows the hidden comment
		// bar.
		case R.id.et_content:
			inputActive = true;
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				phizButton.setImageResource(R.drawable.v2_btn_phiz_selector);
				InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentEdit, 0);
			}
			if (!commentLayout.isShown()) {
				commentLayout.setVisibility(View.VISIBLE);
				InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentEdit, 0);
			}
			break;
		case R.id.iv_image_del_1:
			hideFacePanel();
			removePicture(0);
			break;
		case R.id.iv_image_del_2:
			hideFacePanel();
			removePicture(1);
			break;
		case R.id.iv_image_del_3:
			hideFacePanel();
			removePicture(2);
			break;
		case R.id.iv_image_del_4:
			hideFacePanel();
			removePicture(3);
			break;
		case R.id.rl_camera:
			hideFacePanel();
			// Run mode allows one picture and topics allow four; the check runs before the source
			// dialog opens, so a full list never starts a picker.
			if (fromRun) {
				if (selectedPictures.size() != 0) {
					AppUtils.showToast(this, "边走边拍只能分享一张哦！");
					return;
				}
			} else {
				// 限定图片上限为4张
				if (selectedPictures.size() == 4) {
					AppUtils.showToast(this, "新话题最多分享四张哦！");
					return;
				}
			}
			onAddPictureClick();
			break;
		// Toggles between face grid and keyboard: one is hidden as the other is shown, and the
		// button icon is changed to match.
		case R.id.rl_comment:
			inputActive = true;
			if (faceGrid.isShown()) {
				faceGrid.setVisibility(View.GONE);
				phizButton.setImageResource(R.drawable.v2_btn_phiz_selector);
				InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentEdit, 0);
			} else {
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				faceGrid.setVisibility(View.VISIBLE);
				faceGrid.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom));
				phizButton.setImageResource(R.drawable.v2_btn_keyboard_nor);
			}

			break;
		}

	}

	/**
	 * Removes the picture at slot index pic after the user confirms, then renames the remaining
	 * files so they stay named pic_0..pic_(n-1) in list order.
	 */
	private void removePicture(final int pic) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除这张图片？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 在list中删除相应位置的图片
				selectedPictures.remove(pic);
				// 将待加载列表中的文件进行整理，保证顺序
				for (int i = 0; i < selectedPictures.size(); i++) {
					// Example: with [pic_0, pic_1, pic_2], removing index 1 leaves [pic_0, pic_2];
					// pic_2 is renamed to pic_1, so the next picture can be saved as pic_2 without
					// overwriting anything.
					String new_path = picDir + File.separator + "pic_" + i + ".jpg";
					File file_old = selectedPictures.get(i);
					if (!file_old.getAbsolutePath().equals(new_path)) {
						File file_new = new File(new_path);
						file_old.renameTo(file_new);
						selectedPictures.set(i, file_new);
					}

				}
				dialog.dismiss();
				// true hides the slot left empty just above the new count.
				refreshPictures(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Replaces the current selection with the face's text key and covers it with an ImageSpan.
		// Example: selection 5..8 and a 4-character key gives text 5..9 under the image, and the
		// cursor at 9.
		int start = contentEdit.getSelectionStart();
		int end = contentEdit.getSelectionEnd();
		String faceText = (String) faceAdapter.getKeys()[position];
		Drawable faceDrawable = getResources().getDrawable(faceAdapter.getFaceMap().get(faceText).intValue());
		// The image is 35x35 pixels, drawn 17 pixels lower than the span's top.
		faceDrawable.setBounds(0, 17, faceWidth, faceWidth + 17);
		SpannableStringBuilder ssb = new SpannableStringBuilder(contentEdit.getText());
		ssb.delete(start, end);
		ssb.insert(start, faceText);
		ssb.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE), start, faceText.length() + start,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentEdit.setText(ssb);
		contentEdit.setSelection(faceText.length() + start);
	}

	@Override
	public void onBackPressed() {
		// The first back press closes the keyboard or face grid, because hideFacePanel sets
		// inputActive to false; the next press asks whether to leave.
		if (inputActive) {
			hideFacePanel();
		} else {
			exitEdit();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on return from the camera, crop or filter screens; the comment bar and keyboard are
		// brought back, and the thumbnails are redrawn without hiding any slot.
		commentLayout.setVisibility(View.VISIBLE);
		InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(contentEdit, 0);
		refreshPictures(false);

	}

	/**
	 * 退出前询问
	 */
	private void exitEdit() {
		String remark = contentEdit.getText().toString();
		// Leaves at once when there is no text and no picture; otherwise the user must confirm,
		// and the static list is cleared so the next visit starts empty.
		if (remark.length() == 0 && selectedPictures.size() == 0) {
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("放弃本次编辑？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// selectedPictures is static, so it has to be emptied here, or the pictures
					// would show up the next time the activity opens.
					selectedPictures.clear();
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 提交话题数据请求
	 */
	private void submit() {
		// Run mode requires a picture, while a topic requires non-blank text (its pictures are
		// optional); both share the uploading guard.
		if (fromRun) {
			if (selectedPictures.size() < 1) {
				showShortToast("不分享图片吗？");
				return;
			}
			if (uploading) {
				showShortToast("还在请求中，请等候...");
				return;
			}
			uploading = true;
			AppUtils.showToast(getApplicationContext(), "图片上传中");
			// 1组织请求参数
			GreenwayReq req = new GreenwayReq();
			req.setUserId(SessionStore.getTbUser(this).getId());
			req.setGreenwayId(greenwayId);
			// 加入内容编辑界面中的文本内容
			String remark = contentEdit.getText().toString().trim();
			// The trimmed text gets a suffix made of " ——", the app name, a full-width comma and
			// the run-photo title; empty text gives just the suffix.
			remark = remark + " ——" + getString(R.string.app_name) + "，" + getString(R.string.v2_title_shot_while_walking);
			req.setGreenPicDatail(remark);
			// toArray fills a separate array, so the request still holds the files when
			// selectedPictures is cleared at the end of submit().
			File[] files = new File[selectedPictures.size()];
			selectedPictures.toArray(files);
			req.setFiles(files);
			// The task reports back through handler with what set to its request code, which
			// handler uses to tell a greenway reply from a topic reply.
			AppUtils.prepareRequest(getApplicationContext(), req);
			// 2发送请求
			new AddGreenwayPicTask(RequestCode.GreenwayRelease.getValue(), req, handler).start();
		} else {
			String remark = contentEdit.getText().toString().trim();
			if (remark.length() == 0) {
				showShortToast("不说点什么吗？");
				return;
			}
			if (uploading) {
				showShortToast("还在请求中，请等候...");
				return;
			}
			uploading = true;
			AppUtils.showToast(getApplicationContext(), "发布新话题中...");
			// 1组织请求参数
			TbEquipment tbEquipment = new TbEquipment();
			tbEquipment.setRemark(remark);
			short type = 1;
			tbEquipment.setType(type);
			tbEquipment.setUserId(SessionStore.getTbUser(this).getId());
			RunnerEventImageReq req = new RunnerEventImageReq();
			if (selectedPictures.size() > 0) {
				File[] files = new File[selectedPictures.size()];
				selectedPictures.toArray(files);
				req.setFiles(files);
			}
			req.setEquipment(tbEquipment);
			AppUtils.prepareRequest(getApplicationContext(), req);
			// 2发送请求
			new AddEquipmentTask(ActionType.Equipment.getValue(), req, handler).start();
		}
		// The activity closes right after the task starts, without waiting; handler still shows
		// the outcome toast later through the application context.
		finish();
		selectedPictures.clear();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	/**
	 * 处理显示图片路径，添加新图片
	 */
	private void onAddPictureClick() {
		showPictureSourceDialog();
	}

	/**
	 * 根据已选择的文件更新图片显示
	 * 
	 * @param flag 是否隐藏多出的图片位
	 */
	private void refreshPictures(boolean flag) {
		// 有几张显示几张且要置顶显示
		int size = selectedPictures.size();
		// Each case falls through to those below it, so size N fills slots N down to 1. When flag
		// is true, only the first case reached hides the slot just above the count. Example: size
		// 2 hides slot 3, then fills slots 2 and 1.
		Bitmap bm;

		// 遵照select，显示文件个数和文件选择状态
		switch (size) {
		case 4:
			// With four pictures every slot is used, so flag is cleared and nothing is hidden.
			if (flag) {
				flag = false;
			}
			bm = BitmapDecoder.decodeThumbnail(selectedPictures.get(3), true, 480);
			pictureView4.setVisibility(View.VISIBLE);
			pictureView4.setImageBitmap(bm);
			deleteView4.setVisibility(View.VISIBLE);
		case 3:
			// 自动调整图片显示
			if (flag) {
				pictureView4.setVisibility(View.INVISIBLE);
				deleteView4.setVisibility(View.INVISIBLE);
				flag = false;
			}
			// With flag false (adds and restarts) no slot is ever hidden; slots only need hiding
			// after a deletion.
			bm = BitmapDecoder.decodeThumbnail(selectedPictures.get(2), true, 480);
			pictureView3.setVisibility(View.VISIBLE);
			pictureView3.setImageBitmap(bm);
			deleteView3.setVisibility(View.VISIBLE);
		case 2:
			// 自动调整图片显示
			if (flag) {
				pictureView3.setVisibility(View.INVISIBLE);
				deleteView3.setVisibility(View.INVISIBLE);
				flag = false;
			}
			bm = BitmapDecoder.decodeThumbnail(selectedPictures.get(1), true, 480);
			pictureView2.setVisibility(View.VISIBLE);
			pictureView2.setImageBitmap(bm);
			deleteView2.setVisibility(View.VISIBLE);
		case 1:
			// 自动调整图片显示
			if (flag) {
				pictureView2.setVisibility(View.INVISIBLE);
				deleteView2.setVisibility(View.INVISIBLE);
				flag = false;
			}
			bm = BitmapDecoder.decodeThumbnail(selectedPictures.get(0), true, 480);
			pictureView1.setVisibility(View.VISIBLE);
			pictureView1.setImageBitmap(bm);
			deleteView1.setVisibility(View.VISIBLE);
		case 0:
			// 自动调整图片显示
			if (flag) {
				pictureView1.setVisibility(View.INVISIBLE);
				deleteView1.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Hides both the keyboard and the face grid and marks input as inactive; it needs a focused
	 * view to get the window token.
	 */
	public void hideFacePanel() {
		InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		faceGrid.setVisibility(View.GONE);
		inputActive = false;
	}

	/**
	 * 从sdcard中选择一张图片，支持拍摄新图
	 */
	private void showPictureSourceDialog() {
		// Index 0 is always the camera. Index 1 is the album only outside run mode; in run mode it
		// is "cancel" and does nothing.
		String[] menu = fromRun ? new String[] { "拍摄照片", "取消" } : new String[] { "拍摄照片", "本地相册", "取消" };
		new AlertDialog.Builder(this).setItems(menu, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					choosePicture(true);
				} else if (!fromRun && which == 1) {
					choosePicture(false);
				}

				dialog.dismiss();

			}
		}).show();
	}

	private void choosePicture(boolean isCamera) {
		if (isCamera) {
			// Only the camera path needs mounted external storage; the album path goes ahead
			// without the check.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				launchPicker(isCamera);
			} else {
				showLongToast("相机无sd卡，无法拍照");
			}
		} else {
			launchPicker(isCamera);
		}
	}

	private void launchPicker(boolean isCamera) {
		Intent intent = new Intent();
		// 是否从边走遍拍页面跳转
		if (fromRun) {
			if (isCamera) {
				// The camera writes straight to picDir/tmp; PictureProcessTask later reads that
				// file, then rotates it, compresses it and saves it as pic_N.jpg.
				final File file_tmp = new File(picDir, "tmp");
				Intent intent_camera = null;
				PackageManager manager = getPackageManager();
				// The capture intent is tied to that camera package only when a launch intent
				// exists for it; otherwise any app that handles the capture action can answer.
				intent_camera = manager.getLaunchIntentForPackage("com.android.camera");
				if (intent_camera != null) {
					intent.setPackage("com.android.camera");
				}

				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_tmp));
				startActivityForResult(intent, ActionType.Camera.getValue());
			} else {
				// 从本地相册选择图片
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(Intent.createChooser(intent, "选择图片"), ActionType.Local.getValue());
			}
		} else {
			// Outside run mode, capture and crop are handed to CutImageActivity, which returns a
			// file path in the "Bitmap" extra under the Crop request code.
			helper.saveInt("Symbol", ActionType.None.getValue());
			intent.setClass(this, CutImageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isCamera", isCamera);
			bundle.putInt("Symbol", ActionType.Equipment.getValue());
			intent.putExtras(bundle);
			startActivityForResult(intent, ActionType.Crop.getValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The next file name comes from the current list size; this relies on removePicture
		// keeping names contiguous. Example: with two pictures it is pic_2.jpg.
		String filePath = "pic_" + selectedPictures.size() + ".jpg";
		File file = new File(picDir, filePath);

		if (resultCode == RESULT_OK) {
			// The filter screen edits the file already added to the list, so only a redraw is
			// needed.
			if (filterRequestCode == requestCode) {
				// 滤镜处理完成后刷新图片显示
				handler.sendEmptyMessage(ActionType.Refresh.getValue());
			} else if (requestCode == ActionType.Crop.getValue()) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The crop result is copied to pic_N.jpg and added only if the copy
						// exists, so a failed copy adds nothing.
						AppUtils.copyFile(bundle.getString("Bitmap"), file.getAbsolutePath());
						if (file.exists()) {
							selectedPictures.add(file);
							handler.sendEmptyMessage(ActionType.Refresh.getValue());
						}
					}
				}
			} else {
				// Camera and album results are processed off the UI thread; fromAlbum is true only
				// for the album request code.
				if (requestCode == ActionType.Local.getValue() || requestCode == ActionType.Camera.getValue()) {
					showProgress("正在处理图片，请稍后…");
					boolean flag = false;
					if (requestCode == ActionType.Local.getValue()) {
						flag = true;
					}
					new PictureProcessTask(data, flag).execute();
				}

				if (requestCode == ActionType.Crop_System.getValue()) {
					if (data == null) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Copies an album image into picDir/tmp (camera shots are already there), then decodes,
	 * rotates, compresses to pic_N.jpg, adds it to the list and opens the filter screen.
	 */
	class PictureProcessTask extends AsyncTask<Void, Void, Void> {
		private Intent data;
		private boolean fromAlbum;

		// 处理拍摄或从相册选择的图片
		PictureProcessTask(Intent data, boolean flag) {
			this.data = data;
			this.fromAlbum = flag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Worked out again here, from the list size at the time the task runs.
			String filePath = "pic_" + selectedPictures.size() + ".jpg";
			File file = new File(picDir, filePath);
			imagePath = file.getAbsolutePath();
			File file_tmp = new File(picDir, "tmp");

			// With no intent or no URI the task stops early, adds nothing and sends no message.
			if (fromAlbum) {
				if (data == null)
					return null;
				Uri uri = data.getData();
				if (uri == null)
					return null;

				ContentResolver cr = getApplicationContext().getContentResolver();
				try {
					FileInputStream is = (FileInputStream) (cr.openInputStream(uri));
					FileOutputStream os = new FileOutputStream(file_tmp);
					byte[] buffer = new byte[1024];
					while (true) {
						// Copies in 1024-byte chunks until read returns zero or less.
						int tmp = is.read(buffer);
						if (tmp > 0) {
							os.write(buffer, 0, tmp);
						} else {
							break;
						}
					}
					is.close();
					os.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			// If tmp is missing, nothing is added and no handler message is sent.
			if (file_tmp.exists()) {
				Bitmap bm = BitmapDecoder.decodeFile(file_tmp, 1024);
				if (bm == null) {
					AppUtils.showToast(getApplicationContext(), "图片不存在");
				} else {
					// 自动检测照片角度是否旋转，若旋转则自动校正
					int degree = BitmapDecoder.readPictureDegree(file_tmp);
					// Rotates the bitmap by the angle that readPictureDegree reports, so the saved
					// file is upright; 0 means no rotation.
					if (degree != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(degree);
						int width = bm.getWidth();
						int height = bm.getHeight();
						bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
					}

					FileOutputStream os;
					try {
						os = new FileOutputStream(file);
						// 将bitmap压缩为128K以内
						int per = 100;
						// length is in KB and starts above 128 so the loop runs at least once.
						// Each pass compresses at per and then lowers per by 10, so the final
						// write uses 10 less than the last trial. Example: if quality 90 gives 120
						// KB, the loop stops with per 80.
						int length = 1024;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while (length > 128) {
							baos.reset();
							bm.compress(Bitmap.CompressFormat.JPEG, per, baos);
							per -= 10;
							length = baos.toByteArray().length >> 10;
						}
						baos.close();
						System.out.println("per =  " + per);
						bm.compress(Bitmap.CompressFormat.JPEG, per, os);
						os.close();
						// The file is added only after it has been fully written; the progress
						// dialog stays open until the filter result leads to a Refresh message.
						selectedPictures.add(file);
						// 进入多种风格 切图模块
						openImageFilter();
					} catch (Exception e) {
						e.printStackTrace();
						// Shows the "处理出错！" toast through handler, which also closes the progress
						// dialog.
						handler.sendEmptyMessage(ActionType.None.getValue());
					}
				}
			}
			return null;

		}
	}

	// 发布新话题接口调用页面控制
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog, whether it reports a refresh, an error or
			// a network reply.
			dismissProgress();
			// None and Refresh are local UI messages; any other what is a request code from an
			// upload task, with a Result in obj.
			if (msg.what == ActionType.None.getValue()) {
				// 提示处理出错
				AppUtils.showToast(getApplicationContext(), "处理出错！");
			} else if (msg.what == ActionType.Refresh.getValue()) {
				// 刷新点亮图片
				refreshPictures(false);
			} else {
				// A null Result means the request failed before a reply arrived; a code other than
				// 200 is treated as a server error.
				Result result = (Result) msg.obj;
				uploading = false;
				if (result == null) {
					// 网络错误
					AppUtils.showToast(getApplicationContext(), "网络出错！");
				} else if (result.getCode() != 200) {
					// 服务器出错
					AppUtils.showToast(getApplicationContext(), "上传出错！");
				} else {
					int what = msg.what;
					// 普通话题
					if (ActionType.Equipment.getValue() == what) {
						// 设备数据
						ResponseMsg resp = (ResponseMsg) result.getResp();
						// Response code 1 means success. On a topic session expiry a
						// "release_newTopic_fail" broadcast is sent, and on success a
						// "ShareSuccessful" broadcast.
						if (resp.getCode() != 1) {
							if (AppConfig.resultExpired == resp.getCode()) {
								Intent mIntent = new Intent("release_newTopic_fail");
								sendBroadcast(mIntent);
							} else {
								AppUtils.showToast(getApplicationContext(), "发布失败！");
							}
						} else {
							AppUtils.showToast(getApplicationContext(), "发布成功");
							Intent mIntent = new Intent("ShareSuccessful");
							sendBroadcast(mIntent);
						}
					} else { // 边走边拍
						// 绿道数据
						GreenwayResp resp = (GreenwayResp) result.getResp();
						// For run photos, session expiry only sets the static sessionExpired flag
						// and shows no toast.
						if (resp.getCode() != 1) {
							if (AppConfig.resultExpired == resp.getCode()) { // 会话过期
								sessionExpired = true;
							} else {
								AppUtils.showToast(getApplicationContext(), "发布失败！");
							}
						} else {
							AppUtils.showToast(getApplicationContext(), "发布成功");
						}
					}
				}
			}
		}

	};

	/**
	 * 进入过滤页面
	 */
	private void openImageFilter() {
		// Passes the saved picture's path under "Bitmap"; the result comes back with
		// filterRequestCode.
		Intent intent = new Intent(this, ImageFilterMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("Bitmap", imagePath);
		intent.putExtras(bundle);
		startActivityForResult(intent, filterRequestCode);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the timed page event here; onPause ends it, so the two stay paired across each
		// visible period.
		BearingAgent.onResume(this);
		BearingAgent.onEventStart(this, "jz_bzbp_bzbp_jm");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the event that onResume started.
		BearingAgent.onPause(this);
		BearingAgent.onEventEnd(this, "jz_bzbp_bzbp_jm");
	}
}
