/*
 * Builds the printer-configuration step of the printer setup dialog. The user picks areas, ticket
 * kinds, print categories and, for printer type 1, a temporary dish number, and the printer is
 * then saved through the print client. initView lays out the check box sections inside a scroll
 * layout. The section builders read the existing PrintDetail when realModify is true and otherwise
 * preselect defaults. The finish button copies the choices into the shared configData, shows a
 * waiting view and queues this object as a ClientTask, so doTask later calls modifyPrinter or
 * addPrinter, which pack the flags into the option bit field and send the Print.
 */
package com.px.print.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ICheckBox;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PrintCategory;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.print.view.IPrinterManageView;
import com.px.print.view.PrintStateMainView;
import com.px.print.view.PrinterConfigData;
import com.px.print.view.PrinterManageView;
import com.px.print.view.PrinterTicketInfo;
import com.px.print.view.ScrollMouseWhellListener;
import com.px.print.view.TicketItemView;
import com.px.print.view.model.ScrollControlView;
import com.px.table.Area;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 修改或者添加打印机明细配置
 *
 */
public class PrinterConfigView extends PrinterManageView implements Painter, ClientTask {
	private static final String TAG = "PrinterConfigView";
	private IScrollLayout scroll;
	private ICheckBox areaCheckBox;
	/**
	 * Area check boxes in display order; their text is the area name, which is what gets saved as
	 * the area id.
	 */
	private final ArrayList areaItemBoxs;
	/**
	 * One row per ticket kind, each combining a check box with a copy count read back by getNum
	 * when saving.
	 */
	private final ArrayList<TicketItemView> ticketItemViews;
	/**
	 * Category check boxes; on save they are matched back to printCategoryData by name, so their
	 * order does not matter.
	 */
	private final ArrayList printCategoryItemBoxs;
	private ScrollControlView scrollControlView;
	/**
	 * Non-null only when addTempFood ran (printer type 1), which is how onNextButtonClicked knows
	 * whether to save a temp dish number.
	 */
	private ILabel tempFoodInput;
	/**
	 * Runnable returned by showWaiting; modifyPrinter and addPrinter run it once the server call
	 * returns.
	 */
	private Runnable waitView;
	private final ArrayList areas;
	private ILineLayout mainView;
	private ILineLayout pageView;
	/**
	 * Index 0 is a prompt row, so a stored tmpId maps to index tmpId + 1, and a selected index
	 * maps back by subtracting 1; for example, selecting "3" at index 4 saves 3.
	 */
	private static final String[] TEMP_FOODS = { "请选择", "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9" };
	private ICheckBox printCategoryCheckBox;
	private PrintCategory[] printCategoryData;
	private ICheckBox ticketCheckBox;
	private ILineLayout printCategoryAllSelectLine;
	private ILineLayout printCategorySelectView;

	public PrinterConfigView(PxClientModuleManager context,
			IPrinterManageView preView, PrinterConfigData configData,
			boolean realModify, PrintStateMainView printStateMainView) {
		super(context, realModify, preView, printStateMainView);
		this.configData = configData;
		this.areaItemBoxs = new ArrayList();
		this.ticketItemViews = new ArrayList();
		this.printCategoryItemBoxs = new ArrayList();
		// Area list is taken once here, so areas added later are not shown until a new view is
		// built.
		this.areas = ArrayTool.toList(context.getClientTableModule()
				.getAreas());
		originKeyEventDispatcher = preView.getPrintStateMainViewKeyEventDispatcher();
	}

	public void show() {
		super.show();
		// Only types 1 and 2 get a category section in initView, so this guard keeps updateView
		// from touching a printCategorySelectView that was never created.
		if (configData.getPrinterType() == 1
				|| configData.getPrinterType() == 2) {
			bindData();
		}
	}

	private void bindData() {
		// Categories are loaded here rather than in initView, so the first layout shows the
		// section built from whatever printCategoryData held then, and updateView rebuilds it with
		// the loaded list.
		printCategoryData = context.getClientPrintModule().listPrintCategory();// 获取打印大类列表
		updateView();
	}

