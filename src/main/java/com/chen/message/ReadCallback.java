/*
 * Receives the status code and buffer when a readData call finishes.
 */
package com.chen.message;

public interface ReadCallback {

	void onReadEnd(int ret, byte[] data);
}
