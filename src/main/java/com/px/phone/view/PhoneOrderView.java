/*
 * Builds the phone-order list screen: a time range with a query button, order-number, table and
 * state filters, a paged list of SinglePhoneOrderView rows and a page-info footer. The constructor
 * and the query button call reLoadData, which hands the reload to DataLoader. doTask, the
 * PermissionClientTask entry point, fetches every order in the time range, stores it in orders and
 * posts run to the UI thread. run filters that stored array with the current filter fields, sorts
 * it newest first and numbers the rows. Editing a filter only updates its field and posts run
 * again, so filtering never refetches from the server.
 */
package com.px.phone.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.ui.CComboBox;
import com.px.ui.NumPageViewListener;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PhoneOrderView extends SimpleViewFactory<SinglePhoneOrderView>
		implements ClickListener, SelectItemChangeListener, PermissionClientTask, Runnable {
	private static final String TAG = "PhoneOrderView";
	/**
	 * Id given to the query button; onClick does not check it, since this class registers itself
	 * as click listener only on that button.
	 */
	private final int CMD_QUERY = 1;

	private final DataLoader dataLoader;
	private final PxClientModuleManager context;
	private final boolean showWaitPay;
	private final PermissionSaver permissionSaver;
	/**
	 * Compares o2 before o1 on getTime, so the order with the latest time comes first.
	 */
	private final Comparator<CloudPhoneOrderData> orderSorter;
	private final CImage waitIcon;
	private final CImage confirmedIcon;
	private final CImage canceldIcon;
	private final Font font;
	private final ILineLayout view;

	private final PageViewData<SinglePhoneOrderView, CloudPhoneOrderData> orderPageView;
	private RangeTimeInput rangeTimeInput;
	/**
	 * Combo labels; their indices are the values checkState compares stateFilter against (0 all, 1
	 * pending, 2 cancelled, 3 ordered).
	 */
	private final String[] states = { "全部", "待处理", "已取消", "已下单" };
	private ValidateInput orderId;
	private ValidateInput tableName;
	private CComboBox<ObjLabel<String>, String> stateInput;
	private ILabel pageInfo;
	/**
	 * Starts at 1 to match setSelectedIndex(1) in addSearchInput, so the first load shows pending
	 * orders only.
	 */
	private int stateFilter = 1;
	private String billFilter = "";
	private String tableFilter = "";

	/**
	 * Last fetched result, written by loadPhoneOrders and read by run; run shows an empty list
	 * while it is still null.
	 */
	private ServerOrder[] orders;

	public PhoneOrderView(PxClientModuleManager context) {
		super(context.getUiBuilder(), 0, 80, 0, 1);
		dataLoader = new DataLoader(context, this);
		this.context = context;
		// When false, the "all" filter hides orders in state 11.
		showWaitPay = context.getClientSetModule().getSetDb().get("showWaitPayPhone", false);
		permissionSaver = new PermissionSaver(context);
		orderSorter = new Comparator<CloudPhoneOrderData>() {

			@Override
			public int compare(CloudPhoneOrderData o1, CloudPhoneOrderData o2) {
				return Long.compare(o2.getTime(), o1.getTime());
			}

		};
		UiBuilder ui = context.getUiBuilder();
		waitIcon = ui.loadCImage("/img/phone/waitforOper.png");
		confirmedIcon = ui.loadCImage("/img/phone/hasOrdered.png");
		canceldIcon = ui.loadCImage("/img/phone/hasCancled.png");
		font = ui.newScaleFont(16);
		view = ui.newVerticalLineLayout();
		orderPageView = PageViewData.newPageView(ui, this);

		{// 搜索条件
			ILineLayout top = ui.newVerticalLineLayout();
			addTimeInput(context, ui, top);
			addSearchInput(ui, top);
			view.add(top);
		}
		// Zero height with weight 1 lets the list take all the space left between the search bar
		// and the footer.
		view.add(orderPageView, new LayoutParams(-1, 0).setWeight(1));
		addBottom(ui);

		// Must come after addSearchInput, which creates orderId and tableName. The filter always
		// accepts the edit; only a changed value stores the new filter and queues run, which
		// refilters the fetched orders without a new query.
		orderId.setEditFilter(new EditFilter() {

			@Override
			public boolean checkChange(final String pre, final String end) {
				if (!end.equals(billFilter)) {
					billFilter = end;
					context.getUiBuilder().invokeLater(PhoneOrderView.this);
				}
				return true;
			}

		});
		tableName.setEditFilter(new EditFilter() {

			@Override
			public boolean checkChange(final String pre, final String end) {
				if (!end.equals(tableFilter)) {
					tableFilter = end;
					context.getUiBuilder().invokeLater(PhoneOrderView.this);
				}
				return true;
			}

		});
		// Last step, once every widget and filter field the loaded data depends on exists.
		reLoadData();
	}

	private IView newButton(final UiBuilder ui, String text, final int action) {
		IView ret = ConfirmDialogView.newButton(ui, "/img/pay_yes.png", text, ui.newScaleFont(20), Color.WHITE);
		ret.setOnClickListener(this);
		ret.setId(action);
		return ret;
	}

	private void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));
		ILayout inputs = ui.newFrameLayout();
		inputs.add(rangeTimeInput.getView());
		inputs.add(newButton(ui, "查 询", CMD_QUERY), new LayoutParams(ui, 150, 40).setGravity(5));

		center.add(inputs, new LayoutParams(-1, -2));
	}

	public void show(IFrameLayout frame) {
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(), 20, 20, 10, 10));
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 查询");
		// Any click reloads from the server, so a changed time range takes effect here.
		reLoadData();
	}

	private void addSearchInput(UiBuilder ui, ILineLayout view) {
		ILineLayout inputs = ui.newLineLayout();
		int height = ui.scaleFont(40);
		int inputWidth = ui.scaleFont(226);
		inputs.add(ui.newLabel("单号", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		orderId = new ValidateInput(ui, font, 5, ValidateInput.newTextField(ui, font, 2));
		inputs.add(orderId.getView(), new LayoutParams(inputWidth, height).setScaleMargins(ui, 0, 0, 20, 0));
		inputs.add(ui.newLabel("餐台", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		tableName = new ValidateInput(ui, font, 5, ValidateInput.newTextField(ui, font, 2));
		inputs.add(tableName.getView(), new LayoutParams(inputWidth, height).setScaleMargins(ui, 0, 0, 20, 0));

		inputs.add(ui.newLabel("状态", font), new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		ILabel idInput = ui.newLabel("", font);
		idInput.setCursor(12);
		stateInput = new CComboBox<ObjLabel<String>, String>(context.getMainViewModule(),
				new StringComboViewFactory(ui, font), idInput, 6);
		idInput.setOnClickListener(stateInput);
		stateInput.setSelectItemChangeListener(this);
		stateInput.add(states);
		// Index 1 selects the pending state, in step with the initial stateFilter.
		stateInput.setSelectedIndex(1);
		stateInput.setMaxHeight(ui.scaleFont(500));

		inputs.add(stateInput.getView(), new LayoutParams(inputWidth, height));
		view.add(inputs, new LayoutParams().setScaleMargins(ui, 0, 8, 0, 8));
	}

	@Override
	public void onSelectItemChanged(Object box) {
		int state = stateInput.getSelectedIndex();
		// Only a real change of index queues a refilter; picking the same state again does
		// nothing.
		if (stateFilter != state) {
			stateFilter = state;
			context.getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public SinglePhoneOrderView newView() {
		return new SinglePhoneOrderView(context.getUiBuilder(), font, this);
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}

	@Override
	public int doTask(PxClient pc, int action) {
		return loadPhoneOrders(pc);
	}

	/**
	 * Fetches all orders between the range bounds (offset 0, count Integer.MAX_VALUE). It returns
	 * a nonzero error only when pc reports a permission failure; any other failure is shown as a
	 * toast and reported as 0, and success stores the orders and queues run.
	 */
	private int loadPhoneOrders(PxClient pc) {
		Log.d(TAG, "loadPhoneOrders");
		long startTime = rangeTimeInput.getStartTime();
		// Widens the end by 999 ms; with the default end from TimeInputTool (base + 86,400,000 -
		// 999) this becomes base + 86,400,000.
		long endTime = rangeTimeInput.getEndTime() + 999;
		permissionSaver.upgradePermission(pc);
		ServerOrder[] mOrders = pc.getWebServiceClient().listOrderInfo(startTime, endTime, 0, Integer.MAX_VALUE);
		int err = pc.getState();
		if (!pc.isNoPermission(err)) {
			permissionSaver.saveUpgradePermissionInfo();
			if (err == 0) {
				permissionSaver.saveUpgradePermissionInfo();
				this.orders = mOrders;
				context.getUiBuilder().invokeLater(this);
			} else {
				context.getMainViewModule().showToast("获取手机点餐列表失败，" + ErrManager.getErrStr(pc.getState()));
			}
			// Errors other than missing permission were already reported above, so the caller is
			// told the task succeeded.
			err = 0;
		}
		return err;
	}

	@Override
	public void run() {
		// Rebuilds the list on the UI thread: keeps orders that pass checkOrder, sorts them with
		// orderSorter and numbers them from 1, so row 1 is the newest.
		if (orderPageView != null) {
			List<CloudPhoneOrderData> datas = new ArrayList<CloudPhoneOrderData>();
			// Reads the field once so a fetch that replaces orders mid-loop cannot mix two result
			// sets.
			ServerOrder[] mOrders = orders;
			CloudPhoneOrderData[] mDatas;
			if (mOrders != null) {
				for (int i = 0; i < mOrders.length; i++) {
					ServerOrder order = mOrders[i];
					if (checkOrder(order)) {
						datas.add(new CloudPhoneOrderData(context, order));
					}
				}
				mDatas = datas.toArray(new CloudPhoneOrderData[datas.size()]);
				Arrays.sort(mDatas, orderSorter);
				for (int i = 0; i < mDatas.length; i++) {
					// Numbering follows the sorted order, e.g. kept orders with times 300, 100 and
					// 200 get ids 1 (300), 2 (200) and 3 (100).
					mDatas[i].setId(i + 1);
				}
			} else {
				mDatas = new CloudPhoneOrderData[0];
			}
			orderPageView.setDatas(mDatas, false);
			orderPageView.notifyDataSetChanged();
			view.repaint();
		} else {
			Log.e(TAG, "orderPageView == null");
		}
	}

	/**
	 * Null entries are dropped; an order passes when its state matches, the table filter is empty
	 * or contained in getTableId, and checkBillId passes.
	 */
	private boolean checkOrder(ServerOrder order) {
		return order != null && checkState(order.getPhoneOrderState())
				&& (!StringTool.isNotEmpty(tableFilter) || order.getTableId().contains(tableFilter))
				&& checkBillId(order);
	}

	/**
	 * Maps the combo index to allowed states: 1 keeps only state 1, 3 keeps only state 2, 2 keeps
	 * every state except 1 and 2 (so state 11 passes there), and any other index keeps everything
	 * except state 11 when showWaitPay is false.
	 */
	private boolean checkState(int state) {
		boolean result = true;
		switch (stateFilter) {
		case 1:// 待处理
			if (state != 1) {
				result = false;
			}
			break;
		case 2:// 已取消
			if (state == 1 || state == 2) {
				result = false;
			}
			break;
		case 3:// 已下单
			if (state != 2) {
				result = false;
			}
			break;
		default:// 全部
			if (!showWaitPay && state == 11) {
				result = false;
			}
			break;
		}
		return result;
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	/**
	 * States 1 and 2 have their own icons; every other state, including 11, gets the cancelled
	 * icon.
	 */
	public CImage getStateIcon(final int mState) {
		CImage icon;
		switch (mState) {
		case 1:
			icon = waitIcon;
			break;
		case 2:
			icon = confirmedIcon;
			break;
		default:
			icon = canceldIcon;
			break;
		}
		return icon;
	}

	public final void reLoadData() {
		dataLoader.reLoadData();
	}

	/**
	 * For a real page view, a PageInfoView's updateInfo appends the total order count to the page
	 * text and relays out the footer; otherwise NumPageViewListener fills the same pageInfo label.
	 */
	private void addBottom(UiBuilder ui) {
		IFrameLayout bottom = ui.newFrameLayout();
		pageInfo = ui.newLabel(" ", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16));
		if (orderPageView.isPageView()) {
			IPageView<SinglePhoneOrderView, CloudPhoneOrderData> pv = orderPageView.getPageView();
			PageInfoView info = new PageInfoView(ui, pv, false, true, null, 100, 50) {

				@Override
				public void updateInfo(String info) {
					PhoneOrderView.this.pageInfo.setText(info + "　　共"
							+ PhoneOrderView.this.orderPageView.getItemCount() + "单");
					bottom.doLayout();
				}

			};
			pv.setPageViewListener(info);
			bottom.add(info.getView(), new LayoutParams(17));
		} else {
			orderPageView.setPageViewListener(
					new NumPageViewListener(orderPageView, " 共", "单", bottom, pageInfo));
		}

		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 10));
	}

	/**
	 * An empty bill filter matches everything; otherwise the web order id is searched when it is
	 * non-empty, and the bill id only when it is empty.
	 */
	private boolean checkBillId(ServerOrder order) {
		boolean result;
		if (StringTool.isNotEmpty(billFilter)) {
			final String webId = order.getWebOrderId();
			if (StringTool.isNotEmpty(webId)) {
				result = webId.contains(billFilter);
			} else {
				result = order.getBillId().contains(billFilter);
			}
		} else {
			result = true;
		}
		return result;
	}

}