	public void initView() {
		view = ui.newVerticalLineLayout();
		ILineLayout mainpanel = (ILineLayout) view;
		mainpanel.add(getTitle("打印配置"),
				(new LayoutParams(-1, -2)).setScaleMargins(ui, 0, 20, 30, 0));
		this.mainView = ui.newLineLayout();
		mainpanel.add(this.mainView, (new LayoutParams(-1, -1))
				.setScaleMargins(ui, 0, 0, 75, 0));
		this.pageView = ui.newVerticalLineLayout();

		this.pageView.add(
				ui.newScaleLabel("打印指定区域小票：", ui.getDefaultLabelColor(), 14),
				(new LayoutParams()).setScaleMargins(ui, 0, 20, 0, 10));
		ILineLayout areaSelectView = ui.newVerticalLineLayout();
		pageView.add(areaSelectView.toJPanel());
		// Passing this as the border makes paintChildren draw the thin frame around each selection
		// section.
		areaSelectView.setBorder(this);
		areaCheckBox = ui.newCheckBox(ui.scaleFont(20));
		areaCheckBox.setText("全部");
		areaCheckBox.setFont(ui.newScaleFont(14));

		// The "全部" box only pushes its state down to every area box; checking items one by one
		// does not update it.
		areaCheckBox.setSelectChangeListener(new SelectChangeListener() {
			public void onSelectChange(int id, int selectAction) {
				boolean enable = selectAction == 1;
				for (int i = 0; i < areaItemBoxs.size(); i++) {
					ICheckBox box = (ICheckBox) areaItemBoxs.get(i);
					box.setChecked(enable);
				}
			}
		});

		ILineLayout allSelectLine = ui.newLineLayout();
		allSelectLine.setBackGroundColor(440484441);
		allSelectLine.add(areaCheckBox, (new LayoutParams(ui, 470, 40))
				.setScaleMargins(ui, 16, 0, 0, 0));
		areaSelectView.add(allSelectLine.toJPanel());
		addAreaCheckBoxItems(areaSelectView);

		this.pageView.add(
				ui.newScaleLabel("打印小票种类：", ui.getDefaultLabelColor(), 14),
				(new LayoutParams()).setScaleMargins(ui, 0, 20, 0, 10));
		ILineLayout ticketSelectView = ui.newVerticalLineLayout();
		this.pageView.add(ticketSelectView.toJPanel());
		ticketSelectView.setBorder(this);
		this.ticketCheckBox = ui.newCheckBox(ui.scaleFont(20));
		this.ticketCheckBox.setText("全部");
		this.ticketCheckBox.setFont(ui.newScaleFont(14));
		this.ticketCheckBox.setSelectChangeListener(new SelectChangeListener() {
			public void onSelectChange(int id, int selectAction) {
				boolean enable = selectAction == 1;
				for (int i = 0; i < ticketItemViews.size(); i++) {
					ICheckBox box = ticketItemViews.get(i)
							.getBox();
					box.setChecked(enable);
				}
			}
		});
		ILineLayout allLine = ui.newLineLayout();
		allLine.setBackGroundColor(440484441);
		allLine.add(this.ticketCheckBox,
				(new LayoutParams(ui, 470, 40)).setScaleMargins(ui, 16, 0, 0,
						0));
		ticketSelectView.add(allLine.toJPanel());
		// addTicketItems reads ticketCheckBox, so that box must be created before this call.
		addTicketItems(ticketSelectView);

		// Category selection applies to printer types 1 and 2; the temp dish number only to type
		// 1.
		if (configData.getPrinterType() == 1
				|| configData.getPrinterType() == 2) {
			addPrintCategories();
			if (configData.getPrinterType() == 1) {
				addTempFood();
			}
		}

		ILineLayout buttonGroup = ui.newLineLayout();
		this.pageView.add(buttonGroup, (new LayoutParams(1)).setScaleMargins(
				ui, 0, 30, 0, 40));
		LayoutParams bottomlp = new LayoutParams(ui, 160, 50);
		// Button id 888 is routed by onClick to back().
		buttonGroup.add(this.newMyImageButton("上一步", 888)
				.getView(), bottomlp);
		IImageButton finishButton = ui.newImageButton("/img/pay_yes.png",
				null, null);
		finishButton.add(ui.newLabel("完成配置", ui.newScaleFont(20)));
		// Id 999 is routed by onClick to onNextButtonClicked, which saves the configuration.
		finishButton.setActionCommand(999);
		finishButton.setOnClickListener(this);
		buttonGroup.add(finishButton.getView(), bottomlp.setScaleMargins(ui,
				40, 0, 0, 0));

		this.scroll = ui.newScrollLayout(
				null,
				null,
				this.pageView.toJPanel(),
				null);
		ILayout left = ui.newVerticalLineLayout();
		ILayout down = ui.newFrameLayout();
		down.add(this.scroll.toJPanel(), new LayoutParams(-1, -1));

		left.add(down.toJPanel(), new LayoutParams(-1, -1));
		this.mainView.add(left, (new LayoutParams(-1, -1))
				.setScaleMargins(ui, 30, 0, 0, 50));
		scrollControlView = new ScrollControlView(ui, this.scroll,
				ui.scaleFont(50), ui.scaleFont(30));
		this.mainView.add(scrollControlView.getView(),
				new LayoutParams(16));
		// Wheel scrolling is forwarded so the side ScrollControlView stays in step with the scroll
		// layout.
		this.scroll.toJPanel().addMouseWheelListener(
				new ScrollMouseWhellListener(scroll, scrollControlView));
	}

