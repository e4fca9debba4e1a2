/*
 * Shows a verification dialog for a groupon code, with a text field and an on-screen keypad built
 * row by row by addLine. Keypad clicks edit the field at the caret through
 * CodeEditFilter.checkEnd, which may rewrite the text or reject it. Declining calls onNotCheck on
 * the context; confirming first checks the minimum length, then runs the checker on a background
 * thread behind a waiting indicator. On success, non-food coupons must match the registered face
 * value, and a UseGrouponView is scheduled on the UI thread; failures show a message. show must
 * run first because it creates cardInput, dialog and codeEditFilter, which the handlers use.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.GrouponCheckResult;
import com.px.db.groupon.IGrouponChecker;
import com.px.pay.GrouponInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class GrouponQueryView implements ConfirmListener,ClickListener{
	private static final String TAG = "GrouponQueryView";
	private final IGrouponContext grouponContext;
	public GrouponQueryView(IGrouponContext grouponContext) {
		this.grouponContext = grouponContext;
	}
	private ITextField cardInput;
	private ConfirmDialogView dialog;
	/**
	 * Id of the backspace cell; digit cells use ids 1 to 10 (digit plus one), so the two never
	 * collide.
	 */
	private static final int CMD_DEL = 100;
	public void show() {
		Log.d(TAG, "show GrouponQueryView %s", grouponContext.getPayMethod());
		final UiBuilder ui = grouponContext.getContext().getUiBuilder();
		ILayout center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0xFFECECEE);
		ILayout input = ui.newFrameLayout();
		cardInput = ui.newTextFieldNoListener("", "请输入团购券验证码");
		input.add(cardInput, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
		cardInput.setEmptyBackGround(true);
		cardInput.setFont(ui.newScaleFont(26));
		// codeEditFilter is created here, with the maximum length the checker gives for this check
		// type.
		cardInput.setEditFilter(codeEditFilter = new CodeEditFilter(ui, cardInput,grouponContext.getChecker().getMaxLength(grouponContext.getGrouponInfo().getCheckType())));
		center.add(input, new LayoutParams(ui,-1,70));

		int border = ui.scaleBorder(1);
		LayoutParams lp = new LayoutParams(ui,-1,90).setMargins(border, 0, border, border);
		Font font = ui.newScaleFont(32);
		// Rows starting at 1, 4 and 7 hold digits 1 to 9; start 0 builds the bottom row of an
		// empty cell, digit 0 and backspace.
		this.addLine(ui, center, lp, font, border,1);
		this.addLine(ui, center, lp, font, border,4);
		this.addLine(ui, center, lp, font, border,7);
		this.addLine(ui, center, lp, font, border,0);

		ILayout main = ui.newFrameLayout();
		main.add(center.toJPanel(),new LayoutParams(ui, 540, -2).setGravity(17));
		dialog = new ConfirmDialogView(grouponContext.getContext().getMainViewModule(), "团购券验证", main.toJPanel()).setHaveCloseButton(true)
				.setButton("不需要验证", "立即验证").setHaveSplitLine(false);
		dialog.showScale(610, this);
		cardInput.requestViewFocus();
}
	@Override
	/**
	 * 确认按钮的点击方法
	 */
	public boolean onClicked(boolean ok) {
		// Declining returns true, while every confirm path returns false; the dialog is closed
		// explicitly only after a successful check.
		if(!ok) {
			grouponContext.onNotCheck();
			return true;
		}
		// Spaces are removed before the length check and the query, so spaces in the field never
		// count toward the code.
		String id = this.cardInput.getText().replace(" ", "");
		Log.d(TAG, "id=%s",id);
		final PxClientModuleManager context = grouponContext.getContext();
		final IGrouponChecker checker = grouponContext.getChecker();
		final GrouponInfo gi = grouponContext.getGrouponInfo();
		if(id.length() < checker.getMinLength(gi.getCheckType())) {
			context.getMainViewModule().showMessage("验证码长度不足！");
			return false;
		}
		final Runnable waitView = context.getMainViewModule().showWaiting(null, "查询中...");
		// The query runs off the UI thread; waitView runs after the try block, whether or not the
		// check threw.
		ThreadTool.excute(new Runnable() {
			@Override
			public void run() {
				GrouponCheckResult result = null;
				try {
					// Publishes this method's face value to the shared groupon context before the
					// checker runs.
					context.getClientPayModule().getGrouponContext().setCurrentValue(grouponContext.getPayMethod().getValue());
					result = checker.checkGroupon(gi.getCheckType(), context.getClientPayModule().getGrouponCheckArg(gi.getCheckType()), id);
					Log.d(TAG, "result=%s",result);
				} catch (Throwable e) {
					Log.e(TAG, e);
				}
				waitView.run();
				if(result != null) {
					if(result.isSuccess()) {
						dialog.close();
						if(grouponContext.getGrouponInfo().getType() != GrouponInfo.TYPE_FOOD) {
							//不是菜品券需要校验面值
							double diff = grouponContext.getPayMethod().getValue()-result.getValue();
							// Face value must match within 0.001 either way, e.g. registered 50
							// against a result of 49.99 is rejected.
							if(diff > 0.001 || (diff < -0.001)) {
								context.getMainViewModule().showMessage("券面值为"+NumTool.floatString(result.getValue())+"与系统登记不符，请重新选择");
								return;
							}
						}
						// invokeLater hands the next dialog back to the UI thread from this worker
						// thread.
						context.getUiBuilder().invokeLater(new UseGrouponView(grouponContext,result,id));
					}else {
						context.getMainViewModule().showMessage("券查询失败，"+result.getErrMsg());
					}
				}else {
					context.getMainViewModule().showMessage("券查询失败，未知错误");
					return;
				}
			};
		});
		return false;	}

	/**
	 * Builds a white, centered, clickable digit cell; its id tells onClick which digit was
	 * pressed.
	 */
	private ILabel newLabel(UiBuilder ui,Font font,String str,int id) {
		ILabel label = ui.newLabel(str, font);
		label.setId(id);
		label.setBackGround(Color.WHITE);
		label.setCursor(12);
		label.setHorizontalAlignment(0);
		label.setOnClickListener(this);
		return label;
	}
	private void addLine(UiBuilder ui,ILayout chenterLayout,LayoutParams lp,Font font,int border,int start) {
		ILayout line = ui.newLineLayout();
		IView v;
		chenterLayout.add(line, lp);
		for(int i=0;i<3;i++) {
			if(start == 0) {
				switch(i) {
				case 0:
					v = ui.newFrameLayout().toJPanel();
					break;
				case 1:
					v = this.newLabel(ui, font, "0", 1);
					break;
				default:
					IFrameLayout frame = ui.newFrameLayout();
					frame.setId(CMD_DEL);
					frame.setCursor(12);
					frame.setOnClickListener(this);
					ILayout backspace = ui.newFrameLayout();
					backspace.setBackImageMode((byte) 1);
					backspace.setBackGroundImage("/img/bill/del.png");
					frame.add(backspace.toJPanel(), new LayoutParams(ui, 46, 38).setGravity(17));
					v = frame.toJPanel();
					break;
				}
			}else {
				// Id is digit plus one, e.g. the middle cell of the row starting at 4 shows 5 and
				// gets id 6.
				v = this.newLabel(ui, font,String.valueOf(i+start),i+start+1);
			}
			// Cells share the width equally; the middle one gets side margins so the gaps act as
			// separators.
			LayoutParams mlp = new LayoutParams(0,-1).setWeight(1);
			if(i == 1) {
				mlp.setMargins(border, 0, border, 0);
			}
			line.add(v, mlp);
		}
	}
	/**
	 * Returns null when the filter rejects the text, leaving the field as it was; callers move the
	 * caret only on non-null.
	 */
	private String checkEnd(String newText) {
		String checked = codeEditFilter.checkEnd(newText);
		if(checked != null) {
			cardInput.setText(checked);
		}
		return checked;
	}
	@Override
	public void onClick(IView e) {
		int id = e.getId();
		if(id>0&&id<11) {
			int start = cardInput.getSelectionStart();
			int end = cardInput.getSelectionEnd();
			String old = cardInput.getText();
			final String num = String.valueOf(id-1);
			String newText;
			// With no selection, the digit is inserted at the caret, or appended when the caret is
			// at or past the end or negative; a selection is replaced by the digit.
			if(start == end) {
				if(start >= old.length()||start<0) {
					newText = old+num;
				}else {
					//向前插入
					newText  = old.substring(0,start)+num+old.substring(start);
				}
			}else {
				newText  = old.substring(0,start)+num+old.substring(end);
			}
			 String checked = checkEnd(newText);
			 if(checked != null) {
				int off;
				if(start == old.length()) {
					off  = checked.length();
				}else {
					// After an insert, the caret moves one past the start, or two when start%5 is
					// 4, e.g. start 4 goes to 6, clamped to the checked length.
					int add = start%5 == 4?2:1;
					off  = Math.min(start+add, checked.length());
				}
				cardInput.setSelection(off, off);
			 }
		}else if(id == CMD_DEL) {
			String old = cardInput.getText();
			if(old.length() > 0) {
				try {
					int start = cardInput.getSelectionStart();
					int end = cardInput.getSelectionEnd();
					if(start == end) {
						if(start > 0) {
							// When a space precedes the caret, the digit before the space is
							// removed instead, e.g. "1234 5" with the caret at 5 becomes "123 5".
							if(old.charAt(start-1) == ' ') {
								start--;
							}
							String newText  = old.substring(0,start-1)+old.substring(start);
							 String checked = checkEnd(newText);
							 if(checked != null) {
								int off = Math.min(start-1, checked.length());
								cardInput.setSelection(off, off);
							 }
						}
					}else {
						// Deletes the selected range and puts the caret at its start.
						String newText  = old.substring(0,start)+old.substring(end);
						 String checked = checkEnd(newText);
						 if(checked != null) {
							int off = start;
							cardInput.setSelection(off, off);
						 }
					}
				} catch (Throwable e2) {
					Log.e(TAG, e2);
				}
			}
		}
	}
	private CodeEditFilter codeEditFilter;
}
