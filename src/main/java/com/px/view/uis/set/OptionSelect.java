/*
 * Shows a yes/no choice as two check buttons, 是 with id 1 and 否 with id 0, joined in one
 * SelectButtonGroup and laid out side by side. Every getter reads only trueButton, giving the
 * state as a boolean, an int or a "1"/"0" string.
 */
package com.px.view.uis.set;

import com.chen.iui.ICheckBox;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButtonGroup;

public class OptionSelect implements IViewGetter {
	private static final String TAG = "OptionSelect";

	private ISelectButton trueButton;
	private ISelectButton falseButton;

	private IView view;

	public OptionSelect(UiBuilder ui, boolean isTrue) {
		ILayout right = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		int width = ui.scaleFont(50);
		int height = ui.scaleFont(24);

		// Exactly one of the two buttons is preselected, according to isTrue.
		trueButton = newSelectButton(group, ui, "是", 1, isTrue);
		right.add(trueButton.getButtonView(), new LayoutParams(width, height).setScaleMargins(ui, 5, 0, 0, 0));
		falseButton = newSelectButton(group, ui, "否", 0, !isTrue);
		right.add(falseButton.getButtonView(), new LayoutParams(width, height));
		this.view = right;
	}

	private ISelectButton newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action,
			boolean selected) {
		ICheckBox button = ui.newCheckBox(ui.scaleFont(24));
		button.setText(text);
		button.setId(action);
		button.setFont(ui.newScaleFont(14));
		group.addButton(button);
		// Only the preselected button is reported to the group through onSelectChange; the other
		// is returned as created.
		if (selected) {
			button.setSelected(true);
			group.onSelectChange(button);
		}
		return button;
	}

	public OptionSelect(UiBuilder ui) {
		// Starts with 否 selected.
		this(ui, false);
	}

	public boolean isTrue() {
		return this.trueButton.isSelected();
	}

	public final void setTrue(boolean isTrue) {
		ISelectButton button = isTrue ? trueButton : falseButton;
		// Only the chosen button is set selected here; the other button is not changed by this
		// method.
		button.setSelected(true);
	}

	public final void setInt(int value) {
		// Any nonzero value counts as true, e.g. setInt(-3) selects 是.
		ISelectButton button = value != 0 ? trueButton : falseButton;
		button.setSelected(true);
	}

	public String getIsTrueInt() {
		return trueButton.isSelected() ? "1" : "0";
	}

	public int getInt() {
		return trueButton.isSelected() ? 1 : 0;
	}

	@Override
	public String toString() {
		// Gives the label of the current state, 是 when trueButton is selected and 否 otherwise.
		return trueButton.isSelected() ? "是" : "否";
	}

	public IView getView() {
		return view;
	}

	@Override
	public IView getIView() {
		return view;
	}

}
