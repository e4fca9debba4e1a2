/*
 * Matches a run of one repeated byte whose length may vary between minLen and maxLen. parseData
 * requires minLen copies, then takes more copies up to maxLen. After the first different byte it
 * moves back one position so the next element sees that byte. genData writes only the minimum run.
 * The persisted form after the base header is the blank byte, minLen, then maxLen.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class RangeBlankStringElement extends TxtElement
{
	private static final String TAG = RangeBlankStringElement.class.getSimpleName();
	private byte blank;
	private int minLen;
	private int maxLen;
	
	public RangeBlankStringElement()
	{
		super(TxtElement.TYPE_RANGE_BLANK);
	}

	/**
	 * The bounds are stored as given, without clamping; when maxLen is not above minLen the
	 * optional loop does nothing.
	 */
	public RangeBlankStringElement(int blank, int minLen, int maxLen)
	{
		super(TxtElement.TYPE_RANGE_BLANK);
		this.blank = (byte)blank;
		this.minLen = minLen;
		this.maxLen = maxLen;
	}
	
	public byte getBlank()
	{
		return blank;
	}

	public void setBlank(int blank)
	{
		this.blank = (byte)blank;
	}

	public int getMinLen()
	{
		return minLen;
	}

	public void setMinLen(int minLen)
	{
		this.minLen = minLen;
	}

	public int getMaxLen()
	{
		return maxLen;
	}

	public void setMaxLen(int maxLen)
	{
		this.maxLen = maxLen;
	}

	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		for(int i=0; i<this.minLen; i++)
		{
			try
			{
				if(in.readByte()!=this.blank)
				{
					return false;
				}
			}
			catch(IOException e)
			{
				return false;
			}
		}
		
		// consume optional blanks up to maxLen, stepping back over the first non-blank byte
		for(int i=this.minLen; i<this.maxLen; i++)
		{
			if(in.read()!=this.blank)
			{
				// Example: blank is a space, minLen 1, maxLen 4, input is two spaces then 'X'. One
				// space is required, the second is taken, 'X' is read and the position moves back,
				// so 'X' stays unconsumed.
				in.setPos(in.getPos()-1);
				break;
			}
		}
		
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		out.fill(blank, minLen);
	}
	
	@Override
	public String toString()
	{
		return "RangeBlankStringElement{" +
				"blank=" + blank +
				", minLen=" + minLen +
				", maxLen=" + maxLen +
				'}';
	}
	
	@Override
	public boolean read(DataInput din)
	{
		if(super.read(din))
		{
			try
			{
				this.blank = din.readByte();
				this.minLen = din.readInt();
				this.maxLen = din.readInt();
				return true;
			}
			catch(Throwable e)
			{
			}
		}
		
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout)
	{
		if(super.write(dout))
		{
			try
			{
				dout.write(this.blank);
				dout.writeInt(this.minLen);
				dout.writeInt(this.maxLen);
				return true;
			}
			catch(Throwable e)
			{
			}
		}
		
		return false;
	}
}
