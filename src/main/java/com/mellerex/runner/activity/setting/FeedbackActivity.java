/*
 * Lets the user write feedback text, attach up to four photos taken with the camera or picked from
 * the gallery, and send both to the server. A picture request starts in startImageIntent and comes
 * back in onActivityResult. There the image is kept in or copied into a cache file, shrunk and
 * recompressed, and appended to imageFiles. refreshPictures then mirrors that list onto four fixed
 * thumbnail slots, and deleting removes the file and the list entry and redraws. submitFeedback
 * packs text and files into a request whose outcome arrives on resultHandler as MSG_SUBMIT, and
 * the static fileName links each image request to its result across saved instance state.
 */
package com.mellerex.runner.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackNewReq;
import cn.mellerex.btsp.mobile.web.message.OptionFeedBackResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.AbstractBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.BitmapDecoder;
import unnamed.OpinionFeedbackNewTask;
import unnamed.SessionStore;

/**
 * 
 * ClassName: FeedbackActivity <br/>
 * Function: 反馈填写页面. <br/>
 *
 */
public class FeedbackActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	private Button leftButton;

	private Button rightButton;

	private EditText feedbackEdit;

	private ImageView picture1View, picture2View, picture3View, picture4View;

	private ImageView deleteButton1, deleteButton2, deleteButton3,
			deleteButton4;

	/**
	 * Picked images in slot order: index 0 is shown in picture1View and index 3 in picture4View;
	 * the click handler stops adding at four entries.
	 */
	private ArrayList<File> imageFiles;

	/**
	 * Static, so both outlive this instance; fileName names the cache file that the pending camera
	 * or gallery request will fill, and it must still be set when onActivityResult runs.
	 */
	private static String cacheDir, fileName;

	private Bitmap previewBitmap;
	
	/**
	 * The what value that OpinionFeedbackNewTask posts its result with and that resultHandler
	 * switches on.
	 */
	public static final int MSG_SUBMIT = 1;

	private Handler resultHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Restores the pending file name only when the static is unset, as it is after the class
		// is loaded anew, so an image request started before recreation still maps to its cache
		// file.
		if (savedInstanceState != null && fileName == null)
			fileName = savedInstanceState.getString("feedback_file_name");
		setContentView(R.layout.v2_activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending name so a recreated activity can find the file the camera or gallery
		// was told to fill.
		outState.putString("feedback_file_name", fileName);
	}

	@Override
	public void initViews() {
		leftButton = (Button) findViewById(R.id.btn_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setBackgroundResource(R.drawable.v2_btn_release);
		rightButton.setVisibility(View.VISIBLE);

		findViewById(R.id.rl_feedback).setOnClickListener(this);
		picture1View = (ImageView) findViewById(R.id.iv_picture_1);
		AppUtils.setupImageView(picture1View, true, 1F);
		picture2View = (ImageView) findViewById(R.id.iv_picture_2);
		AppUtils.setupImageView(picture2View, true, 1F);
		picture3View = (ImageView) findViewById(R.id.iv_picture_3);
		AppUtils.setupImageView(picture3View, true, 1F);
		picture4View = (ImageView) findViewById(R.id.iv_picture_4);
		AppUtils.setupImageView(picture4View, true, 1F);
		deleteButton1 = (ImageView) findViewById(R.id.iv_image_del_1);
		deleteButton1.setOnClickListener(this);
		deleteButton2 = (ImageView) findViewById(R.id.iv_image_del_2);
		deleteButton2.setOnClickListener(this);
		deleteButton3 = (ImageView) findViewById(R.id.iv_image_del_3);
		deleteButton3.setOnClickListener(this);
		deleteButton4 = (ImageView) findViewById(R.id.iv_image_del_4);
		deleteButton4.setOnClickListener(this);

		rightButton.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.v2_title_feedback));

		feedbackEdit = (EditText) findViewById(R.id.et_feedback);

		// 软键盘始终显示，弹起时调整布局大小
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// 图片缓存路径
		cacheDir = AppUtils.getCacheDir(getApplicationContext(), "feedback");

		// Starts empty each time the views are built, so the refreshPictures(false) call below
		// draws nothing and leaves the slots as the layout defines them.
		imageFiles = new ArrayList<File>();

		refreshPictures(false);
		
		resultHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SUBMIT:   //反馈请求结果
					// An arg1 of 1 means the task produced a Result to inspect; any other value
					// only dismisses the progress dialog.
					if(1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if(isResultOk(result)){
							OptionFeedBackResp resp = (OptionFeedBackResp) result.getResp();
							if (resp == null) return;
							// Server code 1 is success: the dialog closes and the page finishes
							// with the same exit animation used by the back paths.
							if (1 == resp.getCode()) {
								showLongToast("提交成功");
								dismissProgress();
								finish();
								overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
								return;
							} else if (AppConfig.resultExpired == resp.getCode()) {
								AppUtils.handleSessionExpired(FeedbackActivity.this);
								return;
							} else {
								showShortToast("提交失败");
							}
						} else {
							showShortToast("提交失败");
						}
					}
					dismissProgress();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			hideSoftInput();
			FeedbackActivity.this.finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
			break;

		case R.id.btn_right:
			hideSoftInput();
			submitFeedback();

			break;

		case R.id.rl_feedback:
			hideSoftInput();
			// 选择图片
			if (imageFiles == null)
				imageFiles = new ArrayList<File>();
			// This check keeps the list at four entries or fewer, matching the four slots
			// refreshPictures can fill.
			if (imageFiles.size() >= 4) {
				AppUtils.showToast(getApplicationContext(), "意见反馈图片最多上传4张哦！");
			} else {
				showPickSourceDialog();
			}
			break;

		case R.id.iv_image_del_1: {
			hideSoftInput();
			// Each delete button passes its zero-based slot index, which equals the list index
			// because slots are filled in list order.
			confirmDeleteImage(0);
			break;
		}

		case R.id.iv_image_del_2: {
			hideSoftInput();
			confirmDeleteImage(1);
			break;
		}

		case R.id.iv_image_del_3: {
			hideSoftInput();
			confirmDeleteImage(2);
			break;
		}

		case R.id.iv_image_del_4: {
			hideSoftInput();
			confirmDeleteImage(3);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 刷新图片
	 */
	private void refreshPictures(boolean forceClear) {
		int size = imageFiles.size();
		
		Bitmap bitmap;
		
		// Cases fall through on purpose, so every slot from the current count down to slot one is
		// redrawn. With forceClear set, only the first case reached hides the slot just past the
		// last image, which is the one a deletion emptied. For example, deleting one of three
		// images leaves size 2, so case 2 hides slot three, and then slots two and one are redrawn
		// with the shifted files. At size 4 nothing needs hiding, so the flag is simply dropped.
		switch (size) {
		case 4:
			if (forceClear) {
				forceClear = false;
			}
			bitmap = BitmapDecoder
					.decodeThumbnail(imageFiles.get(3), true, 480);
			picture4View.setVisibility(View.VISIBLE);
			picture4View.setImageBitmap(bitmap);
			deleteButton4.setVisibility(View.VISIBLE);
		case 3:
			if (forceClear) {
				picture4View.setVisibility(View.INVISIBLE);
				deleteButton4.setVisibility(View.INVISIBLE);
				forceClear = false;
			}
			bitmap = BitmapDecoder
					.decodeThumbnail(imageFiles.get(2), true, 480);
			picture3View.setVisibility(View.VISIBLE);
			picture3View.setImageBitmap(bitmap);
			deleteButton3.setVisibility(View.VISIBLE);
		case 2:
			if (forceClear) {
				picture3View.setVisibility(View.INVISIBLE);
				deleteButton3.setVisibility(View.INVISIBLE);
				forceClear = false;
			}
			bitmap = BitmapDecoder
					.decodeThumbnail(imageFiles.get(1), true, 480);
			picture2View.setVisibility(View.VISIBLE);
			picture2View.setImageBitmap(bitmap);
			deleteButton2.setVisibility(View.VISIBLE);
		case 1:
			if (forceClear) {
				picture2View.setVisibility(View.INVISIBLE);
				deleteButton2.setVisibility(View.INVISIBLE);
				forceClear = false;
			}
			bitmap = BitmapDecoder
					.decodeThumbnail(imageFiles.get(0), true, 480);
			picture1View.setVisibility(View.VISIBLE);
			picture1View.setImageBitmap(bitmap);
			deleteButton1.setVisibility(View.VISIBLE);
		case 0:
			// Reached with forceClear still set only when the list became empty, so the first slot
			// is hidden too.
			if (forceClear) {
				picture1View.setVisibility(View.INVISIBLE);
				deleteButton1.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * 是否删图确认框
	 * 
	 * @param pic 图片序号
	 */
	private void confirmDeleteImage(final int pic) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除这张图片？");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file is removed from disk before the list entry, and later entries
						// shift down one index; refreshPictures(true) then redraws them and hides
						// the freed last slot.
						File file_rm = imageFiles.get(pic);
						if (file_rm.exists())
							file_rm.delete();
						imageFiles.remove(pic);
						dialog.dismiss();
						refreshPictures(true);
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * 弹出相机、图库选择框
	 * 
	 */
	private void showPickSourceDialog() {
		final String[] pick_menu = new String[] { "拍摄照片", "本地相册", "取消" };
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(pick_menu, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isCamera = false;
				// Items 0 and 1 choose camera or gallery; the third item, cancel, only closes the
				// dialog.
				if (which == 0 || which == 1) {
					isCamera = which == 0 ? true : false;
					pickImage(isCamera);
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 拍照或者从相册中获取照片
	 * 
	 * @param isCamera
	 */
	private void pickImage(boolean isCamera) {
		if (isCamera) {
			// The camera writes its output into the cache directory, so capture is refused when
			// external storage is not mounted; the gallery path copies through a content stream
			// and skips this check.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				startImageIntent(isCamera);
			} else {
				showLongToast("相机无sd卡，无法拍照");
			}
		} else {
			startImageIntent(isCamera);
		}
	}

	/**
	 * 启动系统摄像头、图库
	 * 
	 * @param isCamera
	 *            true为摄像头，false为图库
	 */
	private void startImageIntent(boolean isCamera) {
		Intent intent = new Intent();
		if (isCamera) {
			// A millisecond timestamp names the cache file, and onActivityResult reads the same
			// fileName back to locate the output.
			fileName = System.currentTimeMillis() + "";
			if (cacheDir == null)
				cacheDir = AppUtils.getCacheDir(getApplicationContext(),
				"feedback");
			File file_tmp = new File(cacheDir, fileName);

			// When a launch intent exists for that package, the capture intent is pinned to it;
			// otherwise any app handling ACTION_IMAGE_CAPTURE may answer.
			Intent intent_camera = this.getPackageManager()
					.getLaunchIntentForPackage("com.android.camera");
			if (intent_camera != null) {
				intent.setPackage("com.android.camera");
			}

			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image straight into the cache file, so
			// the result path needs no data from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_tmp));
			startActivityForResult(intent, ActionType.Camera.getValue());
		} else {
			// The gallery path also sets a fresh fileName, which becomes the target of the stream
			// copy in onActivityResult.
			fileName = System.currentTimeMillis() + "";
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			Intent intent_local = Intent.createChooser(intent, "选择图片");
			startActivityForResult(intent_local, ActionType.Local.getValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (cacheDir == null)
			cacheDir = AppUtils.getCacheDir(getApplicationContext(),
			"feedback");
		// The file is formed before resultCode is checked, but a cancelled request leaves both the
		// list and the slots untouched.
		File file = new File(cacheDir, fileName);

		if (resultCode == RESULT_OK) {
			ActionType symbol = ActionType.fromValue(requestCode);
			showProgress("正在处理图片，请稍后…");
			switch (symbol) {
			// There is nothing to copy here, because the camera has already written the image to
			// the file through EXTRA_OUTPUT.
			case Camera: {

				break;
			}
			case Local: {
				if (data == null) {
					AppUtils.showToast(getApplicationContext(), "获取图片失败");
					break;
				}

				Uri uri = data.getData();
				if (uri == null) {
					AppUtils.showToast(getApplicationContext(), "获取图片失败！");
					dismissProgress();
					return;
				}

				FileInputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					inputStream = (FileInputStream) this
							.getContentResolver().openInputStream(uri);
					// Copies in 8192-byte chunks; a first read that returns zero or -1 counts as
					// no image and ends without adding anything.
					byte[] buffer = new byte[8192];
					int count = inputStream.read(buffer);
					if (count > 0) {
						outputStream = new FileOutputStream(file);
						while (count > 0) {
							outputStream.write(buffer, 0, count);
							count = inputStream.read(buffer);
						}
						outputStream.close();
						outputStream = null;
					} else {
						dismissProgress();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToast(getApplicationContext(), "获取图片失败");
					dismissProgress();
					return;
				} finally {
					try {
						if (inputStream != null)
							inputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (outputStream != null)
							outputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}

			default:
				// 其他请求码不处理图片，只刷新
				dismissProgress();
				refreshPictures(false);
				return;
			}

			// Both paths meet here: the cache file is decoded with a bound of 1024, and a null
			// bitmap means nothing usable was stored.
			previewBitmap = BitmapDecoder.decodeFile(file, 1024);

			if (previewBitmap == null) {
				showShortToast("图片不存在");
				dismissProgress();
				return;
			}

			// The decoded bitmap is written back over the same file, so the list entry points at
			// the reduced copy rather than the original.
			BitmapDecoder.compressToFile(previewBitmap, file, 300);

			// Only a file that still exists after compression joins the list.
			if (file.exists()) {
				imageFiles.add(file);
			}
			dismissProgress();

			refreshPictures(false);
		}
	}

	/**
	 * 提交反馈及反馈图片
	 */
	private void submitFeedback() {
		// The text is trimmed first, so whitespace-only input counts as empty and nothing is sent.
		String feedback = feedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(feedback)) {
			showShortToast("反馈内容不能为空");
		} else {
			// 提交反馈及反馈图片
			OptionFeedBackNewReq req = new OptionFeedBackNewReq();
			TbUser tbUser =  SessionStore.getTbUser(this);
			req.setUserId(tbUser.getId());
			req.setOption(feedback);
			req.setToken(SessionStore.getCurrentToken());
			// With no pictures attached, the request gets null instead of an empty array.
			File[] files;
			if (imageFiles.size() > 0) {
				files = new File[imageFiles.size()];
				imageFiles.toArray(files);
			} else {
				files = null;
			}
			req.setFiles(files);
			AppUtils.prepareRequest(getApplicationContext(), req);
			// The task reports back through resultHandler with MSG_SUBMIT, and the progress dialog
			// shown next is closed there.
			new OpinionFeedbackNewTask(MSG_SUBMIT, req, resultHandler).start();
			showCancelableProgress("正在提交反馈中...");
		}
	}
}
