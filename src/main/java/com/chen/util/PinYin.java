package com.chen.util;

import com.chen.pinyin.PinyinDb;

/**
 * Search code of a name: the first letter of the pinyin of each Chinese character, other
 * characters as they are.
 */
public class PinYin {
	public static String getPinYin(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(name.length());
		for (int i = 0, len = name.length(); i < len; i++) {
			char c = name.charAt(i);
			String py = c < 0x80 ? null : PinyinDb.getPinyin(c);
			sb.append(py != null && !py.isEmpty() ? py.charAt(0) : c);
		}
		return sb.toString();
	}
}
