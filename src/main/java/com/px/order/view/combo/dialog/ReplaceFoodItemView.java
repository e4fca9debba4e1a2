/*
 * Grid cell that shows a ReplaceFoodItemData as two stacked labels over a background it paints
 * itself, acting as its own border painter and click listener. bindViewData either places a view
 * supplied by the data or fills the labels, and it picks a paint type from the item's enabled and
 * selected state. paintChildren then draws from that type. Clicks on the cell or on either label
 * call data.onClicked, which passes the click up to the dialog.
 */
package com.px.order.view.combo.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class ReplaceFoodItemView implements ViewItem<ReplaceFoodItemData>, ClickListener, Painter {
	/**
	 * TYPE_NONE falls outside both paint cases, so nothing is drawn and the disabled image stays
	 * visible.
	 */
	private static final int TYPE_NONE = 3;
	private static final String TAG = "ReplaceFoodItemView";
	private static final int TYPE_SELECTED = 2;
	private static final int TYPE_NORMAL = 1;

	private ReplaceFoodItemData data;

	private int paintType = TYPE_NORMAL;

	private final int borderSize;
	private final ILabel mainLabel;
	private final ILabel subLabel;
	/**
	 * The custom view now added to the layout, kept so a rebind can skip re-adding it or can
	 * remove it.
	 */
	private IView view;
	private final Color normalColor;
	private final Color selectedColor;

	protected final IFrameLayout layout;

	public ReplaceFoodItemView(final UiBuilder ui, final Font mainFont, final Font subFont, final Color normalColor, final Color selectedColor, final int borderSize) {
		this.borderSize = borderSize;
		this.mainLabel = ui.newLabel("", mainFont);
		this.subLabel = ui.newLabel("", subFont);
		this.normalColor = normalColor;
		this.selectedColor = selectedColor;

		layout = ui.newFrameLayout();
		layout.setBackGroundColor(0);
		final ILayout center = ui.newVerticalLineLayout();
		layout.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 5, 0, 5, 0).setGravity(16));
		center.add(mainLabel, new LayoutParams(-1, -2));
		center.add(subLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 2, 0, 0));
		mainLabel.setHorizontalAlignment(0);
		mainLabel.setOnClickListener(this);
		subLabel.setHorizontalAlignment(0);
		subLabel.setOnClickListener(this);
		layout.setOnClickListener(this);
		layout.setCursor(12);
		layout.setBorder(this);
	}

	@Override
	public void bindViewData(final ReplaceFoodItemData viewData) {
		this.data = viewData;
		final IView old = view;
		view = data.getView();
		// When the data supplies its own view, the main label is hidden and the painted border is
		// removed; the view is added only if it differs from the last one.
		if (view != null) {
			mainLabel.setVisibility(4);
			layout.setBorder(null);
			if (old != view) {
				layout.add(view, new LayoutParams(-1, -1));
			}
		} else {
			// When switching back from a custom view, the label and the border painter come back
			// and the old view is removed.
			if (old != null) {
				mainLabel.setVisibility(0);
				layout.setBorder(this);
				layout.remove(old);
			}
			if (data.isEnable()) {
				layout.setBackGroundImage((CImage) null);
				// The paint type is worked out again on every bind, so a new selection shows only
				// after the page rebinds or lays out again.
				paintType = data.isSelected() ? TYPE_SELECTED : TYPE_NORMAL;
			} else {
				layout.setBackGroundImage(data.getDisableImage());
				paintType = TYPE_NONE;
			}
			mainLabel.setText(data.getContent());
			subLabel.setText(data.getSubContent());
		}
		layout.doLayout();
		layout.repaint();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public ReplaceFoodItemData getViewData() {
		return data;
	}

	@Override
	public void onClick(final IView view) {
		Log.d(TAG, "点击 %s %s", data.getContent(), data.isSelected());
		data.onClicked();
	}

	@Override
	public void paintChildren(final Graphics gl, final int width, final int height) {
		// Skips painting while the cell has no area.
		if (width > 0 && height > 0) {
			switch (paintType) {
				case TYPE_NORMAL:
					gl.setColor(normalColor);
					gl.fillRect(0, 0, width, height);
					break;

				case TYPE_SELECTED:
					// The border scales against a 50-unit design height with integer division,
					// e.g. borderSize 4 and height 100 give 8, and height 30 gives 2.
					final int border = borderSize * height / 50;
					gl.setColor(normalColor);
					gl.fillRect(border, border, width - border * 2, height - border * 2);

					// Four strips (left at full height, bottom, right, top) frame the filled
					// centre without overlapping each other.
					gl.setColor(selectedColor);
					gl.fillRect(0, 0, border, height);
					gl.fillRect(border, height - border, width - border, border);
					gl.fillRect(width - border, 0, border, height - border);
					gl.fillRect(border, 0, width - border * 2, border);
					break;
			}
		}
	}

}
