package com.px.listener;

/**
 * Common list change interface
 * 
 */
public interface SetChangeListener {
	/**
	 * Called with no arguments; the receiver reloads whatever list it watches.
	 */
	void onSetChanged();
}
