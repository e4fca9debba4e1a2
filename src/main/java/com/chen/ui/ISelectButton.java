/*
 * Contract for a selectable button that reports and sets its selected state, exposes its view and
 * id, and joins a SelectButtonGroup.
 */
package com.chen.ui;

import com.chen.iui.IView;

public interface ISelectButton {

	public abstract boolean isSelected();

	public abstract void setSelected(boolean b);

	public abstract IView getButtonView();

	public abstract IView setId(int id);
	
	public int getId();

	public abstract void setGroup(SelectButtonGroup selectButtonGroup);

}
