/*
 * Shows a recharge dialog for one member and sends the top-up through the cloud VIP client. show
 * builds the form and the pay-type selector. Accepted amount edits reach run through lazyLoading;
 * run queues a task whose doTask fills the read-only gift fields from the server. Confirming calls
 * onClicked, which validates the form, shows a waiting view and queues the recharge task. doTask
 * then builds the request from the form and passes the outcome to showResult, while gift edits
 * need a permission check and a reason that set userChange, privilege and userReason.
 */
package com.px.view.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudGetRechargeInfoArg;
import com.px.cloud.db.vip.CloudGetRechargeInfoRet;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudRechargeVipArg;
import com.px.pay.PayMethod;
import com.px.ui.PaintSelectViewFactory;
import com.px.user.User;
import com.px.view.LazyLoading;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.OptionButton;
import com.px.view.uis.SelectItemData;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VipReChargeView implements ConfirmListener, PermissionClientTask, SelectChangeListener, Runnable, ClickListener {

	private static final String TAG = "VipReChargeView";

	/**
	 * Scanner payment codes must reach this many characters before onClicked submits them, and the
	 * scanner filter stops input at this length.
	 */
	public static final int CODE_LENGTH = 18;

	/**
	 * Task actions passed to addClientTask and dispatched in doTask; they share values with the
	 * pay types below but are never compared with them.
	 */
	private static final int CMD_GET_RECHARGE_INFO = 1;
	private static final int CMD_RECHARGE = 2;
	/**
	 * Pay types: stored in payType, matched by each selector item, and sent to the server as the
	 * recharge pay type.
	 */
	private static final int CMD_CASH = 1;
	private static final int CMD_CARD = 2;
	private static final int CMD_OTHER = 3;
	private static final int CMD_KICK_BACK = 4;
	private static final int CMD_WEIXIN = 5;
	private static final int CMD_ALIPAY = 6;

	/**
	 * View id of the gift change label, routed through onClick.
	 */
	private static final int CMD_CHANGE_GIFT = 10;
	private ValidateInput moneyInput;
	private OptionButton printCharge;
	private IPageView payMethods;
	private int payType = CMD_CASH;
	private ValidateInput codeInput;
	/**
	 * Takes this view as its callback, so accepted amount edits lead to run and a queued gift info
	 * fetch.
	 */
	private final LazyLoading lazyLoading = new LazyLoading(300, this);
	// 修改后重算赠送信息
	private ValidateInput giftMoneyInput;
	private ValidateInput giftScoreInput;

	/**
	 * Set true only after the gift change permission check passes, and reset if the reason dialog
	 * is cancelled; sent with the recharge together with userReason and privilege.
	 */
	private boolean userChange = false;
	private String userReason = "";
	/**
	 * User whose permission allowed the gift change, recorded only when the check reports an
	 * upgraded permission; null otherwise.
	 */
	private User privilege = null;

	/**
	 * Time of the last accepted confirm, used by onClicked to drop repeats within 500 ms; read and
	 * written under synchronized(this).
	 */
	private long reChargeTimestamp = 0;

	private final PxClientModuleManager context;
	private final Vip vip;
	private final Runnable onOk;
	/**
	 * Captured once at construction and used in the transaction number, so every recharge attempt
	 * from this dialog carries the same txNo while opUuid changes per attempt.
	 */
	private final long currTime;

	public VipReChargeView(PxClientModuleManager context, Vip vip, Runnable onOk) {
		this.context = context;
		this.vip = vip;
		this.onOk = onOk;
		this.currTime = TimeTool.currentTimeMillis();
	}

	/**
	 * Selection is derived from payType each time it is drawn, so a click updates payType through
	 * onSelectChange and relayouts payMethods to repaint which item is selected.
	 */
	private SelectItemData newSelectItemData(final String text, final int action) {
		return new BaseSelectItemData() {
			@Override
			public boolean isSelected() {
				return action == payType;
			}

			@Override
			public String getContent() {
				return text;
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				onSelectChange(0, action);
				payMethods.doLayout();
			}
		};
	}

	private ConfirmDialogView dialog;
	private Runnable waitView;

	/**
	 * Builds the form and opens the dialog; it must run before onClicked or doTask, which read the
	 * inputs, dialog and printCharge it creates.
	 */
	public void show() {
		final UiBuilder ui = context.getUiBuilder();

		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();

		int height = ui.scaleFont(60);
		Font font = ui.newScaleFont(16);
		center.add(new VipTitleView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
		moneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));
		giftMoneyInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));
		giftScoreInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 8194));

		// Only accepted amount edits trigger the gift recalculation.
		moneyInput.setEditFilter(new NumEditFilter(2, 0, 9999999) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					lazyLoading.onChange();
				}
				return ok;
			}
		});
		giftMoneyInput.setEditFilter(new NumEditFilter(2, 0, 9999999));
		giftScoreInput.setEditFilter(new NumEditFilter(0, 0, 99999999));

		// 修改按钮
		ILabel change = ui.newLabel("改", ui.newScaleFont(20));
		change.setHorizontalAlignment(0);
		change.setBackGround(new Color(0x88FFFFFF, true));
		change.setId(CMD_CHANGE_GIFT);
		change.setCursor(12);
		change.setOnClickListener(this);
		change.setBackGround(new Color(0x66F08914, true));
		giftMoneyInput.getLayout().add(change, new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));

		LayoutParams lp = new LayoutParams(-1, ui.scaleFont(40)).setScaleMargins(ui, 0, 10, 0, 0);
		// Measured with the star so the label column is wide enough for required markers and every
		// row lines up.
		int labelWidth = ui.newLabel("*充值金额", font).getExpectedSize().width + 20;

		center.add(VipTitleView.newInputLine(ui, font, "充值金额", true, labelWidth, 20, moneyInput.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "赠送金额", false, labelWidth, 20, giftMoneyInput.getView()), lp);
		center.add(VipTitleView.newInputLine(ui, font, "赠送积分", false, labelWidth, 20, giftScoreInput.getView()), lp);
		// The gift fields stay read-only until setUserChange(true) runs after the permission
		// check.
		giftMoneyInput.setEnable(false);
		giftScoreInput.setEnable(false);

		PaintSelectViewFactory factory = new PaintSelectViewFactory(ui, 90, 40, 9, 10);
		factory.setScaleBorderSize(4);
		payMethods = ui.newPageView(factory);
		// weixinPay depends only on this first listing; haveKickBack is read from the same list
		// after it is passed to the second listing call.
		List<PayMethod> pays = context.getClientPayModule().listPayMethod(6, null);
		boolean weixinPay = pays.size() > 0;
		context.getClientPayModule().listPayMethod(7, pays);
		boolean haveKickBack = pays.size() > 0;
		List<SelectItemData> datas = new ArrayList<>();
		// When scanner pay is offered it is listed first and preselected instead of cash.
		if (haveKickBack) {
			datas.add(newSelectItemData("扫码枪", CMD_KICK_BACK));
			payType = CMD_KICK_BACK;
		}
		datas.add(newSelectItemData("现金", CMD_CASH));
		if (context.getClientPayModule().listPayMethod(1, null).size() > 0) {
			datas.add(newSelectItemData("刷卡", CMD_CARD));
		}
		if (context.getClientPayModule().listPayMethod(7, null).size() > 0) {
			datas.add(newSelectItemData("支付宝", CMD_ALIPAY));
		}
		if (weixinPay) {
			datas.add(newSelectItemData("微信", CMD_WEIXIN));
		}
		payMethods.setDatas(datas);

		// With more than four pay options the selector row gets 90 scaled units of height instead
		// of 40.
		LayoutParams inputLp = new LayoutParams(-1, ui.scaleFont(datas.size() > 4 ? 90 : 40)).setScaleMargins(ui, 0, 10, 0, 0);
		ILayout paysLayout = VipTitleView.newInputLine(ui, font, "付款方式", true, labelWidth, 20, payMethods.getIView());
		// The first sub view is the label block built by newInputLine; pinning it to the top keeps
		// the label level with the first row of options.
		LayoutParams leftlp = paysLayout.getSubViews().get(0).getLayoutParam().setGravity(48);
		leftlp.topMargin = ui.scaleFont(5);
		center.add(paysLayout, inputLp);
		int pageHeight = 0;
		// codeInput exists only here, and scanner pay can only be chosen when it is listed, so
		// onSelectChange checks for null and onClicked reads it only for that pay type.
		if (haveKickBack) {
			codeInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描", 131073));

			pageHeight = 650;
			center.add(VipTitleView.newInputLine(ui, font, "", false, labelWidth, 20, codeInput.getView()),
					new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0));

			CharEditFilter codeFilter = new CharEditFilter(true, false, false) {
				@Override
				public boolean checkChange(String pre, String end) {
					boolean ok = super.checkChange(pre, end);
					Log.d(TAG, "end=" + end);
					// A scanner that ends its code with a line break submits the form directly,
					// and the break itself is rejected from the text.
					if (end.endsWith("\n") || end.endsWith("\r\n")) {
						// 扫码回车了
						Log.d(TAG, "回车看了");
						onClicked(true);
						ok = false;
					} else if (ok && end.length() == 18) {
						// 长度足够，清除错误提示
						codeInput.setErrValue("");
					}
					return ok;
				}
			};
			codeFilter.setMaxLength(CODE_LENGTH);
			codeInput.setEditFilter(codeFilter);
		}

		boolean initPrintCharge = false;

		printCharge = new OptionButton(ui, 0xFF48465A, ui.newScaleFont(1, 14), new Color(0xFFFA8C00), new Color(0xFF6D6B7B), "需开发票", "无需开发票", 0, initPrintCharge);
		printCharge.setWidth(88);
		int margin = 20;
		center.add(printCharge.getView(), new LayoutParams(ui, 120, 40).setScaleMargins(ui, margin, 20, 0, margin).setGravity(5));
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, 0).setGravity(17));
		dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(30);
		// Without the scanner row the dialog is given a shorter height.
		if (!haveKickBack) {
			pageHeight = 600;
		}
		dialog.showScale(pageHeight, this);
		moneyInput.getInput().requestViewFocus();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			long nowTime = TimeTool.currentTimeMillis();
			synchronized (this) {
				// Example: a confirm at 1000 ms is accepted, one at 1300 is dropped (300 < 500),
				// one at 1600 is accepted. The timestamp is set before validation, so a retry
				// within 500 ms of a validation error is dropped too.
				if (nowTime - reChargeTimestamp < 500) {
					// 充值时间太近，放弃
					return false;
				}
				reChargeTimestamp = nowTime;
			}

			// The amount must parse above zero, and for scanner pay the code must be full length,
			// before anything is queued.
			if (NumTool.atod(moneyInput.getText()) > 0) {
				if (payType == CMD_KICK_BACK) {
					String code = codeInput.getText();
					if (code.length() < CODE_LENGTH) {
						codeInput.setErrValue("长度不足");
						return false;
					}
				}
				// Stored for onCancelUpgradePermission, which closes it once doTask has the
				// recharge result.
				waitView = context.getMainViewModule().showWaiting(null, "会员充值中...");
				context.getClientTaskModule().addClientTask(this, CMD_RECHARGE);
			} else {
				moneyInput.setErrValue("请填写充值金额！(至少为0.01)");
			}
			return false;
		}
		return true;
	}

	private String getTitle() {
		return "充　值";
	}

	private String getAction() {
		return "充值";
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int err;
		if (action == CMD_GET_RECHARGE_INFO) {
			err = getRechargeInfo(pc);
		} else {
			// payType is read once so the pay type sent and the code attached below agree.
			int type = payType;
			CloudRechargeVipArg arg = new CloudRechargeVipArg();
			arg.setOpUuid(UUID.randomUUID().toString());
			arg.setPayType(type);
			arg.setIsnoinvoice(printCharge.isTrue());
			arg.setMemberCardId((int) vip.getPid());
			arg.setPay(NumTool.atod(moneyInput.getText()));
			arg.setPayFree(NumTool.atod(giftMoneyInput.getText()));
			arg.setCredits(NumTool.atod(giftScoreInput.getText()));
			arg.setIsUser(userChange);
			arg.setUserReason(userReason);
			// Example: pid 42 and currTime 123456 give the txNo 42_123456.
			arg.setTxNo(vip.getPid() + "_" + currTime);
			// The operator is the currently signed-in user; if no user by that name is found, the
			// operator id and name stay unset.
			User user = context.getClientUserModule().findUserByName(context.getClientSetModule().getCurrentUserName());
			if (user != null) {
				arg.setOpId(user.getNumberId());
				arg.setOpName(user.getDisplayName());
			}
			if (privilege != null) {
				arg.setPrivilegeId(privilege.getNumberId());
				arg.setPrivilegeName(privilege.getDisplayName());
			}

			if (type == CMD_KICK_BACK) {
				arg.setCode(codeInput.getText());
			}
			CloudOpRet ret = pc.getVipClient().rechargeVip(arg);
			err = pc.getState();
			// A no-permission state is returned unchanged with nothing shown; any other state
			// closes the waiting view, is reported through showResult and is then returned as 0.
			if (!pc.isNoPermission(err)) {
				onCancelUpgradePermission(action);
				showResult(context, onOk, dialog, err, ret, getAction());
				err = 0;
			}
		}
		return err;
	}

	@Override
	public void onSelectChange(int id, int selectAction) {
		this.payType = selectAction;
		if (codeInput != null) {
			boolean kickback = selectAction == CMD_KICK_BACK;
			codeInput.getView().setVisibility(kickback ? 0 : 4);
			if (kickback) {
				codeInput.setText("");
				codeInput.getInput().requestViewFocus();
			}
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		waitView.run();
	}

	/**
	 * Turns the request state and reply into a toast; only state 0 with a successful reply closes
	 * the dialog and runs onOk, and state 0 with a null reply shows nothing.
	 */
	public static void showResult(PxClientModuleManager context, Runnable onOk, ConfirmDialogView dialog, int err, CloudOpRet ret, String action) {
		if (err != 0) {
			context.getMainViewModule().showToast("糟糕，出了点小问题，充值失败了");
		} else if (ret != null) {
			// Error code 10004 gets its own toast asking the user to update data and check the
			// recharge result.
			if (ret.getErrorCode() == 10004) {
				context.getMainViewModule().showToast("与云端失去联系，请尝试更新数据确认充值结果");
			} else if (ret.isSuccess()) {
				dialog.close();
				context.getMainViewModule().showToast("充值成功");
				if (onOk != null) {
					onOk.run();
				}
			} else {
				context.getMainViewModule().showToast("糟糕，出了点小问题，充值失败了");
			}
		}
	}

	@Override
	public void run() {
		context.getClientTaskModule().addClientTask(this, CMD_GET_RECHARGE_INFO);
	}

	/**
	 * Asks the server for the gifts that match the current amount and writes them into the gift
	 * fields, replacing any values typed there. A null reply leaves the fields unchanged; the
	 * client state is returned either way.
	 */
	private int getRechargeInfo(PxClient pc) {
		CloudGetRechargeInfoArg arg = new CloudGetRechargeInfoArg();
		arg.setMemberCardId(vip.getPid());
		arg.setRechargeAmount(NumTool.atod(moneyInput.getText()));
		CloudGetRechargeInfoRet ret = pc.getVipClient().getVipReChargeInfo(arg);
		if (ret != null) {
			giftMoneyInput.setText(NumTool.floatString(ret.getGiftMoney()));
			giftScoreInput.setText(String.valueOf(ret.getGiftPoints()));
		}
		return pc.getState();
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CHANGE_GIFT:
			changeGift();
			break;
		}
	}

	private void changeGift() {
		// Permission was already granted, so only the reason dialog is shown again.
		if (userChange) {
			// 输入修改原因后继续修改
			showModifyReason();
		} else {
			// 进行权限验证，修改会员赠送
			SimplePreCheckTask task = new SimplePreCheckTask(context, 600007) {
				@Override
				public void run() {
					// After the base check runs, gift editing is enabled and the reason dialog
					// opens; the permission holder's user is recorded only when upgradePermission
					// is set.
					super.run();
					setUserChange(true);
					if (upgradePermission) {
						VipReChargeView.this.privilege = context.getClientUserModule().findUserByName(super.getUpgradePermissionInfo().getName());
					}
					showModifyReason();
				}
			};
			task.doTask();
		}
	}

	private void setUserChange(boolean userChange) {
		// The gift inputs change only on a real change of the flag, so repeated calls with the
		// same value do nothing.
		if (this.userChange != userChange) {
			this.userChange = userChange;
			giftMoneyInput.setEnable(userChange);
			giftScoreInput.setEnable(userChange);
		}
	}

	/**
	 * Opens the reason dialog filled with the last reason, limited to 64 characters by its filter.
	 * Confirming stores the text, cancelling turns gift editing off and disables the gift inputs
	 * again; it returns true either way.
	 */
	private void showModifyReason() {
		final UiBuilder ui = context.getUiBuilder();
		int inputHeight = ui.scaleFont(50);
		Font font = ui.newScaleFont(18);
		final ValidateInput reasonInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
		ILayout view = ui.newLineLayout();
		reasonInput.setEditFilter(new LengthEditFilter(64));
		reasonInput.setText(userReason);
		view.add(ui.newLabel("修改原因", font), new LayoutParams(16).setScaleMargins(ui, 30, 0, 0, 0));
		view.add(reasonInput.getView(), new LayoutParams(0, inputHeight).setGravity(16).setMargins(20, 0, 30, 0).setWeight(1));
		new ConfirmDialogView(context.getMainViewModule(), "修改原因", view).setHaveSplitLine(false).showScale(600, 300, new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					userReason = reasonInput.getText();
				} else {
					setUserChange(false);
				}
				return true;
			}
		});
	}
}
