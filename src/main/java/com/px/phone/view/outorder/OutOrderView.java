/*
 * Lists takeout orders in a paged view that the user narrows by state buttons, a source combo box,
 * search text and a time range. reLoadData hands off to a DataLoader built around this object.
 * doTask, the PermissionClientTask entry, fetches the full list for the time range into orders and
 * then schedules run on the UI thread. run rebuilds the visible list from that cached array, so a
 * change of state, source or search text only needs run again, while the query button fetches
 * again. The view also toggles the auto-receive setting and swaps itself with a detail view inside
 * the frame given to show.
 */
package com.px.phone.view.outorder;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.phone.view.DataLoader;
import com.px.phone.view.TimeInputTool;
import com.px.phone.view.outorder.dialog.ChangeAutoOrderView;
import com.px.phone.view.outorder.dialog.ChangeOutOrderSetTask;
import com.px.ui.CComboBox;
import com.px.ui.NumPageViewListener;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class OutOrderView extends SimpleViewFactory<SingleOutOrderView> implements ClickListener, PermissionClientTask, Runnable, SelectChangeListener, SelectItemChangeListener {


	/**
	 * The index of each label is the state filter value: 0 matches every order, and any other
	 * index is compared directly with the order's state.
	 */
	private final String[] states = {"全部", "待处理", "已下单", "已配送", "已完成", "已取消"};
	private int stateFilter = 0;
	/**
	 * An empty string means no search filtering.
	 */
	private String seachFilter = "";
	private final DataLoader dataLoader;
	private ValidateInput searchInput;
	/**
	 * Holds the last unfiltered fetch result. loadOutOrders writes it and run reads it through a
	 * local copy.
	 */
	private OutOrderInfo[] orders;

	private final PageViewData<SingleOutOrderView, OutOrderData> orderPageView;
	private OutOrderSet outOrderSet;
	private ICheckBox autoRecive;
	private final OutOrderType[] outOrderTypes;
	private OutOrderType currentType;
	private CComboBox<ObjLabel<String>, String> outOrderTypeSelect;
	private RangeTimeInput rangeTimeInput;
	private ILabel pageInfo;
	private final ILineLayout view;
	private final static String TAG = "OutOrderView";
	protected final PxClientModuleManager context;
	protected final Font smallFont, bigFont;
	private final PermissionSaver permissionSaver;
	/**
	 * Sorts by ascending state, then oldest order time first. Example: a state 1 order at time 200
	 * comes before a state 2 order at time 100.
	 */
	private final Comparator<OutOrderData> orderSorter = new Comparator<OutOrderData> (){
		public int compare(OutOrderData o1, OutOrderData o2) {
			if (o1.getState() != o2.getState()) {
				return o1.getState() - o2.getState();
			} else {
				return Long.compare(o1.getOrderTime(), o2.getOrderTime());
			}
		}
		
	};
	
	/**
	 * The order of the steps matters. addTimeInput creates searchInput and autoRecive, which the
	 * edit listener and setOutOrderSet use afterwards. orderPageView must exist before addBottom,
	 * which asks whether it is a page view.
	 */
	public OutOrderView(PxClientModuleManager context, int option) {
		super(context.getUiBuilder(), 0, 68, 0, 1);
		this.dataLoader = new DataLoader(context, this);
		this.context = context;
		this.outOrderTypes = context.getClientPhoneOrderModule().getOutOrderTypes();
		this.permissionSaver = new PermissionSaver(context);
		UiBuilder ui = context.getUiBuilder();
		smallFont = ui.newScaleFont(14);
		bigFont = ui.newScaleFont(1, 16);
		final ILineLayout view = ui.newVerticalLineLayout();
		ILineLayout up = ui.newVerticalLineLayout();
		stateFilter = getState(option);
		ILayout down = ui.newVerticalLineLayout();

		addTimeInput(context, ui, up, down, option);

		orderPageView = PageViewData.newPageView(ui, this);
		down.add(orderPageView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 1, 0));

		addBottom(ui, down);
		
		view.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 0, 10, 10));
		view.add(down, new LayoutParams(-1, 0).setWeight(1));
		this.view = view;
		
		// The list is filtered again only when the text really changes. Filtering happens locally
		// in run, so typing causes no fetch.
		searchInput.getInput().addEditListener(new EditListener() {
			public void onUpdate(ITextField textField) {
				String text = searchInput.getText();
				if (!text.equals(seachFilter)) {
					seachFilter = text;
					context.getUiBuilder().invokeLater(OutOrderView.this);
				}
			}
		});
		setOutOrderSet(context.getClientSetModule().getOutOrderSet());
		reLoadData();
	}
	/**
	 * The id is stored on the button, but every click reaches onClick, which reloads regardless of
	 * id.
	 */
	private IView newButton(UiBuilder ui, String text, int action) {
		ColorPanel ret = new ColorPanel(ui, text,
				ui.newScaleFont(20), new Color(0xffed8d03), new Color(0xff5e5867),
				Color.WHITE, Color.WHITE);

		ret.setOnClickListener(this);
		return ret.setId(action);
	}

	private void addTimeInput(PxClientModuleManager context, UiBuilder ui,
			ILineLayout up, ILayout down, int option) {
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		ILineLayout inputs = ui.newLineLayout();
		Font labelFont = ui.newScaleFont(16);
		ILabel idInput = ui.newLabel("", labelFont);
		// Combo index 0 is the all-sources entry, and index k maps to outOrderTypes[k-1] in
		// onSelectItemChanged. When outOrderTypes is null, only index 0 exists.
		outOrderTypeSelect = new CComboBox<>(context.getMainViewModule(), new StringComboViewFactory(ui, labelFont), idInput, 4);
		idInput.setOnClickListener(outOrderTypeSelect);
		outOrderTypeSelect.add("全部");
		if (outOrderTypes != null) {
			for (int i = 0; i < outOrderTypes.length; i++) {
				outOrderTypeSelect.add(outOrderTypes[i].getTypeName());
			}
		}
		outOrderTypeSelect.setMaxHeight(ui.scaleFont(500));
		outOrderTypeSelect.setSelectItemChangeListener(this);
		inputs.add(ui.newLabel("来源", smallFont), new LayoutParams(16).setScaleMargins(ui, 0, 20, 15, 0));
		inputs.add(outOrderTypeSelect.getView(), new LayoutParams(ui, 180, 40).setScaleMargins(ui, 0, 0, 30, 0));
		inputs.add(rangeTimeInput.getView());

		up.add(inputs);

		ILineLayout secondLayout = ui.newLineLayout();

		ILabel searchLabel = ui.newLabel("查询", smallFont);
		secondLayout.add(searchLabel, new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		searchInput = new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui, smallFont, "订单号/电话/订餐人"));
		secondLayout.add(searchInput.getView(), new LayoutParams(ui, 180, 40).setScaleMargins(ui, 0, 0, 0, 0));
		secondLayout.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 130, 40).setScaleMargins(ui, 30, 0, 0, 0));

		autoRecive = ui.newCheckBox(ui.scaleFont(30));
		autoRecive.setText("自动接单");
		autoRecive.setFont(smallFont);
		autoRecive.setSelectChangeListener(new SelectChangeListener() {

			@Override
			public void onSelectChange(int id, int selectAction) {
				// The box is put back to the saved setting at once. Enabling opens
				// ChangeAutoOrderView, and disabling submits a task with a copy of the set whose
				// auto order is 0. If setChecked fires this listener again, the comparison then
				// finds the two equal and stops.
				if (autoRecive.isChecked() != outOrderSet.haveAutoOrder()) {
					if (autoRecive.isChecked()) {
						autoRecive.setChecked(false);
						new ChangeAutoOrderView(OutOrderView.this).show();
					} else {
						autoRecive.setChecked(true);
						OutOrderSet newSet = outOrderSet.copy();
						newSet.setAutoOrder(0);
						context.getClientTaskModule().addClientTask(new ChangeOutOrderSetTask(OutOrderView.this, newSet));
					}
				}
			}
			
		});
		secondLayout.add(autoRecive, new LayoutParams(16).setScaleMargins(ui, 40, 0, 15, 0));
		up.add(secondLayout, new LayoutParams().setScaleMargins(ui, 0, 20, 20, 0));


		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		// Each button's action is its index, so onSelectChange receives the new state filter
		// directly. The button matching the initial stateFilter starts selected.
		for (int i = 0; i < states.length; i++) {
			stateLine.add(newSelectButton(group, ui, states[i], i, i == stateFilter), new LayoutParams(0, ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1).setGravity(16));
		}
		group.setSelectChangeListener(this);
		down.add(stateLine, new LayoutParams(-1, ui.scaleFont(60)).setScaleMargins(ui, 20, 5, 10, 5));
	}

	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean selected) {
		SelectButton button = new SelectButton(ui, new Color(0xffed8d03), text, action, -1, ui.getDefaultLabelColor());
		button.setSelectLabelColor(Color.WHITE);
		button.setBorderSize(100);
		group.addButton(button);
		if (selected) {
			button.setSelected(true);
		}
		return button.getView();
	}
	/**
	 * Assigned by show. showOutOrderInfo and onCloseOutOrderInfo need show to have run first.
	 */
	private IFrameLayout frame;
	public void show(IFrameLayout frame) {
		this.frame = frame;
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 0, 20, 0, 0));
	}
	/**
	 * Only the query button registers this listener, so a click always fetches again from the
	 * server.
	 */
	public void onClick(IView view) {
		reLoadData();
	}
	public SingleOutOrderView newView() {
		return new SingleOutOrderView(context.getUiBuilder(), smallFont, bigFont);
	}
	@Override
	public int doTask(PxClient pc, int action) {
		return loadOutOrders(pc);
	}

	/**
	 * <B>方法描述：</B>获取外卖列表
	 */
	private int loadOutOrders(PxClient pc) {
		Log.d(TAG, "loadOutOrders");
		permissionSaver.upgradePermission(pc);
		// Asks for orders from the start time to the end time plus 999, passing 0 and
		// Integer.MAX_VALUE as the last two arguments.
		OutOrderInfo[] mOrders = pc.getOutOrderClient().list(rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime() + 999, 0, Integer.MAX_VALUE);
		int err = pc.getState();
		// A no-permission error is returned unchanged for the caller to handle. Otherwise the
		// permission info is saved and 0 is returned, even after a failed fetch that only shows a
		// toast and keeps the old orders.
		if (!pc.isNoPermission(err)) {
			permissionSaver.saveUpgradePermissionInfo();
			if (err == 0) {
				this.orders = mOrders;
				context.getUiBuilder().invokeLater(this);
			} else {
				context.getMainViewModule().showToast("获取外卖信息失败，" + ErrManager.getErrStr(err));
			}
			err = 0;
		}
		return err;
	}
	/**
	 * Filters the cached orders, wraps each match with its source type, and sorts the result. If
	 * no fetch has succeeded yet, the page view is cleared to an empty list.
	 */
	public void run() {

		List<OutOrderData> datas = new ArrayList<OutOrderData>();
		OutOrderInfo[] mOrders = orders;
		OutOrderData[] mDatas;
		if (mOrders != null) {
			for (int i = 0; i < mOrders.length; i++) {
				OutOrderInfo order = mOrders[i];
				if (checkOrder(order)) {
					datas.add(new OutOrderData(context, order, this, context.getClientPhoneOrderModule().getOutOrderType(order.getType())));
				}
			}
			mDatas = datas.toArray(new OutOrderData[datas.size()]);
			Arrays.sort(mDatas, orderSorter);
		} else {
			mDatas = new OutOrderData[0];
		}
		orderPageView.setDatas(mDatas, false);
		orderPageView.notifyDataSetChanged();
		
		view.repaint();
	}
	/**
	 * A null entry is skipped. An order must pass the state, search and source checks together.
	 */
	private boolean checkOrder(OutOrderInfo order) {
		return order != null && checkState(order.getState()) && checkSeach(order) && checkSource(order);
	}
	

	

	private boolean checkState(int state) {
		return stateFilter == 0 || stateFilter == state;
	}
	private boolean checkSource(OutOrderInfo order) {
		// A null currentType stands for all sources.
		return currentType == null || (order.getType() == currentType.getType());
	}


	@Override
	public int getItemWidth(int width, int height) {
		// Each item spans the full width, so each row shows one order.
		return width;
	}



	@Override
	public void onCancelUpgradePermission(int action) {

	}

	public final void reLoadData() {
		dataLoader.reLoadData();
	}

	/**
	 * A page view gets a PageInfoView whose text is joined with the total count in pageInfo. Any
	 * other view gets a NumPageViewListener that updates the same label.
	 */
	private void addBottom(UiBuilder ui, ILayout down) {
		final IFrameLayout bottom = ui.newFrameLayout();
		pageInfo = ui.newLabel(" 共0单", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
		if (orderPageView.isPageView()) {
			IPageView<SingleOutOrderView, OutOrderData> pv = orderPageView.getPageView();
			PageInfoView info = new PageInfoView(ui, pv, false, true, null, ui.scaleFont(80), ui.scaleFont(40), ui.scaleFont(30)) {

				public void updateInfo(String info) {
					// The bottom frame is laid out again because the label's width changes with
					// the text.
					pageInfo.setText(info + "　　共" + orderPageView.getItemCount() + "单");
					bottom.doLayout();
				}
			};
			pv.setPageViewListener(info);
			bottom.add(info.getView(), new LayoutParams(17));
		} else {
			orderPageView.setPageViewListener(new NumPageViewListener(orderPageView, " 共", "单", bottom, pageInfo));
		}
		down.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
	}
	private boolean checkSeach(OutOrderInfo order) {
		// Matching is a case-sensitive substring test on id, name and phone. An empty filter
		// passes every order.
		return !StringTool.isNotEmpty(seachFilter) ||
				order.getId().contains(seachFilter) ||
				order.getName().contains(seachFilter) ||
				order.getPhone().contains(seachFilter);
	}

	
	/**
	 * The time input is reset, but the list is filtered again only from the cached orders. No
	 * fetch happens here, so the rows still come from the earlier fetch range.
	 */
	public void onSelectChange(int id, int selectAction) {
		int newState = selectAction;
		if (newState != stateFilter) {
			stateFilter = newState;
			TimeInputTool.initTimeInput(rangeTimeInput);
			context.getUiBuilder().invokeLater(this);
		}
	}
	/**
	 * <B>方法描述：</B>显示外卖详情
	 */
	public void showOutOrderInfo(OutOrderData order) {
		// The detail view replaces this view's contents. onCloseOutOrderInfo adds this view back
		// into the same frame.
		frame.removeAll();
		new OutOrderDetailView(context.getUiBuilder(), order).show(frame);
	}
	/**
	 * <B>方法描述：</B>关闭外卖详情
	 */
	public void onCloseOutOrderInfo() {
		frame.removeAll();
		show(frame);
		frame.doLayout();
		frame.repaint();
	}
	
	/**
	 * This runs run directly instead of through invokeLater. A reference comparison skips the work
	 * when the same type, or all sources again, is picked.
	 */
	public void onSelectItemChanged(Object box) {
		int index = outOrderTypeSelect.getSelectedIndex();
		OutOrderType type;
		if (index == 0) {
			type = null;
		} else {
			type = outOrderTypes[index - 1];
		}
		if (type != currentType) {
			currentType = type;
			run();
		}
	}
	

	
	public PxClientModuleManager getContext() {
		return context;
	}
	public OutOrderSet getOutOrderSet() {
		return outOrderSet;
	}
	public PermissionSaver getPermissionSaver() {
		return permissionSaver;
	}
	/**
	 * autoRecive must already exist and outOrderSet must not be null. The checkbox follows the
	 * saved auto-order flag, and the list is rebuilt later on the UI thread.
	 */
	public final void setOutOrderSet(OutOrderSet outOrderSet) {
		this.outOrderSet = outOrderSet;
		autoRecive.setChecked(outOrderSet.haveAutoOrder());
		context.getUiBuilder().invokeLater(this);
	}

	public boolean isStateAll() {
		return stateFilter == 0;
	}
	/**
	 * Option 3 opens on state 1, the pending tab. Option 4 opens on state 5, the cancelled tab.
	 * Any other option shows all states.
	 */
	private int getState(int option) {
		int state = 0;
		switch (option){
		case 3:
			state = 1;
			break;
		case 4:
			state = 5;
			break;
		}
		return state;
	}
}
