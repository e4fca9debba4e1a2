/*
 * Wraps a gzip-compressed payload with a header of type, expected data size, CRC and compressed
 * length. There are two wire forms. writeData emits the header followed by gzipLen raw bytes,
 * whose header readHead parses. write and read carry the payload through IOTool's byte-array
 * encoding. getData decompresses the gzipLen bytes starting at gzipOff, and checkData verifies the
 * result against the stored size and CRC.
 */
package com.px.db;

import java.util.Arrays;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class GzipSaveableData extends Saveable<GzipSaveableData>
{
	public static final GzipSaveableData READER = new GzipSaveableData();
	
	private String type;
	/**
	 * Length that checkData requires of the data it accepts.
	 */
	private int size;
	private int crc;
	private int gzipLen;
	private byte[] gzipData;
	/**
	 * Start of the compressed bytes within gzipData, so a slice of a larger buffer can be used
	 * without copying.
	 */
	private int gzipOff;
	/**
	 * Not part of write, read or writeData.
	 */
	private int version;
	
	public GzipSaveableData()
	{
		type = "";
		size = 0;
		crc = 0;
		gzipLen = 0;
		gzipOff = 0;
		version = 0;
	}
	
	@Override
	public GzipSaveableData newObject()
	{
		return new GzipSaveableData();
	}

	@Override
	public GzipSaveableData[] newArray(int size)
	{
		return new GzipSaveableData[size];
	}
	
	/**
	 * Reads only the four header fields that writeData writes first; the payload bytes stay in the
	 * stream for the caller.
	 */
	public boolean readHead(DataInput din)
	{
		try
		{
			type = din.readUTF();
			size = din.readInt();
			crc = din.readInt();
			gzipLen = din.readInt();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	/**
	 * Decompresses gzipLen bytes starting at gzipOff; gzipData must be set and hold at least
	 * gzipOff + gzipLen bytes.
	 */
	public byte[] getData()
	{
		return Gzip.decryptByte(gzipData, gzipOff, gzipLen);
	}
	
	public boolean checkData(byte[] data)
	{
		// Accepts the data only if both the length and the CRC match.
		return (data != null && data.length == size) && 
				IOTool.getCrc(data) == crc;
	}
	
	/**
	 * The payload goes out as raw bytes rather than through IOTool.writeByteArray, so gzipLen in
	 * the header is what tells a reader how many bytes follow.
	 */
	public boolean writeData(DataOutput dout)
	{
		try
		{
			dout.writeUTF(type);
			dout.writeInt(size);
			dout.writeInt(crc);
			dout.writeInt(gzipLen);
			dout.write(gzipData, gzipOff, gzipLen);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}


	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			dout.writeUTF(type);
			dout.writeInt(size);
			dout.writeInt(crc);
			dout.writeInt(gzipLen);
			// Writes the data starting at gzipOff as an array starting at 0; read() therefore leaves gzipOff at 0.
			IOTool.writeByteArray(dout, gzipData == null || gzipOff == 0 ? gzipData
					: Arrays.copyOfRange(gzipData, gzipOff, gzipOff + gzipLen));
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * getData after read uses gzipLen from the header. That can be shorter than the array read
	 * when the writer's gzipOff was 0 and its array was longer than gzipLen.
	 */
	@Override
	public boolean read(DataInput din)
	{
		try
		{
			type = din.readUTF();
			size = din.readInt();
			crc = din.readInt();
			gzipLen = din.readInt();
			gzipData = IOTool.readByteArray(din);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getCrc()
	{
		return crc;
	}

	public void setCrc(int crc)
	{
		this.crc = crc;
	}

	public int getGzipLen()
	{
		return gzipLen;
	}

	public void setGzipLen(int gzipLen)
	{
		this.gzipLen = gzipLen;
	}

	public byte[] getGzipData()
	{
		return gzipData;
	}

	public void setGzipData(byte[] gzipData)
	{
		this.gzipData = gzipData;
	}

	public int getGzipOff()
	{
		return gzipOff;
	}

	public void setGzipOff(int gzipOff)
	{
		this.gzipOff = gzipOff;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}
	
	
}
