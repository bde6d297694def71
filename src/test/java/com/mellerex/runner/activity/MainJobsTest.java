/*
 * Exercises the main screen and the app's background parts under Robolectric: the side menu and
 * its pages, the home page's run-mode chooser and GPS prompt, friend notices sent over the socket
 * service, update offers, push messages and clicks, analytics posts and crash recording. Tests
 * seed server state with post, log in through the shared helpers, then run the main looper with
 * idle or poll with waitUntil until the expected toast, view text, dialog or recorded request
 * appears. Some checks read hidden state: private fields through reflection, the analytics cache
 * file and requests captured by AnalyticsHandler. Tests that change server settings or start a
 * push server undo that in finally blocks.
 */
package com.mellerex.runner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.competition.CompeteDetailActivity;
import com.mellerex.runner.activity.competition.MyCompetitionActivity;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;
import com.mellerex.runner.activity.setting.AboutActivity;
import com.mellerex.runner.fragment.BMIFragment;
import com.mellerex.runner.fragment.CompetitionFragment;
import com.mellerex.runner.fragment.FriendFragment;
import com.mellerex.runner.fragment.RunnerRingFragment;
import com.mellerex.runner.fragment.SettingsFragment;
import com.mellerex.runner.fragment.V2HomeFragment;
import com.mellerex.runner.fragment.V2PlanFragment;
import com.mellerex.runner.fragment.V2RunnerLogFragment;
import com.mellerex.runner.fragment.V2ScoreRankFragment;
import com.mellerex.runner.fragment.V2TrackFragment;
import com.mellerex.runner.service.SocketService;
import com.mellerex.runner.view.GifGuideDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipInputStream;

import mellerex.mc.MCClient;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.AnalyticsHandler;
import standin.PushStandin;
import unnamed.PreferenceStore;
import us.melretix.bearing.BearingPush;
import us.melretix.bearing.PushService;

