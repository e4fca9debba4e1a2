/*
 * Barcode print element that carries the parent's variable string and adds three settings, bar
 * width, bar height and a mode, which travel after the parent's fields in the binary form.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class BarCodeElement extends VarStringElement{
	
	public final static int MODE_NORMAL=0,MODE_DOUBLE_WIDTH=1,MODE_DOUBLE_HEIGHT=2,MODE_DOUBLE=3;

	private static final String TAG="BarCodeElement";
	private int mode=0,barHeight=0,barWidth=0;

	@Override
	public int getType() {
		return 7;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getBarWidth() {
		return barWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	public int getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(int barHeight) {
		this.barHeight = barHeight;
	}

	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		// The parent's fields go first, then width, height and mode in exactly this order. read
		// expects the same order, so both methods must change together. The result is false if the
		// parent write fails or any write throws.
		if(super.write(dout)){
			try {
				dout.write(barWidth);
				dout.write(barHeight);
				dout.write(mode);
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public boolean read(DataInput in){
		boolean z=false;
		// The three values are read only after the parent read succeeds. A throw partway through
		// returns false but can leave barWidth already updated while mode keeps its old value.
		if(super.read(in)){
			try {
				barWidth=in.readUnsignedByte();
				barHeight=in.readUnsignedByte();
				mode=in.readUnsignedByte();
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}
	
}
