/*
 * Builds the dialog body for adding a temporary dish to the current order: name and price fields,
 * a portion count, single-choice category and unit pickers, and a multi-choice printer picker. The
 * constructor builds the widgets first and then fills the three pickers. Each picker writes the
 * user's picks into one of the lists `foodType`, `foodUnit` or `print`. `onClicked` later reads
 * those lists to build a `Food`, wraps it in an order row with the chosen count and adds that row
 * to `orderListView`.
 */
package com.px.order.view.dialog.android;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.order.data.DicLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.data.PrintDetailData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.dialog.IDialog;
import com.px.order.view.left.IOrderListView;
import com.px.order.view.left.SingleItem;
import com.px.print.PrintDetail;
import com.px.view.uis.NumInput;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.List;

public class AndroidTempFoodView implements IDialog {
	@SuppressWarnings("unused")
	private static final String TAG = "AndroidTempFoodView";
	/**
	 * Root container returned by `getView`; everything built in `initView` is attached to it.
	 */
	private final IFrameLayout view;
	private final PxClientModuleManager context;
	private ValidateInput foodName;
	private ValidateInput price;
	private NumInput foodNum;

	private PageViewWithButton foodTypeView;
	private PageViewWithButton foodUnitView;
	private PageViewWithButton printView;
	private final IOrderListView orderListView;
	/**
	 * Shared with the picker's edit view, which changes it on selection; `onClicked` reads only
	 * the first entry.
	 */
	private final List<IDic> foodType;
	private final List<IDic> foodUnit; 
	/**
	 * Printers picked in the multi-select printer view; stays empty until the user picks one,
	 * because no default is added.
	 */
	private final List<PrintDetail> print;
	/**
	 * Read once from the order list; used as the count's accuracy and as its starting value.
	 */
	private final int tableSize;

	public AndroidTempFoodView(PxClientModuleManager context,
			IOrderListView orderListView) {
		this.context = context;
		this.view = context.getUiBuilder().newFrameLayout();
		this.orderListView = orderListView;
		this.foodType = new ArrayList<>(1);
		this.foodUnit = new ArrayList<>(1);
		this.print = new ArrayList<>(1);
		this.tableSize = orderListView.getTableSize();
		
		// Must run before the data loaders, which call `setDatas` on the picker views created
		// here.
		initView();
		
		//菜种信息
		initFoodUnitDatas(context);
		// Dictionary lists are loaded once here; reopening needs a new instance.
		initFoodTypeDatas(context);
		initPrintDatas(context);
	}

