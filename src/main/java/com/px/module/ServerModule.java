/*
 * Declares the server side of the module set: starting, binding and stopping the listener,
 * registering Handler objects by type, and tracking Session objects and raw SocketChannel
 * connections. It also covers session counters and listeners, timeout checks and user checks.
 * Sessions are added and removed by object, while getNextSessionId hands out int ids.
 */
package com.px.module;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.module.Module;
import com.chen.nio.AsyncServerCallback;
import com.chen.util.AccessOut;
import com.px.Session;
import com.px.session.Handler;
import com.px.session.SessionListener;
import com.px.user.User;

import java.nio.channels.SocketChannel;

public interface ServerModule extends Module {

    void startServer();

    void stopServer();

    AsyncServerCallback getServerCallBack();

    boolean bind(int port);

    Handler getHandler(String type);

    void addHandler(Handler handler);

    void clearHandler();

    AccessOut listClientInfo(int id);

    void closeAllSession();

    int getNextSessionId();

    void addSession(Session session);

    void removeSession(Session session);

    void addConn(SocketChannel socketChannel);

    int getSessionTotalCount();

    int getSessionEndCount();

    User checkTeUser(User user);

    void addSessionListener(SessionListener sessionListener);

    void checkTimeOut();

    IFaceInvokeWatcher getMethodInvokeInfo();

    void clearUser();

}
