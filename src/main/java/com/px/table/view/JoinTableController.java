/*
 * Controls one join-table tile built from a UI file. bindViewData fills in the join name, its
 * member table names and a state icon, and collapses or restores the edit-button row. onClick
 * routes control ids to one of three actions: open the order or bill view depending on the join's
 * state, or open the join dialog to add or remove tables. checkReopt blocks the add and remove
 * actions for joins whose name ends in 反结.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.table.view.dialog.JoinTableDialog;
import com.px.view.BaseController;

/**
 * 联台Item Controller,与/table/JoinTable.ui绑定
 *
 */
public class JoinTableController extends BaseController implements ViewItem<JoinTableInfo> {
	private static final String TAG = "JoinTableController";
	private final SelectButton editButton;
	private final Color nameColor;
	private JoinTableInfo joinTableInfo;

	public JoinTableController(final PxClientModuleManager context, final Color nameColor,
			final SelectButton editButton) {
		super(context);
		this.nameColor = nameColor;
		this.editButton = editButton;
	}

	@Override
	protected String getUiPath() {
		return "/table/JoinTable.ui";
	}

	@Override
	public void bindViewData(final JoinTableInfo viewData) {
		// The item is stored before the null check, so getViewData returns null after null is
		// bound. The widgets then keep whatever they last showed.
		this.joinTableInfo = viewData;
		if (viewData == null) {
			return;
		}
		// Called for its side effect before any viewTool lookup below; its return value is
		// discarded.
		getView();
		int state = context.getClientTableModule().getJoinTableState(viewData.getId());
		// State 3 turns both labels white and zeroes the icon's side margins. Every other state
		// uses the configured colours and margins of 40 scaled units.
		boolean prePrint = state == 3;
		viewTool.setTextAndColor(10091, viewData.getName(), prePrint ? Color.WHITE : nameColor);
		viewTool.setTextAndColor(10099, context.getClientTableModule().getJoinTableNames(joinTableInfo.getId()),
				prePrint ? Color.WHITE : context.getUiBuilder().getDefaultLabelColor());
		ILayout icon = viewTool.findLayout(10100);
		if (icon != null) {
			LayoutParams imageLayoutParams = icon.getLayoutParam();
			String img = TableController.getTableStateImage(state);
			icon.setBackGroundImage(img);
			int i = prePrint ? 0 : context.getUiBuilder().scaleFont(40);
			imageLayoutParams.rightMargin = i;
			imageLayoutParams.leftMargin = i;
			icon.getParentView().doLayout();
		}
		// Matches the row's height to the shared SelectButton's current selection every time an
		// item is bound.
		updateButtonsView(editButton.isSelected());
		view.doLayout();
	}

	@Override
	public JoinTableInfo getViewData() {
		return joinTableInfo;
	}

	@Override
	protected void onClick(final int id) {
		switch (id) {
		case 10098:
			onClickTable();
			break;
		case 10101:
			removeTable();
			break;
		case 10102:
			addTable();
			break;
		}
	}

	private void onClickTable() {
		// State 1 opens the order-food view, states 2 and 3 open the bill view, and any other
		// state ignores the click.
		switch (context.getClientTableModule().getJoinTableState(joinTableInfo.getId())) {
		case 1:
			context.getOrderFoodViewModule().showJoinTableOrderFoodView(joinTableInfo);
			break;
		case 2:
		case 3:
			context.getBillOrderViewModule().showJoinTableBillOrderView(joinTableInfo);
			break;
		}
	}

	private void addTable() {
		if (checkReopt("添加")) {
			if (context.getClientTableModule().checkTables()) {
				// Opens mode 3 with this item's data, but only once checkTables reports tables
				// that can be joined; otherwise only a toast appears.
				new JoinTableDialog(context, 3, false, getViewData(), null).show();
			} else {
				context.getMainViewModule().showToast("没有可以联台的桌台！");
			}
		}
	}

	private void removeTable() {
		if (checkReopt("删除")) {
			new JoinTableDialog(context, 2, false, getViewData(), null).show();
		}
	}

	/**
	 * Passes when no item is bound. A bound item whose name ends in 反结 is rejected, with a toast
	 * that includes the action word.
	 */
	private boolean checkReopt(final String action) {
		if (joinTableInfo != null && joinTableInfo.getName().endsWith("反结")) {
			context.getMainViewModule().showToast("反结联台不可" + action + "桌台！");
			return false;
		}
		return true;
	}

	private void updateButtonsView(final boolean selected) {
		LayoutParams lp = viewTool.findLayoutParams(10103);
		if (lp != null) {
			// Height 0 collapses the row while the edit button is unselected.
			lp.height = selected ? -2 : 0;
		}
	}

}
