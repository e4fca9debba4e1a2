/*
 * Maintains permission groups over the inherited client, tagging every request with 138. add and
 * modify send a name and a permissions string as plain text. addUserGroup and modifyUserGroup
 * instead send a whole UserGroup as Base64 encoded with client.getVersion(). listUserGroup decodes
 * a gzip reply back into UserGroup objects using the same version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.px.client.UserGroupClient;
import com.px.usergroup.UserGroup;

/**
 * 权限维护模块
 */
public class UserGroupClientImpl extends AdaptClient implements UserGroupClient
{
	private static final String TAG = "UserGroupClientImpl";
	
	public UserGroupClientImpl(Client client)
	{
		super(client);
	}

	@Override
	public int add(String name, String permissions)
	{
		return client.op(2, 138, 1, name, permissions);
	}

	@Override
	public int remove(String id)
	{
		return client.op(4, 138, 3, id);
	}

	@Override
	public int modify(String id, String name, String permissions)
	{
		return client.op(6, 138, 5, id, name, permissions);
	}

	@Override
	public int size()
	{
		// The count comes from the reply through AdaptClient's parseIntRet.
		return parseIntRet(client.list(10, 138, 9));
	}

	@Override
	public String[] list(int start, int size)
	{
		return client.list(8, 138, 7, start, size);
	}

	@Override
	public UserGroup[] listUserGroup(int start, int size)
	{
		String[] ret = client.list(12, 138, 11, start, size);
		// The reply is unzipped into an input and read as a UserGroup array.
		return UserGroup.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int addUserGroup(UserGroup group)
	{
		return client.op(14, 138, 13, group.toBase64(client.getVersion()));
	}

	@Override
	public int modifyUserGroup(UserGroup group)
	{
		return client.op(16, 138, 15, group.toBase64(client.getVersion()));
	}
}
