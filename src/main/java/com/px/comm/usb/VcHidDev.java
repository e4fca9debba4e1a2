/*
 * Adapts a pair of HID ports to CommDev: the data port carries read and write, and the command
 * port carries writeAppCmd, readCmd and sendData. Any I/O failure is logged and closes both ports.
 * After that, read, write, readCmd and sendData return -1, false, -1 or null, and isOpened reports
 * false. The DTR, line-config and closeHandle calls do nothing here.
 */
package com.px.comm.usb;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.comm.CommDev;

public class VcHidDev implements CommDev {
	private VcHidPort cmdPort;
	private VcHidPort dataPort;
	private final String name;

	private static final String TAG = "VcHidDev";

	public VcHidDev(String name, VcHidPort cmdPort, VcHidPort dataPort) {
		this.name = name;
		this.cmdPort = cmdPort;
		this.dataPort = dataPort;
	}

	public void writeAppCmd(byte[] data) {
		if (data == null || cmdPort == null) {
			return;
		}
		try {
			cmdPort.write(data, 0, data.length);
			// Each command write is followed by a fixed 100 ms pause, and sendData starts its 500
			// ms window only after that pause.
			IOTool.safeSleep(100);
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
	}

	/**
	 * Dropping the references matters because every other method tests these fields for null
	 * first, so calls made after close fail softly instead of throwing.
	 */
	public synchronized void close() {
		IOTool.safeClose(cmdPort);
		IOTool.safeClose(dataPort);
		cmdPort = null;
		dataPort = null;
	}

	public boolean isOpened() {
		return dataPort != null;
	}

	public int read(byte[] b) {
		if (b == null || dataPort == null)
			return -1;
		try {
			return dataPort.read(b);
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
		return -1;
	}

	@Override
	public void closeHandle() {

	}

	public boolean write(byte[] b, int len) {
		boolean bResult = false;
		if (b == null || len > b.length || dataPort == null) {
			return false;
		}
		try {
			dataPort.write(b, 0, len);
			bResult = true;
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
		return bResult;
	}

	public void setDTR(boolean on) {
	}

	public boolean isDTR() {
		return false;
	}

	@Override
	public void setConfig(int baudRate, int dataBite, int stopBite, int checkBite, int flowControl) {
	}

	public int readCmd(byte[] b) {
		if (b == null || cmdPort == null)
			return -1;
		try {
			return cmdPort.read(b);
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
		return -1;
	}

	public AccessOut sendData(byte[] cmd) {
		if (cmdPort == null) {
			return null;
		}
		byte[] b = new byte[64];
		// One read before sending drains an earlier reply so it is not counted in this command's
		// answer.
		readCmd(b);
		AccessOut bout = new AccessOut(64);
		writeAppCmd(cmd);
		long time = TimeTool.localTime();
		Log.i(TAG, "send data time = %d", time);
		while (true) {
			int n = readCmd(b);
			if (n > 0) {
				bout.write(b, 0, n);
			} else {
				IOTool.safeSleep(10);
			}
			// Collection stops 500 ms after the send or as soon as more than 8 bytes are held. For
			// example, one 10-byte read ends the loop at once, while a total of 8 bytes keeps it
			// polling until the timeout.
			if (TimeTool.localTime() - time > 500 || bout.size() > 8) {
				break;
			}
		}
		return bout;
	}

	public String getPortName() {
		return name;
	}
}
