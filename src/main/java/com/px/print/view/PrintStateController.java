/*
 * Shows one printer's status row. bindViewData stores a LogicPrint, fills six labels with its
 * name, connection type, task counts, memo and state, and colours the row by selection and state.
 * A click selects this printer in the shared PrintStateMainView and refreshes the page, and the
 * manage button also opens a PrintStateActionView popup under itself. doTask clears this printer's
 * pending tasks.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.PrintState;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.LogicPrint;
import com.px.print.Print;
import com.px.view.BaseController;

public class PrintStateController extends BaseController
		implements ViewItem<LogicPrint>, PermissionClientTask {
	private static final String TAG = "PrintStateController";
	private final PrintStateMainView printStateMainView;

	/**
	 * Filled in initData in the order of the ids there; bindViewData skips any entry left null.
	 */
	private ITextView[] labels;
	private LogicPrint logicPrint;

	public PrintStateController(PxClientModuleManager context,
			PrintStateMainView printStateMainView) {
		super(context);
		this.printStateMainView = printStateMainView;
	}

	@Override
	protected void initData() {
		// label ids from the ui layout, in the order of the texts in bindViewData
		int ids[] = { 10081, 10082, 10087, 10086, 10083, 10085 };
		labels = new ITextView[ids.length];
		for (int i = 0; i < ids.length; i++) {
			labels[i] = viewTool.findTextView(ids[i]);
		}
	}

	@Override
	protected String getUiPath() {
		return "/print/PrintState.ui";
	}

	@Override
	public void bindViewData(LogicPrint viewData) {
		this.logicPrint = viewData;

		getView();
		ILayout layout = this.view.getRealLayout();
		Color foreGroundColor = null;
		UiBuilder ui = context.getUiBuilder();
		if (logicPrint.getPrintState().getState() == PrintState.STATE_OK) {
			foreGroundColor = ui.getDefaultLabelColor();
		} else {
			foreGroundColor = Color.WHITE;
		}

		// Selection overrides the state colouring, so a selected row always uses the default label
		// colour, even for a printer that is not in STATE_OK.
		if (logicPrint.isSelected()) {
			layout.setBackGroundColor(0x8affffff);
			foreGroundColor = ui.getDefaultLabelColor();
		} else {
			if (logicPrint.getPrintState().getState() != PrintState.STATE_OK) {
				layout.setBackGroundColor(0xccce3043);
			} else {
				layout.setBackGroundColor(0x00000000);
			}
		}

		String place = logicPrint.getPrint().getMemo();
		String placeName = place;
		if (StringTool.equals(place, "")) {
			placeName = "服务器";
		}
		// Index i here is written to labels[i], so the order must match the ids in initData and
		// both arrays must have the same length, or the loop below goes out of range.
		String[] datas = new String[] {
				logicPrint.getName(),
				"连接方式：" + (logicPrint.getPrint().isAndroidDrv() ? "安卓驱动"
						: logicPrint.getPrint().isDrv() ? "windows驱动" : "网络"),
				"未完成任务数：" + logicPrint.getPrintState().getTaskSize(),
				"打印机关联" + placeName,
				"状态：" + ((logicPrint.getPrint().getState() == Print.STATE_DISABLE) ? "已停用"
						: logicPrint.getPrintState().getStateStr()),
				"已完成任务数：" + logicPrint.getPrintState().getFinishSize(),
		};
		for (int i = 0; i < datas.length; i++) {
			ITextView label = labels[i];
			if (label != null) {
				label.setText(datas[i]);
				label.setForeGround(foreGroundColor);
			}
		}
	}

	@Override
	public LogicPrint getViewData() {
		return logicPrint;
	}

	@Override
	public int doTask(PxClient pxClient, int action) {
		// The action argument is ignored; the printer id is sent as a string and clearTask's
		// result is returned unchanged, so logicPrint must already be bound.
		return pxClient.getPrintClient().clearTask(logicPrint.getId() + "");
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		;
	}

	@Override
	public void onClick(IView view) {
		// Every click first selects this printer and refreshes the page, whichever view was
		// clicked.
		printStateMainView.setSelected(this.logicPrint);
		printStateMainView.updatePage(true);
		switch (view.getId()) {
		case 10080:
			Log.d(TAG, "点击 打印机: %s", logicPrint.getDetail().getName());

			break;
		case 10088: {
			Log.d(TAG, "点击 管理 打印机: %s", logicPrint.getDetail().getName());
			final UiBuilder uiBuilder = context.getUiBuilder();
			final int width = uiBuilder.scaleFont(350);
			IFrame frame = context.getMainViewModule().getFrame();
			PrintStateActionView popupView = new PrintStateActionView(
					logicPrint, printStateMainView, context);
			// The popup's right edge lines up with the button's right edge: a button at x 500 and
			// 40 wide with a 350-wide popup gives x = 500 - 350 + 40 = 190. It sits 12 below the
			// button, one third of the row's height tall.
			popupView.showView(// 显示辅助面板
					frame.getX(view) - width + view.getWidth(), // x
					frame.getY(view) + view.getHeight() + 12, // y
					width, // width
					this.view.getHeight() / 3 // height
			);

			break;
		}
		}
	}

}
