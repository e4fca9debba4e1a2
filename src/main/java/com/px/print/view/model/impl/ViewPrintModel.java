/*
 * Wraps a named, typed template around one root layout entry and saves it in binary and JSON form.
 * toPrintModel expands it into a PrintModel for either driver or command output. The root entry is
 * created once and kept, and setLayout copies another entry's content into it.
 */
package com.px.print.view.model.impl;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintModel;

public class ViewPrintModel extends Saveable<ViewPrintModel> {
	public static final ViewPrintModel READER=new ViewPrintModel();
	private String name="";
	private int type=0;
	private final ViewPrintData layout=new ViewPrintData();
	
	@Override
	public ViewPrintModel newObject() {
		return new ViewPrintModel();
	}

	@Override
	public ViewPrintModel[] newArray(int len) {
		return new ViewPrintModel[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok=false;
		try{
			dout.writeUTF(name);
			dout.writeInt(type);
			layout.write(dout);
			ok=true;
		}catch(Throwable e){
		
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok=false;
		try{
			name=din.readUTF();
			type=din.readInt();
			// The result depends on the layout read; name and type are already replaced even if
			// that read fails.
			ok=layout.read(din);
		}catch(Throwable e){}
		return ok;
	}
	public JsonObject read(JsonObject din){
		try {
			name=din.readUTF("name");
			type=din.readInt("type");
			if(din.readSaveableNotNull("layout", layout)){
				return din;
			}
			return null;
		} catch (Throwable e) {
			
			return null;
			
		}
	}
	public JsonObject write(JsonObject dout){
		try {
			dout.put("name", this.name);
			dout.put("type", this.type);
			dout.put("layout", this.layout);
			return dout;
		} catch (Throwable e) {
			
			return null;
			
		}
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ViewPrintData getLayout() {
		return layout;
	}
	public void setLayout(ViewPrintData layout) {
		if(layout!=null){
			// Copies content through toAo into the existing final layout; a null argument leaves
			// it unchanged.
			this.layout.read(layout.toAo());
		}
	}
	public PrintModel toPrintModel(boolean drv,boolean changedType,int addLine){
		PrintModel printModel=new PrintModel();
		printModel.setName(this.name+(drv?"驱动":"命令"));
		// Example: type 3 with changedType and drv gives 3|2048 = 2051; without both flags the
		// type stays 3.
		printModel.setType(changedType?this.type|(drv?2048:0):this.type);
		printModel.setBlankSize(addLine);
		// The root starts with no centering, no fill, margin 0 and no next sibling.
		layout.toPrintModel(printModel, drv,false,false,0,null);
		if(!drv){
			if(addLine>=0){
				// Command output gets addLine trailing line feeds cut from a ten-character string,
				// so addLine must be at most 10. A negative value adds nothing.
				String str="\n\n\n\n\n\n\n\n\n\n".substring(0, addLine);
				PrintElement pe=drv?new DrvStringElement(str):new StringElement(str);
				printModel.add(pe);
			}
		}
		return printModel;
	}
	public int calcId(int idStart) {
		return layout.calcId(idStart);
	}
	
	
	
	
}
