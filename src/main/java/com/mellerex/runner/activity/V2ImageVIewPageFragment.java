/*
 * Shows one image URL full screen inside a pager page and offers share and save actions.
 * onCreateView loads picUrl into a V2TrackAsyncImageView with its loading view, closes the host
 * activity on a tap and opens the share popup on a long press. The popup, built once per view by
 * initSharePopup, either writes the image to PIC_DIR and opens V2SaveAndShareActivity, or inserts
 * the bitmap into the media store. A matching result from the share screen finishes the host
 * activity.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2SaveAndShareActivity;
import com.mellerex.runner.view.V2TrackAsyncImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AppConstants;
import unnamed.AppUtils;
import android.annotation.SuppressLint;

@SuppressLint("ValidFragment")
public class V2ImageVIewPageFragment extends Fragment{

	private View rootView;
	private V2TrackAsyncImageView imageView;
	
	/**
	 * Created in initSharePopup, so it is null only before the first onCreateView.
	 */
	private PopupWindow sharePopup;
	private Button shareButton;
	private Button savePhoneButton;
	private Button cancelButton;
	
	/**
	 * Fixed text passed to the share screen as "edittext".
	 */
	private String shareText = "分享图片";
	private String picUrl;
	
	/**
	 * The system needs this no-argument constructor to recreate the fragment. picUrl then comes
	 * back from the fragment arguments in onCreate.
	 */
	public V2ImageVIewPageFragment(){
		
	}

	/**
	 * picUrl is also kept in the fragment arguments, so it survives recreation.
	 */
	public V2ImageVIewPageFragment(String picUrl) {
		this.picUrl = picUrl;
		Bundle args = new Bundle();
		args.putString("picUrl", picUrl);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Overwrites the field with the argument value, so a recreated fragment gets the same
			// URL as one built with the one-argument constructor.
			picUrl = getArguments().getString("picUrl");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.v2_imageviewpage, container, false);
		imageView = (V2TrackAsyncImageView) rootView.findViewById(R.id.imageview);
		View rl_loading = rootView.findViewById(R.id.rl_loading);
		// The loading view is handed to the image view before setImageUrl starts the load.
		imageView.setLoadingView(rl_loading);
		imageView.setImageUrl(picUrl, false);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showSharePopup();
				// Returning true consumes the long press, so it does not also count as a click
				// that would finish the activity.
				return true;
			}
		});
		initSharePopup();
			
		return rootView;
	}
	
	protected void showSharePopup() {
		// Guards against calls made before initSharePopup has run.
		if (sharePopup != null) {
			sharePopup.showAtLocation(rootView , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	private void initSharePopup() {
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.share_popup, null);
		sharePopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		shareButton = (Button) dialogView.findViewById(R.id.share);
		savePhoneButton = (Button) dialogView.findViewById(R.id.save_phone);
		cancelButton = (Button) dialogView.findViewById(R.id.cancel);

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the shown bitmap to PIC_DIR/track_file.jpg before opening the share
				// screen with its map and share flags.
				saveTrackImage(imageView);
				Intent intent = new Intent(getActivity(),V2SaveAndShareActivity.class);
				intent.putExtra("isSaveRunLog", false);
				intent.putExtra("isShowMap", true);
				intent.putExtra("isTickMap", true);
				intent.putExtra("edittext", shareText);
				intent.putExtra("from_track", true);
				startActivityForResult(intent, MainContent.defaultMode);
			}
		});
		savePhoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the bitmap from the drawable as a BitmapDrawable and inserts it with the
				// title "myPhoto" and an empty description.
				Bitmap bm = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
				MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), 
						bm, 
						"myPhoto", 
						"");
				
				// Asks the system to rescan external storage so the saved image shows up in
				// galleries. ACTION_MEDIA_MOUNTED is a protected broadcast that an app may not send.
				MediaScannerConnection.scanFile(getActivity(), new String[] { Environment.getExternalStorageDirectory().getPath() }, null, null);
				
				AppUtils.showToast(getActivity(), "已保存到媒体库");
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopup.dismiss();
			}
		});

		// The background drawable, together with outside-touchable and focusable, lets a touch
		// outside or the back key dismiss the popup.
		sharePopup.setOutsideTouchable(true);
		sharePopup.setBackgroundDrawable(new BitmapDrawable());
		sharePopup.setFocusable(true);
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
	
	private void saveTrackImage(ImageView trackImg) {
		try {

			Bitmap bm = ((BitmapDrawable)trackImg.getDrawable()).getBitmap();
			if (bm != null) {
				File mFile = new File(AppConstants.PIC_DIR);
				if (!mFile.exists()) {
					// mkdir creates only the last directory level; when it returns false, nothing
					// is written.
					boolean mFlag = mFile.mkdir();
					if (mFlag) {
						OutputStream ops = new FileOutputStream(
								AppConstants.PIC_DIR + "/"
										+ "track_file.jpg");
						// JPEG at quality 50, replacing any earlier track_file.jpg.
						bm.compress(Bitmap.CompressFormat.JPEG, 50, ops);
						ops.close();
					}
				} else {
					OutputStream ops = new FileOutputStream(
							AppConstants.PIC_DIR + "/"
									+ "track_file.jpg");
					bm.compress(Bitmap.CompressFormat.JPEG, 50, ops);
					ops.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the share screen's result on to the host activity and closes it.
		if(requestCode==MainContent.defaultMode&&resultCode==MainContent.REQUEST_CODE){
			getActivity().setResult(MainContent.REQUEST_CODE);
			getActivity().finish();
		}
	}
	
}
