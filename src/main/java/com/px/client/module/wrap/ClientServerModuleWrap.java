/*
 * Passes connection, session, handler, listener and user calls through to the ClientServerModule
 * installed by setWrapModule. Callers can hold this object before a real module is set. Until
 * then, queries return null, 0 or false and the other calls do nothing. setWrapModule may be
 * called again at any time, and each later call goes to whichever module was set most recently.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.nio.AsyncServerCallback;
import com.chen.util.AccessOut;
import com.px.Session;
import com.px.client.module.ClientServerModule;
import com.px.session.Handler;
import com.px.session.SessionListener;
import com.px.user.User;

import java.nio.channels.SocketChannel;

/**
 * <p>
 * 包装
 * </p>
 * 
 */
public class ClientServerModuleWrap extends ModuleWrap implements
		ClientServerModule
{
	/**
	 * Null until setWrapModule runs. Every forwarding method reads it once into a local.
	 */
	private ClientServerModule wrapModule = null;

	private ClientServerModule getWrapModule()
	{
		return wrapModule;
	}

	@Override
	public void setWrapModule(Module module)
	{
		// A non-null module of another type throws ClassCastException. Null is accepted and
		// switches the wrapper back to its fallback answers.
		this.wrapModule = (ClientServerModule) module;
	}

	@Override
	public void onAllModuleAdded()
	{
	}

	@Override
	public void addConn(SocketChannel sc)
	{
		// Without a module, the channel is neither registered nor closed here, so it stays open
		// and in the caller's hands.
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addConn(sc);
		}
	}

	@Override
	public void addHandler(Handler handler)
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addHandler(handler);
		}
	}

	@Override
	public void addSession(Session session)
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addSession(session);
		}
	}

	@Override
	public void addSessionListener(SessionListener sessionListener)
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addSessionListener(sessionListener);
		}
	}

	@Override
	public boolean bind(int port)
	{
		ClientServerModule mmodule = getWrapModule();
		// False covers both a missing module and a failed bind, so a false result alone does not
		// say which happened.
		return mmodule != null ? mmodule.bind(port) : false;
	}

	@Override
	public User checkTeUser(User teuser)
	{
		ClientServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.checkTeUser(teuser) : null;
	}

	@Override
	public void checkTimeOut()
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.checkTimeOut();
		}
	}

	@Override
	public void clearHandler()
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.clearHandler();
		}
	}

	@Override
	public void clearUser()
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.clearUser();
		}
	}

	@Override
	public void closeAllSession()
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.closeAllSession();
		}
	}

	@Override
	public Handler getHandler(String className)
	{
		ClientServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getHandler(className) : null;
	}

	@Override
	public int getNextSessionId()
	{
		ClientServerModule mmodule = getWrapModule();
		// 0 is the fallback id, and the session counters below also fall back to 0.
		return mmodule != null ? mmodule.getNextSessionId() : 0;
	}

	@Override
	public AsyncServerCallback getServerCallBack()
	{
		ClientServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getServerCallBack() : null;
	}

	@Override
	public int getSessionEndCount()
	{
		ClientServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getSessionEndCount() : 0;
	}

	@Override
	public int getSessionTotalCount()
	{
		ClientServerModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getSessionTotalCount() : 0;
	}

	@Override
	public AccessOut listClientInfo(int flushFlag)
	{
		ClientServerModule mmodule = getWrapModule();
		// Null with no module, so flushFlag has no effect then.
		return mmodule != null ? mmodule.listClientInfo(flushFlag) : null;
	}

	@Override
	public void removeSession(Session session)
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.removeSession(session);
		}
	}

	@Override
	public void startServer()
	{
		ClientServerModule mmodule = getWrapModule();
		// startServer and stopServer are both skipped silently without a module, while bind above
		// reports false in the same case.
		if (mmodule != null)
		{
			mmodule.startServer();
		}
	}

	@Override
	public void stopServer()
	{
		ClientServerModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.stopServer();
		}
	}
}
