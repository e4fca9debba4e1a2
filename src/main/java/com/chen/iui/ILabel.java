/*
 * Text view with an icon and a tooltip, plus five position constants numbered 0 to 4.
 */
package com.chen.iui;

import com.chen.swing.Icon;

/**
 * Label
 */
public interface ILabel extends ITextView{

	int CENTER = 0;
	int TOP = 1;
	int LEFT = 2;
	int BOTTOM = 3;
	int RIGHT = 4;

	void setIcon(Icon icon);

	void setToolTipText(String toolTip);
}
