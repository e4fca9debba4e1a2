package com.chen.util;

/**
 * equals and hashCode that take null.
 */
public class ObjectTool {
	public static boolean equals(Object a, Object b) {
		return a == b || (a != null && a.equals(b));
	}

	public static int hashCode(Object o) {
		return o != null ? o.hashCode() : 0;
	}
}
