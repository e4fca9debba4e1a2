package com.chen.util;

/**
 * Reads values in order from a string array; past the end every read returns "", which the number
 * parsers get as input.
 */
public class StringArrayReader {
	private final static String TAG="StringArrayReader";
	private String[] array;
	private int off=0;
	
	public StringArrayReader() {
		
	}
	
	public StringArrayReader(String[] strs) {
		this.array=strs;
	}

	public String readUTF() {
		if(off<array.length) {
			return array[off++];
		}
		return "";
	}
	
	public int readInt() {
		return NumTool.atoi(readUTF());
	}
	public float readFloat() {
		return NumTool.atof(readUTF());
	}
	public double readDouble() {
		return NumTool.atod(readUTF());
	}
	
	public long readTime2() {
		return TimeTool.paseTime2(readUTF());
	}
	
	public long readLong() {
		return NumTool.atol(readUTF());
	}
	
	public int readIntFloat() {
		return NumTool.floatStringToInt(readUTF());
	}
	
	/**
	 * 
	 * @return  为"true"或者为"1" 返回 true ,否则 返回 false
	 */
	public boolean readBoolean() {
		String str=readUTF();
		// Only "true" or "1" give true; anything else, including the empty string past the end,
		// gives false.
		return str.equals("true")||str.equals("1");
	}
	
	public byte readBooleanInt() {
		String str = readUTF();
		if (str.equals("true") || str.equals("1")) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public void reset(String[] strs){
		array=strs;
		off=0;
	}
	
	public int[] readIntArray() {
		// split always yields at least one element, so an empty field gives a one-element array
		// holding the parse of "".
		String strs[]=readUTF().split(",");
		int ret[]=new int[strs.length];
		for(int i=0;i<ret.length;i++) {
			ret[i]=NumTool.atoi(strs[i]);
		}
		return ret;
	}
	
	public long[] readLongArray() {
		String strs[]=readUTF().split(",");
		long ret[]=new long[strs.length];
		for(int i=0;i<ret.length;i++) {
			ret[i]=NumTool.atol(strs[i]);
		}
		return ret;
	}
}
