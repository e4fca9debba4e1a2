/*
 * Pairs one printer id with a list of spare printer ids and serializes the pair in binary and JSON
 * form, with the id before the id array in both directions. The add, remove and lookup helpers
 * delegate to ArrayTool and store back the array it returns.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class PrintSpare extends Saveable<PrintSpare> {
	public static final PrintSpare READER = new PrintSpare();
	private long printId;
	private long sparePrintIds[];
	/**
	 * A new instance has printId 0 and no spare array, which isEmpty reports as empty.
	 */
	public PrintSpare(){
		printId=0;
	}
	@Override
	public PrintSpare newObject() {
		return new PrintSpare();
	}
	@Override
	public PrintSpare[] newArray(int size) {
		return new PrintSpare[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(printId);
			IOTool.writeLongArray(dout, sparePrintIds);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	@Override
	public boolean read(DataInput din) {
		try {
			printId=din.readLong();
			sparePrintIds=IOTool.readLongArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	private static final String PRINTID = "printId";
	private static final String SPAREPRINTIDS = "sparePrintIds";

	@Override
	public JsonObject read(JsonObject din) {
		try {
			printId=din.readLong(PRINTID);
			sparePrintIds=din.readLongArray(SPAREPRINTIDS);
			return din;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put(PRINTID, printId);
			dout.put(SPAREPRINTIDS, sparePrintIds);
			return dout;
		} catch (Throwable e) {
		}
		return null;
	}


	public long getPrintId() {
		return printId;
	}
	public void setPrintId(long printId) {
		this.printId = printId;
	}
	public long[] getSparePrintIds() {
		return sparePrintIds;
	}
	public void setSparePrintIds(long[] sparePrintIds) {
		this.sparePrintIds = sparePrintIds;
	}
	/**
	 * ArrayTool.findLong yields an index here, so any non-negative value means the id is present.
	 */
	public boolean haveSparePrint(long printId){
		return ArrayTool.findLong(sparePrintIds, printId)>=0;
	}
	/**
	 * The field is replaced by whatever array ArrayTool returns, so a reference obtained earlier
	 * from getSparePrintIds may no longer match it.
	 */
	public void addSparePrint(long printId){
		sparePrintIds=ArrayTool.addNoSameLong(sparePrintIds, printId);
	}
	public void removeSparePrint(long printId){
		sparePrintIds=ArrayTool.delLong(sparePrintIds, printId);
	}
	/**
	 * Null and zero-length arrays both count as empty, so callers need not tell an unset list from
	 * a cleared one.
	 */
	public boolean isEmpty(){
		return sparePrintIds==null||sparePrintIds.length<1;
	}
}
