/*
 * Builds the device step of a printer setup dialog from the shared PrinterConfigData. initView
 * chooses which sections to show from a two-bit option word, set from whether the printer is
 * networked and whether its type is 0. For non-network printers, a combo box lists the passed-in
 * device names and writes a route-prefixed address back to the config on each selection. For
 * network printers, show queues a client task that fetches brand and model and posts label updates
 * to the UI thread. The test button queues this object as a ClientTask so doTask runs the print
 * test, and the next button checks the name, copies the form into configData, closes this dialog
 * and opens PrinterConfigView with the same config.
 */
package com.px.print.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.print.Print;
import com.px.print.tool.NewPrintTool;
import com.px.print.view.IPrinterManageView;
import com.px.print.view.PrintStateMainView;
import com.px.print.view.PrinterConfigData;
import com.px.print.view.PrinterManageView;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;

/**
 * Serves as its own ClientTask: the test button queues this instance, so doTask is the print test;
 * the device-info fetch uses a separate anonymous task.
 */
public class PrinterSetView extends PrinterManageView implements ClientTask{

	private static final String TAG = "PrinterSetView";
	private static final boolean PRE_CHECK_NAME = true;

	/**
	 * Holds the Runnable returned by the latest showWaiting call. Each new wait replaces it, and
	 * doTask and the device-info task run it when their work comes through.
	 */
	private Runnable waitView;

	private ILabel brandLabel;
	private ILabel modelLabel;
	/**
	 * brand and model start empty. findPrinter sets both to the chosen device name, and the
	 * device-info task overwrites them with the reply or with the unknown text.
	 */
	private String brand = "";
	private String model = "";
	/**
	 * Written on the client task by updateDeviceInfo and read in the runnable it posts with
	 * ui.invokeLater; a reply of exactly two entries is taken as brand, then model.
	 */
	private String[] info;

	private IFrameLayout deviceInfo;

	private ILayout mainView;
	private LayoutParams buttonGroupLayoutParams;
	
	private Font mainFont;

	private ValidateInput printerName;

	// name suffixes of dedicated label printers
	private static final String[] LABEL_PRINTS = new String[]{"26728_1280", "1137_85"};
    /**
     * Bit flags combined by getOption: OPTION_NET marks a network printer and OPTION_FRONT marks
     * printer type 0; initView, getHeight and addPrintSet test them.
     */
    public static final int OPTION_NET = 0x0100;
    public static final int OPTION_FRONT = 0x0200;
	private int option;

