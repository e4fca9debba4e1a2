/*
 * Builds a dialog for creating a print template with a name field, two paired choices for paper
 * size and printer kind, and a paged list of template types. Each selection change calls
 * onTypeChange, which rebuilds the suggested name unless the user has edited it. Selection changes
 * arrive either from the paired buttons through onSelectChange or from a type item's onClicked.
 * Confirming with a non-empty name queues this object as a client task. doTask then fetches a base
 * model for the code from getPrintType, renames it, adds it and asks the owning PrintModuleSetView
 * to reload. The constructor must run initView before onTypeChange, because onTypeChange reads
 * nameInput.
 */
package com.px.more.view.set.print;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.PrintModel;
import com.px.print.module.PrintVar;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class AddPrintModelView implements ConfirmListener, SelectChangeListener, PermissionClientTask {
	private static final String TAG = "AddPrintModelView";
	private final PxClientModuleManager context;
	private final ILayout view;
	private ValidateInput nameInput;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> typeSelectView;
	/**
	 * Action codes carried by the select buttons; size codes and printer-kind codes form separate
	 * pairs, so one switch in onSelectChange can tell which setting changed.
	 */
	private static final int CMD_SIZE_80 = 1;
	private static final int CMD_SIZE_58 = 2;
	private static final int CMD_NET = 3;
	private static final int CMD_DRV = 4;
	/**
	 * Last name generated by onTypeChange; while the field still equals it, the field counts as
	 * untouched and is regenerated.
	 */
	private String oldName = null;
	private int printSize = CMD_SIZE_80;
	private int printType = CMD_NET;
	/**
	 * Chosen template type code; each type item compares its own code against it in isSelected.
	 */
	private int selectedType;
	private final PrintModuleSetView printModuleSetView;
	
	public AddPrintModelView(PrintModuleSetView printModuleSetView) {
		this.printModuleSetView = printModuleSetView;
		this.context = printModuleSetView.getContext();
		// 2 is the first code in getPrintTypes, so the first item in the list starts out selected.
		selectedType = 2;
		this.view = context.getUiBuilder().newFrameLayout();
		initView();
		// Fills the name field with the first suggestion, for example the name for type 2 followed
		// by "-网络-80" under the default printType and printSize.
		onTypeChange();
	}

	public void show() {
		ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "添加打印模版", view);
		// Passing this as the listener makes onClicked decide whether the dialog closes.
		dialog.showScale(660, this);
	}

	@Override
	public boolean onClicked(boolean isConfirm) {
		if (isConfirm) {
			String name = nameInput.getText();
			
			if (StringTool.isEmpty(name)) {
				nameInput.setErrValue("模版名称不能为空");
				return false;
			}
			
			// The add runs later in doTask through the client task module, not during this call.
			context.getClientTaskModule().addClientTask(this);
		}
		
		return true;
	}

	/**
	 * Adds a labelled text row to center and returns the ValidateInput so the caller can read the
	 * text and set errors on it.
	 */
	private ValidateInput addInput(UiBuilder ui, ILineLayout center, String label) {
		ILineLayout input = ui.newLineLayout();

		Font font = ui.newScaleFont(18);
		ValidateInput ret = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		input.add(ui.newLabel(label, ui.newScaleFont(18)), new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(16));
		input.add(ret.getView(), new LayoutParams(0, -1).setWeight(1));

		center.add(input, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0, 10));
		return ret;
	}

	/**
	 * Builds a labelled row of two mutually exclusive buttons in one SelectButtonGroup that
	 * reports to onSelectChange. The first button starts selected when isSelected is true,
	 * otherwise the second does.
	 */
	private IView newBoolInput(UiBuilder ui, String label, String sName, String fName, int labelWidth, int sCmd, int fCmd, boolean isSelected) {
		ILayout line = ui.newLineLayout();
		ILayout sLine = ui.newLineLayout();

		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);
		sLine.add(newSelectButton(group, ui, sName, sCmd, isSelected), new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 30, 0).setWeight(1));
		sLine.add(newSelectButton(group, ui, fName, fCmd, !isSelected), new LayoutParams(0, -1).setWeight(1));

		line.add(ui.newLabel(label, ui.newScaleFont(16)), new LayoutParams(labelWidth, -2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));
		line.add(sLine, new LayoutParams(0, -1).setWeight(1));
		return line;
	}

	/**
	 * action is the code that onSelectChange later switches on for this button.
	 */
	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean isSelected) {
		SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -2171160, ui.getDefaultLabelColor());
		group.addButton(button);
		if(isSelected) {
			button.setSelected(true);
		}
		return button.getView();
	}

	private void initView() {
		UiBuilder ui = this.context.getUiBuilder();

		ILineLayout center = ui.newVerticalLineLayout();

		nameInput = addInput(ui, center, "模版名称");

		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(100, 36).setScaleMargin(9, 5);
		LayoutParams labelParams = new LayoutParams(ui, 90, -2).setScaleMargins(ui, 0, 0, 20, 10);
		int fontSize = ui.scaleFont(18);

		typeSelectView = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "模版类型", factory, false, fontSize, labelParams);

		int labelWidth = ui.scaleFont(110);
		LayoutParams lp = new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0, 10);
		// Both rows start on their first option, which matches the default values of printSize and
		// printType.
		center.add(newBoolInput(ui, "模版尺寸", "80", "58", labelWidth, CMD_SIZE_80, CMD_SIZE_58, true), lp);
		center.add(newBoolInput(ui, "打印机类型", "网络", "驱动", labelWidth, CMD_NET, CMD_DRV, true), lp);
		center.add(typeSelectView.getView(), new LayoutParams(-1, 0).setWeight(2).setMargins(0, 10, 0, 10));

		// The type list is filled after the layout exists, and each item reads selectedType to
		// show whether it is selected.
		typeSelectView.setDatas(getPrintTypes());

		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 0));
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		// Size codes and printer-kind codes go into separate fields; any other action changes
		// neither field but still refreshes the name.
		switch (selectAction) {
			case CMD_SIZE_80:
			case CMD_SIZE_58:
				printSize = selectAction;
				break;

			case CMD_NET:
			case CMD_DRV:
				printType = selectAction;
				break;
		}

		onTypeChange();

	}
	/**
	 * The order of the array is the order of items in the paged list.
	 */
	private List<SelectItemData> getPrintTypes() {
		List<SelectItemData> ret = new ArrayList<SelectItemData>();

		int[] types = new int[] { 2, 15, 3, 17, 4, 1, 13, 14, 23, 5, 35, 6, 7, 8, 10, 11, 12, 16, 29, 39, 32 };

		for (int i = 0; i < types.length; i++) {
			SelectItemData data = newSelectItemData(types[i]);
			if (data != null) {
				ret.add(data);
			}
		}

		return ret;
	}

	/**
	 * Maps a 1-based type code to PrintVar.MODEL_TYPE_NANES, so type 3 reads index 2. Codes
	 * outside the array yield "未知[n]" with the zero-based index, so type 0 gives "未知[-1]".
	 */
	public String getTypeName(int type) {
		String[] types = PrintVar.MODEL_TYPE_NANES;
		int t = type - 1;
		return t >= 0 && t < types.length ? types[t] : "未知[" + t + "]";
	}

	/**
	 * Each item captures its type code and resolves its display name once, when the item is
	 * created.
	 */
	private SelectItemData newSelectItemData(final int type) {
		final String typeName = getTypeName(type);
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return type == selectedType;
			}

			@Override
			public String getContent() {
				return typeName;
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Clicking an unselected item makes it the selected type, redraws the page so the
				// selection moves, and refreshes the suggested name; clicking the selected item
				// does nothing.
				if (!isSelected()) {
					selectedType = type;
					typeSelectView.updatePageView();
					onTypeChange();
				}
			}
		};
	}

	/**
	 * A name typed by the user survives later selection changes, because the name is replaced only
	 * when the field is empty or still holds the last generated name. For example, type 2 with 驱动
	 * and 58 gives the type name plus "-驱动-58".
	 */
	private void onTypeChange() {
		String typeName = getTypeName(selectedType);
		String text = nameInput.getText();
		if (StringTool.isEmpty(text) || text.equals(oldName)) {
			oldName = typeName + "-" + getPrintString() + "-" + getSizeString();
			nameInput.setText(oldName);
		}
	}

	private String getPrintString() {
		return printType == CMD_NET ? "网络" : "驱动";
	}

	private String getSizeString() {
		return printSize == CMD_SIZE_80 ? "80" : "58";
	}

	/**
	 * Runs through the client task module, requests the base model by the combined code and names
	 * it from the current field text. A no-permission state from getModel or addPrintModel is
	 * returned unchanged.
	 */
	@Override
	public int doTask(PxClient pc, int action) {
		int type = getPrintType();
		PrintModel model = pc.getPrintClient().getModel(type, true);
		int err = pc.getState();
		if ((!pc.isNoPermission(err))) {
			if (model != null) {
				model.setName(nameInput.getText());
				pc.getPrintClient().addPrintModel(model);
				err = pc.getState();
				if (pc.isNoPermission(err)) {
					return err;
				}
				
				if (err != 0) {
					context.getMainViewModule().showMessage("添加打印模版失败，" + ErrManager.getErrStr(err));
				}else{
					printModuleSetView.reloadData();
				}
			} else {
				context.getMainViewModule().showMessage("获取打印模版失败，" + ErrManager.getErrStr(err));
			}
			// Other failures have already been shown to the user as a message, so 0 is returned.
			err = 0;
		}

		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
	
	/**
	 * Combines selectedType with bit flags; for example, type 3 with size 58 and a driver printer
	 * gives 3 | 0x400 | 0x800 = 0xC03.
	 */
	private int getPrintType(){
		int ret = selectedType;
		// 58mm size flag
		if(printSize == CMD_SIZE_58){
			ret |= 0x400;
		}
		
		// driver printer flag
		if(printType == CMD_DRV){
			ret |= 0x800;
		}
		
		return ret;
	}
}
