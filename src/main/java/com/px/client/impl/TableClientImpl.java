/*
 * Forwards table requests to the Client inherited from AdaptClient, tagging every request with 142
 * and a pair of codes whose first value is one more than the second. Add, remove and modify return
 * client.op's int result unchanged. Reads go through client.list and interpret the String array
 * that comes back. Table and TableLock values cross the wire as Base64 text, encoded or decoded
 * with client.getVersion(), so both ends must use the same version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.NumTool;
import com.px.client.TableClient;
import com.px.table.Table;
import com.px.table.TableLock;

public class TableClientImpl extends AdaptClient implements TableClient
{
	private static final String TAG = "TableClientImpl";
	
	public TableClientImpl(Client client)
	{
		super(client);
	}
	
	@Override
	public int add(String areaId, String tableId, String name, String displayName, int number, int type, String waiter, String memo, int useState)
	{
		// The fields are sent in a different order from the parameters: displayName goes last,
		// after useState.
		return client.op(2, 142, 1, areaId, tableId, name, number, type, waiter, memo, useState, displayName);
	}

	@Override
	public int remove(String areaId, String id)
	{
		return client.op(4, 142, 3, areaId, id);
	}
 
	@Override
	public int modify(String areaId, String id, String newId, String name, String displayName, int number, int type, String waiter, String memo, int useState, long serviceChargeId)
	{
		// As in add, displayName is moved to the end, just before serviceChargeId.
		return client.op(6, 142, 5, areaId, id, newId, name, number, type, waiter, memo, useState, displayName, serviceChargeId);
	}
 
	@Override
	public int size(String areaId)
	{
		String[] ret = client.list(10, 142, 9, areaId);
		// An empty reply gives 0; otherwise the first element is parsed as a number, so a reply of
		// {"12"} returns 12.
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public int size()
	{
		String[] ret = client.list(10, 142, 9);
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}
	
	@Override
	public String[] list(int start, int size)
	{
		return client.list(8, 142, 7, start, size);
	}

	@Override
	public String[] list(String areaId, int start, int size)
	{
		return client.list(8, 142, 7, areaId, start, size);
	}
	
	@Override
	public String[] list(int start, int size, int opt, int type, int state)
	{
		return client.list(8, 142, 7, start, size);
	}

	@Override
	public String getSnackTableName()
	{
		String[] ret = client.list(12, 142, 11);
		// A null or empty reply gives null; otherwise the first element is returned as the name.
		return ret != null && ret.length > 0 ? ret[0] : null;
	}

	@Override
	public int add(String areaId, Table table)
	{
		return client.op(14, 142, 13, areaId, table.toBase64(client.getVersion()));
	}

	@Override
	public int modify(String areaId, String id, Table table)
	{
		return client.op(16, 142, 15, areaId, id, table.toBase64(client.getVersion()));
	}

	@Override
	public TableLock lockTable(String tableName)
	{
		String[] ret = client.list(18, 142, 17, tableName);
		// An empty reply gives null; otherwise the first element is decoded as a Base64 TableLock
		// with the client's version.
		return ret.length > 0 ? TableLock.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public TableLock unLockTable(String tableName, boolean force)
	{
		// force is sent as the string "1" or "0", not as a boolean.
		String[] ret = client.list(20, 142, 19, tableName, force ? "1" : "0");
		return ret.length > 0 ? TableLock.READER.readBase64(ret[0], client.getVersion()) : null;
	}
}
