/*
 * Forwards every ServerModule call (connections, sessions, handlers, listeners and server
 * start/stop) to a delegate set through setWrapModule. With no delegate, commands are ignored and
 * queries return null, 0 or false. A channel passed to addConn or a session passed to addSession
 * before wiring is simply dropped.
 */
package com.px.module.wrap;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.module.ModuleWrap;
import com.chen.nio.AsyncServerCallback;
import com.chen.util.AccessOut;
import com.px.Session;
import com.px.module.ServerModule;
import com.px.session.Handler;
import com.px.session.SessionListener;
import com.px.user.User;

import java.nio.channels.SocketChannel;

public class ServerModuleWrap extends ModuleWrap implements ServerModule {
	/**
	 * Null until setWrapModule runs; each method reads it once into a local so the check and the
	 * call use the same reference.
	 */
	private ServerModule wrapModule = null;

	private ServerModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * Throws ClassCastException for a module that is not a ServerModule; null resets the wrapper
	 * to its defaults.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = ((ServerModule) wrapModule);
	}

	public void onAllModuleAdded() {
	}

	public void addConn(SocketChannel socketChannel) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addConn(socketChannel);
	}

	public void addHandler(Handler handler) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addHandler(handler);
	}

	public void addSession(Session session) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addSession(session);
	}

	public void addSessionListener(SessionListener sessionListener) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addSessionListener(sessionListener);
	}

	/**
	 * Returns false without a delegate, so a caller cannot tell a missing server module from a
	 * port that failed to bind.
	 */
	public boolean bind(int port) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.bind(port);
		}
		return false;
	}

	public User checkTeUser(User user) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.checkTeUser(user);
		}
		return null;
	}

	public void checkTimeOut() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.checkTimeOut();
	}

	public void clearHandler() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.clearHandler();
	}

	public void clearUser() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.clearUser();
	}

	public void closeAllSession() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.closeAllSession();
	}

	public Handler getHandler(String mtype) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getHandler(mtype);
		}
		return null;
	}

	public IFaceInvokeWatcher getMethodInvokeInfo() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getMethodInvokeInfo();
		}
		return null;
	}

	/**
	 * Without a delegate every call returns 0, so session ids handed out before wiring all
	 * collide.
	 */
	public int getNextSessionId() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getNextSessionId();
		}
		return 0;
	}

	public AsyncServerCallback getServerCallBack() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getServerCallBack();
		}
		return null;
	}

	/**
	 * This counter and getSessionTotalCount below both read 0 without a delegate, the same as a
	 * server that has seen no sessions.
	 */
	public int getSessionEndCount() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getSessionEndCount();
		}
		return 0;
	}

	public int getSessionTotalCount() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getSessionTotalCount();
		}
		return 0;
	}

	public AccessOut listClientInfo(int version) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.listClientInfo(version);
		}
		return null;
	}

	public void removeSession(Session session) {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.removeSession(session);
	}

	/**
	 * startServer and stopServer do nothing until a delegate is set, so starting before wiring
	 * leaves nothing listening.
	 */
	public void startServer() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.startServer();
	}

	public void stopServer() {
		ServerModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.stopServer();
	}
}
