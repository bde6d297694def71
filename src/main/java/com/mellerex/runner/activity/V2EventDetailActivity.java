/*
 * Shows one event passed in the "event" Intent extra and lets the user join or share it. initViews
 * builds a Handler that receives the results of ExerciseRequestTask and tells them apart by
 * msg.what: JOIN_REQUEST_CODE for a join and STATUS_REQUEST_CODE for the participation check sent
 * from initData. initData fills the text fields, starts the status request and loads the logo
 * through FinalBitmap. The share button saves the logo and opens the share screen, and a matching
 * result from that screen closes this activity too.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbExercise;
import cn.mellerex.btsp.mobile.web.message.ExerciseReq;
import cn.mellerex.btsp.mobile.web.message.ExerciseResp;
import cn.mellerex.btsp.mobile.web.message.ResponseMsg;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;

import net.tsz.afinal.FinalBitmap;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.EventInfo2;
import unnamed.ExerciseAdapter;
import unnamed.ExerciseRequestTask;
import unnamed.ImageSaver;
import unnamed.SessionStore;

public class V2EventDetailActivity extends AbstractBaseActivity {

	/**
	 * Used both as the request code given to ExerciseRequestTask and as msg.what in the Handler,
	 * so the two values must stay distinct.
	 */
	public static final int JOIN_REQUEST_CODE = 10000;
	public static final int STATUS_REQUEST_CODE = 10001;

	private ImageView logoView;
	private TextView nameView;
	private TextView joinTimeView;
	private TextView startTimeView;
	private TextView locationView;
	private TextView infoView;
	private Button joinButton;

	private Handler handler;
	private FinalBitmap imageLoader;
	private Bitmap placeholderBitmap;
	
	private TbExercise event;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
	    // event and the layout are set before super.onCreate, so both are already available if
	    // initViews or initData run from there; this class never calls them itself.
	    event = (TbExercise) getIntent().getSerializableExtra("event");
	    
	    setContentView(R.layout.v2_activity_event_detail);
		super.onCreate(savedInstanceState);
		
		bindTitleButtons();
		
		
	}
	
	private void bindTitleButtons(){
		Button buttonTitleLeft = (Button) findViewById(R.id.btnTitleLeft);
		buttonTitleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				V2EventDetailActivity.this.finish();
			}
		});
		
		Button buttonTitleRight = (Button) findViewById(R.id.btnTitleRight);
		buttonTitleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logo is written to PIC_DIR/exercise.jpg before the share screen opens.
				ImageSaver.saveImage(logoView, AppConstants.PIC_DIR, "exercise.jpg");
				
				Intent intent = new Intent(V2EventDetailActivity.this,
						V2ShareRunLogAndEventActivity.class);
				intent.putExtra("edittext", "晨风运动有新活动啦，这次是"+event.getName()+"，报名时间："+ExerciseAdapter.formatTimeRange(event.getStartTime(),event.getEndTime())+"。奖品丰富，快来参加吧！");
				intent.putExtra("isFromEvent", true);
				// MainContent.defaultMode is the request code that onActivityResult matches on.
				startActivityForResult(intent, MainContent.defaultMode);
			}
		});
	}

	@Override
	public void initViews() {
		logoView = (ImageView) findViewById(R.id.ivActivityEventDetailLogo);
		nameView = (TextView) findViewById(R.id.tvActivityEventDetailName);
		joinTimeView = (TextView) findViewById(R.id.tvActivityEventDetailJoinTime);
		startTimeView = (TextView) findViewById(R.id.tvActivityEventDetailStartTime);
		locationView = (TextView) findViewById(R.id.tvActivityEventDetailLocation);
		infoView = (TextView) findViewById(R.id.tvActivityEventDetailInfo);
		joinButton = (Button) findViewById(R.id.btnActivityEventDetailJoin);

		// Created in initViews, so it exists before initData passes it to the status request task.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case JOIN_REQUEST_CODE:
					// An arg1 of 1 marks a delivered Result in obj; any other value goes straight
					// to dismissProgress, which runs once in both cases.
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (isResultOk(result)) {
							ResponseMsg resp = (ResponseMsg) result.getResp();
							if (resp != null && 1 == resp.getCode()) {
								showShortToast("参与活动成功");
								finish();
							} else {
								showShortToast("参与失败");
							}
						}
					}
					dismissProgress();
					break;
				case STATUS_REQUEST_CODE:
					if (1 == msg.arg1) {
						Result result = (Result) msg.obj;
						if (isResultOk(result)) {
							ExerciseResp resp = (ExerciseResp) result.getResp();
							// The button is locked only when the server code is 1 and
							// isParticipate is "Y" in any letter case; otherwise it stays
							// clickable.
							if (resp != null && 1 == resp.getCode()
									&& "Y".equalsIgnoreCase(resp.getIsParticipate())) {
								joinButton.setText("已参加");
								joinButton.setClickable(false);
							}
						}
					}
					dismissProgress();
					break;
				}
			}
		};
	}

	@Override
	public void initData() {
		nameView.setText(event.getName());
		joinTimeView.setText("报名时间： " + ExerciseAdapter.formatTimeRange(event.getStartTime(), event.getEndTime()));
		startTimeView.setText("开始时间： " + ExerciseAdapter.formatDate(event.getExerciseStartTime()));
		locationView.setText("地        点： " + event.getPlace());
		infoView.setText(event.getParticipateWay());

		joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ExerciseReq req = new ExerciseReq();
				req.setExerciseId(event.getId());
				// The click changes the shared event object, setting the user id and setting the
				// participate id to the event id, before sending it, the same as the status
				// request below.
				event.setUserId(SessionStore.getTbUser(V2EventDetailActivity.this).getId());
				event.setParticipateId(event.getId());
				req.setToken(SessionStore.getCurrentToken());
				req.setTbExercise(event);
				new ExerciseRequestTask(V2EventDetailActivity.this, JOIN_REQUEST_CODE, req,
						handler).start();
				showCancelableProgress("正在提交数据...");
			}
		});

		ExerciseReq req = new ExerciseReq();
		req.setExerciseId(event.getId());
		event.setUserId(SessionStore.getTbUser(V2EventDetailActivity.this).getId());
		event.setParticipateId(event.getId());
		req.setToken(SessionStore.getCurrentToken());
		req.setTbExercise(event);
		new ExerciseRequestTask(V2EventDetailActivity.this, STATUS_REQUEST_CODE, req,
				handler).start();
		
		imageLoader = FinalBitmap.create(this);
		imageLoader.configDiskCachePath(AppConfig.cacheDir);
		// The memory cache is capped at 1% (0.01) and the disk cache is kept under
		// AppConfig.cacheDir.
		imageLoader.configMemoryCachePercent(0.01f);
		
		String pic = event.getPic();
		if(pic!=null&&!"".equals(pic)){
			// The name is split at its last underscore and "_0." is inserted: pic "123_jpg" gives
			// name "123" and format "jpg", so the request asks for 123_0.jpg.
			String name = pic.substring(0, pic.lastIndexOf("_"));
			String formatName = pic.substring(pic.lastIndexOf("_")+1);
			String  url = "http://203.0.113.10:8901/images/exercise/"+name+"_0." + formatName;
			
		    try {
		    	// A display error is logged and the logo stays empty.
		    	imageLoader.display(logoView, url);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		}
	}

	private void markEventShown(EventInfo2 event) {
		helper.saveBoolean("event" + event.getId(), true);
	}

	private boolean isEventShown(EventInfo2 event) {
		return helper.getBoolean("event" + event.getId(), false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A matching result from the share screen is passed up with the same code and this screen
		// closes, so the chain of screens unwinds.
		if(requestCode==MainContent.defaultMode&&resultCode==MainContent.REQUEST_CODE){
			setResult(MainContent.REQUEST_CODE);
			finish();
		}
	}
}
