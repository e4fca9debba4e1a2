/*
 * Builds a combo group heading row: a label that starts as " " above a light-gray split line.
 * bindData copies the group name from a ComboGroupTitle into the label, and a null item leaves the
 * previous text in place.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;

public class ComboGroupTitleView implements IViewGetter {

	private static final String		TAG	= "ComboGroupTitleView";

	private final ILayout			view;
	private final ILabel			groupName;

	public ComboGroupTitleView(UiBuilder ui) {
		view = ui.newVerticalLineLayout();

		groupName = ui.newLabel(" ", ui.newScaleFont(1, 16));
		LayoutParams layoutParams = new LayoutParams(-2, 0)
						.setWeight(1)
						.setScaleMargins(ui, 8, 0, 8, 0);
		view.add(groupName, layoutParams);

		view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1)
						.setScaleMargins(ui, 2, 0, 2, 0));
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}


	public void bindData(SingleItem viewData) {
		if (viewData != null) {
			// The cast throws ClassCastException if any SingleItem other than a ComboGroupTitle is
			// bound.
			groupName.setText(((ComboGroupTitle) viewData).getGroupName());
		}
	}

}
