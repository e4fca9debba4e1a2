/*
 * Test that takes a time and an item and returns a boolean.
 */
package com.chen.util;

public interface Checker<T> {
	boolean check(long time, T t);

}
