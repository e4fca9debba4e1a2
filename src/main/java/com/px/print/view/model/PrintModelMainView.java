/*
 * Builds a two-pane print-template settings screen: the left pane has one tab per template group,
 * an option editor and test, reset and save buttons, and the right pane shows a preview. Clicking
 * a tab opens a popup list of that group's templates. Picking one (after an optional save of
 * unsaved edits) sets the shared `current` template and rebinds the option editor. Saving builds
 * network and driver models from the preview and sends them through a permission-checked client
 * task, with a second non-VIP pair when `mergeVip` applies. A successful save of type 5 also
 * rewrites the stored type 7 template. Test printing first filters the configured printers by
 * template type.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.ViewItem;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.PrintDetail;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintModel;
import com.px.print.view.IPrinterManageView;
import com.px.print.view.model.dialog.PrintFoodInfoLabelView;
import com.px.print.view.model.dialog.PrintTableInfoLabelView;
import com.px.print.view.model.dialog.PrintTestView;
import com.px.print.view.model.impl.PrintModelBuildOption;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * `run` and `onShow` do nothing here. Every click arrives in `onClick` and is routed by the
 * clicked view's id.
 */
public class PrintModelMainView implements RightViewGeter //
		, Runnable, ClickListener {
	/**
	 * Always true, so `mergeVip` reduces to the negated `showNoVipPrintModel` setting.
	 */
	private static final boolean SHOW_CREDIT = true;
	private final UiBuilder ui;
	private final ILineLayout view;
	private ILayout left;
	private PrintOptionView printOptionView;
	/**
	 * One tab layout per entry of `groups`, in the same order, so a tab's view id minus
	 * `CMD_TYPE_START` is its index here.
	 */
	private final ArrayList<ILayout> modelGroupList = new ArrayList<ILayout>();
	private final PxClientModuleManager context;
	/*界面*/
	private ILayout modelGroups;
	private ILayout printButton;
	private Runnable waitView;
	/**当前选中的模版 类型*/
	private PrintModelInfo current;
	/**模板分类结构*/
	private PrintModelGroup[] groups;
	@SuppressWarnings({ "unused" })
	private static final String TAG = "PrintModelMainView";
	/**
	 * Background for the highlighted group tab. Unselected tabs get -1 in `updateButton`.
	 */
	private final int modelGroupSelectedBgColor = 0xFFFA8C01;
	/**
	 * Index of the group that holds `current`. It changes only when a template is picked, so the
	 * popup's close callback can restore the tab highlight to it.
	 */
	private int selectedGroupIndex;
	private ILayout currentGroup;
	/**
	 * When true, the VIP and plain variants of the checkout and pre-checkout templates appear as
	 * single entries, and saving may send an extra non-VIP model pair.
	 */
	private final boolean mergeVip;
	private PrintModelPreView modelPreView;
	/**
	 * Only stored and returned in this class; -1 until `setPrintId` is called.
	 */
	private int printId = -1;
	/*点击事件*/
	private static final int //
			CMD_SAVE = 1, //
			CMD_RESET = 2, //
			CMD_TEST = 3, //
			CMD_PRINT = 4, //
			CMD_TYPE_START = 1000 //
			;

	public PrintModelMainView(PxClientModuleManager context) {
		this.context = context;
		// The setting defaults to false, so by default the negation is true and `mergeVip` is on.
		final boolean not_showNoVipPrintModel = !context.getClientSetModule().getSetDb().get("showNoVipPrintModel", false);
		mergeVip = not_showNoVipPrintModel && SHOW_CREDIT;
		this.ui = context.getUiBuilder();
		view = ui.newLineLayout();

		// The order matters: `addLeft` creates `groups`, `modelGroupList` and `printOptionView`,
		// and `addRight` creates `modelPreView`, which the lines below need.
		addLeft(ui);
		addRight(ui);
		// The front group always receives its checkout template first, so the initial selection is
		// that entry.
		current = groups[0].getModels().get(0);
		selectedGroupIndex = 0;
		currentGroup = modelGroupList.get(0);
		// The preview must be attached before `onModelChange` binds the first template, so the
		// editor can drive it.
		printOptionView.setPreView(modelPreView);
		onModelChange();
	}

	private void addLeft(UiBuilder ui) {

		left = ui.newVerticalLineLayout();
		/*模板列表*/
		modelGroups = ui.newLineLayout();

		final Font font = ui.newScaleFont(18);
		groups = getPrintModelGroups();
		// Each tab gets weight 1, so the tabs split the row width equally.
		final LayoutParams lp = new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0);
		for (int i = 0; i < groups.length; i++) {
			// The id `i + 1000` equals `CMD_TYPE_START + i`. `selectedGroupIndex` still has its
			// default 0 here, so the first tab is drawn highlighted.
			final ILayout modelGroup = newModelGroupLayout(ui, groups[i].getName(), font, i + 1000, i == selectedGroupIndex);
			modelGroupList.add(modelGroup);
			modelGroups.add(modelGroup.toJPanel(), lp);

		}
		left.add(modelGroups, new LayoutParams(ui, -1, 40).setScaleMargins(ui, 20, 15, 0, 0));

		final ILayout options = ui.newVerticalLineLayout();

		printOptionView = new PrintOptionView(context, this);
		options.add(printOptionView.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 20, 25, 20, 20));

		// Weight 1 with zero height lets the option editor take all vertical space left between
		// the tab row and the button row.
		left.add(options, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));

		final LayoutParams bottomButtonLp = new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 0, 10, 0);
		final ILayout buttons = ui.newLineLayout();
		{/*打印测试页*/
			// Kept in a field because `updateButton(boolean)` later relabels this button and
			// changes its id between test and print.
			printButton = newButton(ui, "/img/pay_no.png", "打印测试页", font, ui.getDefaultLabelColor(), CMD_TEST);
			buttons.add(printButton.toJPanel(), bottomButtonLp);
		}
		{/*恢复默认*/
			final ILayout l = newButton(ui, "/img/pay_no.png", "恢复默认", font, ui.getDefaultLabelColor(), CMD_RESET);
			buttons.add(l.toJPanel(), bottomButtonLp);

		}
		{/*保存*/
			final ILayout l = newButton(ui, "/img/pay_yes.png", "保存", font, Color.WHITE, CMD_SAVE);
			buttons.add(l.toJPanel(), bottomButtonLp);
		}
		left.add(buttons, new LayoutParams(ui, -1, 50).setScaleMargins(ui, 10, 10, 10, 20));

		// The left pane gets weight 55 against 45 for the right pane added in `addRight`.
		view.add(left, new LayoutParams(0, -1).setWeight(55));

	}

	/**
	 * The label is stored as the tag so `updateButton(boolean)` can retrieve and relabel it. The
	 * id is the command that `onClick` switches on.
	 */
	protected ILayout newButton(UiBuilder ui, String img, String buttonStr, Font font, Color color, int action) {
		final IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		final ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		fl.setId(action);
		fl.setOnClickListener(this);
		fl.setTag(label);
		return fl;
	}

	private void addRight(UiBuilder ui) {

		final ILayout right = ui.newVerticalLineLayout();
		right.setBackGroundColor(0x99FFFFFF);

		modelPreView = new PrintModelPreView(context);
		right.add(modelPreView.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 15, 10, 15, 20));

		view.add(right.toJPanel(), new LayoutParams(0, -1).setWeight(45));

	}

	/**
	 * The tag is a list of exactly [label, arrow]. `updateButton(ILayout, boolean)` depends on
	 * that order and on the list being an `ArrayList`.
	 */
	@SuppressWarnings("unchecked")
	private ILayout newModelGroupLayout(UiBuilder ui, //
			String text, Font font, int action, boolean selected) {
		final List<IView> views = new ArrayList<IView>();
		final IFrameLayout ret = ui.newFrameLayout();
		ret.setCursor(12);

		final ILabel lable = ui.newLabel(text, font);
		// Ids below 1002 (the first two tabs) get a 28 left margin; the rest get 18.
		ret.add(lable, new LayoutParams(16).setScaleMargins(ui, action < CMD_TYPE_START + 2 ? 28 : 18, 0, 0, 0));
		views.add(lable);

		ret.setOnClickListener(this);
		ret.setId(action);
		{
			final ILayout arrow = ui.newLayoutLabel(//
					selected ? "/img/print/printModelSelect.png" : "/img/print/printModelNotSelect.png");
			final IView arrowView = arrow.toJPanel();
			views.add(arrowView);

			ret.add(arrowView, new LayoutParams(ui.scaleFont(20), ui.scaleFont(12), 21)//
					.setScaleMargins(ui, 0, 0, 12, 0));

		}
		ret.setTag(views);
		if (selected) {
			lable.setForeGround(Color.WHITE);
			ret.setBackGroundColor(modelGroupSelectedBgColor);
		}
		return ret;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onClose() {
		// Forwards close to the preview, the only child here with its own close handling.
		modelPreView.onClose();

	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void run() {

	}

	@Override
	public RightViewGeter reLoad() {
		// Builds a fresh instance, which rereads both settings and resets the selection to the
		// first template.
		return new PrintModelMainView(context);
	}

	public void show(IFrameLayout down) {
		down.add(view, new LayoutParams(-1, -1));
	}

	@Override
	public void onClick(IView view) {
		final int id = view.getId();
		switch (id) {
		case CMD_SAVE:
			Log.d(TAG, "点击 保存打印模板");
			savePrintModel(null);
			break;
		case CMD_RESET: {
			Log.d(TAG, "点击 重置打印模板");
			printOptionView.resetModel();
		}
			break;
		case CMD_TEST: {
			Log.d(TAG, "点击 打印测试");
			// The test button passes label mode only when the preview's type is 31; every other
			// type uses printer-type matching.
			showSelectPrintView(getType() == 31);
		}
			break;
		case CMD_PRINT: {
			Log.d(TAG, "点击 打印");
			showSelectPrintView(true);
		}
			break;
		default:
			// Any other id, including the group tabs, is treated as a group click.
			showModelSelectView(id, view);
			break;
		}

	}

	/**
	 * Highlights the clicked tab right away, then opens a popup of that group's templates anchored
	 * below the tab row.
	 */
	private void showModelSelectView(int id, IView view) {
		onClickModelGroup(id);

		final int type = id - CMD_TYPE_START;
		if (type < 0 || type >= groups.length)
			return;

		final IFrame frame = this.context.getMainViewModule().getFrame();
		final UiBuilder ui = this.context.getUiBuilder();
		final IView v = this.modelGroups;
		final PrintModelSelectView ps = new PrintModelSelectView(context);
		// The horizontal offset is relative to the left pane and centred on the tab. For example,
		// a pane at frame x 0 and a tab at x 200 with width 100 give an offset of 250.
		final int x = frame.getX(this.left);
		ps.setxOff(frame.getX(view) - x + view.getWidth() / 2);
		ps.updateData(getDatas(this.groups[type], id, ps));
		// The popup starts 4 to the right of the left pane's x, sits just below the tab row, is 8
		// narrower than the pane, and has a scaled height of 300.
		ps.showView(4 + x, frame.getY(v) + v.getHeight(), //
				this.left.getWidth() - 8,//
				ui.scaleFont(300), //
				new Runnable() {
					@Override
					public void run() {
						final int size = modelGroupList == null ? 0 : modelGroupList.size();
						for (int i = 0; i < size; i++) {
							final ILayout modelGroupLayout = modelGroupList.get(i);
							if (modelGroupLayout != null) {
								updateButton(modelGroupLayout, //
										i == selectedGroupIndex);
							}
						}
					}
				});

	}

	/**
	 * Replaces the arrow view with a newly built one. Removing index 1 and then appending keeps
	 * the tag list in [label, arrow] order.
	 */
	@SuppressWarnings("unchecked")
	private void updateButton(ILayout layout, boolean selected) {
		final ArrayList<IView> subViews = (ArrayList<IView>) layout.getTag();

		final ILabel label = (ILabel) subViews.get(0);
		IView imageView = subViews.get(1);
		layout.remove(imageView);
		subViews.remove(1);
		imageView = ui.newLayoutLabel(//
				selected ? "/img/print/printModelSelect.png" : "/img/print/printModelNotSelect.png").toJPanel();
		subViews.add(imageView);
		label.setForeGround(selected ? Color.WHITE : ui.getDefaultLabelColor());

		layout.add(imageView//
				, new LayoutParams(ui.scaleFont(20), ui.scaleFont(12), 21).setScaleMargins(ui, 0, 0, 12, 0));//

		layout.setBackGroundColor(selected ? modelGroupSelectedBgColor : -1);
		// Re-lays out the whole tab row so the new arrow view is positioned.
		modelGroups.doLayout();
	}

	/**
	 * Leaves `currentGroup` unchanged, because only choosing a template commits a group change.
	 * Tab ids map to list indexes by subtracting `CMD_TYPE_START`.
	 */
	private void onClickModelGroup(int newId) {
		final int oldId = currentGroup.getId();
		if (oldId != newId) {
			updateButton(modelGroupList.get(oldId - CMD_TYPE_START), false);
			updateButton(modelGroupList.get(newId - CMD_TYPE_START), true);
		}
	}

	/**
	 * Builds one popup item per template. Selection is an identity comparison with `current`.
	 */
	private List<SelectItemData> getDatas(PrintModelGroup group //
			, final int id, final PrintModelSelectView ps) {
		final List<PrintModelInfo> models = group.getModels();
		final List<SelectItemData> ret = new ArrayList<SelectItemData>();
		for (int i = 0; i < models.size(); i++) {
			final PrintModelInfo model = models.get(i);
			ret.add(new BaseSelectItemData() {

				@Override
				public boolean isSelected() {
					return current == model;
				}

				@Override
				public String getContent() {
					return model.getName();
				}

				@Override
				public void onClicked(ViewItem<SelectItemData> item) {
					// Clicking the template that is already current only closes the popup.
					// Otherwise the group state is updated before `preModelChanged` so the close
					// callback highlights the new group.
					if (current != model) {
						selectedGroupIndex = id - CMD_TYPE_START;
						currentGroup = modelGroupList.get(selectedGroupIndex);
						preModelChanged(model);
					}
					ps.hideView();
				}

			});
		}
		return ret;
	}

	private void onModelChange() {
		printOptionView.bindData(current);
	}

	/**
	 * Switches `current` to the chosen template. If the editor has unsaved changes, a confirm
	 * dialog first offers to save them.
	 */
	private void preModelChanged(final PrintModelInfo model) {
		if (printOptionView.changed()) {
			this.context.getMainViewModule().showConfirmDialog("提示", "打印模板已修改，保存打印模板？"//
					, new ConfirmListener() {

						@Override
						public boolean onClicked(boolean ok) {
							if (ok) {
								// The switch happens inside the save's end callback whatever its
								// result is. That includes a cancelled permission upgrade, which
								// reports false.
								savePrintModel(new ConfirmListener() {
									@Override
									public boolean onClicked(boolean ok) {
										// Posted through `invokeLater` because `onEnd` is called
										// from within the client task's `doTask` or its cancel
										// handler.
										context.getUiBuilder().invokeLater(new Runnable() {

											@Override
											public void run() {
												current = model;
												onModelChange();
											}
										});
										return true;
									}
								});
							} else {
								// Declining discards the edits and switches immediately.
								current = model;
								onModelChange();
							}
							return true;
						}

					});
		} else {
			current = model;
			onModelChange();
		}
	}

	/**
	 * Builds the three groups. Which entries appear depends on `mergeVip` and the
	 * `showAllPrintModel` setting. Each option pairs a label with a single-bit flag value, for
	 * example 8 for the top-logo option.
	 */
	private PrintModelGroup[] getPrintModelGroups() {
		final PrintModelGroup front = new PrintModelGroup("前台小票");
		final PrintModelGroup back = new PrintModelGroup("后厨小票");
		final PrintModelGroup label = new PrintModelGroup("不干胶标签");
		// Merged mode offers one checkout entry of type 15 that includes the member-detail option.
		// Otherwise there are separate entries of types 2 and 15.
		if (mergeVip) {
			front.add(new PrintModelInfo("结账单"//
					, 15//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("打印退菜", 1L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					, new PrintModelOption("会员明细", 4L)//
					));
		} else {
			front.add(new PrintModelInfo("结账单"//
					, 2//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("打印退菜", 1L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					));
			front.add(new PrintModelInfo("会员结账单"//
					, 15//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("打印退菜", 1L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					, new PrintModelOption("会员明细", 4L)//
					));
		}

		// Likewise, merged mode uses type 17 with an extra option, and otherwise types 3 and 17
		// appear separately.
		if (mergeVip) {
			front.add(new PrintModelInfo("预结单"//
					, 17//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					, new PrintModelOption("显示退菜", 16777216L)//
					));
		} else {
			front.add(new PrintModelInfo("预结单"//
					, 3//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					));
			front.add(new PrintModelInfo("会员预结单"//
					, 17//
					, new PrintModelOption("顶部Logo", 8L)//
					, new PrintModelOption("底部Logo", 16L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					));
		}
		front.add(new PrintModelInfo("客单"//
				, 4//
				, new PrintModelOption("顶部Logo", 8L)//
				, new PrintModelOption("底部Logo", 16L)//
				, new PrintModelOption("菜品按分类打印", 2L)//
				, new PrintModelOption("消费合计", 32L) //
				));

		front.add(new PrintModelInfo("交班单"//
				, 1//
				, new PrintModelOption("显示菜品信息", 64L)//
				, new PrintModelOption("按打印大类显示", 4096L)//
				, new PrintModelOption("按菜品分类显示", 8192L)//
				, new PrintModelOption("显示分类中菜品明细", 16384L)//
				));
		front.add(new PrintModelInfo("日报表"//
				, 23) //
				);

		// Defaults to true, so the extra front and kitchen entries appear unless the setting is
		// turned off.
		final boolean showAll = this.context.getClientSetModule().getSetDb().get("showAllPrintModel", true);
		if (showAll) {
			front.add(new PrintModelInfo("会员卡充值"//
					, 13//
					, new PrintModelOption("会员签字", 1048576L)//
					));
			front.add(new PrintModelInfo("会员卡消费"//
					, 14//
					, new PrintModelOption("会员签字", 1048576L)//
					));
			front.add(new PrintModelInfo("外卖单"//
					, 39//
					, new PrintModelOption("餐厅名称", 32768L)//
					, new PrintModelOption("外卖单标题", 65536L)//
					, new PrintModelOption("订餐时间", 131072L)//
					, new PrintModelOption("接单时间", 262144L)//
					, new PrintModelOption("商家信息", 524288L)//
					));
			front.add(new PrintModelInfo("时段菜品报表"//
					, 42)//
					);
		}

		front.add(new PrintModelInfo("挂账还款单"//
				, 45)//
				);
		front.add(new PrintModelInfo("挂账转账单"//
				, 47)//
				);
		front.add(new PrintModelInfo("挂账免账单"//
				, 46)//
				);
		front.add(new PrintModelInfo("押金单"//
				, 55)//
				);

		back.add(new PrintModelInfo("点菜分单"//
				, 6//
				, new PrintModelOption("账单号", 128L)//
				, new PrintModelOption("划菜码", 256L) //
				, new PrintModelOption("单价", 1024L)));
		if (showAll) {
			back.add(new PrintModelInfo("点菜整单"//
					, 5//
					, new PrintModelOption("账单号", 2097152L) //
					, new PrintModelOption("人数", 4194304L) //
					, new PrintModelOption("下单时间", 8388608L)//
					, new PrintModelOption("菜品按分类打印", 2L)//
					, new PrintModelOption("单价", 1024L)));
			back.add(new PrintModelInfo("整桌催菜"//
					, 10//
					));
			back.add(new PrintModelInfo("单品催菜"//
					, 11//
					));
			back.add(new PrintModelInfo("单品退菜"//
					, 12//
					));
			back.add(new PrintModelInfo("整单退菜"//
					, 49));

			// The value 2147483648 is 0x80000000, the same bit that
			// `autoSaveSwitchTableModelByTypeFoodModel` tests on stored type 7 models.
			back.add(new PrintModelInfo("换台单"//
					, 7//
					, new PrintModelOption("菜品详情", 2147483648L)//
					));

			back.add(new PrintModelInfo("并台单"//
					, 8)//
					);
			back.add(new PrintModelInfo("转菜单"//
					, 16));
		}

		// Types 52 and 53 here are also the types for which `showPrintView` opens its label
		// dialogs.
		label.add(new PrintModelInfo("标签单"//
				, 32//
				, new PrintModelOption("下单时间", 512L)//
				, new PrintModelOption("单价", 1024L)//
				, new PrintModelOption("餐厅名称", 2048L)//
				));

		label.add(new PrintModelInfo("菜品码"//
				, 52//
				, new PrintModelOption("店名", 33554432L)// 
				, new PrintModelOption("菜品编码", 67108864L)// 
				, new PrintModelOption("菜品名称", 134217728L)// 
				, new PrintModelOption("菜品价格", 268435456L)));

		label.add(new PrintModelInfo("桌台码"//
				, 53//
				, new PrintModelOption("提示信息", 536870912L)// 
				, new PrintModelOption("桌台名称", 1073741824L)// 
				));

		return new PrintModelGroup[] { front, back, label };
	}

	/**
	 * `onEnd` receives true only when every replace succeeded. It is not called when model
	 * generation fails, or when the first replace returns a no-permission error.
	 */
	public void savePrintModel(final ConfirmListener onEnd) {
		// The returned runnable closes the waiting indicator. It is kept in a field so the task
		// callbacks can close it.
		this.waitView = this.context.getMainViewModule().showWaiting(null, "保存打印模板中...", 0L);
		PrintModel netModel = null, drvModel = null //
				, netModelVip = null, drvModelVip = null;
		PrintModelBuildOption option = null;

		try {
			// One build option from `updateFonts` is shared by all four model builds. Any
			// exception leaves the models null, which leads to the failure toast below.
			option = modelPreView.updateFonts();
			netModelVip = modelPreView.getModel(false, option);
			drvModelVip = modelPreView.getModel(true, option);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		final PrintModel mNetVip = netModelVip, mDrvVip = drvModelVip;
		if (mNetVip == null || mDrvVip == null) {
			if (waitView != null) {
				waitView.run();
			}
			this.context.getMainViewModule().showToast("生成打印模板失败");
			return;
		}

		// The non-VIP pair is built only in merged mode with a VIP preview. If that fails it stays
		// null and the second replace is simply skipped.
		if (mergeVip && modelPreView.isVip()) {
			try {
				netModel = modelPreView.getNoVipModel(false, option);
				drvModel = modelPreView.getNoVipModel(true, option);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		final PrintModel mNet = netModel, mDrv = drvModel;

		this.context.getClientTaskModule().addClientTask(new PermissionClientTask() {

			@Override
			public int doTask(PxClient pc, int action) {
				// The main (VIP) pair is sent first. A no-permission code is returned directly,
				// before the wait view is closed or `onEnd` is called; every other outcome returns
				// 0.
				int err = pc.getPrintClient().replacePrintModel(mNetVip, mDrvVip);
				if (pc.isNoPermission(err)) {
					return err;
				}

				if (err == 0) {
					if (mNet != null && mDrv != null) {
						// Permission is raised before the second replace, and that replace's code
						// overwrites `err`.
						context.getClientTaskModule().upgradePermission(pc);
						err = pc.getPrintClient().replacePrintModel(mNet, mDrv);
					}
				}
				if (waitView != null) {
					waitView.run();
				}
				if (err == 0) {
					//保存打印模板成功
					context.getMainViewModule().showToast("保存打印模板成功");
					printOptionView.onModelSaved();

					// The sync result is only logged; it does not affect the toast or `onEnd`.
					if (current.getType() == 5) {//点菜整单保存后同步换台单模板
						if (autoSaveSwitchTableModelByTypeFoodModel(pc, mNetVip, mDrvVip)) {
							Log.d(TAG, "自动保存换台模板成功");
						} else {
							Log.d(TAG, "自动保存换台模板失败");
						}
					}
				} else {
					context.getMainViewModule().showToast("保存打印模板失败," + ErrManager.getErrStr(err));
				}
				if (onEnd != null) {
					onEnd.onClicked(err == 0);
				}

				return 0;
			}

			@Override
			public void onCancelUpgradePermission(int action) {
				if (waitView != null) {
					waitView.run();
				}
				if (onEnd != null) {
					onEnd.onClicked(false);
				}
			}

		});
	}

	/**
	 * In label mode, keeps printers whose type list contains the preview type. Otherwise it maps
	 * the template name to a printer type through the ticket-type table and keeps printers of that
	 * type.
	 */
	private void showSelectPrintView(boolean label) {
		final List<PrintDetail> details = this.context.getClientPrintModule().listPrintDetail();
		final List<PrintDetail> okDetails = new ArrayList<PrintDetail>();
		String typeStr = "";
		if (label) {
			final int type = getType();
			// The type is also an index into the names table, and that name is used only in the
			// error message.
			if (type < PrintDetail.PRINT_TYPE_NANES.length) {
				typeStr = PrintDetail.PRINT_TYPE_NANES[type];
			} else {
				Log.d(TAG, "模板类型错误 ： %d", type);
			}
			if (details == null || details.isEmpty()) {

			} else {
				for (int i = 0; i < details.size(); i++) {
					final PrintDetail pdt = details.get(i);
					if (pdt != null) {
						final int[] types = pdt.getTypes();
						if (types != null && ArrayTool.findInt(types, type) > -1) {
							okDetails.add(pdt);
						}
					}
				}
			}
		} else {
			if (details == null || details.isEmpty()) {
				this.context.getMainViewModule().showMessage("未配置打印机，请先配置打印机！");
				return;
			} else {
				// `convertName` first maps some template types to names that exist in the
				// ticket-type table.
				final String name = convertName(printOptionView.getPrintModelInfo().getType(), printOptionView.getPrintModelInfo().getName());
				for (int i = 0; i < details.size(); i++) {
					final PrintDetail detail = details.get(i);
					if (detail != null) {
						for (int j = 0; j < IPrinterManageView.TICKE_TTYPE_STR.length; j++) {
							// For each printer, the first table row containing the name whose
							// printer type matches adds the printer, and the `break` stops it
							// being added twice. `typeStr` keeps the last value assigned, which
							// the message below uses.
							if (ArrayTool.findObj(IPrinterManageView.TICKE_TTYPE_STR[j], name) > -1) {
								if (j < PrintDetail.PRINT_TYPE_STR.length) {
									typeStr = PrintDetail.PRINT_TYPE_STR[j];
								}
								if (StringTool.equals(detail.getPrinterType(), typeStr)) {
									okDetails.add(detail);
									break;
								}
							}
						}
					}
				}
			}
		}
		if (okDetails.isEmpty()) {
			//未配置***打印机
			if (label) {
				if (StringTool.isNotEmpty(typeStr)) {
					//未配置***打印机
					this.context.getMainViewModule().showMessage("未配置" + typeStr + "打印机！");
				} else {
					this.context.getMainViewModule().showMessage("模板类型错误！");
				}
			} else {
				// Drops the first two characters of the type name when it is longer than two
				// before showing it.
				this.context.getMainViewModule().showMessage("未配置" + (typeStr.length() > 2 ? typeStr.substring(2) : typeStr) + "打印机！");
			}
		} else {
			// Both 58mm and 40x30mm sizes are passed as the small-paper flag.
			final String size = printOptionView.getPreViewInfo().getSize();
			new PrintTestView(this.context, this).show(okDetails//
					, getType(), "58mm".equals(size) || "40x30mm".equals(size));
		}
	}

	/**
	 * Types 7, 8 and 16 use their own entry in the names table, type 1 uses entry 1, and type 17
	 * uses entry 3. Types 12 and 49 share one ticket-type string. Any other type keeps its
	 * template name.
	 */
	private String convertName(int modelType, String name) {
		switch (modelType) {
		case 7:
			name = PrintDetail.PRINT_TYPE_NANES[modelType];
			break;
		case 12:
		case 49:
			name = IPrinterManageView.TICKE_TTYPE_STR[1][4];
			break;
		case 1: 
			name = PrintDetail.PRINT_TYPE_NANES[1];
			break;
		case 8:
			name = PrintDetail.PRINT_TYPE_NANES[modelType];
			break;
		case 16:
			name = PrintDetail.PRINT_TYPE_NANES[modelType];
			break;
		case 17:
			name = PrintDetail.PRINT_TYPE_NANES[3];
			break;
		default:
			break;
		}
		return name;
	}

	public byte[] getTestPrintData(boolean drv, int option) {
		return modelPreView.getPrintData(drv, option);
	}

	/**
	 * Taken from the preview, not from `current`, so it reflects what the preview currently holds.
	 */
	public int getType() {
		return modelPreView.getType();
	}

	/**
	 * Toggles the test button between `CMD_TEST` and `CMD_PRINT`. In `onClick`, `CMD_PRINT` always
	 * uses label mode.
	 */
	public void updateButton(boolean special) {
		final ILabel label = (ILabel) this.printButton.getTag();
		label.setText(special ? "打印" : "打印测试页");
		printButton.setId(special ? CMD_PRINT : CMD_TEST);
		printButton.doLayout();
	}

	/**
	 * Only types 52 and 53 open a dialog; every other type does nothing.
	 */
	public void showPrintView() {
		final int type = getType();
		switch (type) {
		case 52: {
			new PrintFoodInfoLabelView(context,this).show();
		}
			break;
		case 53: {
			new PrintTableInfoLabelView(context,this).show();
		}
			break;
		default: {
		}
			break;
		}
	}

	/**
	 * Fetches the stored type 7 and type 5 templates. The key adds 1024 for 58 models, and the
	 * driver keys also add 0x800. Returns true only when the final replace returns 0, and false
	 * when either type 7 model is missing.
	 */
	private boolean autoSaveSwitchTableModelByTypeFoodModel(PxClient pc, PrintModel mNetVip, PrintModel mDrvVip) {
		boolean err = false;
		PrintModel modelNetSwitch = pc.getPrintClient().getModel(7 | (mNetVip.is58() ? 1024 : 0), false);
		PrintModel modelDrvSwitch = pc.getPrintClient().getModel(7 | 0x800 | (mDrvVip.is58() ? 1024 : 0), false);
		if (null != modelNetSwitch && null != modelDrvSwitch) {
			long netLong = modelNetSwitch.getOption();
			long drvLong = modelDrvSwitch.getOption();

			PrintModel netFoodModel = pc.getPrintClient().getModel(5 | (mNetVip.is58() ? 1024 : 0), false);
			PrintModel drvFoodModel = pc.getPrintClient().getModel(5 | 0x800 | (mDrvVip.is58() ? 1024 : 0), false);
			// Rebuilds the type 7 templates only if the dish-details bit is set on either stored
			// copy. Otherwise the unchanged models are sent back.
			if ((0x80000000L & drvLong) == 0x80000000L //
					|| (0x80000000L & netLong) == 0x80000000L) {
				// The option is the bit plus the type 5 option, so a type 5 option of 1024 gives
				// 0x80000400.
				long optionBit = 0x80000000L + netFoodModel.getOption();
				modelNetSwitch.setOption(optionBit);

				final ArrayList<PrintElement> netHead = modelNetSwitch.getElements();
				final ArrayList<PrintElement> curModelElement = new ArrayList<PrintElement>(0);
				// A four-line-feed element appended as the last element of both rebuilt lists.
				StringElement rnPE = new StringElement();
				rnPE.setCondition(0);
				rnPE.setGravity(0);
				rnPE.setContent("\n\n\n\n");
				// `i` ends at the index of the second line containing the dashes, so the head
				// keeps everything before it. With fewer than two such lines, `i` equals the size
				// and all elements are kept.
				int i = 0;
				int two = 0;
				for (PrintElement el : netHead) {
					if (el.getContent().contains("----------------")) {
						if (two == 1)
							break;
						two++;
					}
					i++;
				}
				for (int a = 0; a < i; a++) {
					curModelElement.add(netHead.get(a));
				}
				modelNetSwitch.setElements(curModelElement);

				// The tail starts at the first dashed line of the type 5 model and stops before
				// its last element. For example, size 10 with the dash at index 3 copies indexes 3
				// to 8.
				final ArrayList<PrintElement> netEnd = netFoodModel.getElements();
				i = 0;
				for (PrintElement el : netEnd) {
					if (el.getContent().contains("-----------------")) {
						break;
					}
					i++;
				}

				int a = i;
				for (a = i; a < netEnd.size() - 1; a++) {
					curModelElement.add(netEnd.get(a));
				}
				curModelElement.add(rnPE);
				modelNetSwitch.setElements(curModelElement);

				drvLong = 0x80000000L + drvFoodModel.getOption();
				modelDrvSwitch.setOption(drvLong);

				final ArrayList<PrintElement> drvHead = modelDrvSwitch.getElements();
				final ArrayList<PrintElement> curModelElement1 = new ArrayList<PrintElement>();
				i = 0;
				two = 0;
				for (PrintElement el : drvHead) {
					if (el.getContent().contains("----------------")) {
						if (two == 1)
							break;
						two++;
					}
					i++;
				}
				for (a = 0; a < i; a++) {
					curModelElement1.add(drvHead.get(a));
				}
				modelDrvSwitch.setElements(curModelElement1);

				// Matching uses `contains`, so any line with at least 14 consecutive dashes ends
				// the scan. The net scans above use 16 and 17.
				final ArrayList<PrintElement> drvEnd = drvFoodModel.getElements();
				i = 0;
				for (PrintElement el : drvEnd) {
					if (el.getContent().contains("--------------")) {
						break;
					}
					i++;
				}
				for (a = i; a < drvEnd.size() - 1; a++) {
					curModelElement1.add(drvEnd.get(a));
				}
				curModelElement1.add(rnPE);
				modelDrvSwitch.setElements(curModelElement1);
			}
			// Sends both type 7 models whether or not they were rebuilt.
			final int err1 = pc.getPrintClient().replacePrintModel(modelNetSwitch, modelDrvSwitch);
			err = err1 == 0;
		}
		return err;
	}

	public PrintModelPreView getModelPreView() {
		return modelPreView;
	}

	public int getPrintId() {
		return printId;
	}

	public void setPrintId(int printId) {
		this.printId = printId;
	}

}
