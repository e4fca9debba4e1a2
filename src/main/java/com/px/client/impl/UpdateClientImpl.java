/*
 * Sends update requests, each tagged with 150, through the inherited client. Most methods make one
 * request and return the reply as it comes. update and getVersionData also move raw bytes over the
 * same connection right after the request, so these steps must stay in order. String replies are
 * unwrapped by AdaptClient helpers and decoded with the client's version.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.client.UpdateClient;
import com.px.db.SetUpdateDiff;

/**
 * 更新模块的相关接口
 */
public class UpdateClientImpl extends AdaptClient implements UpdateClient
{
	private static final String TAG = "UpdateClientImpl";
	
	public UpdateClientImpl(Client client)
	{
		super(client);
	}
	
	@Override
	public int update(int type, String version, byte[] data, int option, int types, boolean op, String platform)
	{
		int size = data.length;
		// The data's length and CRC are announced first, and the bytes are streamed only if this
		// request returns 0.
		int ret = client.op(12, 150, 11, type, version, size, IOTool.getCrc(data), option, types, op, platform);
		if (ret == 0)
		{
			ret = client.writeData(data, 0, size);
			if (ret == 0)
			{
				// After the bytes are written, the final result is read using the same code 12 as
				// the opening op. The first nonzero result from any step is what the method
				// returns.
				ret = client.getOpRet(12);
			}
		}
		
		return ret;
	}

	@Override
	public int netUpdate(int type, int option, int types, boolean op, String platform)
	{
		return client.op(14, 150, 13, type, option, types, op, platform);
	}

	@Override
	public String[] getVersionInfo(int type, int option, String platform)
	{
		return client.list(16, 150, 15, type, option, platform);
	}

	@Override
	public String[] getNetVersionInfo(int type, int option, String platform)
	{
		return client.list(18, 150, 17, type, option, platform);
	}

	@Override
	public String[] getState(int type, String platform)
	{
		// A fixed 1 is sent between type and platform.
		return client.list(20, 150, 19, type, 1, platform);
	}

	@Override
	public byte[] getVersionData(int type, String version, String platform)
	{
		String[] ret = client.list(22, 150, 21, type, version, platform);
		if (ret.length > 0)
		{
			// The first reply element gives the number of bytes to read next. An empty reply, a
			// count of zero or less, or a read that does not return 0 all give null.
			int len = NumTool.atoi(ret[0]);
			if (len > 0)
			{
				byte[] bs = new byte[len];
				if (client.readData(bs, 0, len) == 0)
				{
					return bs;
				}
			}
		}

		return null;
	}

	@Override
	public SetUpdateDiff getSetUpdateDiff()
	{
		String[] ret = client.list(24, 150, 23);
		// The single string reply is unwrapped and decoded as a Base64 SetUpdateDiff with the
		// client's version.
		return SetUpdateDiff.READER.readBase64(parseStringRet(ret), client.getVersion());
	}

	@Override
	public int confirmSetUpdate(boolean update)
	{
		return client.op(26, 150, 25, update);
	}

	@Override
	public String getPatchInfo(String pkgType, String platform, String appVersion, String patchVersion)
	{
		return parseStringRet(client.list(28, 150, 27, pkgType, platform, appVersion, patchVersion));
	}
}
