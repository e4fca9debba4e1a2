package com.chen.util;

import java.util.ArrayList;

/**
 * A list of strings, such as the fields of a message, that can also be read in order from a
 * position set by startRead. Past the end every read gives "", which the number parsers get as
 * input (as StringArrayReader).
 */
public class StringArrayList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	private int off;

	public StringArrayList() {
	}

	public StringArrayList(int capacity) {
		super(capacity);
	}

	/** Adds the code as text and returns it, so an error can be stored and returned at once. */
	public int add(int v) {
		add(String.valueOf(v));
		return v;
	}

	public void add(long v) {
		add(String.valueOf(v));
	}

	public void add(float v) {
		add(String.valueOf(v));
	}

	public void add(double v) {
		add(String.valueOf(v));
	}

	public void startRead(int index) {
		off = index;
	}

	public String readUTF() {
		return off < size() ? get(off++) : "";
	}

	public int readInt() {
		return NumTool.atoi(readUTF());
	}

	public long readLong() {
		return NumTool.atol(readUTF());
	}

	public float readFloat() {
		return NumTool.atof(readUTF());
	}

	public double readDouble() {
		return NumTool.atod(readUTF());
	}

	/** "true" or "1" give true. */
	public boolean readBoolean() {
		String s = readUTF();
		return s.equals("true") || s.equals("1");
	}

	/** A field written by IOTool.stringArrayToString; null when empty or not such text. */
	public String[] readStringArray() {
		return IOTool.base64ToStringArray(readUTF());
	}

	/** A field written by Saveable.toBase64(version). */
	public <T extends Saveable<T>> T readSaveable(T reader, int version) {
		return reader.readBase64(readUTF(), version);
	}

	/** The items from index from on. */
	public String[] toArray(int from) {
		int n = Math.max(0, size() - from);
		String[] a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = get(from + i);
		}
		return a;
	}

	/** The items joined by split. */
	public String toMergeString(char split) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, n = size(); i < n; i++) {
			if (i > 0) {
				sb.append(split);
			}
			sb.append(get(i));
		}
		return sb.toString();
	}
}
