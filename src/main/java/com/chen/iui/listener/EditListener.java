/*
 * Callback receiving the text field whose content was updated.
 */
package com.chen.iui.listener;

import com.chen.iui.ITextField;

public interface EditListener {

	void onUpdate(ITextField e);

}
