/*
 * Wires up and runs the Wx module. init registers two handlers on the server module. Once every
 * module is added, the stored settings are loaded and start brings up, in order, the local device
 * link, the external text-file bridge and the easy-order web service, each only if enabled. close
 * stops the first two and nulls their fields so that start can build them again. WxSet is kept in
 * the set module's SDB, while the wait times and the easy-order config are kept in its DB.
 */
package com.px.wx;

import com.chen.db.DB;
import com.chen.db.IFaceInvokeWatcher;
import com.chen.easyorder.EasyOrderConfig;
import com.chen.http.EasyOrderDataSync;
import com.chen.http.EasyOrderHttpServer;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;
import com.px.comm.SerialFactory;
import com.px.comm.android.AndroidSerialManager;
import com.px.comm.tcp.TcpSerialManager;
import com.px.comm.usb.UsbSerialManager;
import com.px.comm.vc.VcSerialManager;
import com.px.module.PxModuleManager;
import com.px.module.ServerModule;
import com.px.module.WxModule;
import com.px.txt.model.TxtModelManager;
import com.px.wx.net.NetWxHandler;
import com.px.wx.net.OtherWxHandler;
import com.px.wx.server.LocalWx;
import com.px.wx.txt.TxtModelReader;
import com.px.wx.txt.WxRun;

public class WxModuleImpl implements WxModule {
	private static final String TAG = "WxModuleImpl";

	/**
	 * The false watcher uses the Px action table and backs getIFaceInvokeWatcher; the true one
	 * uses the text table and backs getThirdIFaceInvokeWatcher.
	 */
	private final WxIFaceInvokeWatcher wxIFaceInvokeWatcher = new WxIFaceInvokeWatcher(
			false);
	private final WxIFaceInvokeWatcher txtIFaceInvokeWatcher = new WxIFaceInvokeWatcher(
			true);

	private PxModuleManager context = null;
	private NetWxHandler netWxHandler = null;

	private ApTask apTask = null;

	private WxRun otherWx = null;// 其他外接的微信

	private LocalWx localWx = null;// 内部微信
	private WxSet wxSet = new WxSet();

	@Override
	public void clearUser() {
		if (netWxHandler != null) {
			netWxHandler.clearUser();
		}
		if (localWx != null) {
			localWx.clearUser(context);
		}
	}

	/**
	 * Assumes the manager is a PxModuleManager with a ServerModule. Otherwise the cast throws.
	 */
	@Override
	public int init(ModuleManager context) {
		this.context = (PxModuleManager) context;
		ServerModule server = this.context.getServerModule();
		// netWxHandler is kept because startLocalWx and clearTimeOutResult call it without a null
		// check, so both need init to have run first.
		server.addHandler(netWxHandler = new NetWxHandler(this.context));
		server.addHandler(new OtherWxHandler(this.context));
		return 0;
	}

	@Override
	public void destroy(ModuleManager context) {

	}

	@Override
	public String getType() {
		return "Wx";
	}

	@Override
	public String getName() {
		return "点菜宝";
	}

	@Override
	public void setWrapModule(Module module) {

	}

	@Override
	public void onAllModuleAdded() {
		loadSet();
		start();
	}

	@Override
	public void clearTimeOutResult() {
		if (localWx != null) {
			localWx.clearResult();
		}
		netWxHandler.clearResult();
	}

