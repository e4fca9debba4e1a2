package com.chen.nio;

/**
 * end() is polled by the accept loop; once it returns true the server stops.
 */
public interface NioServerCallback {
	boolean end();
}
