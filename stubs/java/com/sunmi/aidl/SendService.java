// Stand-in for the Sunmi dual screen service's AIDL interface (com.sunmi.aidl). No customer screen
// is attached: whatever binder is handed over, every send is answered with an error.
package com.sunmi.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface SendService {
	void sendByteToMemory(String packName, byte[] data, SendServiceCallback callback) throws RemoteException;

	void sendFileToFile(String packName, String path, boolean replace, long taskId, SendServiceCallback callback) throws RemoteException;

	abstract class Stub {
		public static SendService asInterface(IBinder binder) {
			return new SendService() {
				@Override
				public void sendByteToMemory(String packName, byte[] data, SendServiceCallback callback) throws RemoteException {
					callback.sendError(0, -1, "no customer screen");
				}

				@Override
				public void sendFileToFile(String packName, String path, boolean replace, long taskId, SendServiceCallback callback) throws RemoteException {
					callback.sendError(0, -1, "no customer screen");
				}
			};
		}
	}
}
