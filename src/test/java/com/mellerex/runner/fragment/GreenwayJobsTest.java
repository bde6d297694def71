/*
 * Robolectric tests for the greenway screens: the greenway list and city picker, the track detail
 * and its map with points of interest, the photo wall and photo detail, starting a run from a
 * greenway and posting a photo topic, and the full-screen image pager's save and share. Tests log
 * in through helpers, wait on asynchronous loads with waitUntil and idle the main looper after
 * clicks. Activity results are handed back by hand through back(), and gallery() and photo()
 * prepare the files that saving or a camera would write. The @Before method runs before each test.
 */
package com.mellerex.runner.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.mellerex.btsp.mobile.web.message.greenway.GreenwayReq;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.MainContent;
import com.mellerex.runner.activity.V2CityListActivity;
import com.mellerex.runner.activity.V2ImageViewPageActivity;
import com.mellerex.runner.activity.V2PhotoDetailActivity;
import com.mellerex.runner.activity.V2TrackDetailActivity;
import com.mellerex.runner.activity.V2TrackDetailMapActivity;
import com.mellerex.runner.activity.ring.NewTopicActivity;
import com.mellerex.runner.activity.run.V2OutdoorRunDataActivity;
import com.mellerex.runner.activity.run.V2ReadyGoActivity;
import com.mellerex.runner.activity.run.V2RunPreSetActivity;
import com.mellerex.runner.activity.run.V2SaveAndShareActivity;
import com.mellerex.runner.activity.setting.FeedbackActivity;
import com.mellerex.runner.service.V2OutDoorRunningService;
import com.mellerex.runner.view.picwall.V2FlowView;

import melrirex.imagefilter.Main.ImageFilterMain;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AddGreenwayPicTask;
import unnamed.AppConstants;
import unnamed.ImagePagerAdapter2;
import unnamed.SessionStore;

