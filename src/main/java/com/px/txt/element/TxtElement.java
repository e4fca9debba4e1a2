/*
 * Base type for the field descriptors of a text record format. Each element can parse its slice of
 * a byte stream into a TxtArgument, generate that slice back through a DataWriter, and persist its
 * own description. A persisted element starts with the type code and needed flag written here.
 * readObject peeks at that code to create the matching subclass, whose read takes the header
 * through super.read before its own fields. The static helpers decode fixed-width bytes as GBK
 * text or numbers.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;

public class TxtElement extends Saveable<TxtElement>
{
	/**
	 * Shared instance used as the factory for reading elements; the type given here has no effect
	 * on which subclass readObject returns.
	 */
	public static final TxtElement READER = new TxtElement(TxtElement.TYPE_NORMAL_STRING);
	private static final String TAG = TxtElement.class.getSimpleName();

	@Override
	public TxtElement newObject()
	{
		// Returns null because instances are created from the stored type code by the private
		// newObject(DataInput).
		return null;
	}

	@Override
	public TxtElement[] newArray(int size)
	{
		return new TxtElement[size];
	}

	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			dout.writeInt(this.type);
			dout.writeBoolean(this.needed);
			return true;
		}
		catch(Throwable e)
		{
		}
		
		return false;
	}

	@Override
	public boolean read(DataInput din)
	{
		try
		{
			this.type = din.readInt();
			this.needed = din.readBoolean();
			return true;
		}
		catch(Throwable e)
		{
		}
		
		return false;
	}

	@Override
	public TxtElement readObject(DataInput din, int ver)
	{
		if(din==null)
		{
			return null;
		}
		
		// An unknown type code or a failed read yields null rather than an exception.
		TxtElement o = newObject(din);
		if(o!=null && o.read(din, ver))
		{
			return o;
		}
		return null;
	}

	@Override
	public TxtElement readObject(DataInput din)
	{
		if(din==null)
		{
			return null;
		}
		
		TxtElement o = newObject(din);
		if(o!=null && o.read(din))
		{
			return o;
		}
		return null;
	}
	
	// peeks the stored type without consuming it and creates the matching element
	private static TxtElement newObject(DataInput din)
	{
		try
		{
			// Restoring the position lets the subclass read the type again as part of its header.
			int pos = din.getPos();
			int type = din.readInt();
			din.setPos(pos);
			switch(type)
			{
				case TYPE_BLANK:
					return new BlankStringElement();
				case TYPE_DECIMAL:
					return new DecimalElement();
				case TYPE_VAR_STRING:
					return new VarStringElement();
				case TYPE_CONST_VAR_STRING:
					return new ConstVarStringElement();
				case TYPE_NORMAL_STRING:
					return new NormalStringElement();
				case TYPE_MODEL:
					return new ModelElement();
				case TYPE_MODEL_ARRAY:
					return new LineModelArrayElement();
				case TYPE_RANGE_BLANK:
					return new RangeBlankStringElement();
				case TYPE_RANGE_VAR_STRING:
					return new RangeVarStringElement();
			}
		}
		catch(Throwable e)
		{
		}
		return null;
	}
	
	public static final int TYPE_NORMAL_STRING = 0;
	public static final int TYPE_BLANK = 1;
	public static final int TYPE_DECIMAL = 2;
	public static final int TYPE_VAR_STRING = 3;
	public static final int TYPE_CONST_VAR_STRING = 4;
	public static final int TYPE_MODEL = 5;
	public static final int TYPE_MODEL_ARRAY = 6;
	public static final int TYPE_RANGE_BLANK = 7;
	public static final int TYPE_RANGE_VAR_STRING = 8;
	
	public static final int GRAVITY_LEFT = 0;
	public static final int GRAVITY_RIGHT = 1;
	
	private int type = TYPE_NORMAL_STRING;
	private boolean needed = true;
	
	public TxtElement(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public boolean isNeeded()
	{
		return needed;
	}

	public void setNeeded(boolean needed)
	{
		this.needed = needed;
	}
	
	/**
	 * The default parse rejects the input; subclasses return false on a mismatch or read error.
	 */
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		return false;
	}

	public int getVar()
	{
		return -1;
	}

	public void setVar(int var)
	{
	}

	public int getLen()
	{
		return 0;
	}

	public void setLen(int len)
	{
	}

	public String getContent()
	{
		return "";
	}

	public void setContent(String content)
	{
	}

	public void genData(DataWriter out, TxtArgument argument)
	{
		throw new RuntimeException("need implements");
	}
	
	/**
	 * Encodes as GBK and falls back to the platform default charset if that fails; a null string
	 * returns null.
	 */
	public static byte[] getBytes(String s)
	{
		byte[] data = null;
		try
		{
			if(s!=null)
			{
				data = s.getBytes("GBK");
			}
		}
		catch(Throwable e)
		{
			data = s.getBytes();
		}
		
		return data;
	}
	
	/**
	 * Decodes len bytes from off as GBK and trims whitespace at both ends.
	 */
	public static String getTrimString(byte[] data, int off, int len)
	{
		String s = null;
		try
		{
			s = new String(data, off, len, "GBK");
		}
		catch(Exception e)
		{
			s = new String(data, off, len);
		}
		
		return s.trim();
	}
	
	// GRAVITY_LEFT strips trailing blanks, any other gravity strips leading blanks
	public static String getTrimString(byte[] data, int off, int len, int gravity, int blank)
	{
		String s = null;
		int end = off + len;
		try
		{
			if(gravity!=GRAVITY_LEFT)
			{
				// With right gravity, e.g. '--ab' with blank '-', off moves to 2 and the text is
				// 'ab'.
				int start = off;
				for(; start<end; start++)
				{
					if(blank!=data[start])
					{
						break;
					}
				}
				off = start;
			}
			else
			{
				// end moves to the last byte, walks back over blank bytes, then steps past the
				// last kept byte. For example, 'ab--' with blank '-' gives end 2 and the text
				// 'ab'.
				end--;
				for(; end>=off && blank==data[end]; end--)
				{
				}
				end++;
			}
			
			len = end - off;
			s = new String(data, off, len, "GBK");
		}
		catch(Exception e)
		{
			Log.e(TAG, e);
			s = new String(data, off, len);
		}
		
		// Whitespace is trimmed after blank stripping, so both ends lose spaces whatever the
		// gravity.
		return s.trim();
	}
	
	public static int getInt(byte[] data, int off, int len)
	{
		// NumTool.atoi receives the trimmed text, e.g. '12' from ' 12 '.
		return NumTool.atoi(getTrimString(data, off, len));
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("TxtElement{");
		sb.append("type=").append(type);
		sb.append('}');
		return sb.toString();
	}
	
	/**
	 * Logs the result of both gravities for three sample strings as a manual check of
	 * getTrimString.
	 */
	public static void main(String[] args)
	{
		Log.initLog(TAG);
		test("000888000", 0x30);
		test("888000", 0x30);
		test("000888", 0x30);
		Log.closeLog();
	}
	
	private static void test(String src, int blank)
	{
		byte[] data = src.getBytes();
		try
		{
			String r = getTrimString(data, 0, data.length, TxtElement.GRAVITY_RIGHT, blank);
			Log.d(TAG, "right src='%s' ret='%s'", src, r);
			r = getTrimString(data, 0, data.length, TxtElement.GRAVITY_LEFT, blank);
			Log.d(TAG, " left src='%s' ret='%s'", src, r);
		}
		catch(Throwable e)
		{
			Log.e(TAG, e);
		}
	}
}
