/*
 * Describes a printer font as fixed driver size, width, height and option values, and packs them
 * into one int that a preview can store and compare. One constructor takes a single size for both
 * width and height, the other takes width and height separately. Both derive the packed value at
 * construction, and every field is final.
 */
package com.px.print.view.model.impl;

public class ViewPrintFont {
	private static final String TAG="ViewPrintFont";
	public static final int OPTION_DOUBLE_HEIGHT = 1;
	public static final int OPTION_BOLD = 8;
	/**
	 * Passed as the drvSize argument of the three-argument constructor, this value marks a mid
	 * font rather than a real driver size.
	 */
	private static final int OPTION_MID = 0x0400;
	public static final ViewPrintFont NORMAL_FONT= new ViewPrintFont(0, 12, 0);
	public static final ViewPrintFont NORMAL_FONT_58= new ViewPrintFont(0, 14, 0);
	public static final ViewPrintFont BOLD_NORMAL_FONT= new ViewPrintFont(0, 12, OPTION_BOLD);
	public static final ViewPrintFont BOLD_NORMAL_FONT_58= new ViewPrintFont(0, 14, OPTION_BOLD);
	public static final ViewPrintFont MID_FONT=new ViewPrintFont(0,OPTION_MID,0);
	public static final ViewPrintFont BIG_FONT=new ViewPrintFont(1, 24, 0);
	public static final ViewPrintFont ELM_BIG_FONT=new ViewPrintFont(1, 22, 0);
	public static final ViewPrintFont FONT_DOUBLE_HEIGHT=new ViewPrintFont(0,1,16,0);
	// 打印品项字体
	// 大字体
	public static final ViewPrintFont ITEM_FONT=BIG_FONT;
	// 双高
	public static final ViewPrintFont ITEM_FONT_58=FONT_DOUBLE_HEIGHT;
	// 双高加粗
	public static final ViewPrintFont ITEM_FONT_58_BOLD=new ViewPrintFont(0,1,15,OPTION_BOLD);
	// 双高,很粗的字体
	public static final ViewPrintFont ITEM_FONT_BOLD=new ViewPrintFont(0,1,16,OPTION_BOLD);
	// 小一点的的品项双高字体
	public static final ViewPrintFont SMALL_ITEM_FONT=new ViewPrintFont(1,1,18,0);
	public static final ViewPrintFont SMALL_ITEM_FONT_58=new ViewPrintFont(0,1,14,0);
	// 绝对字体大小
	private final int drvSize;
	// 宽度
	private final int width;
	// 高度
	private final int height;
	// 直接的命令参数
	private final int drvOption;
	// 转换字体的参数
	private final int option;
	// 预览字体(记录预览字体设置，更换)
	private final int font;
	
	public  ViewPrintFont(int size,int drvSize, int option){
		// The mid marker maps to driver size 0x10 with height 1, so MID_FONT ends with the same
		// width 0, height 1 and drvSize 16 as FONT_DOUBLE_HEIGHT.
		boolean isMid=drvSize==OPTION_MID;
		this.drvSize=isMid?0x010:drvSize;
		this.width=size;
		this.height=isMid?1:size;
		this.option=option;
		this.drvOption=0;
		font=calcFont();
	}
	public ViewPrintFont(int width,int height, int drvSize, int option){
		this.drvSize=drvSize;
		this.width=width;
		this.height=height;
		this.option=option;
		this.drvOption=0;
		font=calcFont();
	}
	public int getDrvSize() {
		return drvSize;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public int getDrvOption() {
		return drvOption;
	}
	public int getOption() {
		return option;
	}
	public int getFont() {
		return font;
	}
	private int calcFont(){
		int ret=drvSize;
		// & binds tighter than |, so the low byte of drvSize is copied into bits 0-7 and bits
		// 8-15. Width and height keep four bits each and option keeps eight. Example BIG_FONT
		// (1,24,0): 0x18 gives 0x1818, width adds 0x10000 and height adds 0x100000, giving
		// 0x111818.
		ret=ret&0xff|(ret<<8)&0xff00;
		int rightSize=width;
		ret|=(rightSize&0x0f)<<16;
		ret|=(height&0x0f)<<20;
		ret|=(option&0xff)<<24;
		return ret;
		
	}

}