	/**
	 * 添加打印大类
	 */
	private void addPrintCategories() {
		this.pageView.add(
				ui.newScaleLabel("打印大类：（云后台配置打印大类）",
						ui.getDefaultLabelColor(), 14), (new LayoutParams())
						.setScaleMargins(ui, 0, 20, 0, 10));
		this.printCategorySelectView = ui.newVerticalLineLayout();
		this.pageView.add(this.printCategorySelectView.toJPanel());
		this.printCategorySelectView.setBorder(this);

		this.printCategoryCheckBox = ui.newCheckBox(ui.scaleFont(20));
		this.printCategoryCheckBox.setText("全部");
		this.printCategoryCheckBox.setFont(ui.newScaleFont(14));
		this.printCategoryCheckBox
				.setSelectChangeListener(new SelectChangeListener() {
					public void onSelectChange(int id, int selectAction) {
						boolean enable = selectAction == 1;
						for (int i = 0; i < printCategoryItemBoxs.size(); i++) {
							ICheckBox box = (ICheckBox) printCategoryItemBoxs
									.get(i);
							box.setChecked(enable);
						}
					}
				});
		this.printCategoryAllSelectLine = ui.newLineLayout();
		this.printCategoryAllSelectLine.setBackGroundColor(440484441);
		this.printCategoryAllSelectLine.add(this.printCategoryCheckBox,
				(new LayoutParams(ui, 470, 40)).setScaleMargins(ui, 16, 0, 0,
						0));
		this.printCategorySelectView.add(this.printCategoryAllSelectLine
				.toJPanel());
		// At this point printCategoryData may not have been loaded yet; bindData later calls
		// updateView to rebuild the items.
		this.addprintCategoryCheckBoxItems(this.printCategorySelectView);
	}

	private void updateView() {// 更新打印大类数据
		// Clears the section and re-adds the "全部" row first, so the category rows always follow
		// it.
		this.printCategorySelectView.removeAll();
		this.printCategorySelectView.add(this.printCategoryAllSelectLine
				.toJPanel());
		this.addprintCategoryCheckBoxItems(this.printCategorySelectView);
		this.printCategorySelectView.setBorder(this);
		// Both the section and the page are relaid out because the section height changes with the
		// number of categories.
		this.printCategorySelectView.doLayout();
		this.pageView.doLayout();
	}

