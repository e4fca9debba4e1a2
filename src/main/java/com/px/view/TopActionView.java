/*
 * Shows a drop-down popup of icon buttons for password change, lock, user switch, a keyboard
 * toggle (desktop only), skin, minimise and quit. initView stacks the buttons with a one-pixel
 * split line under every button except quit. Each button's click listener calls actionPerformed
 * with its command code, which hides the popup and hands off to the matching module. getHeight
 * derives the popup height from the same row count. updateKeyBoardLabel keeps the keyboard button
 * text in step with the saved setting.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.view.skin.SkinSetView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PopUpDialog;

public class TopActionView extends PopUpDialog {
	/**
	 * Command codes only need to be distinct; addButton hands them to each button's listener, and
	 * actionPerformed switches on them.
	 */
	private static final int CMD_KEYBOARD = 7;
	private static final int CMD_SWITCH_SKIN = 6;
	private static final int CMD_QUIT = 5;
	private static final int CMD_MINI = 4;
	private final PxClientModuleManager context;
	private final int iconWith;
	private final int iconHeight;
	private final int fontColor;
	private final int splineColor;
	private static final String TAG = "TopActionView";
	private static final int CMD_SWITCH_USER = 3;
	private static final int CMD_LOCK = 2;
	private static final int CMD_MODIFY_PASSWORD = 1;

	private static final boolean ANDROID_HIDE_SMALL = false;

	public TopActionView(PxClientModuleManager context) {
		super(context.getMainViewModule());
		this.context = context;
		iconWith = context.getUiBuilder().scaleFont(34);
		iconHeight = context.getUiBuilder().scaleFont(40);
		fontColor = 0xFFFFFFFF;
		splineColor = 0x1AFFFFFF;
	}

	/**
	 * Stays null on Android, where the keyboard button is never created, so updateKeyBoardLabel
	 * does nothing there.
	 */
	private ILabel keyBoardLabel;
	private ILayout ret;

	@Override
	protected ILayout initView() {
		UiBuilder ui = uiContext.getUiBuilder();
		Font labelFont = ui.newScaleFont(fontColor, 12);
		//添加下拉组件
		ret = ui.newVerticalLineLayout();
		addButton(ret, "修改密码", "xiugaimima.png", CMD_MODIFY_PASSWORD, true, labelFont);
		addButton(ret, "锁定界面", "suodingzhuomian.png", CMD_LOCK, true, labelFont);
		addButton(ret, "切换用户", "qiehuanyonghu.png", CMD_SWITCH_USER, true, labelFont);
		if (!ui.isAndroid()) {
			keyBoardLabel = addButton(ret, "开启小键盘", "kaiqixiaojianpan.png", CMD_KEYBOARD,
					true, labelFont);
		}
		addButton(ret, "更换皮肤", "ChangeSkin.png", CMD_SWITCH_SKIN, true, labelFont);
		addButton(ret, "最 小 化", "zuixiaohuachuangkou.png", CMD_MINI, true, labelFont);
		addButton(ret, "安全退出", "anquantuichu.png", CMD_QUIT, false, labelFont);
		ret.setBackImageMode((byte) 0);
		ret.setBackGroundImage("/img/top/TopBar_background.png");
		return ret;
	}

	// ................响应方法.............................................
	public void actionPerformed(int action) {
		// The popup is hidden before the switch, so it closes even for a code no case matches.
		super.hideView();
		switch (action) {
			case CMD_MODIFY_PASSWORD:
				showModifyPassword();
				break;
			case CMD_LOCK:
				context.getLoginViewModule().showLockView();
				break;
			case CMD_SWITCH_USER:
				switchUser();
				break;
			case CMD_MINI:
				context.getMainViewModule().miniWindow();
				break;
			case CMD_KEYBOARD:
				showKeyBoard();
				break;
			case CMD_QUIT:
				context.getMainViewModule().showQuitConfirmView();
				break;
			case CMD_SWITCH_SKIN:
				new SkinSetView(context).show();
				break;
		}
	}

	private void showKeyBoard() {
		ClientLocalSet set = getLocalSet();
		boolean show = set.isKeyBoard();
		context.getMainViewModule().enableKeyBoard(!show);
	}

	private void doLayout() {
		if (ret != null) {
			ret.doLayout();
		}
	}

	public void updateKeyBoardLabel() {
		if (keyBoardLabel != null) {
			ClientLocalSet set = getLocalSet();
			// The text names what a click will do next: the close wording while the saved setting
			// is on, the open wording while it is off.
			keyBoardLabel.setText(set.isKeyBoard() ? "关闭小键盘" : "开启小键盘");
			doLayout();
		}
	}

	private ILabel addButton(ILayout layout, final String str, String img, final int action,
			boolean addLine, Font labelFont) {
		UiBuilder ui = uiContext.getUiBuilder();
		ILabel label = ui.newLabel(str, labelFont);
		layout.add(label, new LayoutParams(-1, iconHeight));
		label.setForeGround(new Color(fontColor));
		label.setIcon(ui.loadImageIcon("/img/top/" + img, iconWith, iconHeight));
		if (addLine) {
			layout.add(
					ui.newSplitLine(8, 0, new Color(
							splineColor, true), new Color(splineColor, true)), new LayoutParams(
							-1, 1));
		}
		label.setCursor(12);
		// str and action are final so each anonymous listener keeps its own button's label and
		// command.
		label.setMouseClickListener(new BaseMouseClickListener() {

			@Override
			public void onPresed(CMouseEvent event) {
				Log.d(TAG, "点击 " + str);
				TopActionView.this.actionPerformed(action);
			}
		});
		return label;
	}

	/** 切换用户 */
	private void switchUser() {
		context.getMainViewModule().showConfirmDialog("提示", "确定要切换账户吗？", new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if (ok) {
					context.getLoginViewModule().showLoginView();
					context.getMainViewModule().setRightView(null);
					context.getClientEventModule().stopListener();
					context.getMainViewModule().setKeyBoardVisible(false);
				}
				// Returns true whether or not the switch was confirmed.
				return true;
			}
		});
	}

	/** 修改密码 */
	private void showModifyPassword() {
		new ModifyPasswordDialog(context).show();
	}

	public int getHeight() {
		// ANDROID_HIDE_SMALL is false, so this branch is never taken.
		if (uiContext.getUiBuilder().isAndroid() && ANDROID_HIDE_SMALL) {
			return iconHeight * 3;
		}
		// 安卓下不显示小键盘按钮
		int line = 7;
		if (uiContext.getUiBuilder().isAndroid()) {
			line--;
		}
		// Each row is iconHeight plus its 1-pixel split line, minus the line the last button
		// lacks. With iconHeight 40 on desktop: 41 * 7 - 1 = 286.
		return (iconHeight + 1) * line - 1;
	}
	
	private ClientLocalSet getLocalSet() {
		return context.getClientSetModule().getLocalSet();
	}
}
