/*
 * Holds one cloud payment tied to a device and a serial number, and converts it to and from both a
 * binary stream and a JSON object. The binary forms write the seven fields in a fixed order, and
 * the versioned forms drop serialNumber at version 48 and below. The JSON forms always use all
 * seven keys, named after the fields. The static copy methods fill new records from any ICloudPay.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class CloudSpacePayResult extends Saveable<CloudSpacePayResult>
{
	private static final String TAG = "CloudSpacePayResult";
	/**
	 * At 49 the versioned read and write include serialNumber; at 48 or lower they end after
	 * payInfoJson.
	 */
	public static final int VERSION = 49;
	/**
	 * Shared instance whose newObject and newArray create fresh records and arrays.
	 */
	public static final CloudSpacePayResult READER = new CloudSpacePayResult();

	private String deviceId = "";
	private String billId = "";
	private long successTime = 0L;
	private long money = 0L;
	private int payType = 0;
	private String payInfoJson = "";
	private String serialNumber = "";

	@Override
	public CloudSpacePayResult newObject()
	{
		return new CloudSpacePayResult();
	}

	@Override
	public CloudSpacePayResult[] newArray(int size)
	{
		return new CloudSpacePayResult[size];
	}

	@Override
	public boolean write(DataOutput dout)
	{
		boolean success = false;
		try
		{
			// Order must match read(DataInput); a Throwable leaves success false, with the partial
			// output already written.
			dout.writeUTF(deviceId);
			dout.writeUTF(billId);
			dout.writeLong(successTime);
			dout.writeLong(money);
			dout.writeInt(payType);
			dout.writeUTF(payInfoJson);
			dout.writeUTF(serialNumber);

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
			dout.writeUTF(deviceId);
			dout.writeUTF(billId);
			dout.writeLong(successTime);
			dout.writeLong(money);
			dout.writeInt(payType);
			dout.writeUTF(payInfoJson);
			// Example: version 49 writes seven values, while version 48 writes six, ending at
			// payInfoJson.
			if (version > 48)
			{
				dout.writeUTF(serialNumber);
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
			// Any Throwable leaves success false and keeps whatever fields were read before it.
			deviceId = din.readUTF();
			billId = din.readUTF();
			successTime = din.readLong();
			money = din.readLong();
			payType = din.readInt();
			payInfoJson = din.readUTF();
			serialNumber = din.readUTF();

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
			deviceId = din.readUTF();
			billId = din.readUTF();
			successTime = din.readLong();
			money = din.readLong();
			payType = din.readInt();
			payInfoJson = din.readUTF();
			// A version-48 stream leaves serialNumber at its current value, which is empty for a
			// new record.
			if (version > 48)
			{
				serialNumber = din.readUTF();
			}

			success = true;
		}
		catch (Throwable e)
		{
		}
		return success;
	}

	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{

			// Each field is read from the key of the same name; on any Throwable the method
			// returns null instead of din, and fields read earlier stay set.
			deviceId = din.readUTF("deviceId");
			billId = din.readUTF("billId");
			successTime = din.readLong("successTime");
			money = din.readLong("money");
			payType = din.readInt("payType");
			payInfoJson = din.readUTF("payInfoJson");
			serialNumber = din.readUTF("serialNumber");
		}
		catch (Throwable e)
		{
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			// All seven fields are written under their own names regardless of version; the method
			// returns dout, or null if a put throws.
			dout.put("deviceId", deviceId);
			dout.put("billId", billId);
			dout.put("successTime", successTime);
			dout.put("money", money);
			dout.put("payType", payType);
			dout.put("payInfoJson", payInfoJson);
			dout.put("serialNumber", serialNumber);
		}
		catch (Throwable e)
		{
			dout = null;
		}
		return dout;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/** 账单ID */
	public String getBillId()
	{
		return billId;
	}

	public void setBillId(String billId)
	{
		this.billId = billId;
	}

	/** 支付成功时间 */
	public long getSuccessTime()
	{
		return successTime;
	}

	public void setSuccessTime(long successTime)
	{
		this.successTime = successTime;
	}

	/** 支付的钱 */
	public long getMoney()
	{
		return money;
	}

	public void setMoney(long money)
	{
		this.money = money;
	}

	/** 支付交易方式 */
	public int getPayType()
	{
		return payType;
	}

	public void setPayType(int payType)
	{
		this.payType = payType;
	}

	/** 支付方式的json内容 */
	public String getPayInfoJson()
	{
		return payInfoJson;
	}

	public void setPayInfoJson(String payInfoJson)
	{
		this.payInfoJson = payInfoJson;
	}

	/** 流水号 */
	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append("CloudPayResult{");
		sb.append("deviceId=").append(deviceId);
		sb.append(", billId=").append(billId);
		// The success time is shown through TimeTool.time3 rather than as a raw long.
		sb.append(", successTime=").append(TimeTool.time3(successTime));
		sb.append(", money=").append(money);
		sb.append(", payType=").append(payType);
		sb.append(", payInfoJson=").append(payInfoJson);
		sb.append(", serialNumber=").append(serialNumber);

		sb.append('}');
		return sb.toString();
	}

	public static CloudSpacePayResult[] copy(ICloudPay[] ipms)
	{
		CloudSpacePayResult[] results;
		// A null array gives null and null elements give null entries; any Throwable is logged and
		// makes the whole result null.
		if (ipms == null)
		{
			results = null;
		}
		else
		{
			try
			{
				results = new CloudSpacePayResult[ipms.length];
				for (int i = 0; i < results.length; i++)
				{
					results[i] = copy(ipms[i]);
				}
			}
			catch (Throwable e)
			{
				Log.e(TAG, e);
				results = null;
			}
		}
		return results;
	}

	public static CloudSpacePayResult copy(ICloudPay ipm)
	{
		// Returns null for null input; otherwise the new record starts from the defaults.
		CloudSpacePayResult result;
		if (ipm != null)
		{
			result = new CloudSpacePayResult();
			// Sets bill id, success time, money, pay type and pay info from the getters; deviceId
			// and serialNumber keep their empty defaults.
			result.billId = ipm.getBillId();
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
