package com.chen.util;

/**
 * An int handed to a method for it to set, such as an error code.
 */
public class IntRef {
	public int value;

	public IntRef() {
	}

	public IntRef(int value) {
		this.value = value;
	}

	public void add(int v) {
		value += v;
	}

	public int getValue() {
		return value;
	}
}
