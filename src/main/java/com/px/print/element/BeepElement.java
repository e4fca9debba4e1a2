/*
 * Beep element reported as type code 9; all reading and writing is inherited from RawElement.
 */
package com.px.print.element;

public class BeepElement extends RawElement{
	
	private static final String TAG="BeepElement";
	private int time=0,count=0;

	@Override
	public int getType() {
		return 9;
	}

}
