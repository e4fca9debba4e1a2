/*
 * Declares server diagnostics: logs and a log listener, server, thread and network info,
 * per-interface invocation data, screenshots, injected mouse and key events, and the connected
 * clients. KEYBOARD through TEXT are the int codes 1 to 4.
 */
package com.px.client;

import com.chen.db.IFaceInvokeInfo;
import com.chen.message.BaseClient;
import com.chen.util.NetInfo;
import com.px.ClientInfo;
import com.px.db.CloudNetInfo;

public interface ServerInfoClient extends BaseClient
{
	int KEYBOARD=1;
	int MOUSE=2;
	int TOUCH=3;
	int TEXT=4;
	public byte[] getLog();
	public int addLogListener();
	public String[] getServerInfo();
	public byte[] getScreenShot(int type,int handle,int maxWidth,int maxHeight,int scaleMulitiple);
	public byte[] getThreadInfo();
	public NetInfo[] getNetInfo();
	public IFaceInvokeInfo[] getMethodInvokeInfo(int interfaceId);
	public int sendMouseEvent(int x,int y,int action);
	public int sendKeyEvent(int action,int keyCode);
	public int sendKeyEvent(int action,int code1,int code2);
	public ClientInfo[] listClientInfo();
	public CloudNetInfo getCloudNetInfo();
}
