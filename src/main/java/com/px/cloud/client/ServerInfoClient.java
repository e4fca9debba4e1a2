package com.px.cloud.client;

import com.chen.nio.AsyncWorkerInfo;
import com.chen.util.NetInfo;
import com.px.ClientInfo;
import com.px.DevSet;
import com.px.client.MethodInfo;

/**
 * Reports this server to the cloud (versions, device counts) and answers its remote diagnostics.
 */
public interface ServerInfoClient {
	public String[] getServerInfo();
	public int sendKeyEvent(int aType, int aCode, int aState);
	public int sendMouseEvent(int aType, int aX, int aY);
	public int sendKeyEvent(int aType, int aCode);
	public byte[] getScreenShot(int aX, int aY, int aW, int aH, int aImgType);
	public byte[] getThreadInfo();
	public int sendVersionInfo(String aServerVersion, String aClientVersion);
	public NetInfo[] getNetInfo();
	public byte[] getLog();
	public int addLogListener();
	public ClientInfo[] listClientInfo();
	public MethodInfo[] listMethodInfo();
	public AsyncWorkerInfo[] listWorkerInfo();
	public int resetMethodInfo();
	public int sendDevInfo(DevSet aDevNum);
}
