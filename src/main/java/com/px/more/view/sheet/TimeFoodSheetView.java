/*
 * Builds a time-slot dish sales report screen: the filter bar (date range, dish category, dish
 * name, slot interval, specification and practice checkboxes), a header row, a scrolling table and
 * a totals footer. A query runs doTask on the client task thread, which builds a TimeFoodSheet
 * from the current inputs, fetches it through the history order client, applies rate pricing, and
 * schedules this view through invokeLater. loadSheetData then hands the stored sheet to the table
 * model, and updateSum writes column totals into the footer labels. Printing and export read the
 * same filter inputs through getSheetArg and getFoodTypeFilter.
 */
package com.px.more.view.sheet;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.iui.table.TableModel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.MoreMainView;
import com.px.more.view.sheet.data.TimeFoodTableModel;
import com.px.order.sheet.SheetSet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.RangeTimeInput;

public class TimeFoodSheetView extends BaseSheetView implements SelectChangeListener{

	private static final String TAG="TimeFoodSheetView";
	private TimeFoodTableModel tableModel;
	private ValidateInput foodNameInput;
	private CComboBox<ObjLabel<String>,String> foodTypeInput;
	private ICheckBox specification,practice;
	private ILabel[] sum;
	private TimeFoodSheet timeFoodSheet;
	/**
	 * Column weights returned by getColumnWeights; indexes 2 and 3 have weight 2, matching the
	 * wider category and name header cells built in addSheet.
	 */
	private final int[] weights={1,1,2,2,1,1,1,1,1,1,1,1,1,1,1};
	protected static final int CMD_PRACTICE=11;
	protected static final int CMD_SPECIFICATION=10;
	public TimeFoodSheetView(MoreMainView moreMainView) {
		super(moreMainView);
		init();
		// Registers this view with the client task module so its doTask runs when a query is
		// issued.
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}

	@Override
	public String getTitle() {
		return "时段菜品报表";
	}

	/**
	 * Index 0 is always "全部" (all), followed by the type-3 dictionary entries in order, so combo
	 * index i above 0 maps to foodTypes[i-1]; a null dictionary leaves only "全部".
	 */
	private void initFoodTypeInput(PxClientModuleManager context,UiBuilder ui,Font font){
		ILabel idInput=ui.newLabel("", font);
		idInput.setCursor(12);
		foodTypeInput=new CComboBox<ObjLabel<String>,String>(
				context.getMainViewModule(),new StringComboViewFactory(ui,font),
				idInput,6);
		IDic[] foodTypes=context.getClientDicModule().listDic(3);
		foodTypeInput.add("全部");
		if(foodTypes!=null){
			for(int i=0;i<foodTypes.length;i++){
				foodTypeInput.add(foodTypes[i].getContent());
			}
		}
		// Clicking the label opens the combo list.
		idInput.setOnClickListener(foodTypeInput);
	}

