/*
 * Declares the administrative calls a client can make on the server: running test initialisation,
 * starting and stopping the cloud listener, restarting, changing passwords and log settings,
 * setting login and IP filters, running SQL, clearing data, backing up and restoring it, and
 * shutting down. Most calls return an int. Backups travel as byte arrays. When restoring,
 * recoverData reads only the slice from start to start plus length of the array it is given.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cloud.db.CesMessage;
import com.px.db.BackUpInfo;

public interface AdminClient extends BaseClient{
	public int initTest(String pwd);
	public int stopCloudListener();
	public int startCloudListener();
	public int reoot(String pwd, int sceond);
	public int setAdmPwd(String oldPwd, String newPwd);
	
	/** 获取系统消息列表 */
	public CesMessage[] listCesMsg();
	
	/** 获取自动登录的地址 */
	public String getAutoLoginUrl();

	/** 修改log的参数 */
	public int setLogParams(String adminPwd, long maxSizeMB, String remoteHost, String portStr);
	/** 修改log的参数 */
	public int setLogParams(String adminPwd, long maxSizeMB, String remoteHost, String portStr,
			boolean remoteEnabled, int logLevel, String userName, String userPwd, int keepDays, String extra);
	/** 获取log的参数 */
	public String[] getLogParams();

	/**向服务器提交日志*/
	public int uploadLog();
	public int logOutServer();

	/**
	 * setLoginFilter takes an array of filters, while setIpFilter takes a single one. Both getters
	 * also need the password.
	 */
	public int setLoginFilter(String pwd, LoginFilter[] filter);
	
	public LoginFilter[] getLoginFilter(String pwd);

	public int setIpFilter(String pwd, IpFilter filter);
	public IpFilter getIpFilter(String pwd);

	public long getServerTime();

	/**cmd 是mysql命令,如 show tables;*/
	public String runSql(String cmd);

	/**清除数据 */
	public int clearData(String pwd, int type);
	/** 从备份数据中恢复 */
	public int recoverData(String pwd, int type, byte[] datas, int start, int length);
	/** 备份数据 */
	public byte[] backupData(String pwd, int type, int retryCount);

	/** 清除历史数据 */
	public int clearHistoryData(long minHope, long maxOut, int type);

	/** 获取云备份的信息 */
	public BackUpInfo backUpInfo();
	/** 浏览云备份的列表信息 */
	public BackUpInfo[] listBackUpInfo(int start, int count);
	/** 恢复一个云备份的数据 */
	public int recoverBackUpInfo(long localBackUpId, long cloudBackUpId);
	/** 获取云备份的数据 */
	public byte[] getBackUpData(long cloudBackUpId);

	/** 关闭服务器 */
	public int shutDown(String pwd);
}
