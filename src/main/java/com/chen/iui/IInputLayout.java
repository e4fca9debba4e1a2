/*
 * Layout that adds a minimum line height setting.
 */
package com.chen.iui;

/**
 * IInputLayout
 */
public interface IInputLayout extends ILayout {

	void setLineMinHeight(int height);
}
