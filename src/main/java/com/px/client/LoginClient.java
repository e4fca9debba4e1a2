/*
 * Declares login and session calls: login overloads ranging from a plain user and password to one
 * taking a language, client version, image root and a trigger-thread flag, plus relogin,
 * device-user access, and server time and version queries.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.chen.message.IClient;
import com.px.user.ClientDevUser;

public interface LoginClient extends BaseClient{
	public String[] relogin(final LoginClient client, boolean appendOnline);
	/**
	 * Here pwd is an int, whereas the five-argument overload takes it as a String.
	 */
	public String[] login(String user, int pwd, String serverPwd, String db, String langId,
			String clientVersion, String imgRoot);
	public String[] login(String user, int pwd, String serverPwd, String db, String langId,
			String clientVersion, String imgRoot, boolean updateTrigThread);
	public int login(IClient client);
	public String[] login(String user, String pwd, String db, String clientVersion, String imgRoot);
	public String getName();
	public String getServe();
	public ClientDevUser getDevUser();
	public int getClientVersion();
	public long getServerTime();
	public int getServerVersion();
	public int sendInfo(String title, String info, String date);
	public int setClientVersion(int version);
	public int setPrintPlaces(String[] places);
	public void setDevUser(ClientDevUser user);
}
