/*
 * Shows and stores this terminal's local settings: whether the screen locks after a waiter places
 * an order, how tables are sorted, whether identical dishes are merged on printed bills, and a
 * four-digit start and end serial-number range. showOn builds the rows and then calls initValue,
 * which reads the settings database to set each control. Button-group choices arrive in
 * onSelectChange and are saved at once. The serial range is edited with per-digit combo boxes and
 * saved through onClick. Changes to merge printing and to the serial range are queued as client
 * tasks that send the values to the server through the PxClient.
 */
package com.px.more.view.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.db.DB;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;

import java.util.ArrayList;
import java.util.List;

public class LocalParamSetView implements BottomView, SelectChangeListener, SelectItemChangeListener, ClickListener, ClientTask {

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;

	private SelectButton buttonLock;
	private SelectButton buttonNoLock;
	private SelectButton buttonSortTableName;
	private SelectButton buttonSortCreateTime;
	private SelectButton buttonMergePrint;
	private SelectButton buttonNoMergePrint;

	private static final String TAG = "LocalParamSetView";

	/**
	 * Values 0 to 3, 6 and 7 are the commands given to the SelectButtons and are handled in
	 * onSelectChange. Values 4 and 5 are used as view ids on the save and reset buttons and are
	 * handled in onClick.
	 */
	private final static int CMD_LOCK = 0;
	private final static int CMD_NO_LOCK = 1;
	private final static int CMD_SORT_TABLE_NAME = 2;
	private final static int CMD_SORT_CREATE_TIME = 3;
	private final static int CMD_SET_SERIAL_NUMBER_ID = 4;
	private final static int CMD_SERIAL_BOX_NUMBER = 4;
	private final static int CMD_RESET_SERIAL_NUMBER_ID = 5;
	private final static int CMD_MERGE_PRINT = 6;
	private final static int CMD_NO_MERGE_PRINT = 7;

