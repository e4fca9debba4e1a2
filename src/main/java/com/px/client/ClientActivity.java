package com.px.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * The cashier client's start: hands AndroidMain the CMD_START arguments on a thread of its own
 * (runClient keeps it until the client quits) and passes it keys, back presses, results and
 * the end of the Activity.
 */
public class ClientActivity extends Activity {
	private final AndroidMain main = new AndroidMain();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		Looper looper = Looper.getMainLooper();
		// no apk path: the kit then reads its layouts and images through the class loader
		final Message start = Message.obtain(null, AndroidMain.CMD_START, new Object[]{getFilesDir().getPath(),
				new Handler(looper), this, layout, looper.getThread(), null, size});
		new Thread(new Runnable() {
			@Override
			public void run() {
				main.handleMessage(start);
			}
		}, "client").start();
	}

	private boolean send(int what, int arg1, int arg2, Object obj) {
		return main.handleMessage(Message.obtain(null, what, arg1, arg2, obj));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return send(AndroidMain.CMD_KEY_EVENT, 0, 0, event) || super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (!send(AndroidMain.CMD_ON_BACK_PRESS, 0, 0, null)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		send(AndroidMain.CMD_ACTIVITY_RESULT, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		send(AndroidMain.CMD_ON_DESTROY, 0, 0, null);
		super.onDestroy();
	}
}
