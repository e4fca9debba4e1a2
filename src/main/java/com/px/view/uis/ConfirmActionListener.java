package com.px.view.uis;

/**
 * A dialog that answers confirm (true) or cancel (false), from its buttons or its quick keys.
 */
public interface ConfirmActionListener {
	void onAction(boolean confirm);
}
