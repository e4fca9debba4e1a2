/*
 * Receives either a success carrying a uid string, or a failure.
 */
package com.px.client.callback;

public interface OpCardCallback {
	void onOpCardOk(String uid);
	void onFail();
}
