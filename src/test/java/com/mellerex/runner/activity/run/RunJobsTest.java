/*
 * Drives the running screens end to end under Robolectric: outdoor runs fed with GPS fixes, indoor
 * runs fed with accelerometer events, manual diary entries and the weather shown before a run.
 * Setup fakes an SD card, an accelerometer and the app's task in front. Tests then walk from home
 * through the preset, countdown and run screens with go(), which fails unless the expected screen
 * was the one started. State is shared through static fields: gps receives the simulated fixes and
 * satellites, update is restarted on every simulated second by pass(), and fixTime is the clock of
 * the last fix. Results are checked on the save screen and in the run log reported by the server.
 */
package com.mellerex.runner.activity.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.location.Geocoder;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.GuidActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.StartActivity;
import com.mellerex.runner.activity.V2RunnerLogMapActivity;
import com.mellerex.runner.service.UpdateDataService;
import com.mellerex.runner.service.V2OutDoorRunningService;
import com.mellerex.runner.service.V2UpdateDataService;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.RunnerDbHelper;
import unnamed.SessionStore;
import unnamed.ShareRunlogDao;

public class RunJobsTest extends AppTest {
	/**
	 * The toast that follows a successful save of a run.
	 */
	private static final String SAVED = "日志保存成功！";
	private static LocationManager gps;
	private static ServiceController<?> update;
	/**
	 * Fix timestamps start here and grow by one minute per fix. The field is never reset, so later
	 * tests carry on from where earlier ones stopped.
	 */
	private static long fixTime = 1400000000000L;

