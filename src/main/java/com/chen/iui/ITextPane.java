/*
 * Text view whose print method writes text in a given colour, with flags for appending and for the
 * last line.
 */
package com.chen.iui;

import com.chen.awt.Color;

/**
 * ITextPane
 */
public interface ITextPane extends ITextView{
	void print(String text, Color color, boolean append, boolean isLastLine);
}
