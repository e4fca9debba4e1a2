/*
 * Lets the user pick a printer detail and print a test page for a given print model type. show()
 * maps the model type to a detail type, preselects a detail that suits it and opens a confirm
 * dialog listing all details. On confirm, onClicked looks up the printer behind the chosen detail.
 * For mapped types 52 and 53 it opens the print view; otherwise it builds test data and queues
 * this object as a permission task. doTask then sends the page and reports the result. The fields
 * print, data, type and current carry the choice from the dialog to doTask.
 */
package com.px.print.view.model.dialog;

import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.view.model.PrintModelMainView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class PrintTestView implements ConfirmListener, PermissionClientTask {
	private static final String TAG = "PrintTestView";
	private final PxClientModuleManager context;
	private final PrintModelMainView printModelMainView;

	private Print print;
	private PrintDetail current = null;
	private byte[] data;
	private int type, modelType;

	public PrintTestView(PxClientModuleManager context, PrintModelMainView printModelMainView) {
		this.context = context;
		this.printModelMainView = printModelMainView;
	}

	// maps a print model type to the matching print detail type; unknown types pass through
	private int getDetailType(int modelType) {
		// For example, 15 gives 2, 17 gives 3, 31 gives 17, 32 gives 31 and 49 gives 39, while 9
		// is not listed and comes back as 9.
		switch (modelType) {
		case 1:
			modelType = 1;
			break;
		case 2:
		case 15:
			modelType = 2;
			break;
		case 3:
		case 17:
			modelType = 3;
			break;
		case 4:
			modelType = 4;
			break;
		case 5:
			modelType = 5;
			break;
		case 6:
			modelType = 6;
			break;
		case 7:
			modelType = 7;
			break;
		case 8:
			modelType = 8;
			break;
		case 10:
			modelType = 10;
			break;
		case 11:
			modelType = 11;
			break;
		case 12:
			modelType = 12;
			break;
		case 13:
			modelType = 13;
			break;
		case 14:
			modelType = 14;
			break;
		case 16:
			modelType = 16;
			break;
		case 23:
			modelType = 23;
			break;
		case 29:
			modelType = 29;
			break;
		case 31:
			modelType = 17;
			break;
		case 32:
			modelType = 31;
			break;
		case 49:
			modelType = 39;
			break;
		default:
			break;
		}
		return modelType;
	}

	public void show(List<PrintDetail> details, int type_id, boolean printFor58) {
		final UiBuilder ui = context.getUiBuilder();
		int type = getDetailType(type_id);
		// The local type is the mapped detail type and is kept in modelType; the field type is set
		// separately in onClicked.
		modelType = type;
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		factory.setScaleDefaultSize(140, 40).setScaleMargin(9, 5);
		final PageViewWithButton<PaintSelectItemView, SelectItemData> printView = new PageViewWithButton<>(ui,
				"选择打印机：", factory, true, 18, new LayoutParams().setScaleMargins(ui, 0, 0, 0, 10));
		// The list items are filled in through the UI builder's invokeLater. Each item reads
		// current when asked whether it is selected, so it shows the choice made below.
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				printView.setDatas(getDatas(details, printView));
				printView.updatePageView();
			}
		});

		this.current = null;
		// The first pass needs both a type match and a matching 58 mm flag, and the second drops
		// the 58 mm condition. The last pass falls back to the first detail, which requires
		// details to be non-empty. For example, a detail with types {1, 2} and option 2 matches
		// type 3, because the failed lookup is inverted.
		for (int i = 0; i < details.size(); i++) {
			PrintDetail p = details.get(i);
			boolean typeOk = ArrayTool.findInt(p.getTypes(), type) >= 0;
			// option bit 2 inverts the meaning of the type list
			if ((p.getOption() & 2) > 0) {
				typeOk = !typeOk;
			}
			boolean is58 = p.is58();
			if (typeOk && (is58 == printFor58)) {
				this.current = p;
				break;
			}
		}
		if (current == null) {
			for (int i = 0; i < details.size(); i++) {
				PrintDetail p = details.get(i);
				boolean typeOk = ArrayTool.findInt(p.getTypes(), type) >= 0;
				if ((p.getOption() & 2) > 0) {
					typeOk = !typeOk;
				}
				if (typeOk) {
					this.current = p;
					break;
				}
			}
		}
		if (current == null) {
			current = details.get(0);
		}

		ILayout frame = ui.newFrameLayout();
		frame.add(printView.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 30, 10, 30, 10));
		new ConfirmDialogView(context.getMainViewModule(), "打印测试页", frame).setButton("取消", "打印").showScale(600, this);
	}

	@Override
	public boolean onClicked(boolean isOkButton) {
		if (isOkButton) {
			// The printer is found through the selected detail's id; when none is found, only an
			// error message is shown.
			print = context.getClientPrintModule().findPrintByDetailId(current.getId());
			if (print != null) {
				if (modelType == 52 || modelType == 53) {
					printModelMainView.setPrintId(print.getId());
					printModelMainView.showPrintView();
				} else {
					boolean drv = print.isDrv();
					int option = 0;
					// An IP beginning with "bt:" sets 0x8000 in the option passed when building
					// the test data.
					if (print.getIp().startsWith("bt:")) {
						// 兼容蓝牙打印
						option |= 0x8000;
					}
					data = printModelMainView.getTestPrintData(drv, option);
					if (data == null) {
						context.getMainViewModule().showMessage("生成测试页数据失败！");
					} else {
						// The type is taken from the main model view just before queueing, and
						// doTask sends it along with data.
						type = printModelMainView.getType();
						context.getClientTaskModule().addClientTask(this);
					}
				}
			} else {
				context.getMainViewModule().showMessage("数据错误，请重启收银端！");
			}
		}
		// Returns true on every path, including the error messages.
		return true;
	}

	private List<SelectItemData> getDatas(List<PrintDetail> ds,
			final PageViewWithButton<PaintSelectItemView, SelectItemData> button) {
		List<SelectItemData> ret = new ArrayList<>();
		for (int i = 0; i < ds.size(); i++) {
			final PrintDetail pd = ds.get(i);
			ret.add(new BaseSelectItemData() {

				@Override
				public boolean isSelected() {
					return current == pd;
				}

				@Override
				public String getContent() {
					// The width tag is 58 or 76 when the matching flag is set, and 80 otherwise.
					return pd.getName() + "[" + (pd.is58() ? "58" : (pd.is76() ? "76" : "80")) + "]";
				}

				@Override
				public void onClicked(ViewItem<SelectItemData> view) {
					// Clicking another detail makes it current and redraws the page view so the
					// highlight moves.
					if (current != pd) {
						current = pd;
						button.updatePageView();
					}
				}
			});
		}
		return ret;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		// The printer id is sent as a string. The option sent is the selected detail's own option,
		// not the 0 or 0x8000 used to build data.
		int err = pc.getPrintClient().testPrint(String.valueOf(print.getId()), current.getOption(), type, data);
		// Outside the no-permission case, the result is shown as a message and 0 is returned; a
		// no-permission code is returned unchanged to the permission task handling.
		if (!pc.isNoPermission(err)) {
			if (err == 0) {
				context.getMainViewModule().showMessage("打印测试页成功！");
			} else {
				context.getMainViewModule().showMessage("打印测试页失败," + ErrManager.getErrStr(err));
			}
			err = 0;
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
