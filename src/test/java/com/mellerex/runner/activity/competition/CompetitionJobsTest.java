/*
 * Drives the competition hall, invitations, competition detail, score ranking, BMI and events
 * screens end to end under Robolectric. Each test seeds users, friendships, competitions and run
 * logs through server calls, then logs in and taps through the screens. It checks both what the
 * views show and what the server reports afterwards. The helpers build request JSON by plain
 * string concatenation and parse replies with Jackson, so titles, nicknames and remarks passed to
 * them must not contain quotes. Detail screens go through opened, either directly or via pushed,
 * so that the @After method can find them in the shared static list and cancel their timers.
 */
package com.mellerex.runner.activity.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2EventDetailActivity;
import com.mellerex.runner.activity.share.V2ShareRunLogAndEventActivity;
import com.mellerex.runner.fragment.V2EventFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Compete;

public class CompetitionJobsTest extends AppTest {
	/**
	 * One hour in milliseconds (3600 × 1000). Race windows are built as System.currentTimeMillis()
	 * plus or minus multiples of it, so a race from now - H to now + 24 * H is running for the
	 * whole test.
	 */
	private static final long H = 3600000L;
	/** Detail screens a test opened: their refresh timers run on after the screen, as long as the process. */
	private static final List<CompeteDetailActivity> details = new ArrayList<CompeteDetailActivity>();

	/** The process ends with the test, and the detail screens' timers with it. */
	@After
	public void stopTimers() {
		// The private field named timer is read by reflection, so renaming that field in
		// CompeteDetailActivity breaks the teardown of every test that opened a detail screen.
		for (CompeteDetailActivity d : details) {
			((Timer) ReflectionHelpers.getField(d, "timer")).cancel();
		}
		// Emptied so the list only ever holds the screens of the test that just ran.
		details.clear();
	}

	@Test
	public void job29HallMineAndHistory() throws Exception {
		// Bob owns a running race and Ann owns one that ended two days ago. Ann then joins Bob's
		// race, so it should appear among her races while her ended one appears only in history.
		int a = user("13900000291", "Ann"), b = user("13900000292", "Bob");
		long now = System.currentTimeMillis();
		int hill = compete(b, "Hill race", now - H, now + 24 * H, "");
		compete(a, "Old race", now - 72 * H, now - 48 * H, "");
		call("ICompete/takePartCompete", "{\"competeId\":" + hill + ",\"userId\":" + a + "}");
		MainContent main = login("13900000291", "pw");
		tap(main, R.id.competition_layout);
		View hall = main.findViewById(R.id.drlv_coms);
		// The hall is expected to list only running races, so the race that ended 48 hours ago
		// must be absent.
		waitUntil(() -> shown(hall).contains("Hill race"));
		assertTrue(shown(hall).contains("竞赛进行中"));
		assertFalse(shown(hall).contains("Old race"));
		tap(main, R.id.btn_my_competition);
		View mine = main.findViewById(R.id.drlv_my_com), history = main.findViewById(R.id.drlv_com_his);
		waitUntil(() -> shown(mine).contains("Hill race"));
		// The history list stays hidden until its header row is tapped.
		assertEquals(View.GONE, history.getVisibility());
		tap(main, R.id.rl_his_com);
		waitUntil(() -> shown(history).contains("Old race"));
		// Each race must belong to exactly one of the two lists: joined and running, or ended.
		assertFalse(shown(mine).contains("Old race") || shown(history).contains("Hill race"));
	}

	/** A screen tall enough for a whole page, so the list asks for the next one at once. */
	@Test
	@Config(qualifiers = "h2000dp")
	public void hallLoadsItsNextPageOnce() throws Exception {
		int a = user("13900000293", "Cy");
		long now = System.currentTimeMillis();
		List<String> races = new ArrayList<String>();
		// Twelve running races from one owner; the wait below only succeeds once the hall has
		// fetched beyond whatever its first page held.
		for (int i = 1; i <= 12; i++) {
			compete(a, "Race " + i, now - H, now + 24 * H, "");
			races.add("Race " + i);
		}
		MainContent main = login("13900000293", "pw");
		tap(main, R.id.competition_layout);
		ListView hall = (ListView) main.findViewById(R.id.drlv_coms);
		waitUntil(() -> titles(hall).containsAll(races));
		List<String> shown = titles(hall);
		// A set of the same size as the list means no title appears twice, so the next page was
		// appended only once.
		assertEquals(new HashSet<String>(shown).size(), shown.size());
	}

