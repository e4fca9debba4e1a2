package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.px.DicType;
import com.px.PxCommunication;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.info.Build;
import com.px.serve.TestServer;
import com.px.server.ServerActivity;
import com.px.user.User;
import com.px.view.uis.ConfirmDialogView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the server and the cashier client through their Activities in one Robolectric device, as a
 * user starts them, and drives the client's views: the client tests share it.
 */
public class ClientDriver {
	public ActivityController<ServerActivity> server;
	public ClientActivity client;
	public View root;
	/** The driver started last: a test that failed before stop() leaves its server running. */
	private static ClientDriver last;

	/** Starts the server and then the client, up to its login screen. */
	public ClientDriver start() throws Exception {
		if (last != null && last.server != null) {
			last.stop();
		}
		last = this;
		// the server ends the JVM when it can't bind its port: a server another test left must be gone
		waitFor(60, () -> !listening());
		server = Robolectric.buildActivity(ServerActivity.class).setup();
		waitFor(60, ClientDriver::listening);
		return startClient();
	}

	/** Starts the client up to its login screen (again, after it quit). */
	public ClientDriver startClient() throws Exception {
		client = Robolectric.buildActivity(ClientActivity.class).setup().get();
		root = client.getWindow().getDecorView();
		waitFor(60, () -> find(root, v -> v instanceof EditText) != null);
		return this;
	}

	/** Logs root in on loopback from the login screen and waits for the start-shift dialog. */
	public void login() throws Exception {
		User user = TestServer.root();
		login(user.getName(), user.getPassword());
		// a new database has no shift yet: the main screen opens on the start-shift dialog
		waitFor(60, () -> shown(ConfirmDialogView.CMD_CANCEL) != null);
	}

	/** Fills the login screen for the user on loopback and presses its login button. */
	public void login(String name, String password) {
		input("用户名", name);
		input("密码", password);
		input("服务器IP", "127.0.0.1");
		press(shown(com.px.view.R.id.login)); // Enter is ignored in the login screen's first 200 ms
	}

