/*
 * Declares a socket server for client sessions: start, bind to a port and stop, accept
 * SocketChannel connections, track sessions and their counts, dispatch to Handler objects, and
 * manage users.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.chen.nio.AsyncServerCallback;
import com.chen.util.AccessOut;
import com.px.Session;
import com.px.session.Handler;
import com.px.session.SessionListener;
import com.px.user.User;

import java.nio.channels.SocketChannel;

public interface ClientServerModule extends Module {
    public void startServer();

    public boolean bind(int port);

    public void stopServer();

    public int getSessionTotalCount();

    public int getSessionEndCount();

    public void addConn(SocketChannel con);

    public void addSession(Session s);

    public void removeSession(Session s);

    public void closeAllSession();

    public void checkTimeOut();

    public AsyncServerCallback getServerCallBack();

    public void addSessionListener(SessionListener l);

    public void addHandler(Handler h);

    public void clearHandler();

    /**
     * Handlers are looked up by a String class name rather than by a Class object, so the argument
     * must match the name form the implementation stores.
     */
    public Handler getHandler(String className);

    public void clearUser();

    public User checkTeUser(User u);

    public int getNextSessionId();

    public AccessOut listClientInfo(int toHandle);
}
