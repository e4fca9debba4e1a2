/*
 * Builds the left-side panel that lists the items ordered for a joined group of tables. The panel
 * has a header with the table names, guest counts and earliest open time, a paged item list, a
 * whole-order memo, a running total, and buttons for the memo, waiting food and cancelling the
 * tables. Its shared state is the item list, two per-id maps and the selected item. addFood,
 * delFood, clearFood and the load methods change that state and then call updatePageView and
 * updateTotal, which redraw the list and push an OrderFoodInfo snapshot to the main view module.
 * getOrder turns the same items into a ServerOrder, and every button click is routed through
 * onClick by its id.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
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
import com.chen.ui.PageViewListener;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.IDic;
import com.px.bill.view.left.ScreenSingleOrderItem;
import com.px.client.db.IScreenSingleOrderItem;
import com.px.client.db.OrderFoodInfo;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.OrderListViewFactory;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.task.BatchCancelOrderTask;
import com.px.order.task.CancelOrderTask;
import com.px.order.view.IOrderView;
import com.px.order.view.combo.SimpleComboEditView;
import com.px.order.view.dialog.DialogTool;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * 联台点餐界面左边已点菜页面
 */
public class JoinTableOrderListView implements ClickListener,PageViewListener,IOrderListView{
	/**
	 * Click ids shared by the buttons and frames below; setId or setActionCommand stores one on
	 * each view, and onClick switches on getId to pick the action.
	 */
	private static final int CMD_ORDER_MEMO=1;
	private static final int CMD_WAIT_FOOD=2;
	private static final int CMD_CLEAR_FOOD=3;
	private static final int CMD_PRE_PAGE=4;
	private static final int CMD_NEXT_PAGE=5;
	private static final int CMD_LOAD_ORDER=6;
	private static final int CMD_OPEN_MONEY_BOX=7;
	private static final int CMD_CHECKCOUPON=8;
	private static final int CMD_CANCEL_ORDER=9;
	
	private static final String TAG="JoinTableOrderListView";
	
	private final PxClientModuleManager context;
	private final IOrderView orderView;
	
	private ILabel tableInfoLabel;
	private ILabel peopleInfoLabel;
	private ILabel openTimeLabel;
	
	private ILabel foodNumLabel;
	private ILabel pageInfo;
	private IImageButton prePage;
	private IImageButton nextPage;
	private ILabel orderMemoLabel;
	private ILabel priceTotalLabel;
	private ILabel discountMoneyLabel;
	/**
	 * Paged list of the visible rows; it holds the top-level items with their sub-rows flattened
	 * in by updatePageView.
	 */
	private PageViewData<OrderLabelView,SingleItem> orderList;
	private final ILineLayout view;
	private final JoinTableTempOrderTool joinTableTempOrderTool;
	
	private ILineLayout title,total;
	private final MethodData methodData;
	private final JoinTableInfo joinTableInfo;
	// 已点中 含有子菜
	private final HashMap<String, ArrayList<SingleItem>> singleMap=new HashMap<String, ArrayList<SingleItem>>();
	// 已点套餐
	private final HashMap<String, ArrayList<SingleItem>> comboMap=new HashMap<String, ArrayList<SingleItem>>();
	/**
	 * Top-level ordered items in the order they were added. Navigation, totals and getOrder all
	 * walk this list, while singleMap and comboMap index the same objects by FoodLabelData id for
	 * haveOrdered and delFood.
	 */
	private final List<SingleItem> items=new ArrayList<SingleItem>(64);
	/**
	 * Selected item used by addSelectedFood, decSelectedFood and the list highlight; null when
	 * nothing is selected.
	 */
	private SingleItem currentItem;
	
	/**
	 * Created lazily by the first updateTotal and reused afterwards, so onMemoChanged relies on
	 * updateTotal having run before it.
	 */
	private OrderFoodInfo orderFoodInfo;

	public JoinTableOrderListView(PxClientModuleManager context,final IOrderView orderView,JoinTableInfo joinTableInfo) {
		// The root layout and joinTableInfo must be set before initView runs. The header built
		// there calls updateTableInfo, which reads joinTableInfo, and every section is added into
		// view.
		this.view=context.getUiBuilder().newVerticalLineLayout();
		this.orderView=orderView;
		this.context=context;
		this.joinTableInfo=joinTableInfo;
		this.context.getClientSetModule().isPreServer();
		this.joinTableTempOrderTool=new JoinTableTempOrderTool(this);
		methodData=new MethodData();
		currentItem=null;
		initView();
	}
	
	private void initView(){
		addUp();
		addBottom();
	}
	
	/**
	 * Sections are added top to bottom. addBody must run before addButton, because addButton asks
	 * orderList whether it is paged to choose its layout. The block takes the remaining height
	 * through weight 1, leaving the bottom button row its natural height.
	 */
	private void addUp(){
		ILineLayout up=context.getUiBuilder().newVerticalLineLayout();
		addTitle(up);
		addBody(up);
		addButton(up);
		addMemo(up);
		addPrice(up);
		view.add(up.toJPanel(), new LayoutParams(-1,0).setWeight(1));
	}
	
