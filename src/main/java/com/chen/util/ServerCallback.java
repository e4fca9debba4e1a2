package com.chen.util;

import java.net.Socket;

/**
 * end() is polled before and after every accept, so it should be cheap and may be called from the
 * accept thread.
 */
public interface ServerCallback {
	void onRunEnd(Server sv);

	void onAccept(Server sv, Socket so);

	boolean end();
}
