/*
 * Holds no state: add and clear accept their calls and return without any effect.
 */
package com.chen.print.attribute;

import com.chen.print.attribute.standard.MediaPrintableArea;

public class HashDocAttributeSet {

	private static final String TAG = "HashDocAttributeSet";

	public void add(MediaPrintableArea mediaSize) {
	}

	public void clear() {
	}

}
