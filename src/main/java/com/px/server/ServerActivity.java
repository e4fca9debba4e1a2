package com.px.server;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * The server's start on Android: message 1 runs the server on a thread of its own (it returns when
 * the server ends); message 2, sent when the Activity ends, stops it.
 */
public class ServerActivity extends Activity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final AndroidMain main = new AndroidMain();
		handler = new Handler(getMainLooper(), main);
		final Message start = Message.obtain(handler, 1, new Object[]{getFilesDir().getPath(), handler, this});
		new Thread(new Runnable() {
			@Override
			public void run() {
				main.handleMessage(start);
			}
		}, "server").start();
	}

	@Override
	protected void onDestroy() {
		handler.sendEmptyMessage(2);
		super.onDestroy();
	}
}
