/*
 * Driver variable string with an end offset, type 18. The offset is written as an int after
 * everything DrvVarStringElement writes, and it is read back from the same position.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * 打印元素：驱动打印的变长字符串：支持参数替换/常量/指定关键地址
 */
public class ConstDrvVarStringElement extends DrvVarStringElement {

	private static final String TAG = "ConstDrvVarStringElement";
	private int endOff = 0;

	@Override
	public int getType() {
		return 18;
	}

	public int getEndOff() {
		return endOff;
	}

	@Override
	public void setEndOff(int endOff) {
		this.endOff = endOff;
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean z = false;
		if (super.write(dout)) {
			try {
				dout.writeInt(endOff);
				z = true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public boolean read(DataInput in) {
		boolean z = false;
		if (super.read(in)) {
			try {
				endOff = in.readInt();
				z = true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

}
