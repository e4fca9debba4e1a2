/*
 * Callback used to tell a pay dialog that the order changed.
 */
package com.px.bill.view.right;

public interface PayDialog {
	void onOrderChanged();
}
