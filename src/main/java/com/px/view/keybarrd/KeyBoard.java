/*
 * Builds an on-screen keyboard with three rows of letters and a numeric block, and turns each
 * button click into key press and release calls on a Robot instead of editing a field. The rows,
 * images and Robot are created lazily by checkInit on the first setShow(true), so no buttons exist
 * before that call. Each button's id is either its character code or a small command number, and
 * onClick maps that id to a key code. Shift only flips a flag and relabels the letter buttons.
 */
package com.px.view.keybarrd;

import com.chen.awt.Font;
import com.chen.awt.Robot;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 字符键盘
 * 
 */
public class KeyBoard implements ClickListener {

	private static final String TAG = "KeyBoard";
	
	/**
	 * Command ids stay below '0' so they cannot collide with the character ids of the letter,
	 * digit and period keys.
	 */
	private static final int CMD_DEL = 1;
	private static final int CMD_SHIFT = 2;
	private static final int CMD_HIDE = 3;
	private static final int CMD_CONFIRM = 4;
	
	private final IFrameLayout frame;
	private final UiBuilder ui;
	private final int xMargin = 3;
	
	private boolean shiftPressed = false;
	private KeyButton shift;
	
	private Robot robot;
	private KeyBoardListener keyBoardListener;
	private BufferedImage normal, pressed;
	private BufferedImage numNormal, numPressed;
	private boolean inited = false;
	
	/**
	 * Holds the letter-row buttons, including the period, so changeShift can relabel them.
	 * checkInit creates it before any row is built.
	 */
	private List<KeyButton> letters;
	
	public KeyBoard(UiBuilder ui) {
		this.ui = ui;
		frame = ui.newFrameLayout();
	}
	
	public IView getView() {
		return frame.toJPanel();
	}
	
	private ILineLayout addUpButton(UiBuilder ui, Font font) {
		ILineLayout up = ui.newLineLayout();
		
		LayoutParams lp =new LayoutParams(ui.scaleFont(66), -1)
				.setScaleMargins(ui, xMargin, 0, xMargin, 0);;
		addLetter(ui, font, up, lp, "qwertyuiop");
		
		KeyButton del = newKeyButton(ui, font, "backspaceBtn_normal.png", "backspaceBtn_press.png", "", CMD_DEL);
		up.add(del.getView(), lp);
		
		addNum(ui, font, up, lp, "789");
		
		return up;
	}
	
	private ILineLayout addDownButton(UiBuilder ui, Font font) {
		ILineLayout up = ui.newLineLayout();
		
		LayoutParams lp =new LayoutParams(ui.scaleFont(66), -1)
				.setScaleMargins(ui, xMargin, 0, xMargin, 0);;
		KeyButton hide = newKeyButton(ui, font, "hideBtn_normal.png", "hideBtn_press.png", "", CMD_HIDE);
		up.add(hide.getView(), lp);
		
		addLetter(ui, font, up, lp, "zxcvbnm");
		
		LayoutParams lp2 =new LayoutParams(ui.scaleFont(102), -1)
				.setScaleMargins(ui, xMargin, 0, xMargin, 0);;
		// The confirm and zero keys are 102 units wide before scaling, against 66 for the other
		// keys in this row.
		KeyButton confirm = newKeyButton(ui, font, "acceptBtn_normal.png", "acceptBtn_press.png", "确定", CMD_CONFIRM);
		up.add(confirm.getView(), lp2);
		
		KeyButton zero = newKeyButton(ui, font, "num0_normal.png", "num0_press.png", "0", '0');
		up.add(zero.getView(), lp2);
		
		addNum(ui, font, up, lp, "123");
		
		return up;
	}
	
	private ILineLayout addCenterButton(UiBuilder ui, Font font) {
		ILineLayout up = ui.newLineLayout();
		
		LayoutParams lp =new LayoutParams(ui.scaleFont(66), -1)
				.setScaleMargins(ui, xMargin, 0, xMargin, 0);;
				
		// The shift button uses the letter images with a smaller font. It is not added to letters,
		// so changeShift sets its label directly.
		shift = newKeyButton(ui, ui.newScaleFont(22), normal, pressed, "大写", CMD_SHIFT);
		up.add(shift.getView(), lp);
				
		addLetter(ui, font, up, lp, "asdfghjkl.");
		
		addNum(ui, font, up, lp, "456");
		
		return up;
	}
	
