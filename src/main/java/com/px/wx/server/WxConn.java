/*
 * Connection contract: process takes an operation id with its raw bytes, and getMs returns the
 * sender.
 */
package com.px.wx.server;

import com.px.wx.WxMessageSender;

/***
 * 微信端连接
 *
 */
public interface WxConn {
	public void process(int opId, byte[] data);
	
	public void processDownload();
	
	public WxMessageSender getMs();
}
