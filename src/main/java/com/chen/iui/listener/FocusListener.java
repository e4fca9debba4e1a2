/*
 * Callbacks for a view losing or gaining input focus, each given that view.
 */
package com.chen.iui.listener;

import com.chen.iui.IView;

public interface FocusListener {

	void focusLost(IView e);

	void focusGained(IView e);

}
