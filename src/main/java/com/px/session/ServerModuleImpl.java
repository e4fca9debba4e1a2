/*
 * Server module that owns the handler map, the listening AsyncServer and the session bookkeeping,
 * and it also acts as that server's callback. init must run before any session method, because it
 * creates the SessionManager and fetches the set and runtime modules. bind builds a fresh server,
 * and startServer then runs it together with a watchdog thread. Each accepted connection passes an
 * IP check and is then given a SessionTask that points back to this module. Every session count
 * and list call is passed on to the SessionManager.
 */
package com.px.session;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.message.Client;
import com.chen.message.impl.SocketImpl;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.nio.AsyncServer;
import com.chen.nio.AsyncServerCallback;
import com.chen.nio.AsyncSession;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;
import com.chen.util.thread.ThreadTool;
import com.px.Session;
import com.px.client.action.PxMethodActionMap;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;
import com.px.module.ServerModule;
import com.px.module.SetModule;
import com.px.user.User;

import java.nio.channels.SocketChannel;
import java.util.HashMap;

public class ServerModuleImpl implements ServerModule, AsyncServerCallback {
	private static final String TAG = "ServerModuleImpl";
	private final HashMap<String, Handler> handlerMap;
	private PxModuleManager context;
	private AsyncServer server;
	private SessionManager sessionManager;
	private SetModule setModule;
	private RuntimeModule runtimeModule;
	private int port;
	private PxMethodActionMap actionMap;
	private final ClientIFaceInvokeWatcher iFaceInvokeWatcher;

	public ServerModuleImpl() {
		super();
		handlerMap = new HashMap<String, Handler>(256);
		actionMap = new PxMethodActionMap();
		actionMap.addPxHandler();
		iFaceInvokeWatcher = new ClientIFaceInvokeWatcher(actionMap);
	}

	@Override
	public void clearUser() {
		sessionManager.clearUser();
	}

	@Override
	public User checkTeUser(User user) {
		return sessionManager.checkTeUser(user);
	}

	@Override
	public void checkTimeOut() {
		sessionManager.checkTimeOut();
	}

	@Override
	public int init(ModuleManager context) {
		// The context must be a PxModuleManager, otherwise the cast throws ClassCastException.
		PxModuleManager mContext = (PxModuleManager) context;
		sessionManager = new SessionManager(mContext);
		setModule = mContext.getSetModule();
		runtimeModule = mContext.getRuntimeModule();
		this.context = mContext;
		return 0;
	}

	@Override
	public void destroy(ModuleManager context) {
	}

	@Override
	public String getType() {
		return "Server";
	}

	@Override
	public String getName() {
		return "会话和通讯";
	}

	@Override
	public void clearHandler() {
		handlerMap.clear();
	}

	@Override
	public void addHandler(Handler handler) {
		// A handler whose type is already present replaces the earlier one.
		handlerMap.put(handler.getType(), handler);
	}

	@Override
	public Handler getHandler(String type) {
		return handlerMap.get(type);
	}

	@Override
	public void addSession(Session session) {
		// Only SessionInfor instances can be added or removed. Passing a FakeSession throws
		// ClassCastException.
		sessionManager.addSession((SessionInfor) session);
	}

	@Override
	public void removeSession(Session session) {
		sessionManager.removeSession((SessionInfor) session);
	}

	@Override
	public int getNextSessionId() {
		return sessionManager.getId();
	}

	@Override
	public int getSessionTotalCount() {
		return sessionManager.getTotalCount();
	}

	@Override
	public int getSessionEndCount() {
		return sessionManager.getEndCount();
	}

	@Override
	public AccessOut listClientInfo(int version) {
		return sessionManager.listClientInfo(version);
	}

	@Override
	public void closeAllSession() {
		sessionManager.closeAll();
	}

	@Override
	public AsyncServerCallback getServerCallBack() {
		return this;
	}

