// Stand-in for the Sunmi dual screen service's AIDL callback (com.sunmi.aidl).
package com.sunmi.aidl;

import android.os.RemoteException;

public interface SendServiceCallback {
	void sendSuccess(int id) throws RemoteException;

	void sendProcess(int id, long total, long sended) throws RemoteException;

	void sendError(int id, int errorId, String errorInfo) throws RemoteException;

	abstract class Stub implements SendServiceCallback {
	}
}
