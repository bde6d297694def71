/*
 * Drives the app's settings, sharing and feedback screens end to end under Robolectric, each test
 * from its own account or as a guest, and checks the effects in toasts, dialogs, preferences and
 * the server's replies. The private helpers build on each other: settings() logs in and opens the
 * settings tab, and share() and pickPhoto() press the dialogs those screens open. shareScreen()
 * reaches a run's share screen through the run log. The SDK send lists are static and keep entries
 * from earlier calls, so tests record their size before acting and then wait for growth or compare
 * against it.
 */
package com.mellerex.runner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.LoginActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.SwitchBackgroundActivity;
import com.mellerex.runner.activity.V2RunnerLogDetailActivity;
import com.mellerex.runner.activity.setting.AppRecommendActivity;
import com.mellerex.runner.activity.setting.CustomerAssistantActivity;
import com.mellerex.runner.activity.setting.FeedbackActivity;
import com.mellerex.runner.activity.setting.PrivacyActivity;
import com.mellerex.runner.activity.setting.UseHelperActivity;
import com.mellerex.runner.activity.share.ShareActivity;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;
import com.mellerex.runner.view.AsyncImageView;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.api.StatusesAPI;

import im.yixin.sdk.api.YXWebPageMessageData;
import im.yixin.sdk.api.e;
import im.yixin.sdk.api.f;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;
import unnamed.SessionStore;
import us.melretix.bearing.BearingPush;

public class SettingsJobsTest extends AppTest {
	/**
	 * Registers the number with password "pw", logs in and taps the settings tab, so the returned
	 * main screen shows settings.
	 */
	private static MainContent settings(String phone) throws Exception {
		account(phone, "pw", "Ann");
		MainContent main = login(phone, "pw");
		tap(main, R.id.setting_layout);
		return main;
	}

	/**
	 * Adds the package to Robolectric's shadow package manager; without this call the share paths
	 * that need WeChat (com.tencent.mm) or Yixin (im.yixin) take their not-installed branch, as
	 * shareChecks shows.
	 */
	private static void install(Activity a, String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(a.getPackageManager()).installPackage(p);
	}

	/**
	 * Unchecked cast of the final element to whatever type the caller assigns it to; an empty list
	 * throws IndexOutOfBoundsException, and a wrong type fails with ClassCastException at the
	 * caller's assignment because of erasure.
	 */
	private static <T> T last(List<?> sent) {
		return (T) sent.get(sent.size() - 1);
	}