	@Override
	public boolean end() {
		// The server loop and the watchdog both stop once the runtime module reports that it has
		// quit.
		return runtimeModule.isQuited();
	}

	@Override
	public void onRunEnd(AsyncServer sv) {

	}

	@Override
	public void onAccept(AsyncSession asyncSession) {
		// The remote host address is checked against the set module. A rejected connection is
		// closed before it gets any callback.
		if (setModule.checkIp(asyncSession.getSocket().getInetAddress().getHostAddress())) {
            asyncSession.setCallBack(new SessionTask(asyncSession, context, this));
		} else {
			asyncSession.close();
		}
	}

	@Override
	public void setWrapModule(Module module) {

	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Override
	public void startServer() {
		// Nothing starts until bind has created a server.
		if (server != null) {
			ThreadTool.excute(server);
			// watchdog: periodically probes the local listener and rebinds it when it stops answering
			ThreadTool.excute(new Runnable() {

				@Override
				public void run() {
					Thread.currentThread().setName("网络监听服务检测线程");
					Client client = new Client("px");
					// The probe client connects to the loopback address on the port that was last
					// bound.
					client.setConnector(new SocketImpl("127.0.0.1", port));
					while (!end()) {
						// It waits 20 seconds between probes and checks the quit state again after
						// waking.
						IOTool.safeSleep(20 * 1000);
						if (end()) {
							break;
						}
						// When network checking is turned off in the settings, the probe is
						// skipped and the loop waits again.
						if (!context.getSetModule().getSet().isCheckServerNet()) {
							continue;
						}
						// A reply with at least one entry counts as the listener being alive. The
						// probe connection is closed after every attempt.
						StringArrayList ret = client.sendMsg(false, 120);
						client.close();
						if (ret != null && ret.size() >= 1) {
							Log.d(TAG, "check serve ret = " + ret);
							continue;
						} else if (!end()) {
							Log.e(TAG, "server服务中段,重启监听");
							ThreadTool.dumpThread(TAG);
							// It retries the bind every 3 seconds until it succeeds or the runtime
							// quits. On success, startServer starts a new server thread and a new
							// watchdog.
							while (!end()) {
								if (bind(port)) {
									Log.d(TAG, "重启监听成功");
									startServer();
									break;
								} else {
									Log.d(TAG, "重启监听失败");
									IOTool.safeSleep(3 * 1000);
								}
							}
						}
						// Reached only after a failed probe, so this watchdog ends and at most the
						// restarted one keeps running.
						break;
					}
				}
			});
		}
	}

	@Override
	public boolean bind(int port) {
		// Any previous server is stopped before it is replaced, so its listener shuts down before
		// the new bind.
		if (server != null) {
			server.stop();
			server = null;
		}
		// The port is stored even when the bind fails, so the watchdog still probes that port.
		this.port = port;
		AsyncServerCallback acb = getServerCallBack();
		server = new AsyncServer(acb, 1, "网络监听线程");
		server.createThreadPool(10, 60 * 1000);
		return server.bind(port);
	}

	@Override
	public void addConn(SocketChannel socketChannel) {
		if (server != null) {
			server.addConn(socketChannel);
		} else {
			// With no server running, the channel is closed instead of being left open.
			IOTool.safeClose(socketChannel);
		}
	}

	@Override
	public void addSessionListener(SessionListener sessionListener) {
		// Only one listener is kept, and each call replaces the previous one.
		sessionManager.setSessionListener(sessionListener);
	}

	public void printAction(int sessionId, StringArrayList list, int slowTestTime) {
		actionMap.printAction(port, list, slowTestTime);
	}

	public void logMethodInvoke(int type, String mAction, long time) {
		iFaceInvokeWatcher.logMethodInvoke(type, mAction, time);
	}
	
	@Override
	public IFaceInvokeWatcher getMethodInvokeInfo(){
		return iFaceInvokeWatcher;
	}
}
