/*
 * Builds and drives the left-hand order panel of the billing screen: a title (table details, or
 * serial number and time in snack mode), a paged list of ordered items, the whole-order memo,
 * price totals and, outside snack mode, rows of whole-order action buttons. updateInfo is the
 * entry point for new order data. It stores the ServerOrder, refreshes the title and rebuilds the
 * datas rows from combo and plain foods. When a second screen is configured, it also pushes a
 * priced copy of the items there. Clicks on the buttons and the edit icon arrive through
 * onClick(IView), whose view id selects one of the CMD_ actions, while the discount and
 * bill-argument methods read and update the same datas rows.
 */
package com.px.bill.view.left;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.RSet;
import com.px.bill.view.BillOrderMainView;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.bill.view.data.SingleOrderItemViewFactory;
import com.px.bill.view.left.dialog.CancelAllFoodAction;
import com.px.bill.view.left.dialog.JoinTableCancelAllFoodAction;
import com.px.bill.view.left.dialog.ModifyOpenTableDialog;
import com.px.bill.view.left.dialog.OpTableDialog;
import com.px.bill.view.left.dialog.WaitFoodAction;
import com.px.client.BillArg;
import com.px.client.ClientTable;
import com.px.client.SingleDiscount;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.BillViewSet;
import com.px.food.ComboFood;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.UpgradePermissionInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BillOrderListView implements ClickListener {
	/**
	 * Action ids. Values 1 to 7 are also set as the view ids of the bottom buttons and the edit
	 * icon, so onClick(int) can switch directly on the clicked view's id.
	 */
	protected static final int CMD_ORDER = 1;
	protected static final int CMD_URGE = 2;
	protected static final int CMD_CANCEL = 3;
	protected static final int CMD_MODIFY = 4;
	protected static final int CMD_MERGE = 5;
	protected static final int  CMD_SWITCH = 6;
	protected static final int CMD_CANCEL_WAIT = 7;
	private static final String TAG = "BillOrderListView";
	protected ILineLayout view;
	protected ILineLayout title, total;
	protected UpgradePermissionInfo upgradePermissionInfo=null;
	protected ILabel orderMemoLabel;// 整单备注
	protected PageViewData<SingleOrderItemView, SingleOrderItemData> foods;
	/**
	 * Rows of the current order, combos first and then plain foods. updateFoods clears and refills
	 * this list in place; the discount, wait and weight queries below read it.
	 */
	protected final ArrayList<SingleOrderItemData> datas;
	protected ILabel tableInfoLabel, waiterLabel, openTimeLabel, foodNumLabel,
			priceTotalLabel, discountMoneyLabel, timeLabel;
	private ILabel serialLabel;
	protected final BillViewSet set;
	protected final BillOrderMainView billView;
	/**
	 * Order last passed to updateInfo. It is null before any load and after reset; then
	 * onItemClick shows no menu, haveWaitFood reports false and checkReopt lets the action
	 * through.
	 */
	public ServerOrder serverOrder;
	protected ClientTable clientTable;
	protected final PxClientModuleManager context;
	/**
	 * Selects the four-button layout, the "联台 " log prefix and the join-table variants of dialogs
	 * and tasks; only the second constructor sets it.
	 */
	private boolean isJoinTable;

	
 
	/**
	 * clientTable is assigned before initView because building the normal title ends in
	 * updateTableInfo, which reads the table's name, guest counts, waiter and start time.
	 */
	public BillOrderListView(PxClientModuleManager context,
			BillOrderMainView billView, ClientTable clientTable) {
		this.billView = billView;
		this.context = context;
		this.clientTable = clientTable;
		datas = new ArrayList<SingleOrderItemData>();
		set = context.getBillOrderViewModule().getBillViewSet();
		view = context.getUiBuilder().newVerticalLineLayout();
		initView();
	}
	
	/**
	 * Unlike the other constructor, this one leaves view and clientTable unset and does not call
	 * initView, so no widgets exist after it returns.
	 */
	public BillOrderListView(PxClientModuleManager context,
			BillOrderMainView billView, boolean isJoinTable) {
		this.billView = billView;
		this.context = context;
		datas = new ArrayList<SingleOrderItemData>();
		set = context.getBillOrderViewModule().getBillViewSet();
		this.isJoinTable = isJoinTable;
	}

	/**
	 * The order panel is added to view before the button rows, which places it above them in the
	 * vertical layout.
	 */
	protected void initView() {
		addUp();
		addBottom();
	}

	public void setClientTable(ClientTable clientTable) {
		this.clientTable = clientTable;
	}

	private void addUp() {
		ILineLayout up = context.getUiBuilder().newVerticalLineLayout();
		addTitle(up);
		addBody(up);
		addMemo(up);
		addPrice(up);
		// The order panel gets a weight of 90 in view, while each button row added later has a
		// fixed scaled height.
		view.add(
				up.toJPanel(),
				new LayoutParams(-1, 0).setWeight(90).setScaleMargins(
						context.getUiBuilder(), 0, 0, 0, 4));
	}

	private void addBody(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		// The row factory is told whether the restaurant settings are in snack mode, the same flag
		// that hides the action buttons.
		foods = PageViewData.newPageView(ui, new SingleOrderItemViewFactory(
				ui, context.getClientSetModule().getRSet().isSnack()));
		foods.setAutoFull(false);
		up.add(foods.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		IFrameLayout num = ui.newFrameLayout();
		ILineLayout left = ui.newLineLayout();

		left.add(ui.newLabel("已点餐品  ", ui.newScaleFont(12)),
				new LayoutParams().setGravity(80).setMargins(
						ui.scaleFont(10), 0, 0, 0));
		foodNumLabel = ui.newLabel("0", ui.newScaleFont(16));
		left.add(foodNumLabel, new LayoutParams(ui, 120, -2));
		num.add(left, new LayoutParams(16));
		// Page controls and mouse-wheel paging are wired only when the list is a page view. The
		// PageInfoView listens for page changes and is placed in the same frame as the item count.
		if (foods.isPageView()) {
			IPageView<SingleOrderItemView, SingleOrderItemData> pv = foods
					.getPageView();
			PageInfoView bts = new PageInfoView(ui, pv, true, true, num);
			pv.setPageViewListener(bts);
			pv.addMouseWheelListener(new PageMouseWhellListener(pv));
			num.addView(bts.getView(),
					new LayoutParams(5).setScaleMargins(ui, 0, 3, 8, 5));
		}
	 
		up.add(num, new LayoutParams(-1, -3));
	}

	private void addMemo(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		ILayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(0xffebeaef);

		// Starts as "整单备注：" with no memo; updateInfo appends the order's memo once an order is
		// loaded.
		orderMemoLabel = ui.newLabel(2);
		orderMemoLabel.setFont(ui.newScaleFont(14));
		orderMemoLabel.setVerticalAlignment(1);
		orderMemoLabel.setText("整单备注：");

		frame.add(orderMemoLabel,
				new LayoutParams(-1, -1).setScaleMargins(ui, 5, 5, 5, 5));

		up.add(
				frame.toJPanel(),
				new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 5,
						2, 5, 5));
	}

	private void addPrice(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout price = ui.newVerticalLineLayout();
		price.setBackGroundImage("/img/bill/orderMenuBtomBg.png");
		price.setBackImageMode((byte) 1);

		// updateMoney replaces this with the amount due; discountMoneyLabel starts as a single
		// space and stays blank while there is no discount.
		priceTotalLabel = ui.newScaleLabel("0.00", ui.getDefaultLabelColor(),
				10);
		priceTotalLabel.setForeGround(new Color(250, 140, 0));
		priceTotalLabel.setFont(ui.newScaleFont(1, 22));

		discountMoneyLabel = ui.newScaleLabel(" ", Color.WHITE, 15);

		total = ui.newLineLayout();
		total.add(ui.newScaleLabel("原价：", Color.WHITE, 15), new LayoutParams()
				.setGravity(80));
		total.add(priceTotalLabel);
		total.add(ui.newScaleLabel(" 元", Color.WHITE, 15), new LayoutParams()
				.setGravity(80));

		price.add(total, new LayoutParams(-1, -2).setScaleMargins(ui, 8, 5, 0,
				3));
		price.add(discountMoneyLabel, new LayoutParams(-1, -2)
				.setScaleMargins(ui, 8, 0, 0, 5));

		up.add(price.toJPanel(), new LayoutParams(-1, ui.scaleFont(64)));
	}

	private void addBottom() {
		// In snack mode no action buttons are built, so view holds only the order panel.
		if (!context.getClientSetModule().getRSet().isSnack()) {
	 		String[] actions;
			if(isJoinTable){
				actions = new String[] { "点　菜", "催　菜",
						"退　菜", "叫  起"};
			}else{
				actions = new String[] { "点　菜", "催　菜",
						"退　菜", "叫  起", "并　台", "换　台" };
			}
			// Buttons per row: two when joined (four actions in two rows of two), three otherwise
			// (six actions in two rows of three).
			int singleLineSize;
			if(isJoinTable){
				singleLineSize = 2;
			}else{
				singleLineSize = 3;
			}

			ILineLayout line = null;
			UiBuilder ui = context.getUiBuilder();
			Font font = ui.newScaleFont(16);
			CImage img = ui.loadCImage("/img/bill/button.png");
			Color labelColor = ui.getDefaultLabelColor();
			LayoutParams lp = null;
			for (int i = 0; i < actions.length; i++) {
				// A new row starts at each multiple of singleLineSize, so line is never null after
				// the first pass; lp keeps the params of the most recent row.
				if (i % singleLineSize == 0) {
					line = ui.newLineLayout();
					lp = new LayoutParams(-1, ui.scaleFont(50))
							.setScaleMargins(ui, 0, 5, 0, 5);
					view.add(line, lp);
				}
				if (line != null) {
					// Ids follow the CMD_ constants except for "叫  起", which gets 7
					// (CMD_CANCEL_WAIT). Outside join mode the ids are 1,2,3,7,5,6, and id 4 is
					// left to the edit icon. In join mode they are 1,2,3,7.
					int id ;
					if(isJoinTable){
					if(i == actions.length-1){
						id = 7;
					}else{
						id = i + 1;
					}
					}else{
 					if(i == singleLineSize){
						id = 7;
					}else{
						id = i + 1;
					}
					}
					IFrameLayout frame = ui.newFrameLayout();
					ILabel button = ui.newLabel(actions[i], font);
					button.setForeGround(labelColor);
					frame.setBackGroundImage(img);
					frame.setBackImageMode((byte) 1);
					frame.add(button, new LayoutParams(17));
					button.setId(id);
					frame.setId(id);
					button.setOnClickListener(this);
					frame.setOnClickListener(this);
					LayoutParams buttonLayoutParams = new LayoutParams(0, -1)
							.setWeight(1);
					// Only the button at position 1 in its row gets side margins. With three per
					// row this spaces the middle button on both sides; with two per row it gets a
					// left margin only.
					if (i % singleLineSize == 1) {
						buttonLayoutParams.setScaleMargins(ui, 10, 0, isJoinTable?0:10, 0);
					}
					frame.setCursor(12);
					line.add(frame.toJPanel(), buttonLayoutParams);
				}
			}
			// lp still refers to the last row's params, so this drops the bottom margin below the
			// final button row.
			if (lp != null) {
				lp.bottomMargin = 0;
			}
		}
	}

	private ILineLayout getSnackTitle() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout mtitle = ui.newVerticalLineLayout();
		serialLabel = ui.newScaleLabel(" ", ui.getDefaultLabelColor(), 10);
		serialLabel.setFont(ui.newScaleFont(1, 22));
		timeLabel = ui.newScaleLabel(" ", ui.getDefaultLabelColor(), 10);
		mtitle.add(serialLabel, new LayoutParams().setGravity(1));
		mtitle.add(timeLabel, new LayoutParams().setGravity(1));
		return mtitle;
	}

	private void updateNormalTitle() {
		if (tableInfoLabel != null) {
			updateTableInfo();
			title.doLayout();
		}
	}

	/**
	 * Keeps the header's text while no order is loaded. The serial id is formatted by NumTool.getID
	 * with 4 as its second argument.
	 */
	public void updateSnackTitle() {
		if (serialLabel != null && serverOrder != null) {
			serialLabel.setText("流水号："
					+ NumTool.getID(serverOrder.getSerialId(), 4));
			timeLabel.setText("时间："
					+ TimeTool.time2(serverOrder.getOpenTime()));
			title.doLayout();
		}
	}

	/**
	 * Null entries in the order arrays are skipped; combo marks every row built from this array as
	 * a combo row.
	 */
	private void loadFood(ArrayList<SingleOrderItemData> datas,
			SingleOrder[] singles, boolean combo) {
		if (singles != null) {
			for (int i = 0; i < singles.length; i++) {
				SingleOrder single = singles[i];
				if (single != null) {
					datas.add(new SingleOrderItemData(this, single, combo));
				}
			}
		}
	}

	/**
	 * Combos are loaded before plain foods, so they appear first in the list. The item count sums
	 * each row's quantity, not the number of rows: rows with quantities 1 and 0.5 give 1.5.
	 */
	private void updateFoods() {
		ServerOrder so = serverOrder;
		datas.clear();
		if (so != null) {
			loadFood(datas, so.getComboFoods(), true);
			loadFood(datas, so.getFoods(), false);
		}
		
		float itemSize = 0;
		for (SingleOrderItemData item : datas) {
			itemSize += item.getNum();
		}
		foods.setDatas(datas, true);
		foods.notifyDataSetChanged();
		foodNumLabel.setText(NumTool.floatString2(itemSize));
		// The customer-facing screen is refreshed from the same datas rows right after the list is
		// rebuilt.
		if(context.getClientSetModule().getLocalSet().isDoubleScreen()){
			loadDoubleScrrenFood(so);
		}
		
	}
	
	/**
	 * Starts from an emptied food list and a new stack, so earlier items never accumulate. When so
	 * is null the whole-order text is not set again on orderFoodInfo.
	 */
	public void loadDoubleScrrenFood(ServerOrder so ){
		OrderFoodInfo orderFoodInfo = billView.getOrderFoodInfo();
		orderFoodInfo.getFoods().clear();
		List<ScreenSingleOrderItem> screendatas = new ArrayList<ScreenSingleOrderItem>();
		Stack<IScreenSingleOrderItem> foodStack = new Stack<IScreenSingleOrderItem>();
		loadScreenData(screendatas, foodStack);
		orderFoodInfo.setFoodStack(foodStack);
		orderFoodInfo.getFoods().addAll(screendatas);
		if(so != null){
		String allMethod = "整单备注:"+so.getMemo();
		orderFoodInfo.setAllMethod(allMethod);
		}
		context.getMainViewModule().updateOrderFoodInfo(orderFoodInfo);				 
	}
	public void loadScreenData(List<ScreenSingleOrderItem> screendatas,
			Stack<IScreenSingleOrderItem> foodStack) {

 		// Cancelled rows are left off the second screen. Combos go through loadScreenComboData;
 		// each plain food becomes one item added to both the list and the stack.
 		for (SingleOrderItemData data : datas) {
			if (data.isCombo()) {
				SingleOrder order = data.getSingleOrder();
				if (order != null) {
					if(!order.isCancel() && !order.isCancel()){
					loadScreenComboData(screendatas, order, foodStack, data);										
					}
				}
			} else {
				SingleOrder order = data.getSingleOrder();
				if (order != null && !order.isCancel()) {

						// Memo and method are stored separately here: the method goes to selected
						// methods and the memo to setMethod. The combo path instead joins them
						// into one selected-methods string.
						ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
						setDoubleScreensetPrice(data, singleOrderItem);
						singleOrderItem.setNum(order.getNum());
						String memo = order.getMemo();
						// 做法数据
						String method = order.getMethod();
						singleOrderItem.setSelectedMethods(method);
						singleOrderItem.setMethod(memo);

						String specification = SingleOrder
								.getSpecificationString(
										order.getSpecification(),
										order.getPractices());
					
 				        String realNmae = order.getName() + specification ;
						singleOrderItem.setRealName(realNmae);
						singleOrderItem.setRealItem(true);
						singleOrderItem.toString();
						singleOrderItem.setName(order.getName());
						singleOrderItem.setCode( order.getFoodId());
						singleOrderItem.setId( order.getFoodId());
						singleOrderItem.setGift( order.isGift());
						screendatas.add(singleOrderItem);
						foodStack.add(singleOrderItem);
				}
			}
		}
	}

	/**
	 * price is divided by 100 after multiplying by quantity, then rounded half-up to two decimals
	 * through BigDecimal. For example, price 1250 with quantity 2 gives 25.0.
	 */
	public float getMoney(int price , float foodNum ){
		float money = price * foodNum / 100.0f;
 		 BigDecimal b = new BigDecimal(money);
		 return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		
	}
	/**
	 * Sets the display amount and the struck-through old amount. With no activity, the old amount
	 * is empty. A combo in an activity keeps its own price and rebuilds the old price. A plain
	 * food in an activity shows the activity price against its own price.
	 */
	private void setDoubleScreensetPrice(SingleOrderItemData item,
			ScreenSingleOrderItem singleOrderItem) {
				FoodActivityDetail activity = item.getFoodActivity();
		float price;
				if(activity==null){
					price  =  getMoney(item.getIntPrice() ,item.getNum());
					String priceStr = String.format("%.2f", price);
					singleOrderItem.setMoney(priceStr);
					singleOrderItem.setOldmoney("");
 				}else{
					if(item.isCombo()){
						int intPrice = item.getIntPrice();
						ComboFood comboFood = ((ComboOrder)item.getSingleOrder()).getComboInfo();
						// n is the gap between the combo's listed price and the activity price,
						// negated when the price type is 2. For example, combo 5000, activity 4000
						// and item price 4000 give n = 1000 and an old amount of 50.00 for one
						// combo.
						int n = comboFood.getPrice()-activity.getPrice();
						if(comboFood.getPriceType() == 2){
							n=-n;
						}
						float oldprice=getMoney(intPrice+n,item.getNum());
						price = getMoney(intPrice,item.getNum());
 						String rsStr = String.format("%.2f", price);
						String oldStr = String.format("%.2f", oldprice);
						singleOrderItem.setMoney(rsStr);
						singleOrderItem.setOldmoney(oldStr);
							
					}else{
						price = getMoney(activity.getPrice(),item.getNum());
						float oldprice  =  getMoney(item.getIntPrice(),item.getNum()); 
				 		String rsStr = String.format("%.2f", price);
						String oldStr = String.format("%.2f", oldprice);
						singleOrderItem.setMoney(rsStr);
						singleOrderItem.setOldmoney(oldStr);
						}
				} 
				
 	
	}

	/**
	 * Adds one priced header item for the combo to both the list and the stack. Each detail dish
	 * is then added as a non-real item to the list only, so the stack holds headers and plain
	 * foods but no combo details.
	 */
	public void loadScreenComboData(List<ScreenSingleOrderItem> screendatas,
			SingleOrder order, Stack<IScreenSingleOrderItem> foodStack,SingleOrderItemData data) {

		if (order instanceof ComboOrder) {
			ComboOrder comboOrder = (ComboOrder) order;
			ComboFood comboFood = comboOrder.getComboInfo();
			if (comboFood != null) {

				ScreenSingleOrderItem combItem = new ScreenSingleOrderItem();
				setDoubleScreensetPrice(data, combItem);
				combItem.setNum(order.getNum());
				String memoComb = order.getMemo();
				String methodComb = order.getMethod();
				combItem.setSelectedMethods(methodComb+memoComb);
				
				String	specification = SingleOrder.getSpecificationString(
								order.getSpecification(), order.getPractices());
				String		realNmaeComb = comboFood.getName() + specification
								;
				combItem.setRealName(realNmaeComb);
				combItem.setRealItem(true);
				combItem.toString();
				combItem.setName(comboFood.getName());
				combItem.setCode( comboFood.getId());
				combItem.setId(comboFood.getId());
				combItem.setGift(order.isGift());
				screendatas.add(combItem);
				foodStack.add(combItem);
				SingleOrder[] detailsOrders = comboOrder.getDetails();
              
               /*
                * 遍历菜单
                */
				if (detailsOrders != null) {
					// Details are numbered from 1 in array order; the number starts each detail's
					// display name.
					int id = 0;

					for (SingleOrder detailsOrder : detailsOrders) {
						ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
						id = id + 1;	
						String name = detailsOrder.getName();
						float num = detailsOrder.getNum();
						singleOrderItem.setName(name);
						singleOrderItem.setRealItem(false);
 						String memo = detailsOrder.getMemo();
						String method = detailsOrder.getMethod();
						String specifications = method(memo,method);
						
				String		specificationStr = SingleOrder.getSpecificationString(
								detailsOrder.getSpecification(),
								detailsOrder.getPractices());
				// Produces text such as "1 Rice[spicy][less salt]  x  2", with the specification
				// string placed between the name and the bracketed parts.
				String		realNmae = id  + " " + name	+ "" + specificationStr + specifications + "  x  " + NumTool.floatString2(num);
				
						singleOrderItem.setRealName(realNmae );
						singleOrderItem.setCode(detailsOrder.getFoodId());
						singleOrderItem.setGift(detailsOrder.isGift());
						screendatas.add(singleOrderItem);
					}
				}
			}
		}
	}

	/**
	 * Wraps each non-empty part in square brackets, method first and then memo, so "spicy" and
	 * "less salt" give "[spicy][less salt]". It returns an empty string when both parts are empty.
	 */
	public String method(String memo, String method) {
		StringBuilder sbMethod = new StringBuilder();
		
		if (StringTool.isNotEmpty(method)) {
			sbMethod.append('[').append(method).append(']');
			
		}
		
		
		if (StringTool.isNotEmpty(memo)) {
			sbMethod.append('[').append(memo).append(']');
		}
		return sbMethod.toString();

	}

	/**
	 * Each label is checked separately because in snack mode none of them is created. Guest count
	 * shows as used/total seats, for example "客人数：3/6".
	 */
	protected void updateTableInfo() {
		if (tableInfoLabel != null) {
			tableInfoLabel.setText("桌台："
					+ clientTable.getDisplayName() + "  客人数："
					+ clientTable.getUseNum() + "/" + clientTable.getNum());
		}
		if (waiterLabel != null) {
			waiterLabel.setText("服务员：" + clientTable.getWaiter());
		}
		if (openTimeLabel != null) {
			openTimeLabel.setText("开台时间："
					+ TimeTool.time(clientTable.getStartTime()));
		}
	}

	/**
	 * Builds the table header with an edit icon whose id is CMD_MODIFY, so clicking it reaches
	 * modifyOpenTable. The table label gets a fixed scaled width only in join mode.
	 */
	private ILineLayout getNormalTitle() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout mtitle = ui.newVerticalLineLayout();
		ILayout newTitle = ui.newFrameLayout();
		tableInfoLabel = ui.newScaleLabel("", ui.getDefaultLabelColor(), 16);
		CImage img = ui.loadCImage("/img/edit.png");
		IImageButton editButton = ui.newImageButton(img, null, null);
		editButton.setOnClickListener(this);
		IView editButtonView = editButton.getView();
		editButtonView.setId(CMD_MODIFY);
		newTitle.add(
				tableInfoLabel,
				isJoinTable ? (new LayoutParams(ui.scaleFont(250), -2)
						.setScaleMargins(ui, 10, 0, 0, 0)) : new LayoutParams(
						1));
		newTitle.add(editButtonView,
				new LayoutParams(ui, 30, 28).setGravity(85)
						.setScaleMargins(ui, 0, 0, 5, 0));
		mtitle.add(newTitle, new LayoutParams(-1, -2));

		IFrameLayout info = ui.newFrameLayout();
		waiterLabel = ui.newScaleLabel("", ui.getDefaultLabelColor(), 12);
		openTimeLabel = ui.newScaleLabel("", ui.getDefaultLabelColor(), 12);
		info.add(waiterLabel);
		info.add(openTimeLabel, new LayoutParams().setGravity(5));
		mtitle.add(
				info,
				new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 0));
		updateTableInfo();
		return mtitle;
	}

	/**
	 * When the restaurant settings are missing, the normal table title is used rather than the
	 * snack title.
	 */
	private void addTitle(ILineLayout up) {
		RSet rset = context.getClientSetModule().getRSet();
		if (rset != null && rset.isSnack()) {
			title = getSnackTitle();
		} else {
			title = getNormalTitle();
		}
		up.add(title, new LayoutParams(-1, -2).setScaleMargins(
				context.getUiBuilder(), 0, 6, 0, 5));
		up.add(context.getUiBuilder().newSplitLine(8, 0, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1).setScaleMargins(context.getUiBuilder(),
						3, 0, 3, 0));
	}

	public ILineLayout getView() {
		return view;
	}

	/**
	 * Both title updates are attempted, and each acts only if its own labels exist. The list is
	 * rebuilt before the memo, and the layout and repaint come last so the new text is measured.
	 */
	public void updateInfo(ServerOrder so) {
		this.serverOrder = so;
		updateNormalTitle();
		if(!isJoinTable){
			updateSnackTitle();
		}
		updateFoods();
		if (orderMemoLabel != null && so != null) {
			orderMemoLabel.setText("整单备注：" + so.getMemo());
		}
		view.doLayout();
		view.repaint();
	}

	/**
	 * Each row click opens a fresh popup menu for that item. The menu gets the current order,
	 * table and join flag, so no menu appears until an order is loaded.
	 */
	public void onItemClick(IView view, SingleOrderItemData singleOrder) {
		ServerOrder order = serverOrder;
		if (order != null) {
			OrderPopupMenu menu = new OrderPopupMenu(context, this.view, view,
					order, singleOrder, clientTable, isJoinTable, billView);
			menu.showMenu();
		}
	}

	@Override
	public void onClick(IView view) {
		onClick(view.getId());
	}

	public void showOrderFoodView() {
		context.getOrderFoodViewModule().showOrderFoodView(clientTable);
	}

	/**
	 * The log prefix marks clicks coming from a joined table. Ids that match no CMD_ constant fall
	 * through the switch with no effect.
	 */
	public void onClick(int action) {
		String infoPre = "";
		if(isJoinTable){
			infoPre += "联台 ";
		}
		switch (action) {
		case CMD_ORDER:
			Log.d(TAG, infoPre + "点击 点菜");
			showOrderFoodView();
			break;
		case CMD_URGE:
			Log.d(TAG, infoPre + "点击 整单催菜");
			urgeAllFood();
			break;
		case CMD_CANCEL:
			Log.d(TAG, infoPre + "点击 整单退菜");
			cancelAllFood();
			break;
		case CMD_MODIFY:
			Log.d(TAG, infoPre + "点击 改抬头");
			modifyOpenTable();
			break;
		case CMD_MERGE:
			Log.d(TAG, infoPre + "点击 并台");
			mergeTable();
			break;
		case CMD_SWITCH:
			Log.d(TAG, infoPre + "点击 换台");
			switchTable();
			break;
			
		case CMD_CANCEL_WAIT:
			Log.d(TAG, infoPre + "点击 整单叫起");
			cancelAllWait();
			break;	
		}
	}

	/**
	 * timeDiscount is fixed at 0 here, so the total shows needMoney as given. The discount line
	 * shows only singleDiscountMoney, and shows a blank when that is exactly 0.
	 */
	public void updateMoney(double needMoney, double singleDiscountMoney) {
		double timeDiscount =0;
		priceTotalLabel.setText(NumTool.floatString(needMoney
				+ timeDiscount));
		double d = singleDiscountMoney + timeDiscount;
		String s = d == 0 ? " " : "菜品优惠："
				+ NumTool.floatString(d) + " 元";
		discountMoneyLabel.setText(s);
		total.doLayout();
	}

	public double getTimeDiscount() {
		double ret = 0;
		for (int i = 0; i < datas.size(); i++) {
			ret += datas.get(i).getTimeDiscount();
		}
		return ret;
	}

	/**
	 * Each row appends its own discounts to one shared list. An empty result is stored as null
	 * rather than as an empty array.
	 */
	public void getBillArgInfo(BillArg arg) {
		ArrayList<SingleDiscount> singleDiscounts = new ArrayList<SingleDiscount>();
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).getSingleDiscount(singleDiscounts);
		}
		int size = singleDiscounts.size();
		if (size > 0) {
			arg.setSingleDiscounts(singleDiscounts
					.toArray(new SingleDiscount[size]));
		} else {
			arg.setSingleDiscounts(null);
		}
	}

	public boolean isHaveSingleDiscount() {
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isHaveSingleDiscount()) {
				return true;
			}
		}
		return false;
	}

	public void clearSingleDiscount() {
		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).clearSingleDiscount();
		}
		foods.notifyDataSetChanged();
	}

	/**
	 * A null billArg passes null to every row. Afterwards the list is told its data changed so the
	 * rows redraw with the new discounts.
	 */
	public void updateBillArgInfo(BillArg billArg) {
		SingleDiscount[] singleDiscounts = billArg == null ? null : billArg
				.getSingleDiscounts();

		for (int i = 0; i < datas.size(); i++) {
			datas.get(i).setSingleDiscount(singleDiscounts);
		}
		foods.notifyDataSetChanged();
	}

	public void calc() {
		billView.calc();
	}

	/**
	 * True when any non-null, non-cancelled item in either the plain or the combo array is still
	 * waiting to be called.
	 */
	private boolean haveWaitFood(ServerOrder serverOrder) {
		if (serverOrder != null && (haveWaitFood(serverOrder.getFoods()) || haveWaitFood(serverOrder.getComboFoods()))) {
			return true;
		}
		return false;

	}
	private boolean haveWaitFood(SingleOrder[] foods) {
		if (foods != null) {
			for (int i = 0; i < foods.length; i++) {
				SingleOrder so = foods[i];
				if (so != null) {
					if (so.isWait() && !so.isCancel()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The confirm dialog is shown only when at least one waiting item exists; otherwise a message
	 * says there is nothing to call up.
	 */
	private void cancelAllWait() {
		if (haveWaitFood(serverOrder)) {
		 	context.getMainViewModule().showConfirmDialog("整单叫起",
		 			"所有等叫菜肴下单到后厨？",
		 			new WaitFoodAction(context, serverOrder, null, clientTable, false ,isJoinTable));
		} else {
			context.getMainViewModule().showMessage("没有需要叫起的菜品！");
		}

	}

	/**
	 * Blocked on reverse-settled tables by checkReopt. The confirm runs a join-table task keyed by
	 * the join id, or a per-table task, both with CMD_URGE.
	 */
	public void urgeAllFood() {
		if (checkReopt("催菜")) {
			context.getMainViewModule().showConfirmDialog("全单催菜",
					"确定要全单催菜吗？",
				isJoinTable ?	new JoinTableOpFoodActionTask(context, getJoinTableInfo().getId(), CMD_URGE):	new OpFoodActionTask(context,clientTable, CMD_URGE));
		}
	}

	/**
	 * Refused once space payment has been used on the bill. Otherwise the whole-order cancel
	 * action is shown directly, without the reverse-settled check.
	 */
	public void cancelAllFood() {
		if (billView.isHaveUseSpacePay()) {
			context.getMainViewModule().showMessage("您已使用空间付款，不能进行该操作！");
		} else {
			(
					isJoinTable ? 
					new JoinTableCancelAllFoodAction(context, null, null, clientTable, 0, getJoinTableInfo().getId()): 
						new CancelAllFoodAction(context, null, null, clientTable, 0)).show();
		}
	}

	/**
	 * Returns null in this class; the join-table branches of urge, cancel and modify read getId()
	 * from its result.
	 */
	protected JoinTableInfo getJoinTableInfo() {
		return  null;
	}

	/**
	 * Runs behind a pre-check task built with 1019. Its run marks the task ended and passes the
	 * task itself to the dialog; in join mode it also passes all tables sharing the join id.
	 */
	public void modifyOpenTable() {
		new SimplePreCheckTask(context, 1019) {

			@Override
			public void run() {
				end = true;
				if(BillOrderListView.this.isJoinTable){
					long joinTableId = BillOrderListView.this.getJoinTableInfo().getId();
					new ModifyOpenTableDialog(context, BillOrderListView.this.clientTable,this,context.getClientTableModule().getClientTablesByJoinId(joinTableId), joinTableId).show();
				}else{
					new ModifyOpenTableDialog(context, BillOrderListView.this.clientTable,this).show();
				}
			}

		}.doTask();
	}

	/**
	 * Merge passes 2 to OpTableDialog and first applies the reverse-settled check; switchTable
	 * passes 1 and opens the dialog with no check.
	 */
	public void mergeTable() {
		if (checkReopt("并台")) {
			new OpTableDialog(context, clientTable, 2).show();
		}
	}

	public void switchTable() {
		new OpTableDialog(context, clientTable, 1).show();
	}

	public void clearOtherDiscount() {
		billView.clearOtherDiscount();
	}

	/**
	 * Lists names of rows flagged as waiting, including cancelled ones, unlike haveWaitFood, which
	 * skips cancelled items.
	 */
	public StringArrayList getWaitFoods() {
		StringArrayList list = new StringArrayList();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isWait())
				list.add(datas.get(i).getName());
		}
		return list;
	}

	/**
	 * Picks weighed, non-cancelled items whose quantity is within 0.009 of 1. For example, 1.005
	 * is listed and 1.01 is not.
	 */
	public StringArrayList getNoChangeWeightFoods() {
		StringArrayList list = new StringArrayList();
		for (int i = 0; i < datas.size(); i++) {
			SingleOrderItemData data = datas.get(i);
			if (data.isWeight() && !data.isCancel()) {
				float abs = data.getNum() - 1;
				boolean equals = abs > -0.009 && abs < 0.009;
				if (equals) {
					list.add(datas.get(i).getName());
				}
			}
		}
		return list;
	}

	/**
	 * Redraws the panel from ServerOrder.READER, then clears serverOrder, so later actions see no
	 * loaded order.
	 */
	public void reset() {
		updateInfo(ServerOrder.READER);
		this.serverOrder = null;
	}

	public UpgradePermissionInfo getSingleDiscountPermission() {
		return upgradePermissionInfo;
	}

	public void setUpgradePermissionInfo(
			UpgradePermissionInfo upgradePermissionInfo) {
		this.upgradePermissionInfo = upgradePermissionInfo;
	}

	/**
	 * A table id ending in "-反结" blocks the named action with a message built from it. The check
	 * is only made when an order is loaded.
	 */
	private boolean checkReopt(String action) {
		if (serverOrder != null && serverOrder.getTableId().endsWith("-反结")) {
			context.getMainViewModule().showMessage("反结台不能" + action + "!");
			return false;
		}
		return true;
	}

	/**
	 * Redraws the rows from their current data without rebuilding datas from the order.
	 */
	public void updateFoodView() {
		foods.notifyDataSetChanged();
	}
	
}
