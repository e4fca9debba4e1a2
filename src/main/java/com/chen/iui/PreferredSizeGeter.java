/*
 * Callback that reports a preferred Dimension when asked.
 */
package com.chen.iui;

import com.chen.awt.Dimension;

public interface PreferredSizeGeter {
	Dimension getPreferredSize();
}
