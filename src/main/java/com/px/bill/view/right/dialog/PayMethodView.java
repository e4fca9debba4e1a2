/*
 * Renders one pay-option tile bound to a PayData: a frame layout with name and value stacked in
 * the centre, plus a status label and a count label. The class is the layout's border painter, so
 * paintChildren redraws the background from the data's enabled and selected flags on each paint.
 * It is also the click listener and forwards clicks, with the mouse button, to the bound PayData.
 * bindViewData has to run before any click, since onClick dereferences data.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class PayMethodView implements ViewItem<PayData>, MouseClickListener, Painter {

	private static final String TAG = PayMethodView.class.getSimpleName();

	private PayData data;
	private final ILabel name;
	private final ILabel money;
	private final ILabel num;
	private final ILabel state;
	/**
	 * normal fills enabled unselected tiles, disable fills disabled ones, and selected draws the
	 * frame around a selected tile.
	 */
	private final Color normal, selected, disable;
	private Color selectedBack;
	private final ILayout layout;
	private final int border;
	private final int addBound;

	public PayMethodView(UiBuilder ui, Font font, Color labelColor, Color normal, Color selected,
			Color disable, Color stateColor) {
		this.name = ui.newLabel("", font);
		this.name.setForeGround(labelColor);
		this.money = ui.newLabel("", font);
		this.money.setForeGround(labelColor);
		this.num = ui.newLabel("", ui.newScaleFont(14));
		this.num.setForeGround(labelColor);
		this.state = ui.newLabel("", ui.newScaleFont(16));
		this.state.setForeGround(stateColor);
		this.normal = normal;
		selectedBack = normal;
		this.selected = selected;
		this.disable = disable;

		layout = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		center.add(this.name, new LayoutParams(1));
		center.add(this.money, new LayoutParams(1));
		layout.add(center, new LayoutParams().setGravity(17));
		layout.add(state, new LayoutParams().setGravity(80)
				.setScaleMargins(ui, 10, 0, 0, 5));
		layout.add(num, new LayoutParams(53)
				.setScaleMargins(ui, 0, 3, 3, 0));
		layout.setBorder(this);
		layout.setBackGroundColor(0);
		layout.setMouseClickListener(this);
		// hand cursor
		layout.setCursor(12);
		// The name label listens as well, so clicks on its text reach onClick too.
		name.setMouseClickListener(this);

		// Frame thickness and corner-marker size, scaled the same way as fonts.
		border = ui.scaleFont(5);
		addBound = ui.scaleFont(45);
	}

	@Override
	public void bindViewData(PayData viewData) {
		this.data = viewData;
		// init runs before the getters are read, and doLayout runs after the texts change so sizes
		// are recomputed.
		viewData.init();
		name.setText(viewData.getName());
		money.setText(viewData.getValue());
		state.setText(viewData.getState());
		num.setText(viewData.getNum());
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		// Nothing is painted until a PayData is bound.
		if (data != null) {
			if (data.isEnable()) {
				if (data.isSelected()) {
					// With width 100, height 60 and border 5, the inner fill is 90x50 at (5,5),
					// and four 5 px bands surround it.
					int centerHeight = height - border - border;
					gl.setColor(selectedBack);
					gl.fillRect(border, border, width - border - border, centerHeight);
					gl.setColor(selected);
					gl.fillRect(0, 0, width, border);
					gl.fillRect(0, height - border, width, border);
					gl.fillRect(0, border, border, centerHeight);
					gl.fillRect(width - border, border, border, centerHeight);
					// Each row i draws from xStart+i to the right edge, so lines shorten downward
					// and form a triangle in the top-right corner. With border 5 and addBound 45,
					// rows 5 to 39 run from 40 px wide down to 6 px wide.
					if (data.isMulty()) {
						int xStart = width - addBound;
						for (int i = border, end = addBound - border; i < end; i++) {
							gl.drawLine(xStart + i, i, width, i);
						}
					}
				} else {
					gl.setColor(normal);
					gl.fillRect(0, 0, width, height);
				}
			} else {
				gl.setColor(disable);
				gl.fillRect(0, 0, width, height);
			}
		}
	}

	@Override
	public PayData getViewData() {
		return data;
	}

	public void setSelectedBack(Color selectedBack) {
		this.selectedBack = selectedBack;
	}

	@Override
	public void onClick(CMouseEvent event) {
		// Button 1 is logged as left, and any other button as right.
		Log.d(TAG, "%s点击 %s", event.getButton() == 1 ? "左键" : "右键", data.getName());
		data.onClick(this, event.getButton());
	}

	@Override
	public void onPresed(CMouseEvent event) {
	}

	@Override
	public void onReleased(CMouseEvent event) {
	}

	@Override
	public void mouseEntered(CMouseEvent e) {
	}

	@Override
	public void mouseExited(CMouseEvent e) {
	}

	@Override
	public void onCancel(CMouseEvent e) {
	}
}
