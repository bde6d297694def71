/*
 * Turns push actions delivered through BearingPushReceiver into activity launches. A start action
 * opens StartActivity, a download action opens DownloadNewVersion, and a link action opens a
 * viewer. A page action is routed by the prefix of its key to competition, track, main-content,
 * browser or update screens. Every launch adds FLAG_ACTIVITY_NEW_TASK, and failures in the page,
 * download and link paths are swallowed, so a malformed push opens nothing.
 */
package com.mellerex.runner.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.mellerex.btsp.mobile.web.message.ChkUpdateResp;

import com.mellerex.runner.activity.DownloadNewVersion;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2TrackDetailActivity;
import com.mellerex.runner.activity.competition.CompeteDetailActivity;
import com.mellerex.runner.activity.competition.MyCompetitionActivity;

import us.melretix.bearing.BearingPushReceiver;

public class PushReceiver extends BearingPushReceiver {
	
	/**
	 * Static, so one value is shared by the whole process; only a "hy_sq" page push sets it, and
	 * this class never sets it back to false.
	 */
	public static boolean haoyouVerifyEntered = false;

	@Override
	public void onPushActionStart(Context mContext, String desc) {
		// intent Action为android.intent.action.MAIN
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The start activity is named by package and class strings, and the intent uses
		// ACTION_MAIN so the app opens as it would from its launcher entry.
		ComponentName cn = new ComponentName("com.mellerex.runner",
				"com.mellerex.runner.activity.StartActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ComponentName对象信息将被设置到intent中
		intent.setComponent(cn);
		mContext.startActivity(intent);
		Log.d("PushReceiver", "type:start====" + desc);
	}

	@Override
	public void onPushActionPage(Context mContext, String page_key) {
		Log.d("PushReceiver", "type:page====" + page_key);
		// Any exception here is dropped by the empty catch, so the push simply does nothing; this
		// includes a NumberFormatException from a non-numeric id and an index error from a short
		// "cv_" key.
		try {
			// 跳转到竞赛详情 cp_competeId
			if (page_key != null && page_key.startsWith("cp_")) {

				Intent intent = new Intent(mContext, CompeteDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A bare "cp_" opens the detail screen with no competeId extra. Otherwise the id
				// is the text after the first underscore: "cp_42" gives 42, and "cp_4x" fails to
				// parse, so nothing opens.
				if (page_key.length() > 3) {
					// 获取竞赛ID
					int competeId = Integer.parseInt(page_key.substring(page_key.indexOf("_")+1));
					intent.putExtra("competeId", competeId);
				}
				mContext.startActivity(intent);

			} else if(page_key != null && page_key.startsWith("cpn")) {
				Intent intent = new Intent(mContext, MyCompetitionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);

			} else if(page_key != null && page_key.startsWith("jzq")) {
				Intent intent = new Intent(mContext, MainContent.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("enter_into_where", "enter_into_jzq");
				mContext.startActivity(intent);

			} else if(page_key != null && page_key.startsWith("hy_sq")) {
				Intent intent = new Intent(mContext, MainContent.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("enter_into_where", "enter_into_haoyouyanzheng");
				haoyouVerifyEntered = true;
				mContext.startActivity(intent);

			} else if(page_key != null && page_key.startsWith("hy_yz")) {
				// 此类推送不打开任何页面

			} else if(page_key != null && page_key.startsWith("ld_")) {
				Intent intent = new Intent(mContext, V2TrackDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Same parsing as the competition branch, so "ld_7" puts greenwayId 7 and a bare
				// "ld_" opens the track screen with no id.
				if (page_key.length() > 3) {
					// 获取绿道ID
					int greenwayId = Integer.parseInt(page_key.substring(page_key.indexOf("_")+1));
					intent.putExtra("greenwayId", greenwayId);
				}
				mContext.startActivity(intent);

			} else if(page_key != null && page_key.startsWith("hd_")) {
				if (page_key.length() > 3) {
					// The URL is all the text after the first underscore, so underscores inside
					// the URL are kept; a bare "hd_" opens nothing.
					String url = page_key.substring(page_key.indexOf("_") + 1);
					Uri uri = Uri.parse(url);

					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}

			} else if(page_key != null && page_key.startsWith("cv_")) {
				if (page_key.length() > 3) {
					String content = page_key.substring(page_key.indexOf("_") + 1);
					// The content is read as URL then version separated by "_": "cv_U_2.1" gives
					// update URL "U" and version "2.1". With no underscore, strList[1] throws and
					// the catch drops the push.
					String[] strList = content.split("_");

					ChkUpdateResp resp = new ChkUpdateResp();
					resp.setForceUpdate(false);
					resp.setUpdateUrl(strList[0]);
					resp.setLatestProductVer(strList[1]);

					Intent intent = new Intent(mContext, DownloadNewVersion.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("ChkUpdateResp", resp);
					mContext.startActivity(intent);
				}
			}

		}catch (Exception e) {
		}
	}

	@Override
	public void onPushActionDownload(Context mContext, String download) {

		try {
			// The download URL is wrapped in a non-forced ChkUpdateResp with no version set, under
			// the same extra key the "cv_" branch uses.
			ChkUpdateResp resp = new ChkUpdateResp();
			resp.setForceUpdate(false);
			resp.setUpdateUrl(download);

			Intent intent = new Intent(mContext, DownloadNewVersion.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ChkUpdateResp", resp);
			mContext.startActivity(intent);

		}catch (Exception e) {
		}
	}

	@Override
	public void onPushActionLink(Context mContext, String link) {

		try {
			// If no app can handle the URI, startActivity throws and the catch drops the action.
			Uri uri = Uri.parse(link);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}catch (Exception e) {
		}
	}

	/**
	 * Pass-through messages are accepted and ignored.
	 */
	@Override
	public void onPushActionThrough(Context mContext, String message) {

	}

	/**
	 * Plain push messages are accepted and ignored.
	 */
	@Override
	public void onPushMessage(Context mContext, String message, String id) {

	}

}
