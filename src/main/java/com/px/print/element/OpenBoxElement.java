/*
 * Payload-free element of type 8: write emits only its type byte, and read consumes nothing and
 * always reports success.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class OpenBoxElement extends PrintElement {
	
	private static final String TAG="OpenBoxElement";

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public boolean read(DataInput in){
		return true;
	}
	
	
	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		try {
			dout.write(8);
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}
	
}
