// Stand-in for the card reader SDK's USB transport on Android (com.landenix). No reader is
// attached: no USB device is supported and opening one fails.
package com.landenix;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class ReaderAndroidUsb extends Reader {
	public ReaderAndroidUsb(UsbManager manager) {
	}

	public static boolean isSupported(UsbDevice device) {
		return false;
	}

	public int openReader(UsbDevice device) {
		return MWERROR_NOTEXIST;
	}

	public boolean isWriteErr() {
		return true;
	}
}
