/*
 * Mouse button and hover callbacks, each receiving a CMouseEvent: click, press, release, cancel,
 * enter and exit.
 */
package com.chen.iui.listener;

public interface MouseClickListener {


	void onClick(CMouseEvent e);

	void onPresed(CMouseEvent e);

	void onReleased(CMouseEvent e);

	void onCancel(CMouseEvent e);

	void mouseEntered(CMouseEvent e);

	void mouseExited(CMouseEvent e);

}
