package com.chen.media;

/**
* An exception occurred creating or modifying a media
* resource.
*/

@SuppressWarnings("serial")
public class MediaException extends Exception {
	/**
	 * Creates an exception with no reason, so getMessage returns null.
	 */
	public MediaException() {
	}

	/**
	* Creates a <code>MediaException</code> with the given reason.
	*
	* @param   reason   a description of the exception.
	*/
	public MediaException(String reason) {
		super(reason);
	}
}
