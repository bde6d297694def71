/*
 * Lets the user edit a profile (nickname, sex, height, weight and avatar) and uploads it.
 * initViews fills the widgets from the session user held by SessionStore. Clicks, the number
 * pickers and the crop screen then update the fields that saveProfile reads. saveProfile builds a
 * request and runs SaveUserHeadTask2, and its reply arrives in handler. On success, handler
 * replaces the session user and, during registration, moves on to MainContent. The static
 * isRegister flag, set in onCreate, picks which BearingAgent event names are sent and whether a
 * successful save leaves the screen.
 */
package com.mellerex.runner.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbUser;
import cn.mellerex.btsp.mobile.web.message.UserHeadReq;
import cn.mellerex.btsp.mobile.web.message.UserHeadResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.CutImageActivity;
import com.mellerex.runner.view.NumberPickerDialog;

import java.io.File;

import unnamed.ActionType;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ImageLoader;
import unnamed.LengthLimitFilter;
import unnamed.PreferenceStore;
import unnamed.RequestCode;
import unnamed.ResponseListener;
import unnamed.SaveUserHeadTask2;
import unnamed.SessionStore;

import us.melretix.bearing.BearingAgent;

/**
 * 个人档案
 */
public class ProfileActivity extends AbstractBaseActivity implements View.OnClickListener, ResponseListener {

	private EditText etNickname;
	private String nickname;

	private Button btnLeft;