	/** The device: SD card in, an accelerometer, the app's task in front; a new process. */
	@Before
	public void device() {
		// Teardown runs first, so each test starts with no database helper and no kilometre
		// splits.
		exit();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(app, MainContent.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		// The location manager that fix() and outdoor() send simulated data to.
		gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Cleared so that pass() never restarts an update service left over from a previous test.
		update = null;
	}

	/** The process ends: its database helper and the run's kilometre splits go with it. */
	@After
	public void exit() {
		// Clearing the static instance makes the next use build a fresh database helper.
		ReflectionHelpers.setStaticField(RunnerDbHelper.class, "instance", null);
		V2SaveAndShareActivity.runDetails.clear();
	}

	@Test
	public void outdoorFreeRun() throws Exception {
		V2OutdoorRunDataActivity run = outdoor(home("13910000011"), R.id.free_image);
		tap(run, R.id.btn_right);
		for (int i = 0; i < 10; i++) {
			// Each fix moves about 0.3 km north (0.0027° × ~111 km per degree) and comes one
			// minute after the last. After ten fixes the screen should show 1.8 km and one
			// finished kilometre split.
			fix(31.2 + i * 0.0027);
		}
		assertEquals("1.8", text(run, R.id.tv_route));
		assertEquals("108", text(run, R.id.tv_Calorie));
		assertEquals(1, V2SaveAndShareActivity.runDetails.size());
		// Unlocking the device must make the run screen start itself again.
		run.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(V2OutdoorRunDataActivity.class.getName(), shadowOf(run).getNextStartedActivity().getComponent().getClassName());
		String pace = text(run, R.id.tv_minuteKM);
		tap(run, R.id.pause);
		String paused = text(run, R.id.tv_timer);
		// Thirty simulated seconds plus one real second while paused must leave the timer text
		// unchanged after resume.
		pass(30);
		Thread.sleep(1000);
		tap(run, R.id.resume);
		assertEquals(paused, text(run, R.id.tv_timer));
		tap(run, R.id.stop);
		V2SaveAndShareActivity save = go(run, V2SaveAndShareActivity.class);
		waitUntil(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1.8", text(save, R.id.tv_bigLengthOrTime));
		assertEquals("3", text(save, R.id.tv_flag));
		assertEquals(pace + "min/km", text(save, R.id.tv_minkm));
		// The trailing comma anchors the value, so 1.85 would not match.
		assertTrue(runs(save).contains("\"runLength\":1.8,"));
		assertTrue(runs(save).contains("\"calory\":108.0,"));
	}

	@Test
	public void eachKilometreKeepsItsOwnTime() throws Exception {
		V2OutdoorRunDataActivity run = outdoor(home("13910000013"), R.id.free_image);
		tap(run, R.id.btn_right);
		for (int i = 0; i < 13; i++) {
			// Thirteen fixes give the two kilometre splits compared below.
			fix(31.2 + i * 0.0027);
		}
		assertEquals(2, V2SaveAndShareActivity.runDetails.size());
		// Even steps, and the first kilometre also waits for the route to settle: a split that ran on
		// from the start would make the second the longer.
		assertTrue(V2SaveAndShareActivity.runDetails.get(1).getUseTime() < V2SaveAndShareActivity.runDetails.get(0).getUseTime());
	}

	@Test
	public void stoppingATimedRunWithoutARouteAsksFirst() throws Exception {
		MainContent main = home("13910000012");
		V2OutdoorRunDataActivity run = outdoor(main, R.id.time_image);
		tap(run, R.id.stop);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// With no fixes at all, stopping a timed run asks for confirmation first.
		assertEquals("未获取到运动路线，是否结束运动？", shadowOf(ask).getMessage());
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		// The negative button must leave the run going.
		assertFalse(run.isFinishing());
		tap(run, R.id.stop);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(run.isFinishing());
		// A reply that carries only the code means no run was stored.
		assertEquals("{\"code\":1}", runs(main));
	}

	@Test
	public void indoorRun() throws Exception {
		MainContent main = home("13910000021");
		tap(main, R.id.distance_image);
		V2RunPreSetActivity preset = go(main, V2RunPreSetActivity.class);
		((HorizontalScrollView) preset.findViewById(R.id.hsv_distance)).scrollTo(200, 0);
		assertEquals("4.0", text(preset, R.id.tv_distance));
		tap(preset, R.id.ll_inside);
		tap(preset, R.id.btn_go);
		IndoorRunDataActivity run = shown(go(go(preset, V2ReadyGoActivity.class), IndoorRunDataActivity.class));
		// The update service is built from the exact intent the run screen started, so pass() can
		// restart it.
		update = Robolectric.buildService(UpdateDataService.class, shadowOf(run).getNextStartedService()).create();
		SensorManager sensors = (SensorManager) run.getSystemService(Context.SENSOR_SERVICE);
		// Twenty-one readings alternate between rest (0, 9.8, 0) and a tilt (4, 9, 0), 210 ms
		// apart in real time. A simulated second passes on every third reading, at i = 0, 3, …,
		// 18.
		for (int i = 0; i <= 20; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(i % 2 == 0 ? new float[] { 0, 9.8f, 0 } : new float[] { 4, 9, 0 }).build());
			Thread.sleep(210);
			pass(i % 3 == 0 ? 1 : 0);
		}
		pass(1);
		assertEquals("0.01", text(run, R.id.tv_route));
		// totalDistance is static, so it can be read without a handle on the screen's state.
		double walked = IndoorRunDataActivity.totalDistance;
		tap(run, R.id.pause);
		// The same readings while paused must add no distance.
		for (int i = 0; i <= 20; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(i % 2 == 0 ? new float[] { 0, 9.8f, 0 } : new float[] { 4, 9, 0 }).build());
			Thread.sleep(210);
		}
		tap(run, R.id.resume);
		assertEquals(walked, IndoorRunDataActivity.totalDistance, 0);
		tap(run, R.id.stop);
		V2SaveAndShareActivity save = go(run, V2SaveAndShareActivity.class);
		waitUntil(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("接近目标", text(save, R.id.tv_achieveGoal));
		// useTime 8 counts the seven seconds from the loop plus the one after it. The paused
		// stretch adds none, since pass() is not called there.
		assertTrue(runs(save).contains("\"runLength\":0.01,\"useTime\":8,"));
	}

	@Test
	public void savedRunBreaksRecordsAndShowsItsRoute() throws Exception {
		// Seeds an earlier 1.0 km run of 600 s for this user, which the new run is expected to
		// beat.
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + SessionStore.getTbUser(home("13910000031")).getId()
				+ ",\"runLength\":1.0,\"useTime\":600,\"speed\":6.0,\"avgSpeed\":10.0,\"calory\":60.0}}");
		// Starts the app again from GuidActivity through StartActivity, so home loads the seeded
		// run count.
		MainContent main = go(go(Robolectric.buildActivity(GuidActivity.class).setup().get(), StartActivity.class), MainContent.class);
		waitUntil(() -> "1次".equals(text(main, R.id.tv_count)));
		V2OutdoorRunDataActivity run = outdoor(main, R.id.free_image);
		tap(run, R.id.btn_right);
		// Seven fixes are expected to give 1.2 km, longer than the seeded 1.0 km, so the medal
		// screen opens over the save screen.
		for (int i = 0; i < 7; i++) {
			fix(31.2 + i * 0.0027);
		}
		tap(run, R.id.stop);
		V2SaveAndShareActivity save = go(run, V2SaveAndShareActivity.class);
		V2BreakThroughMedalActivity medal = go(save, V2BreakThroughMedalActivity.class);
		assertEquals("3", text(save, R.id.tv_flag));
		assertEquals("最快一公里", text(medal, R.id.tv_medalText));
		assertEquals("1.2", text(medal, R.id.tv_km));
		tap(medal, R.id.btn_exit);
		waitUntil(() -> SAVED.equals(ShadowToast.getTextOfLatestToast()));
		tap(save, R.id.ll_circle_bottom_half);
		assertEquals("1.20km", text(go(save, V2RunnerLogMapActivity.class), R.id.rm_tv_distance));
		// The server's longest distance must now be the new 1.2 km.
		assertTrue(post("IRunLog/getRunLogCnt", "{\"userId\":" + SessionStore.getTbUser(main).getId() + "}").contains("\"longestDistance\":1.2,"));
	}

