package com.px.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.chen.message.BaseMessageSender;
import com.chen.message.Message;
import com.chen.message.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.user.User;

import org.junit.Test;

import java.util.Arrays;

/** Permission and dispatch rules every handler goes through. */
public class BaseHandlerTest {
	/** Keeps the first field of every message sent. */
	static class Sent extends BaseMessageSender {
		final StringArrayList firsts = new StringArrayList();

		Sent() {
			super("px");
		}

		@Override
		protected int sendData(AccessOut ao, String msg) {
			StringArrayList list = new StringArrayList();
			Message.decodeMessage(Arrays.copyOfRange(ao.getBuf(), 4, ao.size()), "px", list);
			firsts.add(list.get(0));
			return 0;
		}

		@Override
		public boolean isAsync() {
			return true;
		}

		@Override
		public int writeData(byte[] enc, int off, int len) {
			return 0;
		}

		@Override
		public void close() {
		}

		@Override
		public int readData(int len, ReadCallback callBack) {
			return 0;
		}
	}

	private static User user(String name, int... permissions) {
		User u = new User(name, name, "pwd", new long[0]);
		u.setPermissions(permissions);
		return u;
	}

	private static StringArrayList args(String... s) {
		StringArrayList l = new StringArrayList();
		l.addAll(Arrays.asList(s));
		return l;
	}

	@Test
	public void borrowedUserServesOneCheckedCall() {
		Sent sent = new Sent();
		Session session = new SessionInfor("127.0.0.1", 1);
		assertFalse(BaseHandler.checkPermission(session, sent, 5, args("7", "a"), 1));
		assertEquals("10007", sent.firsts.get(0));
		session.setUser(user("waiter", 1));
		assertFalse(BaseHandler.checkPermission(session, sent, 5, args("7", "a"), 1));
		assertEquals("10030", sent.firsts.get(1));
		User boss = user("boss", 5);
		session.setPuser(boss);
		assertTrue(BaseHandler.checkPermissionNoClear(session, sent, 5, args("7", "a"), 1));
		assertSame(boss, session.getPuser());
		assertTrue(BaseHandler.checkPermission(session, sent, 5, args("7", "a"), 1));
		assertNull(session.getPuser());
		assertSame(boss, session.getPrivilege());
		assertEquals(2, sent.firsts.size());
	}

	@Test
	public void rootPassesAndShortArgumentsFail() {
		Sent sent = new Sent();
		Session session = new SessionInfor("127.0.0.1", 2);
		session.setUser(user("root"));
		assertTrue(BaseHandler.checkPemission(sent, session, 901));
		assertFalse(BaseHandler.checkPermission(session, sent, 901, args("7", "a"), 2));
		assertEquals("10006", sent.firsts.get(0));
	}

	@Test
	public void processDispatchesByOperation() {
		Sent sent = new Sent();
		final StringArrayList seen = new StringArrayList();
		BaseHandler h = new BaseHandler("999", null) {
			@Override
			protected int list(Session session, com.chen.message.MessageSender m, StringArrayList l) {
				seen.addAll(l);
				return m.sendMsg(8);
			}
		};
		Session session = new SessionInfor("127.0.0.1", 3);
		assertEquals(0, h.process(session, sent, args("999", "7", "x")));
		assertEquals(Arrays.asList("7", "x"), seen);
		h.process(session, sent, args("999", "11"));
		h.process(session, sent, args("999"));
		assertEquals(Arrays.asList("8", "10020", "10006"), sent.firsts);
	}
}
