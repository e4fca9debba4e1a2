/*
 * Separator view with a pen width and a blank width, each of which can be read and set.
 */
package com.chen.iui;

/**
 * ISplitLine
 */
public interface ISplitLine extends IView{

	int getBlankWidth();

	int getPenWidth();

	void setBlankWidth(int blankWidth);

	void setPenWidth(int penWidth);

}
