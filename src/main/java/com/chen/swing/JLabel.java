/*
 * Stub label whose getFont returns a new Font built from an empty name, 0 and 12 on every call.
 */
package com.chen.swing;

import com.chen.awt.Font;

public class JLabel {
	private static final String TAG = JLabel.class.getSimpleName();

	public Font getFont() {
		return new Font("", 0, 12);
	}
}
