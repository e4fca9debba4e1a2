/*
 * Matches and emits a literal text whose GBK-encoded bytes are cached in data. setContent keeps
 * content and data in step, and read goes through setContent so that a loaded element has its
 * bytes ready. parseData reads exactly data.length bytes and requires a byte-for-byte match.
 * genData copies those bytes out unchanged.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class NormalStringElement extends TxtElement
{
	private static final String TAG = NormalStringElement.class.getSimpleName();
	private String content;
	/**
	 * Encoded form of content; it is null when content is null, and then parsing succeeds without
	 * reading and generation writes nothing.
	 */
	private byte[] data;
	
	public NormalStringElement()
	{
		super(TYPE_NORMAL_STRING);
	}

	public NormalStringElement(String content)
	{
		super(TYPE_NORMAL_STRING);
		this.content = content;
		this.data = getBytes(this.content);
	}

	@Override
	public String getContent()
	{
		return content;
	}

	@Override
	public void setContent(String content)
	{
		this.content = content;
		this.data = getBytes(content);
	}

	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		if(this.data==null)
		{
			return true;
		}
		
		int count = this.data.length;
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
		
		// Only the first count bytes are compared, because the scratch buffer may be longer than
		// the literal.
		if(!ArrayTool.equals(this.data, data, count))
		{
			return false;
		}
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		if(this.data!=null)
		{
			out.write(data, 0, data.length);
		}
	}
	
	@Override
	public int getLen()
	{
		return this.data==null ? 0 : this.data.length;
	}
	
	@Override
	public String toString()
	{
		return "NormalStringElement{" +
				"content=" + content +
				'}';
	}
	
	@Override
	public boolean read(DataInput din)
	{
		if(super.read(din))
		{
			try
			{
				setContent(din.readUTF());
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
				dout.writeUTF(this.content);
				return true;
			}
			catch(Throwable e)
			{
			}
		}
		
		return false;
	}
}