	private void addLetter(UiBuilder ui, Font font, ILineLayout up, LayoutParams lp, String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			KeyButton button = newKeyButton(ui, font, normal, pressed, str.substring(i, i + 1), c);
			up.add(button.getView(), lp);
			letters.add(button);
		}
	}
	
	private void addNum(UiBuilder ui, Font font, ILineLayout up, LayoutParams lp, String str) {
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			KeyButton button = newKeyButton(ui, font, numNormal, numPressed, str.substring(i, i + 1), c);
			up.add(button.getView(), lp);
		}
	}
	
	private KeyButton newKeyButton(UiBuilder ui, Font font, BufferedImage normal, BufferedImage pressed, String text, int id) {
		KeyButton ret = new KeyButton(ui, font, normal, pressed, text, id);
		ret.setOnClickListener(this);
		return ret;
	}
	
	private KeyButton newKeyButton(UiBuilder ui, Font font, String normal, String pressed, String text, int id) {
		String pre = "/img/keyboard/";
		KeyButton ret = new KeyButton(ui, font, ui.loadImage(pre + normal), ui.loadImage(pre + pressed), text, id);
		ret.setOnClickListener(this);
		return ret;
	}
	
	/**
	 * 虚拟点击某个按键
	 * @param keyCode 按键码
	 */
	private void clickKey(int keyCode) {
		if (robot != null) {
			robot.keyPress(keyCode);
			robot.keyRelease(keyCode);
		}
	}
	/**
	 * 点击shift + 某个按键
	 * @param keyCode 按键码
	 */
	private void shiftClickKey(int keyCode) {
		if (robot != null) {
			// 59: shift
			robot.keyPress(59);
			robot.keyPress(keyCode);
			robot.keyRelease(keyCode);
			robot.keyRelease(59);
		}
	}
	
	public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	@Override
	public void onClick(IView view) {
		int id = view.getId();
		if (id >= '0' && id <= '9') {
			// 数字键码从7开始
			clickKey(7 + id - '0');
		} else if (id >= 'a' && id <= 'z') {
			// 字母键码从29开始
			if (shiftPressed) {
				// Example: 'c' maps to 29 + 2 = 31. With shift active, the same code is sent
				// between a shift press and a shift release.
				shiftClickKey(29 + id - 'a');
			} else {
				clickKey(29 + id - 'a');
			}
		} else {
			switch(view.getId()) {
			case '.':
				// 56: 句点
				clickKey(56);
				break;
			case CMD_DEL:
				// 67: 删除
				clickKey(67);
				break;
			case CMD_CONFIRM:
				// 66: 回车
				clickKey(66);
			case CMD_HIDE:
				setShow(false);
				if(keyBoardListener != null) {
					keyBoardListener.onKeyBoardShowChanged(false);
				}
				break;
			case CMD_SHIFT:
				changeShift();
				break;
			}
		}
	}

	private void changeShift() {
		shiftPressed = !shiftPressed;
		// The shift key's label names the case that the next press switches to, and the letter
		// buttons show the current case.
		shift.setText(shiftPressed ? "小写" : "大写");
		
		for (int i = letters.size() - 1; i >= 0; i--) {
			letters.get(i).changeShift(shiftPressed);
		}
	}
	
	/**
	 * 显示/隐藏键盘
	 * @param show
	 */
	public synchronized void setShow(boolean show) {
		if (show) {
			checkInit();
		}
		getView().setVisibility(show ? 0 : 4);
	}
	
	private void checkInit() {
		if (!inited) {
			// letters must exist before the row builders run, because addLetter appends to it.
			letters = new ArrayList<>(32);
			ILineLayout center = ui.newVerticalLineLayout();
			frame.add(center, new LayoutParams(17));
			
			Font font = ui.newScaleFont(28);
				
			// The images are loaded before the rows are built, because addLetter, addNum and
			// addCenterButton pass these fields to each button.
			normal = ui.loadImage("/img/keyboard/key_normal.png");
			pressed = ui.loadImage("/img/keyboard/key_press.png");
			
			numNormal = ui.loadImage("/img/keyboard/number_normal.png");
			numPressed = pressed;
			
			LayoutParams lp = new LayoutParams(-2, ui.scaleFont(70))
					.setScaleMargins(ui, 0, 3, 0, 3);
			center.add(addUpButton(ui, font), lp);
			center.add(addCenterButton(ui, font), lp);
			center.add(addDownButton(ui, font), lp);
			
			frame.setBackGroundColor(0xffc1b8b1);
			try {
				// A failure here is swallowed and robot stays null. The keyboard still shows, but
				// clickKey and shiftClickKey then send nothing.
				robot = new Robot();
			} catch (Throwable t) {
			}
			frame.doLayout();
			
			// The flag is set last, so later setShow(true) calls skip the build and reuse the
			// existing buttons.
			inited = true;
		}
	}
}
