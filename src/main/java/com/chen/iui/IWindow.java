/*
 * A window positioned and sized by setBounds, shown or hidden, and given child views.
 */
package com.chen.iui;

public interface IWindow {

	void setBounds(int x, int y, int width, int height);

	void setVisible(boolean visible);

	void add(IView v);
}
