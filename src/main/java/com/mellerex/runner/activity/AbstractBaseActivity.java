/*
 * Base activity that subclasses extend to share setup and small UI helpers. onCreate builds a
 * PreferenceStore, runs the platform onCreate, then calls initViews and initData in that order, so
 * a subclass must set its content view before calling super.onCreate for initViews to find its
 * views. The other methods wrap toasts, one stored progress dialog and a lazily found tips view.
 */
package com.mellerex.runner.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.TipsLoadingView;

import unnamed.PreferenceStore;
import unnamed.ToastUtil;

/**
 * we can do some common job and initialize our views, so we 
 * can eliminate the repeated code in android activity.
 */
public abstract class AbstractBaseActivity extends FragmentActivity {
    public final String className = getClass().getSimpleName();
    
    private ProgressDialog progressDialog;
    public PreferenceStore helper;

    public TipsLoadingView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Created before super.onCreate, so the helper already exists when initViews and initData
        // run.
        helper = new PreferenceStore(this);        
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    public abstract void initViews();

    public void initData() {
    }
    
    
    
    /**
     * 判断返回结果
     */
     public boolean isResultOk(Result result) {

    	 // result must not be null because getCode is read directly; only code 200 counts as
    	 // success, and any other code shows a long error toast and returns false.
    	 int stateCode = result.getCode();
         boolean resultOk = false;
        
       if (200 == stateCode) {
           resultOk = true;
       } else {
           showLongToast("网络错误");
           resultOk = false;
       }

       return resultOk;
   }
    
    public void showShortToast(final String message) {
        // 0: short duration
        ToastUtil.showText(this,message,ToastUtil.LENGTH_SHORT);
    }

    public void showLongToast(final String message) {
        // 1: long duration
    	ToastUtil.showText(this,message,ToastUtil.LENGTH_LONG);
    }
    
 // 显示可取消进度框
    public void showCancelableProgress(String msg){
    	// Each call replaces the stored dialog, so dismissProgress can only reach the most recent
    	// one.
    	progressDialog = ProgressDialog.show(this,"",msg);
        progressDialog.setCancelable(true);
    }
    
    // 显示不可取消进度框
    public void showProgress(String msg) {
        progressDialog = ProgressDialog.show(this, "", msg);
        progressDialog.setCancelable(false);
    }

    public void dismissProgress() {
        // Does nothing while the activity is finishing, before any dialog was shown, or when the
        // dialog is already gone, so repeated calls are allowed.
        if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
    
    public PreferenceStore getHelper() {
        return helper;
    }
    
    public void showLoadingTips() {
        showTipsView(true, -1);
    }

    public void showTips(final String text, final int duration) {
        showTipsView(false, duration);
    }

    public void showTipsView(boolean useProgressBar, final int duration) {
        // The tips view is looked up once and cached; if the layout has no R.id.tips it stays
        // null, nothing is shown, and the lookup is tried again on the next call.
        if (tipsView == null) {
            tipsView = (TipsLoadingView) findViewById(R.id.tips);
        }

        if (tipsView != null) {
            tipsView.show(useProgressBar, duration);
        }
    }

    public void hideTips() {
        if (tipsView == null) {
            tipsView = (TipsLoadingView) findViewById(R.id.tips);
        }

        if (tipsView != null) {
            tipsView.hide();
        }
    }
}
