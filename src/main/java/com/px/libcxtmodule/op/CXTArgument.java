/*
 * Contract for operation arguments that turn their fields into one comma-separated text record.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public interface CXTArgument {
	/**
	 * 转合成字符串
	 */
	public String makeUpData() throws UnsupportedEncodingException;
}
