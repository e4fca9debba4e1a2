/*
 * Debug helpers that write through Log.d: array dumps with one line per element, or one line for a
 * null or empty array, a heap and thread snapshot, and an identity label for an object. A few
 * members have empty bodies or only return their argument.
 */
package com.chen.util;

public class DebugTool {
	private static final String TAG = "DebugTool";

	public static void printStringArray(String name, String[] array) {
		if (array == null) {
			Log.d(TAG, "%s = null", name);
		} else if (array.length == 0) {
			Log.d(TAG, "%s length = 0", name);
		} else {
			for (int i = 0; i < array.length; i++) {
				Log.d(TAG, "%s[%d]=%s", name, i, array[i]);
			}
		}
	}

	public static void printIntArray(String name, int[] array) {
		if (array == null) {
			Log.d(TAG, "%s = null", name);
		} else if (array.length == 0) {
			Log.d(TAG, "%s length = 0", name);
		} else {
			for (int i = 0; i < array.length; i++) {
				Log.d(TAG, "%s[%d]=%d", name, i, array[i]);
			}
		}
	}

	public static void printFloatArray(String name, float[] array) {
		if (array == null) {
			Log.d(TAG, "%s = null", name);
		} else if (array.length == 0) {
			Log.d(TAG, "%s length = 0", name);
		} else {
			for (int i = 0; i < array.length; i++) {
				Log.d(TAG, "%s[%d]=%f", name, i, array[i]);
			}
		}
	}

	public static void printObjArray(String name, Object[] array) {
		if (array == null) {
			Log.d(TAG, "%s = null", name);
		} else {
			printObjArray(name, array, 0, array.length);
		}
	}

	/**
	 * The loop runs from offset up to len, exclusive, so len acts as an end index: offset 2 and
	 * len 5 print indices 2, 3 and 4.
	 */
	public static void printObjArray(String name, Object[] array, int offset, int len) {
		if (array == null) {
			Log.d(TAG, "%s = null", name);
		} else if (array.length == 0) {
			Log.d(TAG, "%s length = 0", name);
		} else {
			for (int i = offset; i < len; i++) {
				Log.d(TAG, "%s[%d]=%s", name, i, array[i]);
			}
		}
	}

	/**
	 * Empty body; calling it does nothing.
	 */
	public static void MDELETE(Object obj) {
	}

	public static void MFREE(Object obj) {
	}

	public static void FREE_STRING(String obj) {
	}

	public static String SS(String s) {
		return s;
	}

	/**
	 * used is total heap minus free heap of this JVM; activeCount estimates the live threads in
	 * the current thread group.
	 */
	public static void printMemoryInfo(String text) {
		long freeMem = Runtime.getRuntime().freeMemory();
		long totalMem = Runtime.getRuntime().totalMemory();
		Log.d(TAG, "%s free=%s total=%s used=%s activeCount=%d", text, NumTool.getSize(freeMem),
				NumTool.getSize(totalMem), NumTool.getSize(totalMem - freeMem), Thread.activeCount());
	}

	/**
	 * Gives the simple class name, "@" and the identity hash code; null gives "null".
	 */
	public static String getId(Object obj) {
		return obj == null ? "null" : (obj.getClass().getSimpleName() + "@" + System.identityHashCode(obj));
	}
}
