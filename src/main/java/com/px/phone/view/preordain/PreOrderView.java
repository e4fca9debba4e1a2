/*
 * Shows a filterable, paged list of preorders and swaps in a detail view when one is opened. The
 * loader calls doTask off the UI thread; it fetches every preorder in the chosen time range into
 * the shared orders array and queues run on the UI thread. run rebuilds the visible list from that
 * array using the current state and search filters, so changing a filter re-filters cached data
 * without another server call. Only the query button, reLoadData and onOrderChanged fetch again.
 * show must be called before the detail view is opened, because it stores the frame that both
 * views replace each other in.
 */
package com.px.phone.view.preordain;

import com.chen.awt.Color;
import com.chen.awt.Font;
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
import com.chen.swing.Icon;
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
import com.px.db.ListArg;
import com.px.phone.view.DataLoader;
import com.px.phone.view.TimeInputTool;
import com.px.preordain.PreordainInfo;
import com.px.ui.NumPageViewListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.RangeTimeInput;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PreOrderView extends SimpleViewFactory<SinglePreordainView>
	implements ClickListener,
	PermissionClientTask,
	Runnable,
	SelectChangeListener
{
	private static final String TAG = "PreOrderView";

	private final int CMD_QUERY = 1;

	private final String[] states;

	private final PxClientModuleManager context;
	private final DataLoader dataLoader;
	private final PermissionSaver permissionSaver;
	/**
	 * Puts the newest order first, because the arguments are compared in reverse, o2 before o1.
	 */
	private final Comparator<PreordainData> orderSorter;

	// Icons
	private final Icon waitIcon;
	private final Icon confirmedIcon;
	private final Icon canceldIcon;

	// Fonts
	private final Font smallFont;
	private final Font bigFont;

	private final PageViewData<SinglePreordainView, PreordainData> orderPageView;

	private RangeTimeInput rangeTimeInput;
	private ValidateInput searchInput;
	private final ILineLayout view;

	private ILabel pageInfo;
	private IFrameLayout frame;

	/**
	 * Written by loadPreordains and read by run. It stays null until the first successful load,
	 * and run shows an empty list in that case.
	 */
	private PreordainInfo[] orders;

	/**
	 * Holds the index of the selected state button, which is that button's action minus one. The
	 * default 0 matches the first button.
	 */
	private int stateFilter = 0;
	private String seachFilter = "";

	public PreOrderView(PxClientModuleManager context)
	{
		super(context.getUiBuilder(), 0, 68, 0, 1);

		this.dataLoader = new DataLoader(context, this);
		this.context = context;

		// The extra fifth state button is added only when the showWaitPayPreOrdain setting is on.
		states = context.getClientSetModule().getSetDb().get("showWaitPayPreOrdain", false)
			? new String[] { "待处理", "已下单", "已完成", "已撤销", "待支付" }
			: new String[] { "待处理", "已下单", "已完成", "已撤销" };
		permissionSaver = new PermissionSaver(context);

		orderSorter = new Comparator<PreordainData>()
		{
			@Override
			public int compare(PreordainData o1, PreordainData o2)
			{
				return Long.compare(o2.getTime(), o1.getTime());
			}
		};

		UiBuilder ui = context.getUiBuilder();

		// Icons
		int iconSize = 25;
		waitIcon = ui.loadImageIcon("/img/phone/waitforOper.png", iconSize, iconSize);
		confirmedIcon = ui.loadImageIcon("/img/phone/hasOrdered.png", iconSize, iconSize);
		canceldIcon = ui.loadImageIcon("/img/phone/hasCancled.png", iconSize, iconSize);

		// Fonts
		smallFont = ui.newScaleFont(14);
		bigFont = ui.newScaleFont(1, 16);

		view = ui.newVerticalLineLayout();
		addTimeInput(context, ui, view);
		this.orderPageView = PageViewData.newPageView(ui, this);
		view.add(orderPageView, new LayoutParams(-1, 0).setWeight(1));

		addBottom(ui);

		reLoadData();

		// Registered after reLoadData so that it reacts only to edits. Each change of text
		// refilters the cached orders on the UI thread; unchanged text is ignored.
		searchInput.getInput().addEditListener(new EditListener()
		{
			@Override
			public void onUpdate(ITextField textField)
			{
				String end = searchInput.getText();
				if (!end.equals(seachFilter))
				{
					seachFilter = end;
					context.getUiBuilder().invokeLater(PreOrderView.this);
				}
			}
		});
	}

	private IView newButton(UiBuilder ui, String text, int action)
	{
		IView ret =
			ConfirmDialogView.newButton(ui, "/img/pay_yes.png", text, ui.newScaleFont(20), Color.WHITE);
		ret.setOnClickListener(this);
		ret.setId(action);
		return ret;
	}

	private void addTimeInput(PxClientModuleManager context, UiBuilder ui, ILineLayout center)
	{
		rangeTimeInput = TimeInputTool.newRangeTimeInput(context, ui.newScaleFont(16));

		// Time input line
		ILineLayout inputs = ui.newLineLayout();

		inputs.add(rangeTimeInput.getView());

		inputs.add(ui.newLabel("查询", smallFont), new LayoutParams(16)
			.setScaleMargins(ui, 20, 0, 15, 0));

		int searchWidth = 160;
		searchInput =
			new ValidateInput(ui, smallFont, 5, ValidateInput.newTextField(ui,
				smallFont,
				"订单号/电话/订餐人"));

		inputs.add(searchInput.getView(), new LayoutParams(ui, searchWidth, 40));

		// The action id 1 becomes the view id. onClick ignores the id and reloads for any click.
		inputs.add(newButton(ui, "查 询", 1), new LayoutParams(ui, 130, 40).setScaleMargins(ui,
			30,
			0,
			0,
			0));
		center.add(inputs);

		ILayout stateLine = ui.newLineLayout();
		SelectButtonGroup group = new SelectButtonGroup();
		group.setSelectChangeListener(this);
		for (int i = 0; i < states.length; i++)
		{
			// Button i gets action i + 1. onSelectChange subtracts 1, so the third button (action
			// 3) filters for state 2.
			stateLine.add(newSelectButton(group, ui, states[i], i + 1), new LayoutParams(0,
				ui.scaleFont(40)).setScaleMargins(ui, 0, 0, 20, 0).setWeight(1).setGravity(
				16));
		}
		// The state row is made as wide as the input row plus a scaled 20, so its buttons line up
		// under the inputs.
		center.add(stateLine, new LayoutParams(inputs.getExpectedSize().width
			+ ui.scaleFont(20), ui.scaleFont(60)).setScaleMargins(ui, 0, 5, 0, 5));
	}

	private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action)
	{
		SelectButton button =
			new SelectButton(ui, new Color(-1209085), text,
				action, -1, ui.getDefaultLabelColor());
		button.setSelectLabelColor(Color.BLACK);
		button.setBorderSize(ui.scaleFont(4));
		group.addButton(button);

		return button.getView();
	}

	public void show(IFrameLayout frame)
	{
		this.frame = frame;
		frame.add(view, new LayoutParams(-1, -1).setScaleMargins(context.getUiBuilder(),
			20,
			20,
			10,
			10));
	}

	@Override
	public void onClick(IView view)
	{
		reLoadData();
	}

	@Override
	public SinglePreordainView newView()
	{
		return new SinglePreordainView(context.getUiBuilder(), smallFont, bigFont);
	}

	@Override
	public int doTask(PxClient pc, int action)
	{
		// 获取预定信息
		return loadPreordains(pc);
	}

	/**
	 * Returns only a no-permission error, so the caller can start the permission flow. Every other
	 * error is shown as a toast and turned into 0.
	 */
	private int loadPreordains(PxClient pc)
	{
		Log.d(TAG, "loadPreordains");

		ListArg arg = new ListArg();
		arg.setStartTime(rangeTimeInput.getStartTime());
		// Widens the end bound by 999 ms so that orders within the whole final second of the range
		// are included.
		arg.setEndTime(rangeTimeInput.getEndTime() + 999);
		// The size is not limited, so one call returns every preorder in the range. Paging is done
		// only on the client.
		arg.setSize(Integer.MAX_VALUE);
		arg.setOption(-1);

		// 检测权限升级信息
		permissionSaver.upgradePermission(pc);
		PreordainInfo[] mOrders = pc.getPreOrderClient().listPreordain(arg);
		int err = pc.getState();

		if (!pc.isNoPermission(err))
		{
			permissionSaver.saveUpgradePermissionInfo();

			if (err == 0)
			{
				// Only a successful load replaces the cached orders; a failure leaves the previous
				// list in place.
				this.orders = mOrders;
				context.getUiBuilder().invokeLater(this);
			} else
			{
				context.getMainViewModule().showToast("获取预订信息失败，" + ErrManager.getErrStr(err));
			}

			err = 0;
		}

		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action)
	{
	}

	/**
	 * Runs on the UI thread. It keeps the orders that pass both filters, sorts them newest first,
	 * then numbers them 1..n in that order, so the ids follow display position and not the server
	 * order.
	 */
	@Override
	public void run()
	{
		List<PreordainData> datas = new ArrayList<PreordainData>();
		PreordainInfo[] mOrders = this.orders;
		PreordainData[] mDatas;
		if (mOrders != null)
		{
			int i;
			for (i = 0; i < mOrders.length; i++)
			{
				PreordainInfo order = mOrders[i];
				if (checkOrder(order))
				{
					datas.add(new PreordainData(context, order, this));
				}
			}

			// 排序
			mDatas = datas.toArray(new PreordainData[datas.size()]);
			Arrays.sort(mDatas, orderSorter);

			// 设置ID
			for (i = 0; i < mDatas.length; i++)
			{
				mDatas[i].setId(i + 1);
			}
		} else
		{
			mDatas = new PreordainData[0];
		}

		orderPageView.setDatas(mDatas, false);
		orderPageView.notifyDataSetChanged();
		view.repaint();
	}

	private boolean checkOrder(PreordainInfo order)
	{
		return order != null && checkState(order.getState()) && checkSeach(order);
	}

	private boolean checkState(int state)
	{
		return stateFilter == state;
	}

	public Icon getStateIcon(int mState)
	{
		Icon icon;
		// State 1 maps to the waiting icon and state 2 to the confirmed icon. Every other value,
		// including unknown ones, gets the cancelled icon.
		switch (mState)
		{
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

	public final void reLoadData()
	{
		dataLoader.reLoadData();
	}

	/**
	 * Returning the full width gives one preorder per row.
	 */
	@Override
	public int getItemWidth(int width, int height)
	{
		return width;
	}

	private void addBottom(UiBuilder ui)
	{
		final IFrameLayout bottom = ui.newFrameLayout();

		pageInfo = ui.newLabel(" ", ui.newScaleFont(18));
		bottom.add(pageInfo, new LayoutParams(16));

		// In paged mode the page label is overridden to add the total order count, for example
		// page text followed by the count of 12 orders. Otherwise a numeric listener writes the
		// count into pageInfo.
		if (orderPageView.isPageView())
		{
			IPageView<SinglePreordainView, PreordainData> pv = orderPageView.getPageView();
			PageInfoView info = new PageInfoView(ui, pv, false, true, null, ui.scaleFont(80), ui
				.scaleFont(40), ui.scaleFont(30))
			{
				@Override
				public void updateInfo(String info)
				{
					pageInfo.setText(info + "　　共" + orderPageView.getItemCount() + "单");
					bottom.doLayout();
				}
			};
			orderPageView.setPageViewListener(info);
			bottom.add(info.getView(), new LayoutParams(17));
		} else
		{
			orderPageView.setPageViewListener(new NumPageViewListener(orderPageView, " 共", "单",
				bottom, pageInfo));
		}

		view.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 16, 0, 24));
	}

	private boolean checkSeach(PreordainInfo order)
	{
		// An empty filter matches every order. Otherwise the text must occur in the id, name or
		// phone, and String.contains makes this case-sensitive.
		return !StringTool.isNotEmpty(seachFilter)
			|| order.getPreordian().getId().contains(seachFilter)
			|| order.getPreordian().getName().contains(seachFilter)
			|| order.getPreordian().getPhone().contains(seachFilter);
	}

	@Override
	public void onSelectChange(int id, int selectAction)
	{
		// id 为按钮id，selectAction为选中id
		int newState = selectAction - 1;
		if (newState != stateFilter)
		{
			stateFilter = newState;
			// A state change also resets the time range, but it only refilters the orders already
			// loaded. The new range is used at the next reload.
			TimeInputTool.initTimeInput(rangeTimeInput);
			context.getUiBuilder().invokeLater(this);
		}
	}

	public void showPreordainInfo(PreordainData preordain)
	{
		// Needs show to have run first, since frame is null until then. The list view is removed,
		// not destroyed, so onClosePreordainInfo can add it back with its state kept.
		frame.removeAll();
		new PreordainDetailView(context.getUiBuilder(), preordain).show(frame);
	}

	public void onClosePreordainInfo()
	{
		frame.removeAll();
		show(frame);
		frame.doLayout();
		frame.repaint();
	}

	public void onOrderChanged(int action, PreordainInfo preordainInfo) {

		// Only actions 1 and 5 trigger a fresh load; all other actions are ignored.
		switch (action) {
			case 1:
				reLoadData();
				break;
			case 5:
				reLoadData();
				break;
			default:
				break;
		}
	}

}