	@Test
	public void failedUploadKeepsTheRun() throws Exception {
		MainContent main = home("13910000032");
		tap(main, R.id.free_image);
		V2RunPreSetActivity preset = go(main, V2RunPreSetActivity.class);
		tap(preset, R.id.ll_inside);
		tap(preset, R.id.btn_go);
		IndoorRunDataActivity run = go(go(preset, V2ReadyGoActivity.class), IndoorRunDataActivity.class);
		// With no active network the upload fails, and the run must be kept in the local share
		// list instead.
		shadowOf((ConnectivityManager) run.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(run, R.id.stop);
		V2SaveAndShareActivity save = go(run, V2SaveAndShareActivity.class);
		assertEquals("联网失败，请移步到健走日志重新提交！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(1, ShareRunlogDao.getShareRunlogList(save).size());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(save.isFinishing());
		assertEquals("{\"code\":1}", runs(main));
	}

	@Test
	public void diaryEntry() throws Exception {
		MainContent main = home("13910000041");
		tap(main, R.id.runnerlog_layout);
		tap(main, R.id.btnFragmentRunnerLogLogImportLog);
		DiaryInputActivity diary = go(main, DiaryInputActivity.class);
		tap(diary, R.id.btn_saveAndShare);
		assertEquals("请填入日期", ShadowToast.getTextOfLatestToast());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		// Two days ahead is refused as soon as it is picked.
		pickDate(diary, day);
		assertEquals("日期不能大于今日", ShadowToast.getTextOfLatestToast());
		// Two days ahead minus five gives three days ago.
		day.add(Calendar.DAY_OF_MONTH, -5);
		pickDate(diary, day);
		// Focusing the distance field opens a keypad dialog, and its buttons build the value
		// checked as 5.1.
		diary.findViewById(R.id.et_distance).requestFocus();
		Dialog km = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.btn_add_km, R.id.btn_add_km, R.id.btn_add_km, R.id.btn_add_decimal, R.id.btn_ok }) {
			km.findViewById(id).performClick();
		}
		diary.findViewById(R.id.et_time).requestFocus();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A duration of zero is refused on save.
		time.updateTime(0, 0);
		click(time, DialogInterface.BUTTON_POSITIVE);
		tap(diary, R.id.btn_saveAndShare);
		assertEquals("请填入正确时长", ShadowToast.getTextOfLatestToast());
		// The same time dialog is reused, and only its new value matters.
		time.updateTime(0, 30);
		click(time, DialogInterface.BUTTON_POSITIVE);
		assertEquals("5.1", text(diary, R.id.et_distance));
		tap(diary, R.id.btn_saveAndShare);
		V2SaveAndShareActivity save = go(diary, V2SaveAndShareActivity.class);
		assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
		assertTrue(text(save, R.id.et_text).contains("跑步里程5.1公里，耗时0时30分"));
		// 5.1 km in 30 min is 5.1 × 2 = 10.20 km/h and 30 / 5.1 = 5.88 min/km.
		assertEquals("5.1 30' 10.20km/h 5.88min/km", text(save, R.id.tv_bigLengthOrTime) + " " + text(save, R.id.tv_lengthOrTime) + " "
				+ text(save, R.id.tv_speed) + " " + text(save, R.id.tv_minkm));
		// useTime is stored in seconds (30 × 60 = 1800), and runTime is a millisecond timestamp
		// whose day must equal the date field.
		Matcher stored = Pattern.compile("\"pageSize\":1,.*\"runLength\":5.1,\"useTime\":1800,\"runTime\":(\\d+)").matcher(runs(save));
		assertTrue(stored.find());
		assertEquals(text(diary, R.id.et_date), new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(stored.group(1)))));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void weatherBeforeARun() throws Exception {
		MainContent main = home("13910000051");
		// A fix in Guangzhou lets the preset screen look up that city's weather.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.33);
		shadowOf(gps).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		tap(main, R.id.free_image);
		V2RunPreSetActivity preset = go(main, V2RunPreSetActivity.class);
		waitUntil(() -> text(preset, R.id.tv_temperature).length() > 0 && text(preset, R.id.tv_pm25).length() > 0);
		// The temperature must match what the public weather page currently returns, so this test
		// needs network access.
		assertTrue(page("sk/101280101").contains("\"temp\":\"" + text(preset, R.id.tv_temperature) + "\""));
		assertTrue(post("IWeather/getPM25", "{\"cityName\":\"广州\"}").contains("\"quality\":\"" + text(preset, R.id.tv_pm25) + "\""));
		assertTrue(preset.findViewById(R.id.iv_weather).getBackground() != null);
	}

	/** The device's geocoder: every fix lies in Guangzhou. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "广东省广州市天河区体育西路");
			return List.of(a);
		}
	}

	private static void pickDate(DiaryInputActivity diary, Calendar day) {
		// Focusing the date field opens the date dialog; there is no tap.
		diary.findViewById(R.id.et_date).requestFocus();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		click(date, DialogInterface.BUTTON_POSITIVE);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dialog's listener finish before the caller checks any toast or view.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String page(String path) throws Exception {
		try (Scanner in = new Scanner(new URL("http://www.weather.com.cn/data/" + path + ".html").openStream(), "UTF-8")) {
			// The \A delimiter makes the whole stream one token, so the page is read in full.
			return in.useDelimiter("\\A").next();
		}
	}

	private static String runs(Activity screen) throws Exception {
		// Asks for the first page of the signed-in user's runs.
		return post("IRunLog/getRunLogList", "{\"userId\":" + SessionStore.getTbUser(screen).getId() + ",\"curPage\":0}");
	}

	private static MainContent home(String phone) throws Exception {
		account(phone, "pw1", "Ann");
		return login(phone, "pw1");
	}

	/** From home: the mode, GO and the GPS sync dialog, the countdown, the run screen bound to its service, satellites in view. */
	private static V2OutdoorRunDataActivity outdoor(MainContent main, int mode) {
		tap(main, mode);
		V2RunPreSetActivity preset = go(main, V2RunPreSetActivity.class);
		tap(preset, R.id.btn_go);
		Dialog sync = ShadowDialog.getLatestDialog();
		// Waits until the sync dialog shows its second panel, the one that holds the start button.
		waitUntil(() -> sync.findViewById(R.id.main2).isShown());
		sync.findViewById(R.id.btn_start).performClick();
		V2ReadyGoActivity ready = go(preset, V2ReadyGoActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<V2OutDoorRunningService> c = Robolectric.buildService(V2OutDoorRunningService.class).create();
		// The service is created by hand, and its binder is registered, so the run screen's
		// bindService receives it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, V2OutDoorRunningService.class), c.get().onBind(new Intent()));
		V2OutdoorRunDataActivity run = shown(go(ready, V2OutdoorRunDataActivity.class));
		// The update service is built from the intent the run screen started, so pass() can
		// restart it.
		update = Robolectric.buildService(V2UpdateDataService.class, shadowOf(run).getNextStartedService()).create();
		GnssStatus.Builder sky = new GnssStatus.Builder();
		for (int i = 1; i <= 6; i++) {
			// Six GPS satellites at 40 dB-Hz and 45° elevation, azimuths 60° to 360°, each with
			// ephemeris, almanac and used in the fix.
			sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 40, 45, 60 * i, true, true, true, false, 0, false, 0);
		}
		shadowOf(gps).simulateGnssStatus(sky.build());
		return run;
	}

	/** Seconds go by; the update service's alarm restarts it. */
	private static void pass(int seconds) throws InterruptedException {
		for (int s = 0; s < seconds; s++) {
			// Advances the main looper clock by one second, running whatever falls due in that
			// time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (update != null) {
				// Each simulated second the update service receives a new start command.
				update.startCommand(0, 1);
			}
			// A short real pause gives the app's own threads a chance to run between simulated
			// seconds.
			Thread.sleep(30);
		}
	}

	/** Opens the screen that from started last, its intent parcelled across as Android does. */
	private static <T extends Activity> T go(Activity from, Class<T> type) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), sent.getComponent().getClassName());
		Parcel p = Parcel.obtain();
		// A round trip through a Parcel fails on extras that cannot be parcelled, as a device
		// would.
		sent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(p);
		// Extras are read with the target screen's class loader so that app types can be
		// unparcelled.
		intent.setExtrasClassLoader(type.getClassLoader());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The window manager shows the screen's window, so its chronometer runs. */
	private static <T extends Activity> T shown(T screen) {
		// Calls the view root's hidden dispatchAppVisibility(true) by reflection, since nothing
		// else here makes the window visible.
		ReflectionHelpers.callInstanceMethod(screen.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** A GPS fix a minute after the last one, then that minute goes by. */
	private static void fix(double lat) throws InterruptedException {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(121.4);
		// An accuracy of 5 m marks the fix as a precise one.
		l.setAccuracy(5);
		l.setTime(fixTime += 60000);
		// Elapsed realtime follows the fix time, converted from milliseconds to nanoseconds (×
		// 1000000).
		l.setElapsedRealtimeNanos(fixTime * 1000000);
		shadowOf(gps).simulateLocation(l);
		// Sixty simulated seconds, so each fix is a minute apart on the run timer as well.
		pass(60);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
