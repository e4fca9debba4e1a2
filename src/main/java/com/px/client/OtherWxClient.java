/*
 * Declares calls to add a listener, send a message built from any number of objects, get and set a
 * WxSet, an EasyOrderConfig and an int type, and upload easy-order data.
 */
package com.px.client;

import com.chen.easyorder.EasyOrderConfig;
import com.chen.message.BaseClient;
import com.px.wx.WxSet;

public interface OtherWxClient extends BaseClient{
	public int addListener();
	public int sendApMsg(Object... os);
	public WxSet getWxSet();
	public int setWxSet(WxSet set);
	public EasyOrderConfig getEasyOrderConfig();
	public int modifyEasyOrderConfig(EasyOrderConfig config);
	public int uploadEasyOrderData();
	public int getWxType();
	public int setWxType(int type);
}
