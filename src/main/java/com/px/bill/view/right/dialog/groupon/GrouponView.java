/*
 * Renders one GrouponData as a clickable tile with name, amount, status and count labels, and
 * forwards mouse clicks, with their button number, to the data's onClick. bindViewData calls
 * data.init before reading any text, so the headroom shown by getValue has been recomputed if the
 * data was reset. paintChildren draws the tile from the data's state: a border and selected
 * background when selected, a plain background when merely enabled, and a rotated cross over a
 * disabled background otherwise. Colors and the name font come from the shared factory.
 */
package com.px.bill.view.right.dialog.groupon;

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

/**
 * 支付券显示对象
 * 管理用户交互
 *
 */
public class GrouponView implements ViewItem<GrouponData>,MouseClickListener,Painter{
	private static final String TAG = "GrouponView";
	private final ILayout layout;
	private final ILabel name;
	private final ILabel money;
	private final ILabel num;
	private final ILabel state;
	private final GrouponViewFactory factory;
	private GrouponData data;
	public GrouponView(UiBuilder ui,GrouponViewFactory factory) {
		this.factory = factory;
		this.name = ui.newLabel("",factory.getNameFont());
		this.name.setForeGround(factory.getNameColor());
		this.money = ui.newLabel("", ui.newScaleFont(14));
		this.money.setForeGround(factory.getMoneyColor());
		this.num = ui.newLabel("", ui.newScaleFont(14));
		this.num.setForeGround(factory.getNameColor());
		this.state = ui.newLabel("", ui.newScaleFont(16));
		this.state.setForeGround(factory.getStateColor());
		layout = ui.newFrameLayout();
		ILineLayout line1 = ui.newVerticalLineLayout();
		line1.add(name,new LayoutParams(1));
		line1.add(money,new LayoutParams(1));
		layout.add(line1, new LayoutParams().setGravity(17));
		layout.add(state, new LayoutParams().setGravity(80).setScaleMargins(ui, 10, 0, 0, 5));
		layout.add(num, new LayoutParams(53).setScaleMargins(ui,0, 3, 3, 0));
		layout.setBorder(this);
		layout.setBackGroundColor(0x00000000);
		layout.setMouseClickListener(this);
		layout.setCursor(12);
		name.setMouseClickListener(this);
		// Border thickness and the size of the corner triangle, both scaled by the UI builder.
		border = ui.scaleFont(5);
		addBound = ui.scaleFont(45);
	}
	private final int border;
	private final int addBound;
	@Override
	public void bindViewData(GrouponData data) {
		this.data = data;
		data.init();
		name.setText(data.getName());
		name.setToolTipText(data.getDesc());
		money.setText(data.getValue());
		state.setText(data.getState());
		num.setText(data.getNum());
		layout.doLayout();
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public void paintChildren(Graphics gl, int w, int h) {
		if(data != null) {
			if(data.isEnable()) {
				if(data.isSelected()) {
					int d = h - border - border;
					gl.setColor(factory.getSelectedBkColor());
					gl.fillRect(border, border, w-border-border, d);
					gl.setColor(factory.getSelected());
					gl.fillRect(0, 0, w, border);
					gl.fillRect(0, h - border, w, border);
					gl.fillRect(0, border, border, d);
					gl.fillRect(w - border, border, border, d);
					// Multi-select methods get a corner triangle drawn as horizontal lines: row i
					// runs from w-addBound+i to w, so lines shorten downward, e.g. with addBound
					// 45 and border 5 rows 5 to 39 are drawn.
					if(data.isMulty()) {
						int x = w-addBound;
						int wr = addBound-border;
						for(int i=border;i<wr;i++) {
							gl.drawLine(x+i, i, w, i);
						}
					}
				}else {
					gl.setColor(factory.getNormalBackGround());
					gl.fillRect(0, 0, w, h);
				}
			}else {
				gl.setColor(factory.getDisableBackGround());
				gl.fillRect(0, 0, w, h);
				// Cross size follows the height, e.g. h 90 gives dw 60, bar thickness d 12 and bar
				// length b 84; the vertical bar is drawn as two halves above and below the
				// horizontal one.
				int dw = h*2/3;
				int d  = dw/5;
				int b = (int) (dw*1.4) ;
				gl.rotate(45, w/2,h/2);
				gl.fillRect((w-b)/2,(h-d)/2,b,d);
				gl.fillRect((w-d)/2,(h-b)/2,d,(b-d)/2);
				gl.fillRect((w-d)/2,(h+d)/2,d,(b-d)/2);
				// Rotating back by -45 around the same center undoes the earlier rotation before
				// anything else is painted.
				gl.rotate(-45, w/2,h/2);
			}
		}
	}
	@Override
	public GrouponData getViewData() {
		return data;
	}
	@Override
	public void onClick(CMouseEvent e) {
		// Logs the left label for button 1 and the right label otherwise; data must already be
		// bound, since both lines dereference it.
		Log.d(TAG, "%s点击 %s", e.getButton()==1?"左键":"右键", data.getName());
		data.onClick(this,e.getButton());
	}
	@Override
	public void onPresed(CMouseEvent e) {
	}
	@Override
	public void onReleased(CMouseEvent e) {
	}
	@Override
	public void onCancel(CMouseEvent e) {
	}
	@Override
	public void mouseEntered(CMouseEvent arg0) {
	}
	@Override
	public void mouseExited(CMouseEvent arg0) {
	}
}