	/**
	 * Each list holds one combo box per serial-number digit, with the most significant digit
	 * first. showOn fills each list with four boxes, so the lists are empty until showOn has run.
	 */
	private final List<CComboBox<ObjLabel<String>,String>> beginSerialNumberSelects = new ArrayList<>();
	private final List<CComboBox<ObjLabel<String>,String>> endSerialNumberSelects = new ArrayList<>();
	/**
	 * Each combo box lists these entries in order, so the index of an entry equals the digit it
	 * shows.
	 */
	private final String[] params = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	public LocalParamSetView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		this.context = moreMainView.getContext();
	}

	@Override
	public String getTitle() {
		return "本机参数设置";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		UiBuilder ui = moreMainView.getContext().getUiBuilder();
		Font font = ui.newScaleFont(18);
		ILineLayout layout = ui.newVerticalLineLayout();
		ILineLayout layoutLock = ui.newLineLayout();
		ILineLayout layoutSort = ui.newLineLayout();
		ILineLayout layoutMergePrint = ui.newLineLayout();
		ILineLayout layoutSetSerialNumber = ui.newLineLayout();
		ILineLayout layoutSetSerialNumberInput = ui.newLineLayout();
		ILabel ILabelLock = ui.newLabel("服务员下单落单锁屏：", font);
		ILabelLock.setHorizontalAlignment(4);

		buttonLock = new SelectButton(ui, new Color(-1209085), "落单锁屏", CMD_LOCK, -2171160, ui.getDefaultLabelColor());
		buttonNoLock = new SelectButton(ui, new Color(-1209085), "不锁屏", CMD_NO_LOCK, -2171160, ui.getDefaultLabelColor());

		SelectButtonGroup groupLock = new SelectButtonGroup();
		groupLock.addButton(buttonLock);
		groupLock.addButton(buttonNoLock);
		groupLock.setSelectChangeListener(this);

		ILabel ILabelSort = ui.newLabel("桌台排序：", font);
		ILabelSort.setHorizontalAlignment(4);

		buttonSortTableName = new SelectButton(ui, new Color(-1209085), "按桌名排序", CMD_SORT_TABLE_NAME, -2171160, ui.getDefaultLabelColor());
		buttonSortCreateTime = new SelectButton(ui, new Color(-1209085), "按创建时间排序", CMD_SORT_CREATE_TIME, -2171160, ui.getDefaultLabelColor());

		SelectButtonGroup groupSort = new SelectButtonGroup();
		groupSort.addButton(buttonSortTableName);
		groupSort.addButton(buttonSortCreateTime);
		groupSort.setSelectChangeListener(this);

		ILabel ILabelMergePrint = ui.newLabel("相同菜肴合单打印(客单、预结单、结账单)：", font);
		ILabelMergePrint.setHorizontalAlignment(4);

		buttonMergePrint = new SelectButton(ui, new Color(-1209085), "开启", CMD_MERGE_PRINT, -2171160, ui.getDefaultLabelColor());
		buttonNoMergePrint = new SelectButton(ui, new Color(-1209085), "关闭", CMD_NO_MERGE_PRINT, -2171160, ui.getDefaultLabelColor());

		SelectButtonGroup groupMergePrint = new SelectButtonGroup();
		groupMergePrint.addButton(buttonMergePrint);
		groupMergePrint.addButton(buttonNoMergePrint);
		groupMergePrint.setSelectChangeListener(this);

		layoutLock.add(ILabelLock, new LayoutParams(ui, 370, 40));
		layoutLock.add(buttonLock.getView(), new LayoutParams(ui, 140, 40));
		layoutLock.add(buttonNoLock.getView(), new LayoutParams(ui, 140, 40).setMargins(20, 0, 0, 0));

		layoutSort.add(ILabelSort, new LayoutParams(ui, 370, 40));
		layoutSort.add(buttonSortTableName.getView(), new LayoutParams(ui, 140, 40));
		layoutSort.add(buttonSortCreateTime.getView(), new LayoutParams(ui, 140, 40).setMargins(20, 0, 0, 0));

		layoutMergePrint.add(ILabelMergePrint, new LayoutParams(ui, 370, 40));
		layoutMergePrint.add(buttonMergePrint.getView(), new LayoutParams(ui, 140, 40));
		layoutMergePrint.add(buttonNoMergePrint.getView(), new LayoutParams(ui, 140, 40).setMargins(20, 0, 0, 0));

		ILabel ILabelSetSerialNumber = ui.newLabel("起止流水号设置：(流水号4位，默认从0001开始，每天零时按照起始流水号开始，满最大值从起始流水号重新开始)",
				font);
		ILabelSetSerialNumber.setHorizontalAlignment(2);

		// The width -1 and the height -2 let this long label take the full row width and its own
		// height, unlike the fixed 370-wide labels above.
		layoutSetSerialNumber.add(ILabelSetSerialNumber, new LayoutParams(ui, -1, -2));

		// This empty 40-wide label indents the digit boxes from the left edge.
		layoutSetSerialNumberInput.add(ui.newLabel("", font), new LayoutParams(ui, 40, 40));
		for (int i = 0; i < 4; i++) {
			initSerialNumberCComboBox(ui, layoutSetSerialNumberInput, beginSerialNumberSelects);
		}
		layoutSetSerialNumberInput.add(ui.newLabel("-", font), new LayoutParams(ui, 30, 40));
		for (int i = 0; i < 4; i++) {
			initSerialNumberCComboBox(ui, layoutSetSerialNumberInput, endSerialNumberSelects);
		}
		IView buttonSetSerialId = newButton(ui, "/img/pay_yes.png", "保存", font, Color.WHITE, CMD_SET_SERIAL_NUMBER_ID);
		IView buttonReSetSerialId = newButton(ui, "/img/pay_no.png", "重置", font, Color.BLACK, CMD_RESET_SERIAL_NUMBER_ID);
		layoutSetSerialNumberInput.add(buttonSetSerialId, new LayoutParams(ui, 70, 40).setScaleMargins(ui, 0, 0, 30, 0));
		layoutSetSerialNumberInput.add(buttonReSetSerialId, new LayoutParams(ui, 70, 40).setScaleMargins(ui, 0, 0, 30, 0));

		layout.add(layoutLock, new LayoutParams(-2));
		layout.add(layoutSort, new LayoutParams(-2).setMargins(0, 40, 0, 0));
		// The merge-print row is shown only when the device user is the main one. The
		// serial-number rows are shown only when that holds and the restaurant set is also a snack
		// type. The digit boxes are created either way, so initValue and onClick still find them.
		if (context.getClientSetModule().getDevUser().isMain()) {
			layout.add(layoutMergePrint, new LayoutParams(-2).setMargins(0, 40, 0, 0));
			if (context.getClientSetModule().getRSet().isSnack()) {
				layout.add(layoutSetSerialNumber, new LayoutParams(-1, -2).setMargins(0, 40, 0, 0));
				layout.add(layoutSetSerialNumberInput, new LayoutParams(-1, -2).setMargins(0, 40, 0, 0));
			}

		}
		bottom.add(layout, new LayoutParams(-1, -2).setGravity(1).setMargins(0, 100, 0, 0));
		// initValue must run after every SelectButton and combo box above has been created,
		// because it sets their selection.
		initValue();
	}

	public void show() {
		moreMainView.showBottomView(this);
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		switch (selectAction) {
		case CMD_LOCK:
			save("orderLockScreenType", true);
			break;
		case CMD_NO_LOCK:
			save("orderLockScreenType", false);
			break;
		case CMD_SORT_TABLE_NAME:
			save("tableSortType", true);
			break;
		case CMD_SORT_CREATE_TIME:
			save("tableSortType", false);
			break;
		case CMD_MERGE_PRINT:
			save("foodMergePrint", true);
			sendMergePrintToServer();
			break;
		case CMD_NO_MERGE_PRINT:
			save("foodMergePrint", false);
			sendMergePrintToServer();
			break;
		default:
			break;
		}
	}

	/**
	 * Each put is followed by db.save, so the change is stored at once and not held until the view
	 * closes.
	 */
	private void save(String key, boolean select) {
		DB db = context.getClientSetModule().getSetDb();
		db.put(key, select);
		db.save();
	}

	private boolean get(String key, boolean defaultValue) {
		DB db = context.getClientSetModule().getSetDb();
		return db.get(key, defaultValue);
	}

	private void save(String key, String serialNumber) {
		DB db = context.getClientSetModule().getSetDb();
		db.put(key, serialNumber);
		db.save();
	}

	private String get(String key, String serialNumber) {
		DB db = context.getClientSetModule().getSetDb();
		return db.get(key, serialNumber);
	}

	@Override
	public void onClose() {

	}

	private void initValue() {
		// With no stored values, every boolean defaults to false, so "不锁屏", "按创建时间排序" and "关闭"
		// start selected.
		boolean lock_screen = get("orderLockScreenType", false);
		boolean sort_tabName = get("tableSortType", false);
		boolean merge_print = get("foodMergePrint", false);

		// Both buttons of a pair get opposite values, so exactly one of them shows as selected
		// even on first use.
		buttonSortTableName.setSelected(sort_tabName);
		buttonSortCreateTime.setSelected(!sort_tabName);

		buttonLock.setSelected(lock_screen);
		buttonNoLock.setSelected(!lock_screen);

		buttonMergePrint.setSelected(merge_print);
		buttonNoMergePrint.setSelected(!merge_print);

		String beginSerialNumber = get("setBeginSerialNumber", "0001");
		initSerialNumberSelectsValue(beginSerialNumberSelects, beginSerialNumber);
		String endSerialNumber = get("setEndSerialNumber", "9999");
		initSerialNumberSelectsValue(endSerialNumberSelects, endSerialNumber);
	}

	private void initSerialNumberSelectsValue(List<CComboBox<ObjLabel<String>, String>> serialNumberSelects,
			String serialNumber) {
		// Digit i of the stored string selects index i in box i. For example, "0123" selects 0, 1,
		// 2 and 3. A shorter string such as "12" selects 1, 2, 0 and 0. Any non-digit character
		// becomes 0.
		if (serialNumberSelects != null && serialNumberSelects.size() > 0) {
			for (int i = 0; i < serialNumberSelects.size(); i++) {
				serialNumberSelects.get(i).setSelectedIndex(getIntValueFromStringCharAtIndex(serialNumber, i));
			}
		}
	}

	@Override
	public void onSelectItemChanged(Object box) {
	}

	public void initSerialNumberCComboBox(UiBuilder ui, ILineLayout layoutSetSerialNumberInput, 
			List<CComboBox<ObjLabel<String>,String>> serialNumberSelects) {
		ILabel idInput = ui.newLabel("", ui.newScaleFont(18));
		
		// The clickable label idInput is handed to the combo box and also forwards its clicks to
		// it. The value 4 is passed to CComboBox as given.
		CComboBox<ObjLabel<String>, String> serialNumberSelect = new CComboBox<>(context.getMainViewModule(),
				new StringComboViewFactory(ui, ui.newScaleFont(18)), idInput, 4);
		serialNumberSelects.add(serialNumberSelect);
		idInput.setOnClickListener(serialNumberSelect);
		serialNumberSelect.add(params);
		serialNumberSelect.setMaxHeight(ui.scaleFont(200));
		serialNumberSelect.setSelectItemChangeListener(this);
		layoutSetSerialNumberInput.add(serialNumberSelect.getView(),
				new LayoutParams(ui, 60, 40).setScaleMargins(ui, 0, 0, 20, 0));
	}

	private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font, Color color, int action) {
		IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);

		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);

		fl.add(label, new LayoutParams(17));
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);

		return fl.toJPanel();
	}

	@Override
	public void onClick(IView view) {
		// Returns when the digit lists are empty, which is the case before showOn has built them.
		// Without this check, setSerialID would compare two empty strings.
		if(view == null || beginSerialNumberSelects == null || beginSerialNumberSelects.size() <=0 || endSerialNumberSelects == null || endSerialNumberSelects.size() <=0) {
			return;
		}
		switch (view.getId()) {
			case CMD_SET_SERIAL_NUMBER_ID:
				setSerialID();
				break;
			case CMD_RESET_SERIAL_NUMBER_ID:
				reSetSerialID();
				break;
			default:
				break;
		}
	}

	public void setSerialID() {
		String beginSerialNumber = getCustomSerialId(beginSerialNumberSelects);
		String endSerialNumber = getCustomSerialId(endSerialNumberSelects);
		// Compares the numbers, not the strings, and equal values are accepted. For example, a
		// start of "0500" and an end of "0100" give 500 > 100, so the range is rejected and
		// nothing is saved or sent.
		if(NumTool.atoi(beginSerialNumber) > NumTool.atoi(endSerialNumber)) {
			context.getMainViewModule().showMessage("起始流水号不能大于最大流水号！");
		} else {
			save("setBeginSerialNumber", beginSerialNumber);
			save("setEndSerialNumber", endSerialNumber);
			
			Log.d(TAG, "setSerialID userCustomBeginSerialId = %s userCustomEndSerialId = %s", beginSerialNumber, endSerialNumber);
			// Queues this view itself as the task. Its doTask reads the range back from the
			// database, so the values just saved are the ones sent.
			context.getClientTaskModule().addClientTask(this);
			context.getMainViewModule().showMessage("保存流水号成功！");
		}
	}
	
	/**
	 * Joins the selected indexes from first to last. For example, boxes set to 0, 0, 5 and 0 give
	 * "0050". Each index is one character only because every box lists just the ten entries in
	 * params.
	 */
	private String getCustomSerialId(List<CComboBox<ObjLabel<String>, String>> serialNumberSelects) {
		// each combo box lists the digits 0-9, so its selected index is the digit itself
		StringBuilder serialNumber = new StringBuilder();
		for (int i = 0; i < serialNumberSelects.size(); i++) {
			serialNumber.append(serialNumberSelects.get(i).getSelectedIndex());
		}

		return serialNumber.toString();
	}
	
	public void reSetSerialID() {
		// Only the last start box is set to 1, which gives 0001. Every end box is set to 9, which
		// gives 9999. These match the defaults used in initValue and doTask, so the boxes, the
		// database and the server all agree after a reset.
		for (int i = 0; i < beginSerialNumberSelects.size(); i++) {
			if (i == beginSerialNumberSelects.size()-1) {
				beginSerialNumberSelects.get(i).setSelectedIndex(1);
			} else {
				beginSerialNumberSelects.get(i).setSelectedIndex(0);
			}
		}
		for (int i = 0; i < endSerialNumberSelects.size(); i++) {
			endSerialNumberSelects.get(i).setSelectedIndex(9);
		}
		String beginSerialNumber = "0001";
		save("setBeginSerialNumber", beginSerialNumber);
		String endSerialNumber = "9999";
		save("setEndSerialNumber", endSerialNumber);
		Log.d(TAG, "reSetSerialID userCustomBeginSerialId = %s userCustomEndSerialId = %s", beginSerialNumber, endSerialNumber);
		context.getClientTaskModule().addClientTask(this);
		context.getMainViewModule().showMessage("重置流水号成功！");
	}
	
	/**
	 * Returns the digit at index as an int, and returns 0 when source is null, the index is past
	 * the end, or the character is not a digit. This keeps any stored value inside the 0 to 9
	 * range of the combo boxes.
	 */
	public int getIntValueFromStringCharAtIndex(String source, int index) {
		if(source != null && index < source.length()) {
			char c = source.charAt(index);
			if (c >= '0' && c <= '9') {
				return Integer.parseInt(String.valueOf(c));
			} else {
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Runs later on the client-task module with a PxClient. It reads the stored range at that
	 * time, not the values at queue time. A send failure is only logged and is not retried here.
	 */
	@Override
	public void doTask(PxClient pc) {
		String beginSerialId = get("setBeginSerialNumber", "0001");
		String endSerialId = get("setEndSerialNumber", "9999");
		try {
			pc.getOrderClient().sendSerialId(beginSerialId, endSerialId);
		} catch (Exception e) {
			Log.e(TAG, e);
		}
	}

	private void sendMergePrintToServer() {
		// Reads the value back after onSelectChange has saved it and captures it as final. The
		// queued task therefore sends the setting as it was when queued, even if it changes before
		// the task runs.
		final boolean isMergePrint = get("foodMergePrint", false);
		context.getClientTaskModule().addClientTask(new ClientTask() {
			@Override
			public void doTask(PxClient pc) {
				pc.getOrderClient().sendMergePrint(isMergePrint);
			}
		});
	}

}
