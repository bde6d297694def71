/*
 * Drives the runner ring (the social feed) through Robolectric: posting topics, paging, praise,
 * comments with faces, deletion, the cover photo, runner pages, friend requests and links to races
 * and run maps. Tests seed users and posts with `post`/`json` calls, open the ring through `ring`,
 * and act on feed rows through `row`, `tapRow`, `longTapRow` and `comment`. In the feed list, the
 * posts follow two leading entries and are followed by one more, which `count` and `row` both
 * depend on. `photo` imitates Android's activity lifecycle around the album or camera pick, the
 * crop screen and the filter screen, so results reach the asking screen in the order Android
 * delivers them.
 */
package com.mellerex.runner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.model.TbRunLog;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.LoginActivity;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2RunnerLogMapActivity;
import com.mellerex.runner.activity.competition.CompeteDetailActivity;
import com.mellerex.runner.activity.ring.CutImageActivity;
import com.mellerex.runner.activity.ring.MyAndRunnerActivity;
import com.mellerex.runner.activity.ring.NewTopicActivity;
import com.mellerex.runner.service.SocketService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import melrirex.imagefilter.Main.ImageFilterMain;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;

public class RingJobsTest extends AppTest {
	/** Each test is a fresh install: the app's static caches go with the old process. */
	@Before
	public void freshTopic() {
		// `selectedPictures` is static and would otherwise carry photos from one test into the
		// next topic.
		NewTopicActivity.selectedPictures.clear();
		// Cover and photo files are written under external storage, which must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static JsonNode json(String path, String body) throws Exception {
		return new ObjectMapper().readTree(post(path, body));
	}

	/** A runner made the way registration makes one; returns its id. */
	private static int runner(String phone, String nick) throws Exception {
		account(phone, "pw", nick);
		// Logs in through the server to read back the new user's id.
		return json("IUser/login", "{\"user\":{\"name\":\"" + phone + "\",\"pwd\":\"pw\"}}").path("user").path("id").asInt();
	}

	private static void topic(int uid, String text) throws Exception {
		// A topic is stored with type 1, and its text goes in `remark`.
		post("IRunnerEvent/addEquipment", "{\"equipment\":{\"remark\":\"" + text + "\",\"type\":1,\"userId\":" + uid + "}}");
	}

	/** One runner's posts as the stand-in holds them, newest first. */
	private static JsonNode posts(int uid) throws Exception {
		// queryType 2 with a user id limits the feed to that runner's own posts.
		return json("IRunnerCircle/RunnerCircleEvent", "{\"queryType\":2,\"userId\":\"" + uid + "\"}").path("events");
	}

	/** Logs in, opens the sliding menu and its runner ring entry, and waits for that many posts. */
	private static MainContent ring(String phone, int rows) {
		MainContent main = login(phone, "pw");
		tap(main, R.id.btn_left);
		tap(main, R.id.runnerring_layout);
		// Waits for at least `rows` posts, not exactly that many, so callers that need an exact
		// count assert it themselves.
		waitUntil(() -> count(main) >= rows);
		return main;
	}

	private static int count(Activity screen) {
		// The adapter holds two entries before the posts and one after, hence the minus 3.
		return ((ListView) screen.findViewById(R.id.drlv)).getAdapter().getCount() - 3;
	}

	/** The list row of post i, scrolled into view. */
	private static View row(Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.drlv);
		// Post i sits at adapter position i + 2, and selecting it scrolls it into view so it has a
		// child view.
		list.setSelection(i + 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible position, not from the adapter's start.
		// `row(screen, -1)` reaches position 1, the header with the cover and avatar.
		return list.getChildAt(i + 2 - list.getFirstVisiblePosition());
	}

	private static String text(Activity screen, int i) {
		return ((TextView) row(screen, i).findViewById(R.id.item_content)).getText().toString();
	}

	private static void tapRow(Activity screen, int i, int id) {
		row(screen, i).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void longTapRow(Activity screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.drlv);
		// Calls the long-click listener directly with the post's adapter position; the id argument
		// is 0.
		list.getOnItemLongClickListener().onItemLongClick(list, row(screen, i), i + 2, 0);
	}

