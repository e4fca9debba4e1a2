/*
 * Holds one completed cloud payment, the record kept in the success store, and converts it to and
 * from a binary stream. The unversioned read and write always carry all eight fields. The
 * versioned forms omit id for versions up to 48, so a stream must be read with the same version it
 * was written with. The static copy methods build new records from any ICloudPay.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

/**
 * 云支付记录
 */
public class CloudPayResult extends Saveable<CloudPayResult> implements ICloudPay
{
	private static final String TAG = "CloudPayResult";
	/**
	 * Current format version: at 49 the versioned read and write include id, and at 48 or lower
	 * they stop after payInfoJson.
	 */
	public static final int VERSION = 49;
	/**
	 * Shared instance whose newObject and newArray create fresh records and arrays.
	 */
	public static final CloudPayResult READER = new CloudPayResult();

	/**
	 * Fields start as empty strings and zeros, and a new record writes these values if no setter
	 * is called.
	 */
	private String tableName = "";
	private String billId = "";
	private long begintime = 0L;
	private long successTime = 0L;
	private long money = 0L;
	private int payType = 0;
	private String payInfoJson = "";
	private long id = 0L;

	@Override
	public CloudPayResult newObject()
	{
		return new CloudPayResult();
	}

	@Override
	public CloudPayResult[] newArray(int size)
	{
		return new CloudPayResult[size];
	}

	@Override
	public boolean write(DataOutput dout)
	{
		// Field order here must match read(DataInput) exactly; if any write throws, success stays
		// false and bytes already written are not undone.
		boolean success = false;
		try
		{
			dout.writeUTF(tableName);
			dout.writeUTF(billId);
			dout.writeLong(begintime);
			dout.writeLong(successTime);
			dout.writeLong(money);
			dout.writeInt(payType);
			dout.writeUTF(payInfoJson);
			dout.writeLong(id);

			success = true;
		}
		catch (Throwable e)
		{
		}
		return success;
	}

	@Override
	public boolean write(DataOutput dout, int version)
	{
		boolean success = false;
		try
		{
			dout.writeUTF(tableName);
			dout.writeUTF(billId);
			dout.writeLong(begintime);
			dout.writeLong(successTime);
			dout.writeLong(money);
			dout.writeInt(payType);
			dout.writeUTF(payInfoJson);
			// Example: version 49 writes eight values, while version 48 writes seven and ends at
			// payInfoJson.
			if (version > 48)
			{
				dout.writeLong(id);
			}

			success = true;
		}
		catch (Throwable e)
		{
		}
		return success;
	}

	@Override
	public boolean read(DataInput din)
	{
		boolean success = false;
		try
		{
			// Any Throwable leaves success false; fields read before the failure keep their new
			// values.
			tableName = din.readUTF();
			billId = din.readUTF();
			begintime = din.readLong();
			successTime = din.readLong();
			money = din.readLong();
			payType = din.readInt();
			payInfoJson = din.readUTF();
			id = din.readLong();

			success = true;
		}
		catch (Throwable e)
		{
		}
		return success;
	}

	@Override
	public boolean read(DataInput din, int version)
	{
		boolean success = false;
		try
		{
			tableName = din.readUTF();
			billId = din.readUTF();
			begintime = din.readLong();
			successTime = din.readLong();
			money = din.readLong();
			payType = din.readInt();
			payInfoJson = din.readUTF();
			// Mirrors write(DataOutput, int): reading a version-48 stream leaves id at its current
			// value, which is 0 for a new record.
			if (version > 48)
			{
				id = din.readLong();
			}

			success = true;
		}
		catch (Throwable e)
		{
		}
		return success;
	}

	/** 账单所属的表名称（默认空） */
	@Override
	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	/** 账单ID */
	@Override
	public String getBillId()
	{
		return billId;
	}

	public void setBillId(String billId)
	{
		this.billId = billId;
	}

	/** 账单开始时间 */
	@Override
	public long getBegintime()
	{
		return begintime;
	}

	public void setBegintime(long begintime)
	{
		this.begintime = begintime;
	}

	/** 支付成功时间 */
	@Override
	public long getSuccessTime()
	{
		return successTime;
	}

	public void setSuccessTime(long successTime)
	{
		this.successTime = successTime;
	}

	/** 支付的钱 */
	@Override
	public long getMoney()
	{
		return money;
	}

	public void setMoney(long money)
	{
		this.money = money;
	}

	/** 支付交易方式 */
	@Override
	public int getPayType()
	{
		return payType;
	}

	public void setPayType(int payType)
	{
		this.payType = payType;
	}

	/** 支付方式的json内容 */
	@Override
	public String getPayInfoJson()
	{
		return payInfoJson;
	}

	public void setPayInfoJson(String payInfoJson)
	{
		this.payInfoJson = payInfoJson;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("CloudPayResult{");
		sb.append("tableName=").append(tableName);
		sb.append(", billId=").append(billId);
		// Both times are shown through TimeTool.time3 rather than as raw longs.
		sb.append(", begintime=").append(TimeTool.time3(begintime));
		sb.append(", successTime=").append(TimeTool.time3(successTime));
		sb.append(", money=").append(money);
		sb.append(", payType=").append(payType);
		sb.append(", payInfoJson=").append(payInfoJson);
		sb.append(", id=").append(id);
		sb.append('}');
		return sb.toString();
	}

	public static CloudPayResult[] copy(ICloudPay[] ipms)
	{
		CloudPayResult[] results;
		// A null array gives null, and null elements become null entries.
		if (ipms == null)
		{
			results = null;
		}
		else
		{
			try
			{
				results = new CloudPayResult[ipms.length];
				for (int i = 0; i < results.length; i++)
				{
					results[i] = copy(ipms[i]);
				}
			}
			catch (Throwable e)
			{
				// Any Throwable while copying is logged and makes the whole result null.
				Log.e(TAG, e);
				results = null;
			}
		}
		return results;
	}

	public static CloudPayResult copy(ICloudPay ipm)
	{
		CloudPayResult result;
		if (ipm != null)
		{
			// Fills the seven values read through ICloudPay getters; id is not among them and
			// stays 0.
			result = new CloudPayResult();
			result.tableName = ipm.getTableName();
			result.billId = ipm.getBillId();
			result.begintime = ipm.getBegintime();
			result.successTime = ipm.getSuccessTime();
			result.money = ipm.getMoney();
			result.payType = ipm.getPayType();
			result.payInfoJson = ipm.getPayInfoJson();
		}
		else
		{
			result = null;
		}
		return result;
	}
}
