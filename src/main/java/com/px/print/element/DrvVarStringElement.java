/*
 * Driver text whose content is a format with placeholders, type 14. argTypes lists, in order, the
 * PrintArgument index for each placeholder. The binary form appends a count byte and the type
 * bytes after the DrvStringElement fields, and getContent(PrintArgument) expands the format on
 * demand.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.StringFormat;
import com.px.print.module.PrintArgument;

import java.util.Arrays;

/**
 * 打印元素：驱动打印的变长字符串：支持参数替换/常量/指定关键地址 <br>
 * 参数格式：{0}\t{1}\t{2}\r\n
 */
public class DrvVarStringElement extends DrvStringElement {

	private static final String TAG = "DrvVarStringElement";
	private byte[] argTypes = null;

	@Override
	public int getType() {
		return 14;
	}

	public DrvVarStringElement() {
	}

	public DrvVarStringElement(String format, int condition, int... argTypes) {
		// The implicit super() call has already run init(""); this then sets condition, the format
		// as content, and the narrowed argument types.
		super.setCondition(condition);
		super.setContent(format);
		setArgTypes(argTypes);
	}

	public byte[] getArgTypes() {
		return argTypes;
	}

	public void setArgTypes(byte[] argTypes) {
		this.argTypes = argTypes;
	}

	@Override
	public final void setArgTypes(int[] argTypes) {
		// Each int is narrowed to a byte, so 300 becomes 44. PrintArgumentGetter later masks with
		// 0xFF, so values 0..255 come back intact. Passing null clears the array.
		if (argTypes != null) {
			byte[] tmp = new byte[argTypes.length];
			for (int i = 0; i < argTypes.length; i++) {
				tmp[i] = (byte) argTypes[i];
			}
			this.argTypes = tmp;
		}else{
			this.argTypes = null;
		}
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean z = false;
		if (super.write(dout)) {
			try {
				if (argTypes != null) {
					dout.write(argTypes.length);
					dout.write(argTypes);
				} else {
					dout.write(0);
				}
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
				int size = in.readUnsignedByte();
				// A count of 0 leaves argTypes as it was, which matches the 0 that write emits for
				// a null array.
				if (size > 0) {
					argTypes = new byte[size];
					in.readFully(argTypes);
				}
				z = true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	/**
	 * Expands through StringFormat with a fresh PrintArgumentGetter that walks argTypes in order.
	 * With no types, or if formatting throws, the raw format is returned unchanged.
	 */
	public String getContent(PrintArgument pa) {
		String format =  super.getContent();
		try {
			if (argTypes != null && argTypes.length > 0) {
				format = StringFormat.format(format, new PrintArgumentGetter(pa, argTypes));
			}
		} catch (Throwable e) {
		}
		return  format;
	}

	@Override
	public String toString() {
		return "DrvVarStringElement{" + "argTypes=" + Arrays.toString(argTypes) + '}';
	}
}
