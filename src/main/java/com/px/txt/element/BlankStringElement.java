/*
 * Matches and produces a fixed-length run of one repeated byte inside a text record. parseData
 * consumes len bytes and fails on the first byte that differs or on a read error. genData writes
 * the byte len times. read and write handle the blank byte and then the length, after the type and
 * needed flag stored by the base class.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class BlankStringElement extends TxtElement
{
	private static final String TAG = BlankStringElement.class.getSimpleName();
	private byte blank;
	private int len;
	
	public BlankStringElement()
	{
		super(TYPE_BLANK);
	}

	public BlankStringElement(int blank, int len)
	{
		super(TYPE_BLANK);
		// The int is narrowed to a byte, so only its low eight bits are compared while parsing.
		this.blank = (byte)blank;
		this.len = len;
	}
	
	
	public byte getBlank()
	{
		return blank;
	}

	public void setBlank(int blank)
	{
		this.blank = (byte)blank;
	}

	public int getLen()
	{
		return len;
	}

	public void setLen(int len)
	{
		this.len = len;
	}
	
	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		for(int i=0; i<this.len; i++)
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
		
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		out.fill(blank, len);
	}
	
	@Override
	public String toString()
	{
		return "BlankStringElement{" +
				"blank=" + blank +
				", length=" + len +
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
				dout.write(this.blank);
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
