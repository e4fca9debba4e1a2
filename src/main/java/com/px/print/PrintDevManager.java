/*
 * Registers ClientPrintDev objects by device name in a map, synchronizing on the map for every
 * lookup and change. Registration fails when the name is already taken, and on success gives the
 * device a back reference to this manager.
 */
package com.px.print;

import com.chen.util.Log;

import java.util.HashMap;

public class PrintDevManager {

	private static final String TAG = "PrintDevManager";

	private final HashMap<String, ClientPrintDev> devMap = new HashMap<String, ClientPrintDev>();

	public ClientPrintDev getDev(String devName) {
		synchronized (devMap) {
			return devMap.get(devName);
		}
	}

	public boolean regDev(ClientPrintDev dev) {
		if (dev != null) {
			String devName = dev.getDevName();
			synchronized (devMap) {
				if (!devMap.containsKey(devName)) {
					Log.d(TAG, "regPrintDev %s", dev);
					dev.setPrintDevManager(this);
					devMap.put(devName, dev);
					return true;
				}
			}
		}
		return false;
	}

	public boolean unRegDev(ClientPrintDev dev) {
		if (dev != null) {
			String devName = dev.getDevName();
			synchronized (devMap) {
				ClientPrintDev old = devMap.get(devName);
				// Identity comparison, so a different object carrying the same name cannot remove
				// the registered one.
				if (old == dev) {
					Log.d(TAG, "unRegPrintDev %s", dev);
					devMap.remove(devName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 按名称找到设备后执行其 run()，设备不在表中时返回 false
	 */
	public boolean unRegDev(String devName) {
		Log.d(TAG, "client unRegDev devName=%s", devName);
		ClientPrintDev old = getDev(devName);
		if (old != null) {
			old.run();
		} else {
			return false;
		}
		return true;
	}
	
}
