/*
 * Robolectric tests for AppUtils covering number and countdown formatting, the session token
 * attached to requests, and session expiry clearing the in-memory and stored tokens and opening
 * LoginActivity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.mellerex.btsp.mobile.entity.Token;
import cn.mellerex.btsp.mobile.web.message.RunnerCircleReq;

import com.mellerex.runner.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	@Test
	public void formatsWhatTheScreensShow() {
		// 330 / 60.0 = 5.5 is padded to two decimals as "5.50", and 12.3456 rounds up to "12.35".
		assertEquals("5.50", AppUtils.formatDecimal(330 / 60.0));
		assertEquals("12.35", AppUtils.formatDecimal(12.3456));
		// 212.7 gives "212", so calories are cut to the whole number, not rounded.
		assertEquals("212", AppUtils.formatCalory(212.7));
		// (26 × 60 + 3) minutes = 1563 minutes, which is 1 day, 2 hours and 3 minutes; the extra
		// 59 seconds are dropped rather than rounded up.
		assertEquals("1天2小时3分钟", AppUtils.formatCountdown(((26 * 60) + 3) * 60000L + 59000));
	}

	@Test
	public void requestsCarryTheSessionToken() {
		Token token = new Token();
		SessionStore.put("key_token", token);
		RunnerCircleReq req = new RunnerCircleReq();
		AppUtils.prepareRequest(Robolectric.setupActivity(Activity.class), req);
		// assertSame requires the session's token object itself on the request.
		assertSame(token, req.getToken());
	}

	@Test
	public void expiredTokenEndsTheSessionAndOpensLogin() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SessionStore.put("key_token", new Token());
		// The token is first also saved to preferences, so expiry has to clear both stores.
		AppUtils.saveToken(activity, "t1");
		AppUtils.handleSessionExpired(activity);
		assertNull(SessionStore.get("key_token"));
		assertNull(PreferenceStore.getInstance(activity).getToken());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
