/*
 * Supplies the view that MessageView puts into its frame on show.
 */
package com.px.view;

import com.chen.iui.IView;

public interface MessageViewGeter {
	public IView getView();
}
