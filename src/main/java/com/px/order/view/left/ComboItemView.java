/*
 * Builds and fills the row for one combo sub item. The row has a clickable left column (an info
 * label and a PracticeMethodView), a quantity label, and a change control: the "换" text button for
 * simple combos, an edit icon for the others. A tinted background and a split line sit behind
 * them. bindData stores the SubComboItem, picks the change control from the combo type and fills
 * the labels through updateInfo. onClick sends clicks by view id: CMD_CHANGE calls data.onClick,
 * and CMD_SHOWMEMO registers this view on the data and opens its memo dialog.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

public class ComboItemView implements ClickListener, IViewGetter {

	private static final String			TAG					= "ComboItemView";

	private SubComboItem				data;
	/**
	 * Updated by every non-null bindData; it decides which of bt and bt2 is used.
	 */
	private boolean						isSimple			= true;

	private final IFrameLayout			view;
	private final PracticeMethodView		practiceMethodView;

	private final ILabel info;
	private final ILabel				numLabel;

	private final ILineLayout bt;
	private final ILineLayout bt2;

	/**
	 * View ids that onClick switches on; the "换" label and bt2 carry CMD_CHANGE, while the left
	 * column and the quantity label carry CMD_SHOWMEMO.
	 */
	public static final int			CMD_CHANGE			= 1;
	public static final int			CMD_SHOWMEMO		= 2;

	public ComboItemView(UiBuilder ui) {
		view = ui.newFrameLayout();

		// Tint applied to the whole row container, behind the transparent left column and change
		// area.
		final int backGroundColor = new Color(235, 234, 240).getRGB();

		practiceMethodView = new PracticeMethodView(ui);
		ILayout upAll = ui.newLineLayout();
		ILayout left = ui.newVerticalLineLayout();
		left.setBackGroundColor(0);
		upAll.add(left.toJPanel(), new LayoutParams(0, -1).setWeight(1));
		IFrameLayout up = ui.newFrameLayout();
		info = ui.newLabel("", ui.newScaleFont(14));
		numLabel = ui.newLabel("", ui.newScaleFont(14));
		up.add(info, new LayoutParams().setScaleMargins(ui, 5, 0, 5,
				0).setGravity(16));
		ILayout changeLayout = ui.newFrameLayout();
		changeLayout.setBackGroundColor(0);

		bt = ui.newVerticalLineLayout();
		ILabel change = ui.newLabel("换", ui.newScaleFont(1, 18));
		change.setOnClickListener(this);
		// The id and listener sit on the label inside bt, so the label is the click source that
		// onClick sees.
		change.setId(CMD_CHANGE);
		bt.add(change);
		bt.add(ui.newSplitLine(10, 0, Color.BLACK), new LayoutParams(-1, 2));
		bt.setBackGroundColor(0);
		// 12: hand cursor
		bt.setCursor(12);

		bt2 = ui.newVerticalLineLayout();
		bt2.setId(CMD_CHANGE);
		bt2.setBackImageMode((byte) 1);
		bt2.setBackGroundImage("/img/order/edit.png");
		bt2.setOnClickListener(this);
		bt2.setCursor(12);

		numLabel.setCursor(12);
		numLabel.setId(CMD_SHOWMEMO);
		numLabel.setOnClickListener(this);
		upAll.add(numLabel, new LayoutParams(ui, 40, -1)
				.setGravity(16));
		changeLayout.add(
				bt.toJPanel(),
				new LayoutParams(ui, 20, 30).setGravity(16).setScaleMargins(ui,
						0, 0, 15, 0));
		changeLayout.add(bt2.toJPanel(),
				new LayoutParams(ui, 20, 20).setGravity(16).setScaleMargins(ui, 0, 0, 15,
						0));
		upAll.add(
				changeLayout.toJPanel(),
				new LayoutParams(ui, 20, 30).setGravity(16).setScaleMargins(ui,
						0, 0, 15, 0));
		// The whole left column opens the memo dialog, the same as the quantity label.
		left.setOnClickListener(this);
		left.setCursor(12);
		left.setId(CMD_SHOWMEMO);
		left.add(up, new LayoutParams(-1, 0).setMargins(
				0, 5, 0, 0).setWeight(1));
		left.add(practiceMethodView.getLayout().toJPanel(), practiceMethodView.getMethodLayoutParams().setScaleMargins(ui,
				5, 0, 0, 0));

		ILayout all = ui.newVerticalLineLayout();
		all.add(upAll, new LayoutParams(-1, 0).setWeight(1));
		all.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1)
						.setScaleMargins(ui, 5, 5, 5, 0));
		all.setBackGroundColor(backGroundColor);
		view.add(all.toJPanel(), new LayoutParams(-1, -1).setScaleMargins(ui, 8, 0, 8, 0));
	}

	/**
	 * The method is updated with doLayout false because view.doLayout runs once at the end, after
	 * all the labels have changed.
	 */
	public void updateInfo(SubComboItem data) {
		info.setText(data.getInfo(true));
		numLabel.setText(data.getNumStr());

		practiceMethodView.setFoodPractice(data.getPractices(), data.isNeedSetPractice());
		updateMethod(data.getAllMethod(), false);

		view.doLayout();
	}

	@Override
	public void onClick(IView view) {
		int cmd = view.getId();
		// Any id other than the two commands is ignored.
		switch (cmd) {
			case CMD_CHANGE:
				showChange();
				break;
			case CMD_SHOWMEMO:
				showMemo();
				break;
		}

	}

	public void showChange() {
		if (data != null) {
			Log.d(TAG, "点击 换菜 %s", info.getText());
			data.onClick();
		}
	}

	public void showMemo() {
		if (data != null) {
			Log.d(TAG, "点击 %s 显示单品备注窗口 ", info.getText());
			// Registers this row on the data before showMemo, so the data can reach this view
			// while the dialog is open.
			data.setComboItemView(this);
			data.showMemo();
		}
	}

	/**
	 * Needs bound data; unlike the click handlers, it does not check for null.
	 */
	public void updateTotal() {
		data.updateTotal();
	}

	public void updateMethod(String newMethod, boolean doLayout) {
		// Relays out only when setMethod reports a change and the caller asks for it.
		if (practiceMethodView.setMethod(newMethod) && doLayout) {
			view.doLayout();
		}
	}

	/**
	 * Binding null clears the data, so the click handlers ignore later clicks, but the labels keep
	 * their old text.
	 */
	public void bindData(SubComboItem data) {
		this.data = data;

		if (data != null) {
			// combo types up to 2 use the simple "change" button
			isSimple = data.getComboLeftItem().getFoodLabelData().getComboFood().getType() <= 2;
			// visibility: 0 visible, 4 invisible, 8 gone
			if (isSimple) {
				// The active control is shown only when there are switches or several practices to
				// pick from; otherwise it is set invisible (4), while the unused control is gone
				// (8).
				bt.setVisibility(data.haveSwitchs() || data.haveMultiPractice() ? 0 : 4);
				bt2.setVisibility(8);
			} else {
				bt.setVisibility(8);
				bt2.setVisibility(data.haveSwitchs() || data.haveMultiPractice() ? 0 : 4);
			}

			updateInfo(data);
		}
	}

	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public IView getIView() {
		return view.toJPanel();
	}

}
