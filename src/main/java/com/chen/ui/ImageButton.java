/*
 * Button whose look is a background image chosen from normal, pressed, hover and disabled images.
 * onStateChange uses the disabled image when the button is not enabled. Otherwise it uses the
 * pressed image while held, else the hover image while the pointer is inside. It falls back to
 * normal whenever the chosen image is null. Every icon setter and setEnable reapply that choice.
 * setActionCommand and setId both set the layout's id.
 */
package com.chen.ui;

import com.chen.iui.CImage;
import com.chen.iui.IImageButton;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;

public class ImageButton extends BaseButton implements IImageButton {
	@SuppressWarnings("unused")
	private static final String TAG = ImageButton.class.getSimpleName();
	private CImage currentBackGround;
	private CImage normal;
	private CImage pressed;
	private CImage disable;
	private CImage hoverd;
	private boolean enable = true;

	public ImageButton(UiBuilder ui, CImage normal, CImage disable, CImage pressed, CImage hoverd) {
		super(ui);
		this.normal = normal;
		this.pressed = pressed;
		this.disable = disable;
		this.hoverd = hoverd;
		view.setBackImageMode((byte) 1);
		view.setBackGroundColor(0);
		// currentBackGround stays null here, so the first onStateChange sets the image again even
		// if it picks normal.
		view.setBackGroundImage(normal);
	}

	@Override
	public boolean isEnable() {
		return enable;
	}

	@Override
	public void setEnable(boolean enable) {
		// State is reapplied only on an actual change.
		if (this.enable != enable) {
			this.enable = enable;
			onStateChange();
		}
	}

	@Override
	public ImageButton setActionCommand(int command) {
		this.view.setId(command);
		return this;
	}

	@Override
	public void setIcons(CImage normal, CImage disable, CImage pressed, CImage hoverd) {
		this.normal = normal;
		this.pressed = pressed;
		this.disable = disable;
		this.hoverd = hoverd;
		onStateChange();
	}

	@Override
	public void setNormalIcon(CImage icon) {
		this.normal = icon;
		onStateChange();
	}

	@Override
	public void setDisableIcon(CImage icon) {
		this.disable = icon;
		onStateChange();
	}

	@Override
	public void setPressedIcon(CImage icon) {
		this.pressed = icon;
		onStateChange();
	}

	@Override
	public void setHoverdIcon(CImage icon) {
		this.hoverd = icon;
		onStateChange();
	}

	@Override
	protected void onStateChange() {
		CImage img = null;
		if (enable) {
			if (this.mousePressed) {
				img = pressed;
			}
			if (img == null && this.mouseEnter) {
				img = hoverd;
			}
		} else {
			// While disabled, press and hover are ignored; a null disabled image falls back to
			// normal.
			img = disable;
		}

		if (img == null) {
			img = normal;
		}

		setViewBackGround(img);
	}

	private void setViewBackGround(CImage img) {
		// Reference comparison avoids resetting an image that is already shown.
		if (img != currentBackGround) {
			currentBackGround = img;
			view.setBackGroundImage(img);
		}
	}

	@Override
	public void setId(int id) {
		this.view.setId(id);
	}

	@Override
	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	@Override
	public void add(IView view) {
		this.view.add(view, new LayoutParams(17));
	}

	@Override
	protected void doAction() {
		// A disabled button still tracks press and hover flags but fires nothing.
		if (enable && this.clickListener != null) {
			Log.d(TAG, "点击 @" + view.getId());
			this.clickListener.onClick(view);	
		}
	}

}
