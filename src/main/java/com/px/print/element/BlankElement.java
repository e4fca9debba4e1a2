/*
 * Blank spacer element that takes up a fixed height with no horizontal offset. It serialises
 * itself completely: write emits its own type code, then condition, gravity and height, and read
 * takes back the three values without the type byte.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * 空白占位。占据指定高度，没有水平方向上偏移。
 */
public class BlankElement extends PrintElement {
	
	private static final String TAG="BlankElement";
	private int height=0;

	public BlankElement(int height,int g) {
		this.height=height;
		setGravity(g);
	}

	public BlankElement(){
		this.height=0;	
	}
	
	@Override
	public int getType() {
		return 3;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		// Clamps into 0..255, so -5 becomes 0 and 300 becomes 255. This range matches the unsigned
		// byte that read gets back.
		if(height<0){
			height=0;
		}
		this.height=(height>255)?255:height;
	}

	@Override
	public String getHeightString(){
		return String.valueOf(height);
	}

	@Override
	public String getOffsetString() {
		return "";
	}
	
	@Override
	public boolean read(DataInput in){
		// Reading starts at the condition, so the type byte 3 that write emits must already have
		// been consumed by whoever picked this class.
		boolean z=false;
		try {
			super.setCondition(in.readUnsignedByte());
			super.setGravity(in.readUnsignedByte());
			this.height=in.readUnsignedByte();
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}
	
	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		try {
			dout.write(3);
			dout.write(super.getCondition());
			dout.write(super.getGravity());
			dout.write(height);
			z=true;
		} catch (Throwable e) {
		}
		return z;
	}

}
