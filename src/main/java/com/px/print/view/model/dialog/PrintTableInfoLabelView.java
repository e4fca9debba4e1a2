/*
 * Shows a dialog for printing table labels: the user sets a copy count and ticks tables grouped
 * under their areas, and the chosen tables are then sent to the printer on a client task. show()
 * builds the whole dialog from the areas read at construction. onSelectChange links each area box
 * to its tables, and onClick routes the close and print buttons. print() checks the input and
 * stores the count and the table array in fields, which doTask reads later together with the print
 * id held by the main model view.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.ScrollMouseWhellListener;
import com.px.print.view.model.PrintModelMainView;
import com.px.print.view.model.ScrollControlView;
import com.px.table.Area;
import com.px.table.Table;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.List;

public class PrintTableInfoLabelView implements ClickListener, SelectChangeListener, ClientTask {
	private static final String TAG = "PrintTableInfoLabelView";
	private final PxClientModuleManager context;
	private final PrintModelMainView printModelMainView;

	private final UiBuilder ui;
	private ILayout view;
	private ILineLayout pageView;
	private ILineLayout mainView;
	private IScrollLayout scroll;

	private ValidateInput numInput;
	private final String defaultNum = "1";

	private final Area[] areas;
	/**
	 * Holds only table checkboxes, in the order show() adds them (area order, then table order);
	 * area boxes are not stored here.
	 */
	private ArrayList<ICheckBox> tableBoxs = new ArrayList<>();
	private ScrollControlView scrollControlView;

	public static final int CMD_CLOSE = -1;
	public static final int CMD_PRINT = 0;

	/**
	 * Written by print() and read by doTask when the queued task runs.
	 */
	private Table[] selected;
	private int num = 1; //默认打印1份

	public PrintTableInfoLabelView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
		this.context = context;
		this.printModelMainView = printModelMainView;
		this.ui = context.getUiBuilder();
		this.areas = context.getClientTableModule().getAreas();
		init();
	}

	private void init() {
	}

	public void show() {
		Font font = ui.newFont(14);
		view = ui.newVerticalLineLayout();
		IFrameLayout title = ui.newFrameLayout();
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		close.setActionCommand(CMD_CLOSE);
		close.setOnClickListener(this);
		title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		view.add(title.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 20, 0));

		ILineLayout numLine = ui.newLineLayout();
		numLine.add(ui.newLabel("打印份数：", font), new LayoutParams(16));
		this.numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, "相同标签打印份数"));
		numInput.setEditFilter(new NumEditFilter(0, 0.0, 99.0));
		numLine.add(numInput.getView(),
				new LayoutParams(ui.scaleFont(180), ui.scaleFont(30)).setScaleMargins(ui, 40, 0, 0, 0));
		view.add(numLine.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 20, 0, 0, 0));

		view.add(ui.newLabel("选择要打印的桌台：（一次打印过多桌台二维码会导致打印机过热，建议一次打印50个。"
				, font), new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 0, 0));

		mainView = ui.newLineLayout();
		pageView = ui.newVerticalLineLayout();
		int size = ArrayTool.arrayLength(areas);
		for (int i = 0; i < size; i++) {
			Area mArea = areas[i];
			// Each area box gets its index in areas as its id, which onSelectChange receives in
			// order to find that area's tables.
			ICheckBox areaBox = newCheckBox(ui.scaleFont(14), mArea.getName(), ui.newScaleFont(14));
			areaBox.setId(i);
			areaBox.setSelectChangeListener(this);
			pageView.add(areaBox, new LayoutParams().setScaleMargins(ui, 0, 5, 0, 0));
			List<Table> tableList = mArea.getTables();
			// A null table list counts as empty and null tables are skipped, so an area can appear
			// with no table boxes beneath it.
			int tableSize = tableList == null ? 0 : tableList.size();
			for (int j = 0; j < tableSize; j++) {
				Table mTable = tableList.get(j);
				if (mTable != null) {
					ICheckBox tableBox = newCheckBox(ui.scaleFont(14), mTable.getName(), ui.newScaleFont(14));
					// table boxes share their area's id so the area box can toggle them
					tableBox.setId(i);
					// The tag carries the Table itself, which print() casts back to build the
					// selection.
					tableBox.setTag(mTable);
					tableBoxs.add(tableBox);
					pageView.add(tableBox, new LayoutParams().setScaleMargins(ui, 20, 5, 0, 0));
				}
			}
		}

		scroll = ui.newScrollLayout(null, null, pageView, null);
		ILayout left = ui.newVerticalLineLayout();
		ILayout down = ui.newFrameLayout();
		down.add(scroll.toJPanel(), new LayoutParams(-1, -1));
		left.add(down.toJPanel(), new LayoutParams(-1, -1));
		mainView.add(left, new LayoutParams(ui.scaleFont(500), -1).setScaleMargins(ui, 25, 0, 0, 0));

		scrollControlView = new ScrollControlView(ui, scroll, ui.scaleFont(50), ui.scaleFont(30));
		mainView.add(scrollControlView.getView(), new LayoutParams(16));

		// Wheel events on the scroll panel go to a listener that is given both the scroll layout
		// and its control view.
		scroll.toJPanel().addMouseWheelListener(new ScrollMouseWhellListener(scroll, scrollControlView));

		view.add(mainView, new LayoutParams(-1, ui.scaleFont(378)).setScaleMargins(ui, 0, 10, 0, 20));

		ColorPanel button = new ColorPanel(ui, "打印", ui.newScaleFont(20), new Color(0xff48465a), new Color(0xfffa8c01),
				Color.WHITE, Color.WHITE);
		button.setOnClickListener(this);
		// The print button's id is CMD_PRINT, which onClick matches; the close button was given
		// CMD_CLOSE as its action command.
		view.add(button.setId(CMD_PRINT), new LayoutParams(ui, 100, 40).setGravity(1));

		context.getMainViewModule().showCenterDialog(view.toJPanel(), ui.scaleFont(600), ui.scaleFont(600));
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLOSE:
			close();
			break;
		case CMD_PRINT:
			print();
			break;
		}
	}

	private void close() {
		context.getMainViewModule().closeDialog(this.view.toJPanel());
	}

	private ICheckBox newCheckBox(int size, String text, Font font) {
		ICheckBox ret = ui.newCheckBox(size);
		ret.setText(text);
		ret.setFont(font);
		return ret;
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		// Only area boxes register this listener, so id is an area index. A selectAction of 1
		// checks every table box with that id, and any other value unchecks them. For example,
		// ticking the area at index 2 checks all tables added under it and leaves the other areas
		// alone.
		for (int i = 0, size = tableBoxs == null ? 0 : tableBoxs.size(); i < size; i++) {
			ICheckBox checkBox = tableBoxs.get(i);
			if (checkBox.getId() == id) {
				checkBox.setChecked(selectAction == 1);
			}
		}
	}

	private void print() {
		// Blank input is replaced by "1", both on screen and in the count. Otherwise the text is
		// parsed, and anything below 1 stops with a toast. For example, "3" gives 3 copies, while
		// "0" shows the toast and nothing is queued.
		String text = numInput.getText();
		if (StringTool.isEmptyOrBlank(text)) {
			this.numInput.setText(this.defaultNum);
			text = this.defaultNum;
		} else if (NumTool.atoi(text) < 1) {
			context.getMainViewModule().showToast("打印份数小于1份！");
			return;
		}
		this.num = NumTool.atoi(text);
		ArrayList<Table> selectTables = new ArrayList<>();
		// Collects the checked table boxes in list order.
		for (int i = 0, size = tableBoxs == null ? 0 : tableBoxs.size(); i < size; i++) {
			ICheckBox box = tableBoxs.get(i);
			if (box.isChecked()) {
				selectTables.add((Table) box.getTag());
			}
		}
		if (selectTables.size() < 1) {
			context.getMainViewModule().showToast("未选择任何桌台");
		} else {
			// The task is queued only when at least one table is chosen; with none, a toast is
			// shown and the fields keep their earlier values.
			selected = selectTables.toArray(new Table[selectTables.size()]);
			context.getClientTaskModule().addClientTask(this);
		}
	}

	@Override
	public void doTask(PxClient pc) {
		// Runs with the client connection once the queued task is taken up. It sends the copy
		// count, the chosen tables and the print id currently set on the main model view.
		pc.getPrintClient().printTableInfoLabel(num, selected, printModelMainView.getPrintId());
	}
}
