/*
 * Drives the running-log, achievement and training-plan screens of a logged-in user end to end
 * through Robolectric, checking both what the screens show and what the server replies hold. Each
 * test creates its own account and logs in, seeds data with `post` calls (mostly through the `run`
 * helper), then taps through `MainContent` and the detail activities it opens. `back` hands a
 * finished screen's result to the screen that opened it, so the caller can refresh. `list`, `row`
 * and `text` read the running-log list and its rows so the assertions can compare displayed
 * strings.
 */
package com.mellerex.runner.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbRunLog;
import cn.mellerex.btsp.mobile.model.TbRunRelease;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2PlanCustomizeActivity;
import com.mellerex.runner.activity.V2PlanHallContentActivity;
import com.mellerex.runner.activity.V2PlanMyContentActivity;
import com.mellerex.runner.activity.V2PlanMyDetailActivity;
import com.mellerex.runner.activity.V2RunnerLogDetailActivity;
import com.mellerex.runner.activity.V2RunnerLogMapActivity;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;
import com.mellerex.runner.view.CalendarView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionStore;
import unnamed.ShareRunlogDao;

public class LogAndPlanJobsTest extends AppTest {
	/**
	 * `Timestamp.valueOf` reads the text in the JVM's default time zone, so `MARCH_10` is local
	 * 08:00; `DAY` is 24 × 60 × 60 × 1000 ms.
	 */
	private static final long MARCH_10 = Timestamp.valueOf("2026-03-10 08:00:00").getTime(), DAY = 86400000L;

	/** The app's process-wide stores start empty, as in a new process. */
	@Test
	public void runLog() throws Exception {
		account("13900001601", "secret1", "Ann");
		MainContent main = login("13900001601", "secret1");
		int me = SessionStore.getTbUser(main).getId();
		// Via `run`, 3 km in 1500 s stores calory 180, speed 7.2 km/h and avgSpeed 1500 / 60 / 3 ≈
		// 8.33 min per km.
		run(me, 3, 1500, MARCH_10);
		run(me, 2, 1000, MARCH_10 + DAY);
		// Stored only on the device through `ShareRunlogDao`, never posted, so it must be the row
		// listed as not yet uploaded.
		TbRunLog offline = new TbRunLog();
		offline.setUserId(me);
		offline.setRunLength(1.5);
		offline.setUseTime(600);
		offline.setCalory(90.0);
		offline.setSpeed(9.0);
		offline.setAvgSpeed(6.7);
		TbRunRelease release = new TbRunRelease();
		release.setUserId(me);
		release.setTbRunLog(offline);
		release.setDetail("");
		release.setRunLogId(0);
		ShareRunlogDao.insertShareRunlog(main, release);

		tap(main, R.id.runnerlog_layout);
		waitUntil(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 5);
		// The offline log is listed first, ahead of the server logs.
		assertEquals("未上传", text(row(main, 0), R.id.tvItemRunnerLogMonth));
		assertEquals("3月", text(row(main, 1), R.id.tvItemRunnerLogMonth));
		// The month totals add both server runs: 3 + 2 km gives 5.0 km, and 1500 + 1000 s gives
		// 2500 s, shown as 41'40".
		assertEquals("5.0 km", text(row(main, 1), R.id.monthLogDistance));
		assertEquals("41'40\"", text(row(main, 1), R.id.monthLogUseTime));
		// Row 2 is in the same month as row 1, so its month header is hidden and only the first
		// row of a month shows it.
		assertEquals(View.GONE, row(main, 2).findViewById(R.id.monthLayout).getVisibility());

		// Position 1 is the offline row, because the list's header takes position 0.
		list(main).performItemClick(row(main, 0), 1, 1);
		V2RunnerLogDetailActivity detail = next(main, V2RunnerLogDetailActivity.class);
		assertEquals("同步", text(detail, R.id.btnActivityRunnerLogDetailShare));
		tap(detail, R.id.btnActivityRunnerLogDetailShare);
		// Syncing removes the log from the local store and relists it among the server logs, so
		// row 0 no longer shows the not-uploaded label.
		waitUntil(() -> ShareRunlogDao.getShareRunlogList(main).isEmpty() && "12月".equals(text(row(main, 0), R.id.tvItemRunnerLogMonth)));
		assertEquals(5, list(main).getAdapter().getCount());
		// Three logs on the server: the two seeded runs plus the one just synced.
		assertTrue(post("IRunLog/getRunLogCnt", "{\"userId\":" + me + "}").contains("\"runCnt\":\"3\""));

		// Row 2 (position 3) is the 3 km / 1500 s run, so the share text must read 3.00 km in 25
		// minutes.
		list(main).performItemClick(row(main, 2), 3, 3);
		detail = next(main, V2RunnerLogDetailActivity.class);
		tap(detail, R.id.btnActivityRunnerLogDetailShare);
		assertTrue(next(detail, V2ShareRunLogAndEventActivity.class).getIntent().getStringExtra("edittext").contains("3.00公里，用时25分钟"));
		tap(detail, R.id.ll_circle_bottom_half);
		V2RunnerLogMapActivity map = next(detail, V2RunnerLogMapActivity.class);
		assertEquals("3.00km", text(map, R.id.rm_tv_distance));
		// The seeded route runs from latitude 31200000 to 31210000 in E6 units, so the overlay's
		// latitude span is 10000.
		assertEquals(10000, ((RouteOverlay) ((MapView) map.findViewById(R.id.bmapView)).getOverlays().get(0)).getLatSpanE6());
	}

