/*
 * Renders one member card as a row in the card selection dialog. The constructor builds the labels
 * and two rows once: card number, balance and points above, type and status below. bindViewData
 * then only rewrites the label texts for the given Vip and keeps that Vip for getViewData.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;
import com.px.vip.Vip;

/**
 * 每张已有的会员卡列表样式
 */
public class VipSelectCardItemView implements ViewItem<Vip> {

	private static final String        TAG = "VipSelectCardItemView";

	private final PxClientModuleManager        context;
	private final UiBuilder               ui;
	private final VipSelectCard    vipSelectCard;
	private final ILineLayout           layout;

	private final ILabel  cardNo;
	private final ILabel  type;
	private final ILabel  balance;
	private final ILabel  integral;
	private final ILabel  status;

	/**
	 * Last card bound; null until bindViewData runs.
	 */
	private Vip  vip;

	public VipSelectCardItemView(PxClientModuleManager context, VipSelectCard vipSelectCard) {

		this.context = context;
		this.ui = context.getUiBuilder();
		this.vipSelectCard = vipSelectCard;

		final Font font = ui.newScaleFont(16);

		layout = ui.newVerticalLineLayout();
		layout.setBackGroundColor(0xFFECECEE);

		cardNo = ui.newLabel("", font);
		balance = ui.newLabel("", font);
		integral = ui.newLabel("", font);
		
		ILineLayout upperRow = ui.newLineLayout();
		upperRow.add(cardNo, new LayoutParams(ui, 190, 46).setScaleMargins(ui, 30, 0, 0, 0));
		upperRow.add(balance, new LayoutParams(ui, 150, 46));
		upperRow.add(integral, new LayoutParams(ui, 140, 46));
		// Each row sits below a scaled 24 top margin and its first label is indented by a scaled
		// 30.
		layout.add(upperRow, new LayoutParams().setScaleMargins(ui, 0, 24, 0, 0));

		type = ui.newLabel("", font);
		status = ui.newLabel("", font);
		ILineLayout lowerRow = ui.newLineLayout();
		lowerRow.add(type, new LayoutParams(ui, 190, 46).setScaleMargins(ui, 30, 0, 0, 0));
		lowerRow.add(status, new LayoutParams(ui, 150, 46));
		layout.add(lowerRow, new LayoutParams().setScaleMargins(ui, 0, 24, 0, 0));

	}

	@Override
	public IView getView() {
		// Each call returns layout.toJPanel() of the same layout built in the constructor.
		return layout.toJPanel();
	}

	@Override
	public void bindViewData(Vip vip) {

		this.vip = vip;
		
		// Starts as 错误 plus the raw state and is replaced by the name from Vip.STATES only when
		// the state is a valid index; e.g. a state of -1 stays 错误-1.
		String state = "错误" + vip.getState();
		if (vip.getState() >= 0 && vip.getState() < Vip.STATES.length) {
			state = Vip.STATES[vip.getState()];
		}

		cardNo.setText("卡号：" + vip.getId());

		balance.setText("余额：" + vip.getRemain());
		
		integral.setText("积分：" + vip.getScore());

		type.setText("类型：" + vip.getLevel());

		status.setText("状态：" + state);
		
	}

	/**
	 * Gives access to the dialog this row belongs to.
	 */
	public VipSelectCard getMainView() {
		return vipSelectCard;
	}

	@Override
	public Vip getViewData() {
		return vip;
	}

}
