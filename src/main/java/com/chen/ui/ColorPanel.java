/*
 * Button drawn as a colored panel holding a text label, swapping background and text colors on
 * press and hover. onStateChange resolves the background and the text separately. Each uses its
 * pressed color while the button is held, else its hover color when the pointer is inside and that
 * color is set, else its normal color. Each color setter reapplies the current state at once.
 * Clicks reach the listener through doAction, limited to one every 500 ms.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public class ColorPanel extends BaseButton {
	private static final String TAG = ColorPanel.class.getSimpleName();
	private Color currentColor;
	private Color currentTextColor;

	private Color normal;
	private Color pressed;
	private Color hoverd;
	private Color textNormal;
	private Color textPressed;
	private Color textHoverd;
	private final ILabel label;

	private long clickTimeStamp = 0;

	public ColorPanel(UiBuilder ui, String text, Font textFont, Color normal, Color pressed, Color textNormal, Color textPressed) {
		super(ui);
		this.normal = normal;
		// Hover colors start null, so hovering changes nothing until setHoverd or setTextHoverd
		// supplies one.
		this.hoverd = null;
		this.pressed = pressed;
		this.textNormal = textNormal;
		this.textHoverd = null;
		this.textPressed = textPressed;
		label = ui.newLabel(text, textFont);
		view.add(label, new LayoutParams(17));
		setViewBackGroundColor(normal);
		setLabelForeGround(textNormal);
	}

	@Override
	protected void onStateChange() {
		Color bkColor = null;
		Color textColor = null;
		if (this.mousePressed) {
			bkColor = pressed;
			textColor = textPressed;
		}
		
		// A null pressed color falls through. Example: held, pressed null, pointer inside and
		// hoverd set gives hoverd.
		if (bkColor == null) {
			if (mouseEnter && hoverd != null) {
				bkColor = hoverd;
			} else {
				bkColor = normal;
			}
		}

		if (textColor == null) {
			if (mouseEnter && textHoverd != null) {
				textColor = textHoverd;
			} else {
				textColor = textNormal;
			}
		}

		setViewBackGroundColor(bkColor);
		setLabelForeGround(textColor);
	}

	public void setText(String name) {
		label.setText(name);
	}

	public Color getNormal() {
		return normal;
	}

	public void setNormal(Color normal) {
		this.normal = normal;
		onStateChange();
	}

	public Color getPressed() {
		return pressed;
	}

	public void setPressed(Color pressed) {
		this.pressed = pressed;
		onStateChange();
	}

	public Color getTextNormal() {
		return textNormal;
	}

	public void setTextNormal(Color textNormal) {
		this.textNormal = textNormal;
		onStateChange();
	}

	public Color getTextPressed() {
		return textPressed;
	}

	public void setTextPressed(Color textPressed) {
		this.textPressed = textPressed;
		onStateChange();
	}

	public Color getHoverd() {
		return hoverd;
	}

	public void setHoverd(Color hoverd) {
		this.hoverd = hoverd;
		onStateChange();
	}

	public Color getTextHoverd() {
		return textHoverd;
	}

	public void setTextHoverd(Color textHoverd) {
		this.textHoverd = textHoverd;
		onStateChange();
	}

	private void setViewBackGroundColor(Color color) {
		// Colors are compared by reference, so a repeated object skips the view update. A null
		// color is recorded but not applied, so the view keeps its previous color.
		if (color != currentColor) {
			currentColor = color;
			if (color != null) {
				view.setBackGroundColor(color.getRGB());
			}
		}
	}

	private void setLabelForeGround(Color textColor) {
		// Same reference check and null handling as the background.
		if (textColor != currentTextColor) {
			currentTextColor = textColor;
			if (textColor != null) {
				label.setForeGround(textColor);
			}
		}
	}

	public IView setId(int id) {
		this.view.setId(id);
		return getIView();
	}

	@Override
	protected void doAction() {
		if (this.clickListener != null) {
			long nowTime = TimeTool.currentTimeMillis();
			// ignore clicks within 500 ms of the previous one
			synchronized (this) {
				if (nowTime - clickTimeStamp < 500) {
					return;
				} else {
					clickTimeStamp = nowTime;
				}
			}
			Log.d(TAG, "点击 " + label.getText());
			this.clickListener.onClick(view);
		}
	}

	public void setFont(Font font) {
		this.label.setFont(font);
	}

	public Font getFont() {
		return label.getFont();
	}

	public ILabel getLabel() {
		return label;
	}

}