	private void addprintCategoryCheckBoxItems(
			ILineLayout printCategorySelectView) {
		ILayout line = null;
		Font font = ui.newScaleFont(14);
		int size = ArrayTool.arrayLength(this.printCategoryData);
		int selected = 0;
		for (int i = 0; i < size; i++) {
			// Starts a new row every three boxes, e.g. seven categories give rows of 3, 3 and 1.
			if (i % 3 == 0 || line == null) {
				line = ui.newLineLayout();
				printCategorySelectView.add(line,
						(new LayoutParams(-1, -2)).setScaleMargins(ui, 16, 10,
								0, 10));
			}

			String name = this.printCategoryData[i].getName();
			ICheckBox box = ui.newCheckBox(ui.scaleFont(20));
			box.setFont(font);
			box.setText(name);

			// When editing, a category is checked only if its name appears among the saved
			// detail's categories; when adding, every category starts checked.
			if (this.realModify) {
				PrintCategory[] categories = this.configData.getPrint()
						.getDetail().getPrintCategories();
				for (int j = 0; j < ArrayTool.arrayLength(categories); j++) {
					if (StringTool.equals(categories[j].getName(), name)) {
						box.setChecked(true);
						selected++;
						break;
					}
				}
			} else {
				box.setChecked(true);
				selected++;
			}

			this.printCategoryItemBoxs.add(box);
			line.add(box, new LayoutParams(ui.scaleFont(160), -2));
		}

		// The "全部" box is checked only when every category is checked and there is at least one,
		// so an empty list leaves it unchecked.
		this.printCategoryCheckBox.setChecked(selected == size && selected > 0);
	}

	private void addAreaCheckBoxItems(ILineLayout areaSelectView) {
		ILayout line = null;
		Font font = ui.newScaleFont(14);
		int selected = 0;
		int areaSize;
		if (areas == null)
			areaSize = 0;
		else
			areaSize = areas.size();
		for (int i = 0; i < areaSize; i++) {
			if (i % 3 == 0 || line == null) {
				line = ui.newLineLayout();
				areaSelectView.add(line, (new LayoutParams(-1, -2))
						.setScaleMargins(ui, 16, 10, 0, 10));
			}
			String name = ((Area) areas.get(i)).getName();

			ICheckBox box = ui.newCheckBox(ui.scaleFont(20));
			box.setFont(font);
			box.setText(name);

			if (this.realModify) {
				// Saved area ids are area names, so membership is tested by name; a renamed area
				// will show unchecked.
				if (ArrayTool.findObj(configData.getPrint().getDetail()
						.getAreaIds(), name) != -1) {
					box.setChecked(true);
					selected++;
				}
			} else {
				box.setChecked(true);
				selected++;
			}
			areaItemBoxs.add(box);
			line.add(box, new LayoutParams(ui.scaleFont(160), -2));
		}
		// Same rule as for categories: all areas checked and at least one area exists.
		this.areaCheckBox.setChecked(areaSize == selected && areaSize > 0);
	}