	@Test
	public void job30CreateAndInvite() throws Exception {
		int a = user("13900000301", "Cat"), d = user("13900000302", "Dan");
		// Dan is made Cat's friend first so that he appears on the invite screen.
		friends(a, d);
		MainContent main = login("13900000301", "pw");
		tap(main, R.id.competition_layout);
		tap(main, R.id.btn_right);
		InitiateActivity form = next(main, InitiateActivity.class);
		type(form, R.id.et_com_name, "Lake run");
		type(form, R.id.et_content, "Round the lake");
		// Tomorrow, so the start lies in the future.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(form, R.id.et_date_begin, c);
		pick(form, R.id.et_time_begin, 8, 0);
		pickDate(form, R.id.et_date_end, c);
		pick(form, R.id.et_time_end, 20, 30);
		// Ticking this box is what the secretType == 1 check below expects, whereas the compete
		// helper always sends 0.
		tap(form, R.id.cb_only_friend);
		// Picks the first friend on the invite screen, which here can only be Dan.
		invite(form, 1);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_friend_1).getVisibility());
		tap(form, R.id.btn_creat);
		waitUntil(form::isFinishing);
		assertEquals("发起竞赛成功，请等候审核", ShadowToast.getTextOfLatestToast());
		// Dan's invitation list must now hold the new race as its first entry.
		JsonNode inv = call("ICompete/queryInventCompeteList", "{\"userId\":" + d + "}").path("tbInventCompete").get(0).path("compete");
		assertEquals("Lake run", inv.path("title").asText());
		assertEquals("Round the lake", inv.path("remark").asText());
		assertEquals(1, inv.path("secretType").asInt());
		// 08:00 to 20:30 on the same day is 12.5 hours, 12.5 × 3600000 = 45000000 ms. A delta of 0
		// makes the match exact, so neither time may carry leftover seconds or milliseconds.
		assertEquals(12.5 * H, inv.path("endTime").asLong() - inv.path("startTime").asLong(), 0);
	}

	@Test
	public void job30FormRulesAndFiveInvitees() throws Exception {
		int a = user("13900000311", "Eve");
		// Six friends, with phones ending 2 to 7, so invite(form, 6) has six rows to click.
		for (int i = 2; i <= 7; i++) {
			friends(a, user("1390000031" + i, "F" + i));
		}
		MainContent main = login("13900000311", "pw");
		tap(main, R.id.competition_layout);
		tap(main, R.id.btn_right);
		InitiateActivity form = next(main, InitiateActivity.class);
		// On an empty form the name check is the one that fires.
		tap(form, R.id.btn_creat);
		assertEquals("竞赛名称不能为空哦！", ShadowToast.getTextOfLatestToast());
		Calendar c = Calendar.getInstance();
		// Yesterday is rejected as soon as the date is picked, before any tap on create.
		c.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(form, R.id.et_date_begin, c);
		assertEquals("不能在过去的时间里创建竞赛哦！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_com_name, "Far race");
		// The date is now eight days ahead (-1 + 9), and the end time of 07:00 falls before the
		// 08:00 start. The toast expected on create concerns the start's distance from now, so
		// that check must run before the order check.
		c.add(Calendar.DAY_OF_MONTH, 9);
		pickDate(form, R.id.et_date_begin, c);
		pick(form, R.id.et_time_begin, 8, 0);
		pickDate(form, R.id.et_date_end, c);
		pick(form, R.id.et_time_end, 7, 0);
		tap(form, R.id.btn_creat);
		assertEquals("竞赛开始倒计时不能超过7天哦！", ShadowToast.getTextOfLatestToast());
		// Subtracting 7 brings both dates back to tomorrow; now only the 07:00 end before the
		// 08:00 start is wrong.
		c.add(Calendar.DAY_OF_MONTH, -7);
		pickDate(form, R.id.et_date_begin, c);
		pickDate(form, R.id.et_date_end, c);
		tap(form, R.id.btn_creat);
		assertEquals("结束时间比开始时间早了哦！", ShadowToast.getTextOfLatestToast());
		// Six invite buttons are clicked, but only up to the fifth avatar is checked. A further
		// tap on the invite icon is refused with a toast.
		invite(form, 6);
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_friend_5).getVisibility());
		tap(form, R.id.iv_invite_friend);
		assertEquals("一次竞赛最多邀请5位好友哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job31AcceptInvitation() throws Exception {
		int a = user("13900000321", "Gus"), h = user("13900000322", "Hal");
		long now = System.currentTimeMillis();
		// The invitation is created directly with friendIds holding Hal, without making the two
		// friends. It starts an hour from now.
		call("ICompete/addCompete", "{\"userId\":" + a + ",\"title\":\"Bay run\",\"remark\":\"\",\"secretType\":1,\"startTime\":" + (now + H)
				+ ",\"endTime\":" + (now + 5 * H) + ",\"friendIds\":[" + h + "]}");
		MainContent main = login("13900000322", "pw");
		tap(main, R.id.competition_layout);
		tap(main, R.id.btn_my_competition);
		// On the my-competitions tab, the right title button opens the notice list.
		tap(main, R.id.btn_right);
		MyCompetitionActivity notices = next(main, MyCompetitionActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.drlv_my_com);
		waitUntil(() -> shown(list).contains("Bay run"));
		assertTrue(shown(list).contains("Gus 邀请你参加"));
		assertEquals("接受", ((TextView) list.findViewById(R.id.btn_accept)).getText().toString());
		// Accepting must report through a toast and relabel the same button.
		list.findViewById(R.id.btn_accept).performClick();
		waitUntil(() -> "已接受邀请".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已处理", ((TextView) list.findViewById(R.id.btn_accept)).getText().toString());
		// After acceptance the race moves into Hal's own list, and his invitation list becomes
		// empty.
		assertEquals("Bay run", call("ICompete/queryMyCompeteList", "{\"userId\":" + h + "}").path("competeList").get(0).path("title").asText());
		assertEquals(0, call("ICompete/queryInventCompeteList", "{\"userId\":" + h + "}").path("tbInventCompete").size());
	}

	@Test
	public void job32JoinAndShare() throws Exception {
		int a = user("13900000331", "Ivy"), b = user("13900000332", "Jon");
		long now = System.currentTimeMillis();
		// Starting in two hours, so the detail shows the start countdown rather than the end
		// countdown.
		int id = compete(b, "Dawn race", now + 2 * H, now + 6 * H, "Early");
		MainContent main = login("13900000331", "pw");
		tap(main, R.id.competition_layout);
		ListView hall = (ListView) main.findViewById(R.id.drlv_coms);
		waitUntil(() -> shown(hall).contains("Dawn race"));
		hall.performItemClick(hall.getChildAt(1), 1, 0);
		// Registered so that the screen's refresh timer is cancelled after the test.
		CompeteDetailActivity detail = opened(next(main, CompeteDetailActivity.class));
		waitUntil(() -> shown(detail.findViewById(R.id.lv_com_detail)).contains("Jon"));
		assertEquals("开始倒计时：", text(detail, R.id.tv_status));
		// Start is now + 2 h and a little time passes before the screen reads the clock, so the
		// display should read 0 days, 1 hour and 50 to 59 minutes. The pattern fails if setup took
		// over ten minutes or if the display rounded up to two hours.
		assertTrue(text(detail, R.id.text_time_left).matches("0天1小时5\\d分钟"));
		assertEquals("报名人数", text(detail, R.id.tv_tip));
		assertEquals("加入比赛，一比高低", text(detail, R.id.btn_join));
		tap(detail, R.id.btn_join);
		waitUntil(() -> shown(detail.findViewById(R.id.lv_com_detail)).contains("Ivy"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("报名成功，注意开始时间", text(detail, R.id.btn_join));
		// The server must list Ivy among the race's participants' run logs.
		assertTrue(call("ICompete/queryCompeteById", "{\"competeId\":" + id + "}").path("userRunLogs").toString().contains("Ivy"));
		tap(detail, R.id.btn_share);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(V2ShareRunLogAndEventActivity.class.getName(), share.getComponent().getClassName());
		// The share screen receives the race id and a text that holds the title between # marks.
		assertEquals(id, share.getIntExtra("comId", 0));
		assertTrue(share.getStringExtra("edittext").contains("#Dawn race#"));
	}

	@Test
	public void job32RankingInsideItsTimeAndQuitRules() throws Exception {
		int a = user("13900000341", "Kim"), b = user("13900000342", "Lou");
		long now = System.currentTimeMillis();
		// The race runs from two hours ago to two hours from now.
		int id = compete(b, "Noon race", now - 2 * H, now + 2 * H, "");
		call("ICompete/takePartCompete", "{\"competeId\":" + id + ",\"userId\":" + a + "}");
		run(a, 3, 30, now - H);
		run(b, 2, 20, now - H);
		// Lou's 9 km run three hours ago falls before the race start, so only the 2 km run an hour
		// ago should count. Kim's 3 km puts her first.
		run(b, 9, 90, now - 3 * H);
		MainContent main = login("13900000341", "pw");
		CompeteDetailActivity detail = pushed(main, id);
		View list = detail.findViewById(R.id.lv_com_detail);
		waitUntil(() -> shown(list).contains("Lou"));
		assertEquals("结束倒计时：", text(detail, R.id.tv_status));
		// Rank, name and distance run together with no separators: 1, Kim, 3.00km, then 2, Lou,
		// 2.00km. No other visible text may sit in the list.
		assertEquals("1Kim3.00km2Lou2.00km", shown(list));
		tap(detail, R.id.btn_right);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("退出竞赛成功", ShadowToast.getTextOfLatestToast());
		assertFalse(call("ICompete/queryCompeteById", "{\"competeId\":" + id + "}").path("userRunLogs").toString().contains("Kim"));
		// Kim's own race ended an hour ago; quitting it is refused with a toast instead of the
		// confirm dialog.
		int own = compete(a, "My race", now - 3 * H, now - H, "");
		detail = pushed(main, own);
		// An effectively final copy of detail for the lambda, because detail was reassigned.
		CompeteDetailActivity ended = detail;
		waitUntil(() -> "竞赛已结束".equals(text(ended, R.id.text_time_left)));
		tap(detail, R.id.btn_right);
		assertEquals("竞赛已结束，无法退出了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job33RankingByMileageAndSpeed() throws Exception {
		int a = user("13900000351", "Max"), b = user("13900000352", "Ned"), c = user("13900000353", "Oli");
		long now = System.currentTimeMillis();
		run(a, 5, 50, now - H);
		run(b, 120, 1000, now - 2 * H);
		// Speeds: Max 5 km in 50 min = 6.00 km/h, Ned 120 km in 1000 min = 7.20 km/h, Oli 80 km in
		// 600 min = 8.00 km/h.
		run(c, 80, 600, now - 3 * H);
		MainContent main = login("13900000351", "pw");
		tap(main, R.id.scorerank_layout);
		View list = main.findViewById(R.id.scoreRanklist);
		waitUntil(() -> shown(list).contains("Oli"));
		// Each row is expected as name, distance, speed, then a field starting with 1. Max leads,
		// and so does Pat later with no runs at all, so the signed-in user's row is expected
		// first. Ned's 120 km must come before Oli's 80 km.
		assertTrue(shown(list).matches("\\d*Max5\\.006\\.001.*Ned120\\.007\\.201.*Oli80\\.008\\.001.*"));
		tap(main, R.id.timeLayout);
		// Ordered by speed, Oli's 8.00 km/h must come ahead of Ned.
		waitUntil(() -> shown(list).matches("\\d*Max.*Oli80\\.008\\.00.*Ned.*"));
	}

	@Test
	public void job33HotRankingCountsTheLastWeekByRunCount() throws Exception {
		int a = user("13900000361", "Pat"), b = user("13900000362", "Quin"), c = user("13900000363", "Rex");
		long now = System.currentTimeMillis();
		// Quin has one 30 km run ten days ago plus two 20 km runs this week, and Rex has three 5
		// km runs this week. The overall list shows Quin at 70.00, while the hot list, which
		// counts only the last week, shows 40.00.
		run(b, 30, 300, now - 10 * 24 * H);
		for (int i = 1; i <= 3; i++) {
			run(c, 5, 50, now - i * H);
			if (i < 3) {
				run(b, 20, 200, now - i * H);
			}
		}
		MainContent main = login("13900000361", "pw");
		tap(main, R.id.scorerank_layout);
		View list = main.findViewById(R.id.scoreRanklist);
		waitUntil(() -> shown(list).contains("Quin70.00"));
		tap(main, R.id.sort_type_layout);
		// The hot type is chosen from the sort popup, not from a view on the main screen.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sel_hot_type).performClick();
		waitUntil(() -> shown(list).contains("Quin40.00"));
		tap(main, R.id.kaluliLayout);
		// By run count, Rex (15.00 km, 5 km in 50 min = 6.00 km/h, 3 runs) must outrank Quin's two
		// runs.
		waitUntil(() -> shown(list).matches("\\d*Pat.*Rex15\\.006\\.003.*Quin40\\.00.*"));
	}

	@Test
	public void job34BmiFromHeightAndWeightWithItsCategories() throws Exception {
		user("13900000371", "Sue");
		MainContent main = login("13900000371", "pw");
		tap(main, R.id.bmi_layout);
		waitUntil(() -> main.findViewById(R.id.tv_bmi) != null);
		assertEquals("20.8正常", text(main, R.id.tv_bmi) + text(main, R.id.tv_should_do));
		((SeekBar) main.findViewById(R.id.sb_height)).setProgress(80);
		assertEquals("180cm", text(main, R.id.tv_height));
		// At 1.80 m, 1.8² = 3.24. The range matches BMI 18.5 to 24: 18.5 × 3.24 = 59.94 and 24 ×
		// 3.24 = 77.76.
		assertEquals("59.9-77.8kg", text(main, R.id.tv_ideal_weight));
		// For example, 59 / 3.24 = 18.21 is 0.9 kg short of 59.9, and 91 / 3.24 = 28.09 is 13.2 kg
		// over 77.8. 78 kg gives 24.07, which already falls past the upper bound.
		String[][] cases = { { "59", "18.2偏瘦+0.9kg" }, { "77", "23.8正常+0.0kg" }, { "78", "24.1偏胖-0.2kg" }, { "91", "28.1肥胖-13.2kg" } };
		for (String[] k : cases) {
			((SeekBar) main.findViewById(R.id.sb_weight)).setProgress(Integer.parseInt(k[0]) - 30);
			assertEquals(k[0] + "kg" + k[1], text(main, R.id.tv_weight) + text(main, R.id.tv_bmi) + text(main, R.id.tv_should_do) + text(main, R.id.tv_should_weight));
		}
	}

	@Test
	public void job35EventsListJoinAndShare() throws Exception {
		int a = user("13900000391", "Uma");
		MainContent main = login("13900000391", "pw");
		// The events fragment is put into the content frame directly rather than reached through a
		// tab.
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content, new V2EventFragment()).commit();
		waitUntil(() -> main.findViewById(R.id.lvActivityEvent) != null && shown(main.findViewById(R.id.lvActivityEvent)).contains("湿地公园亲子走"));
		ListView events = (ListView) main.findViewById(R.id.lvActivityEvent);
		events.performItemClick(events.getChildAt(0), 0, 0);
		V2EventDetailActivity detail = next(main, V2EventDetailActivity.class);
		assertEquals("春季绿道健走节", text(detail, R.id.tvActivityEventDetailName));
		assertEquals("地        点： 珠江滨江绿道", text(detail, R.id.tvActivityEventDetailLocation));
		assertEquals("参加", text(detail, R.id.btnActivityEventDetailJoin));
		tap(detail, R.id.btnActivityEventDetailJoin);
		waitUntil(detail::isFinishing);
		assertEquals("参与活动成功", ShadowToast.getTextOfLatestToast());
		// The server must now report user a as taking part in exercise 1, with a participant count
		// of 1 on the first exercise.
		assertEquals("Y", call("IRunLog/isParticipateExercise", "{\"exerciseId\":1,\"userId\":" + a + "}").path("isParticipate").asText());
		assertEquals(1, call("IRunLog/getExerciseList", "{}").path("tbExerciseList").get(0).path("num").asInt());
		// Reopening from the same list must show the joined label once the participation query
		// returns.
		events.performItemClick(events.getChildAt(0), 0, 0);
		V2EventDetailActivity again = next(main, V2EventDetailActivity.class);
		waitUntil(() -> "已参加".equals(text(again, R.id.btnActivityEventDetailJoin)));
		tap(again, R.id.btnTitleRight);
		Intent share = shadowOf(again).getNextStartedActivity();
		assertEquals(V2ShareRunLogAndEventActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getBooleanExtra("isFromEvent", false));
	}

	private static int user(String phone, String nick) throws Exception {
		// The account is created first; logging in through the server is how its id is obtained.
		account(phone, "pw", nick);
		return call("IUser/login", "{\"user\":{\"name\":\"" + phone + "\",\"pwd\":\"pw\"}}").path("user").path("id").asInt();
	}

	private static JsonNode call(String path, String json) throws Exception {
		// post returns the reply as a string, which is parsed into a Jackson tree.
		return new ObjectMapper().readTree(post(path, json));
	}

	private static void friends(int a, int b) throws Exception {
		// A request from a to b, then its acceptance with isAgree 1, makes the two friends.
		call("IFriends/sendNewRequest", "{\"userId\":" + a + ",\"forUserId\":" + b + "}");
		call("IFriends/handingFriendRequest", "{\"friendRequest\":{\"userId\":" + a + ",\"forUserId\":" + b + ",\"isAgree\":1}}");
	}

	private static int compete(int owner, String title, long start, long end, String remark) throws Exception {
		// Always public (secretType 0); the new id is read from compete.id in the reply.
		return call("ICompete/addCompete", "{\"userId\":" + owner + ",\"title\":\"" + title + "\",\"remark\":\"" + remark + "\",\"secretType\":0,\"startTime\":"
				+ start + ",\"endTime\":" + end + "}").path("compete").path("id").asInt();
	}

	private static void run(int who, double km, int minutes, long time) throws Exception {
		// useTime is sent in seconds (minutes × 60), and km is a double, so 5 is sent as 5.0.
		call("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + who + ",\"runLength\":" + km + ",\"useTime\":" + minutes * 60 + ",\"runTime\":" + time + "}}");
	}

	/** The detail screen as a competition notice opens it. */
	private static CompeteDetailActivity pushed(Activity from, int id) {
		// Builds the detail screen straight from an intent carrying competeId, without passing
		// through the hall.
		return opened(Robolectric.buildActivity(CompeteDetailActivity.class, new Intent(from, CompeteDetailActivity.class).putExtra("competeId", id)).setup().get());
	}

	private static CompeteDetailActivity opened(CompeteDetailActivity detail) {
		details.add(detail);
		return detail;
	}

	private static void pickDate(Activity form, int field, Calendar c) {
		tap(form, field);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the date listener posted to the main looper before the next step
		// reads the form.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pick(Activity form, int field, int hour, int minute) {
		tap(form, field);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the first n friends on the invite screen and comes back with them. */
	private static void invite(InitiateActivity form, int n) {
		tap(form, R.id.iv_invite_friend);
		// Peek leaves the intent in place for next(), and the intent is kept so that the result
		// can be delivered against the same request.
		Intent asked = shadowOf(form).peekNextStartedActivity();
		InviteFriendActivity pickFriends = next(form, InviteFriendActivity.class);
		ListView list = (ListView) pickFriends.findViewById(R.id.drlv_friend);
		// Children 1 to n are clicked and child 0 is skipped, so the list needs more than n
		// children before the loop starts.
		waitUntil(() -> list.getChildCount() > n && list.getChildAt(n).findViewById(R.id.btn_invite) != null);
		for (int i = 1; i <= n; i++) {
			list.getChildAt(i).findViewById(R.id.btn_invite).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		tap(pickFriends, R.id.btn_left);
		// The picker's result intent is fed back to the form as a RESULT_OK answer to the original
		// request.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(pickFriends).getResultIntent());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, in order. */
	private static List<String> titles(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		// Header and footer rows are skipped, and every other item is cast to Compete, so this
		// only suits lists whose adapter holds Compete items.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((Compete) list.getItemAtPosition(i)).title);
		}
		return titles;
	}

	private static String shown(View v) {
		// Views that are GONE or INVISIBLE add nothing. Asserting that text is absent therefore
		// also passes when it is present but hidden.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		// Child texts are joined without separators, which is why expected strings such as
		// 1Kim3.00km run together.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(shown(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
