/*
 * HTTP server built on the NIO server base: each accepted socket becomes an HttpSession announced
 * to the shared callback, and requests given to doHttpRequest are passed on to that callback.
 */
package com.chen.http;

import com.chen.nio.NioServer;
import com.chen.nio.NioSession;
import com.chen.nio.NioWorker;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

public class NioHttpServer extends NioServer {
	@SuppressWarnings("unused")
	private static final String TAG = "NioHttpServer";
	protected final HttpServerCallback callback;

	public NioHttpServer(HttpServerCallback callback, int sessionCapacity, String name, int ioThreadCount) {
		super(callback, sessionCapacity, name, ioThreadCount);
		this.callback = callback;
	}

	/**
	 * Left empty because the callback already hears of each connection in newNioSession.
	 */
	@Override
	public void onAccept(NioSession session) {
	}

	@Override
	public NioSession newNioSession(NioWorker worker, SocketChannel so, SelectionKey skey, int index) {
		HttpSession ret = new HttpSession(this, worker, so, skey, index);
		callback.onAccept(ret);
		return ret;
	}

	public void doHttpRequest(HttpRequest request, HttpResponse response) {
		callback.doHttpRequest(request, response);
	}

}