	/**
	 * Runs the action that quits the client: the client's run ends in System.exit, held back here,
	 * and its connections are closed as the end of its process closes them.
	 */
	public void quit(Runnable action) throws Exception {
		AtomicBoolean exited = new AtomicBoolean();
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited.set(true);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			waitFor(30, exited::get);
		} finally {
			System.setSecurityManager(old);
		}
		context().getClientTaskModule().closeConnection();
	}

	/** Closes the start-shift dialog that follows the login and opens the tables page. */
	public void tables() throws Exception {
		press(shown(ConfirmDialogView.CMD_CANCEL));
		press(shown(com.px.view.R.id.tabOrderFood)); // the tables tab
		waitFor(30, () -> find(root, v -> v instanceof EditText && v.isShown()
				&& "输入餐台搜索".equals(String.valueOf(((EditText) v).getHint()))) != null);
	}

	/** Closes the start-shift dialog that follows the login and opens the 更多 page. */
	public void more() {
		press(shown(ConfirmDialogView.CMD_CANCEL));
		press(shown(com.px.view.R.id.tabMore)); // the 更多 tab
	}

	/** The client library logged in as root, as a back office uses it. */
	public static PxClient library() throws Exception {
		PxClient pc = ClientFactory.newPxClient();
		pc.login("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT, "seed", "root", TestServer.root().getPassword(), "Java", Build.version);
		return pc;
	}

	/** A hall with the given tables, the food type 热菜 and foods F01, F02 ... at the given prices. */
	public static PxClient seed(String[] tables, String[] foods, int[] prices) throws Exception {
		PxClient pc = library();
		assertEquals(0, pc.getAreaClient().add("大厅", "1", "", 0));
		for (int i = 0; i < tables.length; i++) { // sort ids 1, 2 ...
			assertEquals(0, pc.getTableClient().add("大厅", String.valueOf(i + 1), tables[i], tables[i], 8, 0, "", "", 0));
		}
		assertEquals(0, pc.getDicClient().add(DicType.TYPE_FOOD_TYPE, "01", "热菜", "", 0));
		for (int i = 0; i < foods.length; i++) {
			Food f = new Food();
			String id = String.format("F%02d", i + 1);
			f.setId(id);
			f.setCode(id);
			f.setName(foods[i]);
			f.setFoodType("热菜");
			f.setPrice(prices[i]);
			f.setVipPrice(prices[i]);
			f.setUnit("份");
			assertEquals(0, pc.getFoodClient().add(f));
		}
		return pc;
	}

	/** The running client's modules (AndroidMain's context), for parts no screen reaches on Android. */
	public PxClientModuleManager context() throws Exception {
		Field main = ClientActivity.class.getDeclaredField("main");
		main.setAccessible(true);
		Method context = AndroidMain.class.getDeclaredMethod("getContext");
		context.setAccessible(true);
		return (PxClientModuleManager) context.invoke(main.get(client));
	}

	/** Ends the server (message 2) and waits until its port is closed. */
	public void stop() throws Exception {
		server.destroy();
		server = null;
		waitFor(60, () -> !listening());
	}

	public static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", PxCommunication.PX_ADMIN_TCP_PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void input(String hint, String text) {
		EditText field = (EditText) find(root, v -> v instanceof EditText && v.isShown()
				&& hint.equals(String.valueOf(((EditText) v).getHint())));
		assertNotNull(hint, field);
		field.setText(text);
	}

	public View shown(int id) {
		return find(root, v -> v.getId() == id && v.isShown());
	}

	/** The shown view whose text is the given one. */
	public View text(String text) {
		return find(root, v -> v instanceof TextView && v.isShown()
				&& text.equals(String.valueOf(((TextView) v).getText())));
	}

	/** A touch down and up in the middle of the view, as the kit's views take presses. */
	public static void press(View v) {
		assertNotNull(v);
		long now = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A touch down and up given to the window at the middle of the view, as a finger at its place:
	 * it reaches the view only if the window holds that place. As a user waits, it waits until no
	 * other view over that place takes touches (a screen that loads its data lies under the
	 * client's empty wait overlay until the data came).
	 */
	public void touch(View v) {
		assertNotNull(v);
		int[] at = new int[2];
		BooleanSupplier free = () -> {
			v.getLocationInWindow(at);
			View taker = taker(root, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
			return taker == null || within(taker, v) || within(v, taker);
		};
		try {
			waitFor(30, free);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		assertTrue("outside the window: " + x + "," + y, x < root.getWidth() && y < root.getHeight());
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view a touch at x, y of the window goes to: the topmost one there that takes touches. */
	private static View taker(View v, float x, float y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth()
				|| y >= at[1] + v.getHeight()) {
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View taker = taker(((ViewGroup) v).getChildAt(i), x, y);
				if (taker != null) {
					return taker;
				}
			}
		}
		return v.isClickable() || v.isLongClickable() || (v.isEnabled() && touchListener(v) != null) ? v : null;
	}

	/** The view's OnTouchListener, where the kit's views take their presses. */
	private static Object touchListener(View v) {
		try {
			Field info = View.class.getDeclaredField("mListenerInfo");
			info.setAccessible(true);
			Object listeners = info.get(v);
			if (listeners == null) {
				return null;
			}
			Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
			touch.setAccessible(true);
			return touch.get(listeners);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether v is the given group or lies in it. */
	private static boolean within(View v, View group) {
		for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
			if (p == group) {
				return true;
			}
		}
		return false;
	}

	/** Touches the shown text laid out last, so a dialog's over the screen's under it. */
	public void tap(String text) {
		touch(last(root, v -> v instanceof TextView && v.isShown()
				&& text.equals(String.valueOf(((TextView) v).getText()))));
	}

	/** Touches the tile of the table (the view with id 10089 that shows its name). */
	public void table(String name) {
		touch(find(root, v -> v.getId() == com.px.view.R.id.tableLayout && v.isShown() && find(v, t -> t instanceof TextView
				&& name.equals(String.valueOf(((TextView) t).getText()))) != null));
	}

	/** Opens the free table for one guest (开台's 确定), then its order screen. */
	public void order(String name) throws Exception {
		waitFor(30, () -> text(name) != null);
		table(name);
		waitFor(30, () -> text("确定") != null);
		tap("确定");
		waitFor(30, () -> text("1/8") != null);
		table(name);
		waitFor(30, () -> text("下\u3000单") != null);
	}

	public static View last(View v, Predicate<View> p) {
		View found = p.test(v) ? v : null;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = last(((ViewGroup) v).getChildAt(i), p);
				if (f != null) {
					found = f;
				}
			}
		}
		return found;
	}

	/** Touches the i-th tile of the shown tile page (更多 and its pages), whether or not it draws. */
	public void tile(int i) throws Exception {
		Predicate<View> page = v -> v.getClass().getSimpleName().equals("PageView") && v.isShown();
		waitFor(10, () -> find(root, page) != null);
		touch(((ViewGroup) find(root, page)).getChildAt(i));
	}

	public static View find(View v, Predicate<View> p) {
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
	public static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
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

	/** The colour a user sees at x, y of the view. */
	public static int pixel(View v, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	/** Draws the window into target/screenshots/name (or the folder the property names). */
	public void shot(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File(System.getProperty("screenshots", "target/screenshots"));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
