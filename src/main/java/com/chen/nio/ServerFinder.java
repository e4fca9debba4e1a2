package com.chen.nio;

import com.chen.util.IOTool;
import com.chen.util.thread.StateRunnable;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;

/**
 * Looks for hosts on a subnet with a TCP port open: tries prefix + 1 to prefix + 254 (prefix is
 * "a.b.c.") at once, each connect waiting at most timeout ms, and calls found.run(last octet) for
 * every host that accepts. With async false it returns when all tries have ended.
 */
public class ServerFinder {

	public static void findServer(final String prefix, final int port, final StateRunnable found, boolean async,
			final int timeout) {
		final CountDownLatch done = new CountDownLatch(254);
		for (int i = 1; i <= 254; i++) {
			final int host = i;
			Thread t = new Thread("ServerFinder " + prefix + host) {
				@Override
				public void run() {
					Socket so = new Socket();
					try {
						so.connect(new InetSocketAddress(prefix + host, port), timeout);
						synchronized (found) {
							found.run(host);
						}
					} catch (Throwable e) {
						// nothing listens there
					} finally {
						IOTool.safeClose(so);
						done.countDown();
					}
				}
			};
			t.setDaemon(true);
			t.start();
		}
		if (!async) {
			try {
				done.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