	private void startLocalWx() {
		// The apTask == null check stops a second start from opening the link twice, and close
		// resets it. Any localWxType outside the three listed cases, such as WX_TYPE_AUTO, gets an
		// AutoSerialManager over USB, Vc and TCP.
		if (wxSet.isEnableLocalWx() && apTask == null) {

			switch (wxSet.getLocalWxType()) {
			case WxSet.WX_TYPE_COMM:
				// On Android the serial link is an AutoSerialManager over the Android and Vc
				// managers; elsewhere only Vc is used.
				SerialFactory.setSerialManager((context.getRuntimeModule().isAndroid() ?new AutoSerialManager(
						new AndroidSerialManager(context.getAndroidContext()),
						new VcSerialManager(true))
						:new VcSerialManager()));
				
				break;
			case WxSet.WX_TYPE_NET:
				SerialFactory.setSerialManager(new TcpSerialManager(wxSet.getNetLocalWxIp(),wxSet.getNetLocalWxPort()));
				break;	
			case WxSet.WX_TYPE_USB:
				SerialFactory.setSerialManager(new UsbSerialManager(wxSet.getUsbVid(), wxSet.getUsbPid()));
				break;	
			default:
				SerialFactory.setSerialManager(new AutoSerialManager(new UsbSerialManager(wxSet.getUsbVid(), wxSet.getUsbPid()), new VcSerialManager(),new TcpSerialManager(wxSet.getNetLocalWxIp(),wxSet.getNetLocalWxPort()))); 
				break;
			}

			apTask = new ApTask(context.getRuntimeModule(), wxSet.getLocalWxCheckTime(), wxSet.getHeartBeatWait());
			apTask.startLoop();
			// Optional wait times come as a base64 int array of at least six entries, whose
			// seventh defaults to 256 when absent. Shorter arrays are ignored, and any read error
			// is only logged.
			String waitSet = context.getSetModule().getDB().get("wx_wait_time", null);
			if (waitSet != null) {
				AccessOut din;
				try {
					din = IOTool.base64ToInput(waitSet);
					try {
						int[] waits = IOTool.readIntArray(din);
						if (waits != null && waits.length > 5) {
							apTask.setWxWaitTime(waits[0], waits[1], waits[2], waits[3], waits[4], waits[5],
									waits.length > 6 ? waits[6] : 256);
						}
					} finally {
						IOTool.safeClose(din);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
			}
			netWxHandler.setLocalWxTask(apTask);
			// The LocalWx built on apTask is registered back on it and kept for clearUser and
			// clearTimeOutResult.
			apTask.setMs(localWx = new LocalWx(apTask, context));
		}
	}

	private void startOtherWx() {
		// Runs only when enabled and both paths are set. The model follows getType, not
		// localWxType: 0, 3, 4, 5 and unknown values use bl60, 1 uses bl, 2 uses syx, 6 uses bl40,
		// and 7 uses bl60plus, which also sets WxRun's last flag.
		if (wxSet.isEnableOtherWx() && StringTool.isNotEmpty(wxSet.getTxtPath()) && StringTool.isNotEmpty(wxSet.getWxPath())) {
			TxtModelManager manager = null;
			switch (wxSet.getType()) {
			case WxSet.WX_TYPE_COMM:
				manager = TxtModelReader.loadModel("/model/bl60.model");
				break;
			case 1:
				manager = TxtModelReader.loadModel("/model/bl.model");
				break;
			case 2:
				manager = TxtModelReader.loadModel("/model/syx.model");
				break;

			case 3:
			case 4:
			case 5:
				manager = TxtModelReader.loadModel("/model/bl60.model");
				break;
			case 6:
				manager = TxtModelReader.loadModel("/model/bl40.model");
				break;
			case 7:
				manager = TxtModelReader.loadModel("/model/bl60plus.model");
				break;
			default:
				manager = TxtModelReader.loadModel("/model/bl60.model");
				break;
			}
			otherWx = new WxRun(wxSet.getTxtPath(), wxSet.getWxPath(), manager, context, wxSet.getType() == 7);
			ThreadTool.excute(otherWx);
		}
	}

	@Override
	public void start() {
		startLocalWx();
		startOtherWx();
		startEasyOrderWx();
	}

	@Override
	public void close() {
		// The device task is stopped before its port is closed.
		if (apTask != null) {
			apTask.stop();
			apTask.closeCom();
			apTask = null;
		}

		if (otherWx != null) {
			otherWx.close();
			otherWx = null;
		}

	}

	private void loadSet() {
		DB sdb = context.getSetModule().getSDB();
		String base64 = sdb.get("wxSet", null);
		WxSet mwxSet = WxSet.READER.readBase64(base64);
		if (mwxSet == null) {
			// Falls back through the older layouts 43, 40 and 38 in that order. If none parses,
			// the defaults stay and type and useType both come from wx_type in the DB, with a
			// default of 1.
			int[] versions = new int[] { 43, 40, 38 };
			for (int i = 0; i < versions.length; i++) {
				mwxSet = WxSet.READER.readBase64(base64, versions[i]);
				if (mwxSet != null)
					break;
			}
		}
		if (mwxSet != null) {
			wxSet = mwxSet;
		} else {
			int wxType = NumTool.atoi(context.getSetModule().getDB().get("wx_type", "1"));
			wxSet.setType(wxType);
			wxSet.setUseType(wxType);
		}
	}

	@Override
	public void saveSet() {
		DB sdb = context.getSetModule().getSDB();
		sdb.put("wxSet", wxSet.toBase64());
		sdb.save();
	}

	@Override
	public WxSet getWxSet() {
		return wxSet;
	}

	@Override
	public void setWxSet(WxSet wxSet) {
		if (wxSet != null) {
			// Check times under 10000 are raised to 10000 on the caller's object before it is kept
			// and saved; for example, 5000 becomes 10000. Running tasks are not restarted here.
			if (wxSet.getLocalWxCheckTime() < 10000) {
				wxSet.setLocalWxCheckTime(10000);
			}
			this.wxSet = wxSet;
			saveSet();
		}
	}

	private EasyOrderConfig easyOrderConfig;
	private EasyOrderHttpServer easyOrderServer;

	private void startEasyOrderWx() {
		DB db = context.getSetModule().getDB();
		easyOrderConfig = null;
		String str = db.get("easyorderConfig", null);
		if (str != null) {//从DB读取
			easyOrderConfig = EasyOrderConfig.READER.readObjectWithVersion(str);
		}
		// A missing or unreadable stored config falls back to a new one with a fixed default name
		// and password.
		if (easyOrderConfig == null) {//默认
			easyOrderConfig = new EasyOrderConfig();
			easyOrderConfig.setName("easyorder09");
			easyOrderConfig.setPassword("123456");
		}

		if (easyOrderConfig.isEnable()) {
			easyOrderServer = new EasyOrderHttpServer(context);
			context.getRuntimeModule().excute(easyOrderServer);
		}
	}

	@Override
	public EasyOrderConfig getEasyOrderConfig() {
		return easyOrderConfig;
	}

	@Override
	public int modifyEasyOrderConfig(EasyOrderConfig config) {
		// Needs startEasyOrderWx to have set easyOrderConfig first. A null input is ignored, and 0
		// is returned in every case.
		if (config != null) {
			// The web port starts or ends only when the enable flag changes; the config is stored
			// each time.
			if (config.isEnable() != easyOrderConfig.isEnable()) {
				if (config.isEnable()) {
					easyOrderServer = new EasyOrderHttpServer(context);
					context.getRuntimeModule().excute(easyOrderServer);
				} else if (easyOrderServer != null) {
					easyOrderServer.close();
					easyOrderServer = null;
				}
			}
			DB db = context.getSetModule().getDB();
			db.put("easyorderConfig", config.toBase64WithVersion(1));
			db.save();
			easyOrderConfig = config;
		}
		return 0;
	}

	@Override
	public int uploadEasyOrderData() {
		context.getRuntimeModule().excute(new EasyOrderDataSync(context));
		return 0;
	}

	@Override
	public IFaceInvokeWatcher getIFaceInvokeWatcher() {
		return wxIFaceInvokeWatcher;
	}

	@Override
	public IFaceInvokeWatcher getThirdIFaceInvokeWatcher() {
		return txtIFaceInvokeWatcher;
	}
}
