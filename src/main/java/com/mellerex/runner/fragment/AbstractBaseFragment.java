/*
 * Base for the app's fragments: it supplies a shared PreferenceStore, toast, progress-dialog and
 * tips-view helpers, and a menu click listener that forwards to the host activity when that
 * activity implements ActionHandler. Subclasses must supply initViews, and initData is an optional
 * hook.
 */
package com.mellerex.runner.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.TipsLoadingView;

import unnamed.PreferenceStore;
import unnamed.ToastUtil;

import us.melretix.bearing.BearingAgent;

public abstract class AbstractBaseFragment extends Fragment {
	public final String tag = getClass().getSimpleName();

	/**
	 * This only fires when the host activity implements ActionHandler; otherwise the click is
	 * ignored and no event is logged.
	 */
	protected View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getActivity() instanceof ActionHandler){
				BearingAgent.onEvent(getActivity(),"jz_zy_cdl_dd");
				((ActionHandler) getActivity()).onMenuClick();
			}
		}
	};

	public PreferenceStore presenter;
	public TipsLoadingView tipsView;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Built before super.onCreate; getActivity is already set here because onCreate follows
		// attachment.
		presenter = new PreferenceStore(getActivity());

		super.onCreate(savedInstanceState);
	}

	public void initData() {

	}

	/**
	 * Any code other than 200 counts as failure and shows a long error toast, so callers need not
	 * report it themselves.
	 */
	public boolean checkResult(Result result) {
		int stateCode = result.getCode();
		if (200 == stateCode) {
			return true;
		}
		showLongToast("网络错误");
		return false;
	}

	public void showToast(CharSequence text) {
		// Skips the toast when the fragment is detached or its activity is closing.
		if (getActivity() == null || getActivity().isFinishing())
			return;

		ToastUtil.showText(getActivity(), text, Toast.LENGTH_SHORT);
	}

	public void showLongToast(CharSequence text) {
		if (getActivity() == null || getActivity().isFinishing())
			return;

		ToastUtil.showText(getActivity(), text, Toast.LENGTH_LONG);
	}

	public void showProgress(String text) {
		// Each call replaces pd, so dismissProgress only closes the most recently shown dialog.
		pd = ProgressDialog.show(getActivity(), "", text);
		pd.setCancelable(true);
	}

	public void dismissProgress() {
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}
	}

	public abstract void initViews();

	public void showLoading() {
		showTipsView(true, -1);
	}

	public void showTips(String text, int index) {
		showTipsView(false, index);
	}

	/**
	 * hasPress and index are passed straight to TipsLoadingView; showLoading uses true and -1.
	 */
	public void showTipsView(boolean hasPress, int index) {
		if (getActivity() == null || getActivity().isFinishing())
			return;

		// The tips view is looked up in the host activity's layout, not this fragment's, and is
		// cached after the first hit.
		if (tipsView == null) {
			tipsView = (TipsLoadingView) getActivity().findViewById(R.id.tips);
		}
		if (tipsView != null) {
			tipsView.show(hasPress, index);
		}
	}

	public void hideTipsView() {
		if (tipsView == null) {
			tipsView = (TipsLoadingView) getActivity().findViewById(R.id.tips);
		}
		if (tipsView != null) {
			tipsView.hide();
		}
	}

	public PreferenceStore getPresenter() {
		return presenter;
	}
	
	/**
	 * Host activities implement this to react to the menu button.
	 */
	public interface ActionHandler{
		public void onMenuClick();
	}
}
