/*
 * Builds the "advanced configuration" dialog that changes which cash-register device a printer is
 * linked to, and saves that choice. The constructor queues the view itself as a client task. Its
 * doTask loads the device users in the background, and updateView then fills the combo box on the
 * UI thread and preselects the current link. Picking an entry updates selectedPlaceId,
 * selectedPlaceDisplayName and selectedMain. On confirm, modify writes these into the Print and
 * sends it to the print client. Combo index 0 is the "no register" entry, so combo index i maps to
 * users[i - 1].
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.ListArg;
import com.px.print.Print;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.user.DevUser;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ObjLabel;

/******************************************************************************
 * 打印机的高级配置界面
 *****************************************************************************/
public class PrinterAdvanceConfigView implements ClickListener, ClientTask {
	private final static String TAG = PrinterAdvanceConfigView.class
			.getSimpleName();
	/*************************************************************************
	 * 关闭
	 ************************************************************************/
	private static final int CMD_CLOSE = -1;
	/*************************************************************************
	 * 确定
	 ************************************************************************/
	private static final int CMD_CONFIRM = 1;
	/*************************************************************************
	 * 取消
	 ************************************************************************/
	private static final int CMD_CANCER = 0;
	/*************************************************************************
	 * 全局上下文对象
	 ************************************************************************/
	private final PxClientModuleManager context;
	/*************************************************************************
	 * 打印机界面
	 ************************************************************************/
	private final ILayout view;
	/*************************************************************************
	 * 打印对象
	 ************************************************************************/
	private final Print print;
	/*************************************************************************
	 * 客户端信息
	 ************************************************************************/
	private DevUser[] users;
	/*************************************************************************
	 * 名称数组
	 ************************************************************************/
	private String[] clientNames;
	/*************************************************************************
	 * 标签
	 ************************************************************************/
	private ILabel clientInput;
	/*************************************************************************
	 * 收银点下拉选择
	 ************************************************************************/
	private CComboBox<ObjLabel<String>, String> clientCCombox;
	/*************************************************************************
	 * 界面构建器
	 ************************************************************************/
	private final UiBuilder ui;
	/*************************************************************************
	 * 是前台打印机
	 ************************************************************************/
	private final boolean isFront;
	/*************************************************************************
	 * 已选中的位置ID
	 ************************************************************************/
	private String selectedPlaceId = "";
	/*************************************************************************
	 * 选定的位置显示名称
	 ************************************************************************/
	private String selectedPlaceDisplayName = "";
	/*************************************************************************
	 * 选定的位置是否为主收银机
	 ************************************************************************/
	private boolean selectedMain;

	public PrinterAdvanceConfigView(PxClientModuleManager context, Print print) {
		this.context = context;
		this.print = print;
		// Only the first sub-print decides front versus back, so getPrints() must hold at least
		// one element or construction fails.
		this.isFront = print.getPrints()[0].isFontPrint();
		ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		// The loaded list reaches the combo only through updateView, which relies on
		// clientCCombox, and initView builds clientCCombox on the next line.
		context.getClientTaskModule().addClientTask(this);
		initView();
	}

	private void initView() {
		addTitle();

		choosePos();

		addBottomButtons();
	}

	private void addTitle() {
		IFrameLayout title = ui.newFrameLayout();
		title.add(ui.newLabel("高级配置", ui.newScaleFont(22)),
				new LayoutParams(17));
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		title.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		close.setActionCommand(CMD_CLOSE);
		close.setOnClickListener(this);
		view.add(title, new LayoutParams(-1,
				-2).setScaleMargins(ui, 30, 20, 30, 20));
	}

	private void choosePos() {
		Font font = ui.newScaleFont(14);
		view.add(ui.newLabel("修改当前打印机关联的收银点：", font),
				new LayoutParams(-1,
						-2).setScaleMargins(ui, 30, 20,
						30, 20));
		clientInput = ui.newLabel("", font);
		// 12: 手形光标
		clientInput.setCursor(12);
		clientCCombox = new CComboBox<>(context.getMainViewModule(),
				new StringComboViewFactory(ui, font), clientInput, 20,
				Color.BLACK, true);
		// The label doubles as the combo's trigger, so clicking the label text opens the drop-down
		// list.
		clientInput.setOnClickListener(clientCCombox);
		clientCCombox.setMaxHeight(ui.scaleFont(500));
		clientCCombox.setSelectItemChangeListener(new SelectItemChangeListener() {
			@Override
			public void onSelectItemChanged(Object box) {
				// Selections on a back-kitchen printer are ignored, and the three fields keep
				// their initial empty or false values.
				int index = ((CComboBox<?, ?>) box).getSelectedIndex();
				if (isFront) {
					// selectedMain is refreshed only for driver printers or ip values starting
					// with "ausb:"; for any other front printer it keeps its previous value.
					if (print.isDrv() || print.getIp().startsWith("ausb:")) {
						selectedMain = index == 0 ? true : users[index - 1]
								.isMain();
					}
					// Index 0 clears the link; for example, index 2 takes the device id of
					// users[1] and the combo's selected text as the display name.
					selectedPlaceId = index == 0 ? "" : users[index - 1]
							.getDevId();
					selectedPlaceDisplayName = index == 0 ? "" : clientCCombox
							.getSelected();
				}
			}
		});
		view.add(clientCCombox.getView(), new LayoutParams(ui.scaleFont(540),
				ui.scaleFont(40)).setScaleMargins(ui, 30, 0, 0, 20));
	}

