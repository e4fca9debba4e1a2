package com.chen.nio;

import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * Message server: each connection becomes an AsyncSession speaking the framed protocol of
 * com.chen.message.Message.
 */
public class AsyncServer extends NioServer {
	private final AsyncServerCallback callback;

	public AsyncServer(AsyncServerCallback callback, int ioThreadCount, String name) {
		super(callback, 1024, name, ioThreadCount);
		this.callback = callback;
	}

	@Override
	public void onAccept(NioSession session) {
		callback.onAccept((AsyncSession) session);
	}

	@Override
	public NioSession newNioSession(NioWorker worker, SocketChannel so, SelectionKey skey, int index) {
		return new AsyncSession(worker, so, skey, index);
	}

	@Override
	protected void onRunEnd() {
		callback.onRunEnd(this);
	}
}
