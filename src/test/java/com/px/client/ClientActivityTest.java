package com.px.client;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.px.serve.TestServer;
import com.px.server.ServerActivity;
import com.px.user.User;
import com.px.view.uis.ConfirmDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the server and the cashier client through their Activities, logs in as root on loopback
 * and opens the tables on the main screen, then ends the server; a screenshot of the login and of
 * the main screen goes to the folder the property "screenshots" names (target/screenshots).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ClientActivityTest {

	@Test
	public void logsInAndShowsTheTables() throws Exception {
		// server and client share the device's files folder, where the server leaves the key that
		// makes this client its main cashier
		ActivityController<ServerActivity> server = Robolectric.buildActivity(ServerActivity.class).setup();
		waitFor(60, () -> listening());
		ClientActivity client = Robolectric.buildActivity(ClientActivity.class).setup().get();
		View root = client.getWindow().getDecorView();
		waitFor(60, () -> find(root, v -> v instanceof EditText) != null);
		shot(root, "login.png");

		// root as the server's UserManager made it
		User user = TestServer.root();
		input(root, "用户名", user.getName());
		input(root, "密码", user.getPassword());
		input(root, "服务器IP", "127.0.0.1");
		client.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// a new database has no shift yet: the main screen opens on the start-shift dialog
		waitFor(60, () -> shown(root, ConfirmDialogView.CMD_CANCEL) != null);
		press(shown(root, ConfirmDialogView.CMD_CANCEL));
		press(shown(root, 10023)); // the tables tab
		waitFor(30, () -> find(root, v -> v instanceof EditText && v.isShown()
				&& "输入餐台搜索".equals(String.valueOf(((EditText) v).getHint()))) != null);
		shot(root, "main.png");

		server.destroy(); // message 2 ends the server
		waitFor(60, () -> !listening());
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", 6404)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static void input(View root, String hint, String text) {
		EditText field = (EditText) find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())));
		assertNotNull(hint, field);
		field.setText(text);
	}

	private static View shown(View root, int id) {
		return find(root, v -> v.getId() == id && v.isShown());
	}

	/** A touch down and up in the middle of the view, as the kit's views take presses. */
	private static void press(View v) {
		assertNotNull(v);
		long now = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, Predicate<View> p) {
		if (p.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), p);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Runs the main looper, where the client posts its UI work, until the condition holds. */
	private static void waitFor(int seconds, java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void shot(View root, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshots", "target/screenshots"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
