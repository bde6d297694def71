/*
 * Shows a title bar and two tabs, log and achievement, whose child fragments share one container
 * and are switched by hiding and showing. onCreateView calls initViews, then bindTabListeners,
 * then initData. The listeners need the buttons found in initViews. The fragments they switch are
 * created only in initData, which is safe because clicks come after onCreateView returns. The
 * achievement tab opens only when AuthorityManager.checkAuthority allows it.
 */
package com.mellerex.runner.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellerex.runner.R;

import unnamed.AuthorityManager;

import us.melretix.bearing.BearingAgent;

public class V2RunnerLogFragment extends AbstractBaseFragment{

	private View rootView;
	private Button logButton;
	private Button achievementButton;
	private FrameLayout container;
	private V2FragmentRunnerLogLog logFragment;
	private V2FragmentRunnerLogAchievement achievementFragment;
	private Context context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's layout_ attributes from the XML are not
		// applied against a container.
		rootView = inflater.inflate(R.layout.v2_fragment_runner_log, null);
		
		// 初始化布局
		initViews();
		
		// 绑定tab事件
		bindTabListeners();
		
		// 初始化数据
		initData();
		
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept before super.onAttach so the activity is available as a Context.
		context = activity;
		super.onAttach(activity);
		FragmentActivity parent = (FragmentActivity) activity;
	}

	/**
	 * 初始化标题栏和标签按钮
	 */
	@Override
	public void initViews() {
		((TextView) rootView.findViewById(R.id.tv_title)).setText(R.string.menu_run_log);
		Button btn_left = (Button) rootView.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setBackgroundResource(R.drawable.icon_menu);
		// menuClickListener is not declared in this class; it comes from AbstractBaseFragment.
		btn_left.setOnClickListener(menuClickListener);
		
		logButton = (Button) rootView.findViewById(R.id.btnActivityRunnerLogLog);
		achievementButton = (Button) rootView.findViewById(R.id.btnActivityRunnerLogAchievement);
		// The starting selection matches initData, which leaves the log fragment visible and the
		// achievement fragment hidden.
		logButton.setSelected(true);
		achievementButton.setSelected(false);
		// Sets the field, not onCreateView's container parameter of the same name.
		this.container = (FrameLayout) rootView.findViewById(R.id.layoutActivityRunnerLogContainer);
	}

	/*
	 * 初始化数据
	 */
	@Override
	public void initData() {

		logFragment = new V2FragmentRunnerLogLog();
		achievementFragment = new V2FragmentRunnerLogAchievement();
		
		// Both children are added once and stay attached, so switching tabs only hides and shows
		// them and keeps their state.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.layoutActivityRunnerLogContainer, achievementFragment);
		transaction.hide(achievementFragment);
		transaction.add(R.id.layoutActivityRunnerLogContainer, logFragment);
		transaction.commit();
	}

	/**
	 * 绑定标签切标事件
	 */
	private void bindTabListeners() {
		logButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logButton.setSelected(true);
				achievementButton.setSelected(false);
				// Text colours change only on a tab click; before the first click they are
				// whatever the layout defines.
				logButton.setTextColor(getResources().getColor(R.color.red));
				achievementButton.setTextColor(getResources().getColor(R.color.gray));
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				transaction.hide(achievementFragment);
				transaction.show(logFragment);
				transaction.commit();
			}
		});
		achievementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String authorityCode = "";
				boolean hasAuthority = AuthorityManager.checkAuthority(V2RunnerLogFragment.this.getActivity(), authorityCode);
				// If the check fails nothing changes, and the log tab stays selected and visible.
				if (hasAuthority) {
					BearingAgent.onEvent(getActivity(), "");
					logButton.setSelected(false);
					achievementButton.setSelected(true);
					logButton.setTextColor(getResources().getColor(R.color.gray));
					achievementButton.setTextColor(getResources().getColor(R.color.red));
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.hide(logFragment);
					transaction.show(achievementFragment);
					transaction.commit();
				}
			}
		});
	}
}