	private void addTicketItems(ILineLayout ticketSelectView) {
		LayoutParams lp = (new LayoutParams(-1, 0)).setWeight(1)
				.setScaleMargins(ui, 16, 10, 20, 10);

		// The set of ticket kinds shown depends on the printer type, indexing the inherited
		// TICKE_TTYPE_STR table.
		String[] types = PrinterConfigView.TICKE_TTYPE_STR[this.configData
				.getPrinterType()];
		HashMap<Integer, Integer> countMap;
		int[] oldTypes = {};
		countMap = new HashMap();
		int size = 0;
		// In edit mode the stored type codes and their per-type copy counts come from the existing
		// PrintDetail; a null types array is treated as none.
		if (this.realModify) {
			PrintDetail pdt = this.configData.getPrint().getDetail();
			countMap = pdt.getCountsMap();
			oldTypes = pdt.getTypes();
			if (oldTypes == null) {
				size = 0;
			} else {
				size = oldTypes.length;
			}

		}

		int allSize = types.length;
		int selected = 0;
		for (int i = 0; i < allSize; i++) {
			String title = types[i];
			TicketItemView item = new TicketItemView(context, title);
			this.ticketItemViews.add(item);
			ticketSelectView.add(item.getView(), lp);
			if (realModify) {
				for (int j = 0; j < size; j++) {
					int type = oldTypes[j];
					// A title matches when its index in PRINT_TYPE_NANES equals the stored type
					// code, and the stored count becomes the row's copy count.
					if (ArrayTool
							.findObj(PrintDetail.PRINT_TYPE_NANES, title) == type) {
						item.setChecked(countMap.get(type));
						selected++;
					} else if (title.equals("换台")
							&& ArrayTool.findObj(PrintDetail.PRINT_TYPE_NANES,
									"转台") == type) {
						item.setChecked(countMap.get(type));
						selected++;
					}
				}
			}
		}

		// Checks "全部" only when every shown kind was restored; in add mode selected stays 0, so
		// this clears it first.
		this.ticketCheckBox.setChecked(allSize == selected && allSize > 0);
		if (!this.realModify) {
			// New type 1 printers preselect every kind except the last three rows; other types
			// only mark the "全部" box.
			if (this.configData.getPrinterType() == 1) {
				for (int j = 0; j < this.ticketItemViews.size() - 3; j++) {
					this.ticketItemViews.get(j)
							.setChecked();
				}
			} else {
				this.ticketCheckBox.setChecked(true);
			}
		}

	}

	private void addTempFood() {// 添加临时菜菜号选择
		this.pageView.add(
				ui.newScaleLabel("临时菜菜号：", ui.getDefaultLabelColor(), 14),
				(new LayoutParams()).setScaleMargins(ui, 0, 20, 0, 5));
		this.pageView
				.add(ui.newScaleLabel(
						"(使用星河V330点菜宝，在点菜宝中通过输入菜号来指定临时菜后厨分单打印机)",
						ui.getDefaultLabelColor(), 12));
		ILineLayout tempFoodLine = ui.newLineLayout();

		this.tempFoodInput = ui.newLabel("", ui.newScaleFont(14));
		this.tempFoodInput.setCursor(12);
		CComboBox<?, String> tempFoodBox = new CComboBox(
				context.getMainViewModule() , new StringComboViewFactory(ui,
                ui.newScaleFont(16)), this.tempFoodInput, 20,
				Color.BLACK, true);
		tempFoodInput.setOnClickListener(tempFoodBox);
		tempFoodBox.add(TEMP_FOODS);
		int index = 0;
		if (this.realModify) {
			// tmpId is shifted by one because row 0 is the prompt; a stored -1 therefore shows the
			// prompt.
			index = this.configData.getPrint().getDetail().getTmpId() + 1;
		}
		tempFoodBox.setSelectedIndex(index);
		tempFoodLine
				.add(tempFoodBox.getView(),
						(new LayoutParams(-1, ui.scaleFont(40)))
								.setScaleMargins(ui, 0, 10, 12, 0));
		this.pageView.add(tempFoodLine, new LayoutParams(-1, -2));
	}

	/**
	 * Fills four strips of one scaled pixel along the left, bottom, right and top edges, giving
	 * the section frame used through setBorder(this).
	 */
	public void paintChildren(Graphics gl, int width, int height) {
		int borderSize = ui.scaleBorder(1);
		gl.setColor(new Color(440484441, true));
		gl.fillRect(0, 0, borderSize, height);
		gl.fillRect(0, height - borderSize, width, borderSize);
		gl.fillRect(width - borderSize, 0, borderSize, height);
		gl.fillRect(0, 0, width, borderSize);
	}

	public void onClick(IView view) {
		int id = view.getId();
		switch (id) {

		// Id -1 closes the dialog without saving.
		case -1:
			this.close();
			break;
		case 999:
			onNextButtonClicked();
			break;
		case 888:
			this.back();
			break;
		}
	}

