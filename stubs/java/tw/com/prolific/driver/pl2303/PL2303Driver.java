// Stand-in for Prolific's PL2303 USB serial driver for Android. No PL2303 bridge is attached:
// enumerate finds nothing, nothing opens, reads and writes fail.
package tw.com.prolific.driver.pl2303;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class PL2303Driver {
	public enum BaudRate { B115200 }

	public enum DataBits { D8 }

	public enum StopBits { S1 }

	public enum Parity { NONE }

	public enum FlowControl { OFF }

	public static UsbDevice sDevice;

	public PL2303Driver(UsbManager manager, Context context, String permissionAction, boolean debug) {
	}

	public boolean enumerate() {
		return false;
	}

	public boolean InitByDefualtValue() {
		return false;
	}

	public boolean PL2303Device_IsSupportChip() {
		return false;
	}

	public void PL2303Device_SetCommTimeouts(int timeout) {
	}

	public boolean isConnected() {
		return false;
	}

	public int setup(BaudRate baud, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flow) {
		return -1;
	}

	public int setDTR(boolean state) {
		return -1;
	}

	public int read(byte[] buf) {
		return -1;
	}

	public int write(byte[] buf, int length) {
		return -1;
	}

	public void end() {
	}
}
