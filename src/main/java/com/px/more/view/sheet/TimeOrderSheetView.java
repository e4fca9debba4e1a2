/*
 * Shows a time-segmented bill report: a row of filters (cashier, payment method, time interval),
 * then a table with a header row and a totals footer. doTask turns the current filters into a
 * TimeBillSheet and fetches it through the history order client. On success it applies rates if
 * enabled, keeps the sheet and schedules this view through invokeLater. loadSheetData passes the
 * stored sheet to the table model, updateSum writes the two money totals into the footer, and
 * saveFile exports the table as an .xls file. In snack mode an extra serial-number column moves
 * the money columns one place to the right.
 */
package com.px.more.view.sheet;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeOrderTableModel;
import com.px.order.sheet.SheetSet;
import com.px.order.sheet.TimeBillSheet;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.UserSelectView;

public class TimeOrderSheetView extends BaseSheetView implements SelectItemChangeListener{

	private static final String TAG = "TimeOrderSheetView" ;
    private ILabel[] sum;
    /**
     * Read from the snack setting; it decides the column names, the weights and how wide the
     * footer spacer is.
     */
    private final boolean haveSerial;
    private TimeOrderTableModel tableModel;
    private UserSelectView userInput;
    private TimeBillSheet timeBillSheet;
    private CComboBox<ObjLabel<String>, String> payMethodTypeInput;
    /**
     * Each index matches payMethodValues; index 0, "all", maps to -1, which sends no payment
     * filter.
     */
    protected final String[] payMethods = {"全部","现金","刷卡","会员主账户消费","团购券","优惠券","第三方支付","挂账",
            "微信","支付宝","红包","积分抵现",
            "会员赠送账户消费"};
    // 与 payMethods 一一对应的付款类型值
    protected final int[] payMethodValues = {-1, 0, 1, 4, 3,
                                             2, 8, 5, 6,
                                             7, 9, 10, 11} ;
    /**
     * One weight per table column; the payment-method column gets 3 (position 7 with serial, 6
     * without), so the header and footer line up.
     */
    private final int[] weights;

	public TimeOrderSheetView(MoreMainView moreMainView) {
		super(moreMainView);
        haveSerial = moreMainView.getContext().getClientSetModule().getRSet().isSnack();
        if(haveSerial){
            weights = new int[]{1,1,1,1,1,1,1, 3,1,1} ;
        }else {
            weights = new int[]{1,1,1,1,1,1, 3,1,1} ;
        }
        init() ;
        moreMainView.getContext().getClientTaskModule().addClientTask(this) ;
	}
	
	@Override
	public String getTitle() {
		return "时段账单报表";
	}

    /**
     * The label is the visible field and passes its clicks to the combo box; the items are added
     * in payMethods order, so the selected index can be looked up in payMethodValues.
     */
    private void initPayMethodTypeInput(PxClientModuleManager context, UiBuilder ui, Font valueFont){
        final ILabel idInput = ui.newLabel("", valueFont);
        idInput.setCursor(12);
        payMethodTypeInput = new CComboBox<ObjLabel<String>, String>(
                context.getMainViewModule(), new StringComboViewFactory(ui, valueFont), idInput, 6);
        payMethodTypeInput.setMaxHeight(400);
        payMethodTypeInput.add(payMethods);
        idInput.setOnClickListener(payMethodTypeInput);
    }
	
	@Override
	protected void addSelectInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		 ILineLayout inputs = ui.newLineLayout();
        
        // 设置第一行属性
		Font valueFont = ui.newScaleFont(16);
	    inputs.add(ui.newLabel("收银员", valueFont), new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
        userInput = new UserSelectView(context, true, false);
        userInput.setMaxHeight(ui.scaleFont(400));
        inputs.add(userInput.getView(), new LayoutParams(ui, 140, 40));
        // Choosing another cashier calls onSelectItemChanged on this view.
        userInput.setSelectItemChangeListener(this);
                
        inputs.add(ui.newLabel("付款方式", valueFont), new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
        initPayMethodTypeInput(context, ui, valueFont);
        inputs.add(payMethodTypeInput.getView(), new LayoutParams(ui, 140, 40));

        inputs.add(ui.newLabel("时段间隔", valueFont), new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
        initTimeSplitInput(context, ui, valueFont);
        inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));
		
        inputs.add(newButton(ui, "导 出", 2), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 68, 0, 0, 0));
        
