/*
 * Drives the account screens end to end under Robolectric against the local RunnerServer: the
 * first-launch guide, automatic login from a saved account, login checks, guest mode, registration
 * with a verification code, password reset and change, and profile and avatar editing. Each test
 * seeds accounts with account, moves between screens with tap, type and next, and polls with
 * waitUntil wherever a step needs a server round trip. The two held helpers read the server's
 * side, one by replaying a login and one by reading private lists through reflection, so a test
 * can check what the app sent even where no screen shows it.
 */
package com.mellerex.runner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mellerex.runner.AppTest;
import com.mellerex.runner.R;
import com.mellerex.runner.activity.ring.CutImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import melrirex.imagefilter.Main.ImageFilterMain;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.RunnerServer;
import unnamed.PreferenceStore;
import unnamed.SessionStore;

public class AccountJobsTest extends AppTest {
	/** Each test is a fresh install: the app's static caches go with the old process. */
	private static String toast() {
		// Used inside waitUntil lambdas as well as plain asserts, so each call reads the newest
		// toast rather than the first one shown.
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/** IUser/login on the stand-in: the account as the server holds it. */
	private static JsonNode held(String phone, String pwd) throws Exception {
		// The JSON is built by concatenation with no escaping, so phone and pwd must hold no
		// quotes or backslashes; resetForgottenPassword and changePassword log in with the new
		// password and expect code 1 to prove the change reached the server.
		return new ObjectMapper().readTree(post("IUser/login", "{\"user\":{\"name\":\"" + phone + "\",\"pwd\":\"" + pwd + "\"}}"));
	}

	/** A list the stand-in keeps that no call reads back (visitors, logins). */
	private static List<?> held(String list) {
		try {
			// Reads RunnerServer's private store field, then the named field on the store's
			// declared type; a renamed field fails the test with an AssertionError instead of
			// returning null.
			Field s = RunnerServer.class.getDeclaredField("store"), f = s.getType().getDeclaredField(list);
			s.setAccessible(true);
			f.setAccessible(true);
			// The cast is unchecked, so a field that is not a List fails with ClassCastException
			// here.
			return (List<?>) f.get(s.get(server));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity to, Activity finished) {
		// Robolectric hands results between activities only when told, so the finished screen's
		// result code and intent are fed to the caller's onActivityResult through receiveResult;
		// the assert makes sure the screen really called finish first.
		assertTrue(finished.isFinishing());
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static StartActivity relaunch() {
		// Builds GuidActivity as the launcher would and returns the StartActivity it goes on to;
		// after the first launch the guide pages are skipped, as guideOnFirstLaunchOnly checks.
		return next(Robolectric.buildActivity(GuidActivity.class).setup().get(), StartActivity.class);
	}

	private static <T extends Activity> T settings(String phone, String pwd, int entry, Class<T> type) {
		// Logs in, opens the settings page from the side menu, taps the given entry and returns
		// the screen that entry starts as the given type.
		MainContent main = login(phone, pwd);
		tap(main, R.id.setting_layout);
		tap(main, entry);
		return next(main, type);
	}

	@Test
	public void guideOnFirstLaunchOnly() {
		GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
		assertEquals(1, ShadowToast.shownToastCount());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guid);
		// Four guide pages; paging to index 3 shows the last one, whose index label reads 4.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		assertEquals("4", ((TextView) guide.findViewById(R.id.tv_index_4)).getText().toString());
		tap(guide, R.id.btn_login);
		// With no account saved yet, StartActivity goes on to the login screen.
		next(next(guide, StartActivity.class), LoginActivity.class);
		GuidActivity again = Robolectric.buildActivity(GuidActivity.class).setup().get();
		// The second launch inflates no pager, so the guide shows only once per install.
		assertNull(again.findViewById(R.id.vp_guid));
		next(again, StartActivity.class);
	}

	@Test
	public void autoLoginWithSavedAccountElseLoginScreen() throws Exception {
		account("13900000021", "secret1", "Bo");
		login("13900000021", "secret1").finish();
		// The count is taken before relaunching so the wait below sees the automatic login
		// actually reach the server.
		int logins = held("logins").size();
		next(relaunch(), MainContent.class);
		waitUntil(() -> held("logins").size() > logins);
		// Changing the password on the server leaves the app's saved password stale, so the next
		// automatic login fails and falls back to the login screen with the error toast.
		post("IUser/updatePassword", "{\"user\":{\"name\":\"13900000021\",\"pwd\":\"secret1\"},\"newPassword\":\"secret2\"}");
		next(relaunch(), LoginActivity.class);
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
	}

	@Test
	public void logIn() throws Exception {
		account("13900000031", "secret1", "Di");
		LoginActivity screen = launch();
		type(screen, R.id.et_mobile, "13900000031");
		tap(screen, R.id.btn_login);
		// An empty password is refused on the phone with no request, so the toast is there at
		// once; the wrong password below needs a round trip, hence the wait.
		assertEquals("请输入密码", toast());
		type(screen, R.id.et_password, "wrong12");
		tap(screen, R.id.btn_login);
		waitUntil(() -> "用户名或密码错误".equals(toast()));
		type(screen, R.id.et_password, "secret1");
		tap(screen, R.id.btn_login);
		MainContent main = next(screen, MainContent.class);
		assertEquals("Di", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void guestIsAskedToLogIn() throws Exception {
		LoginActivity screen = launch();
		tap(screen, R.id.btn_youke);
		MainContent main = next(screen, MainContent.class);
		// A guest login registers a visitor on the server that no reply reports, hence the
		// reflective read.
		waitUntil(() -> !held("visitors").isEmpty());
		// the stand-in's table closes the ranking, which the bundled one leaves open
		waitUntil(() -> new PreferenceStore(main).getYoukeVersion() > 0);
		tap(main, R.id.scorerank_layout);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.v2_confirm_login), shadowOf(ask).getMessage().toString());
		// For a guest the ranking entry asks to log in first; confirming returns to the login
		// screen.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
	}

	@Test
	public void register() throws Exception {
		LoginActivity login = launch();
		tap(login, R.id.btn_register);
		UserRegisterActivity screen = next(login, UserRegisterActivity.class);
		type(screen, R.id.et_mobile, "13900000051");
		type(screen, R.id.et_nickname, "Fay");
		type(screen, R.id.et_password, "secret1");
		type(screen, R.id.et_password_re, "secret2");
		type(screen, R.id.et_verify, "0000");
		tap(screen, R.id.btn_submit);
		// Mismatched passwords are caught locally before any verification code is checked.
		assertEquals("两次密码输入不一致哦。亲！", toast());
		type(screen, R.id.et_password_re, "secret1");
		tap(screen, R.id.btn_submit);
		// No code has been requested for this number yet, so the server rejects the registration.
		waitUntil(() -> "验证注册失败：验证码错误".equals(toast()));
		tap(screen, R.id.btn_get_verfidy_code);
		waitUntil(() -> "验证码发送成功".equals(toast()));
		// RunnerServer.verifyCode returns the code the server issued to this number after the
		// request above.
		type(screen, R.id.et_verify, RunnerServer.verifyCode("13900000051"));
		tap(screen, R.id.btn_submit);
		// A successful registration opens the profile screen prefilled with the new nickname;
		// saving it goes on to the main screen.
		ProfileActivity profile = next(screen, ProfileActivity.class);
		assertEquals("Fay", ((TextView) profile.findViewById(R.id.et_nickname)).getText().toString());
		tap(profile, R.id.btn_save);
		next(profile, MainContent.class);
		assertEquals("Fay", held("13900000051", "secret1").path("user").path("nickname").asText());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		account("13900000061", "secret1", "Hal");
		LoginActivity login = launch();
		tap(login, R.id.tv_forget_pwd);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) ask.findViewById(R.id.searchC)).setText("13900000061");
		// The forgotten-password dialog takes the number in its searchC field; confirming opens
		// the reset screen for it.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ResetPassWordActivity screen = next(login, ResetPassWordActivity.class);
		type(screen, R.id.et_verify, "99999");
		type(screen, R.id.et_newpwd, "secret9");
		type(screen, R.id.et_newpwd_re, "secret9");
		tap(screen, R.id.btn_confirm);
		waitUntil(() -> "验证码错误".equals(toast()));
		type(screen, R.id.et_verify, RunnerServer.verifyCode("13900000061"));
		tap(screen, R.id.btn_confirm);
		// The reset screen finishes itself only once the server accepts the code.
		waitUntil(screen::isFinishing);
		assertEquals(1, held("13900000061", "secret9").path("code").asInt());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editProfileAndAvatar() throws Exception {
		account("13900000071", "secret1", "Ivy");
		ProfileActivity profile = settings("13900000071", "secret1", R.id.rl_profile, ProfileActivity.class);
		type(profile, R.id.et_nickname, "");
		tap(profile, R.id.btn_save);
		// An empty nickname is refused locally, before the rest of the form is used.
		assertEquals("昵称不能为空哦，亲！", toast());
		type(profile, R.id.et_nickname, "Ivy2");
		tap(profile, R.id.rl_height);
		// The height picker is a plain Dialog, so its number field is set directly and confirmed
		// with its ok view.
		Dialog picker = ShadowDialog.getLatestDialog();
		((TextView) picker.findViewById(R.id.txt_inputNumber)).setText("172");
		picker.findViewById(R.id.ok).performClick();
		tap(profile, R.id.iv_avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		CutImageActivity cut = next(profile, CutImageActivity.class);
		Intent pick = shadowOf(cut).getNextStartedActivityForResult().intent;
		File png = new File(cut.getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		// The picker is answered with a 400 by 300 PNG in the cache directory, passed back as a
		// file URI the way a gallery would.
		shadowOf(cut).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		tap(cut, R.id.btn_crop);
		ImageFilterMain filter = next(cut, ImageFilterMain.class);
		tap(filter, R.id.btn_ok);
		// Results go back innermost first, filter to crop and then crop to profile, the reverse of
		// the order the screens were started.
		back(cut, filter);
		back(profile, cut);
		tap(profile, R.id.btn_save);
		waitUntil(() -> "修改成功".equals(toast()));
		JsonNode me = held("13900000071", "secret1").path("user");
		// Nickname and height are joined so one assertion checks both saved fields.
		assertEquals("Ivy2 172", me.path("nickname").asText() + " " + me.path("height").asInt());
		URL head = new URL("http://203.0.113.10:8901/images/head/" + me.path("headPic").asText());
		// ImageIO.read returns null for bytes it cannot decode, so this proves the uploaded avatar
		// is served back as a real image.
		assertNotNull(ImageIO.read(head));
	}

	@Test
	public void changePassword() throws Exception {
		account("13900000081", "secret1", "Kim");
		PassUpdateActivity screen = settings("13900000081", "secret1", R.id.rl_change_password, PassUpdateActivity.class);
		type(screen, R.id.et_pwd_old, "secret0");
		type(screen, R.id.et_pwd_new, "secret2");
		type(screen, R.id.et_pwd_re, "secret2");
		tap(screen, R.id.btn_submit);
		// The toast is checked at once with no wait, so the old password is compared on the phone
		// against the stored one.
		assertEquals("原始密码输入错误", toast());
		type(screen, R.id.et_pwd_old, "secret1");
		tap(screen, R.id.btn_submit);
		waitUntil(screen::isFinishing);
		assertEquals("修改成功", toast());
		// The new password must reach the server, the cached session user and the saved login
		// preference; a stale copy anywhere would break the next automatic login.
		assertEquals(1, held("13900000081", "secret2").path("code").asInt());
		assertEquals("secret2", SessionStore.getTbUser(screen).getPwd());
		assertEquals("secret2", new PreferenceStore(screen).getLoginPwd());
	}
}