	/**
	 * Opens the share dialog from settings and clicks the target button in the latest dialog. It
	 * then idles the main looper so work posted by the click runs before the caller asserts.
	 */
	private static void share(MainContent main, int target) {
		tap(main, R.id.rl_share);
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a 40x30 black PNG to a temp file and opens the photo chooser, picking its item at
	 * index 1. It answers the recorded activity-for-result with RESULT_OK and the file's URI, then
	 * idles the looper so the picture is placed before the next pick.
	 */
	private static void pickPhoto(FeedbackActivity fb) throws Exception {
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		tap(fb, R.id.rl_feedback);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(fb).receiveResult(shadowOf(fb).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** From a run put on the stand-in beforehand: run log, its detail, then its share screen. */
	private static V2ShareRunLogAndEventActivity shareScreen(MainContent main, String text) {
		ListView list = (ListView) main.findViewById(R.id.lvFragmentRunnerLogLog);
		// Builds the view for row 1 and clicks it; callers first wait until the adapter holds more
		// than two rows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		V2RunnerLogDetailActivity detail = next(main, V2RunnerLogDetailActivity.class);
		tap(detail, R.id.btnActivityRunnerLogDetailShare);
		V2ShareRunLogAndEventActivity screen = next(detail, V2ShareRunLogAndEventActivity.class);
		type(screen, R.id.et_text, text);
		return screen;
	}

	@Test
	public void shareRun() throws Exception {
		account("13900001660", "pw", "Ann");
		MainContent main = login("13900001660", "pw");
		int me = SessionStore.getTbUser(main).getId();
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + me + ",\"runLength\":3.0,\"useTime\":1500,\"calory\":180,\"speed\":7.2,"
				+ "\"avgSpeed\":8.3,\"coordinate\":[[31200000,121400000],[31210000,121410000]]}}");
		install(main, "com.tencent.mm");
		install(main, "im.yixin");
		tap(main, R.id.runnerlog_layout);
		waitUntil(() -> main.findViewById(R.id.lvFragmentRunnerLogLog) != null && ((ListView) main.findViewById(R.id.lvFragmentRunnerLogLog)).getAdapter().getCount() > 2);

		// Size taken before sharing, so the wait below passes only on a new entry.
		int wxSent = WXAPIFactory.sent.size();
		V2ShareRunLogAndEventActivity screen = shareScreen(main, "晨跑打卡");
		// The two options chosen here lead to both a circle event and a WeChat timeline message,
		// as the asserts below check.
		tap(screen, R.id.iv_way2);
		tap(screen, R.id.iv_way1);
		tap(screen, R.id.btn_right);
		waitUntil(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Asks for the user's circle events with queryType 1; the typed text must appear as an
		// event detail.
		assertTrue(post("IRunnerCircle/RunnerCircleEvent", "{\"token\":{\"userId\":" + me + "},\"queryType\":1}").contains("\"detail\":\"晨跑打卡\""));
		waitUntil(() -> WXAPIFactory.sent.size() > wxSent);
		SendMessageToWX.Req wx = last(WXAPIFactory.sent);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);
		assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.contains("runMap.jsp"));
		// Sharing ends on a new MainContent; its drlv feed must show the text at row 2 once it has
		// more than three rows.
		ListView feed = (ListView) next(screen, MainContent.class).findViewById(R.id.drlv);
		waitUntil(() -> feed.getAdapter().getCount() > 3);
		assertEquals("晨跑打卡", ((TextView) feed.getAdapter().getView(2, null, feed).findViewById(R.id.item_content)).getText().toString());

		int posted = StatusesAPI.posted.size();
		screen = shareScreen(main, "夜跑");
		tap(screen, R.id.iv_way4);
		tap(screen, R.id.btn_right);
		waitUntil(() -> StatusesAPI.posted.size() > posted);
		// Element 1 of the new Weibo entry is the typed text followed directly by a link
		// containing runMap.jsp.
		assertTrue(StatusesAPI.posted.get(posted)[1].matches("夜跑http.*runMap.jsp.*"));

		// Size recorded before the third share, for the same reason as the WeChat count above.
		int yxSent = f.sent.size();
		screen = shareScreen(main, "周末跑");
		tap(screen, R.id.iv_way6);
		tap(screen, R.id.btn_right);
		waitUntil(() -> f.sent.size() > yxSent);
		assertEquals("周末跑", ((e.a) last(f.sent)).d.description);
		assertEquals(0, ((e.a) last(f.sent)).e);
	}

	@Test
	public void shareChecks() throws Exception {
		MainContent main = settings("13900001664");
		int wx = WXAPIFactory.sent.size();
		share(main, R.id.share_wechat);
		assertEquals("分享到微信需要安装微信客户端,请安装微信客户端后再操作", ShadowToast.getTextOfLatestToast());
		share(main, R.id.btn_cancel);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel only closes the dialog; no activity is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		int me = SessionStore.getTbUser(main).getId();
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + me + ",\"runLength\":2.0,\"useTime\":900}}");
		tap(main, R.id.runnerlog_layout);
		waitUntil(() -> main.findViewById(R.id.lvFragmentRunnerLogLog) != null && ((ListView) main.findViewById(R.id.lvFragmentRunnerLogLog)).getAdapter().getCount() > 2);
		// Two spaces count as empty text and give the "say something" toast.
		V2ShareRunLogAndEventActivity screen = shareScreen(main, "  ");
		tap(screen, R.id.btn_right);
		assertEquals("不说点什么吗？", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.et_text, "跑完了");
		// After this single tap on iv_way1 the screen reports that no share target is chosen.
		tap(screen, R.id.iv_way1);
		tap(screen, R.id.btn_right);
		assertEquals("请选择分享", ShadowToast.getTextOfLatestToast());
		// iv_way3 needs WeChat, which this test never installs, so the install toast appears and
		// the send button stays clickable for another try.
		tap(screen, R.id.iv_way3);
		tap(screen, R.id.btn_right);
		assertEquals("请先安装微信客户端再操作", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.btn_right).isClickable());
		// Compared with the count taken before the settings dialog, so both refused paths are
		// covered.
		assertEquals(wx, WXAPIFactory.sent.size());
		assertFalse(post("IRunnerCircle/RunnerCircleEvent", "{\"token\":{\"userId\":" + me + "},\"queryType\":1}").contains("跑完了"));
	}

	@Test
	public void shareApp() throws Exception {
		MainContent main = settings("13900001661");
		install(main, "com.tencent.mm");
		share(main, R.id.share_wechat);
		SendMessageToWX.Req wx = last(WXAPIFactory.sent);
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertTrue(((WXTextObject) wx.message.mediaObject).text.endsWith("/runner/download.jsp"));
		int posted = StatusesAPI.posted.size();
		share(main, R.id.share_weibo);
		next(main, ShareActivity.class);
		waitUntil(() -> StatusesAPI.posted.size() > posted);
		assertTrue(StatusesAPI.posted.get(posted)[1].endsWith("/runner/download.jsp"));
		share(main, R.id.share_message);
		// The SMS channel starts an activity with the MMS/SMS MIME type and puts the text in
		// sms_body rather than calling an SDK.
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").endsWith("/runner/download.jsp"));
		share(main, R.id.share_yixin_circle);
		e.a yx = last(f.sent);
		assertEquals(1, yx.e);
		assertTrue(((YXWebPageMessageData) yx.d.messageData).webPageUrl.endsWith("/runner/download.jsp"));
	}

	@Test
	public void settingsPrivacyBackgroundLogout() throws Exception {
		MainContent main = settings("13900001662");
		PreferenceStore prefs = new PreferenceStore(main);
		boolean voice = prefs.isOn(), push = prefs.isReceivePush();
		tap(main, R.id.cb_voice);
		tap(main, R.id.cb_push);
		assertEquals(!voice, prefs.isOn());
		assertEquals(!push, prefs.isReceivePush());
		assertEquals(!push, BearingPush.getPushNotificationStatus(main));

		tap(main, R.id.rl_privacy);
		// Robolectric only records the started intent, so the privacy screen is built from it; the
		// sync toast is awaited only after pause and stop.
		ActivityController<PrivacyActivity> privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		CheckBox allow = (CheckBox) privacy.get().findViewById(R.id.cb_privacy);
		assertEquals("允许陌生人加我", allow.getText().toString());
		tap(privacy.get(), R.id.cb_privacy);
		assertFalse(allow.isChecked());
		privacy.pause().stop();
		waitUntil(() -> "隐私设置同步成功".equals(ShadowToast.getTextOfLatestToast()));
		int id = SessionStore.getTbUser(main).getId();
		// After unticking, the server's user record reports isForbidRelease as 1.
		assertTrue(post("IUser/find", "{\"userId\":" + id + "}").contains("\"isForbidRelease\":1"));

		tap(main, R.id.rl_background);
		SwitchBackgroundActivity bg = next(main, SwitchBackgroundActivity.class);
		GridView grid = (GridView) bg.findViewById(R.id.gv_bg);
		// Five grid entries must be loaded before item 1 can be clicked; its download ends with
		// the completed toast.
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		waitUntil(() -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		// The saved path must end in images/imageResolution/bg1_@_ followed by two integers and
		// .jpg.
		assertTrue(prefs.getHomeImage().matches(".*/images/imageResolution/bg1_@_\\d+_\\d+\\.jpg"));
		tap(main, R.id.home_layout);
		AsyncImageView home = (AsyncImageView) main.findViewById(R.id.home_bg_layout);
		waitUntil(() -> home.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) home.getDrawable()).getBitmap().getHeight() == 128);

		tap(main, R.id.setting_layout);
		assertEquals(!voice, ((CheckBox) main.findViewById(R.id.cb_voice)).isChecked());
		assertEquals(!push, ((CheckBox) main.findViewById(R.id.cb_push)).isChecked());
		// Logout must start LoginActivity, finish the main screen and leave the stored password as
		// an empty string.
		tap(main, R.id.btn_logout);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("", prefs.getLoginPwd());
	}

	@Test
	public void guestIsAskedToLogInForPushAndPrivacy() {
		LoginActivity login = launch();
		tap(login, R.id.btn_youke);
		MainContent main = next(login, MainContent.class);
		waitUntil(() -> new PreferenceStore(main).getYoukeVersion() > 0);
		tap(main, R.id.setting_layout);
		tap(main, R.id.cb_push);
		assertEquals(main.getString(R.string.v2_confirm_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(((CheckBox) main.findViewById(R.id.cb_push)).isChecked());
		assertFalse(new PreferenceStore(main).isReceivePush());
		tap(main, R.id.rl_privacy);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void ownBackgroundAndFeedbackChecks() throws Exception {
		MainContent main = settings("13900001665");
		tap(main, R.id.rl_background);
		SwitchBackgroundActivity bg = next(main, SwitchBackgroundActivity.class);
		GridView grid = (GridView) bg.findViewById(R.id.gv_bg);
		waitUntil(() -> grid.getAdapter().getCount() == 5);
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File png = File.createTempFile("crop", ".jpg");
		ImageIO.write(new BufferedImage(50, 90, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(bg).receiveResult(shadowOf(bg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("Bitmap", png.getPath()));
		assertTrue(bg.isFinishing());
		tap(main, R.id.home_layout);
		AsyncImageView home = (AsyncImageView) main.findViewById(R.id.home_bg_layout);
		// The home background height equals the 90 pixels of the image written above.
		assertEquals(90, ((BitmapDrawable) home.getDrawable()).getBitmap().getHeight());

		tap(main, R.id.setting_layout);
		tap(main, R.id.rl_help);
		UseHelperActivity help = next(main, UseHelperActivity.class);
		tap(help, R.id.btn_right);
		CustomerAssistantActivity assistant = next(help, CustomerAssistantActivity.class);
		tap(assistant, R.id.tv_yixin);
		// No Yixin client is installed here, so the assistant shows the install-and-follow dialog
		// instead of opening Yixin.
		assertEquals("请先安装易信客户端，并关注公众账号“示例账号”", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		tap(assistant, R.id.rl_feedback);
		FeedbackActivity fb = next(assistant, FeedbackActivity.class);
		shadowOf(fb).setCurrentFocus(fb.findViewById(R.id.et_feedback));
		// Before any photo is picked, the delete icon of slot 1 is hidden.
		assertEquals(View.INVISIBLE, fb.findViewById(R.id.iv_image_del_1).getVisibility());
		// Submitting with empty content gives the "feedback cannot be empty" toast.
		tap(fb, R.id.btn_right);
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		// Four picks fill every slot, so a fifth tap on the chooser only gives the four-picture
		// limit toast.
		for (int i = 0; i < 4; i++) {
			pickPhoto(fb);
		}
		tap(fb, R.id.rl_feedback);
		assertEquals("意见反馈图片最多上传4张哦！", ShadowToast.getTextOfLatestToast());
		// Deleting slot 2 and confirming leaves three pictures: slot 4 is hidden and slot 3 is
		// still shown.
		tap(fb, R.id.iv_image_del_2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, fb.findViewById(R.id.iv_picture_4).getVisibility());
		assertEquals(View.VISIBLE, fb.findViewById(R.id.iv_picture_3).getVisibility());
	}

	@Test
	public void helpAssistantFeedbackRecommend() throws Exception {
		MainContent main = settings("13900001663");
		tap(main, R.id.rl_help);
		UseHelperActivity help = next(main, UseHelperActivity.class);
		String page = shadowOf((WebView) help.findViewById(R.id.wv_use_helper)).getLastLoadedUrl();
		// Keeps what follows "/runner/" (8 characters) in the loaded URL and posts that path; for
		// ".../runner/help.jsp" that is "help.jsp". The help page must contain the heading on
		// starting to walk.
		assertTrue(post(page.substring(page.indexOf("/runner/") + 8), "").contains("如何开始健走"));
		tap(help, R.id.btn_right);
		CustomerAssistantActivity assistant = next(help, CustomerAssistantActivity.class);
		tap(assistant, R.id.rl_feedback);
		FeedbackActivity fb = next(assistant, FeedbackActivity.class);
		shadowOf(fb).setCurrentFocus(fb.findViewById(R.id.et_feedback));
		pickPhoto(fb);
		pickPhoto(fb);
		type(fb, R.id.et_feedback, "轨迹偏移");
		tap(fb, R.id.btn_right);
		waitUntil(fb::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String sent = server.feedback();
		// The request is the assert message, so a failure shows it; it must carry the text as
		// option and the name x2.jpg.
		assertTrue(sent, sent.contains("\"option\":\"轨迹偏移\"") && sent.contains("x2.jpg"));

		tap(main, R.id.rl_recommend);
		AppRecommendActivity rec = next(main, AppRecommendActivity.class);
		page = shadowOf((WebView) rec.findViewById(R.id.wv_recommend)).getLastLoadedUrl();
		// Same path extraction as for help; the recommend page must list the healthy recipes
		// entry.
		assertTrue(post(page.substring(page.indexOf("/runner/") + 8), "").contains("健康食谱"));
	}
}
