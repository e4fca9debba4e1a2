/*
 * Holds a server title, a client title and three icon byte arrays, and reads or writes them on a
 * binary stream in one fixed order: the two UTF strings, then the small, big and client icons
 * through IOTool. No field tags are written, so read and write must keep the same order. The
 * static copy methods build CompanyInfo objects from any ICompanyInfo. READER is the prototype
 * that Saveable uses through newObject and newArray.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class CompanyInfo extends Saveable<CompanyInfo> implements ICompanyInfo
{
	private static final String TAG = "CompanyInfo";
	public static final CompanyInfo READER = new CompanyInfo();
	
	private String serverTitle;
	private String clientTitle;
	
	private byte[] smallIcon;
	private byte[] bigIcon;
	private byte[] clientIcon;
	
	@Override
	public CompanyInfo newObject()
	{
		return new CompanyInfo();
	}

	@Override
	public CompanyInfo[] newArray(int size)
	{
		return new CompanyInfo[size];
	}

	/**
	 * Catches every Throwable and reports failure as false, so the caller must check the result.
	 * On failure the stream may already hold part of the record.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			dout.writeUTF(serverTitle);
			dout.writeUTF(clientTitle);
			IOTool.writeByteArray(dout, smallIcon);
			IOTool.writeByteArray(dout, bigIcon);
			IOTool.writeByteArray(dout, clientIcon);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * Fields are assigned as they are read, so a failure partway through leaves a mix of new and
	 * earlier values.
	 */
	@Override
	public boolean read(DataInput din)
	{
		try
		{
			serverTitle = din.readUTF();
			clientTitle = din.readUTF();
			smallIcon = IOTool.readByteArray(din);
			bigIcon = IOTool.readByteArray(din);
			clientIcon = IOTool.readByteArray(din);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public String getServerTitle()
	{
		return serverTitle;
	}
	
	public void setServerTitle(String serverTitle)
	{
		this.serverTitle = serverTitle;
	}
	
	@Override
	public String getClientTitle()
	{
		return clientTitle;
	}
	
	public void setClientTitle(String clientTitle)
	{
		this.clientTitle = clientTitle;
	}
	
	@Override
	public byte[] getSmallIcon()
	{
		return smallIcon;
	}
	
	public void setSmallIcon(byte[] smallIcon)
	{
		this.smallIcon = smallIcon;
	}
	
	@Override
	public byte[] getBigIcon()
	{
		return bigIcon;
	}
	
	public void setBigIcon(byte[] bigIcon)
	{
		this.bigIcon = bigIcon;
	}
	
	@Override
	public byte[] getClientIcon()
	{
		return clientIcon;
	}
	
	public void setClientIcon(byte[] clientIcon)
	{
		this.clientIcon = clientIcon;
	}
	
	{
		// Instance initializer: every new object, including those from newObject and copy, starts
		// with these default titles until read, a setter or copy replaces them.
		serverTitle = "示例智能餐饮服务";
		clientTitle = "示例餐饮管理后台";
	}
	
	/**
	 * Any exception while copying is logged and makes the whole result null rather than a partial
	 * array. A null element in the input stays null through copy(ICompanyInfo).
	 */
	public static CompanyInfo[] copy(ICompanyInfo[] ipms)
	{
		if (ipms == null)
			return null;
		try
		{
			CompanyInfo[] ret = new CompanyInfo[ipms.length];
			for (int i = 0; i < ret.length; ++i)
				ret[i] = copy(ipms[i]);
			return ret;
		}
		catch (Throwable e)
		{
			Log.e(TAG, e);
			return null;
		}
	}
	
	public static CompanyInfo copy(ICompanyInfo ipm)
	{
		if (ipm == null)
			return null;
		// The icon arrays are taken as the getters return them, so the copy and its source may
		// share the same byte arrays.
		CompanyInfo ret = new CompanyInfo();
		ret.serverTitle = ipm.getServerTitle();
		ret.clientTitle = ipm.getClientTitle();
		ret.smallIcon = ipm.getSmallIcon();
		ret.bigIcon = ipm.getBigIcon();
		ret.clientIcon = ipm.getClientIcon();
		return ret;
	}
}
