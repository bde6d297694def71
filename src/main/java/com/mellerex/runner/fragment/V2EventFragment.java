/*
 * Shows a list of exercises fetched from the server and opens a detail screen for the tapped one.
 * onCreateView inflates the layout, then initViews finds the list and builds a handler, then
 * initData starts the request and attaches the adapter. This order matters because initData uses
 * listView and hands that handler to the request task. The background task reports back through
 * the handler, which swaps in the server list, refreshes the adapter and hides the progress
 * dialog. The exercises field is shared between the handler and the item click listener.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mellerex.btsp.mobile.model.TbExercise;
import cn.mellerex.btsp.mobile.web.message.ExerciseReq;
import cn.mellerex.btsp.mobile.web.message.ExerciseResp;
import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2EventDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ExerciseAdapter;
import unnamed.ExerciseRequestTask;
import unnamed.SessionStore;

/**
 * 动感活动
 */
public class V2EventFragment extends AbstractBaseFragment {
	public static final int MSG_LOAD_EXERCISES =1;
	
	private View view;
	private ListView listView;
	private ExerciseAdapter adapter;
	private List<TbExercise> exercises = new ArrayList<TbExercise>();
	private Context context;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.v2_fragment_event, null);
		
		initViews();
		initData();
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the context for the adapter, the request task and the detail intent; onAttach
		// runs before onCreateView, so it is set by the time initData uses it.
		context = activity;
		super.onAttach(activity);
	}

	@Override
	public void initViews() {
		view.findViewById(R.id.menu_btn).setOnClickListener(menuClickListener);
		listView = (ListView) view.findViewById(R.id.lvActivityEvent);
		
		// Created on the UI thread, so handleMessage runs there too; the reply is handled only
		// after initData returns, by which time the adapter exists.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LOAD_EXERCISES:
					// arg1 of 1 marks a completed request; any other value skips straight to
					// dismissing the progress dialog.
					if(1 == msg.arg1){
						Result result = (Result) msg.obj;
						if(checkResult(result)){
							ExerciseResp resp = (ExerciseResp) result.getResp();
							if(resp != null){
								resp.getTbExercise();
								List<TbExercise> tbExerciseList = resp.getTbExerciseList();
								if(tbExerciseList != null){
									exercises  = tbExerciseList;
									adapter.setExercises(exercises);
									adapter.notifyDataSetChanged();
								}
							}else{
								showToast("没有数据");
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
		requestExerciseList();
		
		adapter = new ExerciseAdapter(context);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(context, V2EventDetailActivity.class);
				// Positions line up with the adapter because both hold the list assigned in
				// handleMessage.
				intent.putExtra("event", (Serializable) exercises.get(position));
				startActivityForResult(intent, MainContent.defaultMode);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == MainContent.defaultMode){
			switch(MainContent.REQUEST_CODE){
			
			}
		}
	}
	
	private void requestExerciseList(){
		ExerciseReq req = new ExerciseReq();
		req.setToken(SessionStore.getCurrentToken());
		
		ExerciseRequestTask task = new ExerciseRequestTask(context, MSG_LOAD_EXERCISES, req, handler);
		task.start();
		
		showProgress("正在加载列表数据...");
	}
}
