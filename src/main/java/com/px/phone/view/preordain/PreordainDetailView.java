/*
 * Builds the detail screen for one preordered order and carries out its actions. The constructor
 * builds, from top to bottom, a title bar with a back button, two rows of order fields, a
 * scrollable list of dishes with a fixed header, totals and memo, and the action buttons. show()
 * must follow construction, because only show() puts the dish list into the scroll pane. Every
 * click goes through onClick by view id. Cancelling asks for confirmation, queues this object as a
 * client task, and doTask then performs the cancel through PxClient.
 */
package com.px.phone.view.preordain;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;

public class PreordainDetailView implements ClickListener, PermissionClientTask {

	private static final String TAG = "PreordainDetailView";

	/**
	 * These ids are used both as view ids in onClick and, for CMD_CANCEL, as the task id passed to
	 * and checked in doTask.
	 */
	private static final int CMD_BACK = 1;
	private static final int CMD_CANCEL = 2;
	private static final int CMD_ORDER = 3;

	private static final int CMD_MODIFY = 4;
	
	/**
	 * Source of every displayed field, of the context modules used for actions, and of back
	 * navigation.
	 */
	private final PreordainData preordain;
	private final UiBuilder ui;

	private final ILayout view;

	private ILayout top;

	/**
	 * Filled in addCenter, but handed to the scroll pane only in show().
	 */
	private ILayout foods;
	private IScrollPane scroll;

	public PreordainDetailView(UiBuilder ui, PreordainData data) {
		preordain = data;
		this.ui = ui;
		this.view = ui.newVerticalLineLayout();
		initView(ui);
	}