    /**
     * The position of each text is the stored value, so addBeep selects by index and
     * onNextButtonClicked maps the shown text back through this array.
     */
    public static final String[] BEEP_LEVEL_STR = new String[]{"零级", "一级", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级"};
    public static final String[] BEEP_COUNT_STR = new String[]{"零次", "一次", "二次", "三次", "四次", "五次", "六次", "七次", "八次", "九次"};
    private static final int UNLABEL_WIDTH = 0;
    private static final int LABEL_WIDTH = 1;
    
    private ILabel deviceInput, beepLevelInput, beepCountInput;
    private CComboBox<ObjLabel<String>, String> devices;
    
    private ICheckBox fullSplitCheckBox;
	
	/**
	 * Device names offered by findPrinter, which is only called for non-network printers; a null
	 * array leaves the list empty.
	 */
	private final String[] printers;

	public PrinterSetView(PxClientModuleManager context, IPrinterManageView preView, PrinterConfigData configData,
                          boolean realModify, PrintStateMainView printStateMainView, String[] printers) {
		super(context, realModify, preView, printStateMainView);
		this.configData = configData;
		// The key event dispatcher is taken from the previous view rather than built here.
		this.originKeyEventDispatcher = preView.getPrintStateMainViewKeyEventDispatcher();
		this.printers = printers; 
	}

	@Override
	public void show() {
		super.show();
		// Only network printers query the device for brand and model. The later label update
		// touches brandLabel, modelLabel and deviceInfo, so the view must already be built when
		// this runs.
		if(configData.isNet()){
			waitView = context.getMainViewModule().showWaiting(
					null, "获取打印机设备信息中...", 0L);
			updateDeviceInfo();
		}
	}
	
	@Override
	public void initView(){
		// isFront is true only for printer type 0. For example, a network type 1 printer gives
		// 0x100, so findPrinter is skipped while the beep and print-mode sections are shown.
		option = getOption(configData.isNet(), configData.getPrinterType() == 0);
		view = ui.newFrameLayout();

		mainFont = ui.newScaleFont(14);

		mainView = ui.newVerticalLineLayout();

		mainView.add(getTitle("设备配置"), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 20));

		// Non-network printers pick a device from a list; network printers are identified by the
		// info query in show.
		if((option & OPTION_NET) <= 0){
			findPrinter();
		}
		
		addDeviceInfo();
		
		addNameAndWidth();

		// Type 0 printers get no beep section, which leaves beepLevelInput and beepCountInput
		// null; onNextButtonClicked then stores level and count 1.
		if((option & OPTION_FRONT) <= 0){
			addBeep();
		}
		// Type 2 printers get no print-mode section, so the three mode buttons and the split
		// checkbox stay null; onNextButtonClicked reads them only for types 0 and 1.
		if(configData.getPrinterType() != 2){
			addPrintSet(option);
		}
		
		// The top margin of the button row comes from getHeight, which picks a value for each
		// combination of sections. This replaces the params findPrinter assigned.
		buttonGroupLayoutParams = new LayoutParams(1).setScaleMargins(ui, 0, getHeight(option), 0, 0);
		addBottomButtons();

		view.add(mainView, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 20, 30, 0));
	}

	private SelectButton normalPrintButton;
	private SelectButton splitPrintButton;
	private SelectButton mergePrintButton;
	private SelectButtonGroup optionButtonsGroup;
	private SelectButtonGroup printWidthButtonGroup;
	private String[] printWidths;

	/**
	 * optionId 1, 2 and 3 map to normal, split and merge, matching options[i] with id i + 1; in a
	 * new setup none is selected here, and addPrintSet falls back to normal.
	 */
	private IView newSelectButton(SelectButtonGroup group, String buttonName, int optionId){
		SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), 
			buttonName, optionId, 0xFF5E5867, Color.WHITE, ui.newScaleFont(16), ui.scaleBorder(4));
		group.addButton(button);
		switch(optionId){
			case 1:
				normalPrintButton = button;
				// Normal is only touched when modifying, while split and merge are always set, to
				// false in a new setup.
				if(realModify){
					normalPrintButton.setSelected(configData.getPrint().getDetail().isNormal());
				}
			break;
			case 2:
				splitPrintButton = button;
				splitPrintButton.setSelected(realModify && configData.getPrint().getDetail().isSplit());
			break;
			case 3:
				mergePrintButton = button;
				mergePrintButton.setSelected(realModify && configData.getPrint().getDetail().isMerge());
			break;
		}
		return button.getView();
	}

	private void addPrintSet(int option){
		String labelStr;
		if((option & OPTION_FRONT) > 0){
			labelStr = "结账单、预结单、客单相同菜品打印方式：";
		}else{
			labelStr = "点菜整单相同菜品打印方式：";
		}
		mainView.add(ui.newLabel(labelStr, mainFont), 
			new LayoutParams().setScaleMargins(ui, 0, 0, 0, 10));

		ILineLayout printOptionLine = ui.newLineLayout();
		optionButtonsGroup = new SelectButtonGroup();

		// options holds three texts, so all three button fields are filled before the check below
		// dereferences them.
		for(int i = 0; i < options.length; i++){
			printOptionLine.add(newSelectButton(optionButtonsGroup, options[i], i + 1), 
				new LayoutParams(ui.scaleFont(140), ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0));
		}

		// Ensures one mode is selected, for example when a stored detail has none of normal, split
		// or merge set.
		if(!normalPrintButton.isSelected() && !splitPrintButton.isSelected() && !mergePrintButton.isSelected()){
			normalPrintButton.setSelected(true);
		}

		mainView.add(printOptionLine, new LayoutParams(1));

		// The checkbox exists only for non-front printers; onNextButtonClicked reads it only for
		// type 1, which is never front, so it is never null there.
		if((option & OPTION_FRONT) == 0){
			ILineLayout splitLine = ui.newLineLayout();
			splitLine.add(fullSplitCheckBox = ui.newCheckBox(ui.scaleFont(18)), 
				new LayoutParams(16).setScaleMargins(ui, 0, 0, 10, 0));
			fullSplitCheckBox.setChecked(realModify && configData.getPrint().getDetail().isFullSplit());
			splitLine.add(ui.newLabel("按菜品分类切点菜整单", mainFont));
			mainView.add(splitLine, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 0));
		}
		
	}

	private void addBeep(){
		LayoutParams lp = new LayoutParams(ui.scaleFont(475), ui.scaleFont(40));
		// Index 1 is the default for a new printer.
		int beepLevelIndex = 1;
        int beepCountIndex = 1;
        if(realModify){
			// beep settings live in the upper half of the option word: low nibble level, next bits count
			int beep = configData.getPrint().getDetail().getOption();
			// Example: an option of 0x00230000 shifts to 0x23, giving level index 3 and count
			// index 2.
			beep >>= 16;
			beepLevelIndex = beep & 0xf;
			beepCountIndex = beep >> 4;
        }

		ILineLayout levelAndCount = ui.newLineLayout();

		ILineLayout beepLevel = ui.newLineLayout();
        beepLevel.add(ui.newLabel("蜂鸣级别：", mainFont), new LayoutParams(16));
        beepLevelInput = ui.newLabel("", ui.newScaleFont(16));
        beepLevelInput.setCursor(12);
        
        // The combo box is bound to beepLevelInput, whose text onNextButtonClicked reads back as
        // the chosen level.
        CComboBox beepLevels = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, ui.newScaleFont(16)), 
        	beepLevelInput, 20, Color.BLACK, true);
		beepLevelInput.setOnClickListener(beepLevels);
        
        beepLevels.add(BEEP_LEVEL_STR);
        beepLevels.setSelectedIndex(beepLevelIndex);

        beepLevel.add(beepLevels.getView(), new LayoutParams(ui.scaleFont(100), -1).setScaleMargins(ui, 20, 0, 0, 0));

        ILineLayout beepCount = ui.newLineLayout();
        beepCount.add(ui.newLabel("蜂鸣次数：", mainFont), new LayoutParams(16));
        beepCountInput = ui.newLabel("", ui.newScaleFont(16));
        beepCountInput.setCursor(12);

        CComboBox beepCounts = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, ui.newScaleFont(16)), 
        	beepCountInput, 20, Color.BLACK, true);
		beepCountInput.setOnClickListener(beepCounts);
        
        beepCounts.add(BEEP_COUNT_STR);
        beepCounts.setSelectedIndex(beepCountIndex);

        beepCount.add(beepCounts.getView(), new LayoutParams(ui.scaleFont(100), -1).setScaleMargins(ui, 20, 0, 0, 0));

        // Both halves get width 0 and weight 1, so they split the 475-unit row evenly.
        levelAndCount.add(beepLevel, new LayoutParams(0, -2).setWeight(1));
        levelAndCount.add(beepCount, new LayoutParams(0, -2).setWeight(1));

        mainView.add(levelAndCount, lp);
	}
	private static final String[] options = new String[]{"与点菜方式一致", "拆单打印", "合单打印"};

	/**
	 * Matches by suffix only, so any route prefix before the name does not change the result.
	 */
	private boolean isRealLabel(String ip){
		for(int i = 0; i < LABEL_PRINTS.length; i++){
			if(ip.endsWith(LABEL_PRINTS[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes only alusb: entries, filtered by whether they carry a label-printer suffix. The combo
	 * box shows them with the label tip while mPrints gets the bare name, so both lists keep the
	 * same index for each entry.
	 */
	private void addLabelPrint(boolean realLabel, StringArrayList mPrints){
		for(int i = 0; i < printers.length; i++){
			String ip = printers[i];
			if(!ip.startsWith("alusb:")){
				continue;
			}
			if(isRealLabel(ip) == realLabel){
				devices.add(LABEL_PRINTER_TIP + ip);
				mPrints.add(ip);
			}
		}
	}

	/**
	 * Counterpart of addLabelPrint for entries without the alusb: prefix; these are shown without
	 * the label tip.
	 */
	private void addNormalPrint(boolean realLabel, StringArrayList mPrints){
		for(int i = 0; i < printers.length; i++){
			String ip = printers[i];
			if(ip.startsWith("alusb:")){
				continue;
			}
			if(isRealLabel(ip) == realLabel){
				devices.add(ip);
				mPrints.add(ip);
			}
		}
	}

	/**
	 * findPrinter calls this once with each flag, and the four passes together cover both prefixes
	 * and both suffix results, so each entry of printers appears exactly once. For type 2 the
	 * order is alusb with suffix, alusb without, others without, others with; otherwise the
	 * non-alusb entries come first.
	 */
	private void addPrint(boolean label, StringArrayList mPrints){
        if(label){
            addLabelPrint(true, mPrints);
			addLabelPrint(false, mPrints);
		}else{
			addNormalPrint(false, mPrints);
			addNormalPrint(true, mPrints);
		}	
	}

	private static final String LABEL_PRINTER_TIP = "(标签打印机) ";

	private void findPrinter(){

		buttonGroupLayoutParams = new LayoutParams(1).setScaleMargins(ui, 0, 35, 0, 0);

		mainView.add(ui.newLabel("找到的可用设备：", mainFont));


        deviceInput = ui.newLabel("", mainFont);
        deviceInput.setCursor(12);

        devices = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, mainFont), 
        	deviceInput, 20, Color.BLACK, true);
        deviceInput.setOnClickListener(devices);

        final StringArrayList mPrints = new StringArrayList();

        if(printers != null){
			boolean labelPrint = configData.getPrinterType() == 2;

			addPrint(labelPrint, mPrints);
			addPrint(!labelPrint, mPrints);
        }

        // The stored address is reduced to its bare name before the lookup. A miss (-1) and index
        // 0 both leave the first entry selected.
        int index = 0;
        String ip = configData.getIp();
        int mIndex = mPrints.indexOf(getPrintName(ip));

        if(mIndex > 0){
            index = mIndex;
        }

        devices.setSelectedIndex(index);
        
        // brand and model both show the device name until a selection or the info query changes
        // them.
        brand = mPrints.get(index);
        model = brand;

        String devId = context.getClientSetModule().getDevUser().getDevId();

		// The main device uses the bare name on Android and drv: elsewhere. Any other device uses
		// pos:, its device id, then : on Android or drv: elsewhere. Example: device id 7 on
		// Android choosing USB1 stores pos:7:USB1, which getPrintName turns back into USB1.
		String drvIpPre = context.getClientSetModule().getDevUser().isMain() ? (ui.isAndroid() ? "" : "drv:") : "pos:" + devId + (ui.isAndroid() ? ":" : "drv:");
        configData.setIp(drvIpPre + brand);
        
        devices.setMaxHeight(ui.scaleFont(500));
        // Looking up mPrints by the combo index relies on both having been filled in the same
        // order. The info labels mirror the new name, and the config address is rebuilt with the
        // same prefix.
        devices.setSelectItemChangeListener(new SelectItemChangeListener(){

				@Override
				public void onSelectItemChanged(Object box) {
					int index = devices.getSelectedIndex();

            		String ip = mPrints.get(index);
		            
		            brandLabel.setText(ip);
		            modelLabel.setText(ip);
		            deviceInfo.doLayout();
		            configData.setIp(drvIpPre + ip);
				}
			});

        mainView.add(devices.getView(), 
        	new LayoutParams(ui.scaleFont(540), ui.scaleFont(40)).setScaleMargins(ui, 0, 10, 0, 10));
	}

	/**
	 * Strips the route prefix to get the bare device name. "drv:X" gives "X", and "pos:7:drv:X"
	 * recurses on "drv:X" and also gives "X". Any other form is returned as it is. Null gives "",
	 * which matches no entry.
	 */
	private String getPrintName(String ip){

		if(ip != null){
			if(ip.startsWith("drv:")){
				return ip.substring(4);
			}else if(ip.startsWith("pos:")){
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return getPrintName(mip);
				}
			}
			return ip;
		}
		return "";
	}

	private void addNameAndWidth(){

		// printWidths must be set before the width buttons are built; initWidths leaves it unset
		// for types other than 0, 1 and 2.
		initWidths();

		ILineLayout printerNameLine = ui.newLineLayout();
		printerName = new ValidateInput(ui, ui.newScaleFont(16), 20, ValidateInput.newTextField(ui, ui.newScaleFont(16)), Color.BLACK);
		printerName.setText(configData.getPrinterName());
		printerName.getInput().getSelectionEnd();

        
        printerNameLine.add(ui.newLabel("打印机名称：", mainFont), 
        	new LayoutParams(16).setScaleMargins(ui, 0, 0, 6, 0));
        printerNameLine.add(printerName.getView(), new LayoutParams(0, ui.scaleFont(40)).setWeight(1));

        ILineLayout printWidthLine = ui.newLineLayout();
		
		printWidthLine.add(ui.newLabel("打印宽度：", mainFont), 
			new LayoutParams(16).setScaleMargins(ui, 0, 0, 20, 0));

		LayoutParams buttonLp = new LayoutParams(ui.scaleFont(100), ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0);
		
		// This group's addButton only links the button to the group. Each button id is its index
		// in printWidths, so a selection writes the matching width straight into configData.
		printWidthButtonGroup = new SelectButtonGroup(){
			@Override
			public void addButton(ISelectButton button) {
				
				if(button != null){
					button.setGroup(this);
				}
			}
			@Override
			public void onSelectChange(ISelectButton button) {
				super.onSelectChange(button);
				int id = button.getId();
				configData.setPrintWidth(printWidths[id]);
			}
		};
		for(int i = 0; i < printWidths.length; i++){
			SelectButton button = new SelectButton(ui, new Color(0xFFED8D03), 
				printWidths[i], i, 0xFF5E5867, Color.WHITE, ui.newScaleFont(16), ui.scaleBorder(4));

			printWidthButtonGroup.addButton(button);

			// Button 0 is selected in every branch. Another button is also selected only when
			// modifying and its text equals the stored paper width.
			if(realModify && configData.getPrint().getDetail().getPaperWidth().equals(printWidths[i])){
				button.setSelected(true);
			}
			else if(!realModify && i == 0){
				button.setSelected(true);
			}
			
			else if(i == 0){
				button.setSelected(true);
			}
			printWidthLine.add(button.getView(), buttonLp);
		}

		mainView.add(printerNameLine, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 10));

		mainView.add(printWidthLine, new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 0, 10));
	}

	private void initWidths(){
		// Types 0 and 1 share the first width set, and type 2 uses the second.
		switch(configData.getPrinterType()){
			case 0:
			case 1:
				printWidths = PrinterManageView.PRINT_WIDTHS[0];
			break;
			case 2:
				printWidths = PrinterManageView.PRINT_WIDTHS[1];
			break;
		}
	}
	
	/**
	 * The labels copy brand and model at build time. For a non-network printer these already hold
	 * the device chosen in findPrinter; for a network printer they stay empty until the info task
	 * replaces them.
	 */
	private void addDeviceInfo(){
		
		mainView.add(ui.newLabel("设备信息：", mainFont), 
			new LayoutParams(-1, -2));
		deviceInfo = ui.newFrameLayout();
		deviceInfo.setBackGroundColor(0x1A414259);

		mainView.add(deviceInfo.toJPanel(), new LayoutParams(-1, ui.scaleFont(85)).setScaleMargins(ui, 0, 5, 0, 0));

		ILayout infoLeft = ui.newVerticalLineLayout();
		deviceInfo.add(infoLeft, new LayoutParams(-2, -1).setScaleMargins(ui, 20, 5, 0, 5));

		LayoutParams lineLp = new LayoutParams(-2, 0).setWeight(1);

		ILineLayout brandLine = ui.newLineLayout();
		brandLabel = ui.newLabel(brand, mainFont);
		brandLine.add(ui.newLabel("品牌：", mainFont));
		brandLine.add(brandLabel);
		infoLeft.add(brandLine, lineLp);

		ILineLayout modelLine = ui.newLineLayout();
		modelLabel = ui.newLabel(model, mainFont);
		modelLine.add(ui.newLabel("型号：", mainFont));
		modelLine.add(modelLabel);
		infoLeft.add(modelLine, lineLp);

		// interfaceType is used directly as an index into PrinterSelectView.PRINT_TYPES.
		infoLeft.add(ui.newLabel("连接方式：" + 
			PrinterSelectView.PRINT_TYPES[configData.getInterfaceType()], mainFont), lineLp);

		IImageButton testButton = ui.newImageButton("/img/pay_yes.png", null, null);
		
		testButton.add(ui.newScaleLabel("打印测试", Color.WHITE, 16));
		// Command 1000 routes the click through onClick to the print test.
		testButton.setActionCommand(1000);
		testButton.setOnClickListener(this);
		deviceInfo.add(testButton.getView(), new LayoutParams(ui, 100, 40).setGravity(21).setScaleMargins(ui, 0, 0, 20, 0));
	}

	private void addBottomButtons(){
		ILineLayout buttonGroup = ui.newLineLayout();
		LayoutParams bottomlp = new LayoutParams(ui, 160, 50);

		// 888 and 999 are the ids onClick uses for back and next.
		IImageButton button = newMyImageButton("上一步", 888);
		buttonGroup.add(button.getView(), bottomlp);

		button = newMyImageButton("下一步", 999);
		buttonGroup.add(button.getView(), bottomlp.setScaleMargins(ui, 40, 0,0,0));

		mainView.add(buttonGroup, buttonGroupLayoutParams);
	}

	@Override
	public void onClick(IView view) {
		int id = view.getId();

		switch(id){
			case -1:
            close();
			break;
			case 888:
				back();
			break;
			case 999:
				onNextButtonClicked();
			break;
			// The waiting indicator is shown before the task is queued, so doTask finds its
			// Runnable in waitView.
			case 1000:
				waitView = context.getMainViewModule().showWaiting(
					null, "连接打印机中...", 0L);
				printTest();
			break;
		}

	}

	private void printTest(){
		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void onNextButtonClicked(){
        String name = printerName.getText();

        // An empty name skips the duplicate check and is stored as it is. A match is allowed only
        // when modifying the printer with that id. Otherwise a toast is shown, its Runnable
        // refocuses the name field, and nothing is saved.
        if(StringTool.isNotEmpty(name)){
        	Print[] print = context.getClientPrintModule().listPrint();

	        for(int i = 0; i < ArrayTool.arrayLength(print); i++){
	            Print p = print[i];
	            if(StringTool.equals(p.getName(), name)){
	            	if(!realModify || configData.getPrint().getId() != p.getId()){
	            		context.getMainViewModule().showToast("", "打印机名已存在", new Runnable(){

	                		@Override
	                		public void run() {
	                    		printerName.getInput().requestViewFocus();
	                		}
	            		});
	            		return;
	            	}
	            }
	        }
        }

        // A width-button change may not have been reported yet, so an empty width falls back to
        // the first entry of printWidths.
        String printWidth = configData.getPrintWidth();
        configData.setPrintWidth(StringTool.isEmpty(printWidth) ? printWidths[0] : printWidth);
        
        configData.setPrinterName(name);

        // Front printers have no beep combo boxes and get 1 for both values.
        configData.setBeepLevel(beepLevelInput != null ? ArrayTool.findObj(BEEP_LEVEL_STR, beepLevelInput.getText()) : 1);
        configData.setBeepCount(beepCountInput != null ? ArrayTool.findObj(BEEP_COUNT_STR, beepCountInput.getText()) : 1);

        // Only types 0 and 1 built the mode buttons; the split checkbox is read for type 1 alone,
        // since type 0 never created it.
        if(configData.getPrinterType() == 1 || configData.getPrinterType() == 0){

        	if(configData.getPrinterType() == 1){
        		configData.setFullSplit(fullSplitCheckBox.isChecked());
        	}

        	configData.setFoodNormal(normalPrintButton.isSelected());
        	configData.setFoodSplit(splitPrintButton.isSelected());
        	configData.setFoodMerge(mergePrintButton.isSelected());
        }
        
        context.getMainViewModule().closeDialog(getView());

        // The next dialog gets this view as its previous view and the same configData, so every
        // value written above carries forward.
        new PrinterConfigView(context, this, configData, realModify, printStateMainView).show();
	}

	@Override
	public void doTask(PxClient pc) {
		// Runs the Runnable that onClick stored from showWaiting before the test starts.
		if(waitView != null){
			waitView.run();
		}
		String ip = configData.getIp();
		int port = configData.getPort();
		// A pos: address is tested through the local driver using the part after its second colon.
		// For example, pos:7:USB1 sends USB1 with the configured port and the test data from
		// ClientPrintSource. Other addresses go through the print client, whose normal reply text
		// is replaced by a success message before it is shown.
		if(ip != null && ip.startsWith("pos:")){
			int off = ip.indexOf(":", 4);
			if(off > 0){
				posLocalDrivePrintTest(new ClientPrintSource(context).getPrintTestDate(), 
					ip.substring(off + 1), port);
			}
		}else{
			String ret = pc.getPrintClient().test(ip, port);
			MainViewModule mainViewModule = context.getMainViewModule();
			if(StringTool.equals("运行正常", ret)){
				ret = "打印测试成功";
			}
			mainViewModule.showMessage(ret);
		}
		
	}

    public int posLocalDrivePrintTest(byte[] data, String ip, int port){
		// Passes the bytes, address and port to NewPrintTool with the Android context from ui and
		// returns its int result unchanged.
		return new NewPrintTool().printTest(data, 
            ip, port, ui.getAndroidContext());
	}

	/**
	 * The query runs as a client task, and its result is applied to the fields and labels inside
	 * ui.invokeLater. Brands starting with RONGTA or SNBC set the RD or BY flag on the config. A
	 * reply without exactly two entries shows unknown for both and a toast.
	 */
	private void updateDeviceInfo(){
		context.getClientTaskModule().addClientTask(new ClientTask(){
			@Override
			public void doTask(PxClient pc) {
				info = pc.getPrintClient().getInfo(configData.getIp(), configData.getPort());
				if(waitView != null){
					waitView.run();
				}
				ui.invokeLater(new Runnable(){
					@Override
					public void run() {
						if(ArrayTool.arrayLength(info) == 2){
							brand = info[0];
							model = info[1];
							if(brand.startsWith("RONGTA")){
								configData.setRD(true);
							}
							else if(brand.startsWith("SNBC")){
								configData.setBY(true);
							}
						}else{
							brand = "未知";
							model = "未知";
							context.getMainViewModule().showToast("获取当前打印机设备信息失败");
						}
						brandLabel.setText(brand);
						modelLabel.setText(model);
						deviceInfo.doLayout();
					}
				});
				
			}

		});
	}

    public int getHeight(int option) {
        // Top margin of the button row. Network: 160 for front, 98 for type 1, 192 otherwise.
        // Non-network: 80 for front, 20 for type 1, 120 otherwise. For example, option 0x100 with
        // type 1 gives 98.
        return (option & OPTION_NET) > 0 ?
                        (option & OPTION_FRONT) > 0 ?
                            160
                        :
                        (configData.getPrinterType() == 1) ? 98 : 192
                :
                        (option & OPTION_FRONT) > 0 ?
                                80
                        :
                        (configData.getPrinterType() == 1) ? 20 : 120;
    }

    // packs the flags into the OPTION_NET and OPTION_FRONT bits
    public int getOption(boolean isNet, boolean isFront) {
        // Example: isNet true and isFront false give 1 << 8, which is 0x100, equal to OPTION_NET.
        return (isNet ? 1 : 0) << 8 | (isFront ? 1 : 0) << 9;
    }
}
