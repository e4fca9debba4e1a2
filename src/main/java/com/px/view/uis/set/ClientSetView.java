/*
 * Builds and runs the cashier-side settings dialog: a tabbed pane with one page of yes/no switches
 * and one page of text fields, loaded from and written to the client settings DB. show wraps
 * getIView in a ConfirmDialogView and passes this object as its ConfirmListener. getIView builds
 * the tabs once, then refreshes every control from the DB on each call. On confirm, saveSet checks
 * the table number, writes all values, saves the DB and sends a change event; cancelling stores
 * nothing. The field inputs are created in getDataInputs, so updateView and saveSet rely on
 * getIView having run first.
 */
package com.px.view.uis.set;

import com.chen.awt.Font;
import com.chen.db.DB;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.TabbedPane;
import com.chen.ui.ValidateInput;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClientSetView implements ConfirmListener, ClickListener {
	private static final String TAG = "ClientSetView";

	private final PxClientModuleManager context;
	private final UiBuilder ui;

	private final Font font;

	private ValidateInput uuid;// 桌台号
	private ValidateInput maxVipLen;// 会员卡号最大长度
	private ValidateInput maxPayItemNum;// 每行支付项数
	private ValidateInput browserPath;// 浏览器路径
	private ValidateInput printDevId;// 打印设备号
	/**
	 * Filled by getUiInputs; updateView and saveSet walk it to load and store every switch under
	 * its DB key.
	 */
	private final List<DbOptionSelect> options;
	/**
	 * Stays null until the first getIView call, and guarding on it keeps getUiInputs from adding
	 * the switches to options a second time.
	 */
	private TabbedPane edits = null;

	public ClientSetView(PxClientModuleManager context) {
		this.context = context;
		ui = context.getUiBuilder();
		font = ui.newScaleFont(16);
		options = new ArrayList<DbOptionSelect>();
	}

	private ValidateInput newValidateInput() {
		return new ValidateInput(ui, this.font, 10, ValidateInput.newTextField(ui, this.font));
	}

	/**
	 * Each DbOptionSelect carries its label, its DB key and the value used when the key is absent;
	 * the label becomes the ConfigItem label and the name is left empty.
	 */
	private ConfigItem[] getUiInputs() {
		options.add(new DbOptionSelect(ui, "启动时全屏：", "fullScreen", true));
        options.add(new DbOptionSelect(ui, "显示待支付手机点餐：", "showWaitPayPhone", false));
		options.add(new DbOptionSelect(ui, "显示待支付预订点餐：", "showWaitPayPreOrdain", false));
		options.add(new DbOptionSelect(ui, "显示会员余额不足弹框：", "showVipMoneyNotEnoughDialog", true));

		options.add(new DbOptionSelect(ui, "显示打印模版设置：", "showPrintModelSet", false));
		options.add(new DbOptionSelect(ui, "显示打印模版边框：", "showPrintModelBorder", false));
		options.add(new DbOptionSelect(ui, "显示所有打印模版：", "showAllPrintModel", true));
		options.add(new DbOptionSelect(ui, "区分会员模版：", "showNoVipPrintModel", false));
		options.add(new DbOptionSelect(ui, "显示时段菜品报表打印：", "showPrintTimeFood", true));
		options.add(new DbOptionSelect(ui, "显示清空打印任务按钮：", "showClearPrintTask", true));
		options.add(new DbOptionSelect(ui, "显示顶部快捷按钮：", "showTopAction", false));
		options.add(new DbOptionSelect(ui, "启用团购券测试：", "grouponTest", false));
		options.add(new DbOptionSelect(ui, "使用餐台名称排序：", "tableSortType", false));
		options.add(new DbOptionSelect(ui, "双屏显示在第一屏上：", "doubleScreenFirst", false));
		options.add(new DbOptionSelect(ui, "牌号界面显示数字键盘：", "cardNumKeyboard", false));

		ConfigItem[] ret = new ConfigItem[options.size()];
		for (int i = 0; i < ret.length; i++) {
			DbOptionSelect ds = options.get(i);
			ret[i] = new ConfigItem("", ds.getName(), ds);
		}
		return ret;
	}

	private ConfigItem[] getDataInputs() {
		// The assignments inside this array initializer are what make uuid, printDevId, maxVipLen,
		// maxPayItemNum and browserPath non-null.
		return new ConfigItem[] { new ConfigItem("", "快餐桌台号：", uuid = newValidateInput()),// 快餐桌台号
				new ConfigItem("", "打印设备号：", printDevId = newValidateInput()),
				new ConfigItem("", "会员卡号最大长度：", maxVipLen = newValidateInput()),// 会员卡号
				new ConfigItem("", "每行支付项数：", maxPayItemNum = newValidateInput()),
				new ConfigItem("", "浏览器路径：", browserPath = newValidateInput()), };
	}

	public ILayout getIView() {
		if (edits == null) {
			ILayout uiSet = ServerSetView.createInput(ui, getUiInputs());
			ILayout dataSet = ServerSetView.createInput(ui, getDataInputs());
			edits = new TabbedPane(ui);
			edits.addTab("界面设置", uiSet.toJPanel());
			edits.addTab("数据设置", dataSet.toJPanel());
		}
		// Runs on every call, not only the first, so reopening the dialog drops unsaved edits and
		// shows the stored values again.
		updateView(context.getClientSetModule().getSetDb());
		ILayout view = ui.newFrameLayout();
		view.add(edits.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 0, 30, 0));
		return view;
	}

	public void show() {
		new ConfirmDialogView(context.getMainViewModule(), "收银端设置", this.getIView().toJPanel())
				.setButton("关闭", "保存").showScale(600, this);
	}

	private void updateView(DB db) {
		for (int i = 0; i < options.size(); i++) {
			DbOptionSelect ds = options.get(i);
			ds.load(db);
		}
		this.uuid.setText(context.getClientSetModule().getUuid());
		// The maximum card length is read from the static LengthEditFilter.MAX_VIP_LENGTH, not
		// from the DB; saveSet updates both.
		maxVipLen.setText(String.valueOf(LengthEditFilter.MAX_VIP_LENGTH));
		// Pay items per row defaults to 5 when the key has never been stored.
		maxPayItemNum.setText(String.valueOf(context.getClientSetModule().getSetDb().get("linePayItemNum", 5)));
		maxVipLen.setEditFilter(new NumEditFilter(0, 0.0, 64.0));// 会员卡最大长度不能大于64

		printDevId.setText(context.getClientSetModule().getSetDb().get("printDevId", ""));
		browserPath.setText(context.getClientSetModule().getSetDb().get("browserPath", ""));
		// The file chooser is wired only on non-Android builds; on Android the path is typed in.
		if (!context.getUiBuilder().isAndroid()) {
			browserPath.getInput().setMouseClickListener(new BaseMouseClickListener() {

				@Override
				public void onPresed(CMouseEvent event) {
					selectPath();
				}

			});
		}
	}

	private void selectPath() {// 选择文件
		File f = this.context.getUiBuilder().newFileChooser().selectFile(false);
		if (f != null) {
			browserPath.setText(f.getAbsolutePath());
		}
	}

	@Override
	public boolean onClicked(boolean ok) {
		// Cancel always returns true; confirm returns the result of saveSet, which is false when
		// the table number is rejected.
		if (!ok || saveSet()) {
			return true;
		}
		return false;
	}

	private boolean saveSet() {
		String table = this.uuid.getText();
		// The check runs before any write, so a rejected number leaves the DB untouched: "P12"
		// passes, while "12" or an empty field shows a toast and returns false.
		if (StringTool.isEmpty(table)) {
			context.getMainViewModule().showToast("快餐桌台号不能为空");
			return false;
		} else if (!table.startsWith("P")) {
			context.getMainViewModule().showToast("快餐桌台号需以P开头");
			return false;
		}

		DB db = context.getClientSetModule().getSetDb();
		for (int i = 0; i < options.size(); i++) {
			DbOptionSelect ds = options.get(i);
			ds.save(db);
		}
		// The static filter limit changes at once, so card-number inputs created or checked later
		// in this process use the new length.
		LengthEditFilter.MAX_VIP_LENGTH = maxVipLen.getIntValue();
		db.put("maxVipLength", LengthEditFilter.MAX_VIP_LENGTH);
		db.put("browserPath", browserPath.getText());
		db.put("printDevId", printDevId.getText().trim());
		// Values below 2 are raised to 2, e.g. an entry of 0 or 1 is stored as 2.
		int newNum = Math.max(2, maxPayItemNum.getIntValue());
		// The result of db.put is used as the previous value, and showBillOrderView(null) is
		// called only when the count actually changes.
		int oldNum = db.put("linePayItemNum", newNum);// 每行多少个
		if (newNum != oldNum) {
			context.getBillOrderViewModule().showBillOrderView(null);
		}
		context.getClientSetModule().setUuid(table, false);
		// The DB is saved only after every put and the uuid update, and listeners are notified
		// last.
		db.save();
		this.context.getMainViewModule().showToast("保存配置成功");
		context.getClientSetModule().sendChangeEvent(5);// 配置变化通知
		return true;
	}

	@Override
	public void onClick(IView view) {
		// A click goes through the same path as the dialog's confirm button, so it saves with the
		// same table-number checks.
		onClicked(true);
	}

}
