/*
 * Robolectric tests for the friends screens. Each test seeds accounts, friend requests,
 * acceptances and runs straight through the server API, then drives the app's menu, tabs, lists,
 * dialogs and search screens. It then checks both the rows shown and the friend and request lists
 * the server returns. The helpers build JSON bodies by string concatenation, read nickname lists
 * back, and idle the main looper after clicks so list and dialog callbacks have run before any
 * assertion. Every test calls bindSocket first, before any screen opens.
 */
package com.mellerex.runner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.AddFriendActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.SearchFriendActivity;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.service.SocketService;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FriendJobsTest extends AppTest {
	/**
	 * Posts the body to the API path and parses the reply as a JSON tree; a reply that isn't JSON
	 * makes readTree throw and fails the test.
	 */
	private static JsonNode json(String path, String body) throws Exception {
		return new ObjectMapper().readTree(post(path, body));
	}

	/**
	 * Creates an account with password pw and returns the id from the login reply; path() yields a
	 * missing node rather than null, so an absent id gives 0 instead of throwing.
	 */
	private static int runner(String phone, String nick) throws Exception {
		account(phone, "pw", nick);
		return json("IUser/login", "{\"user\":{\"name\":\"" + phone + "\",\"pwd\":\"pw\"}}").path("user").path("id").asInt();
	}

	/** A request sent as FriendValidateDialog sends it. */
	private static void ask(int from, int to, String words) throws Exception {
		// The words go into the JSON unescaped, so they must hold no double quote or backslash.
		post("IFriends/sendNewRequest", "{\"userId\":" + from + ",\"forUserId\":" + to + ",\"content\":\"" + words + "\"}");
	}

	/** An acceptance sent as the requests tab sends it. */
	private static void accept(int asker, int me) throws Exception {
		post("IFriends/handingFriendRequest", "{\"friendRequest\":{\"userId\":" + asker + ",\"forUserId\":" + me + ",\"isAgree\":1}}");
	}

	/**
	 * Joins the nicknames of the first page (page 0, size 15) of a friends API method, each
	 * followed by a semicolon: Bob and Cy give "Bob;Cy;", and an empty list gives "", so tests can
	 * concatenate two calls and compare with "".
	 */
	private static String nicks(String method, int me) throws Exception {
		String s = "";
		for (JsonNode u : json("IFriends/" + method, "{\"userId\":" + me + ",\"pageNum\":0,\"pageSize\":15}").path("userList")) {
			s += u.path("nickname").asText() + ";";
		}
		return s;
	}

	/** Android binds the app's socket service at the app's start. */
	private static void bindSocket() {
		Application app = RuntimeEnvironment.getApplication();
		// Completes the first bindService call Robolectric recorded for the app with a freshly
		// created SocketService's binder; it needs the app to have bound once already, otherwise
		// get(0) throws.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName(app, SocketService.class),
				Robolectric.buildService(SocketService.class).create().get().onBind(new Intent(app, SocketService.class)));
	}

	/** Logs in and opens the menu's friends entry. */
	private static MainContent friends(String phone) {
		MainContent main = login(phone, "pw");
		tap(main, R.id.btn_left);
		tap(main, R.id.friend_layout);
		return main;
	}

	/** The list of tab 0 (friends) or 1 (requests). */
	private static ListView list(MainContent main, int tab) {
		// Reaches the tab page through the ViewPager's child index, so it relies on both tab pages
		// being attached as children in tab order.
		return (ListView) ((ViewPager) main.findViewById(R.id.viewPager)).getChildAt(tab).findViewById(R.id.friendlist);
	}

	private static int rows(ListView list) {
		// Counts data rows only; for example an adapter count of 17 with one header and one footer
		// gives 15.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// Scrolls row i into view and idles so layout runs, then subtracts the first visible
		// position, because ListView keeps only on-screen rows as children; scrolling to the last
		// loaded row can also start the next page's load.
		list.setSelection(i + list.getHeaderViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The by argument is the view id of the search mode button on the add-friend screen; results
	 * arrive asynchronously, so callers wait on the result list.
	 */
	private static SearchFriendActivity search(MainContent main, int by, String words) {
		tap(main, R.id.btn_right);
		AddFriendActivity add = next(main, AddFriendActivity.class);
		tap(add, by);
		SearchFriendActivity s = next(add, SearchFriendActivity.class);
		type(s, R.id.searchText, words);
		tap(s, R.id.btn_right);
		return s;
	}

	/** Taps a first search result's add button and sends these words in the dialog. */
	private static void send(SearchFriendActivity s, String words) {
		click(row((ListView) s.findViewById(R.id.friendlist), 0).findViewById(R.id.btn_add_friend));
		// The newest dialog after the add tap is the validation dialog whose text box and submit
		// button are used.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_content)).setText(words);
		click(d.findViewById(R.id.btn_submit));
	}

	@Test
	public void friendListOpensARunnerAndRemovesAFriend() throws Exception {
		bindSocket();
		int ann = runner("13900002501", "Ann"), bob = runner("13900002502", "Bob");
		ask(bob, ann, "hi");
		accept(bob, ann);
		// A 3.5 km run for Bob gives his row a distance, shown with two decimals as 3.50km.
		post("IRunLog/addRunLog", "{\"runner\":{\"userId\":" + bob + ",\"runLength\":3.5,\"useTime\":1800}}");
		MainContent main = friends("13900002501");
		ListView list = list(main, 0);
		waitUntil(() -> rows(list) == 1);
		assertEquals("Bob", text(row(list, 0), R.id.tv_name));
		assertEquals("3.50km", text(row(list, 0), R.id.tv_distance));
		// Position 1 is passed for the first data row, which fits a list with one header in front
		// of it, as rows() allows.
		list.performItemClick(row(list, 0), 1, 0);
		MyAndRunnerActivity page = next(main, MyAndRunnerActivity.class);
		assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		// The long-click listener is called directly; the confirm dialog it opens carries a
		// checkbox whose label is checked before the box is ticked.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CheckBox both = (CheckBox) d.findViewById(R.id.checkBtn);
		assertEquals("同时把我从他的好友中删除", both.getText().toString());
		both.setChecked(true);
		click(d.getButton(AlertDialog.BUTTON_POSITIVE));
		toast("已取消好友");
		assertEquals(0, rows(list));
		// Both server lists must be empty, so the ticked box made the removal two-way.
		assertEquals("", nicks("getFriendsList", ann) + nicks("getFriendsList", bob));
	}

	@Test
	public void requestsAreAcceptedOrRejectedAndTheBadgesFollow() throws Exception {
		bindSocket();
		int ann = runner("13900002601", "Ann"), bob = runner("13900002602", "Bob"), cy = runner("13900002603", "Cy");
		ask(bob, ann, "I am Bob");
		ask(cy, ann, "I am Cy");
		MainContent main = login("13900002601", "pw");
		TextView menuBadge = (TextView) main.findViewById(R.id.new_num);
		// The menu badge shows Ann's pending requests, 2 here, and can fill in after login, hence
		// the wait.
		waitUntil(() -> "2".equals(menuBadge.getText().toString()));
		tap(main, R.id.btn_left);
		tap(main, R.id.friend_layout);
		// The friends fragment's own root view, taken from the content container, holds a new_num
		// badge separate from the menu's one.
		View page = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
		// Opens the requests tab, which is list index 1.
		tap(main, R.id.addFriend);
		ListView list = list(main, 1);
		waitUntil(() -> rows(list) == 2);
		assertEquals("2", text(page, R.id.new_num));
		assertEquals("I am Bob", text(row(list, 0), R.id.tv_info));
		// Accepting Bob moves him to the friends tab, drops the badge from 2 to 1 and leaves Cy as
		// row 0.
		click(row(list, 0).findViewById(R.id.btn_add_friend));
		toast("已添加为好友");
		assertEquals("1", text(page, R.id.new_num));
		assertEquals("Cy", text(row(list, 0), R.id.tv_name));
		assertEquals("Bob", text(row(list(main, 0), 0), R.id.tv_name));

		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0);
		// Item 0 of the long-click menu rejects Cy's request; the badge then hides, the
		// no-requests note shows and MainContent's static pending count reaches 0.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		toast("已拒绝好友请求");
		assertEquals(View.GONE, page.findViewById(R.id.new_num).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_friend_requst).getVisibility());
		assertEquals(0, MainContent.pendingRequestCount);
		assertEquals("Bob;", nicks("getFriendsList", ann));
		assertEquals("Ann;", nicks("getFriendsList", bob));
		// Cy has no friends and Ann no requests, so the rejection created no friendship and
		// removed the request.
		assertEquals("", nicks("getFriendsList", cy) + nicks("getNewRequestsList", ann));
	}

	@Test
	public void aRunnerFoundByNicknameIsAskedAndOnceAcceptedIsListed() throws Exception {
		bindSocket();
		int ann = runner("13900002701", "Ann"), bob = runner("13900002702", "Dora");
		MainContent main = friends("13900002701");
		// Searches by nickname with the prefix Dor, which must match Dora.
		SearchFriendActivity s = search(main, R.id.searchRunnerBtn, "Dor");
		ListView found = (ListView) s.findViewById(R.id.friendlist);
		waitUntil(() -> found.getAdapter().getCount() == 1);
		assertEquals("Dora", text(row(found, 0), R.id.tv_name));
		send(s, "I am Ann");
		toast(s.getString(R.string.v2_req_addfriend));
		// Reads Dora's requests from the server to confirm Ann's request arrived with the remark
		// typed in the dialog.
		JsonNode req = json("IFriends/getNewRequestsList", "{\"userId\":" + bob + ",\"pageNum\":0,\"pageSize\":15}");
		assertEquals(1, req.path("requestCnt").asInt());
		assertEquals("Ann", req.path("userList").get(0).path("nickname").asText());
		assertEquals("I am Ann", req.path("userList").get(0).path("remark").asText());
		found.performItemClick(row(found, 0), 0, 0);
		MyAndRunnerActivity page = next(s, MyAndRunnerActivity.class);
		assertEquals("Dora", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

		// accept(ann, bob) is Dora accepting Ann's request; leaving for home and reopening friends
		// is what brings Dora into the friends tab.
		accept(ann, bob);
		tap(main, R.id.home_layout);
		tap(main, R.id.friend_layout);
		waitUntil(() -> rows(list(main, 0)) == 1);
		assertEquals("Dora", text(row(list(main, 0), 0), R.id.tv_name));
	}

	@Test
	public void searchByPhoneAndAddingRules() throws Exception {
		bindSocket();
		int ann = runner("13900002711", "Ann"), bob = runner("13900002712", "Bob");
		MainContent main = friends("13900002711");
		// An empty search only shows a toast; the same screen is then reused with Bob's phone
		// number.
		SearchFriendActivity s = search(main, R.id.searchByPhone, "");
		toast("搜索条件不能为空哦！");
		type(s, R.id.searchText, "13900002712");
		tap(s, R.id.btn_right);
		ListView found = (ListView) s.findViewById(R.id.friendlist);
		waitUntil(() -> found.getAdapter().getCount() == 1);
		// Whitespace-only words count as empty: the toast asks for them and the dialog stays open.
		send(s, "  ");
		toast("请输入验证信息！");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Bob and Ann become friends through the API while the dialog is open, so the next send
		// hits the already-friends case: its toast shows and no request reaches Bob.
		ask(bob, ann, "hi");
		accept(bob, ann);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
		send(s, "again");
		toast(s.getString(R.string.v2_req_addfriend_done));
		assertEquals("", nicks("getNewRequestsList", bob));
		tap(s, R.id.btn_right);
		// The search is repeated, and row() runs inside the wait so each check reads a fresh row
		// whose add button must be hidden now.
		waitUntil(() -> found.getAdapter().getCount() == 1 && !row(found, 0).findViewById(R.id.btn_add_friend).isShown());
	}

	@Test
	public void friendListPagesBy15AndOneWayRemovalKeepsTheOtherSide() throws Exception {
		bindSocket();
		int ann = runner("13900002511", "Ann");
		// Adds 16 friends, phones 13900002520 to 13900002535, one more than the page size of 15.
		for (int i = 0; i < 16; i++) {
			int f = runner("139000025" + (20 + i), "F" + i);
			ask(f, ann, "hi");
			accept(f, ann);
		}
		MainContent main = friends("13900002511");
		ListView list = list(main, 0);
		waitUntil(() -> rows(list) == 15);
		// Showing row 14, the last of the first page, makes the list load the next page, bringing
		// the 16th friend.
		row(list, 14);
		waitUntil(() -> rows(list) == 16);
		// No box is ticked this time, so the removal is one-way.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 1, 0);
		String gone = text(row(list, 0), R.id.tv_name);
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		toast("已取消好友");
		assertEquals(15, rows(list));
		assertFalse(nicks("getFriendsList", ann).contains(gone + ";"));
		// Looks up the removed friend's id by nickname through Ann's account, then checks that
		// friend still lists Ann.
		int f = json("IUser/searchByNickName", "{\"userId\":" + ann + ",\"keyword\":\"" + gone + "\"}").path("userList").get(0).path("id").asInt();
		assertEquals("Ann;", nicks("getFriendsList", f));
	}
}
