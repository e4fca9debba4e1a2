package com.chen.media;

/**
 * An object that exposes its capabilities as Control instances.
 */
public interface Controllable {

	/** Returns an array of the available <code>Control</code>s for this Controllable. */
	public Control[] getControls();


	/**
	* Get a <code>Control</code> identified by its name.
	* @param cls  Name of control to get.
	* @return the matching <code>Control</code>.
	*/
	public Control getControl(String cls);
}
