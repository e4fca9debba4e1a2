/*
 * Declares login calls of growing arity, from a name and password boolean check to variants adding
 * local port, server, device type, extras and a push flag, plus getters for the name, password,
 * server, port and client.
 */
package com.px.cloud.client;

import com.chen.message.IBaseClient;

public interface LoginClient {
	public final static int VERSION=24;

	public boolean login(String aName,String aPwd);
	public String[] login(String aName,String aServe,String aPwd,String aDevType,String aExtra);
	public String[] login(String aName,int aLocalPort,String aServe,String aPwd,String aDevType,String aExtra,String aShopExtra);
	public String[] login(String aName,int aLocalPort,String aServe,String aPwd,String aType,String aExtra,String aShopExtra,boolean isPush);
	public int sendInfo(String aName,String aPwd,String aInfo);
	public String getName();
	public String getPwd();
	public IBaseClient getClient() ;
	public String getServe() ;
	public int getPort();
	
	/**
	 * Takes another LoginClient and a master flag and returns a string array like the longer login
	 * forms.
	 */
	public String[] relogin(LoginClient loginClient, boolean isMaster);
}
