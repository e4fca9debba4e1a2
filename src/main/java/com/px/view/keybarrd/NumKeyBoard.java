/*
 * Numeric keypad that edits a bound ITextField directly. Digit keys insert their character and the
 * delete key removes one, both through DefaultStringClick with the optional filter. Unlike
 * KeyBoard, all buttons are built in the constructor, and clicks do nothing until setTextField
 * supplies a field.
 */
package com.px.view.keybarrd;

import com.chen.awt.Font;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;

/**
 * 
 * 数字键盘
 * 
 */
public class NumKeyBoard implements ClickListener, IViewGetter {

	@SuppressWarnings("unused")
	private static final String TAG = "NumKeyBoard";
	
	private static final int CMD_DEL = 1;
	private static final int CMD_CONFIRM = 4;
	
	private final IFrameLayout frame;
	private final UiBuilder ui;
	/**
	 * These sizes are unscaled units that go through ui.scaleFont or setScaleMargins when the
	 * layout is built. The default constructor uses 66, 70, 3 and 3.
	 */
	private final int buttonWidth, buttonHeight, xMargin, yMargin;
	
	private BufferedImage pressed;
	private BufferedImage numNormal, numPressed;

	private ITextField textField;
	private EditFilter filter;
	private Runnable confirmListener;
	
	public NumKeyBoard(UiBuilder ui) {
		this(ui, 66, 70, 3, 3);
	}
	
	public NumKeyBoard(UiBuilder ui, int buttonWidth, int buttonHeight, int xMargin, int yMargin) {
		this.ui = ui;
		frame = ui.newFrameLayout();
		this.buttonWidth = buttonWidth;
		this.buttonHeight = buttonHeight;
		this.xMargin = xMargin;
		this.yMargin = yMargin;
		init();
	}
	
	public IView getView() {
		return frame;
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

	@Override
	public void onClick(IView view) {
		if (textField != null) {
			switch(view.getId()) {
			case CMD_DEL:
				// "c" is the delete command understood by DefaultStringClick, so the keypad holds
				// no editing logic of its own.
				DefaultStringClick.onClick(textField, "c", filter);
				break;
			case CMD_CONFIRM:
				if (confirmListener != null)
					confirmListener.run();
				break;
			default:
				// Digit buttons use their character code as the id, so casting it back gives the
				// text to insert; for example, id '7' yields "7".
				DefaultStringClick.onClick(textField, String.valueOf((char)view.getId()), filter);
				break;
			}
		}
	}
	
	public void setTextField(ITextField textField) {
		this.textField = textField;
	}
	
	public void setFilter(EditFilter filter) {
		this.filter = filter;
	}
	
	public void setComfirmListener(Runnable comfirmListener) {
		this.confirmListener = comfirmListener;
	}

	@Override
	public IView getIView() {
		return frame;
	}
	
	private void init() {
		ILineLayout center = ui.newVerticalLineLayout();
		frame.add(center, new LayoutParams(17));
		
		Font font = ui.newScaleFont(28);
			
		pressed = ui.loadImage("/img/keyboard/key_press.png");
		
		numNormal = ui.loadImage("/img/keyboard/number_normal.png");
		// Number keys reuse the general pressed image instead of loading a separate one.
		numPressed = pressed;
		
		LayoutParams lp = new LayoutParams(-2, ui.scaleFont(buttonHeight))
				.setScaleMargins(ui, 0, yMargin, 0, yMargin);
		center.add(addLine(ui, font, "789"), lp);
		center.add(addLine(ui, font, "456"), lp);
		center.add(addLine(ui, font, "123"), lp);
		
		center.add(addFunction(ui, font), lp);

		frame.doLayout();
	}
	
	private ILineLayout addLine(UiBuilder ui, Font font, String nums) {
		ILineLayout up = ui.newLineLayout();
		
		LayoutParams lp =new LayoutParams(ui.scaleFont(buttonWidth), -1)
				.setScaleMargins(ui, xMargin, 0, 0, 0);;
				
		for (int i = 0; i < nums.length(); i++) {
			char c = nums.charAt(i);
			KeyButton button = newKeyButton(ui, font, numNormal, numPressed, nums.substring(i, i + 1), c);
			// The first key has no left margin and each later key has xMargin, so with the
			// defaults a row spans 3 × 66 + 2 × 3 = 204 units.
			up.add(button.getView(), i == 0 ? new LayoutParams(ui.scaleFont(buttonWidth), -1) : lp);
		}
		return up;
	}
	
	private ILayout addFunction(UiBuilder ui, Font font) {
		ILineLayout up = ui.newLineLayout();
		
		LayoutParams lp =new LayoutParams(ui.scaleFont(buttonWidth), -1)
				.setScaleMargins(ui, xMargin, 0, 0, 0);;

		KeyButton zero = newKeyButton(ui, font, numNormal, numPressed, "0", '0');
		// The zero key spans two keys plus the gap between them: 66 × 2 + 3 = 135 with the
		// defaults. Adding the gap and the 66-wide delete key brings the bottom row to 204, lined
		// up with the rows above.
		up.add(zero.getView(), new LayoutParams(ui.scaleFont(buttonWidth * 2 + xMargin), -1));
		
		KeyButton del = newKeyButton(ui, font, "backspaceBtn_normal.png", "backspaceBtn_press.png", "", CMD_DEL);
		up.add(del.getView(), lp);
		
		return up;
	}
}
