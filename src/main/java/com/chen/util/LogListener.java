package com.chen.util;

/**
 * Receives each log record as CLog packs it (the first size bytes of data).
 */
public interface LogListener {
	void addLog(byte[] data, int size);
}
