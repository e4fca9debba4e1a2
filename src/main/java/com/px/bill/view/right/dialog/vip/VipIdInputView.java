/*
 * Shows a member-card dialog that takes a phone or member number and a password, checks them in a
 * background client task, and opens VipUseMoneyView with the matching members. show() builds the
 * fields and makes this object the dialog's confirm listener. onClicked starts checkCard, which
 * uses either the cloud chain search or the single-store check; both end in setMatchVips.
 * setMatchVips closes the waiting indicator, then either shows an error toast or stores the
 * matches and queues run() on the UI builder. When prePayVip is given, the ID field rejects edits
 * and card reading is disabled.
 */
package com.px.bill.view.right.dialog.vip;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.right.input.VipInputItemView;
import com.px.client.PxClient;
import com.px.client.callback.OpCardCallback;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipAutoSearch;
import com.px.view.vip.VipSelectListener;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VipIdInputView implements ConfirmListener, ClickListener, VipSelectListener, Runnable {
	private static final int CMD_READ = 3; //读会员卡事件

	private static final String TAG = "VipIdInputView";
	private final VipInputItemView vipInputItemView;
	private ValidateInput vipInput;
	private ValidateInput passwordInput;
	private ConfirmDialogView dialog;
	private final VipAutoSearch vipAutoSearch;
	private List<Vip> matchVips;
	private String password;
	/**
	 * Closer returned by showWaiting in onClicked; setMatchVips and onCancelUpgradePermission run
	 * it, so it must be set before checkCard queues its task.
	 */
	private Runnable waitView;
	private final Vip prePayVip;
	/**
	 * Set just before a read card ID is put into the field, so the edit filter reports that one
	 * change to the auto search as a card read and then clears the flag.
	 */
	private boolean readCard = false; //是否刷卡
	/**
	 * Blocks a second read request while one is pending; both reader callbacks clear it.
	 */
	private boolean readCardIng = false; //是否在刷卡等待时

	public VipIdInputView(VipInputItemView couponInputItemView) {
		this.vipInputItemView = couponInputItemView;
		this.vipAutoSearch = new VipAutoSearch(couponInputItemView.getContext(), this);
		this.prePayVip = null;
	}

	public VipIdInputView(VipInputItemView couponInputItemView, Vip prePayVip) {
		this.vipInputItemView = couponInputItemView;
		this.vipAutoSearch = new VipAutoSearch(couponInputItemView.getContext(), this);
		this.prePayVip = prePayVip;
		this.matchVips = new ArrayList<Vip>();
	}

	public void show() {
		PxClientModuleManager context = vipInputItemView.getContext();
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout inputs = ui.newVerticalLineLayout();

		ILineLayout down = ui.newVerticalLineLayout();

		Font font = ui.newScaleFont(18);
		String vipId;
		// A top-up uses the given member's ID, otherwise the item view's current ID; null becomes
		// empty text.
		if (prePayVip == null) {
			vipId = vipInputItemView.getVipId();
		} else {
			vipId = prePayVip.getId();
		}
		ITextField textField = ui.newTextField(vipId == null ? "" : vipId, "请输入手机号/会员号");
		textField.setEmptyBackGround(true);
		textField.setFont(font);
		vipInput = new ValidateInput(ui, ui.newScaleFont(14), 8, textField);
		down.add(vipInput.getView(), new LayoutParams(ui, 360, 50));

		ILabel read = ui.newLabel("读", ui.newScaleFont(20));
		read.setHorizontalAlignment(0);
		read.setBackGround(new Color(0x88ffffff, true));
		read.setId(CMD_READ);
		read.setCursor(12);
		read.setOnClickListener(this);
		read.setBackGround(new Color(0x66f08914, true));
		vipInput.getLayout().add(read, new LayoutParams(ui.scaleFont(40), -1).setGravity(16).setScaleMargins(ui, 5, 5, 5, 5));

		ITextField passwordField = ui.newPasswordField("", "请输入密码");
		passwordField.setEditFilter(new LengthEditFilter(16));
		passwordField.setEmptyBackGround(true);
		passwordField.setFont(font);
		passwordInput = new ValidateInput(ui, font, 8, passwordField);
		passwordInput.getInput().setInputType(2);
		down.add(passwordInput.getView(), new LayoutParams(ui, 360, 50).setScaleMargins(ui, 0, 20, 0, 0));

		inputs.add(down, new LayoutParams(17));

		view.add(inputs, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 30, 0, 30, 0));
		dialog = new ConfirmDialogView(context.getMainViewModule(), "会员卡", view);
		dialog.setScalexMargin(40).showScale(340, this);
		// Attached after the initial text is set. During a top-up it rejects every change;
		// otherwise each accepted change clears the error and refreshes the auto search.
		vipInput.setEditFilter(new CharEditFilter(LengthEditFilter.MAX_VIP_LENGTH) {
			@Override
			public boolean checkChange(String text, String newText) {
				boolean is;
				if (prePayVip != null) {
					is = false;//充值不能修改
				} else {
					is = super.checkChange(text, newText);
					if (is) {
						vipInput.setErrValue("");
						vipAutoSearch.onUpdate(newText, null, readCard);
						readCard = false;//只用一次
					}
				}

				return is;
			}
		});
		vipAutoSearch.setVipInput(vipInput.getLayout(), vipInput.getInput());
		vipInput.getInput().requestViewFocus();
	}

	@Override
	public boolean onClicked(boolean isOk) {
		vipAutoSearch.hide();
		if (isOk) {
			String vipId = vipInput.getText();
			String password = passwordInput.getText();
			if (StringTool.isEmpty(vipId)) {
				vipInput.setErrValue("会员卡号不能为空");
			} else {
				waitView = vipInputItemView.getContext().getMainViewModule().showWaiting(null, "会员信息校验中");
				checkCard(vipId, password);
			}
			return false;
		} else {
			return true;
		}
	}

	//检测连锁会员卡
	private int checkChain(PxClient pc, String vipId, String password) {
		int cmdErr;
		CloudSearchVipArg arg = new CloudSearchVipArg();
		arg.setFilter(vipId);
		arg.setPassword(password);
		arg.setFilterOption(27);
		arg.setSize(100);
		CloudSearchVipRet ret = pc.getVipClient().searchVip(arg);
		int err = pc.getState();
		if (pc.isNoPermission(err)) {
			cmdErr = err;
		} else {
			setMatchVips(vipId, ret == null ? null : ret.getVips(), err == 0 ? null : ErrManager.getErrStr(err));
			cmdErr = 0;
		}
		return cmdErr;
	}

	//检测单店的会员卡
	private int checkSingle(PxClient pc, String vipId, String password) {
		int cmdErr;
		Vip[] vips = pc.getVipClient().checkVipMul(vipId, password);
		int err = pc.getState();
		if (pc.isNoPermission(err)) {
			cmdErr = err;
		} else {
			setMatchVips(vipId, vips, err == 0 ? null : ErrManager.getErrStr(err));
			cmdErr = 0;
		}
		return cmdErr;
	}

	private void checkCard(final String vipId, final String password) {
		this.password = password;
		final PxClientModuleManager context = vipInputItemView.getContext();
		// A nonzero doTask result is treated as a permission failure. If the user cancels the
		// permission upgrade, only the waiting indicator is dismissed.
		context.getClientTaskModule().addClientTask(new PermissionClientTask() {
			@Override
			public int doTask(PxClient pc, int action) {
				int cmdErr;
				try {
					//连锁采用云端连锁会员查询
					if (context.getClientSetModule().getRSet().isChain()) {
						cmdErr = checkChain(pc, vipId, password);
					} else {
						cmdErr = checkSingle(pc, vipId, password);
					}
				} catch (Throwable e) {
					Log.e(TAG, e);

					setMatchVips(vipId, null, "系统错误");
					cmdErr = 0;
				}

				return cmdErr;
			}

			@Override
			public void onCancelUpgradePermission(int cmdErr) {
				waitView.run();
			}
		});

	}

	private void setMatchVips(String vipId, Vip[] vips, String otherErr) {
		waitView.run();

		List<Vip> matchVips = null;
		if (vips != null && vips.length > 0) {
			//按剩余值降序
			Arrays.sort(vips, new Comparator<Vip>() {
				@Override
				public int compare(Vip o1, Vip o2) {
					double remain1 = o1 == null ? 0 : o1.getRemain();
					double remain2 = o2 == null ? 0 : o2.getRemain();
					//降序
					return Double.compare(remain2, remain1);
				}
			});
			matchVips = new ArrayList<Vip>();
			for (int i = 0; i < vips.length; i++) {
				Vip vip = vips[i];
				// Only members in the normal state are offered; stopped, refunded, lost or expired
				// cards are dropped.
				if (vip != null && vip.getState() == Vip.STATE_NORMAL) {
					matchVips.add(vip);
				}
			}
		}
		if (matchVips == null || matchVips.size() <= 0) {
			String err = otherErr;
			if (err == null) {
				// A supplied error message wins. Otherwise the message comes from the state of the
				// first sorted entry, and an unlisted state falls back to the wrong-ID-or-password
				// text.
				if (vips != null && vips.length > 0) {//存在会员匹配 可能有问题
					Vip vip = vips[0];
					switch (vip.getState()) {
						case 1:
							err = "会员卡已停用";
							break;
						case 2:
							err = "会员卡已退卡";
							break;
						case 3:
							err = "会员卡已挂失";
							break;
						case 4:
							err = "会员卡已过期";
							break;
						default:
							err = "指定会员号密码错误";
							break;
					}
				} else {
					err = "指定会员号密码错误";
				}
			}

			// After the toast, focus returns to the ID field so the user can retry.
			vipInputItemView.getContext().getMainViewModule().showToast(null, err, new Runnable() {
				@Override
				public void run() {
					vipInput.getInput().requestViewFocus();
				}
			});
		} else {
			dialog.close();
			this.matchVips = matchVips;
			// The next view opens through the UI builder's invokeLater rather than directly inside
			// the task callback.
			vipInputItemView.getContext().getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public void onClick(IView owner) {
		// The read label is the only view given this listener.
		if (prePayVip == null) {//充值不能读卡
			if (!readCardIng) {
				readCardIng = true;
				Log.d(TAG, "点击 读会员卡");
				// Asks the reader for a card ID with a 3000 timeout. On failure only the pending
				// flag is reset.
				vipInputItemView.getContext().getClientVipModule().readCardId(new OpCardCallback() {
					@Override
					public void onOpCardOk(String cardId) {
						Log.d(TAG, "读卡成功 cardId=%s", cardId);
						readCardIng = false;
						// The field is updated through the UI builder. readCard is set before
						// setText so the filter sees it, and the caret then moves to the end of
						// the text.
						vipInputItemView.getContext().getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								readCard = true;
								vipInput.setText(cardId);
								int len = vipInput.getText().length();
								vipInput.getInput().setSelection(len, len);
							}
						});
					}

					@Override
					public void onFail() {
						Log.d(TAG, "读卡失败");
						readCardIng = false;
					}
				}, 3000);
			}
		}
	}

	@Override
	public void onSelectVip(String matchId, Vip matchVip) {
		this.vipInput.setText(matchId);
	}

	@Override
	public void run() {
		new VipUseMoneyView(vipInputItemView, matchVips, password).show();
	}
}
