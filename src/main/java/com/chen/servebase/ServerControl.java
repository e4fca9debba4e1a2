/*
 * Turns numbered commands into calls on the server host and the control view. action handles user
 * commands such as start, stop, quit, login, show and hide. compare serves as a message channel:
 * its first argument is parsed as a number that selects a view update, its second carries the
 * text, and it always returns 0. running and clientShowing guard against repeated requests. The
 * static exit flag lets a quit made while running end the process once setRunning(false) is
 * called.
 */
package com.chen.servebase;

import com.chen.util.Log;
import com.chen.util.NumTool;

import java.util.Comparator;

/**
 * 服务器控制
 */
public class ServerControl implements Comparator<Object> {

	private static final String TAG = "ServerControl";

	public static boolean exit = false;

	public static final int CMD_START_SERVER = 0x1;
	public static final int CMD_STOP_SERVER = 0x02;
	public static final int CMD_QUIT = 0x3;
	public static final int CMD_LOGIN = 0x4;
	public static final int CMD_SHOW = 0x5;
	public static final int CMD_RUN_SERVER = 0x6;
	public static final int CMD_HIDE = 0x7;
	public static final int CMD_LOGIN_NEW = 0x8;
	public static final int CMD_LOGIN_NEW_DIRECT = 0x9;

	private static final int SET_STATE = 0x1;
	private static final int SET_VERSION = 0x2;
	private static final int SET_VTIME = 0x3;
	private static final int SET_CLIENT_COUNT = 0x6;
	private static final int VIEW_SHOW = 0x4;
	private static final int VIEW_HIDE = 0x5;

	private final IPxServer context;
	private IServerControlView view;
	private boolean running = true;
	private boolean clientShowing = false;

	public ServerControl(IPxServer context, IServerControlView view) {
		this.context = context;
		this.view = view;
	}

	public void setView(IServerControlView view) {
		this.view = view;
	}

	public void action(int code) {
		switch (code) {
		case CMD_START_SERVER: {
			start();
			break;
		}
		case CMD_STOP_SERVER: {
			stop();
			break;
		}
		// While running, quit stops the server and leaves the exit to setRunning(false). When
		// already stopped, it exits at once.
		case CMD_QUIT: {
			if (running) {
				view.stop();
				stop();
				exit = true;
			} else {
				System.exit(0);
			}
			break;
		}
		case CMD_LOGIN: {
			// clientShowing blocks repeated logins until compare receives VIEW_SHOW, which clears
			// it.
			if (running && !clientShowing) {
				clientShowing = true;
				context.showLogin(this);
			}
			break;
		}
		case CMD_SHOW: {
			view.showView();
			break;
		}
		case CMD_HIDE: {
			view.hideView();
			break;
		}
		case CMD_LOGIN_NEW: {
			context.showLoginNew();
			break;
		}
		case CMD_LOGIN_NEW_DIRECT: {
			context.showLoginNewDirect(this);
			break;
		}
		}
	}

	private void stop() {
		// Does not clear running; setRunning does that. A second stop before then calls quite
		// again.
		if (running) {
			context.quite();
			view.setRunState("关闭中");
		}
	}

	public void start() {
		// running starts true, so start has an effect only after setRunning(false).
		if (!running) {
			running = true;

			try {
				// Sets a static restart field on Main by reflection when that class exists. Any
				// failure is ignored so that setRestart on the host still runs.
				Class<?> claMain = Class.forName("com.chen.servebase.Main");
				if (claMain != null) {
					claMain.getDeclaredField("restart").setBoolean(null, true);
				}
			} catch (Throwable e) {
				// nop
			}

			context.setRestart(true);
		}
	}

	@Override
	public int compare(Object code, Object obj) {
		try {
			// Unmatched codes do nothing. Exceptions, including a null argument, are logged and
			// not rethrown.
			switch (NumTool.atoi(code.toString())) {
			case SET_STATE: {
				view.setRunState(obj.toString());
				break;
			}
			case SET_VERSION: {
				view.setVersion(obj.toString());
				break;
			}
			case SET_VTIME: {
				view.setBuildTime(obj.toString());
				break;
			}
			case VIEW_SHOW: {
				clientShowing = false;
				view.setVisible(true);
				break;
			}
			case VIEW_HIDE: {
				view.setVisible(false);
				break;
			}
			case SET_CLIENT_COUNT: {
				view.setClientCount(obj.toString());
				break;
			}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return 0;
	}

	public void setRunning(boolean running) {
		this.running = running;
		if (!this.running && exit) {
			System.exit(0);
		}
	}
}
