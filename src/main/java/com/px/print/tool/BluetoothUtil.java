package com.px.print.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth printers: a paired device found by name or address, written to over the serial port
 * profile.
 */
public class BluetoothUtil {
	private static final String TAG = "BluetoothUtil";
	private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** The paired device with this name or address, null when Bluetooth is off or none matches. */
	public static BluetoothDevice getDevice(String name) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) return null;
		Set<BluetoothDevice> devices = adapter.getBondedDevices();
		if (devices != null) {
			for (BluetoothDevice d : devices) {
				if (name.equals(d.getName()) || name.equalsIgnoreCase(d.getAddress())) return d;
			}
		}
		return null;
	}

	/** Sends the bytes in one connection; 0 when they went out, 10261 when the link failed. */
	public static int printData(BluetoothDevice device, byte[] data) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SPP);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			return 0;
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 10261;
		} finally {
			IOTool.safeClose(socket);
		}
	}
}
