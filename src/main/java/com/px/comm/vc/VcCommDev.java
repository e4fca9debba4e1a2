/*
 * Adapts a VcSerialPort to CommDev, with data and commands sharing the one port. writeAppCmd
 * raises DTR for each command write and clears it afterwards, and sendData collects the reply by
 * polling read. A read or write failure is logged and closes the port. After that, the DTR, config
 * and send calls throw a RuntimeException from checkOpen.
 */
package com.px.comm.vc;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.comm.CommDev;

public class VcCommDev implements CommDev {
	private VcSerialPort serialPort;
	private String portName;
	private static final String TAG = "VcCommDev";

	public VcCommDev(VcSerialPort serialPort) {
		super();
		try {
			this.serialPort = serialPort;
			// portName is cached so that getPortName still answers after close nulls serialPort.
			this.portName = serialPort.getName();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}

	public VcSerialPort getSerialPort() {
		return serialPort;
	}

	public void setDtr() {
		checkOpen();
		serialPort.setDTR(true);
	}

	public void clrDtr() {
		checkOpen();
		serialPort.setDTR(false);
	}

	private void checkOpen() {
		if (serialPort == null) {
			throw new RuntimeException("serial not open");
		}
	}

	@Override
	public boolean write(byte[] b, int len) {
		boolean bResult = false;
		if (b == null || len > b.length || serialPort == null) {
			return false;
		}
		try {
			bResult = serialPort.write(b, 0, len);
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
		return bResult;
	}

	public void close() {
		if (serialPort != null) {
			serialPort.close();
			serialPort = null;
		}
	}

	public boolean isOpen() {
		return serialPort != null;
	}

	public int read(byte[] b) {
		if (b == null || serialPort == null)
			return -1;
		try {
			return serialPort.read(b);
		} catch (Throwable e) {
			Log.e(TAG, e);
			close();
		}
		return -1;
	}

	public void setConfig(int baudRate, int dataBite, int stopBite, int checkBit, int flowControl) {
		checkOpen();
		try {
			serialPort.setParams(baudRate, dataBite, stopBite, checkBit, flowControl);
		} catch (Exception ex) {
			Log.e(TAG, ex);
		}
	}

	public AccessOut sendData(byte[] cmd) {
		checkOpen();
		byte[] b = new byte[64];
		// One read before sending drains earlier input so it is not counted in this reply.
		read(b);
		AccessOut bout = new AccessOut(64);
		writeAppCmd(cmd);
		long time = TimeTool.localTime();
		while (true) {
			int n = read(b);
			if (n > 0) {
				bout.write(b, 0, n);

			} else {
				IOTool.safeSleep(10);
			}
			// Stops 500 ms after the command or once more than 8 bytes are held; for example,
			// reads of 5 and then 4 bytes end the loop.
			if (TimeTool.localTime() - time > 500 || bout.size() > 8) {
				break;
			}
		}
		return bout;
	}

	public void writeAppCmd(byte[] data) {
		setDtr();
		try {
			// write reports failure by returning false after it has already closed the port. The
			// null check below then skips clrDtr, which would throw on a closed port.
			write(data, data.length);
			IOTool.safeSleep(100);
		} catch (Throwable e) {
			close();
			return;
		}
		if (serialPort != null) {
			clrDtr();
		}
	}

	public boolean isOpened() {
		return isOpen();
	}

	public String getPortName() {
		return portName;
	}

	@Override
	public void closeHandle() {
		if (serialPort != null) {
			serialPort.closeHandle();
		}
	}

	@Override
	public void setDTR(boolean dtr) {
		checkOpen();
		serialPort.setDTR(dtr);
	}

	@Override
	public boolean isDTR() {
		checkOpen();
		return serialPort.isDTR();
	}

}
