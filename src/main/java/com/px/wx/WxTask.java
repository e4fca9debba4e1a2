/*
 * Declares what an ordering-device link must support: AP info, menu download, polling loop, port
 * control, terminal listing, wait-time settings and message sending.
 */
package com.px.wx;

import com.px.wx.server.ServerTe;

public interface WxTask
{  
	
	String[] getApInfo();
	
	String[] setApInfo(int mChanel, int mGroup);

	void startDownload(byte[] data);
	
	int stopDownLoad();

	int startLoop();

	int endLoop();

	int openCom();

	int closeCom();

	ServerTe[] listTe();
	
	int[] getWxWaitTime();
	
	int setWxWaitTime(int downLoadFrameTime, int downLoadMsgTime, 
			int teTime,	int teDataTime, int reTeTime, int reTeDataTime, int downloadFrameSize);

	int sendMessage(MessageData md);
	
}
