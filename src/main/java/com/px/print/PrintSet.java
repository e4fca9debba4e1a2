/*
 * Holds a print configuration and saves or loads it through the Saveable binary and JSON forms.
 * The configuration is a merge-same-food flag, an int array of output print types, two long arrays
 * of print ids and an array of PrintSpare entries. The binary writers and readers share one fixed
 * field order. The versioned pair differs only by passing the version on to the nested PrintSpare
 * array. Each serializer catches any Throwable and signals failure by returning false or null
 * instead of throwing.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class PrintSet extends Saveable<PrintSet> {
	/**
	 * Shared prototype instance used as a reader, the same way PrintSpare.READER is used below to
	 * read the nested array.
	 */
	public static final PrintSet READER = new PrintSet();
	private boolean mergeSameFood;
	private int outPrintTypes[];
	private long outPrints[];
	private long h5Prints[];
	private PrintSpare sparePrints[];
	/**
	 * Only the merge flag gets an explicit default of false; the arrays stay unset until read or
	 * set.
	 */
	public PrintSet() {
		mergeSameFood=false;
	}
	@Override
	public PrintSet newObject() {
		return new PrintSet();
	}
	@Override
	public PrintSet[] newArray(int size) {
		return new PrintSet[size];
	}
	public static final int VERSION=1;
	@Override
	public boolean write(DataOutput dout) {
		try {
			// This order must match the read methods exactly, since the binary stream carries no
			// field names.
			dout.writeBoolean(mergeSameFood);
			IOTool.writeIntArray(dout, outPrintTypes);
			IOTool.writeLongArray(dout, outPrints);
			IOTool.writeLongArray(dout, h5Prints);
			writeSaveableArray(dout, sparePrints);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	@Override
	public boolean write(DataOutput dout,int version) {
		try {
			dout.writeBoolean(mergeSameFood);
			IOTool.writeIntArray(dout, outPrintTypes);
			IOTool.writeLongArray(dout, outPrints);
			IOTool.writeLongArray(dout, h5Prints);
			writeSaveableArray(dout, sparePrints, version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	@Override
	public boolean read(DataInput din) {
		try {
			// If reading fails partway, the fields already read have been replaced, the rest keep
			// their old values, and the method returns false.
			mergeSameFood=din.readBoolean();
			outPrintTypes=IOTool.readIntArray(din);
			outPrints=IOTool.readLongArray(din);
			h5Prints=IOTool.readLongArray(din);
			sparePrints=PrintSpare.READER.readArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	@Override
	public boolean read(DataInput din,int version) {
		try {
			mergeSameFood=din.readBoolean();
			outPrintTypes=IOTool.readIntArray(din);
			outPrints=IOTool.readLongArray(din);
			h5Prints=IOTool.readLongArray(din);
			sparePrints=PrintSpare.READER.readArray(din,version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	@Override
	public JsonObject read(JsonObject din) {
		try {
			mergeSameFood=din.readBoolean(MERGE_SAME_FOOD);
			outPrintTypes=din.readIntArray(OUT_PRINT_TYPES);
			outPrints=din.readLongArray(OUT_PRINT);
			h5Prints=din.readLongArray(H5PRINTS);
			sparePrints=din.readSaveableArray(SPARE_PRINTS,PrintSpare.READER);
			return din;
		} catch (Throwable e) {
		}
		return null;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put(MERGE_SAME_FOOD, mergeSameFood);
			dout.put(OUT_PRINT_TYPES, outPrintTypes);
			dout.put(OUT_PRINT, outPrints);
			dout.put(H5PRINTS, h5Prints);
			dout.put(SPARE_PRINTS, sparePrints);
			return dout;
		} catch (Throwable e) {
		}
		return null;
	}
	/**
	 * Both JSON methods use these keys, so renaming one stops loading of objects written under the
	 * old key.
	 */
	private static final String MERGE_SAME_FOOD="mergeSameFood";
	private static final String OUT_PRINT_TYPES="outPrintTypes";
	private static final String OUT_PRINT="outPrints";
	private static final String H5PRINTS="h5Prints";
	private static final String SPARE_PRINTS="sparePrints";
	public boolean isMergeSameFood() {
		return mergeSameFood;
	}
	public void setMergeSameFood(boolean mergeSameFood) {
		this.mergeSameFood = mergeSameFood;
	}
	/**
	 * The getters and setters pass the array reference across as is, so edits made through it show
	 * up in this object.
	 */
	public int[] getOutPrintTypes() {
		return outPrintTypes;
	}
	public void setOutPrintTypes(int[] outPrintTypes) {
		this.outPrintTypes = outPrintTypes;
	}
	public long[] getOutPrints() {
		return outPrints;
	}
	public void setOutPrints(long[] outPrint) {
		this.outPrints = outPrint;
	}
	public long[] getH5Prints() {
		return h5Prints;
	}
	public void setH5Prints(long[] h5Prints) {
		this.h5Prints = h5Prints;
	}
	public PrintSpare[] getSparePrints() {
		return sparePrints;
	}
	public void setSparePrints(PrintSpare[] sparePrints) {
		this.sparePrints = sparePrints;
	}
}
