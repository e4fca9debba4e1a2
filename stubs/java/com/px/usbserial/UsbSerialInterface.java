// Stand-in for the USB serial library (com.px.usbserial): the calls a serial device takes.
package com.px.usbserial;

public interface UsbSerialInterface {
	boolean syncOpen();

	void syncClose();

	int syncRead(byte[] buffer, int timeout);

	int syncWrite(byte[] buffer, int length, int timeout);

	void setBaudRate(int baudRate);

	void setDataBits(int dataBits);

	void setStopBits(int stopBits);

	void setParity(int parity);

	void setFlowControl(int flowControl);

	void setDTR(boolean state);

	interface UsbReadCallback {
		void onReceivedData(byte[] data);
	}
}
