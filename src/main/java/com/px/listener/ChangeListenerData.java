/*
 * Keeps at most one ChangeListener, started on a background thread through ThreadTool, and
 * forwards outgoing messages to it. Start, send and stop all synchronize on this object, so they
 * never run at the same time.
 */
package com.px.listener;

import com.chen.util.thread.ThreadTool;
import com.px.client.LoginClient;
import com.px.client.PxClient;

public class ChangeListenerData {
	private static final String TAG = "ChangeListenerData";
	private ChangeListener singleInstance = null;
	public ChangeListenerData() {
	}
	public synchronized void startListener(PxClient pc,StateChangeListener tl, String devName) {
		// Any previous listener is closed first under the same lock, so calling start twice never
		// leaves two listeners running.
		stopListener();
		if (pc != null) {
			synchronized (this) {
				LoginClient lc = pc.getLoginClient();
				// No listener starts when the login client's serve value is null or empty;
				// singleInstance then stays null after the stop above, and sends return -1.
				if (lc.getServe() != null && !lc.getServe().isEmpty()) {
					ChangeListener cl = new ChangeListener(pc, tl);
					cl.setPrintDevName(devName);
					ThreadTool.excute(cl,2);
					singleInstance = cl;
				}

			}
		}
	}
	public void startListener(PxClient pc,StateChangeListener tl) {
		this.startListener(pc, tl, null);
	}

	public int sendMessageToServer(Object[] os) {
		synchronized (this) {
			// A return of -1 means no listener is running.
			return singleInstance != null ? singleInstance
					.sendMessageToServer(os) : -1;
		}

	}

	public void stopListener() {
		synchronized (this) {
			if (singleInstance != null) {
				singleInstance.close();
				singleInstance = null;
			}
		}
	}
}