	private static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Types a comment with a face from the face grid on the screen's comment bar and sends it. */
	private static void comment(Activity screen, int i, String words) {
		tapRow(screen, i, R.id.item_comment);
		waitUntil(() -> screen.findViewById(R.id.layout_comment).isShown());
		// The comment bar reads the focused view, so focus is set to whatever the window now has
		// focused.
		shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
		// Face item 13 inserts the face code that the assertions expect as "/微笑", ahead of the
		// typed words.
		tap(screen, R.id.iv_face);
		((GridView) screen.findViewById(R.id.gv_face)).performItemClick(null, 13, 0);
		((EditText) screen.findViewById(R.id.et_content)).append(words);
		tap(screen, R.id.iv_send);
	}

	/** The new-topic screen, opened from the ring's title bar, with its text box focused as Android does. */
	private static NewTopicActivity newTopic(MainContent main) {
		tap(main, R.id.btn_right);
		NewTopicActivity topic = next(main, NewTopicActivity.class);
		// Focus must be on the text box so picked faces land in it.
		shadowOf(topic).setCurrentFocus(topic.findViewById(R.id.et_content));
		return topic;
	}

	/** Android binds the app's socket service at the app's start. */
	private static void bindSocket() {
		Application app = RuntimeEnvironment.getApplication();
		// Hands the first bound connection a binder from a freshly created `SocketService`, as if
		// the bind had completed.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(new ComponentName(app, SocketService.class),
				Robolectric.buildService(SocketService.class).create().get().onBind(new Intent(app, SocketService.class)));
	}

	/** What the screen asked Android to start for a result. */
	private static Intent asked(Activity from) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		// Polling with peek first and taking the intent only afterwards consumes exactly the one
		// started activity.
		return shadowOf(from).getNextStartedActivityForResult().intent;
	}

	/**
	 * Picks a small PNG in the album, crops it and applies a filter, handing each result back as
	 * Android does: the asking screen is stopped meanwhile and gets the result between its restart
	 * and its resume.
	 */
	private static void photo(Activity from, boolean camera) throws Exception {
		// Item 0 of the source dialog takes a photo with the camera and item 1 picks one from the
		// album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent ask = asked(from);
		Instrumentation android = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// The asking screen is paused and stopped before the picker runs, as it would be when
		// covered by another activity.
		android.callActivityOnPause(from);
		android.callActivityOnStop(from);
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, ask).setup().get();
		Intent pick = asked(cut);
		// With the camera, the image must be at the EXTRA_OUTPUT path the crop screen asked for.
		// From the album, it is any file, passed back as the result's data URI.
		File png = camera ? new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(cut.getCacheDir(), "album.png");
		// A blank 64 × 48 RGB image is enough to be decoded, cropped and filtered.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
		// The camera result carries no data, since the file is already in place.
		shadowOf(cut).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(png)));
		tap(cut, R.id.btn_crop);
		Intent f = asked(cut);
		ImageFilterMain filter = Robolectric.buildActivity(ImageFilterMain.class, f).setup().get();
		tap(filter, R.id.btn_filter_brightness);
		tap(filter, R.id.btn_ok);
		// The filter's result goes back to the crop screen, which then sets its own result for the
		// asking screen.
		shadowOf(cut).receiveResult(f, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		android.callActivityOnRestart(from);
		android.callActivityOnStart(from);
		// The result arrives after restart and start but before resume, which is where Android
		// delivers it.
		shadowOf(from).receiveResult(ask, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		android.callActivityOnResume(from);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedPraiseCommentWithFacesAndCover() throws Exception {
		int bob = runner("13900000101", "Bob");
		int ann = runner("13900000102", "Ann");
		topic(bob, "hello /微笑");
		MainContent main = ring("13900000102", 1);
		TextView content = (TextView) row(main, 0).findViewById(R.id.item_content);
		assertEquals("hello /微笑", content.getText().toString());
		// "hello /微笑" is 9 characters long, and exactly one image span covers its face code.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, 9, ImageSpan.class).length);

		tapRow(main, 0, R.id.item_praise);
		// A praise reports success with the same toast text as a comment.
		toast("评论成功");
		comment(main, 0, " nice");
		waitUntil(() -> !main.findViewById(R.id.layout_comment).isShown());
		// The comment row shows the commenter's nickname, a full-width colon, the face code and
		// the words.
		assertEquals("Ann：/微笑 nice", ((TextView) row(main, 0).findViewById(R.id.comment_content)).getText().toString());
		JsonNode post = posts(bob).get(0);
		assertEquals("Ann", post.path("approveComments").get(0).path("tbUser").path("nickname").asText());
		assertEquals("/微笑 nice", post.path("reviewList").get(0).path("detail").asText());

		ImageView cover = (ImageView) row(main, -1).findViewById(R.id.iv_cover);
		Drawable before = cover.getDrawable();
		cover.performClick();
		photo(main, false);
		// Picking a new cover replaces the header image's drawable.
		assertNotSame(before, cover.getDrawable());
		// The cover is saved under external storage, named by the user's id.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "runner/Image/Cover/" + ann + ".jpg").exists());
	}

	@Test
	public void commentsOnOwnPostsBadgeTheMenuUntilTheRingOpens() throws Exception {
		int bob = runner("13900000191", "Bob"), ann = runner("13900000192", "Ann");
		topic(bob, "bob's");
		int post = posts(bob).get(0).path("id").asInt();
		// Ann comments on Bob's post through the server, so Bob should see a new-comment badge at
		// login.
		post("IRunnerEvent/addComment", "{\"eventId\":" + post + ",\"comment\":{\"tbUser\":{\"id\":" + ann + "},\"type\":1,\"detail\":\"hi\"}}");
		MainContent main = login("13900000191", "pw");
		tap(main, R.id.btn_left);
		TextView badge = (TextView) main.findViewById(R.id.tv_new_comment_num);
		waitUntil(() -> badge.isShown() && "1".equals(badge.getText().toString()));
		tap(main, R.id.runnerring_layout);
		// Opening the ring hides the badge at once.
		assertEquals(View.GONE, badge.getVisibility());
		waitUntil(() -> count(main) >= 1);
		// Opening the ring also resets the server's new-comment count for Bob to zero.
		assertEquals(0, json("IRunnerEvent/userHasNewComment", "{\"userId\":" + bob + ",\"type\":\"login\"}").path("num").asInt());
	}

	@Test
	public void feedPagesByLastEventId() throws Exception {
		int bob = runner("13900000111", "Bob");
		runner("13900000112", "Ann");
		for (int i = 0; i < 21; i++) {
			topic(bob, "t" + i);
		}
		// 21 topics make one full first page of 20 and a single post on the next.
		MainContent main = ring("13900000112", 20);
		assertEquals(20, count(main));
		assertEquals("t20", text(main, 0));
		// Reading row 19 scrolls to the end of the first page, which loads the next one.
		assertEquals("t1", text(main, 19));
		waitUntil(() -> count(main) > 20);
		assertEquals("t0", text(main, 20));
		row(main, count(main) - 1);
		// Scrolling to the last post again reports that there is nothing more to load.
		toast("没有更多的信息了");
	}

	@Test
	public void praiseAndCommentRules() throws Exception {
		int bob = runner("13900000121", "Bob"), ann = runner("13900000122", "Ann");
		topic(bob, "bob's");
		topic(ann, "mine");
		MainContent main = ring("13900000122", 2);
		tapRow(main, 0, R.id.item_praise);
		// Row 0 is Ann's own newer post, which she may not praise.
		toast("自己不能赞自己哦!");
		tapRow(main, 1, R.id.item_praise);
		toast("评论成功");
		tapRow(main, 1, R.id.item_praise);
		// A second praise of the same post is refused.
		toast("不能重复赞哦!");
		tapRow(main, 1, R.id.item_comment);
		waitUntil(() -> main.findViewById(R.id.layout_comment).isShown());
		// A comment of only a space counts as empty.
		type(main, R.id.et_content, " ");
		tap(main, R.id.iv_send);
		toast("还没输入评语哦~");
		assertEquals(1, posts(bob).get(0).path("approveComments").size());
		// Only the first praise reached the server; the refused praise and the blank comment did
		// not.
		assertEquals(0, posts(bob).get(0).path("reviewList").size());
	}

	@Test
	public void onlyOwnPostsCanBeDeleted() throws Exception {
		int bob = runner("13900000131", "Bob"), ann = runner("13900000132", "Ann");
		topic(bob, "bob's");
		topic(ann, "mine");
		MainContent main = ring("13900000132", 2);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		longTapRow(main, 1);
		// Long-tapping someone else's post opens no dialog, so the latest dialog is unchanged.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		int n = count(main);
		longTapRow(main, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting the own post removes exactly one row from the feed.
		waitUntil(() -> count(main) == n - 1);
		assertEquals("bob's", text(main, 0));
		assertEquals(0, posts(ann).size());
		assertEquals(1, posts(bob).size());
	}

	@Test
	public void guestIsAskedToLogInFirst() {
		LoginActivity login = launch();
		// Enters as a guest without logging in.
		tap(login, R.id.btn_youke);
		MainContent main = next(login, MainContent.class);
		tap(main, R.id.btn_left);
		tap(main, R.id.runnerring_layout);
		assertEquals(main.getString(R.string.v2_confirm_login), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The feed list is never built for a guest.
		assertNull(main.findViewById(R.id.drlv));
	}

	@Test
	public void newTopicWithPhotoLeadsTheFeed() throws Exception {
		int bob = runner("13900000141", "Bob"), ann = runner("13900000142", "Ann");
		topic(bob, "older");
		MainContent main = ring("13900000142", 1);
		NewTopicActivity topic = newTopic(main);
		tap(topic, R.id.rl_comment);
		((GridView) topic.findViewById(R.id.gv_face)).performItemClick(null, 13, 0);
		((EditText) topic.findViewById(R.id.et_content)).append(" morning run");
		// Only the album is used here; the face at item 13 was added first, so the text starts
		// with it.
		tap(topic, R.id.rl_camera);
		photo(topic, false);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_picture_1).getVisibility());
		// One photo shows the first slot and leaves the second invisible.
		assertEquals(View.INVISIBLE, topic.findViewById(R.id.iv_picture_2).getVisibility());
		tap(topic, R.id.btn_right);
		// Sending finishes the topic screen at once, before the new post appears in the feed.
		assertTrue(topic.isFinishing());
		waitUntil(() -> text(main, 0).equals("/微笑 morning run"));
		assertEquals("older", text(main, 1));
		tapRow(main, 0, R.id.item_iv_picture);
		String url = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("bigImage").get(0);
		// The uploaded picture served at the big-image URL must be as long as the cached file the
		// topic screen wrote.
		assertEquals(new File(AppUtils.getCacheDir(topic, "topic"), "pic_0.jpg").length(), new URL(url).openConnection().getContentLength());
		JsonNode mine = posts(ann).get(0).path("tbEquipment");
		assertEquals("/微笑 morning run", mine.path("remark").asText());
		// The server names the stored picture with a suffix ending in 1.jpg.
		assertTrue(mine.path("picId").asText().endsWith("1.jpg"));
	}

	@Test
	public void topicNeedsWordsAndTakesFourPhotos() throws Exception {
		runner("13900000151", "Ann");
		MainContent main = ring("13900000151", 0);
		NewTopicActivity topic = newTopic(main);
		for (int i = 0; i < 4; i++) {
			tap(topic, R.id.rl_camera);
			// Alternates camera and album photos, so both paths are used twice.
			photo(topic, i % 2 == 0);
		}
		assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_picture_4).getVisibility());
		tap(topic, R.id.rl_camera);
		// A fifth photo is refused before any picker opens.
		toast("新话题最多分享四张哦！");
		tap(topic, R.id.btn_right);
		toast("不说点什么吗？");
		// A topic with photos but no words is not sent, and the screen stays open.
		assertFalse(topic.isFinishing());
	}

	@Test
	public void runnerPageAndFriendRequest() throws Exception {
		// The friend request below goes through the socket service, so the service must be bound
		// first.
		bindSocket();
		int bob = runner("13900000161", "Bob");
		runner("13900000162", "Ann");
		topic(bob, "bob's");
		MainContent main = ring("13900000162", 1);
		tapRow(main, 0, R.id.item_avatar);
		MyAndRunnerActivity page = next(main, MyAndRunnerActivity.class);
		waitUntil(() -> count(page) == 1);
		assertEquals("Bob", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("bob's", text(page, 0));
		tapRow(page, 0, R.id.item_praise);
		// Praise on a stranger's page is refused.
		toast("不能赞陌生人哦！");
		tap(page, R.id.btn_right);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_content)).setText("I am Ann");
		ask.findViewById(R.id.btn_submit).performClick();
		// The toast confirms the request, and the server then lists it for Bob with Ann's remark.
		toast(page.getString(R.string.v2_req_addfriend));
		JsonNode req = json("IFriends/getRequestsList", "{\"userId\":" + bob + "}").path("userList").get(0);
		assertEquals("Ann", req.path("nickname").asText());
		assertEquals("I am Ann", req.path("remark").asText());
	}

	@Test
	public void friendsPageTakesPraiseAndOwnPageDeletes() throws Exception {
		int bob = runner("13900000171", "Bob"), ann = runner("13900000172", "Ann");
		post("IFriends/sendNewRequest", "{\"userId\":" + ann + ",\"forUserId\":" + bob + ",\"content\":\"hi\"}");
		// Bob accepts Ann's request, making them friends before the feed is opened.
		post("IFriends/handingFriendRequest", "{\"friendRequest\":{\"userId\":" + ann + ",\"forUserId\":" + bob + ",\"isAgree\":1}}");
		topic(bob, "bob's");
		topic(ann, "mine");
		MainContent main = ring("13900000172", 2);
		tapRow(main, 1, R.id.item_avatar);
		MyAndRunnerActivity page = next(main, MyAndRunnerActivity.class);
		waitUntil(() -> count(page) == 1);
		// The add-friend button is hidden on a friend's page.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.btn_right).getVisibility());
		tapRow(page, 0, R.id.item_praise);
		// Praising a friend's post shows the praise grid on that row.
		waitUntil(() -> row(page, 0).findViewById(R.id.item_gv_praise).isShown());
		comment(page, 0, " go");
		waitUntil(() -> !page.findViewById(R.id.layout_comment).isShown());
		// Both the praise and the comment reached Bob's post on the server.
		assertEquals(2, posts(bob).get(0).path("approveComments").size() + posts(bob).get(0).path("reviewList").size());

		// Ann's own avatar sits in the feed header at position 1.
		row(main, -1).findViewById(R.id.iv_avatar).performClick();
		MyAndRunnerActivity mine = next(main, MyAndRunnerActivity.class);
		waitUntil(() -> count(mine) == 1);
		tapRow(mine, 0, R.id.item_praise);
		toast("自己不能赞自己哦!");
		longTapRow(mine, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting on her own page also removes the post from the main feed, leaving Bob's post
		// first.
		waitUntil(() -> count(mine) == 0 && text(main, 0).equals("bob's"));
		assertEquals(0, posts(ann).size());
	}

	@Test
	public void feedLinksToCompetitionsAndRunMaps() throws Exception {
		int bob = runner("13900000181", "Bob");
		runner("13900000182", "Ann");
		post("IRunLog/addRunRelease", "{\"runRelease\":{\"userId\":" + bob + ",\"detail\":\"my route\",\"tbRunLog\":{\"coordinate\":[[22500000,113900000],[22500100,113900100]]}}}");
		// Both releases are Bob's: the newer one carries `expression` 7 and no run log, the older
		// one a two-point route.
		post("IRunLog/addRunRelease", "{\"runRelease\":{\"userId\":" + bob + ",\"detail\":\"join my race\",\"expression\":7}}");
		MainContent main = ring("13900000182", 2);
		tapRow(main, 0, R.id.item_roadmap);
		Intent race = shadowOf(main).getNextStartedActivity();
		assertEquals(CompeteDetailActivity.class.getName(), race.getComponent().getClassName());
		// The newer release (row 0) opens the competition details with `expression` passed as
		// `competeId`.
		assertEquals(7, race.getIntExtra("competeId", 0));
		tapRow(main, 1, R.id.item_roadmap);
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(V2RunnerLogMapActivity.class.getName(), map.getComponent().getClassName());
		// The older release (row 1) opens the run map with its run log, whose two coordinates
		// arrive intact.
		assertEquals(2, ((TbRunLog) map.getSerializableExtra("runnerlog")).getCoordinate().length);
	}
}
