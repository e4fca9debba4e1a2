/*
 * Searches the network for servers in a background task and fills a combo box with them, also
 * building and labeling its items. subRun blocks in the finder. Each find goes through onFind to
 * OnServerFind, which batches servers and adds them on the UI thread. preStop detaches the combo
 * box and closes any running finder.
 */
package com.px.view.login;

import com.chen.awt.Font;
import com.chen.find.FindCallBack;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.login.PxServerInfo;
import com.chen.ui.ComboViewFactory;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.PxServerFinder;
import com.px.ui.CComboBox;

import java.util.ArrayList;
import java.util.List;

public class PxServerInfoFactory extends BaseRunTask implements ComboViewFactory<ServerItem, PxServerInfo>
		, FindCallBack<PxServerInfo> {
	private final static String TAG = "PxServerInfoFactory";
	private final UiBuilder ui;
	private CComboBox servers;
	private PxServerFinder finder;
	private final Font labelFont;
	private final OnServerFind task = new OnServerFind();

	public PxServerInfoFactory(UiBuilder ui, CComboBox servers) {
		this.ui = ui;
		this.servers = servers;
		this.labelFont = ui.newScaleFont(16);
	}

	public void add(String ip) {
		if (StringTool.isNotEmpty(ip)) {
			add(new PxServerInfo(ip));
		}
	}

	/**
	 * A server already listed, matched by indexOf, only gets a new tooltip on the label ServerItem
	 * stored as its tag; new servers are appended. Nothing happens once preStop has cleared the
	 * combo box.
	 */
	public void add(PxServerInfo info) {
		CComboBox mServers = servers;
		if (mServers != null) {
			String tip = info.getInfo();
			List<PxServerInfo> datas = mServers.getDatas();
			int off = mServers.getDatas().indexOf(info);
			if (off >= 0) {
				PxServerInfo old = datas.get(off);
				ILabel label = (ILabel) old.getTag();
				label.setToolTipText(tip);
			} else {
				mServers.add(info);
			}
		}
	}

	@Override
	public String getThreadName() {
		return "查找服务器列表线程";
	}

	/** 把找到的服务器汇总后在UI线程中加入列表 */
	private class OnServerFind implements Runnable {
		/**
		 * running marks a UI-thread pass over infos; inUi marks a pass already queued, so a burst
		 * of finds posts one runnable.
		 */
		private boolean running = false;
		private boolean inUi = false;
		private final List<PxServerInfo> infos = new ArrayList<>();

		@Override
		public void run() {
			this.running = true;
			try {
				for (int i = 0; i < infos.size(); i++) {
					add(infos.get(i));
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			// The list is cleared before both flags are reset, so addServer resumes with an empty
			// list.
			this.infos.clear();
			this.running = false;
			this.inUi = false;
		}

		public boolean isRunning() {
			return running;
		}

		public synchronized void addServer(PxServerInfo server) {
			// Waits while a pass runs so infos is not changed under it; being synchronized, one
			// thread at a time waits and adds.
			while (this.running) {
				IOTool.safeSleep(50);
			}
			this.infos.add(server);
			if (!inUi) {
				inUi = true;
				ui.invokeLater(this);
			}
		}
	}

	@Override
	public synchronized boolean onFind(PxServerInfo server) {
		task.addServer(server);
		return true;
	}

	@Override
	public boolean onChecked(PxServerInfo info) {
		return true;
	}

	@Override
	public void subRun() {
		// A search starts only when no finder is set; clearing it afterwards lets a later run
		// search again.
		if (this.finder == null) {
			this.finder = new PxServerFinder();
			// Searches port 6403 using the multicast and broadcast addresses, or the address the
			// px.find.ip setting names; the call blocks until the search ends.
			this.finder.findServers(6403, this, System.getProperty("px.find.ip", "230.24.15.11"),
					System.getProperty("px.find.ip", "255.255.255.255"));
			this.finder = null;
		}
	}

	@Override
	protected void preStop() {
		this.servers = null;
		PxServerFinder mFinder = this.finder;
		if (mFinder != null)
			mFinder.close();
	}

	@Override
	public ServerItem newView() {
		ILabel label = ui.newLabel("", labelFont);
		return new ServerItem(ui, label);
	}

	@Override
	public String getText(PxServerInfo d) {
		return d.getIp();
	}

	public IView getView() {
		return servers.getView();
	}

	@Override
	public void itemSelected(ServerItem item) {
	}

	@Override
	public void itemUnSelected(ServerItem item) {
	}
}
