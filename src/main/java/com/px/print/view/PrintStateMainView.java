/*
 * Shows a printer-management screen: a paged list of printer rows on the left and, for the
 * selected row, its settings and ticket types with copy counts on the right. The constructor
 * builds both panes and registers the view as a client task. doTask then reloads the rows in the
 * background, and invokeLater hands the result to run and updatePage, which refresh every pane.
 * Event type 157 and calls from the dialog or rows (setSelected, delPrintState) update the shared
 * datas list and selected row. Both paths end in the same UI refresh.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.ViewFactory;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.ErrManager;
import com.px.client.PrintState;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.LogicPrint;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.view.dialog.PrinterSelectView;
import com.px.print.view.model.ScrollControlView;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintStateMainView implements RightViewGeter, ClientTask,
	Runnable, ClientEventListener, ClickListener {
    private static final String TAG = "PrintStateMainView";
    /**
     * Above this many ticket types, updateLabelInfo attaches the scroll control under the type
     * list.
     */
    private static final int MAX_TYPE_NUM = 12;

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final ILineLayout view;
    private ILayout right;
    private ILayout left;
    private ILabel rightNameLabel;
    private ILabel noAnyPrintLabelLeft;
    private IScrollLayout printTypeScroll;

    /**
     * One item per LogicPrint row in datas; rows are built by PrintStateViewFactory.
     */
    private IPageView<PrintStateController, LogicPrint> items;
    private IPageView<PrintInfoView, PrintInfoData> infos;
    private IPageView<PrintInfoView, PrintInfoData> typeAndNum;
    private IFrameLayout modifyButtonView;

    private IView topSplitLine;
    /**
     * Layout of typeAndNum, kept as a field because loadPrintTypeInfo resizes its height to the
     * number of type rows.
     */
    private LayoutParams lp;
    private ILayout noneFrame;

    private ILabel printNumLabel;
    private ILineLayout ticketInfo;
    /**
     * Ticket-type count of the selected row, set in loadPrintTypeInfo and read afterwards by
     * updateLabelInfo.
     */
    private int typeNum;
    private ScrollControlView scrollControlView;
    private IView bottomBorder;
    private LayoutParams scrollControlViewLp;
    private LayoutParams bottomBorderLp;
    private static final int CMD_MODIFY = 0;
    private static final int CMD_MODIFY_DISABLE = 1;
    private static final int CMD_ADD_PRINT = 2;
    /**
     * View id used to find out whether the scroll control is currently attached to the right pane.
     */
    private static final int SCROLL_CONTROL_VIEW = 1024;

    /**
     * The row shown on the right; after a reload it is the first row of datas.
     */
    private LogicPrint selected;

    /**
     * One entry per PrintDetail of every Print, so a Print with three details yields three rows.
     */
    private final ArrayList<LogicPrint> datas = new ArrayList<LogicPrint>();

    public PrintStateMainView(PxClientModuleManager context) {
	this.context = context;
	ui = context.getUiBuilder();
	view = ui.newLineLayout();
	addLeft();
	addRight();
	context.getClientTaskModule().addClientTask(this);
    }

    /**
     * The left column and the empty-list label share one frame, so updateLabelInfo can switch
     * between them by visibility alone.
     */
    private void addLeft() {
	ILayout base = ui.newFrameLayout();
	left = ui.newVerticalLineLayout();
	ILineLayout top = ui.newLineLayout();
	int btWidth = ui.scaleFont(140);
	int btHeight = ui.scaleFont(40);
	top.add(addPrintButton(), new LayoutParams(ui, btWidth, btHeight)
		.setScaleMargins(ui, 20, 15, 0, 15));
	left.add(top, new LayoutParams(-1, -2));
	left.add(
		topSplitLine = ui.newSplitLine(1, 0, Color.LIGHT_GRAY),
		new LayoutParams(-1, 1));

	items = ui.newPageView(new PrintStateViewFactory(context, this));
	PageInfoView pi = new PageInfoView(ui, items, false, true, null,
		ui.scaleFont(80), ui.scaleFont(40), ui.scaleFont(40));
	pi.setShowButtonAllTime(false);
	items.setPageViewListener(pi);
	left.add(items, new LayoutParams(-1, 0).setWeight(1));
	left.add(newleftBottom(pi), new LayoutParams(-1, -2));
	base.add(left, new LayoutParams(-1, -1));
	base.add(
		noAnyPrintLabelLeft = ui.newLabel("没有配置任何打印机",
			ui.newScaleFont(16)), new LayoutParams(1)
			.setScaleMargins(ui, 0, 200, 0, 0));
	view.add(base, new LayoutParams(0, -1).setWeight(1));
    }

    /**
     * The centre frame stacks its children by top margin: settings at the top (180 high), the
     * ticket title at 185 and the type list at 220. The whole frame sits inside printTypeScroll.
     */
    private void addRight() {
	right = ui.newVerticalLineLayout();
	IFrameLayout top = ui.newFrameLayout();
	top.setBackGroundColor(0x3D414259);
	right.add(top.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
	ILineLayout topLeft = ui.newLineLayout();
	rightNameLabel = ui.newLabel("", ui.newScaleFont(20));
	modifyButtonView = ui.newFrameLayout();
	ILabel modifyButton = ui.newLabel("修改配置", Color.WHITE,
		ui.scaleFont(16));
	modifyButtonView.setBackGroundColor(0xff414259);
	modifyButtonView.add(modifyButton, new LayoutParams(17));
	modifyButtonView.setCursor(12);
	modifyButtonView.setId(CMD_MODIFY);
	modifyButtonView.setOnClickListener(this);
	topLeft.add(ui.newLabel("打印机名称 : ", ui.newScaleFont(14)),
		new LayoutParams(16));
	topLeft.add(rightNameLabel, new LayoutParams(ui, 200, -2));
	top.add(topLeft, new LayoutParams(16)
		.setScaleMargins(ui, 30, 0, 0, 0));
	top.add(
		modifyButtonView.toJPanel(),
		new LayoutParams(ui, 100, 40).setGravity(21)
			.setScaleMargins(ui, 0, 0, 20, 0));

	ILayout center = ui.newFrameLayout();
	ILabel noAnyPrintLabelRight = ui.newLabel("没有任何打印机详情",
		ui.newScaleFont(16));
	noAnyPrintLabelRight.setForeGround(Color.GRAY);
	ILayout noneImage = ui.newFrameLayout();
	CImage cimg = ui.loadCImage("/img/print/noPrint.png");
	noneImage.setBackGroundImage(cimg);
	noneImage.setBackImageMode((byte) 1);
	noneFrame = ui.newVerticalLineLayout();
	noneFrame.add(noneImage.toJPanel(), new LayoutParams(ui, cimg.getWidth(),
		cimg.getHeight()).setGravity(1));
	noneFrame.add(noAnyPrintLabelRight);
	if (!ui.isAndroid())
	    center.add(noneFrame.toJPanel(), new LayoutParams(17));

	final Font labelFont = ui.newScaleFont(14);
	infos = ui.newPageView(new ViewFactory<PrintInfoView>() {
	    @Override
	    public int getItemWidth(int width, int height) {
		return width;
	    }

	    @Override
	    public int getItemHeight(int width, int height) {
		return ui.scaleFont(30);
	    }

	    @Override
	    public PrintInfoView newView() {
		return new PrintInfoView(ui, labelFont);
	    }

	    @Override
	    public int getXMargin(int width) {
		return 0;
	    }

	    @Override
	    public int getYMargin(int height) {
		return 0;
	    }

	});

	center.add(infos.toJPanel(), new LayoutParams(-1, ui.scaleFont(180)));

	ticketInfo = ui.newVerticalLineLayout();
	ticketInfo.add(ui.newLabel("小票种类及打印份数", ui.newScaleFont(16)),
		new LayoutParams(16)
			.setScaleMargins(ui, 30, 0, 0, 0));
	// Hidden until updateLabelInfo finds at least one printer.
	ticketInfo.setVisibility(4);
	center.add(ticketInfo.toJPanel(),
		new LayoutParams(-1, ui.scaleFont(30)).setScaleMargins(ui, 0,
			185, 0, 0));

	typeAndNum = ui.newPageView(new ViewFactory<PrintInfoView>() {
	    @Override
	    public int getItemWidth(int width, int height) {
		return width;
	    }

	    @Override
	    public int getItemHeight(int width, int height) {
		return ui.scaleFont(30);
	    }

	    @Override
	    public PrintInfoView newView() {
		return new PrintInfoView(ui, labelFont);
	    }

	    @Override
	    public int getXMargin(int width) {
		return 0;
	    }

	    @Override
	    public int getYMargin(int height) {
		return 0;
	    }
	});

	lp = new LayoutParams(-1, ui.scaleFont(400)).setScaleMargins(ui, 0,
		220, 0, 0);
	center.add(typeAndNum.toJPanel(), lp);
	printTypeScroll = ui.newScrollLayout(null, null,
		center.toJPanel(), new LayoutParams(-1, -1));

	ILayout sheet = ui.newVerticalLineLayout();
	sheet.add(printTypeScroll.toJPanel(), new LayoutParams(-1, 0)
		.setWeight(1));

	right.add(sheet, new LayoutParams(-1, 0).setWeight(1));
	int btHeight = ui.scaleFont(40);
	right.add(
		(scrollControlView = new ScrollControlView(ui, printTypeScroll,
			ui.scaleFont(80), btHeight, true)).getView(),
		scrollControlViewLp = new LayoutParams().setScaleMargins(ui, 0,
			12, 0, 12).setGravity(1));
	// Wheel scrolling also updates the scroll control, so its page buttons stay in step with the
	// offset.
	printTypeScroll.toJPanel().addMouseWheelListener(
		new ScrollMouseWhellListener(printTypeScroll, scrollControlView));
	scrollControlView.getView().setId(SCROLL_CONTROL_VIEW);

	right.add(
		bottomBorder = ui.newSplitLine(1, 0, Color.LIGHT_GRAY),
		bottomBorderLp = new LayoutParams(-1, 1));

	// On Android the empty placeholder is added here, after the other centre children, rather than
	// earlier as on the desktop.
	if (ui.isAndroid())
	    center.add(noneFrame.toJPanel(), new LayoutParams(17));
	view.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(1));
	view.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(1,
		-1));
    }

    private ILineLayout newleftBottom(PageInfoView pi) {
	ILineLayout ret = ui.newVerticalLineLayout();
	IFrameLayout info = ui.newFrameLayout();
	info.add(printNumLabel = ui.newLabel("", ui.newScaleFont(14)));
	info.add(pi.getView(), new LayoutParams(17));
	ret.add(info, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 20, 10,
		30));
	return ret;
    }

    private IView addPrintButton() {
	IFrameLayout addPrintButton = ui.newFrameLayout();
	addPrintButton.setCursor(12);
	addPrintButton.setBackGroundImage("/img/pay_yes.png");
	addPrintButton.setBackImageMode((byte) 1);
	ILineLayout line = ui.newLineLayout();
	IFrameLayout imageLayout = ui.newFrameLayout();
	CImage cimg = ui.loadCImage("/img/addPrint.png");
	imageLayout.setBackGroundImage(cimg);
	imageLayout.setBackImageMode((byte) 1);
	line.add(imageLayout.toJPanel(), new LayoutParams(ui, 15, 15)
		.setScaleMargins(ui, 0, 0, 8, 0).setGravity(16));
	line.add(ui.newLabel("添加打印机", Color.WHITE, ui.scaleFont(16)));
	addPrintButton.add(line, new LayoutParams(17));
	addPrintButton.setId(CMD_ADD_PRINT);
	addPrintButton.setOnClickListener(this);
	return addPrintButton.toJPanel();
    }

    @Override
    public void onShow() {
	// Listens for event type 157 only while shown; dataChanged handles those events, and onClose
	// removes the listener.
	context.getClientEventModule().addListener(157, this);
    }

    @Override
    public void onClose() {
	context.getClientEventModule().removeListener(157, this);
    }

    @Override
    public IView getView() {
	return view;
    }

    @Override
    public void doTask(PxClient pc) {
	if (pc != null && pc.getPrintClient() != null) {
	    datas.clear();
	    PrintState[] printStates = pc.getPrintClient().getPrintState();
	    int err = pc.getState();
	    if (err != 0) {
		context.getMainViewModule().showToast(
			"获取打印机信息失败，" + ErrManager.getErrStr(err));
	    } else {
		Print[] prints = pc.getPrintClient().list(0, Integer.MAX_VALUE);
		if (prints != null && prints.length > 0) {
		    for (int i = 0; i < prints.length; i++) {
			PrintDetail[] details = prints[i].getPrints();
			if (details != null) {
			    for (int j = 0; j < details.length; j++) {
				LogicPrint mPrint = new LogicPrint(prints[i],
					printStates[i], details[j]);
				// The first row added becomes the selection on every reload, so
				// a reload discards the user's previous choice. If no printer has details,
				// selected keeps its old value.
				if (datas.isEmpty()) {
				    mPrint.setSelected(true);
				    selected = mPrint;
				}
				datas.add(mPrint);
			    }
			} else
			    Log.w(TAG, "%s details==null", prints[i]);

		    }
		}
	    }
	}
	// UI changes are handed to run on the UI thread rather than made from the task.
	context.getUiBuilder().invokeLater(this);
    }

    @Override
    public void run() {
	updatePage(true);
    }

    /**
     * The three loaders must run before updateLabelInfo, because loadPrintTypeInfo sets typeNum,
     * which decides whether the scroll control is shown. keepPage is passed to the row list so a
     * refresh can stay on the current page.
     */
    public void updatePage(boolean keepPage) {
	boolean isEmpty = datas.isEmpty();
	loadPrintStateInfo(keepPage, isEmpty);
	loadPrintInfo(isEmpty);
	loadPrintTypeInfo(isEmpty);
	updateLabelInfo(isEmpty);
	view.doLayout();
	view.repaint();
    }

    private void updateLabelInfo(boolean isEmpty) {
	printNumLabel.setText("共"
		+ (isEmpty ? "0" : datas.size() + "") + "个打印机");
	// The count label appears only when there are more than four printers.
	printNumLabel.setVisibility(datas.size() > 4 ? 0
		: 4);
	topSplitLine.setVisibility(isEmpty ? 4 : 0);
	rightNameLabel.setText(isEmpty ? "" : selected.getName());
	noAnyPrintLabelLeft.setVisibility(isEmpty ? 0
		: 4);
	noneFrame.setVisibility(isEmpty ? 0 : 4);
	ticketInfo.setVisibility(!isEmpty ? 0 : 4);
	modifyButtonView
		.setBackGroundColor(isEmpty ? 0xff7f7e8a : 0xff414259);
	modifyButtonView.setId(isEmpty ? CMD_MODIFY_DISABLE : CMD_MODIFY);

	// the scroll control is only needed when the ticket types overflow the page
	if (!isEmpty && typeNum > MAX_TYPE_NUM) {
	    // The id lookup stops the control from being added twice across refreshes. bottomBorder is
	    // added after it so the border follows the control.
	    if (scrollControlView != null
		    && right.findViewByID(SCROLL_CONTROL_VIEW) == null) {
		right.add(
			scrollControlView.getView(),
			scrollControlViewLp);
		right.add(bottomBorder, bottomBorderLp);
	    }
	} else
	    right.remove(scrollControlView.getView());
    }

    private void loadPrintStateInfo(boolean keepPage, boolean isEmpty) {
	// The page view gets its own list, so doTask clearing datas later does not empty what the list
	// is showing.
	ArrayList<LogicPrint> itemDatas = new ArrayList<LogicPrint>();
	if (!isEmpty)
	    itemDatas.addAll(datas);
	items.setDatas(itemDatas, keepPage);
    }

    public LogicPrint getSelected() {
	return selected;
    }

    /**
     * Matching is by id. The row taken from datas, not the argument, becomes selected. For
     * example, with row 3 selected and row 7 picked, row 3 is cleared, row 7 is flagged and stored
     * in selected. Picking the same id changes nothing. Callers must call updatePage themselves.
     */
    public void setSelected(LogicPrint newSelect) {
	LogicPrint oldSelect = selected;
	// if new select is the same as old, no ui changed
	int oldId = oldSelect.getId();
	int newId = newSelect.getId();
	if (oldId != newId) {
	    for (int i = 0; i < datas.size(); i++) {
		LogicPrint mprint = datas.get(i);
		int mId = mprint.getId();
		if (mId == oldId || mId == newId) {
		    if (mId == oldId)
			mprint.setSelected(false);
		    else if (mId == newId) {
			mprint.setSelected(true);
			selected = mprint;
		    }
		    datas.set(i, mprint);
		}
	    }
	}
    }

    /**
     * Removes only the first row with that id, then always selects the first remaining row, or
     * null when none remain. The refresh passes keepPage false, so the row list does not keep its
     * current page.
     */
    public void delPrintState(long id) {
	if (datas != null) {
	    for (int i = 0; i < datas.size(); i++)
		if (id == datas.get(i).getId()) {
		    datas.remove(i);
		    break;
		}
	    if (!datas.isEmpty()) {
		datas.get(0).setSelected(true);
		selected = datas.get(0);
	    } else
		selected = null;
	}
	updatePage(false);
    }

    @Override
    public void dataChanged(int type, int action, int cid, Saveable data) {
	if (data != null) {
	    PrintState state = (PrintState) data;
	    int id = state.getId();
	    for (int i = 0; i < datas.size(); i++) {
		LogicPrint mPrint = datas.get(i);
		if (id == mPrint.getPrint().getId()) {
		    mPrint.setPrintState(state);
		    mPrint.setName(state.getName());
		}
	    }
	    context.getUiBuilder().invokeLater(this);
	}
    }

    @Override
    public RightViewGeter reLoad() {
	// Returns a fresh view instead of refreshing this one; the constructor registers the new
	// instance as a client task.
	return new PrintStateMainView(context);
    }

    public void show(IFrameLayout down) {
	// Registers the event listener before the view is attached.
	onShow();
	down.add(getView(), new LayoutParams(-1, -1));
    }

    private void loadPrintInfo(boolean isEmpty) {
	ArrayList<PrintInfoData> infoDatas = new ArrayList<PrintInfoData>();
	if (!isEmpty && selected != null) {
	    String printerTypeStr = PrintDetail.PRINT_TYPE_STR[selected
		    .getPrinterType()];
	    // Driver printers and IPs prefixed "ausb:" are labelled as a driver interface, Android or
	    // Windows depending on the platform. Any other printer counts as a network printer, and
	    // only network printers get the IP row.
	    String s = selected.getPrint().isDrv()
		    || selected.getPrint().getIp().startsWith("ausb:") ? context
		    .getUiBuilder().isAndroid() ? "安卓驱动" : "windows驱动"
		    : "网络";
	    infoDatas.add(new PrintInfoData("设备类型", printerTypeStr));
	    infoDatas.add(new PrintInfoData("设备接口", s));
	    if (s.equals("网络")) {
		infoDatas.add(new PrintInfoData("设备ip", selected.getPrint()
			.getIp()));
	    }
	    infoDatas.add(new PrintInfoData("是否连接钱箱", selected.isOpenBox()));
	    infoDatas.add(new PrintInfoData("打印宽度", selected.getWidth()));
	    infoDatas.add(new PrintInfoData("打印指定区域小票", selected.getAreaStr()));
	}
	infos.setDatas(infoDatas);
    }

    private void loadPrintTypeInfo(boolean isEmpty) {
	// Builds one row per type in the selected detail, titled from PRINT_TYPE_NANES and showing the
	// count stored under that type in countsMap.
	ArrayList<PrintInfoData> typeDatas = new ArrayList<PrintInfoData>();

	if (!isEmpty && selected != null) {
	    PrintDetail pdt = selected.getDetail();
	    HashMap countsMap = pdt.getCountsMap();
	    int[] types = pdt.getTypes();
	    int count = types == null ? 0 : types.length;
	    typeNum = count;
	    for (int index = 0; index < count; index++) {
		int type = types[index];
		String title = PrintDetail.PRINT_TYPE_NANES[type];
		typeDatas.add(new PrintInfoData(title, countsMap.get(type)
			.toString()));
	    }
	}
	typeAndNum.setDatas(typeDatas);
	// Each row is scaleFont(30) high, matching the factory's item height, so the list is as tall
	// as its rows: five types give 5 × scaleFont(30). An empty screen uses a fixed height of 280
	// scaled units and disables both page buttons.
	lp.height = typeAndNum.getItemCount() * ui.scaleFont(30);
	if (isEmpty) {
	    lp.height = ui.scaleFont(280);
	    scrollControlView.getPrePage().setEnable(false);
	    scrollControlView.getNextPage().setEnable(false);
	} else {
	    printTypeScroll.addYOffByRate(20);
	    scrollControlView.updateScrollControlView();
	}
    }

    @Override
    public void onClick(IView view) {
	onAction(view.getId());
    }

    private void onAction(int id) {
	switch (id) {
	// CMD_MODIFY opens the dialog and then falls through to share the log line. The disabled id
	// set when there are no printers only logs.
	case CMD_MODIFY:
	    showSetView(true);
	case CMD_MODIFY_DISABLE:
	    Log.d(TAG, "点击 修改配置 ");
	    break;
	case CMD_ADD_PRINT:
	    showSetView(false);
	    Log.d(TAG, "点击 添加打印机");
	    break;
	}
    }

    private void showSetView(boolean option) {
	// Edit mode passes the selected row to the dialog; add mode passes null. This view is passed
	// in either way.
	new PrinterSelectView(context, option ? selected : null, this).show();
    }
}
