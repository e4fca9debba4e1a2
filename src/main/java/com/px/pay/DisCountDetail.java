/*
 * Holds one discount rule (a type code, a target id, a discount value and an option) and moves it
 * through binary and JSON forms and copies from any IDisCountDetail. READER acts as a factory for
 * the Saveable machinery, which calls newObject and newArray to build instances before read fills
 * them. The binary write and read use the same field order, so data written by one can be read
 * back by the other.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class DisCountDetail extends Saveable<DisCountDetail>implements IDisCountDetail
{
	private static final String TAG = "DisCountDetail";
	public final static int TYPE_ALL = 0; // 所有即 单品单和整单同样打折
	public final static int TYPE_FOOD_TYPE = 1; // 单品按分类打折
	public final static int TYPE_FOOD_STYLE = 2; // 单品按口味打折
	public final static int TYPE_FOOD_FOOD = 3; // 单品按单品打折
	private int type = TYPE_ALL;
	private String id = "";
	private int discount = 0;
	/**
	 * Carried through every copy and serialization path but not used by any logic in this class.
	 */
	private int option = 0;	

	/**
	 * Shared prototype used only for its newObject and newArray methods; its own fields are never
	 * meant to hold data.
	 */
	public final static DisCountDetail READER = new DisCountDetail();
																												

	@Override
	public DisCountDetail newObject()
	{
		return new DisCountDetail();
	}

	@Override
	public DisCountDetail[] newArray(int len)
	{
		return new DisCountDetail[len];
	}

	/**
	 * Writes type, id, discount and option in that order, which read must follow exactly; any
	 * exception is swallowed and reported only as false.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		boolean ret = false;
		try
		{
			dout.writeInt(type);
			dout.writeUTF(id);
			dout.writeInt(discount);
			dout.writeInt(option);
			ret = true;
		} catch (Throwable e)
		{
		}
		return ret;
	}

	/**
	 * On failure returns false, and the fields read before the error keep their new values while
	 * the rest keep their old ones.
	 */
	@Override
	public boolean read(DataInput din)
	{
		boolean ret = false;
		try
		{
			type = din.readInt();
			id = din.readUTF();
			discount = din.readInt();
			option = din.readInt();
			ret = true;
		} catch (Throwable e)
		{
		}
		return ret;
	}


	@Override 
	public int getType()
	{
		return type;
	}

	@Override 
	public String getId()
	{
		return id;
	}

	@Override 
	public int getDiscount()
	{
		return discount;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setDiscount(int discount)
	{
		this.discount = discount;
	}
	public DisCountDetail()
	{
	}

	public DisCountDetail(IDisCountDetail idc)
	{
		type = idc.getType();
		id = idc.getId();
		discount = idc.getDiscount();
		option = idc.getOption();
	}

	@Override 
	public int getOption()
	{
		return option;
	}

	public void setOption(int option)
	{
		this.option = option;
	}

	/**
	 * A null source gives null rather than an empty detail.
	 */
	public static DisCountDetail copy(IDisCountDetail idd)
	{
		DisCountDetail ret = null;
		if (idd != null)
		{
			ret = new DisCountDetail();
			ret.type = idd.getType();
			ret.id = idd.getId();
			ret.discount = idd.getDiscount();
			ret.option = idd.getOption();
		}
		return ret;
	}

	/**
	 * The result has the same length as the input, and a null element stays null; if anything
	 * throws, the error is logged and the whole result becomes null.
	 */
	public static DisCountDetail[] copy(IDisCountDetail[] idiscounts)
	{
		DisCountDetail[] ret = null;
		if (idiscounts != null)
		{
			try
			{
				ret = new DisCountDetail[idiscounts.length];
				for (int i = 0; i < ret.length; i++)
				{
					ret[i] = copy(idiscounts[i]);
				}
			} catch (Throwable e)
			{
				Log.e(TAG, e);
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * Returns the same object it was given, or null if any put fails.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("type", type);
			dout.put("id", id);
			dout.put("discount", discount);
			dout.put("option", option);
		} catch (Throwable e)
		{
			dout = null;
		} 
		return dout;
	}

}
