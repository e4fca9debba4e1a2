/*
 * Sends user account requests, each tagged with 137, through the inherited client. Add, remove,
 * modify and password changes return client.op's int result. Counts and limits are parsed from the
 * reply by AdaptClient helpers. listUser(int, int) decodes a gzip-compressed reply into User
 * objects using the client's version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.UserClient;
import com.px.user.User;

public class UserClientImpl extends AdaptClient implements UserClient
{
	public UserClientImpl(Client client)
	{
		super(client);
	}

	@Override
	public int addUser(String name, String password, String displayName, int sex, String cardId, String numberId, int state, String phone, String address, String memo, String groups, String dcbPwd)
	{
		// Every parameter is sent in declaration order, password included.
		return client.op(2, 137, 1, name, password, displayName, sex, cardId, numberId, 
				state, phone, address, memo, groups, dcbPwd);
	}

	@Override
	public int removeUser(String name)
	{
		return client.op(4, 137, 3, name);
	}
	@Override
	public int modifyUser(String old_name, String name, String password, String displayName, int sex, String cardId, String numberId, int state, String phone, String address, String memo, String groups, String dcbPwd)
	{
		return client.op(6, 137, 5, old_name, name, password, displayName, sex, cardId, numberId, 
				state, phone, address, memo, groups, dcbPwd);
	}
	@Override
	public int userSize(int group)
	{
		return parseIntRet(client.list(10, 137, 9, group));
	}
	@Override
	public String[] listUser(int start, int size,int group) 
	{
		return client.list(8, 137, 7, start, size,group);
	}
	@Override
	public int updatePwd(String oldPwd, String newPwd)
	{
		return client.op(12, 137, 11, oldPwd, newPwd);
	}
	@Override
	public String[] info(String name)
	{
		return client.list(14, 137, 13, name);
	}

	@Override
	public User[] listUser(int start, int size)
	{
		String[] ret = client.list(18, 137, 17, start, size);
		// The gzip reply becomes an input stream that is read as a User array. Unlike the
		// three-argument overload, no group filter is sent.
		return User.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}
	
	@Override
	public double getMaxWipe()
	{
		return parseDoubleRet(client.list(20, 137, 19));
	}

	@Override
	public double getMaxDiscount()
	{
		// Sends the same request as getMaxWipe and passes 100 as an extra argument to
		// parseDoubleRet.
		return parseDoubleRet(client.list(20, 137, 19), 100);
	}
}
