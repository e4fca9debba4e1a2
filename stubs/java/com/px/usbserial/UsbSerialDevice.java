// Stand-in for the USB serial library (com.px.usbserial). It knows no USB serial chip, so no
// attached device is supported and none is created.
package com.px.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

public abstract class UsbSerialDevice implements UsbSerialInterface {
	public static boolean isSupported(UsbDevice device) {
		return false;
	}

	public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
		return null;
	}
}
