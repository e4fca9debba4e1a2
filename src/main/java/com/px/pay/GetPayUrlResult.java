/*
 * Holds the result of asking for a payment URL: a success flag, an error number, a message, the
 * URL and the raw cloud reply. It converts to and from both the binary stream and JSON, and uses
 * the same field order and names in each direction. READER acts as the factory used by the
 * Saveable machinery.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class  GetPayUrlResult extends Saveable<GetPayUrlResult>
{
	public static final GetPayUrlResult READER = new GetPayUrlResult();
	private boolean success;
	private int err;
	private String msg;
	private String url;
	private String cloudRet;
	/**
	 * The strings start as empty rather than null, so a fresh object can be serialized without
	 * null checks.
	 */
	public GetPayUrlResult()
	{
		success = false;
		err = 0;
		msg = "";
		url = "";
		cloudRet = "";
	}
	@Override
	public GetPayUrlResult newObject()
	{
		return new GetPayUrlResult();
	}
	@Override
	public GetPayUrlResult[] newArray(int len)
	{
		return new GetPayUrlResult[len];
	}
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try
		{
			// Writes the flag, the error, the message, the URL and the cloud reply in that order,
			// which read must follow; any exception is reported only as false.
			dout.writeBoolean(success);
			dout.writeInt(err);
			dout.writeUTF(msg);
			dout.writeUTF(url);
			dout.writeUTF(cloudRet);
			ret = true;
		} catch (Throwable e)
		{
		}
		return ret;
	}
	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try
		{
			success = din.readBoolean();
			err = din.readInt();
			msg = din.readUTF();
			url = din.readUTF();
			cloudRet = din.readUTF();
			ret = true;
		} catch (Throwable e)
		{
		}
		return ret;
	}
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			success = din.readBoolean("success");
			err = din.readInt("err");
			msg = din.readUTF("msg");
			url = din.readUTF("url");
			cloudRet = din.readUTF("cloudRet");
		}
		catch(Throwable e)
		{
			din= null;
		}
		return din;
	}
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("success", success);
			dout.put("err", err);
			dout.put("msg", msg);
			dout.put("url", url);
			dout.put("cloudRet", cloudRet);
		}
		catch(Throwable e)
		{
			dout= null;
		}
		return dout;
	}
	public boolean isSuccess()
	{
		return success;
	}
	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public int getErr()
	{
		return err;
	}
	public void setErr(int err)
	{
		this.err = err;
	}

	public String getMsg()
	{
		return msg;
	}
	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getCloudRet()
	{
		return cloudRet;
	}
	public void setCloudRet(String cloudRet)
	{
		this.cloudRet = cloudRet;
	}
	
}
