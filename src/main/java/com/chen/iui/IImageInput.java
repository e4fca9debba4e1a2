/*
 * View with a background colour setter that returns the view, plus access to its ILineLayout.
 */
package com.chen.iui;

import com.chen.awt.Color;

/**
 * IImageInput
 */
public interface IImageInput extends IView {

	IImageInput setBkColor(Color color);

	ILineLayout getLineLayout();
}
