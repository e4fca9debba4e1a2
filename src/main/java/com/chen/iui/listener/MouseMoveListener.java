/*
 * Callbacks for pointer movement, separately for plain moves and drags.
 */
package com.chen.iui.listener;

public interface MouseMoveListener {

	void mouseMoved(CMouseEvent e);

	void mouseDragged(CMouseEvent e);

}
