package com.chen.nio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chen.message.Client;
import com.chen.message.MessageSender;
import com.chen.message.impl.SocketImpl;
import com.chen.util.StringArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The framed message protocol between com.chen.message.Client and an AsyncServer session. */
public class AsyncServerTest implements AsyncServerCallback, AsyncSessionCallback {
	private final List<Integer> ids = new CopyOnWriteArrayList<Integer>();
	private final CountDownLatch closed = new CountDownLatch(1);
	private AsyncServer server;
	private Client client;

	@Before
	public void start() throws Exception {
		int port;
		try (ServerSocket so = new ServerSocket(0)) {
			port = so.getLocalPort();
		}
		server = new AsyncServer(this, 1, "test");
		server.createThreadPool(2, 1000);
		assertTrue(server.bind(port));
		new Thread(server).start();
		client = new Client("px");
		client.setConnector(new SocketImpl("127.0.0.1", port));
	}

	@After
	public void stop() {
		client.close();
		server.stop();
	}

	@Override
	public boolean end() {
		return false;
	}

	@Override
	public void onRunEnd(AsyncServer sv) {
	}

	@Override
	public void onAccept(AsyncSession session) {
		session.setMagic("px");
		session.setCallBack(this);
	}

	@Override
	public int process(int id, final MessageSender message, StringArrayList list) {
		ids.add(id);
		switch (list.get(0)) {
			case "1":
				return message.sendMsg(2, list.get(1));
			case "3": // the raw bytes that follow are read before the next message
				return message.readData(Integer.parseInt(list.get(1)),
						(ret, data) -> message.sendMsg(4, new String(data)));
			default:
				return 1;
		}
	}

	@Override
	public void close() {
		closed.countDown();
	}

	@Test
	public void messagesAndTheirDataKeepOrder() {
		assertArrayEquals(new String[]{"abc"}, client.list(2, 1, "abc"));
		assertEquals(Integer.valueOf(-1), ids.get(0));
		assertArrayEquals(new String[]{"hello"}, client.listWithData("hello".getBytes(), 5, 4, 3, 5));
		assertArrayEquals(new String[]{"x"}, client.list(2, 1, "x"));
	}

	@Test
	public void nonZeroResultClosesTheSession() throws Exception {
		StringArrayList ret = client.sendMsg(false, 9);
		assertNull(ret);
		assertTrue(closed.await(5, TimeUnit.SECONDS));
	}
}
