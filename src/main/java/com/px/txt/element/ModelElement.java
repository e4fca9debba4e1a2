/*
 * Holds a nested TxtModel and a variable slot, and adds only persistence: the base header, then
 * var, then the model through Saveable.writeSaveable and TxtModel.READER. It overrides neither
 * parseData nor genData, so parsing with it returns false and generating throws the base
 * RuntimeException.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.txt.model.TxtModel;

public class ModelElement extends TxtElement
{
	private static final String TAG = ModelElement.class.getSimpleName();

	private TxtModel model;
	private int var;
	
	public ModelElement()
	{
		super(TxtElement.TYPE_MODEL);
	}

	public TxtModel getModel()
	{
		return model;
	}

	public void setModel(TxtModel model)
	{
		this.model = model;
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
	public boolean read(DataInput din)
	{
		if(super.read(din))
		{
			try
			{
				this.var = din.readInt();
				this.model = TxtModel.READER.readCheckObject(din);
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
				Saveable.writeSaveable(dout, this.model);
				return true;
			}
			catch(Throwable e)
			{
			}
		}
		
		return false;
	}
}
