/*
 * Notifications for a relayout and for a bounds change given as position and size.
 */
package com.chen.iui.listener;

public interface LayoutListener {

	void onReLayout();

	void onSizeChange(int x, int y, int w, int h);

}
