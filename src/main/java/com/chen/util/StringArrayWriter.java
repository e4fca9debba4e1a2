package com.chen.util;

/**
 * Writes values in order into a caller-supplied array; there is no bounds check, so the array must
 * hold as many slots as writes made.
 */
public class StringArrayWriter {
	private final static String TAG="StringArrayWriter";
	private String[] array;
	private int off=0;
	
	public StringArrayWriter() {}
	
	public StringArrayWriter(String[] strs) {
		this.array=strs;
	}
	
	public void writeUTF(String str) {
		array[off]=str;
		off++;
	}
	
	public void writeInt(int v) {
		array[off]=String.valueOf(v);
		off++;
	}
	
	public void writeFloat(float f) {
		array[off]=NumTool.floatString(f);
		off++;
	}
	
	public void writeDouble(double d) {
		array[off]=NumTool.floatString(d);
		off++;
	}
	
	public void writeTime2(long time) {
		array[off]=TimeTool.time2(time);
		off++;
	}
	
	public void writeLong(long v) {
		array[off]=String.valueOf(v);
		off++;
	}
	
	public void writeIntFloat(int v) {
		// The int is read as hundredths. Example: 1234 is written as the float string of 12.34.
		array[off]=NumTool.floatString(v/100f);
		off++;
	}
	
	/**
	 * 
	 * @param v  其中  0:false "否"   1:true "是" 
	 */
	public void writeBoolean(int v) {
		// Any non-zero value writes "是".
		array[off]=v==0?"否":"是";
		off++;
	}
	
	public void writeBoolean(boolean v) {
		array[off]=v?"是":"否";
		off++;
	}
	
	public void reset() {
		off=0;
	}
	
	public void reset(String[] strs) {
		this.array=strs;
		off=0;
	}
	
	public String[] getArray() {
		return this.array;
	}
}
