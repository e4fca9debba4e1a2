/*
 * Forwards every comparison to src and then dst, discards both results and always returns 0, so
 * one callback can feed two receivers.
 */
package com.px.serve;

import java.util.Comparator;

public class ComparatorWrap implements Comparator<Object> {
	private static final String TAG = "ComparatorWrap";

	private final Comparator<Object> src;
	private final Comparator<Object> dst;

	public ComparatorWrap(Comparator<Object> src, Comparator<Object> dst) {
		this.src = src;
		this.dst = dst;
	}

	@Override
	public int compare(Object o1, Object o2) {
		src.compare(o1, o2);
		dst.compare(o1, o2);
		return 0;
	}
}
