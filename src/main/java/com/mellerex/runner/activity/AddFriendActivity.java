/*
 * Screen offering two ways to look for friends: both entries open SearchFriendActivity with an int
 * extra "type", 1 for the runner search entry and 2 for the phone search entry. The title bar back
 * button and the system back key both close the screen with the same exit animation.
 */
package com.mellerex.runner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

public class AddFriendActivity extends AbstractBaseActivity implements View.OnClickListener{
	private LinearLayout searchRunnerLayout;
	private LinearLayout searchPhoneLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because the base onCreate calls initViews, which looks up
		// these views.
		setContentView(R.layout.v2_activity_add_friend);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
		
	}
	
	@Override
	public void initViews() {
		Button btn_back = (Button) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.v2_title_add_friend);
		
		searchRunnerLayout=(LinearLayout)findViewById(R.id.searchRunnerBtn);
		searchRunnerLayout.setOnClickListener(this);
		
		searchPhoneLayout=(LinearLayout)findViewById(R.id.searchByPhone);
		searchPhoneLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
			case R.id.btn_left:
				finish();
				// Called right after finish so this exit matches the animation used in
				// onBackPressed.
				overridePendingTransition(R.anim.zoom_enter_page, R.anim.slide_out_right);
				break;
				
			case R.id.searchRunnerBtn:
				intent=new Intent(this, SearchFriendActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
				break;
			
			case R.id.searchByPhone:
				intent=new Intent(this, SearchFriendActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.zoom_exit_page);
				break;
		}
	}
}
