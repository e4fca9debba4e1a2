/*
 * Editable text control covering the selection range, editability, default value, input types,
 * edit listeners and filter, digit rules, input-method switching and the look when empty.
 */
package com.chen.iui;

import com.chen.awt.Color;
import com.chen.iui.listener.EditFilter;
import com.chen.iui.listener.EditListener;

/**
 * ITextField
 */
public interface ITextField extends IControl {
	public int CENTER = 0;

	/**
	 * The selection is a start and end pair, read separately and set together through
	 * setSelection.
	 */
	int getSelectionStart();

	int getSelectionEnd();

	void setEditable(boolean b);

	void setSelection(int selectStart, int selectEnd);

	void setDefaultValue(String value);

	void setRawInputType(int inputType);

	void setInputType(int inputType);

	void addEditListener(EditListener l);

	void removeEditListener(EditListener l);

	boolean isEnable();

	void setEditFilter(EditFilter filter);

	void setDigits(int point, char[] inputrule);

	Object getInput();

	void enableInputMethods(boolean enableInput);

	String getDefaultValue();

	void setEmptyBackGround(boolean b);

	void setEmptyColor(Color color);
}