	/**
	 * Copies the on-screen choices into configData, then hands the network work to the client task
	 * queue so it runs off the click handler via doTask.
	 */
	public void onNextButtonClicked() {
		ArrayList<String> selectedArea = new ArrayList();
		for (int i = 0; i < this.areaItemBoxs.size(); i++) {
			ICheckBox box = (ICheckBox) this.areaItemBoxs.get(i);
			if (box.isChecked()) {
				selectedArea.add(box.getText());
			}
		}
		// No selected areas is stored as null rather than an empty array; the save methods then
		// merge this with the two fixed area names.
		this.configData.setAreaIds(selectedArea.isEmpty() ? null
				: selectedArea.toArray(new String[selectedArea
						.size()]));

		ArrayList<PrinterTicketInfo> selectedTickets = new ArrayList();
		for (int i = 0; i < this.ticketItemViews.size(); i++) {
			TicketItemView itemView = this.ticketItemViews
					.get(i);
			if (itemView.getBox().isChecked()) {
				selectedTickets.add(new PrinterTicketInfo(itemView.getTitle(),
						itemView.getNum()));
			}
		}
		this.configData.setTickets(selectedTickets.isEmpty() ? null
				: selectedTickets
						.toArray(new PrinterTicketInfo[selectedTickets.size()]));

		ArrayList<PrintCategory> selectedPrintCategories = new ArrayList();
		if (this.printCategoryItemBoxs != null
				&& this.printCategoryItemBoxs.size() > 0) {
			for (int i = 0; i < this.printCategoryItemBoxs.size(); i++) {
				ICheckBox box = (ICheckBox) this.printCategoryItemBoxs.get(i);
				if (box.isChecked()) {
					// Maps a checked box back to its PrintCategory object by name, taking the
					// first match.
					for (int j = 0; j < this.printCategoryData.length; j++) {
						if (StringTool.equals(
								this.printCategoryData[j].getName(),
								box.getText())) {
							selectedPrintCategories
									.add(this.printCategoryData[j]);
							break;
						}
					}
				}
			}
		}
		// Unlike areas and tickets, categories are stored as an empty array when nothing is
		// selected.
		this.configData
				.setPrintCategory(selectedPrintCategories.toArray(new PrintCategory[selectedPrintCategories
						.size()]));
		if (this.tempFoodInput != null) {
			String tempFood = this.tempFoodInput.getText();
			// Converts the chosen label back to a number by its position in TEMP_FOODS minus one,
			// so the prompt row gives -1.
			int num = ArrayTool.findObj(PrinterConfigView.TEMP_FOODS, tempFood) - 1;// 减一是因为第一行是提示
			this.configData.setTempFoodNum(num);
		}
		this.waitView = context.getMainViewModule().showWaiting(null,
				"保存配置中...");
		context.getClientTaskModule().addClientTask(this);
	}

	/**
	 * Runs from the client task queue with a connected PxClient; realModify decides between
	 * updating the existing printer and creating a new one.
	 */
	public void doTask(PxClient pc) {
		if (this.realModify)
			this.modifyPrinter(pc);
		else
			this.addPrinter(pc);
	}

