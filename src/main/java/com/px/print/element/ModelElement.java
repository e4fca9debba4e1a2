/*
 * Element of type 4 that wraps a nested PrintModel. It writes its own type byte, the condition, a
 * presence flag of 1 or 0, and then the model. The versioned read/write pair passes the version
 * down to the model. Reading starts at the condition, so the type byte must already be consumed.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.px.print.module.PrintModel;

/**
 * 用户调用打印格子中的元素
 */
public class ModelElement extends PrintElement{
	
	private static final String TAG="ModelElement";
	private PrintModel pm=null;

	public ModelElement(){}
	
	public ModelElement(PrintModel pm){
		this.pm=pm;
	}
	
	@Override
	public int getType() {
		return 4;
	}

	@Override
	public boolean read(DataInput in){
		boolean z=false;
		try {
			super.setCondition(in.readUnsignedByte());
			// Only a flag of exactly 1 builds a new model; any other value leaves pm as it was. z
			// reflects only whether an exception escaped, not what pm.read returns.
			int have=in.readUnsignedByte();
			if(have==1){
				pm=new PrintModel();
				pm.read(in);
			}
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}
	
	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		try {
			dout.write(4);
			dout.write(super.getCondition());
			if(pm==null){
				dout.write(0);
			}else{
				dout.write(1);
				pm.write(dout);
			}
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}
	
	@Override
	public boolean read(DataInput in,int version){
		boolean z=false;
		try {
			super.setCondition(in.readUnsignedByte());
			// Same layout as the unversioned read, with version passed through to the nested
			// model.
			int have=in.readUnsignedByte();
			if(have==1){
				pm=new PrintModel();
				pm.read(in,version);
			}
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}
	
	@Override
	public boolean write(DataOutput dout,int version){
		boolean z=false;
		try {
			dout.write(4);
			dout.write(super.getCondition());
			if(pm==null){
				dout.write(0);
			}else{
				dout.write(1);
				pm.write(dout,version);
			}
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}

	public PrintModel getPm() {
		return pm;
	}

	public void setPm(PrintModel pm) {
		this.pm = pm;
	}

	@Override
	public JsonObject write(JsonObject map) {
		// Puts the model under the key "pm" before the base class adds its own entries to the same
		// map.
		map.put("pm",pm);
		return super.write(map);
	}

}
