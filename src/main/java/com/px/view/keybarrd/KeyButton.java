/*
 * A single virtual key: a frame holding a centred label, with a background drawn from either the
 * normal or the pressed image as the mouse goes down and up. The panel and label share the given
 * id, so a ClickListener attached through setOnClickListener can tell which key fired from
 * view.getId().
 */
package com.px.view.keybarrd;

import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;

/**
 * 虚拟键盘按键
 */
public class KeyButton implements Painter, MouseClickListener {
	
	private static final String TAG = "KeyButton";
	
	private final ILayout panel;
	private final ILabel label;
	private final BufferedImage normal, pressed;
	private final String text;
	
	/**
	 * This is the image drawn by paintChildren. The press, release and cancel callbacks swap it
	 * and then repaint.
	 */
	private BufferedImage current;
	
	public KeyButton(UiBuilder ui, Font font, BufferedImage normal, BufferedImage pressed, String text, int id) {
		this.normal = normal;
		this.pressed = pressed;
		this.text = text;
		current = normal;
		
		panel = ui.newFrameLayout();
		label = ui.newLabel(text, font);
		//设置id
		label.setId(id);
		panel.setId(id);
		//透明背景
		panel.setBackGroundColor(0x00000000);
		initView(panel);
	}
	
	public IView getView() {
		return panel.toJPanel();
	}
	
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if (current != null) {
			UiBuilder.drawNightPatch(gl, current, 0, 0, width, height);
		}
	}

	/**
	 * Left empty because clicks are handled by the ClickListener on the panel; this listener only
	 * switches the press image.
	 */
	@Override
	public void onClick(CMouseEvent event) {
		
	}

	@Override
	public void onPresed(CMouseEvent event) {
		current = pressed;
		panel.repaint();
	}

	@Override
	public void onReleased(CMouseEvent event) {
		current = normal;
		panel.repaint();
	}

	public String getText() {
		return label.getText();
	}
	
	public void setText(String text) {
		label.setText(text);
	}
	
	public void setOnClickListener(ClickListener listener) {
		panel.setOnClickListener(listener);
	}
	
	public void changeShift(boolean shift) {
		if (!shift) {
			// The original text is kept in a final field, so turning shift off restores it even
			// after setText has changed the label.
			label.setText(text);
		}else {
			if (StringTool.isNotEmpty(text)) {
				char c = text.charAt(0);
				if (c <= 'z' && c >= 'a') {
					// Subtracting 32 turns a lowercase ASCII letter into uppercase, for example
					// 'q' (113) becomes 'Q' (81). Labels such as "." stay unchanged.
					setText(String.valueOf((char)(c - 32)));
				}
			}
		}
	}
	
	@Override
	public void mouseEntered(CMouseEvent event) {
		
	}

	@Override
	public void mouseExited(CMouseEvent event) {
	}
	
	private void initView(ILayout frame) {
		label.setHorizontalAlignment(0);
		//居中
		frame.add(label, new LayoutParams(-1, -2).setGravity(16));
		// Passing this object as the border painter lets paintChildren supply the key background.
		frame.setBorder(this);
		frame.setMouseClickListener(this);
	}

	@Override
	public void onCancel(CMouseEvent event) {
		onReleased(event);
	}

}
