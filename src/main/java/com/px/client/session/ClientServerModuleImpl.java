package com.px.client.session;

import com.chen.message.Message;
import com.chen.message.MessageSender;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.nio.AsyncServer;
import com.chen.nio.AsyncServerCallback;
import com.chen.nio.AsyncSession;
import com.chen.nio.AsyncSessionCallback;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Crypt;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.ServerConfig;
import com.px.Session;
import com.px.client.module.ClientServerModule;
import com.px.client.module.PxClientModuleManager;
import com.px.session.Handler;
import com.px.session.SessionInfor;
import com.px.session.SessionListener;
import com.px.user.User;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The client's own listener (port 6405): sessions are answered by the handlers other modules add,
 * keyed by message type, plus the server's connection messages (key exchange, version, time).
 */
public class ClientServerModuleImpl implements ClientServerModule, AsyncServerCallback {
	private static final String TAG = "ClientServerModuleImpl";
	private final HashMap<String, Handler> handlerMap = new HashMap<String, Handler>();
	private final ArrayList<ClientSession> sessions = new ArrayList<ClientSession>();
	private PxClientModuleManager context;
	private AsyncServer server;
	private SessionListener sessionListener;
	private int totalCount = 0;
	private int endCount = 0;

	@Override
	public int init(ModuleManager mm) {
		context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Server";
	}

	@Override
	public String getName() {
		return "客户端监听";
	}

	@Override
	public void setWrapModule(Module module) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public boolean bind(int port) {
		stopServer();
		server = new AsyncServer(this, 1, "客户端监听线程");
		server.createThreadPool(4, 60 * 1000);
		return server.bind(port);
	}

	@Override
	public void startServer() {
		if (server != null) {
			ThreadTool.excute(server);
		}
	}

	@Override
	public void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	@Override
	public void addConn(SocketChannel con) {
		if (server != null) {
			server.addConn(con);
		} else {
			IOTool.safeClose(con);
		}
	}

	@Override
	public AsyncServerCallback getServerCallBack() {
		return this;
	}

	@Override
	public boolean end() {
		return context.getClientRuntimeModule().isQuited();
	}

	@Override
	public void onRunEnd(AsyncServer sv) {
	}

	@Override
	public void onAccept(AsyncSession asyncSession) {
		asyncSession.setCallBack(new ClientSession(asyncSession));
	}

	@Override
	public synchronized int getNextSessionId() {
		return ++totalCount;
	}

	@Override
	public int getSessionTotalCount() {
		return totalCount;
	}

	@Override
	public int getSessionEndCount() {
		return endCount;
	}

	@Override
	public synchronized void addSession(Session s) {
		sessions.add((ClientSession) s);
		if (sessionListener != null) {
			sessionListener.onAddSession(sessions.size(), s);
		}
	}

	@Override
	public synchronized void removeSession(Session s) {
		sessions.remove(s);
		endCount++;
		if (sessionListener != null) {
			sessionListener.onRemoveSession(sessions.size(), s);
		}
	}

	@Override
	public synchronized void closeAllSession() {
		for (int i = sessions.size() - 1; i >= 0; i--) {
			sessions.get(i).connection.close();
		}
	}

	@Override
	public synchronized void checkTimeOut() {
		long time = System.currentTimeMillis() - context.getClientSetModule().getRSet().getSessionCheckTime();
		for (int i = sessions.size() - 1; i >= 0; i--) {
			if (sessions.get(i).getLastTime() < time) {
				sessions.get(i).connection.close();
			}
		}
	}

	@Override
	public void addSessionListener(SessionListener l) {
		sessionListener = l;
	}

	@Override
	public void addHandler(Handler h) {
		handlerMap.put(h.getType(), h);
	}

	@Override
	public void clearHandler() {
		handlerMap.clear();
	}

	@Override
	public Handler getHandler(String className) {
		return handlerMap.get(className);
	}

