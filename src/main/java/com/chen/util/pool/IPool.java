/*
 * A closeable resource that also exposes a settable busy flag.
 */
package com.chen.util.pool;

import java.io.Closeable;

public interface IPool extends Closeable{
	boolean isBusy();
	
	void setBusy(boolean busy);
}
