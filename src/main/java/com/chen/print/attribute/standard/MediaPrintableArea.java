/*
 * The constructor takes a position, a size and a unit value but stores none of them.
 */
package com.chen.print.attribute.standard;

public class MediaPrintableArea {

	public static final int MM = 0x03e8;

	public MediaPrintableArea(int x, int y, int w, int h, int mm) {
	}
}
