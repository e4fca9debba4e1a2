/*
 * Shows a popup of card actions for one member record. initView builds rows of four buttons from a
 * fixed label list. Each button is enabled according to getEnable, which reads the card's state
 * and type, and is tagged with a command id. onClick hides the dialog and sends the id to the
 * matching VipData handler. Disabled buttons carry CMD_DISABLE, so clicks on them do nothing.
 */
package com.px.vip.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.view.uis.PopUpDialog;
import com.px.vip.Vip;

public class VipActionView extends PopUpDialog implements ClickListener {

	private static final String TAG = "VipActionView";

	/**
	 * Ids 0 to 8 match the label indexes in initView, and CMD_CANCEL_LOST is the last label.
	 */
	private static final int CMD_WRITE_CARD = 0, CMD_REPORT_LOST = 1, CMD_RECHARGE = 2,
			CMD_TRANS_BALANCE = 3, CMD_CANCEL_CARD = 4, CMD_MODIFY_INFO = 5, CMD_MODIFY_PWD = 6,
			CMD_RECHARGE_CANCEL = 7, CMD_CANCEL_LOST = 8, CMD_DISABLE = -1;

	private final VipData data;

	public VipActionView(VipData data) {
		super(data.getContext().getMainViewModule());
		this.data = data;
	}

	@Override
	public ILayout initView() {
		UiBuilder ui = uiContext.getUiBuilder();
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(Color.LIGHT_GRAY.getRGB());
		ILayout btGroups = ui.newVerticalLineLayout();
		final int margin = 5;
		ret.add(btGroups, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, 0, margin));

		String[] as = { "写卡", "挂失", "充值", "转账", "退卡", "修改资料", "修改密码", "充值撤销", "解挂" };
		boolean[] enables = getEnable(data.getVip());
		boolean lost = isStateLost(data.getVip());

		final Font font = ui.newScaleFont(14);
		ColorPanel button;
		ILineLayout bts = null;
		int buttonPerLine = 4;
		// The last label is skipped, so eight buttons make two rows of four; "解挂" appears only in
		// place of index 1.
		for (int i = 0; i < as.length - 1; i++) {
			boolean enable = enables[i];
			String action;
			int id;
			// a lost card shows "解挂" in place of "挂失"
			if (i == 1 && lost) {
				// The button still uses enables[1]; getEnable sets index 1 and index 8 true in
				// every case.
				id = 8;
				action = as[as.length - 1];
			} else {
				id = i;
				action = as[i];
			}
			button = new ColorPanel(ui, action, font, 
							enable ? new Color(0xff48465a) : new Color(0xff7f7e8a), 
							new Color(0xfffa8c01), Color.WHITE, Color.WHITE);
			if (enable) {
				button.setId(id);
			} else {
				button.setId(CMD_DISABLE);
			}
			// A new row starts at i equal to 0 and at i equal to 4.
			if (bts == null || i % buttonPerLine == 0) {
				bts = ui.newLineLayout();
				bts.setWeightCount(buttonPerLine);
				btGroups.add(bts, new LayoutParams(-1, 0).setWeight(1)
						.setScaleMargins(ui, 0, margin, 0, 0));
			}
			bts.add(button.getView(), new LayoutParams(ui, 100, -1).setScaleMargins(ui, 0, 0,
					margin, 0));
			button.setOnClickListener(this);
		}
		return ret;
	}

	@Override
	public void onClick(IView v) {
		// The dialog is hidden before the action runs.
		if (v.getId() != CMD_DISABLE) {
			hideView();
			switch (v.getId()) {
				case CMD_WRITE_CARD:
					Log.d(TAG, "点击 写卡");
					data.onWriteCard();
					break;
				case CMD_REPORT_LOST:
					Log.d(TAG, "点击 挂失");
					data.onLost();
					break;
				case CMD_RECHARGE:
					Log.d(TAG, "点击 充值");
					data.onReCharge();
					break;
				case CMD_TRANS_BALANCE:
					Log.d(TAG, "点击 转账");
					data.onTransBalance();
					break;
				case CMD_CANCEL_CARD:
					Log.d(TAG, "点击 退卡");
					data.onCancelCard();
					break;
				case CMD_MODIFY_INFO:
					Log.d(TAG, "点击 修改资料");
					data.onModifyInfo();
					break;
				case CMD_MODIFY_PWD:
					Log.d(TAG, "点击 修改密码");
					data.onModifyPwd(false);
					break;
				case CMD_RECHARGE_CANCEL:
					Log.d(TAG, "点击 充值取消");
					data.onReChargeCancel();
					break;
				// Both CMD_REPORT_LOST and CMD_CANCEL_LOST call onLost.
				case CMD_CANCEL_LOST:
					Log.d(TAG, "点击 解挂");
					data.onLost();
					break;
			}
		}
	}

	/**
	 * Treats state 3 as lost, which swaps the button shown in initView.
	 */
	private boolean isStateLost(Vip vip) {
		int state = vip.getState();
		return state == 3;
	}

	/**
	 * Flags follow the label order, so enable.length - 3 is index 6, and so on. States 1, 2 and 3
	 * turn off the card actions, and the recharge-related ones also need type 2. Example: state 0,
	 * type 2 and remain 0 enable every index except 7.
	 */
	private boolean[] getEnable(Vip vip) {
		int state = vip.getState();
		int type = vip.getType();
		boolean vipEnable = !(state == 2 || state == 1 || state == 3);
		boolean rechargeEnable = vipEnable ? type == 2 : false;
		boolean[] enable = new boolean[9];
		enable[enable.length - 3] = vipEnable;// 修改密码
		enable[enable.length - 4] = vipEnable;// 修改资料
		enable[enable.length - 5] = vipEnable;// 退卡
		enable[enable.length - 9] = vipEnable;// 写卡
		enable[enable.length - 2] = rechargeEnable;// 充值撤销
		enable[enable.length - 6] = rechargeEnable;// 转账
		enable[enable.length - 7] = rechargeEnable;// 充值

		enable[enable.length - 1] = true; // 解挂
		enable[enable.length - 8] = true; // 挂失
		// Recharge cancel is turned off when nothing remains.
		if (vip.getRemain() == 0) {
			enable[enable.length - 2] = false;
		}
		return enable;
	}

}
