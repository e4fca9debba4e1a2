/*
 * Unpacks a gzip blob holding a version number and a table of print model byte arrays keyed by
 * string, and decodes a requested model on demand. The constructor reads the version, then a
 * count, then that many key and byte-array pairs into modelMap. getModel builds the key from its
 * arguments and parses the matching bytes with the stored version.
 */
package com.px.print;

import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.module.PrintModel;

import java.util.HashMap;

public class DefaultPrintModel
{
	private static final String TAG = "DefaultPrintModel";

	private HashMap<String, byte[]> modelMap = new HashMap<String, byte[]>(512);

	public DefaultPrintModel(byte[] gzip)
	{
		if (gzip != null)
		{
			try
			{
				AccessOut ao = Gzip.decrypt(gzip);
				if (ao != null)
				{
					try
					{
						this.version = ao.readInt();

						int size = ao.readInt();
						for (int i = 0; i < size; i++)
						{
							// A bad entry is logged and the loop goes on to the next one.
							try
							{
								String key = ao.readUTF();
								byte[] modelData = IOTool.readByteArray(ao);
								modelMap.put(key, modelData);
							}
							catch(Throwable e)
							{
								Log.e(TAG, e);
							}
						}
					}
					finally
					{
						// The reader is closed even when reading the header or entries throws.
						ao.close();
					}
				}
			}
			catch (Throwable e)
			{
				Log.e(TAG, e);
			}
		}
	}

	public DefaultPrintModel(String path)
	{
		this(IOTool.readInputStream(DefaultPrintModel.class.getResourceAsStream(path)));
	}

	/**
	 * Stays 0 when the input is null or cannot be unpacked.
	 */
	private int version;
	public PrintModel getModel(int type, int printPageSize, boolean isDrv)
	{
	    StringBuilder sb = new StringBuilder();
        // Key example: type 3, driver mode true and page size 80 give "3_180"; there is no
        // separator between the flag and the size.
        sb.append(type).append("_").append(isDrv ? "1" : "0").append(printPageSize);
		byte[] data = modelMap.get(sb.toString());
		return data != null ? PrintModel.READER.readObject(new AccessOut(data), version) : null;
	}

	public int size()
	{
		return modelMap.size();
	}
}