	private void modifyPrinter(PxClient pc) {
		// Edits the Print and PrintDetail objects held by configData in place before sending them.
		Print oldPrint = this.configData.getPrint().getPrint();
		if (oldPrint != null && this.configData != null) {
			PrintDetail pd = this.configData.getPrint().getDetail();
			pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[this.configData
					.getPrinterType()]);
			oldPrint.setIp(this.configData.getIp());
			oldPrint.setDataPort(this.configData.getPort());
			oldPrint.setName(this.configData.getPrinterName());
			pd.setName(this.configData.getPrinterName());
			// Packs beep count into the high nibble and level into the low nibble of one byte,
			// e.g. count 3 and level 2 give 0x32, which is then shifted into bits 16 to 23 of
			// option.
			int newBeep = this.configData.getBeepCount() & 15;
			newBeep = newBeep << 4 | this.configData.getBeepLevel() & 15;
			// Keeps only the low 16 bits of the old option, so the previous beep byte is dropped
			// before the new one is OR-ed in.
			int option = pd.getOption() & 65535;
			option |= newBeep << 16;
			if (this.configData.isRD()) {
				option |= 64;
			}
			if (this.configData.isBY()) {
				option |= 2048;
			}
			String pageWidth = this.configData.getPrintWidth();
			pd.setPaperWidth(pageWidth);
			// Masks -17 and -1025 clear bit 16 and bit 1024 respectively; each width leaves a
			// fixed combination, e.g. 76mm ends with 1024 set and 16 clear.
			if (pageWidth.equals("76mm")) {
				option = option & -17 | 1024;
			} else if (pageWidth.equals("80mm")) {
				option = option & -17 & -1025;
			} else if (pageWidth.equals("58mm")) {
				option = option & -1025 | 16;
			} else if (pageWidth.equals("40x30mm")) {
				option = option & -1025 | 16;
			} else if (pageWidth.equals("50x40mm")) {
				option = option & -17 & -1025;
			}

			// The two fixed area names are always appended to the chosen areas.
			pd.setAreaIds(ArrayTool.mergeArray(this.configData.getAreaIds(),
					new String[] { "自动生成", "外卖自动生成" }));

			PrinterTicketInfo[] selectedTypes = this.configData.getTickets();
			int typeSize = ArrayTool.arrayLength(selectedTypes);
			int[] types = new int[typeSize];
			int[] counts = new int[typeSize];
			for (int i = 0; i < typeSize; i++) {
				// Ticket kinds are saved as their index in PRINT_TYPE_NANES, with counts in the
				// same order.
				types[i] = ArrayTool.findObj(PrintDetail.PRINT_TYPE_NANES,
						selectedTypes[i].getTitle());
				counts[i] = selectedTypes[i].getNum();
			}
			pd.setTypes(types);
			pd.setCounts(counts);

			pd.setPrintCategories(this.configData.getPrintCategory());
			pd.setFoodIds(this.configData.getPrintCategory());

			option |= 4;
			// Printer types other than 0 have their place name and memo blanked; type 0 keeps the
			// existing ones.
			if (this.configData.getPrinterType() != 0) {
				pd.setPlaceName("");
				oldPrint.setMemo("");
			}

			// Clears bit 4096 and sets it again only for printer type 0, so the bit always tracks
			// the current type.
			option &= -4097;
			option |= this.configData.getPrinterType() == 0 ? 4096 : 0;
			// Net effect of both branches: bit 32 ends up set exactly when isFullSplit is true.
			if ((option & 32) > 0) {
				if (!this.configData.isFullSplit()) {
					option &= -33;
				}
			} else {
				option |= this.configData.isFullSplit() ? 32 : 0;
			}

			// Exactly one of bits 16384, 256 and 8192 ends up set: normal, split, and otherwise
			// merge.
			if (this.configData.isFoodNormal()) {
				option = option & -257 & -8193;
				option |= (option & 16384) > 0 ? 0 : 16384;// 整单
			} else if (this.configData.isFoodSplit()) {
				option = option & -16385 & -8193;
				option |= (option & 256) > 0 ? 0 : 256;// 分单
			} else {
				option = option & -16385 & -257;
				option |= (option & 8192) > 0 ? 0 : 8192;// 合单
			}

			pd.setOption(option);
			pd.setTmpId(this.configData.getTempFoodNum());
			// The Print is sent with this single detail, replacing any detail list it held.
			oldPrint.setPrints(new PrintDetail[] { pd });
			int err = pc.getPrintClient().modify(
					String.valueOf(this.configData.getPrint().getId()),
					oldPrint);
			// The waiting view is dismissed before the result is shown, whether the call succeeded
			// or failed.
			if (this.waitView != null) {
				this.waitView.run();
			}

			// On success the dialog closes and printStateMainView is queued as a task so the
			// printer list is refreshed; a non-zero code is shown through ErrManager.
			if (err == 0) {
				context.getMainViewModule().showToast("修改配置成功！");
				this.close();
				context.getClientTaskModule().addClientTask(
						this.printStateMainView);
			} else
				context.getMainViewModule().showToast(
						ErrManager.getErrStr(err));
		}

	}

	private void addPrinter(PxClient pc) {
		Print oldPrint = new Print();
		PrintDetail pd = new PrintDetail();
		// Type 0 printers are tied to this device by storing its device id as place name and its
		// device name as memo; other types get empty strings.
		pd.setPlaceName(this.configData.getPrinterType() == 0 ? context
				.getClientSetModule().getDevUser().getDevId() : "");
        oldPrint.setMemo(this.configData.getPrinterType() == 0 ? context
                .getClientSetModule().getDevUser().getDevName() : "");
		pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[this.configData
				.getPrinterType()]);
		oldPrint.setName(this.configData.getPrinterName());
		pd.setName(this.configData.getPrinterName());
		oldPrint.setState(Print.STATE_ENABLE);
		oldPrint.setIp(this.configData.getIp());
		// Only network printers get the data port and a command port of 4000.
		if (this.configData.isNet()) {
			oldPrint.setDataPort(this.configData.getPort());
			oldPrint.setCmdPort(4000);
		}
		// Starts from the detail's own option value built from the beep count and level, instead
		// of packing the beep bits by hand as modifyPrinter does.
		int option = pd.getOption(false, this.configData.getBeepCount(),
				this.configData.getBeepLevel());

		String pageWidth = this.configData.getPrintWidth();
		if (StringTool.isNotEmpty(pageWidth)) {
			pd.setPaperWidth(pageWidth);
			// Reads the first two characters as the width, e.g. "40x30mm" gives 40 and "76mm"
			// gives 76; 80 and 50 match no case and add no width bit. The first two characters
			// must be digits.
			int realWidth = Integer.parseInt(pageWidth.substring(0, 2));
			switch (realWidth) {
			case 40:
			case 58:
				option |= 16;
				break;
			case 76:
				option |= 1024;
			}

		}

		if (this.configData.isRD()) {
			option |= 64;
		}

		if (this.configData.isBY()) {
			option |= 2048;
		}
		pd.setTmpId(this.configData.getTempFoodNum());
		pd.setName(this.configData.getPrinterName());
		pd.setEnable(true);
		// Area ids get the same two fixed names appended as in modifyPrinter.
		pd.setAreaIds(ArrayTool.mergeArray(this.configData.getAreaIds(),
				new String[] { "自动生成", "外卖自动生成" }));

		PrinterTicketInfo[] selectedTypes = this.configData.getTickets();
		int typeSize = ArrayTool.arrayLength(selectedTypes);
		int[] types = new int[typeSize];
		int[] counts = new int[typeSize];
		for (int i = 0; i < typeSize; i++) {
			types[i] = ArrayTool.findObj(PrintDetail.PRINT_TYPE_NANES,
					selectedTypes[i].getTitle());
			counts[i] = selectedTypes[i].getNum();
		}
		pd.setTypes(types);
		pd.setCounts(counts);
		pd.setPrintCategories(this.configData.getPrintCategory());// 上传选中的打印大类
		pd.setFoodIds(this.configData.getPrintCategory());

		option |= 4;
		if (this.configData.getPrinterType() == 0) {
			option |= 4096;
		}
		// Starts from an option without these bits, so each flag is simply OR-ed in from
		// configData.
		option |= this.configData.isFullSplit() ? 32 : 0;
		option |= this.configData.isFoodNormal() ? 16384 : 0;
		option |= this.configData.isFoodSplit() ? 256 : 0;
		option |= this.configData.isFoodMerge() ? 8192 : 0;
		pd.setOption(option);
		oldPrint.setPrints(new PrintDetail[] { pd });
		// add returns 0 on success; any other value is an error code passed to ErrManager below.
		int err = pc.getPrintClient().add(oldPrint);
		if (this.waitView != null) {
			this.waitView.run();
		}

		if (err == 0) {
			context.getMainViewModule().showToast("添加打印机成功！");
			this.close();
			// Queues printStateMainView so the status screen reloads the printer list after the
			// new printer is added.
			context.getClientTaskModule().addClientTask(this.printStateMainView);
		} else
			context.getMainViewModule().showToast(ErrManager.getErrStr(err));

	}
}
