/*
 * Turns an image mode name into a byte from 0 to 3; an unknown or null name gives 0, the same as
 * "tiling".
 */
package com.chen.ui.reader.tool;

public class ImageAttr {
	private static final String TAG="ImageAttr";

	public static byte parseImageMode(String attr) {
		byte i=0;
		if("tiling".equals(attr)) {
			i=0;
		}else if("scale".equals(attr)) {
			i=1;
		}else if("center".equals(attr)) {
			i=2;
		}else if("9patch".equals(attr)) {
			i=3;
		}
		return i;
	}
	
	
}