	private void addTitle(ILineLayout up){
		title=getNormalTitle();
		UiBuilder ui=context.getUiBuilder();
		int margin=0;
		up.add(title, new LayoutParams(-1, ui.scaleFont(56)).setMargins(margin, 0, margin, 0));
		up.add(context.getUiBuilder().newSplitLine(8, 0,Color.LIGHT_GRAY),new LayoutParams(-1,1).setMargins(margin, 0, margin, 0));
	}
	
	/**
	 * The memo frame uses the same CMD_ORDER_MEMO id as the bottom memo button, so clicking the
	 * memo text also opens the memo editor.
	 */
	private void addMemo(ILineLayout up){
		UiBuilder ui=context.getUiBuilder();
		ILayout frame=ui.newFrameLayout();
		frame.setBackGroundColor(0xFFEBEAEF);
		orderMemoLabel=ui.newLabel(2);
		orderMemoLabel.setFont(ui.newScaleFont(14));
		orderMemoLabel.setText("整单备注：");
		orderMemoLabel.setVerticalAlignment(1);
		frame.add(orderMemoLabel,new LayoutParams(-1, -1).setScaleMargins(ui, 5, 5, 5, 5));
		frame.setOnClickListener(this);
		frame.setId(CMD_ORDER_MEMO);
		frame.setCursor(12);
		up.add(frame.toJPanel(), new LayoutParams(-1,ui.scaleFont(50)).setScaleMargins(ui, 5, 0, 5, 5));
	}
	
	private void addBody(ILineLayout up){
		UiBuilder ui=context.getUiBuilder();
		orderList=PageViewData.newPageView(ui, new OrderListViewFactory(ui,true));
		orderList.setAutoFull(false);
		int margin=0;
		up.add(orderList.toJPanel(), new LayoutParams(-1,0).setWeight(1).setMargins(margin, 0, margin, 0));
		orderList.setPageViewListener(this);
		//设置鼠标滚轮监听器
		if(orderList.isPageView()){
			orderList.getPageView().addMouseWheelListener(new PageMouseWhellListener(orderList.getPageView()));
		}
	}	
	
	private void addButton(ILineLayout up){
		UiBuilder ui=context.getUiBuilder();
		ILayout downView;
		IFrameLayout downView1=ui.newFrameLayout();
		ILayout bt=ui.newFrameLayout();
		bt.setBackGroundImage("/img/pay_no.png");
		bt.setBackImageMode((byte) 1);
		bt.add(ui.newLabel("一键清单", ui.newScaleFont(14)), new LayoutParams(17));
		bt.setId(CMD_CLEAR_FOOD);
		bt.setOnClickListener(this);
		foodNumLabel=ui.newLabel("0",ui.newScaleFont(16));
		ILineLayout left=ui.newLineLayout();
		left.add(ui.newLabel("已点餐品  ",ui.newScaleFont(12)),new LayoutParams().setGravity(80).setMargins(ui.scaleFont(10), 0, 0, 0));
		// In paged mode the footer gets a page counter and up/down buttons. In single-page mode
		// pageInfo, prePage and nextPage are never created, which is why onInfoChange checks
		// isPageView before touching them.
		if(orderList.isPageView()){
			/**
			 * 多页时
			 */
			downView1.add(bt.toJPanel(), new LayoutParams(ui,80,30).setMargins(ui.scaleFont(10), 0, 0, 0));
			left.add(foodNumLabel,new LayoutParams(ui, 120, -2));
			ILineLayout info=ui.newVerticalLineLayout();
			IFrameLayout upView=ui.newFrameLayout();
			upView.add(left);
			pageInfo=ui.newLabel("1/1", ui.newScaleFont(14));
			upView.add(pageInfo,new LayoutParams().setGravity(85).setMargins(0, 0, 8, 0));
			info.add(upView, new LayoutParams(-1, -2));
			int btWidth=ui.scaleFont(50);
			int btHeight=ui.scaleFont(30);
			prePage=ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
			nextPage=ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
			prePage.setActionCommand(CMD_PRE_PAGE).setOnClickListener(this);
			nextPage.setActionCommand(CMD_NEXT_PAGE).setOnClickListener(this);
			ILineLayout bts=ui.newLineLayout();
			bts.add(prePage.getView(),new LayoutParams(btWidth,btHeight));
			bts.add(nextPage.getView(),new LayoutParams(btWidth,btHeight).setScaleMargins(ui, 20, 0, 10, 0));
			downView1.add(bts,new LayoutParams().setGravity(5));
			info.add(downView1, new LayoutParams(-1, -2).setMargins(0, 5, 0, 0));
			downView=info;
		}else{
			/**
			 * 单页时
			 */
			downView1.add(bt.toJPanel(), new LayoutParams(ui,80,30).setScaleMargins(ui, 10, 10, 0, 0));
			left.add(foodNumLabel,new LayoutParams(ui, 80, -2));
			downView1.add(left,new LayoutParams(21).setScaleMargins(ui, 0, 0, 0, 0));
			downView=downView1;
		}
		up.add(downView, new LayoutParams(-1, -2).setMargins(0, 0, 0, 15));
	}
	