	@Test
	public void runLogPagesKeepMonthTotals() throws Exception {
		account("13900001602", "secret1", "Bob");
		MainContent main = login("13900001602", "secret1");
		for (int i = 0; i < 11; i++) {
			run(SessionStore.getTbUser(main).getId(), 1, 600, MARCH_10 + i * 3600000L);
		}
		tap(main, R.id.runnerlog_layout);
		waitUntil(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 12);
		// The month total counts all eleven runs (11 × 1 km), not only those on the first page.
		assertEquals("11.0 km", text(row(main, 0), R.id.monthLogDistance));
		// Selecting position 10, near the end of the list, must make the list grow by exactly one
		// entry.
		list(main).setSelection(10);
		waitUntil(() -> list(main).getAdapter().getCount() == 13);
	}

	@Test
	public void achievements() throws Exception {
		account("13900001701", "secret1", "Cid");
		MainContent main = login("13900001701", "secret1");
		run(SessionStore.getTbUser(main).getId(), 3, 1500, MARCH_10);
		// 2 km in 900 s is 8 km/h and 7.5 min per km, both faster than the first run's 7.2 km/h
		// and 8.33 min per km.
		run(SessionStore.getTbUser(main).getId(), 2, 900, MARCH_10 + DAY);
		tap(main, R.id.runnerlog_layout);
		tap(main, R.id.btnActivityRunnerLogAchievement);
		Gallery gallery = (Gallery) main.findViewById(R.id.gfFragmentRunnerLogAchievement);
		// The fastest-kilometre card opens first, and its date is the second run's day.
		waitUntil(() -> "该记录于2026-03-11日创造".equals(text(main, R.id.tvFragmentRunnerLogAchievementDate)));
		assertEquals("最快一公里", text(main, R.id.tvFragmentRunnerLogAchievementDescription));
		String[] cards = new String[4];
		for (int i = 0; i < 4; i++) {
			ViewGroup card = (ViewGroup) gallery.getAdapter().getView(i, null, gallery);
			cards[i] = ((TextView) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getText().toString();
			// Each card's image must be at least as tall as the card's layout height, so the card
			// is never shown taller than its picture.
			assertTrue(((ImageView) card.getChildAt(0)).getDrawable().getIntrinsicHeight() >= card.getLayoutParams().height);
		}
		// The cards hold, in order: the best pace 900 / 60 / 2 = 7.50, the longest time 1500 / 60
		// = 25.00 minutes, the longest distance 3.00, and the top speed 2 × 3600 / 900 = 8.00.
		assertArrayEquals(new String[] { "7.50", "25.00", "3.00", "8.00" }, cards);
		gallery.setSelection(2);
		// The gallery reports a selection change through the main looper, so the looper must run
		// before the text can change.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最远距离", text(main, R.id.tvFragmentRunnerLogAchievementDescription));
		// The farthest-distance record comes from the first run, so it carries the first run's
		// day.
		assertEquals("该记录于2026-03-10日创造", text(main, R.id.tvFragmentRunnerLogAchievementDate));
	}

	@Test
	public void plans() throws Exception {
		account("13900001801", "secret1", "Dan");
		MainContent main = login("13900001801", "secret1");
		tap(main, R.id.plan_layout);
		// The plan hall is expected to list five entries, and the test joins the one at position
		// 1.
		tap(main, R.id.btnActivityPlanHall);
		ListView hall = (ListView) main.findViewById(R.id.lvFragmentPlanHall);
		waitUntil(() -> hall.getAdapter().getCount() == 5);
		hall.performItemClick(null, 1, 1);
		V2PlanHallContentActivity content = next(main, V2PlanHallContentActivity.class);
		assertEquals("入门健走计划", text(content, R.id.tvActivityPlanHallContentName));
		assertEquals(5, ((ViewGroup) content.findViewById(R.id.layoutActivityPlanHallDetailRule)).getChildCount());
		tap(content, R.id.btnActivityPlanHallContentJoin);
		// Joining finishes the content screen. Its result is only handed back to `main` after a
		// run is logged today, so the refreshed plan view includes that run.
		waitUntil(content::isFinishing);
		run(SessionStore.getTbUser(main).getId(), 3, 1800, System.currentTimeMillis());
		back(main, content);
		waitUntil(() -> "入门健走计划".equals(text(main, R.id.tvFragmentPlanMyCurPlanName)));

		tap(main, R.id.layoutFragmentPlanMyCurPlan);
		V2PlanMyDetailActivity detail = next(main, V2PlanMyDetailActivity.class);
		// The progress after one 3 km / 1800 s run is expected to read 8%.
		assertEquals("8%", text(detail, R.id.tvActivityPlanMyDetailProgress));
		CalendarView calendar = (CalendarView) detail.findViewById(R.id.calendar);
		Calendar now = Calendar.getInstance();
		MonthDisplayHelper month = new MonthDisplayHelper(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		// The calendar is split into a 7 × 7 grid: seven weekday columns, and seven rows of which
		// the first holds the weekday header, hence the `+ 1` on the row.
		int w = calendar.getWidth() / 7, h = calendar.getHeight() / 7, day = now.get(Calendar.DAY_OF_MONTH);
		// x and y are the centre of today's cell, found from its column and row in the month grid.
		int x = month.getColumnOf(day) * w + w / 2, y = (month.getRowOf(day) + 1) * h + h / 2;
		List<String> circles = new ArrayList<String>();
		// A Canvas subclass that records every circle centre drawn, so the test can check which
		// days the calendar marks.
		calendar.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				circles.add(cx + "," + cy);
			}
		});
		// Only today's cell is circled, because the only run of the plan was logged now.
		assertEquals(List.of((float) x + "," + (float) y), circles);
		tap(detail, R.id.btnActivityPlanMyDetailContent);
		assertEquals(12, ((ViewGroup) next(detail, V2PlanMyContentActivity.class).findViewById(R.id.layoutActivityPlanMyDetailRule)).getChildCount());
		// An ACTION_UP at today's cell is enough for the calendar to start the run preset screen.
		calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(V2RunPreSetActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		tap(detail, R.id.btnActivityPlanMyDetailDelete);
		// Deleting needs the confirming dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		back(main, detail);
		waitUntil(() -> main.findViewById(R.id.layoutFragmentPlanMyCurPlan).getVisibility() == View.GONE
				&& ((ListView) main.findViewById(R.id.lvFragmentPlanMy)).getAdapter().getCount() == 3);
		assertTrue(plans(main, 0).contains("\"userPlans\":[]"));
	}

