package com.chen.nio;

/**
 * onAccept is called on the IO thread for every new connection; the callback sets the session's
 * AsyncSessionCallback there.
 */
public interface AsyncServerCallback extends NioServerCallback {
	void onRunEnd(AsyncServer sv);

	void onAccept(AsyncSession session);
}
