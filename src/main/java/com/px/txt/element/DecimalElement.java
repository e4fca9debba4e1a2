/*
 * Reads and writes a fixed-width numeric field bound to argument slot var. parseData takes exactly
 * len bytes and converts them with getInt, which trims them first and then calls NumTool.atoi.
 * genData writes the slot's toString() padded with spaces to len, or only padding when the slot is
 * null. The persisted form after the base header is var, then len.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class DecimalElement extends TxtElement
{
	private static final String TAG = DecimalElement.class.getSimpleName();
	private int var;
	private int len;
	
	public DecimalElement()
	{
		super(TxtElement.TYPE_DECIMAL);
	}

	public DecimalElement(int var, int len)
	{
		super(TxtElement.TYPE_DECIMAL);
		this.var = var;
		this.len = len;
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

	@Override
	public int getLen()
	{
		return len;
	}

	@Override
	public void setLen(int len)
	{
		this.len = len;
	}

	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		// A len of zero or less reads nothing and leaves the slot unset, but still reports
		// success.
		int count = this.len;
		if(count>0)
		{
			if(data.length<count)
			{
				data = new byte[count];
			}
			
			try
			{
				in.readFully(data, 0, count);
			}
			catch(IOException e)
			{
				return false;
			}
			
			// For example, a 5-byte field '  42 ' is trimmed to '42' before conversion.
			argument.set(var, getInt(data, 0, count));
		}
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		Object value = argument.get(var);
		out.writeString(value==null ? "" : value.toString(), len, ' ');
	}
	
	@Override
	public String toString()
	{
		return "DecimalElement{" +
				"var=" + var +
				", len=" + len +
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
				this.len = din.readInt();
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
				dout.writeInt(this.len);
				return true;
			}
			catch(Throwable e)
			{
			}
		}
		
		return false;
	}
}
