/*
 * Callback that receives a clicked item's string value.
 */
package com.px.bill.view.right;

public interface StringClickListener {
	void onClick(String value);
}
