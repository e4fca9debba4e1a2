/*
 * Shows a dish name followed by a specification, as two labels in one row that both report clicks
 * to the given listener. When a specification is present, the name's max size is capped at 180
 * scaled, or 150 in combo mode; when there is none, the cap is set to 0.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;

/**
 * 
 * 描述：菜名显示
 */
public class FoodNameView {
	private static final String TAG = "FoodNameView";
	private final ILayout view;
	private final ILabel name;
	private final ILabel specification;
	private final LayoutParams nameLayoutParams;
	private final int maxSize;
	private final int maxSizeCombo;
	private boolean combo = false;

	public FoodNameView(UiBuilder ui, ClickListener listener, String name, String specification) {
		super();
		this.view = ui.newLineLayout();
		this.name = newJLabel(ui, name, listener, ui.newScaleFont(1, 16));
		// The constructor's specification argument only decides the initial cap; this label stays
		// empty until setSpecification is called.
		this.specification = newJLabel(ui, "", listener, ui.newScaleFont(1, 14));
		this.nameLayoutParams = new LayoutParams();
		view.add(this.name, nameLayoutParams);
		view.add(this.specification);
		this.maxSize = ui.scaleFont(180);
		this.maxSizeCombo = ui.scaleFont(150);
		if (StringTool.isNotEmpty(specification)) {
			nameLayoutParams.setMaxSize(maxSize, 0);
		}
	}

	private ILabel newJLabel(UiBuilder ui, String value, ClickListener listener, Font font) {
		final ILabel lb = ui.newLabel(value, font);
		lb.setOnClickListener(listener);
		return lb;
	}

	public ILayout getView() {
		return view;
	}

	public void setSpecification(String specification) {
		this.specification.setText(specification);
		// For example, with combo true and a non-empty specification the cap is scaleFont(150),
		// and an empty specification passes 0.
		nameLayoutParams.setMaxSize(StringTool.isNotEmpty(specification) ? (combo ? maxSizeCombo : maxSize) : 0, 0);
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setCombo(boolean combo) {
		// Does not reapply the cap; it only affects the next setSpecification call.
		this.combo = combo;
	}

	/**
	 * Both labels and the row share one id, so a click on any of them reports the same id.
	 */
	public void setId(int id) {
		this.name.setId(id);
		this.specification.setId(id);
		this.view.setId(id);
	}

}
