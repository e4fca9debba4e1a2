/*
 * Declares remote administration calls for IP and login filters, auto-login URLs, log settings and
 * log upload, connection handling, thread pool sizing, data clearing and the admin password.
 * Commands and setters return an int, while getters return filter objects, strings or string
 * arrays.
 */
package com.px.cloud.client;

import com.px.client.IpFilter;
import com.px.client.LoginFilter;

public interface AdminClient {
	public IpFilter getIpFilter(String aPhone);
	public int setIpFilter(String aPhone,IpFilter aIpFilter);
	
	
	public String getAutoLoginUrl(String aPhone,String aDevNum,String aUrl);
	public String[] getLogParams();
	public int setLogParams(String aPhone,long aPacketLogSize,String aLogLevels,String aLoggerName);
	public int uploadLog();
	
	/**
	 * creatConn, closeConn and confirmConn take no phone argument, unlike the filter and data
	 * calls.
	 */
	public int creatConn(int aNum,String aType);
	public int closeConn(int aNum);
	public int confirmConn(String aType);
	
	public String[] getThreadPoolInfo();
	
	public int setThreadPoolSize(int aDoNum,int aPrioNum);
	
	public int clearData(String aPhone,int aFlag);
	public int reoot(String aPhone,int aFlag);
	public int setAdmPwd(String aPhone,String aOldPwd);
	public int setLoginFilter(String aPwd,LoginFilter[] aFilters);
	public LoginFilter[] getLoginFilter(String aPhone);
}
