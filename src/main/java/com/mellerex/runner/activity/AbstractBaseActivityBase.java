/*
 * Base activity that subclasses extend for shared setup: onCreate builds a PreferenceStore, runs
 * the platform onCreate, then calls initViews and initData, so a subclass's layout must be in
 * place before super.onCreate. It offers toast helpers, one stored cancelable progress dialog, and
 * a tips view found lazily by R.id.tips. It also overrides onKeyDown so a single press of the back
 * key is consumed instead of reaching the default handling.
 */
package com.mellerex.runner.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import cn.mellerex.eip.jsonrpc.client.json.Result;

import com.mellerex.runner.R;
import com.mellerex.runner.view.TipsLoadingView;

import unnamed.PreferenceStore;
import unnamed.ToastUtil;

/**
 * we can do some common job and initialize our views, so we
 * can eliminate the repeated code in android activity.
 */
public abstract class AbstractBaseActivityBase extends FragmentActivity {
    public final String className = getClass().getSimpleName();

    private ProgressDialog progressDialog;
    public PreferenceStore helper;

    public TipsLoadingView tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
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
        // Only code 200 passes; any other code shows a long toast and yields false. A null result
        // fails at getCode.
        int stateCode = result.getCode();
         boolean resultOk = false;

       if (200 == stateCode) {
           resultOk = true;
       } else {
           showLongToast("网络请求失败，请稍后再试");
           resultOk = false;
       }

       return resultOk;
   }


    public void showShortToast(final String message) {
        // 0: short duration
        ToastUtil.showText(this,message,0);
    }

    public void showLongToast(final String message) {
        // 1: long duration
    	ToastUtil.showText(this,message,1);
    }

 // 显示可取消进度框
    public void showCancelableProgress(String msg){
    	// The dialog is kept so dismissProgress can cancel it; a second call overwrites the
    	// reference to the first.
    	progressDialog = ProgressDialog.show(this,"",msg);
        progressDialog.setCancelable(true);
    }

    public void dismissProgress() {
        // Cancels only a dialog that exists and is still showing, so extra calls do nothing.
        if ( progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public void showLoadingTips() {
        showTipsView(true, -1);
    }

    public void showTips(final String text, final int duration) {
        showTipsView(false, duration);
    }

    public void showTipsView(boolean useProgressBar, final int duration) {
        // Cached after the first successful lookup; with no R.id.tips in the layout nothing is
        // shown and the lookup repeats next time.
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

    public PreferenceStore getHelper() {
        return helper;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event){
        Log.d(className,"key press");
        // A back press with repeat count 0 returns true, marking the event handled so the default
        // back handling is not started; held-down repeats and all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Log.d(className,"key is back");

            return true;
        }
        return  super.onKeyDown(keyCode, event);
    }
}
