/*
 * Lets the cashier pay part of a bill from a member card's stored balance, its points, or both.
 * Matching cards are shown one at a time on the right, with paging and a recharge button, and the
 * amount inputs are on the left. show() builds the layout, opens it through the pay input view and
 * binds the first card. Every accepted keystroke in an input runs updateTotal, which either
 * schedules a clamped value back into the field or refreshes the total and shortfall labels.
 * onClicked validates the amounts, hands them to vipInputItemView.setVipInfo and unregisters from
 * card-change events (type 160), which dataChanged otherwise uses to refresh the shown card.
 */
package com.px.bill.view.right.dialog.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.task.SetTextTask;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.bill.view.right.StringClickListener;
import com.px.bill.view.right.input.VipInputItemView;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.vip.VipReChargeView;
import com.px.vip.Vip;

import java.util.List;

/**
 * 使用储值 优惠信息显示
 */
public class VipUseMoneyView
	implements StringClickListener, 
		ConfirmListener,
		ClickListener,
		ClientEventListener,
		FocusListener {

	private static final String TAG = "VipUseMoneyView";

	private final VipView vipView;

	/**
	 * Replaced in place when a card is refreshed (dataChanged, recharge lookup), so the list
	 * passed in is mutated; must not be empty because getCurrentVip indexes it.
	 */
	private final List<Vip> matchVips; // 匹配的vip列表

	/**
	 * Index into matchVips; nextVip and preVip keep it within 0..size-1.
	 */
	private int current = 0; // 当前数据
	
	private ILayout inputFrame;
	private ValidateInput moneyInput;
	private ValidateInput scoreInput;
	private ILayout totalLayout;
	private ILabel totalMoney;
	private ILabel diffMoney;
	/**
	 * Target for keypad strings in onClick(String); set on focus gain and cleared only if the
	 * field losing focus is still the current one.
	 */
	private ITextField currentTextField = null;
	
	private final VipInputItemView vipInputItemView; // 会员使用输入

	// 前端校验信息
	private final String password;
	
	// 显示弹框
	private boolean msgShowed = false;
	
	/**
	 * Clears any registration for event 160 keyed by this class before adding this instance, so an
	 * earlier dialog does not keep receiving card updates alongside this one.
	 */
	public VipUseMoneyView(VipInputItemView vipInputItemView,
			List<Vip> vips, String password) {
		UiBuilder ui = vipInputItemView.getContext().getUiBuilder();
		vipView = new VipView(ui);
		matchVips = vips;
		this.vipInputItemView = vipInputItemView;
		this.password = password;

		vipInputItemView.getContext().getClientEventModule().removeListener(
				160, getClass());
		vipInputItemView.getContext().getClientEventModule().addListener(
			160, this);
	}

	@Override
	public void focusGained(IView view) {
		// addInput registers this focus listener on the input fields, so the focused field becomes
		// the keypad target.
		currentTextField = (ITextField)view;
	}

	@Override
	public void focusLost(IView view) {
		if (currentTextField == view) {
			currentTextField = null;
		}
	}
	
	/**
	 * inputFrame must exist before onVipChange calls initInput, so the left view is built first;
	 * onVipChange also resets the item view's amounts to zero for the first card.
	 */
	public void show() {
		UiBuilder ui = vipInputItemView.getContext().getUiBuilder();
		Font font = ui.newScaleFont(18);
		
		ILayout mainLayout = ui.newLineLayout();
		ILayout left = getLeftView(ui, font);
		ILayout right = getRightView(ui, font);
		
		mainLayout.add(left, new LayoutParams(-2, -1));
		
		mainLayout.add(right, new LayoutParams(-2, -1));
		
		ILayout frame = ui.newFrameLayout();
		
		LayoutParams lp = new LayoutParams(-2, -1);
		lp.setGravity(1);
				
		frame.add(mainLayout, 
			lp.setScaleMargins(ui, 0, 0, 0, 20));
		
		vipInputItemView.getPayInputView().showDialog(
				this, 
				frame, 
				vipInputItemView.getName(),
				getSubTitle());
		
		vipInputItemView.getPayInputView().setStringClickListener(this);
		vipInputItemView.setVipUseMoneyView(this);
		
		onVipChange();
	}

	/**
	 * inputFrame is left empty here and filled by initInput whenever the current card changes.
	 */
	private ILayout getLeftView(final UiBuilder ui, Font font) {
		ILayout view = ui.newVerticalLineLayout();
		inputFrame = ui.newFrameLayout();
		
		view.add(inputFrame, new LayoutParams(ui,
			340, 0).setWeight(1));
	
		totalLayout = ui.newLineLayout();
		totalMoney = ui.newLabel("合计： 0.00元", font);
		totalMoney.setForeGround(Color.WHITE);
		
		diffMoney = ui.newLabel("", font);
		diffMoney.setForeGround(Color.RED);
		
		totalLayout.add(totalMoney);
		totalLayout.add(diffMoney);
		view.add(totalLayout, new LayoutParams(-1, -2).
					setScaleMargins(ui, 30, 10, 0, 0));

		return view;
	}
	
	/**
	 * Rebuilds the input rows for the current card, reusing the previous ValidateInput objects
	 * through addInput so their text is cleared rather than carried over.
	 */
	private void initInput() {
		inputFrame.removeAll();
		UiBuilder ui = vipInputItemView.getContext().getUiBuilder();

		ILayout inputs = ui.newVerticalLineLayout();

		Font font = ui.newScaleFont(18);
		Vip vip = getCurrentVip();
		
		// Points are usable only when base, rate and balance are all positive; otherwise the
		// points row is omitted.
		boolean haveScore = vip.getScoreBase() > 0 && 
				vip.getScoreRate() > 0 && vip.getScore() > 0;
		
		// 无积分或有余额时显示储值输入
		if (!haveScore ||
				vip.getRemain() > 0.009)
		{
			moneyInput = addInput(ui, inputs, font, 
				"使用储值", "请输入储值金额", 60, "元",
				moneyInput);
			
			// Unchanged text is accepted without recomputing; an accepted change passes the
			// pending text to updateTotal, because the field may still hold the old value when
			// checkChange runs.
			moneyInput.setEditFilter(new NumEditFilter(2, 0, NumEditFilter.MAX_MONEY) {

				@Override
				public boolean checkChange(String pre, String end) {
					
					boolean ok;
					
					if (pre.equals(end)) {
						ok = true;
					} else {
						ok = super.checkChange(pre, end);
						
						if (ok) {
							updateTotal(end, null);
						}
					}
					
					return ok;
				}
			});
		} else {
			moneyInput = null;
		}

		if (haveScore) {
			scoreInput = addInput(ui, inputs, font, 
				"使用积分", "请输入积分抵现个数", 0, "个",
				scoreInput);
			
			scoreInput.setEditFilter(new NumEditFilter(0, 0, Integer.MAX_VALUE) {

				@Override
				public boolean checkChange(String pre, String end) {
					
					boolean ok;
					
					if (pre.equals(end)) {
						ok = true;
					} else {
						ok = super.checkChange(pre, end);
						
						if (ok) {
							updateTotal(null, end);
						}
					}
					
					return ok;
				}
			});
		} else {
			scoreInput = null;
		}
		
		inputFrame.add(inputs, new LayoutParams(-1, -2));
		
		inputFrame.doLayout();
		inputFrame.repaint();
	}
	
	/**
	 * A null argument means "read the field"; the filter passes only the field being edited.
	 */
	private void updateTotal(String moneyStr, String scoreStr) {
		
		double money = 0; // 合计支付
		double vipMoney = 0 ; // 储值支付
		double scoreMoney = 0; // 积分支付
		long score = 0; // 已使用积分
		
		Vip vip = getCurrentVip();
		
		Log.d(TAG, "vip %s", vip);
		
		if (moneyInput != null) {
			vipMoney = NumTool.atod((moneyStr == null? 
					moneyInput.getText(): moneyStr));
			money = vipMoney;
		}
		
		if (scoreInput != null && vip.getScoreBase() > 0) {
			score = NumTool.atol((scoreStr == null? 
					scoreInput.getText(): scoreStr));
			
			if (score > 0) {
				// Points value is rate * points / base / 100; for example rate 100, base 100, 250
				// points gives 2.50.
				scoreMoney = vip.getScoreRate() * score / 
						vip.getScoreBase() / 100.0;
				
				money += scoreMoney;
			}
		}
		
		double needMoney = getNeedPayMoney();
		double vipNeedPay = needMoney - scoreMoney; // 会员需要支付的 
		
		Log.d(TAG, "needMoney=%s scoreMoney=%s vipNeedPay=%s",
				needMoney, scoreMoney, vipNeedPay);
		
		long maxScore = 0;
		
		if (vip.getScoreBase() > 0 && vip.getScoreRate() > 0) {
			// Smallest point count whose value covers the amount owed: truncate, then step up.
			// Example: base 100, rate 100, need 12.345 starts at 1234 (12.34, short) and stops at
			// 1235 (12.35). The result is then capped at the card's points.
			maxScore = (long)(vip.getScoreBase() * needMoney * 100 / vip.getScoreRate());
			
			while (vip.getScoreRate() * maxScore / 
					vip.getScoreBase() / 100.0 < needMoney) {
				maxScore += 1;
			}
		}
		
		maxScore = Math.min(maxScore, vip.getScore());
		
		// 积分调整
		if (score > 0 && (score > maxScore || needMoney <= 0 )) {
			long limitedScore = (needMoney <= 0? 0: 
				Math.max(0, Math.min(score, maxScore)));
			
			vipInputItemView.getContext().getUiBuilder().invokeLater(
				new SetTextTask(
					scoreInput.getInput(), 
					String.valueOf(limitedScore)));
		} else if ((money > needMoney || 
			vipMoney > vip.getRemain() + 0.001) && vipMoney > 0) {
			vipMoney = Math.min(Math.min(vipMoney, vip.getRemain()),
					vipNeedPay);
			
			double newVipMoney = Math.max(0, vipMoney);
			vipInputItemView.getContext().getUiBuilder().invokeLater(
				new SetTextTask(
					moneyInput.getInput(), 
					NumTool.floatString(newVipMoney)));
		} else {
			totalMoney.setText("合计： " + 
				NumTool.floatString2(money) + "元");
			
			// The shortfall is shown only when it exceeds 0.009, so float rounding does not print
			// a zero difference.
			if (money - needMoney < -0.009) {
				diffMoney.setText("　差额：" + 
					NumTool.floatString2(needMoney - money) + "元");
			} else {
				diffMoney.setText("");
			}
			totalLayout.doLayout();
		}
	}
	
	/**
	 * The pager appears only with more than one card; its pages are 1-based, hence current + 1,
	 * and it is refreshed only when paging actually moved.
	 */
	private ILayout getRightView(UiBuilder ui, Font font) {
		ILayout view = ui.newVerticalLineLayout();
		
		view.add(vipView.getView(), new LayoutParams(ui,
				200, 0).setWeight(1));
		
		IView num = ui.newScaleLabel("共有" + 
			matchVips.size() + "张卡", 
			new Color(0xfffa8c00), 16);
		
		ILayout line = ui.newLineLayout();
		line.add(num, new LayoutParams(16));
		
		if (matchVips.size() > 1) {
			PageInfoView pi = new PageInfoView(ui, null, 
					false, true, 	null) {
				
				@Override
				public void nextPage() {
					if (nextVip()) {
						onInfoChange();
					}
				}

				@Override
				public void prePage() {
					if (preVip()) {
						onInfoChange();
					}
				}

				@Override
				protected int getPageCount() {
					return matchVips.size();
				}

				@Override
				protected int getCurrentPage() {
					return current + 1;
				}
				
			};
			line.add(pi.getView(), new LayoutParams(16));
			
			pi.onInfoChange();
		}

		
		view.add(line, new LayoutParams(ui, 
				-2, 
				40).
					setGravity(5).
					setScaleMargins(ui, 0, 10, 0, 10));
		
		Color textColor = Color.WHITE;
		Color normalColor = new Color(0xff666666);
		Color pressColor = new Color(0xfffa8c01);
		
		ColorPanel recharge = new ColorPanel(ui, "充值", font, normalColor, pressColor,
				textColor, textColor);
			
		recharge.setOnClickListener(this);
		
		view.add(recharge.setId(CMD_RECHARGE), new LayoutParams(ui,
			120, 34).setGravity(1));
			
		return view;
	}
	
	/**
	 * Returns false at the last card so the pager is not refreshed; preVip mirrors this at the
	 * first card.
	 */
	private boolean nextVip() {
		boolean result;
		if (matchVips.size() > current + 1) {
			++current;
			onVipChange();
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	
	private boolean preVip() {
		boolean result;
		if (current > 0) {
			--current;
			onVipChange();
			result = true;
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Id given to the recharge button and matched in onClick(IView).
	 */
	private static final int CMD_RECHARGE = 1;
	
	@Override
	public void onClick(String text) {
		// Copied to a local first because focusLost may clear the field.
		ITextField currentInput = currentTextField;
		if (currentInput != null) {
			DefaultStringClick.onClick(currentInput, text);
		}
	}

	// 支付
	@Override
	public boolean onClicked(boolean ok) {
		double vipMoney = 0 ; // 储值支付
		long score = 0; // 已使用积分
		double scoreMoney = 0; // 积分支付
		double needPay = 0; // 需要支付
		
		// Returns false with a toast, without detaching, when money exceeds the balance (0.001
		// tolerance), points exceed the card's points, or money plus points value exceeds the
		// amount owed (0.01 tolerance).
		if (ok) {
			needPay = getNeedPayMoney();
			Vip vip = getCurrentVip();
			
			PxClientModuleManager context = vipInputItemView.
					getContext();
			
			if (moneyInput != null) {
				vipMoney = NumTool.atod((
						moneyInput.getText())); 
				
				if (vipMoney > 0 && vipMoney> vip.getRemain() + 0.001 ) {
					context.getMainViewModule().showToast(
							"使用储值金额不能大于会员余额！");
					return false;
				}
			}
			
			if (scoreInput != null) {
				score = NumTool.atol(
						scoreInput.getText()); 
				
				if (score > 0 && score > vip.getScore()) {
					context.getMainViewModule().showToast(
							"使用积分个数不能大于会员积分余额！");
					return false;
				}
				
				if (vip.getScoreRate() > 0) {
					scoreMoney = vip.getScoreRate() * score / 
							vip.getScoreBase() / 100.0;
				}
			}
			
			// 会员支付超出需要支付金额
			if (vipMoney > 0 && vipMoney + scoreMoney >
					vipInputItemView.getPayInputView().
						getNeedPayMoney(vipInputItemView) + 0.01) {
				context.getMainViewModule().showToast(
						"会员支付金额大于需要支付金额！");
				return false;
			}
			
			vipInputItemView.setVipInfo(vip, 
					password, vipMoney, score, 
				Math.max(0, Math.min(scoreMoney, needPay - vipMoney)));
		} else {
			// Cancelling clears the selection with an empty Vip and zero amounts, since needPay
			// stays 0.
			vipInputItemView.setVipInfo(new Vip(), 
					password, vipMoney, score, 
				Math.max(0, Math.min(scoreMoney, needPay - vipMoney)));
		}
		
		// Both confirm and cancel detach from the item view and stop receiving event 160.
		vipInputItemView.setVipUseMoneyView(null);
		vipInputItemView.getContext().getClientEventModule().removeListener(
			160, this);
		
		return true;
	}
	
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_RECHARGE:
			Log.d(TAG, "点击 充值");
			 Vip vip = getCurrentVip();
			 // Only stored-value cards can be recharged; others get a toast.
			 if (vip.getType() == Vip.TYPE_CZ) {
				 final Vip fVip = vip;
				 VipReChargeView cz = new VipReChargeView(
						 vipInputItemView.getContext(),
						 vip, new Runnable() {

							@Override
							public void run() {
								// After a recharge, and only when the chain setting is on, a
								// client task fetches this card by id (one result) and refreshes
								// it.
								if (vipInputItemView.getContext().
										getClientSetModule().getRSet().isChain()) {
									vipInputItemView.getContext().getClientTaskModule().
									addClientTask(new ClientTask() {
										@Override
										public void doTask(PxClient pxClient) {
											CloudSearchVipArg arg = new CloudSearchVipArg();
											arg.setFilterOption(7);
											arg.setPassword(null);
											arg.setFilter(fVip.getId());
											arg.setCardTypeId(-1L);
											arg.setSize(1);
											arg.setStart(0);
											CloudSearchVipRet opRet = pxClient.
												getVipClient().searchVip(arg);
											if (opRet.isSuccess()) {
												Vip[] vips = opRet.getVips();
												
												if (vips != null && vips.length > 0) {
													for (final Vip curVip: vips) {
														if (curVip.getId().equals(fVip.getId())) {
															// UI changes are posted with invokeLater rather than
															// made inside doTask; the card is replaced, rebound
															// and its inputs rebuilt and refilled without the
															// shortage message.
															vipInputItemView.getContext().getUiBuilder().
															invokeLater(new Runnable() {

																@Override
																public void run() {
																	for (int i = 0; i < matchVips.size(); i++) {
																		if (matchVips.get(i).getId().equals(curVip.getId())) {
																			matchVips.set(i, curVip);
																			break;
																		}
																	}
																	vipView.bindViewData(curVip);
																	initInput();
																	updateCalcInfo(false);
																}
															});
														}
													}
												}
											}
										}
									});
								}
							}
						 });
					 cz.show();
			 } else {
				 vipInputItemView.getContext().getMainViewModule().showToast(
					 "非储值卡不能充值");
			 }
			break;
		default:
			break;
		}
	}
	
	private Vip getCurrentVip() {
		return matchVips.get(current);
	}

	/**
	 * Creates an input only on first use; a reused one keeps its object and loses its text. Each
	 * row is label, weighted field, unit, with bottomMargin below it.
	 */
	private ValidateInput addInput(UiBuilder ui, ILayout inputs, 
			Font font, String label, String defaultValue, int bottomMargin,
			String unit, ValidateInput old) {
		ValidateInput input;
		
		if (old == null) {
			input = new ValidateInput(ui, font, 10,
				ValidateInput.newTextField(ui, font, 
					defaultValue, 
						8194));
		} else {
			input = old;
			old.setText("");
		}
		
		ILayout line = ui.newLineLayout();
		ILabel labelView = ui.newLabel(label, font);
		labelView.setForeGround(Color.WHITE);
		
		line.add(labelView, new LayoutParams(16));

		line.add(input.getView(), new LayoutParams(
				0,
				-1).setWeight(1).
					setScaleMargins(ui, 10, 0, 5, 0));		
		
		ILabel unitView = ui.newLabel(unit, font);
		unitView.setForeGround(Color.WHITE);
		line.add(unitView, new LayoutParams(16).
					setScaleMargins(ui, 0, 0, 20, 0));
		
		inputs.add(line, new LayoutParams(ui,
			-1, 50).
				setScaleMargins(ui, 0, 0, 0, bottomMargin));
		
		input.getInput().addFocusListener(this);
		return input;
	}

	/**
	 * Cards are matched by pid; only the first match in matchVips is replaced, and the panel is
	 * rebound only if it currently shows that pid.
	 */
	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		if (data != null) {
			Vip vip = (Vip)data;
			long pid = vip.getPid();
			
			for (int i = 0; i < matchVips.size(); i++) {
				if (matchVips.get(i).getPid() == pid) {
					matchVips.set(i, vip);
					break;
				}
			}
			
			if (pid == vipView.getViewData().getPid()) {
				vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
					
					@Override
					public void run() {
						vipView.bindViewData(vip);
						initInput();
						updateCalcInfo(false);
					}
				});
			}
		}
	}
	
	/**
	 * Called on show and on paging; the item view's amounts are reset to zero for the newly
	 * selected card.
	 */
	private void onVipChange() {
		vipView.bindViewData(getCurrentVip());
		initInput();
		vipInputItemView.setVipInfo(getCurrentVip(), 
			password, 0, 0, 0);
	}
	
	/**
	 * Public entry point; unlike the internal refreshes it may show the shortage message.
	 */
	public void updateCalcInfo() {
		updateCalcInfo(true);
	}
	
	private void updateCalcInfo(boolean showDialog) {
		String subTitle = getSubTitle();

		vipInputItemView.getPayInputView().setDialogSubTitle(subTitle);
		
		Vip vip = getCurrentVip();
		double needPay = getNeedPayMoney();
		
		// Prefills money with the balance or the amount owed, whichever is smaller, never below 0;
		// points start empty.
		if (moneyInput != null) {
			moneyInput.setText(
					NumTool.floatString(Math.max(0, Math.min(vip.getRemain(), needPay))));
		}
		
		if (scoreInput != null) {
			scoreInput.setText("");
		}
		
		double vipScoreToMonty = 0;
		// Value of all the card's points; example: 300 points at rate 100, base 100 is 3.00.
		if (vip.getScoreBase() > 0)
			vipScoreToMonty = vip.getScore() * vip.getScoreRate() / vip.getScoreBase() / 100.0;
		
		// 添加提示
		if (showDialog &&
			vip.getRemain() - needPay < -0.009 && 
			vipScoreToMonty - needPay < -0.009 &&
			vipInputItemView.getContext().getClientSetModule().
				getSetDb().get("showVipMoneyNotEnoughDialog", true) && !msgShowed)
		{
			msgShowed = true;
			vipInputItemView.getContext().getMainViewModule().
				showMessage("会员余额不足！");
		}
	}
	
	/**
	 * Asked fresh each time so amounts follow the current bill.
	 */
	private double getNeedPayMoney() {
		return vipInputItemView.getPayInputView().
			getNeedPayMoney(vipInputItemView);
	}
	
	private String getSubTitle() {
		return "(需支付：￥" + 
				NumTool.floatString(getNeedPayMoney()) +
				")";
	}
}
