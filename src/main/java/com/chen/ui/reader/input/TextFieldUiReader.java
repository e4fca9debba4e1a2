/*
 * Reads a text or password field: the constructor flag fixes which kind newView creates,
 * processAttr maps attribute ids onto the field and registers data binds, and getView sets the
 * collected font before returning the field. newView must run first, since every other step uses
 * the field it creates.
 */
package com.chen.ui.reader.input;

import com.chen.awt.Font;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.bind.TextBind;
import com.chen.ui.reader.BaseUiReader;
import com.chen.ui.reader.FontReader;
import com.chen.ui.reader.IViewReader;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.LabelUiReader;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class TextFieldUiReader extends BaseUiReader{
	private static final String TAG="TextFieldUiReader";
	private ITextField textField;
	private final boolean password;
	private final FontReader fontReader=new FontReader();
	
	public TextFieldUiReader(boolean password) {
		this.password=password;
	}
	

	@Override
	public void newView(UiBuilder ui,IntUiElement uiElement) {
		this.textField=this.password ? ui.newPasswordField("","") : ui.newTextField();
		this.fontReader.reset(ui);
	}
	

	

	@Override
	protected boolean processAttr(IViewReader viewReader,short name, String value,UiReaderArg arg) {
		switch(name) {
		case 28: //text
			this.textField.setText(value);
			break;
		case 29: //foreGround
			this.textField.setForeGround(viewReader.getColor(value));
			break;
		case 30: //emptyColor
			this.textField.setEmptyColor(viewReader.getColor(value));
			break;
		case 31: //bgColor
			this.textField.setBackGround(viewReader.getColor(value));
			break;
		case 33: //horizontalAlignment
			this.textField.setHorizontalAlignment(LabelUiReader.getAligment(value));
			break;
		case 34: //defaultValue
			this.textField.setDefaultValue(value);
			break;
		case 37: //paintBg 设置为空的时候才绘制背景色
			this.textField.setEmptyBackGround("true".equals(value));
			break;
		case 38: //inputType
			processInputType(value);
			break;
		case 61: //maxLength
			this.textField.setEditFilter(new LengthEditFilter(NumTool.atoi(value)));
			break;
		// Id 68 is accepted and ignored.
		case 68:
			break;
		// Registers a TextBind over this field with the argument, under the name given in the
		// value.
		case 64: //bind
			arg.addBind(value,new TextBind(this.textField));
			break;
		// Unmatched ids go to the font reader; its result tells the caller whether the id was
		// used.
		default:
			return this.fontReader.processAttr(name, value);
		}
		return true;
	}
	
	@Override
	protected IView getView(UiReaderArg arg) {
		Font font=this.fontReader.getFont();
		if(font!=null) {
			this.textField.setFont(font);
		}
		return this.textField;
	}
	
	/**
	 * "number" and "double" set fixed input type codes, "ip" limits typing to the ten digits and
	 * '.', and "text" keeps the default; any other value, null included, only logs a warning.
	 */
	private void processInputType(String value) {
		if("number".equals(value)) {
			this.textField.setInputType(2);
		}else if("double".equals(value)) {
			this.textField.setInputType(8194);
		}else if("ip".equals(value)) {
			this.textField.setDigits(2,new char[] {'1','2','3','4','5','6','7','8','9','0','.'});
		}else if(!"text".equals(value)) {
			Log.w(TAG, "unknow inputType %s",value);
		}
	}
	
	
	

}
