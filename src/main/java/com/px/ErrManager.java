/*
 * Turns numeric error codes into message text from PxErrCode.ERR_STRS, with code 9999 at index 0,
 * and main logs the texts for codes 10000 to 10204.
 */
package com.px;

import com.chen.util.Log;

public class ErrManager {
	public static String getErrStr(int err) {
		// For example, 10000 maps to ERR_STRS[1]. Other codes below 9999 or past the table end
		// give the unknown-error text with the code.
		if (err >= 9999
				&& err < 9999 + PxErrCode.ERR_STRS.length) {
			return PxErrCode.ERR_STRS[err - 9999];
		} else if (err == 0) {
			return "无错误";
		}
		return "未知错误 " + err;
	}

	public static String getErrStrWithCode(int err) {
		if (err == 0)
			return "无错误";
		if (err >= 9999
				&& err < 9999 + PxErrCode.ERR_STRS.length) {
			return PxErrCode.ERR_STRS[err - 9999] + "(" + err
					+ ")";
		} else {
			return "未知错误 " + err;
		}
	}

	public static void main(String[] args) {
		for (int i = 10000; i < 10205; i++) {
			Log.d("", "%s", getErrStrWithCode(i));
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 10000; i < 10205; i++) {
			sb.append("\terrStrs->data[off++] = L\"").append(getErrStr(i))
					.append("\";//").append(i).append("\n");
		}
		Log.d("", "%s", sb);
	}
}
