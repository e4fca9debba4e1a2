/*
 * A clickable tile for one third-party pay channel, bound to a ThirdPayData item and showing its
 * name, amount and state labels in a frame layout. The tile is also the layout's border painter,
 * so paintChildren draws its background from the bound data's enabled and selected flags on every
 * paint. Clicks on the layout or the name label go to the data's onClicked, and the tile repaints
 * only when the selected flag changes. bindViewData must run before any click, because onClick
 * reads the data without a null check.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.dialog.ThirdPayData;

public class ThirdPayItemView implements ViewItem<ThirdPayData>, ClickListener, Painter {

	private static final String TAG = "ThirdPayItemView";

	private final ILabel name;
	private final ILabel money;
	private final ILabel state;
	private final Color normal;
	private final Color selected;
	private final Color disable;
	private final ILayout layout;

	private ThirdPayData data;
	/**
	 * Thickness of the selection frame, scaled from 5.
	 */
	private final int border;
	/**
	 * Fill for the inside of a selected tile; starts as the normal color until setSelectedBack
	 * replaces it.
	 */
	private Color selectedBack;

	public ThirdPayItemView(UiBuilder ui, Font font, Color labelColor, Color normal, Color selected, Color disable,
			Color stateColor) {
		this.name = ui.newLabel("", font);
		this.name.setForeGround(labelColor);
		this.money = ui.newLabel("", ui.newScaleFont(16));
		this.money.setForeGround(labelColor);
		this.state = ui.newLabel("", ui.newScaleFont(16));
		this.state.setForeGround(stateColor);

		this.normal = normal;
		this.selectedBack = normal;
		this.selected = selected;
		this.disable = disable;
		this.layout = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(this.name, new LayoutParams(1));
		center.add(this.money, new LayoutParams(1));
		this.layout.add(center, new LayoutParams().setGravity(17));// 渠道
		this.layout.add(this.state, new LayoutParams().setGravity(80).setScaleMargins(ui, 10, 0, 0, 5));// 状态
		this.layout.setBorder(this);
		this.layout.setBackGroundColor(0);
		this.layout.setOnClickListener(this);
		this.name.setOnClickListener(this);
		this.border = ui.scaleFont(5);
		this.layout.setCursor(12);
	}

	@Override
	public void bindViewData(ThirdPayData viewData) {
		this.data = viewData;
		this.name.setText(viewData.getContent());
		this.money.setText(NumTool.floatString(viewData.getMoney()));
		// The amount label gets visibility 0 for a non-zero amount and 4 when the amount is
		// exactly 0.
		this.money.setVisibility(viewData.getMoney() != 0 ? 0 : 4);
		this.state.setText(viewData.getState());
		// Relayout is needed because the label texts, and so their sizes, have just changed.
		this.layout.doLayout();
	}

	@Override
	public IView getView() {
		return this.layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		// Nothing is painted until data has been bound.
		if (this.data != null) {
			if (this.data.isEnable()) {
				if (this.data.isSelected()) {
					// Frame drawn as four strips, e.g. 100x60 with border 5: top and bottom 100x5
					// at y=0 and y=55, sides 5x50 at x=0 and x=95, and an inner 90x50 fill.
					int centerHeight = height - border - border;
					gl.setColor(this.selected);
					gl.fillRect(0, 0, width, border);
					gl.fillRect(0, height - border, width, border);
					gl.fillRect(0, border, border, centerHeight);
					gl.fillRect(width - border, border, border, centerHeight);

					gl.setColor(this.selectedBack);
					gl.fillRect(border, border, width - border - border, centerHeight);
				} else {
					gl.setColor(this.normal);
					gl.fillRect(0, 0, width, height);
				}
			} else {
				// A disabled tile shows the data's disable image stretched over the whole tile, or
				// a solid fill in the disable color when there is no image.
				CImage img = this.data.getDisableImage();
				if (img != null) {
					gl.drawImage(img.getImg(), 0, 0, width, height, null);
				} else {
					gl.setColor(this.disable);
					gl.fillRect(0, 0, width, height);
				}
			}
		}
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 %s", this.data.getContent());
		boolean old = this.data.isSelected();
		this.data.onClicked(this);
		// The data's onClicked may leave the selection unchanged, in which case no repaint is
		// done.
		if (old != this.data.isSelected()) {
			this.layout.repaint();
		}
	}

	@Override
	public ThirdPayData getViewData() {
		return this.data;
	}

	public void setSelectedBack(Color selectedBack) {
		this.selectedBack = selectedBack;
	}

}
