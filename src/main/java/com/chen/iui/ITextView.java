/*
 * View that shows text in a font, with separate settings for vertical and horizontal alignment.
 */
package com.chen.iui;

import com.chen.awt.Font;

/**
 * Textview
 */
public interface ITextView extends IView{

	void setText(String arg0);

	String getText();

	void setFont(Font font);

	void setVerticalAlignment(int label);

	void setHorizontalAlignment(int label);

	Font getFont();
}
