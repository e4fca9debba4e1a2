/*
 * Driver text element of type 13: a content string plus font width, height and option flags. Every
 * constructor passes through init, which resets the font to 12x12 with no options, and then
 * applies gravity or condition. After the base fields, the binary form is option, width, height,
 * then the string through writeUTF.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;

/**
 * 驱动相关指令
 * String和VarString,参数格式：{0}\t{1}\t{2}\r\n
 */
public class DrvStringElement extends PrintElement{
	
	/** 打印属性 **/
	public static final int OPTION_ASCII_SMALL=0x01,OPTION_BOLD=0x08 
			,OPTION_DOUBLE_HEIGHT=0x10,OPTION_DOUBLE_WIDTH=0x20,OPTION_UNDERLINE=0x80;
	private static final String TAG="DrvStringElement";
	/**
	 * init re-applies these same defaults, so construction always starts from 12x12 with option 0.
	 */
	private int fontWidth=12,fontHeight=12,option=0x00;
	private String mcontent;
	
	@Override
	public int getType() {
		return 13;
	}

	private void init(String content) {
		this.mcontent = content;
		fontWidth = 12;
		fontHeight = 12;
		option = 0x00;
	}
	
	public DrvStringElement() {
		init("");
	}

	public DrvStringElement(String content) {
		init(content);
	}

	public DrvStringElement(String content, int gravity, int condition) {
		init(content);
		setCondition(condition);
		setGravity(gravity);
	}

	public DrvStringElement(String content, int gravity) {
		init(content);
		setGravity(gravity);
	}

	public int getFontWidth() {
		return fontWidth;
	}

	public void setFontWidth(int fontWidth) {
		// Clamped into 0..255, so 300 is stored as 255. This matches the unsigned byte that read
		// gets back; setFontHeight behaves the same way.
		if (fontWidth<0) {
			fontWidth=0;
		}
		this.fontWidth=(fontWidth>255)?255:fontWidth;
	}

	public int getFontHeight() {
		return fontHeight;
	}

	public void setFontHeight(int fontHeight) {
		if(fontHeight<0){
			fontHeight=0;
		}
		this.fontHeight=(fontHeight>255)?255:fontHeight;
	}
	
	@Override
	public String getFontSize() {
		return "("+fontWidth+","+fontHeight+")";
	}

	@Override
	public void setFontSize(int w, int h) {
		// Both setFontSize overloads store values as given, without the 0..255 clamp that
		// setFontWidth and setFontHeight apply.
		fontWidth=w;
		fontHeight=h;
	}

	public void setFontSize(int size) {
		fontHeight=size;
		fontWidth=size;
	}

	@Override
	public int getOption() {
		return option;
	}

	@Override
	public void setOption(int option) {
		this.option = option;
	}

	@Override
	public boolean read(DataInput in){
		boolean z=false;
		if(super.read(in)){
			try {
				option = in.readUnsignedByte();
				fontWidth = in.readUnsignedByte();
				fontHeight = in.readUnsignedByte();
				mcontent=in.readUTF();
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		if(super.write(dout)){
			try {
				dout.write(option);
				dout.write(fontWidth);
				dout.write(fontHeight);
				dout.writeUTF(mcontent);
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public String getContent() {
		return mcontent;
	}

	@Override
	public void setContent(String mcontent) {
		this.mcontent=mcontent;
	}

	@Override
	public String getTypeName() {
		// Only when getType() equals TYPE_STR_DRV and the content is exactly "\n" is the name
		// swapped for a driver line-break label; getOffsetString likewise returns empty text. A
		// null content makes equals throw here.
		return (getType()==TYPE_STR_DRV&&mcontent.equals("\n"))?"驱动换行":super.getTypeName();
	}
	
	@Override
	public String getOffsetString(){
		return (getType()==TYPE_STR_DRV&&mcontent.equals("\n"))?"":super.getOffsetString();
	}

	@Override
	public void setFontSize(String text) {
		// Accepts text like "(24,16)": off is 3, which is greater than 1, so w is atoi("24") and h
		// is atoi("16"), and then the setters clamp them. Text without the parentheses, or with
		// the comma missing or at index 0 or 1, changes nothing.
		int off=text.indexOf(",");
		if(off>1&&text.startsWith("(")&&text.endsWith(")")){
			int w=NumTool.atoi(text.substring(1, off));
			int h=NumTool.atoi(text.substring(off+1, text.length()-1));
			setFontWidth(w);
			setFontHeight(h);
		}
	}

	@Override
	public String toString() {
		return "DrvStringElement{" + "fontWidth=" + fontWidth + ", fontHeight=" + fontHeight + ", option=" + option + ", mcontent=" + mcontent + '}';
	}
}
