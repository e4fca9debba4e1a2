/*
 * Streams the server's live log into a LogView. onShow queues this object as a client task. doTask
 * keeps pc.copy() in mpc and, when its state is 0, starts run on a worker thread. run registers a
 * log listener and then receives messages until `closed` is set or a receive fails. Messages whose
 * first field is 153 carry a BASE64 entry, which is decoded and parsed with the client's protocol
 * version. onClose sets `closed` and closes the stored client.
 */
package com.px.view.uis.log;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.message.Message;
import com.chen.ui.RightViewGeter;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;

public class ServerCurrentLogView implements Runnable, ClientTask,
		RightViewGeter {
	private static final String TAG = ServerCurrentLogView.class
			.getSimpleName();
	private PxClient mpc;
	private boolean closed = false;
	private final LogView logView;
	private final PxClientModuleManager context;

	public ServerCurrentLogView(PxClientModuleManager context) {
		this.context = context;
		logView = new LogView(context.getUiBuilder(), context
				.getClientSetModule().getSetDb());
	}

	@Override
	public ILayout getView() {
		return logView.getView();
	}

	@Override
	public void run() {
		if (mpc != null) {
			int err = mpc.getServerInfoClient().addLogListener();
			if (err == 0) {
				logView.println("开始获取实时日志", Color.BLUE);
				Message msg = mpc.getClient().getMessage();
				// 300000 ms is five minutes, so each recvMsg can block for up to that long before
				// returning.
				msg.setReadTimeout(300000);
				StringArrayList list = new StringArrayList(8);
				// A single AccessOut is reused for every entry by resetting its data.
				AccessOut ao = new AccessOut(8);
				long t = TimeTool.localTime();
				long n;
				int ret;
				String log;
				byte[] data;
				int version = mpc.getClient().getVersion();
				while (!closed) {
					list.clear();
					ret = msg.recvMsg(list);
					if (ret == 0) {
						n = TimeTool.localTime();
						// send a heartbeat once a minute
						if (n - t > 60000) {
							t = n;
							msg.sendMsg(null,
									new Object[] { Integer.valueOf(128) });
						}
						if (list.size() > 0) {
							// Messages with any other first field are skipped.
							if (NumTool.atoi(list.get(0)) != 153) {
								continue;
							} else {
								if (list.size() > 1) {
									log = list.get(1);
									data = BASE64.decode(log);
									if (data != null) {
										ao.setData(data);
										// The LogData constructor catches parse errors, so a
										// malformed entry still yields a line instead of ending
										// the loop.
										logView.log(new LogData(ao, version));
									}
								} else {
									Log.e(TAG, "empty log");
								}
							}
						} else {
							Log.d(TAG, "recieve msg %s", list);
						}
					} else {
						logView.println("接收消息失败", Color.RED);
						break;
					}
				}
			} else {
				logView.println(
						"获取实时日志失败," + ErrManager.getErrStr(mpc.getState()),
						Color.RED);
			}
		}
	}

	@Override
	public void doTask(PxClient pc) {
		// run and onClose both work on the copy held in mpc, not on pc.
		mpc = pc.copy();
		if (mpc != null && mpc.getState() == 0) {
			logView.println("登录成功", Color.BLUE);
			ThreadTool.excute(this);
		} else {
			logView.println("登录失败," + ErrManager.getErrStr(
					mpc != null ? mpc.getState() : pc.getState()),
					Color.RED);
		}
	}

	@Override
	public void onShow() {
		closed = false;
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void onClose() {
		// run sees this flag only after its current recvMsg returns.
		closed = true;
		if (mpc != null) {
			mpc.close();
			mpc = null;
		}
	}

	@Override
	public RightViewGeter reLoad() {
		return this;
	}
}
