package com.mellerex.runner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mellerex.runner.activity.LoginActivity;
import com.mellerex.runner.activity.MainContent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command (mvn -B test -Dtest=StartApp). It starts the app in
 * Robolectric from the launcher with the server stand-in, logs in a new account and saves what
 * each screen shows under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		account("13800000000", "runner", "Runner");
		LoginActivity login = launch();
		save(login, "1-login");
		type(login, R.id.et_mobile, "13800000000");
		type(login, R.id.et_password, "runner");
		save(login, "2-login-typed");
		tap(login, R.id.btn_login);
		MainContent main = next(login, MainContent.class);
		waitUntil(() -> true);
		save(main, "3-main");
		main.toggle();
		waitUntil(() -> true);
		save(main, "4-menu");
	}

	private static void save(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
