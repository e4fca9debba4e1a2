/*
 * Keeps the list of live SessionInfor sessions, and every change and scan of that list holds this
 * object's lock. totalCount is both the session id counter and the count of ids handed out, and
 * endCount rises on each removal. The listener is notified while the lock is held, right after
 * each add or remove. The timeout check and closeAll only close connections; they do not remove
 * entries from the list. clearUser checks each session's users again against the user module by
 * name and password.
 */
package com.px.session;

import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.px.module.PxModuleManager;
import com.px.user.User;

import java.util.ArrayList;

public class SessionManager {
	private static final String TAG = "SessionManager";
	private int totalCount = 0;
	private int endCount = 0;
	private final ArrayList<SessionInfor> sessions = new ArrayList<SessionInfor>(1024);
	private final PxModuleManager context;
	private SessionListener sessionListener;
	public SessionManager(PxModuleManager context){
		this.context = context;
		sessionListener = null;
	}

	public synchronized int getId() {
		// Ids start at 1, and every call increments totalCount.
		return ++totalCount;
	}

	public synchronized void addSession(SessionInfor ci) {
		sessions.add(ci);
		if(sessionListener != null){
			sessionListener.onAddSession(sessions.size(), ci);
		}
	}

	public synchronized void removeSession(SessionInfor ci) {
		// endCount is incremented even if the session was not in the list.
		sessions.remove(ci);
		endCount++;
		if(sessionListener != null){
			sessionListener.onRemoveSession(sessions.size(), ci);
		}
	}

	public synchronized SessionInfor findSession(int id) {
		int size = sessions.size();
		for (int i = 0; i < size; i++) {
			SessionInfor infor = sessions.get(i);
			if (infor.getId() == id) {
				return infor;
			}
		}
		return null;
	}

	public synchronized void checkTimeOut() {
		int size = sessions.size();
		// For example, with a check time of 60000 at time 1000000, the cutoff is 940000. A session
		// last active at 930000 gets its connection closed.
		long time = System.currentTimeMillis() - context.getSetModule().getSet().getSessionCheckTime();
		for (int i = size - 1; i >= 0; i--) {
			SessionInfor mci = sessions.get(i);
			if (mci.getLastTime() < time) {
				try {
					mci.getTask().getConnection().close();
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
		}
	}

	public synchronized AccessOut listClientInfo(int version) {
		AccessOut dout = new AccessOut(4096);
		int size = sessions.size();
		// The output is the session count followed by each ClientInfo, written in the format of
		// the requested version.
		dout.writeInt(size);
		for (int i = 0; i < size; i++) {
			sessions.get(i).getClientInfo().write(dout,version);
		}
		return dout;
	}

	/**
	 * Returns the stored user when the name is found and the password matches, and null otherwise.
	 * A user with a null password throws on the comparison.
	 */
	public User checkUser(User user) {
		if (user != null) {
			User user1 = context.getUserModule().findByName(user.getName());
			if (user1 != null) {
				if (user.getPassword().equals(user1.getPassword())) {
					return user1;
				}
			}
		}
		return null;
	}

	/**
	 * Same lookup as checkUser, but it compares the device password.
	 */
	public User checkTeUser(User user) {
		if (user != null) {
			User user1 = context.getUserModule().findByName(user.getName());
			if (user1 != null) {
				if (user.getDevPassword().equals(user1.getDevPassword())) {
					return user1;
				}
			}
		}
		return null;
	}

	public synchronized void clearUser() {
		int size = sessions.size();
		for (int i = 0; i < size; i++) {
			SessionInfor ci = sessions.get(i);
			// A session whose user no longer matches the stored name and password has that user
			// set to null.
			ci.setUser(checkUser(ci.getUser()));
			ci.setPuser(checkUser(ci.getPuser()));
		}
	}

	public synchronized void closeAll() {
		int size = sessions.size();
		for (int i = size - 1; i >= 0; i--) {
			SessionInfor mci = sessions.get(i);
			try {
				mci.getTask().getConnection().close();
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	/**
	 * These counters are read without the lock.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public int getEndCount() {
		return endCount;
	}

	public void setSessionListener(SessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}
}
