/*
 * Checkable control that combines IControl and ISelectButton with a checked flag, a
 * selection-change listener and separate icons for the normal, checked and disabled looks.
 */
package com.chen.iui;

import com.chen.iui.listener.SelectChangeListener;
import com.chen.swing.Icon;
import com.chen.ui.ISelectButton;

/**
 * CheckBox
 */
public interface ICheckBox extends IControl,ISelectButton{

	void setChecked(boolean check);

	boolean isChecked();

	void setSelectChangeListener(SelectChangeListener checkChangeListener);
	SelectChangeListener getSelectChangeListener();

	void setNormalImg(Icon img);
	void setCheckedImg(Icon img);
	void setDisableImg(Icon img);
}