        center.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}

	@Override
	public int doTask(PxClient client, int action) {
        // The query always comes from the filters as they are now. On a permission error nothing
        // is stored and no toast is shown, but err is still returned to the caller.
        TimeBillSheet sheet = getSheetArg();
        int err = client.getHistoryOrderClient().getTimeBillSheet(sheet);
        if(!client.isNoPermission(err)){
            Log.d(TAG, "sheet=%s", sheet);
            if(err == 0){
                timeBillSheet = sheet;
                // Rates are applied before the sheet is shown, so the table and totals show the
                // adjusted money.
                checkSheetSet(sheet);
                moreMainView.getContext().getUiBuilder().invokeLater(this);
            } else {
            	moreMainView.getContext().getMainViewModule().showToast(ErrManager.getErrStr(err));
            }
        }
        return err;
	}

	/**
	 * Changes the sheet in place, and only when a sheet set exists with rates enabled; a null
	 * sheet is ignored.
	 */
	private void checkSheetSet(TimeBillSheet timeBillSheet) {
        if(timeBillSheet != null){
            SheetSet sheetSet = moreMainView.getContext().getClientSetModule().getSheetSet();
            if(sheetSet != null && sheetSet.isRateEnable()){
                timeBillSheet.calcMoney(sheetSet);
            }
        }
    }

	@Override
    protected void addSheet(UiBuilder ui) {
		ILayout sheet = ui.newVerticalLineLayout();

        ILayout sheetTitle = ui.newLineLayout();
        sheet.setBackGroundColor(-1);

        Font tableFont = ui.newScaleFont(16);
        int titleMargin = 5;
        // 添加订单表头
        int size = tableModel.getColumnCount();
        // One centred white label per model column, weighted by weights[i]; the model's column
        // count must not be larger than weights.length.
        for (int i = 0; i < size; i++) {
            ILabel label = ui.newLabel(tableModel.getColumnName(i), tableFont);
            label.setForeGround(Color.WHITE);
            label.setHorizontalAlignment(0);
            sheetTitle.add(label,
                    new LayoutParams(0, -2)
                    .setWeight(weights[i])
                    .setGravity(16)
                    .setScaleMargins(ui, 1, titleMargin, 1, titleMargin));
        }

        sheetTitle.setBackGroundColor(-7632234);// 设置表格头背景色

        // 添加底部合计行
        ILayout sheetBottom = ceratSheetBottom(ui);

        sheetLayout = ui.newFrameLayout();

        sheetScroll = ui.newScrollLayout(sheetTitle.toJPanel(), sheetBottom.toJPanel(), sheetLayout.toJPanel(), new LayoutParams(-2,-2));
        sheet.add(sheetScroll.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

        view.add(sheet, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 5,
                0, 0));
    }
	
	/**
	 * The footer uses the same total weight as the header: with serial, 2+3+1+1+5 = 12 matches ten
	 * columns summing to 12; without, 2+2+1+1+5 = 11 matches nine columns summing to 11, so the
	 * two sum labels sit under the consume and received amount columns.
	 */
	private ILayout ceratSheetBottom(UiBuilder ui){
		ILayout ret = ui.newLineLayout();
		ret.setBackGroundColor(-460552);

        Font boldFont = ui.newScaleFont(1, 18);
		
		ILabel total = ui.newLabel("汇总", boldFont);
		total.setHorizontalAlignment(0);
		ret.add(total, new LayoutParams(0,-2).setWeight(2).setScaleMargins(ui, 0, 5, 0, 5));

		// 占位，对齐金额列之前的表头
		ILayout sumTitle2 = ui.newFrameLayout();
		ret.add(sumTitle2, new LayoutParams(0,1).setWeight(haveSerial?3:2));
		
		// 消费金额、实收金额合计
		sum = new ILabel[2];
		for(int i = 0 ; i < sum.length ; i++){
			final ILabel label = ui.newLabel("0.00", boldFont);
			label.setHorizontalAlignment(0);
			ret.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(16));
			sum[i] = label;
		}

		// 占位，对齐金额列之后的表头
		ILayout sumTitle5 = ui.newFrameLayout();
		ret.add(sumTitle5, new LayoutParams(0,1).setWeight(5));
		
		return ret;
	}

    private int getSplitTime(){
        final int index = timeSplitInput.getSelectedIndex();
        // An index of 0 ("all") or below gives -1, meaning no interval; any other index is read
        // from timeValues.
        return (index <= 0) ? -1 : (int)timeValues[index];
    }

    private int getPayType(){
        final int index = payMethodTypeInput.getSelectedIndex();
        // For example, choosing "刷卡" (index 2) gives payMethodValues[2] = 1; index 3 gives 4,
        // because the values are not in index order.
        return (index <= 0) ? -1 : payMethodValues[index];
    }

    /**
     * 获取查询时段账单参数
     */
    private TimeBillSheet getSheetArg() {
        TimeBillSheet sheet = new TimeBillSheet();
        sheet.setStartTime(rangeTimeInput.getStartTime());
        sheet.setEndTime(rangeTimeInput.getEndTime());
        sheet.setSplitTime(getSplitTime());
        sheet.setPayType(getPayType());
        // The cashier id is set only for a specific cashier (index above 0); otherwise checkId is
        // left as the new sheet has it.
        if(userInput.getSelectUserIndex() > 0){
            sheet.setCheckId(userInput.getSelectUserId());
        }
        return sheet;
    }

	@Override
	protected void exportExcel() {
		SheetTool.saveFile(moreMainView.getContext(), "时段账单明细表-", ".xls", this);
	}

    @Override
    protected TableModel getDataModel() {
        if(tableModel == null){
            // Created once; the 10-name or 9-name list must match the length of weights for the
            // same haveSerial value.
            tableModel = new TimeOrderTableModel(haveSerial?new String[]{"日期", "时段", "序号", "流水号", "单号", "消费金额", "实收金额", "付款方式", "收银员", "结账时间"}:new String[]{"日期", "时段", "序号", "单号", "消费金额", "实收金额", "付款方式", "收银员", "结账时间"}, haveSerial);
        }
        return tableModel;
    }

    @Override
    protected boolean loadSheetData() {
        boolean hasSheet = false ;
        if(timeBillSheet != null){
            tableModel.setTimeBillSheet(timeBillSheet) ;
            hasSheet = true ;
        }
        return hasSheet ;
    }

    @Override
    protected void updateSum(int column, double sumValue) {
        // Only the two money columns are totalled: with serial, column 6 writes sum[1]; without,
        // column 4 writes sum[0]. Other columns are ignored.
        int baseColumn = haveSerial?5:4;
        if(column == baseColumn || column == baseColumn+1){
            sum[column - baseColumn].setText(NumTool.floatString(sumValue));
        }
    }
    
    @Override
	protected int[] getColumnWeights() {
		return weights;
	}

    @Override
    public void onSelectItemChanged(Object box) {
        // Does nothing before a sheet has loaded. It changes the cashier on the sheet already
        // held, using "" for index 0, then schedules this view again without building a new query.
        if(timeBillSheet != null){
            timeBillSheet.setCheckId(userInput.getSelectUserIndex() == 0?"":userInput.getSelectUserId());;
            moreMainView.getContext().getUiBuilder().invokeLater(this);
        }
    }

    @Override
    public void saveFile(FileInfo file) {
    	if(file != null){
            try {
            	TimeBillSheet sheet = tableModel.getTimeBillSheet() ;
            	if(sheet == null){
            		sheet = getSheetArg() ;
            	}
                new SheetTool().saveSheet(file, "时段账单明细表", "时段账单明细表  "
                        + TimeTool.time2(sheet.getStartTime())
                        + " -- " + TimeTool.time2(sheet.getEndTime()), tableModel);
                SheetTool.showOpen(moreMainView.getContext(), file);
            } catch (Exception e) {
            	moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
            }
        }
	}
}