	private void addPrice(ILineLayout up){
		UiBuilder ui=context.getUiBuilder();
		ILineLayout price=ui.newVerticalLineLayout();
		price.setBackGroundImage("/img/bill/orderMenuBtomBg.png");
		price.setBackImageMode((byte) 1);
		priceTotalLabel=ui.newLabel("0.00", ui.newScaleFont(10));
		priceTotalLabel.setForeGround(new Color(250,140,0));
		priceTotalLabel.setFont(ui.newScaleFont(1,22));
		discountMoneyLabel=ui.newScaleLabel(" ",new Color(0xFFDCDCDC),12);
		total=ui.newLineLayout();
		total.add(ui.newScaleLabel("合计：", Color.WHITE, 15), new LayoutParams().setGravity(80));
		total.add(priceTotalLabel);
		total.add(ui.newScaleLabel(" 元", Color.WHITE, 15), new LayoutParams().setGravity(80));
		price.add(total,new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 0, 3));
		price.add(discountMoneyLabel,new LayoutParams(-1,-2).setScaleMargins(ui, 10, 0, 0, 5));
		up.add(price.toJPanel(), new LayoutParams(-1, ui.scaleFont(58)));
	}
	
	/**
	 * The bottom row holds three buttons placed left, centre and right: memo, waiting food and
	 * cancel tables.
	 */
	private void addBottom(){
		UiBuilder ui=context.getUiBuilder();
		ILayout bottom=ui.newFrameLayout();
		int btw=ui.scaleFont(88);
		int bth=ui.scaleFont(60);
		IImageButton bt1=createButton("/img/MenuMemo.png",btw,bth,CMD_ORDER_MEMO);//备注
		IImageButton bt2=createButton("/img/DengJiao.png",btw,bth,CMD_WAIT_FOOD);//挂单
		IImageButton bt6=createButton("/img/CancelOrder.png",btw,bth,CMD_CANCEL_ORDER);//撤台
		bottom.add(bt1.getView(),new LayoutParams(btw, bth).setGravity(3));
		bottom.add(bt2.getView(),new LayoutParams(btw, bth).setGravity(17));
		bottom.add(bt6.getView(),new LayoutParams(btw, bth).setGravity(5));		
		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 8));
	}
	
	private IImageButton createButton(String img,int btw,int bth,int action){
		UiBuilder ui=this.context.getUiBuilder();
		IImageButton bt=ui.newImageButton(img, null, null);
		bt.setActionCommand(action);
		bt.setOnClickListener(this);
		return bt;
	}
	
	private ILineLayout getNormalTitle() {
		UiBuilder ui=context.getUiBuilder();
		ILineLayout mtitle=ui.newVerticalLineLayout();
		tableInfoLabel=ui.newLabel("", ui.newScaleFont(1,16));
		mtitle.add(tableInfoLabel,new LayoutParams(ui.scaleFont(260), -2).setMargins(5, ui.scaleFont(5), 0, ui.scaleFont(5)));
		
		IFrameLayout info=ui.newFrameLayout();
		peopleInfoLabel=ui.newLabel("", ui.newScaleFont(12));
		openTimeLabel=ui.newLabel("", ui.newScaleFont(12));
		info.add(peopleInfoLabel,new LayoutParams().setGravity(3).setMargins(5, 0, 0, 0));
		info.add(openTimeLabel,new LayoutParams().setGravity(5).setMargins(0, 0, 5, 0));
		mtitle.add(info, new LayoutParams(-1, -2));
		
		updateTableInfo();
		return mtitle;
	}
	
	/**
	 * Refreshes the header from joinTableInfo and lays the title out again so the new text widths
	 * take effect.
	 */
	public void setClientTable(ClientTable clientTable){
		updateTableInfo();
		title.doLayout();
	}
	
	public void updateTableInfo(){
		// Without join info the labels keep their current text. Otherwise each value is looked up
		// by the join id through ClientTableModule.
		if(this.joinTableInfo!=null){
			long id=joinTableInfo.getId();
			ClientTableModule clientTableModule=this.context.getClientTableModule();
			if(tableInfoLabel!=null){
				String names=context.getClientTableModule().getJoinTableNames(id);
				// The member table names are shown in parentheses only when non-empty; for
				// example, join name "A" with names "1,2" gives "桌台：A( 1,2 )".
				tableInfoLabel.setText("桌台："+joinTableInfo.getName()+(StringTool.isNotEmpty(names)?"( "+names+" )":names));
			}
			if(peopleInfoLabel!=null){
				int[] peopleArray=clientTableModule.getJoinTablePeople(id);
				// The guest figures are used only when the array has exactly two entries, so {4,
				// 6} prints "客人数：4/6"; otherwise both sides are blank, giving "客人数：/".
				boolean peopleOk=(peopleArray!=null && peopleArray.length==2);
				peopleInfoLabel.setText("客人数："+(peopleOk?peopleArray[0]:"")+"/"+(peopleOk?peopleArray[1]:""));
			}
			if(openTimeLabel!=null){
				openTimeLabel.setText("开台时间："+TimeTool.time(clientTableModule.getJoinTableEarlistOpenTime(id)));
			}
		}
	}

	@Override
	public void addFood(SingleItem singleItem,boolean updateView) {
		FoodLabelData data=singleItem.getFoodLabelData();
		// Combos and single dishes are indexed in separate maps, so the same id may appear in both
		// without clashing. Each id keeps a list because one dish can be added several times.
		HashMap<String, ArrayList<SingleItem>> map=data.isCombo()?comboMap:singleMap;
		ArrayList<SingleItem> list=map.get(data.getId());
		if(list==null){
			list=new ArrayList<SingleItem>();
			map.put(data.getId(), list);
		}
		list.add(singleItem);
		items.add(singleItem);
		currentItem=singleItem;
		
		// With updateView false only the state changes, and the caller must refresh the list and
		// totals itself, as loadClinetTableOrder does through delFood(null).
		if(updateView){
			// 收起前一个套餐的子菜
			int i=items.size()-2;
			for(;i>=0;i--){
				SingleItem item=items.get(i);
				if(item.isRealItem() && item.isCombo()){
					((ComboLeftItem)item).hideSub();
					break;
				}
			}
			// A combo that reports it is not yet initialised opens its edit dialog and returns
			// before the list and total are refreshed here.
			if(singleItem.isCombo()){
				ComboLeftItem comboItem=(ComboLeftItem) singleItem;
				boolean confirmed=comboItem.inited();
				if(!confirmed){
					orderView.showRightDialog(SimpleComboEditView.newComboEditView(comboItem));
					return;
				}
			}
			updatePageView();
			updateTotal();
			view.repaint();
		}
	}
	
	/**
	 * 是否已点过某菜品或套餐
	 * @return boolean
	 */
	public boolean haveOrdered(boolean combo,String id){
		// Returns true only while the id's list holds at least one entry. delFood empties lists
		// but leaves the key in place, so a fully removed dish reports false.
		HashMap<String, ArrayList<SingleItem>> map=combo?comboMap:singleMap;
		ArrayList<SingleItem> list=map.get(id);
		return list!=null && list.size()>0;
	}
	
	/**
	 * 更新合计金额
	 */
	public void updateTotal(){
		List<SingleItem> mitems=items;
		float itemSize=0;
		double totalMoney=0;
		double discountMoney=0;
		// Sums quantity, gross money and discount over the top-level items. The label shows gross
		// minus discount, so items of 30 and 20 with a discount of 5 show 45, formatted by
		// NumTool.floatString.
		for(int i=mitems.size()-1;i>=0;i--){
			SingleItem item=mitems.get(i);
			itemSize+=item.getNum();
			totalMoney+=item.getMoney();
			discountMoney+=item.getDiscountMoney();
		}
		
		priceTotalLabel.setText(NumTool.floatString(totalMoney-discountMoney));
		total.doLayout();
		
		if(orderFoodInfo==null){
			orderFoodInfo=new OrderFoodInfo();
		}
		orderFoodInfo.setNeedMoney(totalMoney);
		orderFoodInfo.setDiscountMoney(discountMoney);
		orderFoodInfo.setRealMoney(totalMoney-discountMoney);
		// The memo label text is copied into the snapshot on every recompute, so the second screen
		// sees the current memo together with the money.
		orderFoodInfo.setAllMethod(orderMemoLabel.getText());
		
		foodNumLabel.setText(NumTool.floatString2(itemSize));
		
		// The item breakdown is rebuilt only for a double screen. Top-level items are flattened
		// with their sub-items, and each recognised row is converted to a ScreenSingleOrderItem.
		if(this.context.getClientSetModule().getLocalSet().isDoubleScreen()){//双屏
			List<SingleItem> datas= new ArrayList<SingleItem>();
			List<ScreenSingleOrderItem> screendatas=new ArrayList<ScreenSingleOrderItem>();
			for(int i=0;i<items.size();i++){
				SingleItem item=items.get(i);
				datas.add(item);
				item.getSub(datas);
			}
			Stack<IScreenSingleOrderItem> foodStack=new Stack<>();
			// Combo and single rows go both into the food list and onto foodStack with their
			// FoodLabelData id. SubComboItem rows go only into the list, carry no id and use their
			// memo info as the real name. Rows of any other class are dropped.
			for(SingleItem data:datas){
				if(data instanceof ComboLeftItem){
					ComboLeftItem leftItem = (ComboLeftItem)data;
					ScreenSingleOrderItem singleOrderItem=new ScreenSingleOrderItem();
					singleOrderItem.setMoney(String.valueOf(leftItem.getMoney()));
					singleOrderItem.setName(leftItem.getName());
					singleOrderItem.setNum(leftItem.getNum());
					singleOrderItem.setRealItem(leftItem.isRealItem());
					singleOrderItem.setMethod(leftItem.getMethod());
					String sbMethods = getSelectedMethods(leftItem.getSelectedMethods());
					singleOrderItem.setSelectedMethods(sbMethods);
					singleOrderItem.setRealName(leftItem.getRealName());					
					
					String id = leftItem.getFoodData().getFoodLabelData().getId();
					singleOrderItem.setId(id);
					screendatas.add(singleOrderItem);
					foodStack.add(singleOrderItem);
				}else if(data instanceof SingleLeftItem){
					SingleLeftItem leftItem = (SingleLeftItem)data;
					ScreenSingleOrderItem singleOrderItem=new ScreenSingleOrderItem();
					singleOrderItem.setMoney(String.valueOf(leftItem.getMoney()));
					singleOrderItem.setName(leftItem.getName());
					singleOrderItem.setNum(leftItem.getNum());
					singleOrderItem.setRealItem(leftItem.isRealItem());
					singleOrderItem.setMethod(leftItem.getMethod());
					String selectMethods = getSelectedMethods(leftItem.getSelectedMethods());
					singleOrderItem.setSelectedMethods(selectMethods);
					singleOrderItem.setRealName(leftItem.getRealName());
					
					String id = leftItem.getFoodData().getFoodLabelData().getId();
					singleOrderItem.setId(id);
					screendatas.add(singleOrderItem);
					foodStack.add(singleOrderItem);
				}else if(data instanceof SubComboItem){
					SubComboItem leftItem = (SubComboItem)data;
					ScreenSingleOrderItem singleOrderItem = new ScreenSingleOrderItem();
					singleOrderItem.setMoney(String.valueOf(leftItem.getMoney()));
					singleOrderItem.setName(leftItem.getName());
					singleOrderItem.setNum(leftItem.getNum());
					singleOrderItem.setRealItem(leftItem.isRealItem());
					singleOrderItem.setRealName(leftItem.getMemoInfo());
					String selectMethods = getSelectedMethods(leftItem.getSelectedMethods());
					singleOrderItem.setSelectedMethods(selectMethods);
					singleOrderItem.setMethod(leftItem.getMethod());
					screendatas.add(singleOrderItem);
				}
			}
			// The existing food list is cleared and refilled in place rather than replaced by a
			// new list.
			orderFoodInfo.getFoods().clear();
			orderFoodInfo.setFoodStack(foodStack);
			orderFoodInfo.getFoods().addAll(screendatas);
			
		}
		
		// The snapshot is published on every call, with or without a double screen.
		context.getMainViewModule().updateOrderFoodInfo(orderFoodInfo);
		
		
	}
	
	/**
	 * Concatenates each entry's content inside brackets with no separator: contents "a" and "b"
	 * give "[ab]". A null list gives an empty string, and an empty list gives "[]".
	 */
	public String getSelectedMethods(List<IDic> methods){
		StringBuilder sbMethods=new StringBuilder();
		if(methods!=null){
			sbMethods.append('[');
			for(IDic dic:methods){
				sbMethods.append(dic.getContent());
			}
			sbMethods.append(']');
		}
		return sbMethods.toString();
	}
	
	/**
	 * 删除某个已点菜
	 */
	public void delFood(SingleItem singleItem){
		// A null argument skips removal but still runs the refresh below, which is why callers use
		// delFood(null) to recompute totals and redraw.
		if(singleItem!=null){
			FoodLabelData data=singleItem.getFoodLabelData();
			HashMap<String, ArrayList<SingleItem>> map=data.isCombo()?comboMap:singleMap;
			ArrayList<SingleItem> list=map.get(data.getId());
			if(list!=null){
				list.remove(singleItem);
			}
			// When the selected item is removed and others remain, the selection moves to the
			// previous item, or to the next one when it was first. With [A,B,C], removing C
			// selects B; removing A gives index -1, then 1, which also selects B.
			if(currentItem==singleItem && items.size()>1){
				int off=items.indexOf(singleItem)-1;
				if(off<0){
					off+=2;
				}
				currentItem=items.get(off);
			}
			// Removal happens after the new index is worked out, since indexOf needs the item
			// still in the list.
			items.remove(singleItem);
		}
		// Totals are recomputed before the list is rebuilt, so orderFoodInfo exists and the footer
		// count matches the rows shown.
		updateTotal();
		updatePageView();
		view.doLayout();
		view.repaint();
	}
	
	private void updatePageView(){
		// Rebuilds the whole row list each time, with every top-level item followed by its
		// sub-rows. The list is notified to redraw only when showView for the current item returns
		// true.
		List<SingleItem> datas= new ArrayList<SingleItem>();
		for(int i=0;i<items.size();i++){
			SingleItem item=items.get(i);
			datas.add(item);
			item.getSubs(datas);
		}
		orderList.setDatas(datas,true);
		if(orderList.showView(currentItem)){
			orderList.notifyDataSetChanged();
		}
	}

	@Override
	public void onInfoChange() {
		// Keeps the "current/total" label and the page buttons in step. On page 1 of 3 the
		// previous button is disabled and the next one enabled; on page 3 of 3 it is the reverse.
		if(orderList.isPageView()){
			IPageView<OrderLabelView,SingleItem> pv=orderList.getPageView();
			int currentPage=pv.getCurrentPage();
			int totalPage=pv.getPageCount();
			pageInfo.setText(currentPage+"/"+totalPage);
			prePage.setEnable(currentPage>1);
			nextPage.setEnable(currentPage<totalPage);
		}
	}

	/**
	 * Left的Item宽度变化，不用处理
	 */
	@Override
	public void onItemWidthChange(int itemWidth){
		
	}

	/**
	 * 得到新下订单时的数据
	 * 
	 * @param temp boolean
	 * @return ServerOrder
	 */
	public ServerOrder getOrder(boolean temp){
		// Each item appends its own new single and combo orders through getNewOrder. When neither
		// list gains anything the method returns null, so callers must handle a null order.
		List<SingleItem> mitems=items;
		ArrayList<SingleOrder> orders=new ArrayList<SingleOrder>();
		ArrayList<ComboOrder> combos=new ArrayList<ComboOrder>();
		for(int i=0;i<mitems.size();i++){
			mitems.get(i).getNewOrder(orders, combos,temp);
		}
		ServerOrder order;
		if(orders.size()>0 || combos.size()>0){
			order=new ServerOrder();
			order.setFoods(orders.toArray(new SingleOrder[orders.size()]));
			order.setComboFoods(combos.toArray(new ComboOrder[combos.size()]));
			order.setWaiterId(context.getClientSetModule().getCurrentUserDisplayName());
			order.setMemo(methodData.getAllMethod());
			// Only a temporary order carries the method memo as its reopt reason; both kinds carry
			// the whole-order memo.
			if(temp){
				order.setReoptReason(methodData.getMethodMemo());
			}
		}else{
			order=null;
		}
		return order;
	}
	
	/**
	 * 取消/清除全部已点中
	 */
	public void clearFood(){
		// Clears the selection, items and both maps, and switches the right side back to food
		// selection. It then recomputes the totals, now zero, and rebuilds the empty list.
		currentItem=null;
		items.clear();
		singleMap.clear();
		comboMap.clear();
		orderView.showFoodSelectView();
		updateTotal();
		updatePageView();
		view.repaint();
	}
	
	private void findNewCurrent(){
		if(orderList.isPageView()){
			IPageView<OrderLabelView,SingleItem> pv=orderList.getPageView();
			List<SingleItem> datas=pv.getViewDatas();			
			// After a page flip the selection may be off-screen. In that case the first real item
			// in the visible window becomes current; for example, offset 10, 8 rows per page and
			// 14 rows scans rows 10 to 13. If the window has no real item, the selection is
			// cleared. An empty data list leaves the selection as it is.
			if(datas.size()>=1 && !pv.isShow(currentItem)){
				int off=pv.getCurrentOff();
				int prePage=pv.getViewPrePage();
				int end=Math.min(datas.size(),off+prePage);
				for(int i=off;i<end;i++){
					SingleItem currentItemData=datas.get(i);
					if(currentItemData!=null && currentItemData.isRealItem()){
						currentItem=currentItemData;
						pv.doLayout();
						pv.repaint();
						return;
					}
				}
				currentItem=null;
			}
		}
	}
	
	private void openMoneyBox(){		
		// The drawer is opened inside a queued ClientTask, which supplies the PxClient that the
		// print module call needs.
		context.getClientTaskModule().addClientTask(new ClientTask() {			
			@Override
			public void doTask(PxClient pc) {
				JoinTableOrderListView.this.context.getClientPrintModule().openMoneyBox(pc);
			}
		});
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	@Override
	public IOrderView getOrderView() {
		return orderView;
	}

	/**
	 * 联台中的桌台数量，无联台信息时为1
	 * @return int
	 */
	@Override
	public int getTableSize() {
		// Counts the table names in the join through ArrayTool.arrayLength; without join info the
		// panel counts as one table.
		return joinTableInfo!=null?ArrayTool.arrayLength(joinTableInfo.getTableNames()):1;
	}

	/**
	 * 加载台位订单数据 
	 * 
	 * @param selectedOrder ServerOrder
	 * @param phoneOrder boolean
	 */
	public void loadClinetTableOrder(ServerOrder selectedOrder,boolean phoneOrder){
		// The ordered item list, the id maps and the current selection are reset here.
		items.clear();
		singleMap.clear();
		comboMap.clear();
		currentItem=null;
		// Singles are loaded before combos, so after a load all combos follow the single dishes in
		// the list. Entries that cannot be resolved come back null and are skipped.
		if(selectedOrder!=null){
			ComboOrder[] combos=selectedOrder.getComboFoods();
			SingleOrder[] singles=selectedOrder.getFoods();
			if(singles!=null){
				for (int i = 0; i < singles.length; i++) {
					SingleItem item=loadSingleItem(singles[i]);
					if(item!=null){
						addFood(item,false);
					}
				}
			}
			if(combos!=null){
				for (int i = 0; i < combos.length; i++) {
					SingleItem item=loadComboItem(combos[i]);
					if(item!=null){
						addFood(item,false);
					}
				}
			}
			// delFood(null) serves as a refresh. It runs updateTotal, which creates orderFoodInfo
			// before onMemoChanged writes to it.
			delFood(null);//刷新整单金额
			onMemoChanged();
		}else{
			delFood(null);//刷新整单金额
		}
	}
	
	/**
	 * 创建新的订单Item
	 * 
	 * @param so SingleOrder
	 * @return SingleItem
	 */
	private SingleItem loadSingleItem(SingleOrder so) {
		SingleItem item=null;
		if(so!=null){
			FoodLabelData data;
			// A temporary dish has no menu entry, so a new Food is built from the stored food
			// info. Other dishes are looked up by id among non-combo foods, and a lookup miss is
			// logged and yields null.
			if(so.isTemp()){
				Food food=new Food();
				food.getCommodity().copyData(so.getFoodInfo());
				data=new SingleFoodLabelData(getOrderView().getContext(),food,getOrderView());
			}else{
				data=getOrderView().findFood(so.getFoodId(),false);
			}
			if(data!=null){
				item=data.newOrderView();
			}else{
				Log.e(TAG, "loadTmpOrder fail single = %s",so);
			}
		}
		return item;
	}
	
	private SingleItem loadComboItem(ComboOrder combo) {
		SingleItem ret=null;
		if(combo!=null){
			String foodId=combo.getFoodId();
			// Combos are looked up with the combo flag set, and the new item is then filled from
			// the stored combo through loadComboData.
			FoodLabelData data=getOrderView().findFood(foodId,true);
			if(data!=null){
				ret=data.newOrderView();
				ret.loadComboData(combo);
			}else{
				Log.e(TAG, "loadTmpOrder fail combo = %s",combo);
			}
		}
		return ret;
	}

	public MethodData getMethodData() {
		return methodData;
	}
	
	/**
	 * 显示整单备注编辑界面
	 */
	public void showEditOrderMemoView() {
		DialogTool.showEditOrderMemoView(context, methodData, this);
	}
	
	/**
	 * 显示等叫菜界面
	 */
	public void showWaitFoodView(){
		// Nothing happens with an empty list. Otherwise a SimplePreCheckTask with code 1006 runs
		// first, and its run callback sets end before opening the dialog.
		if(items.size()>=1){
			new SimplePreCheckTask(context, 1006) {
				
				@Override
				public void run() {
					end=true;
					doShowWaitFoodView();
				}
			}.doTask();
		}
	}
	
	private void doShowWaitFoodView(){
		DialogTool.showWaitFoodView(context, items, orderList);
	}
	
	/**
	 * 显示清单确认界面
	 */
	public void showClearFoodView(){
		Log.d(TAG, "点击 一键清单");
		// The confirm dialog appears only when something has been ordered, and clearFood runs only
		// on a yes answer.
		if(items.size()>=1){
			context.getMainViewModule().showConfirmDialog("清单确认", "确定要清除全部已点菜品吗？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean yes) {
					if(yes){
						clearFood();
					}
					return true;
				}
			});
		}
	}
	
	/**
	 * 取得某菜品的已点数量
	 * 
	 * @param foodId String
	 * @return float
	 */
	public float getFoodNum(String foodId){
		float ret=0;
		// Sums each top-level item's own count for the id; each item decides what it contributes.
		for(int i=0;i<items.size();i++){
			ret+=items.get(i).getFoodNum(foodId);
		}
		return ret;
	}
	
	public void preOrderFoodPage() {
		orderList.prePage();
	}

	public void nextOrderFoodPage() {
		orderList.nextPage();
	}
	
	/**
	 * 选中的菜品增加1份
	 */
	public void addSelectedFood() {
		// Acts on the selection only; with nothing selected the call is ignored.
		SingleItem item=currentItem;
		if(item!=null){
			item.addOne();
		}
	}
	
	/**
	 * 选中的菜品减少1份
	 */
	public void decSelectedFood() {
		SingleItem item=currentItem;
		if(item!=null){
			item.decOne();
		}
	}

	public void switchCurrentItem(SingleItem item) {
		// Selecting the already-current item does nothing. Otherwise the list is asked to show the
		// item and then redraws.
		if(item!=currentItem){
			currentItem=item;
			orderList.showView(currentItem);
			orderList.notifyDataSetChanged();
			orderList.repaint();
		}
	}

	public void preFood() {
		// Moves the selection back with wrap-around, so with three items index 0 goes to 2. With
		// no selection the first item is chosen.
		if(items.size()>0){
			SingleItem item=currentItem;
			if(item==null){
				item=items.get(0);
			}else{
				int off=items.indexOf(item);
				if(--off<0){
					off=items.size()-1;
				}
				item=items.get(off);
			}
			switchCurrentItem(item);
		}
	}

	public void nextFood() {
		// Moves the selection forward with wrap-around, so with three items index 2 goes to 0.
		// With no selection the first item is chosen.
		if(items.size()>0){
			SingleItem item=currentItem;
			if(item==null){
				item=items.get(0);
			}else{
				int off=items.indexOf(item);
				if(++off>=items.size()){
					off=0;
				}
				item=items.get(off);
			}
			switchCurrentItem(item);
		}
	}

	public boolean isCurrentSelected(SingleItem singleItem) {
		return currentItem==singleItem;
	}
	
	/**
	 * 输入临时菜品信息
	 */
	public void inputTempFood(){
		// Runs a SimplePreCheckTask with code 1021 first; its run callback sets end before the
		// temporary-food dialog opens.
		new SimplePreCheckTask(context, 1021) {
			@Override
			public void run() {
				end=true;
				doInputTempFood();
			}
		}.doTask();
	}
	
	private void doInputTempFood(){
		DialogTool.showTempFoodView(context, this);
	}
	
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_ORDER_MEMO:
			Log.d(TAG, "点击 整单备注");
			showEditOrderMemoView();
			break;
		case CMD_LOAD_ORDER:
			// CMD_LOAD_ORDER only logs, choosing the message by whether the list is empty.
			if(items.size()<1){
				Log.d(TAG, "点击 取单");
			}else{
				Log.d(TAG, "点击 存单");
			}
			break;
		case CMD_CLEAR_FOOD:
			showClearFoodView();//清单
			break;
		// After a page flip, findNewCurrent moves the selection onto the new page if the old one
		// is no longer visible.
		case CMD_PRE_PAGE:
			Log.d(TAG, "点击 已点菜品 上一页");
			orderList.prePage();
			findNewCurrent();
			break;
		case CMD_NEXT_PAGE:
			Log.d(TAG, "点击 已点菜品 下一页");
			orderList.nextPage();
			findNewCurrent();
			break;
		case CMD_WAIT_FOOD:
			Log.d(TAG, "点击 挂起");
			showWaitFoodView();
			break;
		case CMD_OPEN_MONEY_BOX:
			Log.d(TAG, "点击 开钱箱");
			openMoneyBox();
			break;
		case CMD_CHECKCOUPON:
			Log.d(TAG, "点击 验劵");
			break;
		case CMD_CANCEL_ORDER:
			Log.d(TAG, "点击 撤台");
			cancelOrder();
			break;	
		default:
			break;
		}
	}

	public ILineLayout getView() {
		return view;
	}

	@Override
	public void onMemoChanged() {
		// orderFoodInfo must already exist here; it is created by updateTotal.
		if(orderMemoLabel!=null){
			orderMemoLabel.setText("整单备注："+methodData.getAllMethod());
			orderFoodInfo.setAllMethod(orderMemoLabel.getText());
			this.context.getMainViewModule().updateOrderFoodMemoInfo(orderFoodInfo);
		}
	}

	/**
	 * 重置临时订单信息
	 */
	public void reset() {
		// Clears the method text and the selected methods, then refreshes the memo label and
		// pushes it to the main view.
		methodData.setMethod("");
		methodData.setSelectedMethods(null);
		onMemoChanged();
	}
	public void loadTempOrder(ServerOrder selectedOrder,boolean phoneOrder){
		// Only items is cleared here before the load is handed to JoinTableTempOrderTool, which
		// was built with this panel. singleMap, comboMap and currentItem are not touched by this
		// method.
		items.clear();
		joinTableTempOrderTool.loadTempOrder(selectedOrder, phoneOrder);
		onMemoChanged();
	}

	public JoinTableInfo getJoinTableInfo() {
		return joinTableInfo;
	}
	
	/**
	 * 撤台 
	 */
	public void cancelOrder() {
		Log.d(TAG, " 联台 点击 撤台");
		// The join is read from orderView rather than from the joinTableInfo field. Cancelling is
		// refused with a toast as soon as any table of the join has a state above 1.
		JoinTableInfo info=orderView.getJoinTableInfo();
		if(info!=null){
			ClientTable[] tables=context.getClientTableModule().getClientTablesByJoinId(info.getId());
			if(tables!=null){
				for(int i=0;i<tables.length; i++){
					if(tables[i].getState()>1){
						context.getMainViewModule().showToast("撤台失败，联台中已有桌台下单");
						return;
					}
				}
			}
		}
		
		context.getMainViewModule().showConfirmDialog("撤台确认", "确定要撤台吗？", new ConfirmListener() {

			@Override
			public boolean onClicked(boolean yes) {
				// After a yes, a PreCheckPermissionClientTask with code 608 runs. Once permission
				// is granted, one BatchCancelOrderTask covers all of orderView's tables.
				if(yes){
					//权限校验
					new PreCheckPermissionClientTask(JoinTableOrderListView.this.context,608){
						@Override
						protected void onUpgradePermissionOk(PxClient pc,boolean upgradePermission){
							CancelOrderTask task;
							task=new BatchCancelOrderTask(orderView.getClientTables(),orderView);
							// A null PxClient means the task is queued on the client task module.
							// Otherwise it runs at once on the given client, with 0 as its second
							// argument.
							if(pc==null){//异步
								context.getClientTaskModule().addClientTask(task);
							}else{//同步
								task.doTask(pc, 0);
							}
						}
					}.doTask();
				}
				return true;
			}
		});
	}
	

}