	@Override
	protected void addTimeInput(PxClientModuleManager context , UiBuilder ui,ILineLayout center) {
		long start=getStartTime();
		Font font=ui.newScaleFont(16);
        // The default range covers one day: start to start+86399999 ms, the last millisecond
        // before the next day begins.
        rangeTimeInput= new RangeTimeInput(context.getMainViewModule(),font, start, start+86400000L-1);
		ILayout left=ui.newLineLayout();
		left.add(rangeTimeInput.getView());
		//左边
		//规格
		left.add(specification=newCheckBox(ui,font,CMD_SPECIFICATION,"规格")
				,new LayoutParams(16).setScaleMargins(ui, 26, 0, 0, 0));
		//做法
		left.add(practice=newCheckBox(ui,font,CMD_PRACTICE,"做法")
				,new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		ILayout line=ui.newFrameLayout();
		line.add(left);
		//查询
		boolean showPrint=context.getClientSetModule().getSetDb().get("showPrintTimeFood", true);
		// The query button is 108 wide when printing is shown and 130 otherwise, so it matches the
		// export button width chosen in addSelectInput.
		line.add(newButton(ui,"查 询",1)
		,new LayoutParams(ui,showPrint ? 108 : 130,40).setGravity(5));
		center.add(line,new LayoutParams(-1,-2));
		
	}


	@Override
	protected void addSelectInput(PxClientModuleManager context , UiBuilder ui,ILineLayout center) {
		ILineLayout inputs=ui.newLineLayout();
		Font font=ui.newScaleFont(16);
		//菜品分类
		inputs.add(ui.newLabel("菜品分类", font)
				,new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
		initFoodTypeInput(context,ui,font);
		inputs.add(foodTypeInput.getView(),new LayoutParams(ui, 140, 40));
		//菜品名称
		inputs.add(ui.newLabel("菜品名称", font)
				,new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		foodNameInput=new ValidateInput(ui,font,10,ValidateInput.newTextField(ui, font));
		inputs.add(foodNameInput.getView(),new LayoutParams(ui, 140, 40));
		inputs.add(ui.newLabel("时段间隔",font)
				,new LayoutParams(16).setScaleMargins(ui, 20, 0, 5, 0));
		initTimeSplitInput(context,ui, font);
		inputs.add(timeSplitInput.getView(), new LayoutParams(ui, 140, 40));
		//右边
		//导出、打印
		boolean showPrint=context.getClientSetModule().getSetDb().get("showPrintTimeFood", true);
		// The showPrintTimeFood setting defaults to true; when printing is hidden, the export
		// button is wider and takes an 85 left margin to fill the space.
		if(showPrint){
			inputs.add(newButton(ui,"导 出",2)
					,new LayoutParams(ui,108,40).setScaleMargins(ui, 20, 0, 20, 0));
			inputs.add(newButton(ui,"打 印",3)
					,new LayoutParams(ui,108,40));
		}
		else{
			inputs.add(newButton(ui,"导 出",2)
					,new LayoutParams(ui,130,40).setScaleMargins(ui, 85, 0, 0, 0));
		}
		center.add(inputs,new LayoutParams().setScaleMargins(ui, 0, 8, 0, 0));
	}
	
	/**
	 * 根据当前输入生成查询条件
	 */
	private TimeFoodSheet getSheetArg(){
		TimeFoodSheet sheet = new TimeFoodSheet();
		sheet.setStartTime(rangeTimeInput.getStartTime());
		sheet.setEndTime(rangeTimeInput.getEndTime());
		sheet.setFoodType(getFoodTypeFilter());
		sheet.setFoodName(foodNameInput.getText());
		sheet.setSplitTime(getSplitTime());
		// Option bitmask: bit 1 is specification and bit 2 is practice, so both checked gives 3
		// and neither gives 0.
		int option=0;
		if(specification.isChecked()){
			option|=1;
		}
		if(practice.isChecked()){
			option|=2;
		}
		sheet.setOption(option);
		return sheet;
	}
	
	@Override
	public int doTask(PxClient pc, int action) {
		TimeFoodSheet sheet = getSheetArg();
		// On success the same sheet object is kept as the result; on a permission error both the
		// log and the toast are skipped, and err is still returned to the caller.
		int err=pc.getHistoryOrderClient().getTimeFoodSheet(sheet);
		if(!pc.isNoPermission(err)){
			Log.d(TAG,"sheet=%s",sheet);
			if(err==0){
				// The stored result is replaced only on success, so a failed query leaves the
				// previous result for loadSheetData.
				timeFoodSheet=sheet;
				checkSheetSet(timeFoodSheet);
				moreMainView.getContext().getUiBuilder().invokeLater(this);
			}
			else{
				moreMainView.getContext().getMainViewModule().showToast(ErrManager.getErrStr(err));
			}
		}
		return err;
	}

	/**
	 * Money is recalculated only when a sheet set exists and its rate is enabled; otherwise the
	 * sheet keeps the values it was given.
	 */
	private void checkSheetSet(TimeFoodSheet timeFoodSheet) {
		if(timeFoodSheet!=null){
			SheetSet sheetSet=moreMainView.getContext().getClientSetModule().getSheetSet();
			if(sheetSet!=null&&sheetSet.isRateEnable()){
				timeFoodSheet.calcMoney(sheetSet);
			}
		}
	}

	@Override
	protected void addSheet(UiBuilder ui) {
		ILayout sheet=ui.newVerticalLineLayout();
		ILayout sheetTitle=ui.newLineLayout();
		sheet.setBackGroundColor(0xffffffff);
		
		int s=5;
		//表格标题栏
		LayoutParams lp=new LayoutParams(0,-2)
		.setWeight(1)
		.setGravity(16)
		.setScaleMargins(ui, 1,s, 1, s);
		Font font = ui.newScaleFont(14);
        int size=tableModel.getColumnCount();
		for(int i=0;i<size;i++){
			ILabel label=ui.newLabel(tableModel.getColumnName(i),font);
			label.setForeGround(Color.WHITE);
			label.setHorizontalAlignment(0);
			// Header weights total 11 (seven cells at 1, columns 2 and 3 at 2); the footer's 2 + 6
			// + 1 + 1 + 1 also totals 11, so the three sum labels line up under the last three
			// columns.
			sheetTitle.add(label,i==3||i==2 ? new LayoutParams(0,-2)
											.setWeight(2)
											.setGravity(16)
											.setScaleMargins(ui, 1,s, 1, s)
										: lp);
		}
		sheetTitle.setBackGroundColor(0xff8b8a96);
		
		ILayout sheetBottom=ceratSheetBottom(ui);
		
		sheetLayout=ui.newFrameLayout();
		// The title and footer are passed with the body so the scroll layout can keep them around
		// the scrolling table area.
		sheetScroll=ui.newScrollLayout(sheetTitle.toJPanel(),sheetBottom.toJPanel(), sheetLayout.toJPanel(),new LayoutParams(-2,-2));
		sheet.add(sheetScroll.toJPanel(),new LayoutParams(-1,0).setWeight(1));
		view.add(sheet,new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui, 0, 5, 0, 0));
	}
	
	/**
	 * 表格底部
	 */
	private ILayout ceratSheetBottom(UiBuilder ui) {
		ILayout ret=ui.newLineLayout();
		ret.setBackGroundColor(0xfff8f8f8);
		Font font=ui.newScaleFont(1, 18);
        ILabel total=ui.newLabel("汇总", font);
        total.setHorizontalAlignment(0);
		ret.add(total, new LayoutParams(0, -2).setWeight(2).setScaleMargins(ui, 0, 5, 0, 5));
		//空一段
		ret.add(ui.newFrameLayout(),new LayoutParams(0,1).setWeight(6));
		sum=new ILabel[3];
		for(int i=0;i<sum.length;i++){
	        ILabel label=ui.newLabel("0.00", font);
	        label.setHorizontalAlignment(0);
			ret.add(label, new LayoutParams(100, -2).setWeight(1).setGravity(16));
			sum[i]=label;
		}
		return ret;
	}

	private String getFoodTypeFilter(){
		int index=foodTypeInput.getSelectedIndex();
		// An index of 0 or below (all, or nothing selected) yields an empty string, meaning no
		// category filter; otherwise the selected label text is used.
		return index<=0 ? "" : foodTypeInput.getDatas().get(index);
	}
	
	private int getSplitTime(){
		int index=timeSplitInput.getSelectedIndex();
		// An index of 0 or below yields -1; otherwise the interval comes from timeValues at that
		// index.
		return index<=0 ? -1 :(int)timeValues[index];
	}
	
	/**
	 * 导出excel表格
	 */
	@Override
	protected void exportExcel() {
		SheetTool.saveFile(moreMainView.getContext(),
				"时段菜品明细表-",".xls",this);
		
	}
	
	@Override
	protected TableModel getDataModel() {
		if(tableModel==null){
			// Creates the nine-column model on first use; addSheet and saveFile rely on it having
			// been created through this method.
			tableModel=new TimeFoodTableModel(new String[]{"日期","时段","菜品分类","菜品名称","规格","做法","数量","单价","应收金额"});
		}
		return tableModel;
	}

	@Override
	protected boolean loadSheetData() {
		boolean ret=false;
		// Returns false until a query has succeeded, so nothing is loaded before the first result.
		if(timeFoodSheet!=null){
			ret=true;
			tableModel.setTimeFoodSheet(timeFoodSheet);
		}
		return ret;
	}
	
	@Override
	protected void updateSum(int column,double sumValue) {
		// Column 6 (quantity) maps to sum[0] and column 8 (amount receivable) maps to sum[2];
		// column 7 (unit price) is skipped, so sum[1] keeps its initial "0.00".
		if(column>5&&column!=7){
			sum[column-6].setText(NumTool.floatString(sumValue));
		}
	}
	
	@Override
	protected int[] getColumnWeights() {
		return weights;
	}
	

	private ICheckBox newCheckBox(UiBuilder ui, Font font, int id, String text) {
		ICheckBox ret=ui.newCheckBox(ui.scaleFont(28));
		ret.setFont(font);
		ret.setText(text);
		// Both checkboxes start checked, so the first query sends option 3.
		ret.setChecked(true);
		ret.setSelectChangeListener(this);
		return ret;
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		// Toggling either checkbox reruns the query at once.
		doQuery();
	}
	
	@Override
	public void onClick(IView view) {
		// Id 3 is the print button; ids 1 (query) and 2 (export) fall through to the base class.
		if(view.getId()==3){
			printSheet();
		}
		else{
			super.onClick(view);
		}
	}
	private void printSheet(){
		moreMainView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
			@Override
			public int doTask(PxClient pc, int action) {
				TimeFoodSheet sheet = getSheetArg();
				// The slot interval is sent as text, so the "no interval" value -1 becomes "-1".
				String spliteTime = String.valueOf(sheet.getSplitTime());
				// Printing reads the current inputs rather than the last query result, so the
				// printed report can differ from what the table shows.
				int err=pc.getHistoryOrderClient().printSheet(3,rangeTimeInput.getStartTime(),
						rangeTimeInput.getEndTime(),spliteTime , getFoodTypeFilter() ,sheet.getOption());
				if(!pc.isNoPermission(err)){
					if(err==0){
						moreMainView.getContext().getMainViewModule().showToast("打印时段菜品报表成功！");
					}
					else{
						moreMainView.getContext().getMainViewModule().showToast("打印时段菜品报表失败，"+ ErrManager.getErrStr(err));
					}
				}
				return err;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}
	
	@Override
	public void saveFile(FileInfo file) {
		if(file!=null){
		try {
		// The title's time range comes from the displayed sheet if one exists, otherwise from the
		// current inputs.
		TimeFoodSheet sheet=tableModel.getTimeFoodSheet();
		if(sheet==null){
			sheet=getSheetArg();
		}
			new SheetTool().saveSheet(file,"时段菜品明细表","时段菜品明细表  "
				  	+TimeTool.time2(sheet.getStartTime())+" -- "+TimeTool.time2(sheet.getEndTime()),tableModel);
			
			SheetTool.showOpen(moreMainView.getContext(),file);
		} catch (Exception e) {
			moreMainView.getContext().getMainViewModule().showToast("所选保存路径错误，请重新选择保存路径.");
		}	
	}
	}
}
