/*
 * Parses the rest of the input line by line into a list of sub-records described by the nested
 * TxtModel, and writes such a list back out. parseData loops until no bytes remain or readLineData
 * returns null, and skips blank lines. Each remaining line gets a fresh argument from
 * model.newTxtArgument() and is appended under slot var when the model accepts it. genData calls
 * model.genData for each list entry in list order.
 */
package com.px.txt.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.txt.argument.TxtArgument;
import com.px.txt.model.DataWriter;
import com.px.txt.model.TxtModel;

import java.util.List;

public class LineModelArrayElement extends TxtElement
{
	private static final String TAG = LineModelArrayElement.class.getSimpleName();
	private TxtModel model;
	private int var;
	
	public LineModelArrayElement()
	{
		super(TYPE_MODEL_ARRAY);
	}

	public LineModelArrayElement(int var, TxtModel model)
	{
		super(TYPE_MODEL_ARRAY);
		this.var = var;
		this.model = model;
	}
	
	@Override
	public boolean parseData(DataInput in, TxtArgument argument, byte[] data)
	{
		while(true)
		{
			if(in.available()<=0)
			{
				break;
			}
			
			byte[] line = in.readLineData();
			
			if(line==null)
			{
				break;
			}
			
			// skip empty lines
			if(line.length==1 || (line.length==2 && line[0]==(byte)'\r' && line[1]==(byte)'\n'))
			{
				continue;
			}
			
			TxtArgument item = model.newTxtArgument();
			if(model.parseData(line, item))
			{
				argument.add(var, item);
			}
			else
			{
				// Lines the model rejects are logged in hex and as text and then dropped, so they
				// never make the method return false.
				Log.d(TAG, "data=%s \n%s", NumTool.byteArrayToString(line), new String(line));
			}
		}
		
		return true;
	}
	
	@Override
	public void genData(DataWriter out, TxtArgument argument)
	{
		Object value = argument.get(var);
		// Any value in the slot other than a List produces no output.
		if(value==null || !(value instanceof List))
		{
			return;
		}
		
		List<TxtArgument> list = (List<TxtArgument>)value;
		for(int i = 0; i<list.size(); i++)
		{
			this.model.genData(out, list.get(i));
		}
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
	public String toString()
	{
		return "LineModelArrayElement{" +
				"model=" + model +
				", var=" + var +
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
				// The model is read through TxtModel.READER, which pairs with
				// Saveable.writeSaveable in write.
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