public class MainJobsTest extends AppTest {
	/** Each test is a fresh install: the app's static caches go with the old process. */
	private static int id(String phone) throws Exception {
		// Every account these tests create uses secret1, so logging in with it returns the user
		// id; a failed login yields 0, since asInt on a missing node gives 0.
		return new ObjectMapper().readTree(post("IUser/login", "{\"user\":{\"name\":\"" + phone + "\",\"pwd\":\"secret1\"}}")).path("user").path("id").asInt();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(android.app.Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	private static Fragment page(MainContent main) {
		// The page shown is the fragment in R.id.content; each menu entry replaces it.
		return main.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps the menu button of the page shown. */
	private static void menu(MainContent main) {
		View b = page(main).getView().findViewById(R.id.btn_left);
		(b != null ? b : page(main).getView().findViewById(R.id.menu_btn)).performClick();
		idle(0);
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward by ms and runs every task that falls due,
		// so menu slides, timers and delayed posts run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void gps(boolean on) {
		// The home page's mode chooser reads this provider state to decide whether to ask for GPS,
		// as homeModeNeedsGpsAndGuideShowsOnce shows.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** A finger on the GO button of the home page's mode chooser. */
	private static void press(MainContent main, int action) {
		View go = main.findViewById(R.id.unlock_btn_image);
		main.findViewById(R.id.dragView).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, go.getLeft() + go.getWidth() / 2f, go.getTop() + go.getHeight() / 2f, 0));
		idle(0);
	}

	private static AlertDialog dialog() {
		// Some dialogs open only after a network reply, so the wait also requires isShowing;
		// getLatestAlertDialog alone could return an older, dismissed one.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent started() {
		waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		// Peeking first keeps the wait from consuming the intent, then taking it means each call
		// returns the next started activity once.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static StartActivity relaunch() {
		return next(Robolectric.buildActivity(GuidActivity.class).setup().get(), StartActivity.class);
	}

	/** The app's socket service as Android binds it at the app's start. */
	private static void bindSocket() {
		// The first connection the application bound is the app's own one to SocketService; it is
		// handed the binder of a freshly created service.
		ServiceConnection app = shadowOf(app()).getBoundServiceConnections().get(0);
		app.onServiceConnected(new ComponentName(app(), SocketService.class),
				Robolectric.buildService(SocketService.class).create().get().onBind(new Intent(app(), SocketService.class)));
	}

	private static Object field(Class<?> type, Object of, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Another phone, signed in as the account given, that sends one socket message. */
	private static void notice(String from, String to, String content) throws Exception {
		SocketService phone = Robolectric.buildService(SocketService.class).create().get();
		phone.connect(String.valueOf(id(from)), from, "");
		// A second SocketService plays the other phone; sending waits until its MCClient holds a
		// token, so the socket login has finished before the message goes out.
		waitUntil(() -> field(MCClient.class, field(SocketService.class, phone, "socketClient"), "token") != null);
		// The message is addressed by the receiver's id and phone; the content is the
		// comma-separated text the receiving app turns into a toast.
		phone.sendMessage(new JSONObject().put("id", String.valueOf(id(to))).put("phone", to), new JSONObject().put("content", content));
	}

	/** What BearingAgent keeps for its next post. */
	private static String cache() {
		try {
			// A missing file gives an empty string, so waits keep polling until the agent first
			// writes its cache.
			return new String(Files.readAllBytes(new File(app().getFilesDir(), "bearing_cache_" + app().getPackageName()).toPath()), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static boolean posted(String host, String path, String... parts) {
		synchronized (AnalyticsHandler.requests) {
			// Requests are recorded from other threads, so the list is read under its own lock; an
			// empty parts list matches any body with that host and path.
			return AnalyticsHandler.requests.stream().anyMatch(r -> r.host.equals(host) && r.path.equals(path) && Arrays.stream(parts).allMatch(r.body::contains));
		}
	}

	@Test
	public void mainMenuShowsEachEntryThenBackAsksToExit() throws Exception {
		account("13900000901", "secret1", "Ann");
		account("13900000902", "secret1", "Bo");
		post("IFriends/sendNewRequest", "{\"userId\":" + id("13900000902") + ",\"forUserId\":" + id("13900000901") + ",\"content\":\"hi\"}");
		post("IRunnerCircle/addEquipment", "{\"token\":{\"userId\":" + id("13900000902") + "},\"theme\":{\"detail\":\"run\"}}");
		MainContent main = login("13900000901", "secret1");
		// The request seeded above is fetched once the main screen starts, giving a badge of 1.
		waitUntil(() -> "1".equals(text(main, R.id.new_num)));
		assertEquals("Ann", text(main, R.id.tv_nickname));
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_event).getVisibility());
		// entries and pages are parallel arrays: tapping entries[i] must show pages[i]; home comes
		// ninth so the back presses below start from the friend page.
		int[] entries = { R.id.runnerring_layout, R.id.runnerlog_layout, R.id.plan_layout, R.id.track_layout, R.id.scorerank_layout,
				R.id.bmi_layout, R.id.competition_layout, R.id.setting_layout, R.id.home_layout, R.id.friend_layout };
		Class<?>[] pages = { RunnerRingFragment.class, V2RunnerLogFragment.class, V2PlanFragment.class, V2TrackFragment.class,
				V2ScoreRankFragment.class, BMIFragment.class, CompetitionFragment.class, SettingsFragment.class, V2HomeFragment.class,
				FriendFragment.class };
		menu(main);
		// The new-event mark appears only after the menu opens; by the end of the loop, which
		// first opens the runner ring page, it is hidden again.
		waitUntil(() -> main.findViewById(R.id.iv_new_event).getVisibility() == View.VISIBLE);
		for (int i = 0; i < entries.length; i++) {
			if (i > 0) {
				menu(main);
			}
			assertTrue(main.getSlidingMenu().isMenuShowing());
			tap(main, entries[i]);
			// 300 ms lets the menu close and the page swap run before the page class is checked.
			idle(300);
			assertEquals(pages[i], page(main).getClass());
			assertFalse(main.getSlidingMenu().isMenuShowing());
		}
		assertEquals(View.GONE, main.findViewById(R.id.iv_new_event).getVisibility());
		main.onBackPressed();
		idle(300);
		assertEquals(V2HomeFragment.class, page(main).getClass());
		main.onBackPressed();
		// Back from any other page returns home first; only back on home asks to exit.
		assertEquals(main.getString(R.string.alert_dialog_exit), shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void mainScreenReceiversCityCacheAndExitCancel() throws Exception {
		account("13900000903", "secret1", "Cy");
		MainContent main = login("13900000903", "secret1");
		PreferenceStore prefs = new PreferenceStore(main);
		// The city list is fetched once at start and kept as JSON, and the first-load flag is
		// cleared so later starts reuse it.
		waitUntil(() -> !prefs.getString("key_city_list_json", "").isEmpty());
		assertFalse(prefs.getBoolean("key_first_load_city", true));
		tap(main, R.id.plan_layout);
		Fragment plan = page(main);
		tap(main, R.id.plan_layout);
		// Tapping the entry of the page already shown keeps the same fragment instance rather than
		// making a new one.
		assertTrue(plan == page(main));
		main.sendBroadcast(new Intent(MainContent.GO_TO_MAIN_ACTION));
		idle(300);
		assertEquals(V2HomeFragment.class, page(main).getClass());
		LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(main.locationListener));
		main.sendBroadcast(new Intent(MainContent.STOP_LOCATION_ACTION));
		idle(0);
		// STOP_LOCATION_ACTION removes the main screen's own location listener from the
		// LocationManager.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(main.locationListener));
		main.onBackPressed();
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// The negative button of the exit dialog cancels, leaving the screen open.
		assertFalse(main.isFinishing());
	}

	@Test
	public void homeShowsTotalsAndChoosesARunMode() throws Exception {
		account("13900000911", "secret1", "Di");
		// One run of length 3.5, 1800 s and calory 210 is seeded, so home shows 1 run, 3.50 with
		// two decimals and 210 with its unit.
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + id("13900000911") + ",\"runLength\":3.5,\"useTime\":1800,\"calory\":210}}");
		gps(true);
		MainContent main = login("13900000911", "secret1");
		// The animated guide dialog opens on the first home visit.
		assertTrue(ShadowDialog.getLatestDialog() instanceof GifGuideDialog);
		waitUntil(() -> "1次".equals(text(main, R.id.tv_count)));
		assertEquals("3.50", text(main, R.id.tv_num));
		assertEquals("210大卡", text(main, R.id.tv_cal));
		press(main, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, main.findViewById(R.id.distance_image).getVisibility());
		tap(main, R.id.distance_image);
		V2RunPreSetActivity preset = next(main, V2RunPreSetActivity.class);
		// Holding GO down reveals the mode images; the distance one opens the run preset with
		// RUN_TYPE 3.
		assertEquals("3", preset.getIntent().getStringExtra("RUN_TYPE"));
	}

	@Test
	public void homeModeNeedsGpsAndGuideShowsOnce() throws Exception {
		account("13900000912", "secret1", "Ed");
		gps(false);
		MainContent main = login("13900000912", "secret1");
		press(main, MotionEvent.ACTION_DOWN);
		press(main, MotionEvent.ACTION_UP);
		idle(2100);
		assertNull(shadowOf(main).peekNextStartedActivity());
		// A press and release without choosing a mode starts nothing even after 2.1 s, and the
		// free-run image is hidden again once the finger lifts.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.free_image).getVisibility());
		press(main, MotionEvent.ACTION_DOWN);
		tap(main, R.id.free_image);
		AlertDialog ask = dialog();
		assertEquals(main.getString(R.string.v2_gps_open_title), shadowOf(ask).getTitle().toString());
		// Choosing free run with GPS off asks to open the location settings first.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		gps(true);
		shadowOf(main).receiveResult(settings, 0, null);
		// The settings screen is answered with GPS now on, and the app goes on to the preset with
		// RUN_TYPE 1 without another tap.
		assertEquals("1", next(main, V2RunPreSetActivity.class).getIntent().getStringExtra("RUN_TYPE"));
		tap(main, R.id.plan_layout);
		tap(main, R.id.home_layout);
		// Leaving home and coming back shows no second guide: one GifGuideDialog in the whole
		// test.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GifGuideDialog).count());
	}

	@Test
	public void friendRequestFromAnotherPhoneArrivesAsNoticeAndBadge() throws Exception {
		account("13900000951", "secret1", "Eve");
		account("13900000952", "secret1", "Fay");
		account("13900000955", "secret1", "Kit");
		post("IFriends/sendNewRequest", "{\"userId\":" + id("13900000955") + ",\"forUserId\":" + id("13900000951") + ",\"content\":\"hi\"}");
		login("13900000951", "secret1").finish();
		// Binding the socket after the first login lets the relaunched main screen receive live
		// messages.
		bindSocket();
		MainContent main = next(relaunch(), MainContent.class);
		waitUntil(() -> "1".equals(text(main, R.id.new_num)));
		post("IFriends/sendNewRequest", "{\"userId\":" + id("13900000952") + ",\"forUserId\":" + id("13900000951") + ",\"content\":\"hi\"}");
		notice("13900000952", "13900000951", "Fay,null,3");
		waitUntil(() -> "Fay 申请加你为好友".equals(ShadowToast.getTextOfLatestToast()));
		// A live request arrives as a toast with the sender's name and raises the badge from 1 to
		// 2.
		waitUntil(() -> "2".equals(text(main, R.id.new_num)));
		account("13900000956", "secret1", "Ann,Lee");
		post("IFriends/sendNewRequest", "{\"userId\":" + id("13900000956") + ",\"forUserId\":" + id("13900000951") + ",\"content\":\"hi\"}");
		notice("13900000956", "13900000951", "Ann,Lee,null,3");
		waitUntil(() -> "Ann,Lee 申请加你为好友".equals(ShadowToast.getTextOfLatestToast()));
		// A nickname holding a comma still shows whole, so the name is taken from every field
		// before the last two.
		waitUntil(() -> "3".equals(text(main, R.id.new_num)));
	}

	@Test
	public void noticeKeptWhileOfflineArrivesAtSignIn() throws Exception {
		account("13900000953", "secret1", "Gus");
		account("13900000954", "secret1", "Hal");
		login("13900000953", "secret1").finish();
		// Sent while the receiver is signed out and its socket not yet bound; binding afterwards
		// still delivers it as a toast.
		notice("13900000954", "13900000953", "Hal,null,1");
		bindSocket();
		waitUntil(() -> "Hal 同意了你的邀请".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void updateOfferedAtLoginDownloadsFromTheServer() throws Exception {
		// The server offers version 2.0, not forced, at the next check; the finally block clears
		// the offer so later tests see none.
		server.offerUpdate("2.0", false);
		try {
			LoginActivity login = launch();
			AlertDialog offer = dialog();
			assertEquals(login.getString(R.string.alert_dialog_IS_UPDATE), shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			DownloadNewVersion download = next(login, DownloadNewVersion.class);
			assertTrue(text(download, R.id.updateDesc).contains("2.0"));
			tap(download, R.id.btn_confirm);
			Intent install = started();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(100, ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress());
			// The download runs to 100 and the install intent is an APK with read permission
			// granted on its content URI.
			assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			try (ZipInputStream apk = new ZipInputStream(download.getContentResolver().openInputStream(install.getData()))) {
				while (!"AndroidManifest.xml".equals(apk.getNextEntry().getName())) {
				}
				// getNextEntry returns null at the end, so a file with no manifest entry fails
				// with NullPointerException; the entry's content is the path the file was fetched
				// from.
				assertEquals("/runner/download/runner-2.0.apk", new String(apk.readAllBytes(), "UTF-8"));
			}
		} finally {
			server.offerUpdate(null, false);
		}
	}

	@Test
	public void updateChecksOnAboutAndForcedOnTheMainScreen() throws Exception {
		account("13900000931", "secret1", "Ida");
		MainContent main = login("13900000931", "secret1");
		tap(main, R.id.setting_layout);
		tap(main, R.id.rl_about);
		AboutActivity about = next(main, AboutActivity.class);
		tap(about, R.id.btn_update);
		// With no update offered, the about screen reports the version as the latest.
		waitUntil(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.offerUpdate("2.0", true);
		try {
			main.finish();
			MainContent again = next(relaunch(), MainContent.class);
			AlertDialog forced = dialog();
			assertEquals(again.getString(R.string.alert_dialog_FORCE_UPDATE), shadowOf(forced).getMessage().toString());
			forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle(0);
			// A forced update is checked when the main screen starts, and declining it finishes
			// the screen.
			assertTrue(again.isFinishing());
		} finally {
			server.offerUpdate(null, false);
		}
	}

	@Test
	public void pushMessageShowsANoticeThatOpensItsScreen() throws Exception {
		PushStandin push = PushStandin.start(0);
		// The push server is started on port 0 and its actual port passed to the push service
		// through a system property.
		System.setProperty("bearing.push.port", String.valueOf(push.getPort()));
		try {
			// The saved push server IP is set to the local machine so the service connects to the
			// test's server.
			app().getSharedPreferences("bearing_push_sdk_" + app().getPackageName(), 0).edit().putString("_push_server_ip", "127.0.0.1").commit();
			Intent start;
			// Skips started services until the push service the app started at launch; the loop
			// ends only when one is found.
			while (!(start = shadowOf(app()).getNextStartedService()).getComponent().getClassName().equals(PushService.class.getName())) {
			}
			Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// The connectivity broadcast makes the started service connect; the wait is for its
			// subscription to the runner topic.
			waitUntil(() -> push.received.contains("SUBSCRIBE runner"));
			push.publish("runner", "{\"type\":1,\"data\":{\"action\":\"page\",\"title\":\"New race\",\"description\":\"Join it\",\"action_content\":\"cpn\"}}");
			NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
			waitUntil(() -> shadowOf(nm).size() == 1);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("New race", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			// One notification is shown with the message's title, and the service acknowledges the
			// message as PUBACK 1.
			waitUntil(() -> push.received.contains("PUBACK 1"));
			n.contentIntent.send();
			assertEquals(MyCompetitionActivity.class.getName(), started().getComponent().getClassName());
			// Sending the content intent opens the screen for cpn and reports the open with
			// message_id=1.
			waitUntil(() -> posted("api.push-service.example", "/api/v2/messages/open_count", "message_id=1"));
			// two messages close together, often in one read: each is taken whole and acknowledged
			for (String title : new String[] { "Second", "Third", "Fourth", "Fifth" }) {
				push.publish("runner", "{\"type\":1,\"data\":{\"action\":\"page\",\"title\":\"" + title + "\",\"description\":\"Join it\",\"action_content\":\"cpn\"}}");
			}
			// Each published message gets its own acknowledgement, numbered 2 to 5 in publish
			// order.
			waitUntil(() -> push.received.containsAll(List.of("PUBACK 2", "PUBACK 3", "PUBACK 4", "PUBACK 5")));
		} finally {
			push.stop();
		}
	}

	@Test
	public void pushPagesOpenTheirScreensUnlessPushIsOff() throws Exception {
		// Each row holds an action_content, the screen it must start, an extra to check and that
		// extra's value; the text after the prefix's underscore becomes the id, so cp_7 gives
		// competeId 7 and ld_3 gives greenwayId 3.
		Object[][] pages = { { "cp_7", CompeteDetailActivity.class, "competeId", 7 }, { "cpn", MyCompetitionActivity.class, null, null },
				{ "jzq", MainContent.class, "enter_into_where", "enter_into_jzq" },
				{ "hy_sq", MainContent.class, "enter_into_where", "enter_into_haoyouyanzheng" },
				{ "ld_3", V2TrackDetailActivity.class, "greenwayId", 3 }, { "cv_http://dl.example/r.apk_2.0", DownloadNewVersion.class, null, null } };
		for (Object[] p : pages) {
			app().sendBroadcast(new Intent("bearing.push.clicked").putExtra("bearing.extra.show_push_appid", "runner")
					.putExtra("bearing.extra.notification_action", "page").putExtra("bearing.extra.notification_action_content", (String) p[0]));
			Intent open = started();
			assertEquals(((Class<?>) p[1]).getName(), open.getComponent().getClassName());
			// Rows with no extra name compare null with null, so only the started screen is
			// checked for them.
			assertEquals(p[3], p[2] == null ? null : open.getExtras().get((String) p[2]));
		}
		app().sendBroadcast(new Intent("bearing.push.clicked").putExtra("bearing.extra.show_push_appid", "runner")
				.putExtra("bearing.extra.notification_action", "page").putExtra("bearing.extra.notification_action_content", "hd_http://event.example/a"));
		// An hd_ content opens the text after its prefix as the started intent's data.
		assertEquals("http://event.example/a", started().getDataString());
		BearingPush.setPushNotificationOff(app());
		app().sendBroadcast(new Intent("com.mellerex.runner.action.SHOW_NOTIFICATION").setPackage(app().getPackageName())
				.putExtra("bearing.extra.show_push_type", 1).putExtra("bearing.extra.notification_title", "T"));
		idle(0);
		// With push notifications turned off, a show-notification broadcast posts nothing.
		assertEquals(0, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void analyticsChecksActiveRecordsEventsAndPageTimesAndPostsThem() throws Exception {
		// The first analytics post, carrying an i array, is made at app start before any login.
		waitUntil(() -> posted("stats.example", "/service/v2/", "{\"i\":["));
		account("13900000941", "secret1", "Jo");
		MainContent main = login("13900000941", "secret1");
		// the daily active check, over https from the first screen shown
		waitUntil(() -> app().getSharedPreferences("bearing_pref", 0).getBoolean("bearing_check_active", false));
		assertTrue(posted("api.analytics.example", "/api/v2/active", ""));
		// A real second passes on each page so the recorded page times are at least 1, matching
		// the [1-9] in the patterns below.
		Thread.sleep(1000);
		tap(main, R.id.plan_layout);
		Thread.sleep(1000);
		tap(main, R.id.home_layout);
		// the menu's event, the time on the home page and the plan page's time on the main screen, kept for the next post
		waitUntil(() -> cache().contains("|gg_cd_jh_dd|") && cache().matches("(?s).*\\|jz_zy_zy_jm\\|[1-9].*")
				&& cache().matches("(?s).*\\|com.mellerex.runner.activity.MainContent\\|[1-9].*"));
		// After login, the push installation is registered with the phone number as its alias.
		waitUntil(() -> posted("stats.example", "/service/v2/installations", "alias=13900000941"));
		// an hour on, the app starts again and posts the batch it keeps
		main.finish();
		// Clearing the check time makes the relaunch treat the last post as long past, so it sends
		// the kept batch.
		app().getSharedPreferences("bearing_pref", 0).edit().putLong("bearing_check_time", 0).commit();
		next(relaunch(), MainContent.class);
		waitUntil(() -> posted("api.analytics.example", "/api/v2/", "|gg_cd_jh_dd|", "|jz_zy_zy_jm|", "|com.mellerex.runner.activity.MainContent|"));
		// the login's event went in this batch or in one posted when the main screen first showed
		assertTrue(posted("api.analytics.example", "/api/v2/", "|dl_dl_dl_dd|"));
	}

	@Test
	public void crashIsLoggedAndRecorded() throws Exception {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		// Joining waits for the thread to die, so its uncaught exception has been handled before
		// the log is checked.
		t.join();
		assertTrue(ShadowLog.getLogsForTag("error").stream().anyMatch(l -> l.msg.contains("IllegalStateException: boom")));
		// The crash is also written into the cache's r array for the next post.
		waitUntil(() -> cache().contains("\"r\":[") && cache().contains("boom"));
	}
}