	/**
	 * Relies on initView having created scroll and foods; the root is added first, then the dish
	 * list is attached to the scroll pane.
	 */
	public void show(IFrameLayout flayout) {
		flayout.add(view,
				new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 38));
		scroll.setView(foods, new LayoutParams(-1, -2));
		flayout.doLayout();
		flayout.repaint();
	}

	/**
	 * The order of the calls is the vertical order of the sections, since each one appends to the
	 * vertical root layout.
	 */
	private void initView(UiBuilder ui) {
		// 顶部
		top = ui.newFrameLayout();
		IImageButton back = ui.newImageButton("/img/more/return.png", null, null);
		// The back button is tagged with CMD_BACK and reports clicks to this view's onClick.
		back.setActionCommand(CMD_BACK).setOnClickListener(this);
		top.add(back.getView(), new LayoutParams(ui, 100, 41).setScaleMargins(
				ui, 20, 10, 0, 10));
		top.add(ui.newLabel("订单详情", ui.newScaleFont(1, 24)),
				new LayoutParams(17));
		top.setBackGroundColor(0x55555577);
		view.add(top.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));

		// 头部
		addHead(ui);
		// 菜品
		addCenter(ui);
		// 结账
		addBottom(ui);
	}

	private void addHead(UiBuilder ui) {
		ILayout up = ui.newLineLayout(), down = ui.newLineLayout();
		view.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 10, 0, 5));
		view.add(down,
				new LayoutParams(-1, -2).setScaleMargins(ui, 30, 0, 0, 10));

		// 分割线
		view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1)
				.setScaleMargins(ui, 0, 0, 0, 10));

		// Weights 4:3:4 are shared by the up and down rows so their three columns line up; the
		// middle column is shifted right by a scaled margin of 20.
		LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3)
				.setScaleMargins(ui, 20, 0, 0, 0);

		Font font = ui.newScaleFont(16);
		PreordainData viewData = preordain;

		// UP
		up.add(ui.newLabel("单　　号：" + viewData.getPhoneOrderId(), font), lp);
		up.add(ui.newLabel("订单人：" + viewData.getPeoleName(), font), centerLp);
		up.add(ui.newLabel("电　　　　话：" + viewData.getPhone(), font), lp);

		// DOWN
		down.add(ui.newLabel("开具发票：" + viewData.getInvoiceTitle(), font), lp);
		down.add(ui.newLabel("人　数：" + viewData.getPeopleNum(), font),
				centerLp);
		down.add(ui.newLabel("预计到店时间：" + viewData.getCommingTime(), font), lp);
	}
	
	private ILabel newCenterLabel(UiBuilder ui,Font font,String value) {
		ILabel ret = ui.newLabel(value, font);
		ret.setHorizontalAlignment(0);
		return ret;
	}

	/**
	 * Four-column row with weights 3:1:1:1, used both for the table header and for each dish row.
	 * Combo rows indent the name by 50 instead of 30 scaled units and pull the quantity column 20
	 * units left with a negative margin.
	 */
	private ILayout newLine(UiBuilder ui, Font font, String name, String price,
			String num, String total,boolean combo) {
		int comboItemOff = 20;
		ILineLayout ret = ui.newLineLayout();
		
		ILabel nameLabel = ui.newLabel(name, font);
		ret.add(nameLabel,
				new LayoutParams(0, -2).setWeight(3).setScaleMargins(ui,combo?50:30, 0, 0, 0));
		ret.add(newCenterLabel(ui, font, price), new LayoutParams(0, -2).setWeight(1));
		ret.add(newCenterLabel(ui, font, num), new LayoutParams(0, -2).setWeight(1).setScaleMargins(ui, combo?-comboItemOff:0, 0, 0, 0));
		ret.add(newCenterLabel(ui, font, total), new LayoutParams(0, -2).setWeight(1));
		return ret;
	}

	private void addCenter(UiBuilder ui) {
		ILayout center = ui.newLineLayout();
		// 表头
		ILayout head = newLine(ui, ui.newScaleFont(1,18), "菜品", "单价",
				"数量", "总额",false);
		// 数据
		foods = ui.newVerticalLineLayout();
		foods.setBackGroundColor(0);
		head.setBackGroundColor(0);

		// Plain dishes are added before combo rows, so combos always appear after them in the
		// list.
		loadFoods(ui, ui.newScaleFont(16), foods);
		loadComboFoods(ui, ui.newScaleFont(16), foods);

		scroll = ui.newScrollPane();
		scroll.setHeader(head);
		// SHOW_SPLITE_LINE is the constant false, so the increment is always 20.
		scroll.setVerticalUnitIncrement(SHOW_SPLITE_LINE?0:20);
		center.add(scroll, new LayoutParams(0, -1).setWeight(1));
		view.add(center,
				new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 100, 0));

		// 分割线
		view.add(ui.newSplitLine(1, 0, Color.GRAY), new LayoutParams(-1, 1)
				.setScaleMargins(ui, 0, 14, 0, 14));
	}

	private void addBottom(UiBuilder ui) {
		ILayout info = ui.newLineLayout();
		info.add(ui.newLabel("备注：" + preordain.getMemo(), ui.newScaleFont(16)),new LayoutParams(0, -2).setWeight(60).setScaleMargins(ui, 30, 0, 0, 0));
		
		ILayout right = ui.newVerticalLineLayout();
		info.add(right, new LayoutParams(0, -2).setWeight(40));
		// The discount is fixed text, and the payable and received amounts both repeat getMoney().
		String infos[] = new String[] {
				"合计：" + preordain.getMoney(),
				"优惠：0.00",
				"应收：" + preordain.getMoney(),
				"实收：" + preordain.getMoney() };

		ILayout line = null;
		Font labelFont = ui.newScaleFont(16);
		// Pairs labels on lines: i=0 starts a line, i=1 joins it, i=2 starts a second line, i=3
		// joins that, so the four amounts form two rows of two.
		for (int i = 0; i < infos.length; i++) {
			if (i % 2 == 0 || line == null) {
				line = ui.newLineLayout();
				right.add(line,
						new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 10));
			}
			line.add(ui.newLabel(infos[i], labelFont), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0));
		}
		view.add(info, new LayoutParams(-1,-2).setScaleMargins(ui, 30, 0, 30, 20));

		ILayout buttons = ui.newLineLayout();
		LayoutParams lp = new LayoutParams(ui,140,48).setScaleMargins(ui, 30, 0, 30, 0);
		Font font = ui.newScaleFont(20);
		// Action buttons appear only when isWaipProcess() is true; the modify button is also left
		// out when the snack setting is on.
		if(preordain.isWaipProcess()){
			buttons.add(newButton(ui, font, ui.getDefaultLabelColor(), "/img/pay_no.png", "撤销订单", CMD_CANCEL), lp);
			buttons.add(newButton(ui, font, Color.WHITE, "/img/pay_yes.png", "下单", CMD_ORDER), lp);
			if(!preordain.getContext().getClientSetModule().getRSet().isSnack()){
				buttons.add(newButton(ui, font, ui.getDefaultLabelColor(), "/img/pay_no.png", "修改订单", CMD_MODIFY), lp);
			}
		}
		view.add(buttons,new LayoutParams(-2, -2).setGravity(1));
	}

	/**
	 * The frame and its label both get the id and this listener, so a click on the text or on the
	 * background reaches onClick with the same command.
	 */
	private IView newButton(UiBuilder ui, Font font, Color color, String img,
			String buttonStr, int action) {
		IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);

		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		fl.setOnClickListener(this);
		label.setOnClickListener(this);
		fl.setId(action);
		label.setId(action);
		fl.setCursor(12);
		return fl.toJPanel();
	}

	private void loadFoods(UiBuilder ui, Font font, ILayout foods) {
		// 获取数据
		loadSingles(preordain.getOrder().getFoods(), ui, font, foods,false);
	}

	/**
	 * Flattens the combos into one list. Each combo adds a title row built from its name, need and
	 * num, whose real price is NumTool.INT_100 of need, followed by its detail items. Null combos
	 * and null detail arrays are skipped, and the list is rendered with combo indentation.
	 */
	private void loadComboFoods(UiBuilder ui, Font font, ILayout foods) {
		// 获取数据
		ArrayList<SingleOrder> comboDetails = new ArrayList<SingleOrder>();
		ComboOrder comboOrder[] = preordain.getOrder().getComboFoods();
		if(comboOrder != null){
			for(int i=0;i<comboOrder.length;i++){
				ComboOrder co = comboOrder[i];
				if(co != null){
					SingleOrder comboTitle = new SingleOrder();
					comboTitle.setName(co.getName());
					comboTitle.setNeed(co.getNeed());
					comboTitle.setNum(co.getNum());
					comboTitle.setRealPrice(NumTool.INT_100(co.getNeed()));
					comboDetails.add(comboTitle);
					
					SingleOrder comboSingles[] = co.getDetails();
					if(comboSingles != null){
						for(int j=0;j<comboSingles.length;j++){
							SingleOrder so = comboSingles[j];
							// 标记为套餐明细
							so.setOption(so.getOption()|0x20);
							comboDetails.add(so);
						}
					}
				}
			}
		}
		
		loadSingles(comboDetails.toArray(new SingleOrder[comboDetails.size()]), ui, font, foods,true);
	}

	/**
	 * Each row name is the name, then the specification string, then the option string, with a
	 * non-empty method appended in parentheses. A row whose isCombo() is true gets a bullet and
	 * blank price and total. Otherwise the price is realPrice/100, e.g. 1250 becomes
	 * NumTool.floatString(12.5). Null arrays and null entries add no row.
	 */
	private void loadSingles(SingleOrder singles[], UiBuilder ui, Font font,ILayout foods,boolean combo) {
		if (singles != null) {
			LayoutParams lp = new LayoutParams(-1, -2).setScaleMargins(ui, 0,
					7, 0, 0);
			for (int i = 0; i < singles.length; i++) {
				SingleOrder single = singles[i];
				if (single != null) {
					boolean isComo = single.isCombo();
					StringBuilder name = new StringBuilder();
					name.append(single.getName()).append(
							single.getSpecificationString()).append(
							single.getOptionString());
					String method = single.getMethod();
					if (StringTool.isNotEmpty(method)) {
						name.append("    (").append(method).append(")");
					}
					foods.add(newLine(ui, font,
							(isComo?"• ":"")+name.toString(),isComo?"":NumTool.floatString(single.getRealPrice() / 100f),
							NumTool.floatString(single.getNum()),isComo?"":NumTool.floatString(single.getNeed()),isComo), lp);
				}
			}
		}
	}

	/**
	 * Ids not listed here are ignored.
	 */
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_BACK:
			Log.d(TAG, "点击 返回");
			this.onBack();
			break;
		case CMD_CANCEL:
			Log.d(TAG, "点击 撤销订单");
			this.onCanceOrder();
			break;
		case CMD_ORDER:
			Log.d(TAG, "点击 下单");
			onOrder();
			break;
		case CMD_MODIFY:
			Log.d(TAG, "点击 修改订单");
			onModifyOrder();
			break;
		}
	}

	private void onCanceOrder() {
		PxClientModuleManager context = preordain.getContext();
		ILayout dialogView = ui.newFrameLayout();
		ILayout dataView = ui.newFrameLayout();
		dataView.add(ui.newLabel("撤销预订前，请您务必与顾客电话确认，协商退款事宜。    ",
				ui.newScaleFont(16)));
		dataView.add(ui.newLabel("撤销订单不能直接退款给顾客！！", new Color(-258522),
				ui.scaleFont(20)), new LayoutParams(17)
				.setEndMargin(ui.scaleFont(10)));

		dialogView
				.add(dataView, new LayoutParams(-2, -1).setGravity(17));
		// The listener returns true for both answers; only a confirmed dialog queues this object
		// as task CMD_CANCEL, which later reaches doTask.
		new ConfirmDialogView(context.getMainViewModule(), "撤销预订单",
				dialogView).showScale(600, 320, new ConfirmListener() {
			public boolean onClicked(boolean ok) {
				if(ok){
					preordain.getContext().getClientTaskModule().addClientTask(PreordainDetailView.this, CMD_CANCEL);
				}
				return true;
			}
		});
	}
	
	private void onOrder(){
		preordain.getContext().getWebOrderViewModule().orderPreOrdain(preordain.getPreordain(),preordain);
	}
	
	private void onModifyOrder(){
		preordain.getContext().getOrderFoodViewModule().showModifyPreordainView(preordain.getPreordain());
	}

	/**
	 * Only CMD_CANCEL does work; any other task id returns 0.
	 */
	public int doTask(PxClient pxClient, int taskId) {
		int ret = 0;
		switch (taskId) {
		case CMD_CANCEL:
			ret = doCancelOrder(pxClient);
			break;
		}
		return ret;
	}

	public void onCancelUpgradePermission(int taskId) {
	}
	
	/**
	 * Returns the server code only when isNoPermission reports it as a permission failure; every
	 * other result is reported and turned into 0. A failure toast is shown at once, while the
	 * success toast and onBack are posted through invokeLater. Example: a code of 5 that is not a
	 * permission failure shows the error text and returns 0.
	 */
	private int doCancelOrder(PxClient pxClient){
		int ret = pxClient.getPreOrderClient().cancelPreordain(preordain.getOrder().getBillId());
		if(!pxClient.isNoPermission(ret)){
			if(ret != 0){
				preordain.getContext().getMainViewModule().showToast("撤销订单失败，"+ErrManager.getErrStr(ret));
			}else{
				preordain.getContext().getUiBuilder().invokeLater(new Runnable() {
					public void run() {
						preordain.getContext().getMainViewModule().showToast("撤销订单成功");
						onBack();
					}
				});
			}
			ret = 0;
		}
		return ret;
	}

	private void onBack() {
		preordain.onBack();
	}
	
	/**
	 * Read in addCenter to choose the scroll increment.
	 */
	private final boolean SHOW_SPLITE_LINE = false;
}
