/*
 * Matches a fixed-width field whose trimmed text must equal a stored constant, and on a match
 * stores that text in argument slot var. parseData reads len bytes, decodes and trims them with
 * getTrimString, and rejects any other value. genData writes the constant, padded with spaces to
 * len. The persisted form after the base header is var, then len, then content as UTF.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

import java.io.IOException;

public class ConstVarStringElement extends TxtElement
{
	private static final String TAG = ConstVarStringElement.class.getSimpleName();
	private int var;
	private int len;
	private String content;

	public ConstVarStringElement(int var, int len, String content)
	{
		super(TYPE_CONST_VAR_STRING);
		this.var = var;
		this.len = len;
		this.content = content;
	}

	public ConstVarStringElement()
	{
		super(TYPE_CONST_VAR_STRING);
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
	public String getContent()
	{
		return content;
	}

	@Override
	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		// A len of zero or less consumes nothing, sets no variable and counts as a match.
		int count = this.len;
		if(count>0)
		{
			if(data.length<count)
			{
				// The caller's scratch buffer is reused when it is large enough; a replacement
				// lives only for this call.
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
			
			// Surrounding whitespace is ignored, so a 6-byte field holding ' AB   ' matches
			// content 'AB'.
			String s = getTrimString(data, 0, count);
			if(!s.equals(this.content))
			{
				return false;
			}
			
			argument.set(var, s);
		}
		
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		out.writeString(this.content, this.len, ' ');
	}
	
	@Override
	public String toString()
	{
		return "ConstVarStringElement{" +
				"var=" + var +
				", len=" + len +
				", content=" + content +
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
				this.content = din.readUTF();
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
