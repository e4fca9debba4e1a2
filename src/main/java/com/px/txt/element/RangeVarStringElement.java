/*
 * Reads a token of between minLen and maxLen bytes into argument slot var, and writes it back with
 * DataWriter.writeRangeString padded with spaces. parseData reads minLen bytes unconditionally. It
 * then extends the token until end of input, a space, carriage return or line feed, or maxLen, and
 * leaves the separator in the input. The persisted form after the base header is var, minLen, then
 * maxLen.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class RangeVarStringElement extends TxtElement
{
	private static final String TAG = RangeVarStringElement.class.getSimpleName();
	private int var;
	private int minLen;
	private int maxLen;

	public RangeVarStringElement()
	{
		super(TYPE_RANGE_VAR_STRING);
	}

	public RangeVarStringElement(int var, int minLen, int maxLen)
	{
		super(TYPE_RANGE_VAR_STRING);
		this.var = var;
		// This constructor clamps minLen to at least 0 and maxLen to at least minLen; the setters
		// and read do not.
		if(minLen<0)
		{
			minLen = 0;
		}
		
		if(maxLen<minLen)
		{
			maxLen = minLen;
		}
		
		this.minLen = minLen;
		this.maxLen = maxLen;
	}

	@Override
	public int getVar()
	{
		return var;
	}

	@Override
	public void setVar(int var)
	{
		this.var = var;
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
		// A maxLen of zero or less skips reading and leaves the slot unset.
		int count = this.maxLen;
		if(count>0)
		{
			if(data.length<count)
			{
				data = new byte[count];
			}
			
			if(this.minLen>0)
			{
				try
				{
					// Bytes in the mandatory part are taken as they are, even spaces or line
					// breaks.
					in.readFully(data, 0, this.minLen);
				}
				catch(IOException e)
				{
					return false;
				}
			}
			
			// read further bytes until end of input, a separator or maxLen
			int off = this.minLen;
			while(off<this.maxLen)
			{
				int b = in.read();
				switch(b)
				{
					case -1:
						break;
					case ' ':
					case '\r':
					case '\n':
						in.setPos(in.getPos()-1);
						break;
					default:
						data[off++] = (byte)b;
						continue;
				}
				
				break;
			}
			
			// Example: minLen 2, maxLen 6, input 'AB CD'. 'AB' is read, the space stops the loop
			// with off at 2, and the slot gets 'AB'.
			String s = getTrimString(data, 0, off);
			argument.set(this.var, s);
		}
		
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		Object value = argument.get(this.var);
		out.writeRangeString(value==null ? "" : value.toString(), this.minLen, this.maxLen, ' ');
	}
	
	@Override
	public String toString()
	{
		return "RangeVarStringElement{" +
				"var=" + var +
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
				this.var = din.readInt();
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
				dout.writeInt(this.var);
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