	@Test
	public void customPlanAndActivePlanRefusal() throws Exception {
		account("13900001802", "secret1", "Eve");
		MainContent main = login("13900001802", "secret1");
		tap(main, R.id.plan_layout);
		tap(main, R.id.btnTitleRight);
		V2PlanCustomizeActivity custom = next(main, V2PlanCustomizeActivity.class);
		tap(custom, R.id.btnActivityPlanCustomizeCreate);
		// Creating with an empty name stops at a toast before anything is sent.
		assertEquals("请输入计划名称", ShadowToast.getTextOfLatestToast());
		type(custom, R.id.etActivityPlanCustomizeName, "晨走");
		type(custom, R.id.etActivityPlanCustomizeTime, "20");
		// One tap on the week add button is what the later assertion reads back as planCycle 2.
		tap(custom, R.id.btnActivityPlanCustomizeWeekAdd);
		tap(custom, R.id.btnActivityPlanCustomizeCreate);
		waitUntil(custom::isFinishing);
		back(main, custom);
		waitUntil(() -> "晨走".equals(text(main, R.id.tvFragmentPlanMyCurPlanName)));
		assertTrue(plans(main, 0).contains("\"planCycle\":2"));

		tap(main, R.id.btnTitleRight);
		custom = next(main, V2PlanCustomizeActivity.class);
		type(custom, R.id.etActivityPlanCustomizeName, "夜走");
		type(custom, R.id.etActivityPlanCustomizeTime, "20");
		tap(custom, R.id.btnActivityPlanCustomizeCreate);
		// The refused plan must not appear in either the current (0) or the past (1) list on the
		// server.
		waitUntil(() -> "请先完成现在正在进行的计划".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(plans(main, 0).contains("夜走") || plans(main, 1).contains("夜走"));
	}

	@Test
	public void pastPlanRechallengeAndDelete() throws Exception {
		account("13900001803", "secret1", "Fay");
		MainContent main = login("13900001803", "secret1");
		String me = String.valueOf(SessionStore.getTbUser(main).getId());
		// Saves a plan straight to the server as the user's current plan.
		post("IUserPlan/save", "{\"userId\":\"" + me + "\",\"planType\":1,\"tbUserPlan\":{\"planName\":\"旧计划\",\"planCycle\":2,\"weekRate\":2,\"timesLength\":20}}");
		// Reads the new plan's id from the first entry of the current-plan reply.
		String id = new ObjectMapper().readTree(plans(main, 0)).path("userPlans").path(0).path("id").asText();
		// A second save carrying only the id makes the plan appear among the past plans, which the
		// list count and the visible try-again block below rely on.
		post("IUserPlan/save", "{\"userId\":\"" + me + "\",\"tbUserPlan\":{\"id\":" + id + "}}");
		tap(main, R.id.plan_layout);
		ListView past = (ListView) main.findViewById(R.id.lvFragmentPlanMy);
		waitUntil(() -> past.getAdapter().getCount() == 3);
		past.performItemClick(null, 1, 1);
		V2PlanMyDetailActivity detail = next(main, V2PlanMyDetailActivity.class);
		// The try-again block is shown for a past plan.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutActivityPlanMyDetailAgain).getVisibility());
		tap(detail, R.id.btnActivityPlanMyDetailAgain);
		waitUntil(detail::isFinishing);
		back(main, detail);
		// Taking the challenge again makes the old plan the current one.
		waitUntil(() -> "旧计划".equals(text(main, R.id.tvFragmentPlanMyCurPlanName)));

		waitUntil(() -> past.getAdapter().getCount() == 3);
		past.performItemClick(null, 1, 1);
		detail = next(main, V2PlanMyDetailActivity.class);
		// The past entry opened a second time still offers deletion, and the test deletes it.
		assertEquals("删除", text(detail, R.id.btnActivityPlanMyDetailDelete));
		tap(detail, R.id.btnActivityPlanMyDetailDelete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		// After deletion the past-plan list on the server is empty.
		assertTrue(plans(main, 1).contains("\"userPlans\":[]"));
	}

	/** The user's current plan (0) or past plans (1) on the stand-in. */
	private static String plans(Activity main, int list) throws Exception {
		// The user id is sent as a JSON string here, while `currentPlan` is a bare number.
		return post("IUserPlan/findUserPlan", "{\"userId\":\"" + SessionStore.getTbUser(main).getId() + "\",\"planType\":1,\"currentPlan\":" + list + "}");
	}

	/** Hands the result of a finished screen back to the one that opened it, as Android does. */
	private static void back(Activity main, Activity screen) {
		// `receiveResult` delivers the result to `main`'s onActivityResult; the looper is then
		// drained so posted UI updates run before the next check.
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void run(int me, double km, int secs, long time) throws Exception {
		// Derived values follow from distance and time: calory = km × 60, speed = km × 3600 / secs
		// in km/h, avgSpeed = secs / 60 / km in minutes per km. Each run gets the same two-point
		// route.
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + me + ",\"runLength\":" + km + ",\"useTime\":" + secs + ",\"calory\":" + km * 60
				+ ",\"speed\":" + km * 3600 / secs + ",\"avgSpeed\":" + secs / 60.0 / km + ",\"roadType\":1,\"mood\":1,\"runTime\":" + time
				+ ",\"coordinate\":[[31200000,121400000],[31210000,121410000]]}}");
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.lvFragmentRunnerLogLog);
	}

	/** The row the list shows for the i-th log (its header comes first). */
	private static View row(Activity main, int i) {
		// The adapter builds a fresh view for position i + 1 each call, so the row is never a
		// recycled child of the list.
		return list(main).getAdapter().getView(i + 1, null, list(main));
	}

	private static String text(Activity screen, int id) {
		// Searches the whole window, so views from fragments inside the activity are found too.
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Returns null rather than failing when the view has no such id, so `waitUntil` conditions
		// can poll before the screen is built.
		return t == null ? null : t.getText().toString();
	}
}