	/*************************************************************************
	 * 添加底部按钮
	 ************************************************************************/
	private void addBottomButtons() {
		ILineLayout buttonGroup = ui.newLineLayout();
		LayoutParams bottomlp = new LayoutParams(ui, 160, 50);
		buttonGroup.add(newMyImageButton("取消", CMD_CANCER).getView(), bottomlp);
		buttonGroup.add(newMyImageButton("确认", CMD_CONFIRM).getView(),
				bottomlp.setScaleMargins(ui, 40, 0, 0, 0));
		view.add(buttonGroup, new LayoutParams().setScaleMargins(ui, 80, 320, 0,
				0));
	}

	/*************************************************************************
	 * 生成新的按钮
	 * 
	 * @param text
	 * @param actionCommand
	 * @return (IImageButton) 按钮
	 ************************************************************************/
	private IImageButton newMyImageButton(String text, int actionCommand) {
		IImageButton ret = ui.newImageButton(
				actionCommand == CMD_CONFIRM ? "/img/pay_yes.png"
						: "/img/pay_no.png", null, "/img/pay_yes.png");
		ret.add(ui.newLabel(text, ui.newScaleFont(20)));
		ret.setActionCommand(actionCommand);
		ret.setOnClickListener(this);
		return ret;
	}

	public IView getView() {
		return view.toJPanel();
	}

	/*************************************************************************
	 * 点击事件处理
	 ************************************************************************/
	@Override
	public void onClick(IView view) {
		// Dispatches on the clicked view's id; any id other than CMD_CONFIRM closes the dialog
		// without saving.
		onClick(view.getId());
	}

	/*************************************************************************
	 * 反馈统一的点击事件
	 * 
	 * @param action
	 ************************************************************************/
	private void onClick(int action) {
		if (CMD_CONFIRM == action) {
			// Back-kitchen printers cannot be relinked, so confirm only shows a toast and leaves
			// the dialog open.
			if (!isFront) {
				context.getMainViewModule().showToast("后厨打印机无须修改关联收银点");
			} else {
				// The save runs as a client task wrapped in a SimplePreCheckTask, and its run()
				// does the modify and reports the result.
				context.getClientTaskModule().addClientTask(new ClientTask() {

					@Override
					public void doTask(PxClient pc) {
						new SimplePreCheckTask(context,
								1200004001) {

							@Override
							public void run() {
								end = true;
								modify(pc);
								// The client's state after modify is the result: 0 closes the
								// dialog with a success toast, and any other code shows its error
								// text and keeps the dialog open for another try.
								int err = pc.getState();
								if (err == 0) {
									context.getMainViewModule().showToast(
											"修改成功");
									context.getMainViewModule().closeDialog(
											getView());
								} else {
									context.getMainViewModule().showMessage(
											ErrManager.getErrStr(err));
								}
							}
						}.doTask();
					}
				});

			}
		} else {
			context.getMainViewModule().closeDialog(getView());
		}
	}

	/*************************************************************************
	 * 修改
	 ************************************************************************/
	private void modify(PxClient pc) {
		if (isFront) {
			if (print.isDrv()) {
				// 获取打印机ip, 去除pos:id:的Ip
				String oldIp = print.getIp();
				// The ip must contain "drv:"; everything before it is dropped, so "pos:7:drv:Name"
				// becomes "drv:Name" before the new prefix is applied.
				final String printName = oldIp.substring(oldIp.indexOf("drv:"));
				// Linking to the main register or to nothing stores the bare driver name;
				// otherwise selectedPlaceId "A1" gives "pos:A1:drv:Name".
				if (selectedMain || StringTool.equals(selectedPlaceId, "")) {
					print.setIp(printName);
				} else {// 修改id
					print.setIp("pos:" + selectedPlaceId + ":" + printName);
				}
			}
			// The memo keeps the display name, while the sub-print's place name stores the device
			// id that updateView later matches against.
			print.setMemo(selectedPlaceDisplayName);
			print.getPrints()[0].setPlaceName(selectedPlaceId);
			// The whole Print is sent, keyed by its id as a string, so every field of this object
			// is written back, not only the link.
			pc.getPrintClient().modify(String.valueOf(print.getId()), print);
		}
	}

	/*************************************************************************
	 * 加载收银机列表
	 ************************************************************************/
	@Override
	public void doTask(PxClient pc) {
		ListArg argument = ListArg.READER;
		// A size of Integer.MAX_VALUE asks for every device in one list call.
		argument.setSize(Integer.MAX_VALUE);
		argument.setOption(1);
		users = pc.getDevUserClient().list(argument);
		// One extra slot holds the "no register" entry, so clientNames[i + 1] lines up with
		// users[i] as the selection listener expects.
		clientNames = new String[ArrayTool.arrayLength(users) + 1];
		clientNames[0] = "不关联任何收银机";
		for (int i = 0; i < ArrayTool.arrayLength(users); i++) {
			clientNames[i + 1] = users[i].getDevName();
		}
		// The combo box is changed only on the UI thread, since doTask runs as a client task.
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateView();
			}
		});

	}

	/*************************************************************************
	 * 更新界面
	 ************************************************************************/
	private void updateView() {
		clientCCombox.add(clientNames);
		int index = 0;
		// The stored place name is a device id; a match on users[i] selects i + 1, and an empty id
		// or no match leaves index 0, "no register".
		String placeId = print.getPrints()[0].getPlaceName();
		if (StringTool.isNotEmpty(placeId)) {
			for (int i = 0; i < ArrayTool.arrayLength(users); i++) {
				DevUser user = users[i];
				if (StringTool.equals(user.getDevId(), placeId)) {
					index = i + 1;
					break;
				}
			}
		}
		clientCCombox.setSelectedIndex(index);
	}
}