	/**
	 * Static, so one value is shared by every instance; whichever instance ran onCreate last
	 * decides it for all of them.
	 */
	private static boolean isRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 是否第一次注册,如果是第一次注册，保存完资料后进入主页
		isRegister = getIntent().getBooleanExtra("register", false);
		// The flag is read before super.onCreate, so any code the base class runs from there
		// already sees it.
		super.onCreate(savedInstanceState);
	}

	/**
	 * heightValue and weightValue are what saveProfile sends and what the picker listeners
	 * overwrite; they start at 160 and 55 when the session user has no value.
	 */
	private Double heightValue = 160d;
	private Double weightValue = 55d;
	private boolean isMale = true;

	private TextView tvHeight;
	private RelativeLayout heightLayout;

	private RelativeLayout weightLayout;
	private TextView tvWeight;

	/**
	 * height and weight only seed the pickers' starting numbers; just initViews assigns them, so
	 * each picker opens at the loaded value even after a new pick.
	 */
	private long height;
	private double weight;

	private Button btnSave;

	private Button btnMale;
	private Button btnFemale;

	/**
	 * 1 means male; every other value is treated as female by the buttons.
	 */
	private Short sex;

	@Override
	public void initViews() {
		setContentView(R.layout.v2_activity_profile);

		imageLoader = new ImageLoader(getApplicationContext(), "avatar");
		imageLoader.setPlaceholderResId(R.drawable.v2_avatar_def);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.v2_title_profile));

		btnLeft = (Button) findViewById(R.id.btn_left);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);

		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		// Sizes the avatar view to the default drawable's decoded pixel size, so a loaded picture
		// takes the same box as the placeholder.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.v2_avatar_def);
		if (bm != null) {
			ViewGroup.LayoutParams lp = ivAvatar.getLayoutParams();
			lp.width = bm.getWidth();
			lp.height = bm.getHeight();
			ivAvatar.setLayoutParams(lp);
		}

		ivAvatar.setOnClickListener(this);

		etNickname = (EditText) findViewById(R.id.et_nickname);

		// 最多允许输入8个汉字或16个英文字母
		LengthLimitFilter filter = new LengthLimitFilter(16);
		filter.setOnLimitListener(new LengthLimitFilter.OnLimitListener() {

			@Override
			public void onLimitReached() {
				AppUtils.showToast(getApplicationContext(), "昵称不能超过8个汉字哦！");
			}
		});

		InputFilter[] filters = new InputFilter[] { filter };
		etNickname.setFilters(filters);

		etNickname.setText(SessionStore.getTbUser(this).getNickname());

		btnMale = (Button) findViewById(R.id.btn_male);
		btnMale.setOnClickListener(this);

		btnFemale = (Button) findViewById(R.id.btn_female);
		btnFemale.setOnClickListener(this);

		heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
		heightLayout.setOnClickListener(this);

		weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
		weightLayout.setOnClickListener(this);

		tvHeight = (TextView) findViewById(R.id.tv_height);

		tvWeight = (TextView) findViewById(R.id.tv_weight);

		// No stored sex defaults to 2 (female). A stored value other than 1, e.g. 0, selects the
		// female button but keeps that value in sex until a button is tapped.
		if (SessionStore.getTbUser(this).getSex() == null) {
			sex = (short) 2;
			isMale = false;
		} else {
			sex = SessionStore.getTbUser(this).getSex();
			if (sex.shortValue() == 1) {
				isMale = true;

			} else {
				isMale = false;

			}
		}

		if (isMale) {
			btnMale.setSelected(true);
			btnFemale.setSelected(false);

		} else {
			btnMale.setSelected(false);
			btnFemale.setSelected(true);
		}

		if (SessionStore.getTbUser(this).getHeight() == null) {
			this.height = 160;
			tvHeight.setText(this.height + " cm");
		} else {
			this.heightValue = SessionStore.getTbUser(this).getHeight();
			// Only the label and picker seed are rounded: a stored 170.6 shows "171 cm", while
			// heightValue keeps 170.6 and is sent unchanged unless a new height is picked.
			this.height = Math.round(SessionStore.getTbUser(this).getHeight());
			tvHeight.setText(this.height + " cm");

		}

		if (SessionStore.getTbUser(this).getWeight() == null) {
			this.weight = 55;
			// Concatenating a double prints one decimal, so the default shows "55.0 kg".
			tvWeight.setText(this.weight + " kg");
		} else {
			this.weightValue = SessionStore.getTbUser(this).getWeight();
			this.weight = this.weightValue;
			tvWeight.setText(SessionStore.getTbUser(this).getWeight() + " kg");

		}

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);

		try {
			Bitmap defBit = BitmapFactory.decodeResource(getResources(), R.drawable.v2_avatar_def);
			// A remote avatar is requested only when the user has a head picture name, which is
			// appended to a fixed image base path; otherwise the placeholder stays.
			if (SessionStore.getTbUser(this).getHeadPic() != null) {
				String portraitUrl = "http://203.0.113.10:8901/images/head/" + SessionStore.getTbUser(this).getHeadPic();
				Log.d("getHeadPic", SessionStore.getTbUser(this).getHeadPic());
				try {
					imageLoader.display(ivAvatar, portraitUrl, 0.5f);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);

	}

	@Override
	public void onClick(View v) {
		// Each tap while registering also sends a BearingAgent event; save sends a different event
		// outside registration.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);

			break;
		case R.id.iv_avatar:

			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_tx_dd");
			}

			showAvatarSourceDialog();
			break;

		case R.id.btn_male:

			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_xbn_dd");
			}

			isMale = true;
			sex = (short) 1;
			btnMale.setSelected(true);
			btnFemale.setSelected(false);
			break;
		case R.id.btn_female:
			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_xbw_dd");
			}

			isMale = false;
			sex = (short) 2;
			btnFemale.setSelected(true);
			btnMale.setSelected(false);
			break;
		case R.id.rl_height:
			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_sg_dd");
			}

			// Height is offered with 0 decimal digits and weight with 1, e.g. "171" and "55.0".
			showHeightDialog(height + "", 0, "请选择身高");
			break;
		case R.id.rl_weight:
			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_tz_dd");
			}

			showWeightDialog(weight + "", 1, "请选择体重");
			break;
		case R.id.btn_save:
			if (isRegister) {
				BearingAgent.onEvent(this, "dl_wsda_bc_dd");
			} else {

				BearingAgent.onEvent(this, "sz_grda_bc_dd");
			}

			saveProfile();
			break;

		}
	}

	private void saveProfile() {

		this.nickname = etNickname.getText().toString();

		// String.length counts UTF-16 units, so this second limit of 16 matches the input filter's
		// letter count.
		if (this.nickname.equals("")) {
			showShortToast("昵称不能为空哦，亲！");
			return;
		} else if (this.nickname.length() > 16) {
			showShortToast("昵称不得超过16个字符哦，亲！");
			return;
		}

		// A fresh TbUser carries only the id, nickname, height, weight and sex; other fields of
		// the session user are not copied in.
		TbUser tuser = new TbUser();

		tuser.setId(SessionStore.getTbUser(this).getId());
		tuser.setNickname(this.nickname);

		tuser.setHeight(this.heightValue);
		tuser.setWeight(this.weightValue);
		tuser.setSex(this.sex);

		
		UserHeadReq userHead = new UserHeadReq();
		userHead.setUser(tuser);
		// avatarFiles[0] stays null until applyCroppedAvatar succeeds, so files are attached only
		// after a new avatar was cropped.
		if(avatarFiles[0] != null){
			userHead.setFiles(avatarFiles);
		}
		// The request is prepared before the task starts, and the progress shown next is dismissed
		// by handler when the reply comes back.
		AppUtils.prepareRequest(getApplicationContext(), userHead);
		new SaveUserHeadTask2(RequestCode.UpdateProfile.getValue(),userHead,handler).start();

		showCancelableProgress("正在申请中，请稍候");

	}

	@Override
	public void onResult(String dataKey, int result, Object data) {

	}

	/**
	 * Created during construction on the main thread, so replies from the task are handled on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == RequestCode.UpdateProfile.getValue()) {

				// arg1 is the task's status: 1 means a reply arrived; -1, -2, -3 and any other
				// value each only show a toast.
				if (1 == msg.arg1) {
					/* 服务器端传回来的数据封装 */
					Result result = (Result) msg.obj;
					if (isResultOk(result)) {

						UserHeadResp userHead = (UserHeadResp) result.getResp();
						if (userHead != null) {// 数据解析

							if (userHead.getCode() == 1) {
								showShortToast("修改成功");
								SessionStore.remove("key_tbuser");
								// The server's copy of the user replaces the session user, so
								// later screens see the saved values.
								SessionStore.put("key_tbuser", userHead.getUser());

								// Double.toString keeps the decimal, e.g. 55.0 is stored as
								// "55.0".
								String strWeight = weightValue.toString();
								PreferenceStore sp = new PreferenceStore(ProfileActivity.this);
								sp.setWeight(strWeight);

								// Only in registration does a successful save open MainContent and
								// close this screen; otherwise the user stays here.
								if (isRegister) {
									Intent in = new Intent(ProfileActivity.this, MainContent.class);
									startActivity(in);
									overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);

									finish();
								}

							} else if (userHead.getCode() == -10) {
								showShortToast(userHead.getMessage());
							}else if (AppConfig.resultExpired == userHead.getCode()) {
								AppUtils.handleSessionExpired(ProfileActivity.this);
							}
						} else {
							showShortToast("修改失败");
						}

					} else {
						showShortToast("网络错误");
					}

				} else if (-1 == msg.arg1) {
					showShortToast("登陆失败，请检查账号密码");
					Log.d("aaaa", msg.arg1 + "");
				} else if (-2 == msg.arg1) {
					showShortToast("获取数据失败，请检查网络");
				} else if (-3 == msg.arg1) {
					showShortToast("获取数据失败");
				} else {
					showShortToast("获取数据失败");
				}

				// Reached for every UpdateProfile message, whatever its status, so the progress
				// never outlives a reply.
				dismissProgress();
			}

		}
	};

	private Bitmap avatarBitmap;
	private ImageView ivAvatar;

	private ImageLoader imageLoader;

	private void showHeightDialog(String number, int decimalDigits, String title) {
		// An empty seed becomes "0" so the picker always gets a number string.
		if (number.equals("")) {
			number = "0";
		}
		NumberPickerDialog dialog = new NumberPickerDialog(this, heightListener, number, decimalDigits, title);
		dialog.show();
	}

	private NumberPickerDialog.NumberPickedListener heightListener = new NumberPickerDialog.NumberPickedListener() {
		@Override
		public void onNumberPicked(String number) {
			tvHeight.setText(number + " cm");
			// The picker's string is parsed back into the value that saveProfile sends; the label
			// shows the same string.
			heightValue = Double.parseDouble(number.toString());
		}

	};

	private void showWeightDialog(String number, int decimalDigits, String title) {
		if (number.equals("")) {
			number = "0";
		}
		NumberPickerDialog dialog = new NumberPickerDialog(this, weightListener, number, decimalDigits, title);
		dialog.show();
	}

	private NumberPickerDialog.NumberPickedListener weightListener = new NumberPickerDialog.NumberPickedListener() {
		@Override
		public void onNumberPicked(String number) {

			tvWeight.setText(number + " kg");
			weightValue = Double.parseDouble(number.toString());

		}
	};

	private String avatarDir = Environment.getExternalStorageDirectory() + "/runner/Image/Avatar/";
	/**
	 * Fixed once per instance from the session user's id when the activity object is built, e.g.
	 * id 42 gives "42.jpg" under avatarDir.
	 */
	private String avatarFileName = SessionStore.getTbUser(this).getId() + ".jpg";
	/**
	 * One slot, filled only by applyCroppedAvatar and read by saveProfile.
	 */
	private File[] avatarFiles = new File[1];

	private void showAvatarSourceDialog() {
		new AlertDialog.Builder(this).setTitle("更换头像").setItems(new String[] { "拍摄照片", "本地相册", "取消" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the item order: 0 takes a photo, 1 opens the gallery, 2 cancels;
				// the dialog is dismissed in every case.
				if (which == 0) {
					if (isRegister) {
						BearingAgent.onEvent(ProfileActivity.this, "dl_wsda_pszp_dd");
					}

					pickAvatar(true);
				} else if (which == 1) {

					if (isRegister) {
						BearingAgent.onEvent(ProfileActivity.this, "dl_wsda_bdxc_dd");
					}

					pickAvatar(false);
				} else {

					if (isRegister) {
						BearingAgent.onEvent(ProfileActivity.this, "dl_wsda_qx_dd");
					}

				}
				dialog.dismiss();
			}
		}).show();
	}

	private void pickAvatar(boolean isCamera) {

		if (isCamera) {
			// Only the camera path needs external storage mounted; the gallery path starts the
			// crop screen without this check.
			boolean exist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if (exist)
				startCropActivity(isCamera);
			else
				showLongToast("相机无sd卡，无法拍照");
		} else {
			startCropActivity(isCamera);
		}
	}

	private void startCropActivity(boolean isCamera) {

		// Clears the stored "Symbol" before launching, while the extras tell the crop screen this
		// request is for an avatar.
		helper.saveInt("Symbol", ActionType.None.getValue());

		Intent intent = new Intent();
		intent.setClass(this, CutImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isCamera", isCamera);
		bundle.putInt("Symbol", ActionType.Avatar.getValue());
		intent.putExtras(bundle);
		// The Crop request code is what onActivityResult matches to accept the result.
		startActivityForResult(intent, ActionType.Crop.getValue());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == ActionType.Crop.getValue() && data != null) {
			final Bundle bundle = data.getExtras();
			// The cropped image's path arrives in the "Bitmap" extra and is copied to avatarDir
			// plus avatarFileName, the file applyCroppedAvatar reads next.
			AppUtils.copyFile(bundle.getString("Bitmap"), avatarDir + avatarFileName);
			applyCroppedAvatar();
		}
	}

	private void applyCroppedAvatar() {

		File f = new File(avatarDir, avatarFileName);

		if (f.exists()) {

			avatarBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

			if (avatarBitmap == null)
				showShortToast("获取相片失败");
			else {
				// A corner radius of half the width turns a square picture into a circle, e.g. 200
				// px wide gives radius 100.
				avatarBitmap = AppUtils.toRoundCorner(avatarBitmap, avatarBitmap.getWidth() >> 1);
				File image = new File(f.getAbsolutePath());
				ivAvatar.setImageBitmap(avatarBitmap);

				avatarFiles[0] = image;
			}
		} else
			System.out.println(f.getAbsolutePath() + " is not exist!");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The event name started here matches the one ended in onPause, both chosen by isRegister.
		BearingAgent.onResume(this);

		if (isRegister) {
			BearingAgent.onEventStart(this, "dl_wsda_wsda_jm");

		} else {
			BearingAgent.onEventStart(this, "sz_grda_grda_jm");

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		BearingAgent.onPause(this);

		if (isRegister) {
			BearingAgent.onEventEnd(this, "dl_wsda_wsda_jm");

		} else {
			BearingAgent.onEventEnd(this, "sz_grda_grda_jm");

		}
	}
}
