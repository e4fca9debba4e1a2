/*
 * Admin client on the "/irs-iface/om/inf" prefix in which only getAutoLoginUrl does any work: it
 * appends a uuid, built from the current time and the credentials, to the prefix the caller
 * passes. Every other operation makes no network call and returns either the fixed code 10020 or
 * null.
 */
package com.px.cloud.client.impl.json;

import com.chen.login.QuickLoginArg;
import com.chen.util.TimeTool;
import com.px.client.IpFilter;
import com.px.client.LoginFilter;
import com.px.cloud.client.AdminClient;

public class JsonAdminClientImpl extends JsonAdaptClient implements AdminClient
{
	
	private static final String TAG = "JsonAdminClientImpl";
	
	private static final boolean DEBUG = false;
	
	/**
	 * Passes TimeTool.currentTimeMillis to the uuid builder, so the result depends on when it is
	 * called.
	 */
	public static String genAutoLogonUuid(String userName, String pwd){
		return QuickLoginArg.genUuid(TimeTool.currentTimeMillis(), userName, pwd);
	}
	
	public JsonAdminClientImpl(JSonClient client){
		super(client, "/irs-iface/om/inf");
	}
	
	@Override
	public int setLogParams(String host, long port, String unm, String pwd){
		return 10020;
	}
	
	@Override
	public String[] getLogParams(){
		return null;
	}
	
	@Override
	public int uploadLog(){
		return 10020;
	}
	
	@Override
	public int clearData(String adminPwd, int changedDataSyncFlag){
		return 10020;
	}
	
	@Override
	public int setAdmPwd(String oldAdmPwd, String newAdmPwd){
		return 10020;
	}
	
	@Override
	public int reoot(String adminPwd, int type){
		return 10020;
	}
	
	@Override
	public int setIpFilter(String adminPwd, IpFilter ipFilter){
		return 10020;
	}
	
	@Override
	public int setLoginFilter(String adminPwd, LoginFilter[] filters){
		return 10020;
	}

	@Override
	public IpFilter getIpFilter(String adminPwd){
		return null;
	}
	
	@Override
	public LoginFilter[] getLoginFilter(String adminPwd){
		return null;
	}
	
	@Override
	public String getAutoLoginUrl(String urlPre, String userName, String pwd){
		return urlPre + genAutoLogonUuid(userName, pwd);
	}

	@Override
	public int creatConn(int portNo, String uuid){
		return 10020;
	}
	
	@Override
	public int confirmConn(String uuid){
		return 10020;
	}
	
	@Override
	public int closeConn(int portNo){
		return 10020;
	}
	
	@Override
	public int setThreadPoolSize(int maxThreads, int ioThreads){
		return 10020;
	}
	
	@Override
	public String[] getThreadPoolInfo(){
		return null;
	}

}
