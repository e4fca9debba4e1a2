/*
 * Driver segment-division element of type 16, holding one y value that is written as a short after
 * the base PrintElement fields.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * 驱动模块指令
 * 分段指令
 */
public class DrvDivElement extends PrintElement {
	
	private static final String TAG="DrvDivElement";
	private int y=0;

	public DrvDivElement(){
	}
	
	public DrvDivElement(int y){
		this.y=y;
	}

	@Override
	public int getType() {
		return 16;
	}

	@Override
	public boolean read(DataInput in) {
		boolean z=false;
		if(super.read(in)){
			try {
				// The value is read unsigned, so y always comes back in 0..65535.
				y=in.readUnsignedShort();
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean z=false;
		if(super.write(dout)){
			try {
				dout.writeShort(y);
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "DrvDivElement{" + "y=" + y + '}';
	}

}