public class GreenwayJobsTest extends AppTest {
	/** A device with its SD card in; the new-topic screen's picture list goes with the old process. */
	@Before
	public void device() {
		// selectedPictures is static on NewTopicActivity, so without clearing, pictures picked in
		// one test would still be listed in the next.
		NewTopicActivity.selectedPictures.clear();
		// Marks external storage as mounted for the screens that save pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in and opens the greenways (menu entry 4) once the list shows the seeded rows. */
	private static MainContent greenways(String phone) throws Exception {
		account(phone, "pw", "Gil");
		MainContent main = login(phone, "pw");
		tap(main, R.id.track_layout);
		// list(main) is looked up again on each check because the list view exists only once the
		// greenways fragment is shown, and more than one item means the seeded rows have loaded.
		waitUntil(() -> list(main) != null && list(main).getAdapter().getCount() > 1);
		return main;
	}

	private static AdapterView<?> list(Activity a) {
		return (AdapterView<?>) a.findViewById(R.id.tracklist);
	}

	private static void pick(AdapterView<?> list, int position) {
		// The item view is built from the adapter with no recycled view, so a click works even for
		// positions not on screen; idling then runs the click's handlers.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of {@code from} back to {@code to}, as Android does once its exit (some 300 ms) is over. */
	private static void back(Activity from, Activity to) throws Exception {
		// Waits out the exit delay, then delivers from's result code and data to to, matched by
		// the intent that started from.
		Thread.sleep(300);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the city list from the title, picks its second hot city and comes back. */
	private static void pickSecondHotCity(MainContent main) throws Exception {
		tap(main, R.id.btnTitleRight);
		V2CityListActivity cities = next(main, V2CityListActivity.class);
		AdapterView<?> hot = (AdapterView<?>) cities.findViewById(R.id.lvHotCities);
		// The seeded data gives three hot cities, loaded asynchronously.
		waitUntil(() -> hot.getAdapter().getCount() == 3);
		pick(hot, 1);
		back(cities, main);
	}

	private static void press(int button) {
		// Clicks a button of the newest alert dialog, chosen by its DialogInterface constant.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The file the gallery keeps for the next picture saved through {@code a}'s content resolver. */
	private static File gallery(Activity a) throws Exception {
		// The next MediaStore image insert through a's resolver gets id 1, and the output stream
		// for that uri writes into this temp file; it must be set up before the save is triggered
		// so the test can decode what was saved.
		File f = File.createTempFile("gallery", ".jpg");
		ShadowContentResolver r = shadowOf(a.getContentResolver());
		r.setNextDatabaseIdForInserts(1);
		r.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new FileOutputStream(f));
		return f;
	}

	/** A small PNG such as a camera or the album hands over. */
	private static File photo(File f, int color) throws Exception {
		// A 40 by 30 bitmap of one colour, written lossless as PNG so later pixel checks see that
		// exact colour; parent folders are made for camera output paths.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The photo wall's tile of a greenway's photo, once shown. */
	private static V2FlowView tile(Activity a, String greenway) {
		ViewGroup columns = (ViewGroup) a.findViewById(R.id.waterfall_container);
		// Walks every column of the waterfall and every tile in it, matching the tile's greenway
		// name; a missing container or no match gives null, which callers poll on.
		for (int c = 0; columns != null && c < columns.getChildCount(); c++) {
			for (int i = 0; i < ((ViewGroup) columns.getChildAt(c)).getChildCount(); i++) {
				V2FlowView t = (V2FlowView) ((ViewGroup) columns.getChildAt(c)).getChildAt(i);
				if (greenway.equals(((TextView) t.findViewById(R.id.tv_trackName)).getText().toString())) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void job19CityListDetailMap() throws Exception {
		MainContent main = greenways("13900001901");
		pickSecondHotCity(main);
		// After the city list's result comes back, the title button shows the second hot city.
		assertEquals("深圳市", text(main, R.id.btnTitleRight));
		// The list reloads for that city and holds two greenways.
		waitUntil(() -> list(main).getAdapter().getCount() == 2);
		pick(list(main), 0);
		V2TrackDetailActivity detail = next(main, V2TrackDetailActivity.class);
		assertEquals("深圳湾滨海绿道", text(detail, R.id.name));
		assertEquals("15.0km", text(detail, R.id.length));
		assertEquals("沿深圳湾海岸线，可望香港。", text(detail, R.id.introduce));
		assertEquals(2, ((AdapterView<?>) detail.findViewById(R.id.gridview)).getAdapter().getCount());

		tap(detail, R.id.turnMapLayout);
		V2TrackDetailMapActivity map = next(detail, V2TrackDetailMapActivity.class);
		waitUntil(() -> map.findViewById(R.id.toiletBtnLayout) != null);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		// Overlay 0 is the route, with three points in its first step, and overlay 1 holds three
		// markers.
		assertEquals(3, ((RouteOverlay) mapView.getOverlays().get(0)).route.steps[0].length);
		assertEquals(3, ((ItemizedOverlay) mapView.getOverlays().get(1)).items.size());
		tap(map, R.id.toiletBtnLayout);
		// Tapping the toilets button adds an overlay at the end of the list, here with two items.
		ItemizedOverlay toilets = (ItemizedOverlay) mapView.getOverlays().get(mapView.getOverlays().size() - 1);
		assertEquals(2, toilets.items.size());
		toilets.onTap(1);
		// With no Baidu Maps package installed, tapping a point asks to install it; once a package
		// of that name is installed, the same tap starts a geo intent aimed at that package.
		assertEquals("您尚未安装百度地图app，点击确认安装？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		shadowOf(map.getPackageManager()).installPackage(baidu);
		toilets.onTap(1);
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals("geo:22.5205,113.984,绿道信息点?z=19", nav.getDataString());
		assertEquals("com.baidu.BaiduMap", nav.getPackage());
		((ViewPager) map.findViewById(R.id.poiViewPages)).setCurrentItem(2);
		waitUntil(() -> map.findViewById(R.id.errorBtnLayout) != null);
		tap(map, R.id.errorBtnLayout);
		next(map, FeedbackActivity.class);
	}

	@Test
	public void job19CitiesCachedListRetriedDetailById() throws Exception {
		MainContent main = greenways("13900001902");
		// Item 3 of the list adapter is built with visibility GONE.
		assertEquals(View.GONE, list(main).getAdapter().getView(3, null, list(main)).getVisibility());
		tap(main, R.id.btnTitleRight);
		// Opening the city list once while the network works lets the later open show its hot
		// cities without a working connection.
		AdapterView<?> seen = (AdapterView<?>) next(main, V2CityListActivity.class).findViewById(R.id.lvHotCities);
		waitUntil(() -> seen.getAdapter().getCount() == 3);
		String port = System.getProperty("http.proxyPort");
		// Setting http.proxyPort to 1 is what makes the city reload fail here, as the wait for the
		// no-result view shows; finally restores the old value even if the wait fails.
		System.setProperty("http.proxyPort", "1");
		try {
			// The hot city list must still reach three cities with requests failing, so it comes
			// from what the first open kept.
			pickSecondHotCity(main);
			waitUntil(() -> main.findViewById(R.id.noResultRout).isShown());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Tapping the no-result view retries, and with the proxy restored the list shows two
		// greenways.
		tap(main, R.id.noResultRout);
		waitUntil(() -> list(main).isShown() && list(main).getAdapter().getCount() == 2);

		// Starts the detail screen with only a greenwayId extra of 3 and waits for the name loaded
		// for that id.
		V2TrackDetailActivity byId = Robolectric.buildActivity(V2TrackDetailActivity.class, new Intent().putExtra("greenwayId", 3)).setup().get();
		waitUntil(() -> "海珠湿地绿道".equals(text(byId, R.id.name)));
	}

	@Test
	public void job20PhotoWallAndSavePhoto() throws Exception {
		account("13900002001", "pw", "Hal");
		MainContent main = login("13900002001", "pw");
		// Uploads a blue photo of greenway 2 for this user by calling AddGreenwayPicTask's run()
		// on this thread, so the wall already holds a tile before the screen opens.
		GreenwayReq req = new GreenwayReq();
		req.setUserId(SessionStore.getTbUser(main).getId());
		req.setGreenwayId(2);
		req.setGreenPicDatail("view");
		req.setFiles(new File[] { photo(File.createTempFile("wall", ".png"), Color.BLUE) });
		new AddGreenwayPicTask(0, req, null).run();
		tap(main, R.id.track_layout);
		tap(main, R.id.tabPhotowall);
		waitUntil(() -> tile(main, "白云山环山绿道") != null);
		tile(main, "白云山环山绿道").performClick();
		V2PhotoDetailActivity photo = next(main, V2PhotoDetailActivity.class);
		assertEquals("Hal", text(photo, R.id.tv_user_name));
		waitUntil(() -> photo.findViewById(R.id.iv_savePhoto).getVisibility() == View.VISIBLE);
		// The gallery file is wired before the save tap so the saved picture lands in it.
		File saved = gallery(photo);
		tap(photo, R.id.iv_savePhoto);
		waitUntil(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap b = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(40, b.getWidth());
		// The centre pixel, 20,15 of 40 by 30, must still be blue, so the uploaded photo is the
		// one saved.
		assertTrue(Color.blue(b.getPixel(20, 15)) > 250 && Color.red(b.getPixel(20, 15)) < 5);
	}

	@Test
	public void job21RunAGreenwayAndPostAPhoto() throws Exception {
		MainContent main = greenways("13900002101");
		LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		// With GPS on, the run button goes straight to the preset screen.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		pick(list(main), 0);
		V2TrackDetailActivity detail = next(main, V2TrackDetailActivity.class);
		tap(detail, R.id.runBtn);
		V2RunPreSetActivity preset = next(detail, V2RunPreSetActivity.class);
		Dialog sync = ShadowDialog.getLatestDialog();
		// The preset dialog's main2 view must show before its start button is pressed.
		waitUntil(() -> sync.findViewById(R.id.main2).isShown());
		sync.findViewById(R.id.btn_start).performClick();
		V2ReadyGoActivity ready = next(preset, V2ReadyGoActivity.class);
		// By the time the ready screen is up, the server's reply for greenway 1 must already
		// contain num 1.
		assertTrue(post("IGreenway/getGreenway", "{\"greenwayId\":1}").contains("\"num\":1"));
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<V2OutDoorRunningService> c = Robolectric.buildService(V2OutDoorRunningService.class).create();
		// Answers bindService for V2OutDoorRunningService with a created service's binder, so the
		// run screen binds to a live service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, V2OutDoorRunningService.class), c.get().onBind(new Intent()));
		V2OutdoorRunDataActivity run = next(ready, V2OutdoorRunDataActivity.class);
		tap(run, R.id.btn_left);
		NewTopicActivity topic = next(run, NewTopicActivity.class);
		// The new-topic screen opens the camera as soon as it starts.
		Intent camera = shadowOf(topic).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a red PNG at the camera's EXTRA_OUTPUT path and reports RESULT_OK, which leads on
		// to the image filter screen.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
		shadowOf(topic).receiveResult(camera, Activity.RESULT_OK, new Intent());
		ImageFilterMain filter = next(topic, ImageFilterMain.class);
		tap(filter, R.id.btn_ok);
		// After the filter's result comes back, the first picture slot shows.
		back(filter, topic);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_picture_1).getVisibility());
		shadowOf(topic).setCurrentFocus(topic.findViewById(R.id.et_content));
		type(topic, R.id.et_content, "river");
		tap(topic, R.id.btn_right);
		waitUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		String wall = post("IGreenway/getGreenwayPicWall", "{\"regionCode\":\"440100\"}");
		// In the raw wall JSON the run's greenway name must close its object right before this
		// user's tbUser id.
		assertTrue(wall.contains("珠江滨江绿道\"},\"tbUser\":{\"id\":" + SessionStore.getTbUser(main).getId()));
		tap(main, R.id.tabPhotowall);
		// A pull gesture on trymyRV at x 50: down at y 10, moves to 300 and 400, up at 400; the
		// new tile is then awaited.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			main.findViewById(R.id.trymyRV).dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 50, move[1], 0));
		}
		waitUntil(() -> tile(main, "珠江滨江绿道") != null);
		Bitmap shown = ((BitmapDrawable) ((ImageView) tile(main, "珠江滨江绿道").findViewById(R.id.iv_photowall)).getDrawable()).getBitmap();
		// The tile's centre pixel must be red, the colour written for the camera photo.
		assertTrue(Color.red(shown.getPixel(20, 15)) > 250 && Color.blue(shown.getPixel(20, 15)) < 5);
	}

	@Test
	public void job21NeedsGpsAndAPhoto() throws Exception {
		MainContent main = greenways("13900002102");
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		pick(list(main), 1);
		V2TrackDetailActivity detail = next(main, V2TrackDetailActivity.class);
		tap(detail, R.id.runBtn);
		// The negative button starts nothing.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(detail).peekNextStartedActivity());
		tap(detail, R.id.runBtn);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(detail).getNextStartedActivity();
		// The positive button opens location settings, and even a canceled result from there goes
		// on to the preset screen with item 1's greenway id, 2.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
		shadowOf(detail).receiveResult(settings, Activity.RESULT_CANCELED, null);
		Intent run = shadowOf(detail).getNextStartedActivity();
		assertEquals(V2RunPreSetActivity.class.getName(), run.getComponent().getClassName());
		assertEquals(2, run.getIntExtra("greenWay_Id", -1));

		NewTopicActivity topic = Robolectric.buildActivity(NewTopicActivity.class, new Intent().putExtra("greenwayId", 2).putExtra("isFromRun", true)).setup().get();
		// The camera that the topic screen starts is canceled, so no picture is attached; posting
		// then only shows a toast and the screen does not finish.
		shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		shadowOf(topic).setCurrentFocus(topic.findViewById(R.id.et_content));
		tap(topic, R.id.btn_right);
		assertEquals("不分享图片吗？", ShadowToast.getTextOfLatestToast());
		assertFalse(topic.isFinishing());
	}

	@Test
	public void job43LargeImagesSaveAndShare() throws Exception {
		MainContent main = greenways("13900004301");
		pick(list(main), 0);
		V2TrackDetailActivity detail = next(main, V2TrackDetailActivity.class);
		// Grid item 1 opens the pager at item 1 of 3.
		pick((AdapterView<?>) detail.findViewById(R.id.gridview), 1);
		V2ImageViewPageActivity pages = next(detail, V2ImageViewPageActivity.class);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.imageviewPager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(3, pager.getAdapter().getCount());
		ImageView image = (ImageView) ((ImagePagerAdapter2) pager.getAdapter()).getItem(1).getView().findViewById(R.id.imageview);
		waitUntil(() -> image.getDrawable() != null);
		File saved = gallery(pages);
		// A long click opens a popup; save writes a 64-pixel-wide image into the gallery file, and
		// share writes track_file.jpg under PIC_DIR and opens V2SaveAndShareActivity.
		image.performLongClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.save_phone).performClick();
		assertEquals("已保存到媒体库", ShadowToast.getTextOfLatestToast());
		assertEquals(64, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		popup.getContentView().findViewById(R.id.share).performClick();
		next(pages, V2SaveAndShareActivity.class);
		assertEquals(64, BitmapFactory.decodeFile(AppConstants.PIC_DIR + "/track_file.jpg").getWidth());

		// turned: the system makes the pages again, each from its saved state
		ActivityController<V2ImageViewPageActivity> turned = Robolectric.buildActivity(V2ImageViewPageActivity.class, pages.getIntent()).setup();
		// recreate() rebuilds the activity from its saved state, and every pager child must get
		// its image back.
		turned.recreate();
		ViewPager again = (ViewPager) turned.get().findViewById(R.id.imageviewPager);
		waitUntil(() -> again.getChildCount() > 0 && IntStream.range(0, again.getChildCount())
				.allMatch(i -> ((ImageView) again.getChildAt(i).findViewById(R.id.imageview)).getDrawable() != null));
	}
}
