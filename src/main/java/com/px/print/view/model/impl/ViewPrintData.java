/*
 * Holds one entry of a print template that is either a single ViewPrintElement or a
 * ViewPrintGroup, chosen by the layout flag, plus the PrintLayoutParams that place it. Preview
 * building, print-model conversion, condition and type queries, and id numbering all branch on
 * that flag and go to whichever member it selects. The binary reads must consume fields in the
 * same order the writes emit them: layout, group, element, layoutParams.
 */
package com.px.print.view.model.impl;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.IView;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

public class ViewPrintData extends Saveable<ViewPrintData>{
	/**
	 * Shared instance kept in the same form as the READER fields of the other classes, which
	 * read() uses to create nested objects.
	 */
	public static final ViewPrintData READER = new ViewPrintData();
	private boolean layout = false;
	private ViewPrintElement element;
	private ViewPrintGroup group;
	private PrintLayoutParams layoutParams;
	
	/**
	 * An entry backed by a group has no element, so it counts as shown; only an element's own show
	 * flag can hide an entry.
	 */
	public boolean show(){
		return element != null ? element.isShow() : true;
	}
	
	@Override
	public ViewPrintData newObject() {
		return new ViewPrintData();
	}

	@Override
	public ViewPrintData[] newArray(int size) {
		return new ViewPrintData[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try{
			// Any exception stops writing and yields false, so the stream may already hold some of
			// the fields.
			dout.writeBoolean(layout);
			writeSaveable(dout, group);
			writeSaveable(dout, element);
			writeSaveable(dout, layoutParams);
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try{
			dout.writeBoolean(layout);
			writeSaveable(dout, group, version);
			writeSaveable(dout, element, version);
			writeSaveable(dout, layoutParams, version);
			result = true;
		}catch(Throwable e){}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try{
			// The order mirrors write(); reordering one side without the other shifts every later
			// field onto the wrong reader.
			layout = din.readBoolean();
			group = ViewPrintGroup.READER.readCheckObject(din);
			element = ViewPrintElement.READER.readCheckObject(din);
			layoutParams = PrintLayoutParams.READER.readCheckObject(din);
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try{
			layout = din.readBoolean();
			group = ViewPrintGroup.READER.readCheckObject(din, version);
			element = ViewPrintElement.READER.readCheckObject(din, version);
			layoutParams = PrintLayoutParams.READER.readCheckObject(din, version);
			result = true;
		}catch(Throwable e){}
		return result;
	}

	@Override
	public JsonObject read(JsonObject json) {
		try{
			// On failure null is returned, but fields assigned before the failing key keep their
			// new values.
			layout = json.readBoolean("layout");
			group = json.readSaveable("group", ViewPrintGroup.READER);
			element = json.readSaveable("element", ViewPrintElement.READER);
			layoutParams = json.readSaveable("layoutParams", PrintLayoutParams.READER);
		}catch(Throwable t){
			json = null;
		}
		return json;
	}
	
	@Override
	public JsonObject write(JsonObject json) {
		try{
			json.put("layout", layout);
			json.put("group", group);
			json.put("element", element);
			json.put("layoutParams", layoutParams);
		}catch(Throwable t){
			json = null;
		}
		return json;
	}

	public ViewPrintData(){
		
	}
	
	public ViewPrintData(ViewPrintElement element, PrintLayoutParams layoutParams){
		this.element = element;
		this.layoutParams = layoutParams;
		// A false flag makes every delegating method below use element.
		this.layout = false;
	}
	
	public ViewPrintData(ViewPrintGroup group, PrintLayoutParams layoutParams){
		this.group = group;
		this.layoutParams = layoutParams;
		// A true flag makes every delegating method below use group.
		this.layout = true;
	}
	
	public boolean isLayout() {
		return layout;
	}
	
	/**
	 * The delegating methods dereference group when this is true and element when false, so the
	 * matching member must be non-null before they are called.
	 */
	public void setLayout(boolean layout) {
		this.layout = layout;
	}
	
	public ViewPrintGroup getGroup() {
		return group;
	}
	
	public void setGroup(ViewPrintGroup group) {
		this.group = group;
	}
	
	public ViewPrintElement getElement() {
		return element;
	}
	
	public void setElement(ViewPrintElement element) {
		this.element = element;
	}
	
	public PrintLayoutParams getLayoutParams() {
		return layoutParams;
	}
	
	public void setLayoutParams(PrintLayoutParams layoutParams) {
		this.layoutParams = layoutParams;
	}
	
	public IView getView(ViewPrintSet set, PrintArgument printArg){
		return layout ? group.getView(set, printArg) : element.getView(set, printArg);
	}
	
	public boolean toPrintModel(PrintModel printModel, boolean drv, boolean center, boolean frame, int leftMargin, ViewPrintData next){
		// This entry's own layoutParams and the following entry are passed to the delegate
		// together with the caller's flags.
		return layout ? group.toPrintModel(printModel, drv, layoutParams, center, frame, leftMargin, next) : element.toPrintModel(printModel, drv, layoutParams, center, frame, leftMargin, next);
	}
	
	public int getCondition(){
		// Group entries report condition 0 and type -1; -1 matches none of the element type codes,
		// which start at 1.
		return layout ? 0 : element.getCondition();
	}
	
	public int getType(){
		return layout ? -1 : (int) element.getType();
	}
	
	public int calcId(int idStart){
		// Returns the last id used after numbering, so a caller can pass it straight to the next
		// entry.
		return layout ? group.calcId(idStart) : element.calcId(idStart);
	}
	
	public void setId(int id){
		if(layout){
			group.setId(id);
		}else{
			element.setId(id);
		}
	}
}
