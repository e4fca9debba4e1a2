/*
 * Pairs a settings label with the view that edits it, plus an optional name, for layout code to
 * place in rows. The OptionSelect and ValidateInput constructors keep only the widget's view, not
 * the widget itself.
 */
package com.px.view.uis.set;

import com.chen.iui.IView;
import com.chen.ui.ValidateInput;

public class ConfigItem {
	private static final String TAG = "ConfigItem";
	private final String name;
	private final String label;
	private final IView input;

	public ConfigItem(String name, String label, IView input) {
		this.name = name;
		this.label = label;
		this.input = input;
	}

	public ConfigItem(String name, String label, OptionSelect os) {
		this.name = name;
		this.label = label;
		this.input = os.getView();
	}

	public ConfigItem(String name, String label, ValidateInput vi) {
		this.name = name;
		this.label = label;
		this.input = vi.getView();
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public IView getInput() {
		return input;
	}

}
