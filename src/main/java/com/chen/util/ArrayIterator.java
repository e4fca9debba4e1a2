/*
 * Iterates an array from a start index up to an exclusive bound, one element per next() call.
 * Removal throws.
 */
package com.chen.util;

import java.util.Iterator;

public class ArrayIterator<T> implements Iterator<T> {
    private final static String TAG = "ArrayIterator";

    private final T[] datas;
    private int off;
    private final int len;

    public ArrayIterator(T[] datas) {
        this.datas = datas;
        this.off = 0;
        // A null array gets bound 0, so hasNext() is false at once.
        this.len = datas != null ? datas.length : 0;
    }

    /**
     * len is taken as given and must not exceed datas.length. next() does not check hasNext()
     * before reading.
     */
    public ArrayIterator(T[] datas, int len) {
        this.datas = datas;
        this.len = len;
        this.off = 0;
    }

    public ArrayIterator(T[] datas, int len, int off) {
        this.datas = datas;
        this.len = len;
        this.off = off;
    }

    @Override
    public boolean hasNext() {
        return off < len;
    }

    @Override
    public T next() {
        T ret = datas[off];
        off++;
        return ret;
    }

    @Override
    public void remove() {
        throw new RuntimeException("Not supported yet.");
    }
}
