/*
 * Reads a check box element in three steps: newView creates the box and resets per-element state,
 * processAttr records text, colors, alignment, icon size and three icon paths, and getView applies
 * the font and loads the normal, checked and disabled icons. The icons are loaded only in getView,
 * so the icon size and paths take effect whatever order the attributes arrive in.
 */
package com.chen.ui.reader.input;

import com.chen.awt.Font;
import com.chen.iui.ICheckBox;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.swing.Icon;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.FontReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LabelUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.StringTool;

public class CheckBoxUiReader extends BaseUiReader{
	private static final String TAG="CheckBoxUiReader";
	private ICheckBox checkBox;
	private int iconSize;
	private UiBuilder ui;
	private final FontReader fontReader=new FontReader();
	private String disable;
	private String checked;
	private String normal;
	

	

	@Override
	public void newView(UiBuilder ui,IntUiElement uiElement) {
		// Icon paths are cleared and the icon size goes back to the scaled default of 16, so
		// nothing set while reading an earlier element carries over when the reader is used again.
		this.ui=ui;
		this.iconSize=ui.scaleFont(16);
		this.checkBox=ui.newCheckBox(null,null);
		this.fontReader.reset(ui);
		this.disable=null;
		this.checked=null;
		this.normal=null;
	}
	

	

	@Override
	protected boolean processAttr(IViewReader viewReader,short name, String value,UiReaderArg arg) {
		switch(name) {
		case 28: //text 
			this.checkBox.setText(value);
			break;
		case 29: //foreGround 前景色
			this.checkBox.setForeGround(viewReader.getColor(value));
			break;
		case 31: //backGround,背景色
			this.checkBox.setBackGround(viewReader.getColor(value));
			break;
		case 32: //verticalAlignment 
			this.checkBox.setVerticalAlignment(LabelUiReader.getAligment(value));
			break;
		case 33://horizontalAlignment
			this.checkBox.setHorizontalAlignment(LabelUiReader.getAligment(value));
			break;
		// Ids 35 and 36 are consumed and return true without changing the box.
		case 35: // accepted, ignored
		case 36:
			break;
		case 39: //icon size
			this.iconSize=getIconSize(ui,value);
			break;
		case 45: //normal
			this.normal=value;
			break;
		case 46: //disable
			this.disable=value;
			break;
		case 49: //checked
			this.checked=value;
			break;
		// Ids not listed fall to the font reader, whose result becomes the return value.
		default:
			return fontReader.processAttr(name, value);
		}
		return true;
	}

	@Override
	protected IView getView(UiReaderArg arg) {
		Font font=this.fontReader.getFont();
		if(font!=null) {
			this.checkBox.setFont(font);
		}
		this.checkBox.setNormalImg(getIcon(normal, "/img/login/uncheck.png"));
		this.checkBox.setCheckedImg(getIcon(checked, "/img/login/check.png"));
		this.checkBox.setDisableImg(getIcon(disable, "/img/login/check_disable.png"));
		return this.checkBox;
	}
	
	/**
	 * A null or empty path falls back to the given bundled image, and the icon is loaded as a
	 * square of iconSize on each side.
	 */
	private Icon getIcon(String imgPath,String defaultValue) {
		imgPath=StringTool.isEmpty(imgPath) ? defaultValue : imgPath;
		return this.ui.loadImageIcon(imgPath,this.iconSize, this.iconSize);
	}

}
