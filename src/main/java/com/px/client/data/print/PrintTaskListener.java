/*
 * Receives data-change events that carry PrintData and sends each one to a ClientPrintThread. Each
 * thread is keyed by command port, data port and address. A new thread is created and handed to
 * the runtime module the first time a key appears. Action 1 queues a print task and action 5 calls
 * openBox. The threads call back into onPrintEnd, which forwards the result to the server under
 * devName. onSetChange reloads devName when the change type is 5.
 */
package com.px.client.data.print;

import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SetChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintTask;

import java.util.HashMap;

public class PrintTaskListener implements ClientEventListener, SetChangeListener {

	private static final String TAG = "PrintTaskListener";

	private final PxClientModuleManager context;
	private final HashMap<String, ClientPrintThread> printMap = new HashMap<String, ClientPrintThread>(16);
	private String devName;
	private int id = 0;

	public PrintTaskListener(PxClientModuleManager context) {
		this.context = context;
		this.devName = context.getClientSetModule().getSetDb().get("printDevId", null);
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> object) {
		if (object != null) {
			PrintData task = (PrintData) object;
			int dataPort = task.getDataPort();
			int cmdPort = task.getCmdPort();
			String ip = task.getPrintDetailIds();
			// For example, cmdPort 1, dataPort 2 and address "x" give the key "1_2_x". Tasks that
			// differ in any of the three get separate threads.
			String key = new StringBuilder(32).append(cmdPort).append('_').append(dataPort).append('_').append(ip).toString();

			ClientPrintThread pt;
			// The lock ensures that concurrent events for one key create only a single thread. The
			// counter increments under the same lock, so new Print objects get ids 1, 2, 3 and so
			// on.
			synchronized (printMap) {
				pt = printMap.get(key);
				if (pt == null) {
					Print print = new Print();
					print.setIp(ip);
					print.setId(++id);
					print.setCmdPort(cmdPort);
					print.setDataPort(dataPort);
					pt = new ClientPrintThread(print, context.getUiBuilder().getAndroidContext(), this);
					printMap.put(key, pt);
					context.getClientRuntimeModule().excute(pt);
					Log.d(TAG, "add print Thread %s %s", key, ip);
				}
			}

			// The print id is set on the incoming object before it is wrapped. ClientPrintThread
			// reports this id back and compares it with its last successful id.
			task.setPrintId(cid);

			// For any other action the thread may still be created, but nothing is queued.
			if (action == 1) {
				pt.addTask(new PrintTask(task), false);
			} else if (action == 5) {
				pt.openBox();
				Log.d(TAG, "%s openBox", ip);
			}
		}
	}

	public int onPrintEnd(int pid, int printErr) {
		// Returns the send result. Callers in ClientPrintThread ignore it, so a failed report is
		// only logged here.
		int err = context.getClientEventModule().sendMessageToServer(157, 53, devName, pid, printErr);
		if (err != 0) {
			Log.e(TAG, "report printResult fail pid=%d err=%d", pid, printErr);
		}
		return err;
	}

	@Override
	public void onSetChange(int changeType) {
		if (changeType == 5) {
			this.devName = context.getClientSetModule().getSetDb().get("printDevId", null);
		}
	}

}
