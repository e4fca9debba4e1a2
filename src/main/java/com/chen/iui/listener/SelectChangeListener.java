/*
 * Callback reporting a selection moving from one index to another.
 */
package com.chen.iui.listener;

public interface SelectChangeListener {

	void onSelectChange(int oldIndex, int newIndex);

}
