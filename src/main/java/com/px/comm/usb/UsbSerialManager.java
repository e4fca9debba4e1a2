/*
 * Finds a USB device that shows up as two HID interfaces and wraps it as a CommDev. findComm takes
 * the HID entries that contain both the vid and pid strings. It pairs the mi_00 entry as the data
 * port with the mi_01 entry as the command port, opens both, and returns the device only if the
 * caller's CommChecker accepts it.
 */
package com.px.comm.usb;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

public class UsbSerialManager implements CommFactory {
	private final String vid;
	private final String pid;
	private static final String TAG = "UsbSerialManager";

	public UsbSerialManager() {
		this("vid_28e9", "pid_028a");
	}

	public UsbSerialManager(String vid, String pid) {
		this.vid = vid;
		this.pid = pid;
	}

	@Override
	public CommDev openCom(String name) {
		return null;
	}

	public CommDev findComm(CommChecker checker) {
		String dataPort = null;
		String cmdPort = null;
		String[] hids = VcHidPort.listHids();
		if (hids != null) {
			for (int i = 0; i < hids.length; i++) {
				String hid = hids[i];
				if (hid.contains(vid) && hid.contains(pid)) {
					Log.d(TAG, "find wx hid %s", hid);
					if (hid.contains("mi_00")) {
						dataPort = hid;
					} else if (hid.contains("mi_01")) {
						cmdPort = hid;
					}
					if (dataPort != null && cmdPort != null) {
						VcHidPort dport = VcHidPort.open(dataPort);
						VcHidPort cport = VcHidPort.open(cmdPort);
						Log.d(TAG, "cmd=%s data=%s", cmdPort, dataPort);
						// VcHidDev takes (name, cmdPort, dataPort), so the command port goes
						// second and the data-port path becomes the device name.
						VcHidDev dev = new VcHidDev(dataPort, cport, dport);
						try {
							if (checker.checkOk(dev, dev.getPortName())) {
								return dev;
							} else {
								// Clearing both paths means the next pair must be found again
								// before another open is tried; the rejected device is closed
								// below.
								dataPort = null;
								cmdPort = null;
							}
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
						dev.close();
					}
				}
			}
		}
		Log.d(TAG, "not found wx hid");
		return null;
	}
}