	/** The user as the client knows it, when the password matches; else null. */
	private User checkUser(User u, boolean dev) {
		User stored = u == null ? null : context.getClientUserModule().findUserByName(u.getName());
		if (stored != null && (dev ? u.getDevPassword().equals(stored.getDevPassword())
				: u.getPassword().equals(stored.getPassword()))) {
			return stored;
		}
		return null;
	}

	@Override
	public synchronized void clearUser() {
		for (int i = 0; i < sessions.size(); i++) {
			ClientSession s = sessions.get(i);
			s.setUser(checkUser(s.getUser(), false));
			s.setPuser(checkUser(s.getPuser(), false));
		}
	}

	@Override
	public User checkTeUser(User u) {
		return checkUser(u, true);
	}

	@Override
	public synchronized AccessOut listClientInfo(int version) {
		AccessOut dout = new AccessOut(4096);
		dout.writeInt(sessions.size());
		for (int i = 0; i < sessions.size(); i++) {
			sessions.get(i).getClientInfo().write(dout, version);
		}
		return dout;
	}

	/** One connection to the listener and its session data. */
	private class ClientSession extends SessionInfor implements AsyncSessionCallback {
		private final AsyncSession connection;

		ClientSession(AsyncSession connection) {
			super(connection.getSocket().getInetAddress().getHostAddress(), getNextSessionId());
			this.connection = connection;
			connection.setMagic("px");
			connection.setIpid(getIpId());
			addSession(this);
		}

		@Override
		public MessageSender getSender() {
			return connection;
		}

		@Override
		public int process(int id, MessageSender message, StringArrayList list) {
			setLastTime(System.currentTimeMillis());
			if (id == 10010 || id == 10009) {
				return message.sendCryptMsg(null, 10009);
			}
			if (id > 0 || list.size() == 0) {
				return id;
			}
			String type = list.get(0);
			Handler h = getHandler(type);
			try {
				if (h != null) {
					return h.process(this, message, list);
				}
				switch (NumTool.atoi(type)) {
				case 132:
					return getAESPwd(message, list);
				case 128:
				case 136:
					return message.sendMsg(NumTool.atoi(type) + 1, TimeTool.currentTimeMillis());
				case 118:
					if (list.size() < 2) {
						return message.sendMsg(10006);
					}
					int version = NumTool.atoi(list.get(1));
					if (version < 1 || version > ServerConfig.VERSION) {
						return 10008;
					}
					setVersion(version);
					return message.sendMsg(119);
				case 120:
					return message.sendMsg(121, ServerConfig.VERSION);
				default:
					return message.sendMsg(10020);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				return message.sendMsg(10004);
			}
		}

		/** The caller's AES key, gzip'd and base64'd, wraps the session key sent back. */
		private int getAESPwd(MessageSender message, StringArrayList list) {
			if (list.size() < 2) {
				return message.sendMsg(10006);
			}
			Crypt keyCrypt = null;
			byte[] data = BASE64.decode(list.get(1));
			data = data == null ? null : Gzip.decryptByte(data);
			if (data != null) {
				list.clear();
				if (Message.decodeMessage(data, message.getMagic(), list) == 0 && list.size() == 2) {
					byte[] aesKey = BASE64.decode(list.get(1));
					if (aesKey != null && aesKey.length == 16) {
						keyCrypt = new Crypt(aesKey, "AES/ECB/PKCS5Padding");
					}
				}
			}
			if (keyCrypt == null) {
				return message.sendCryptMsg(null, 10011);
			}
			byte[] key = getKey();
			if (key == null) {
				key = Crypt.genAesKey();
				setKey(key);
				message.setCrypt(new Crypt(key));
			}
			return message.sendCryptMsg(null, 133, BASE64.encode(keyCrypt.encrypt(key)));
		}

		@Override
		public void close() {
			removeSession(this);
			connection.free();
			freeData();
		}
	}
}
