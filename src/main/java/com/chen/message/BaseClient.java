/*
 * Minimal handle to an underlying Client, its state and its closing.
 */
package com.chen.message;

public interface BaseClient {
	Client getClient();

	void close();
	int getState();
	
}
