package com.chen.util;

/**
 * Entry of a LongMap bucket chain.
 */
class LongNode<V> {
	final long key;
	V value;
	LongNode<V> next;

	LongNode(long key, V value, LongNode<V> next) {
		this.key = key;
		this.value = value;
		this.next = next;
	}

	public long getKey() {
		return key;
	}
}
