/*
 * Variable string element with an end offset, type 17. The offset is appended as an int after the
 * VarStringElement fields and read back from that position.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * 打印元素：变量元素：支持参数替换/常量/指定关键地址 用户绘图指令: 动态查找结束位置，并在结束位置处添加相关元素<br>
 * 参数格式：{0}\t{1}\t{2}\r\n
 */
public class ConstVarStringElement extends VarStringElement {

	private static final String TAG = "ConstVarStringElement";
	private int endOff = 0;

	@Override
	public int getType() {
		return 17;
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
		// endOff is read only after the parent read succeeds. If the int read throws, false is
		// returned, although the parent's fields are already filled.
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
