/*
 * Callback contract receiving typed, pressed and released key events.
 */
package com.chen.iui.listener;

public interface CKeyListener {

	void keyTyped(CKeyEvent e);
	
	void keyPressed(CKeyEvent e);

	void keyReleased(CKeyEvent e);

}
