package com.chen.media;

/**
* The interface of the object that provides current time to player
* objects.
*/
public interface TimeBase {

	/**
	 * Returns the current time.
	 * @return the current time.
	 */
	public long getTime();
}
