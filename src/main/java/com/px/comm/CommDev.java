/*
 * Serial device contract: set line settings, exchange raw bytes or request/response data through
 * sendData, control DTR, and close.
 */
package com.px.comm;

import com.chen.util.AccessOut;

public interface CommDev {

	void writeAppCmd(byte[] cmd);

	AccessOut sendData(byte[] data);

	void setConfig(int rate, int datacode, int stop, int validate, int dataControl);

	String getPortName();

	boolean isOpened();

	int read(byte[] buf);

	boolean write(byte[] buf, int length);

	void close();

	void setDTR(boolean b);

	boolean isDTR();

	void closeHandle();
}
