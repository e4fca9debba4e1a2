/*
 * Maps command keys to numbered actions that show QR code views, open the settings view, or clear
 * printers and print tasks. Display commands run at once on the calling thread. The two
 * print-clearing commands are queued through the client task module, which later calls doTask with
 * a PxClient to do the work and show a toast.
 */
package com.px.view.uis;

import com.px.client.PxClient;
import com.px.client.db.StateClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.ui.NameAction;

import java.util.HashMap;

public class CmdActions implements StateClientTask {
	private static final int CMD_SHOW_PHONEORDER = 5;
	private static final int CMD_CLEAR_PRINT = 2;
	private static final int CMD_CLEAR_PRINT_TASK = 3;
	private static final int CMD_SHOW_PREORDAIN = 1;
	private static final String TAG = "CmdActions";
	/**
	 * Holds every entry of actions plus the menu command, keyed by NameAction.getKey().
	 */
	private final HashMap<String, NameAction> actionMap = new HashMap<String, NameAction>(
			64);
	private final NameAction[] actions = new NameAction[] {
			new NameAction(CMD_SHOW_PREORDAIN, "显示预订二维码", "show preordain"),
			new NameAction(CMD_SHOW_PHONEORDER, "显示手机点餐二维码", "show phoneOrder"),
			new NameAction(CMD_CLEAR_PRINT, "删除所有打印机", "clear prints"),
			new NameAction(CMD_CLEAR_PRINT_TASK, "删除所有打印任务", "clear printTasks") };

	private final PxClientModuleManager context;

	private static final int CMD_SHOW_MENU = 8;

	public CmdActions(PxClientModuleManager context) {
		this.context = context;
		for (int i = 0; i < actions.length; i++) {
			NameAction action = actions[i];
			actionMap.put(action.getKey(), action);
		}

		// The menu command can be reached through checkAction but is left out of actions, so
		// getActions does not list it.
		NameAction menu = new NameAction(CMD_SHOW_MENU, "菜单", "show mainMenu");
		actionMap.put(menu.getKey(), menu);
	}

	/**
	 * Keys with no entry are ignored.
	 */
	public void checkAction(String filter) {
		NameAction action = actionMap.get(filter);
		if (action != null) {
			onAction(action.getAction());
		}
	}

	/**
	 * Returns false only for the queued print commands; immediate and unknown action numbers
	 * return true.
	 */
	public boolean onAction(int action) {
		switch (action) {
		case CMD_SHOW_PREORDAIN:
			showPreordainQrCode();
			break;
		case CMD_SHOW_PHONEORDER:
			showPhoneOrder();
			break;
		case CMD_CLEAR_PRINT:
		case CMD_CLEAR_PRINT_TASK:
			// The action number is passed along so doTask knows which clear to perform.
			context.getClientTaskModule().addClientTask(this, action);
			return false;
		case CMD_SHOW_MENU:
			showMenu();
			break;
		}

		return true;
	}

	private void showPreordainQrCode() {
		String qrcode = getUrlPre() + "dc.qrorder.example/?hotelid="
				+ context.getClientSetModule().getRSet().getHotelId()
				+ "&reserve";
		QrCodeView preorderQrCode = new QrCodeView(context, qrcode, "预订二维码", "");
		preorderQrCode.show();
	}

	private void showPhoneOrder() {
		// A fixed table name is used in both the link and the caption.
		String tableName = "001";
		String qrcode = getUrlPre() + "dc.qrorder.example/?sid=6&hotelid="
				+ context.getClientSetModule().getRSet().getHotelId() + "&tn="
				+ tableName;
		QrCodeView tableQrCode = new QrCodeView(context, qrcode, "餐台二维码", "餐台号："
				+ tableName);
		tableQrCode.show();
	}

	public String getUrlPre() {
		return "http://"
				+ (context.getClientSetModule().isPreServer() ? "pre."
						: "");
	}

	private void clearPrint(PxClient pc) {
		opPrint(pc, CMD_CLEAR_PRINT);
		context.getMainViewModule().showToast("清空打印机完成");
	}

	private void clearPrintTask(PxClient pc) {
		opPrint(pc, CMD_CLEAR_PRINT_TASK);
		context.getMainViewModule().showToast("清空打印任务完成");
	}

	private void opPrint(PxClient pc, int action) {
		// Fetches the printer list in one call, then deletes each non-null printer or clears its
		// tasks, using its id as a string; the caller's toast is shown even when the list is null.
		Print[] prints = pc.getPrintClient().list(0, Integer.MAX_VALUE);
		if (prints != null) {
			for (int i = 0; i < prints.length; i++) {
				Print print = prints[i];
				if (print != null) {
					if (action == CMD_CLEAR_PRINT) {
						pc.getPrintClient().del(String.valueOf(print.getId()));
					} else if (action == CMD_CLEAR_PRINT_TASK) {
						pc.getPrintClient().clearTask(
								String.valueOf(print.getId()));
					}
				}
			}
		}

	}

	@Override
	public void doTask(PxClient pc, int action) {
		switch (action) {
		case CMD_CLEAR_PRINT:
			clearPrint(pc);
			break;
		case CMD_CLEAR_PRINT_TASK:
			clearPrintTask(pc);
			break;
		}
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public NameAction[] getActions() {
		return actions;
	}

	private void showMenu() {
		context.getMainViewModule().showSetView();
	}
}
