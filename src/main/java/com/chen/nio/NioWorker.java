package com.chen.nio;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * IO thread: owns a selector, registers the connections the server hands it and passes read and
 * write events to their sessions. Stopping it closes its sessions.
 */
public class NioWorker implements Runnable {
	private static final String TAG = "NioWorker";
	private final NioServer server;
	private final String name;
	private final Selector selector;
	private final LinkedList<SocketChannel> pending = new LinkedList<SocketChannel>();
	private final List<NioSession> sessions;
	private final ByteBuffer readBuf = ByteBuffer.allocate(8192);
	private volatile boolean stoped = false;

	public NioWorker(NioServer server, int sessionCapacity, String name) throws java.io.IOException {
		this.server = server;
		this.name = name;
		this.selector = Selector.open();
		this.sessions = new ArrayList<NioSession>(Math.max(4, sessionCapacity));
	}

	public void addConn(SocketChannel so) {
		synchronized (pending) {
			pending.add(so);
		}
		selector.wakeup();
	}

	public void remove(NioSession session) {
		synchronized (sessions) {
			sessions.remove(session);
		}
	}

	public int getSessionCount() {
		synchronized (sessions) {
			return sessions.size();
		}
	}

	/** Wakes the selector so that changed interest ops take effect. */
	public void wakeup() {
		selector.wakeup();
	}

	public void stop() {
		stoped = true;
		selector.wakeup();
	}

	private void register() {
		while (true) {
			SocketChannel so;
			synchronized (pending) {
				so = pending.poll();
			}
			if (so == null) {
				break;
			}
			try {
				so.configureBlocking(false);
				SelectionKey key = so.register(selector, SelectionKey.OP_READ);
				NioSession session = server.newNioSession(this, so, key, server.nextIndex());
				key.attach(session);
				synchronized (sessions) {
					sessions.add(session);
				}
				server.onAccept(session);
			} catch (Throwable e) {
				Log.e(TAG, e);
				IOTool.safeClose(so);
			}
		}
	}

	@Override
	public void run() {
		Thread.currentThread().setName(name);
		while (!stoped) {
			try {
				register();
				if (selector.select(1000) <= 0) {
					continue;
				}
				Iterator<SelectionKey> it = selector.selectedKeys().iterator();
				while (it.hasNext()) {
					SelectionKey key = it.next();
					it.remove();
					NioSession session = (NioSession) key.attachment();
					if (session == null || !key.isValid()) {
						continue;
					}
					try {
						if (key.isReadable() && !session.processRead(server.getThreadPool(), readBuf)) {
							continue;
						}
						if (key.isValid() && key.isWritable() && !session.onWrite()) {
							session.close();
						}
					} catch (Throwable e) {
						Log.e(TAG, e);
						session.close();
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		NioSession[] all;
		synchronized (sessions) {
			all = sessions.toArray(new NioSession[0]);
		}
		for (NioSession s : all) {
			s.close();
		}
		IOTool.safeClose(selector);
	}
}