	private void initView() {
		UiBuilder ui = context.getUiBuilder();
		// center
		ILineLayout center = ui.newVerticalLineLayout();
		// 临时菜名
		foodName = addInput(ui, center, "菜品名称");
		// 临时菜价格
		price = addInput(ui, center, "价　　格");
		
		// Both text fields are built through `addInput`, so they share its label width and row
		// height.
		price.getInput().setInputType(8194);
		// The name is limited to 20 characters and the price goes through `NumEditFilter` bounded
		// by 0.0 and `MAX_MONEY`.
		foodName.setEditFilter(new LengthEditFilter(20));
		price.setEditFilter(new NumEditFilter(2, 0.0, NumEditFilter.MAX_MONEY));

		// 数量
		ILineLayout line = ui.newLineLayout();
		final Font font = ui.newScaleFont(18);
		ITextField numInput = ui.newTextField();
		numInput.setEmptyBackGround(true);
		// label
		line.add(ui.newLabel("份　　数", font), new LayoutParams(ui, 90, -2)
				.setGravity(16)
				.setScaleMargins(ui, 0, 0, 20, 10));
		// num input
		LayoutParams inputLayoutParams = new LayoutParams(0, -1)
				.setGravity(16)
				.setScaleMargins(ui, 20, 0, 20, 0).setWeight(1);
		// The count field accepts 0 to 999. With `tableSize` 3 it starts at the text "3.0",
		// because `tableSize * 1.0` is a double.
		foodNum = new NumInput(ui, numInput, inputLayoutParams, false,
				ui.scaleFont(32), 0);
		line.add(foodNum.getView(), new LayoutParams(0, -1).setWeight(1));
		center.add(line, new LayoutParams(ui, -1, 40)
				.setScaleMargins(ui, 0, 0, 0, 10));

		foodNum.setMinValue(0);
		foodNum.setMaxValue(999);
		foodNum.setAccuracy(tableSize);
		numInput.setFont(font);
		numInput.setInputType(8194);
		numInput.setText(String.valueOf((tableSize * 1.0)));
		
		// 所属菜类、菜品单位、打印机
		PaintDicViewFactory factory = new PaintDicViewFactory(ui);
		// One factory is shared by all three pickers, so their items have the same size and
		// margins.
		factory.setScaleDefaultSize(100, 26).setScaleMargin(9, 5);
		LayoutParams labelParams = new LayoutParams(ui, 90, -2)
				.setScaleMargins(ui, 0, 0, 20, 10);
		int fontSize = ui.scaleFont(18);
		foodTypeView = new PageViewWithButton(ui, "所属菜类", factory, false,
				fontSize, labelParams);
		foodUnitView = new PageViewWithButton(ui, "菜品单位", factory, false,
				fontSize, labelParams);
		printView = new PageViewWithButton(ui, "打 印 机", factory, false,
				fontSize, labelParams);
		// Each picker gets weight 2 with zero height, so the three share the space left after the
		// fixed 40-high input rows.
		center.add(foodUnitView.getView(),new LayoutParams(-1, 0).setWeight(2)
				.setMargins(0, 10, 0, 10));
		center.add(foodTypeView.getView(),new LayoutParams(-1, 0).setWeight(2)
				.setMargins(0, 10, 0, 10));
		center.add(printView.getView(),new LayoutParams(-1, 0).setWeight(2)
				.setMargins(0, 10, 0, 10));
		
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 50, 10,
				50, 0));
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			String name = foodName.getText();
			if (!StringTool.isNotEmpty(name)) {
				context.getMainViewModule().showToast("菜品名称不能为空");
				return false;
			}
			float num = (float) foodNum.getValue();
			// Compares against 0.009 rather than 0 so that a float count that is effectively zero
			// is rejected; for example 0.005 fails and 0.01 passes.
			if (num < 0.009) {
				context.getMainViewModule().showToast("菜品数量需大于0");
				return false;
			}
			Food food = new Food();
			Commodity commodity = food.getCommodity();
			commodity.setOption(4);
			commodity.setName(name);
			// The VIP price is set to the same value, so a temporary dish has no member discount.
			commodity.setPrice(NumTool.floatStringToInt(price.getText()));
			commodity.setVipPrice(commodity.getPrice());
			// Category and unit are set only when a dictionary entry was selected; if the
			// dictionary lookup returned null, the commodity keeps whatever `Food` set by default.
			if (!foodType.isEmpty()) {
				commodity.setType(foodType.get(0).getContent());
			}
			if (!foodUnit.isEmpty()) {
				commodity.setUnit(foodUnit.get(0).getContent());
			}
			if (!print.isEmpty()) {
				long[] printIds = new long[print
						.size()];
				for (int i = 0; i < print.size(); i++) {
					PrintDetail pd = print
							.get(i);
					printIds[i] = pd.getId();
				}
				commodity.setId(NumTool.longArrayToString(printIds));
			}
			Log.d(TAG, "food=%s", food.toBlankString());
			SingleFoodLabelData foodData = new SingleFoodLabelData(context, food,
					orderListView.getOrderView());
			// The count is applied to the row view, not the commodity, before the row is handed to
			// the order list.
			SingleItem itemView = foodData.newOrderView();
			itemView.setNum(num);
			orderListView.addFood(itemView, true);
		}
		return true;
	}

	/**
	 * Builds one labelled text row (a fixed 90-wide label and a field that fills the rest),
	 * appends it to `center` and returns the input for later reading.
	 */
	private ValidateInput addInput(UiBuilder ui, ILineLayout center, String str) {
		ILineLayout input = ui.newLineLayout();
		final int inset = 10;
		Font font = ui.newScaleFont(18);
		ValidateInput ret = new ValidateInput(ui, font, inset,
				ValidateInput.newTextField(ui, font));
		input.add(ui.newLabel(str, ui.newScaleFont(18)), new LayoutParams(ui,
				90, -2).setScaleMargins(ui, 0, 0, 20, 0).setGravity(
				16));
		input.add(ret.getView(), new LayoutParams(0, -1).setWeight(1));
		center.add(input, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 0, 0, 0,
				10));
		return ret;
	}
	
	// 按字典类型加载单选数据，默认选中第一项
	private void initDicDatas(PxClientModuleManager context,int id,final List<IDic> list,final PageViewWithButton view){
		IDic[] dics = context.getClientDicModule()
				.listDic(id);
		if (dics != null) {
			IDicEditView foodTypeEdit = new IDicEditView() {
				@Override
				public void updatePageView() {
					view.updatePageView();
				}

				@Override
				public boolean singleSelect() {
					return true;
				}

				@Override
				public List<IDic> getSelectedMethods() {
					return list;
				}

				@Override
				public void repaint() {
					view.getView().repaint();
				}
			};
			DicLabelData[] datas = new DicLabelData[dics
					.length];
			for (int i = 0; i < datas.length; i++) {
				// Adding only the first entry makes it the preselected default; because
				// `singleSelect` returns true, the list holds at most that one choice.
				if (i == 0) {
					list.add(dics[i]);
				}
				datas[i] = new DicLabelData(dics[i], foodTypeEdit);
			}
			view.setDatas(datas, false);
		}
	}
	
	private void initFoodTypeDatas(PxClientModuleManager context) {
		initDicDatas(context,3, foodType,foodTypeView);
	}

	private void initFoodUnitDatas(PxClientModuleManager context) {
		initDicDatas(context,1, foodUnit,foodUnitView);
	}
	
	private void initPrintDatas(PxClientModuleManager context){
		// Unlike the dictionary pickers, nothing is preselected here and the edit view allows
		// several printers at once.
		List<PrintDetail> printDetails = context.getClientPrintModule().listPrintDetail();
		if(printDetails!=null && printDetails.size()>0){
			IDicEditView<PrintDetail> printEdit = new IDicEditView<PrintDetail>() {
				@Override
				public void updatePageView() {
					printView.updatePageView();
				}

				@Override
				public boolean singleSelect() {
					return false;
				}

				@Override
				public List<PrintDetail> getSelectedMethods() {
					return print;
				}

				@Override
				public void repaint() {
					printView.getView().repaint();
				}
			};
			PrintDetailData[] datas = new PrintDetailData[printDetails.size()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = new PrintDetailData(printDetails.get(i), printEdit);
			}
			printView.setDatas(datas, false);
		}
	}

	@Override
	public IFrameLayout getView() {
		return view;
	}

	@Override
	public void updateView() {
		view.doLayout();
	}

	@Override
	public void setSelect(int s, int e) {
	}
}
