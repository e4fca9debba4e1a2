/*
 * Carries the display state shared while a print template is previewed and edited. That state
 * covers font sizes and the scale between design and screen, the UiBuilder that creates layouts
 * and labels, and the click listeners attached to new labels. It also keeps lists of logo and
 * title views registered during getView, so they can be updated in place. init or initSize must
 * run before any view is built, because the factory methods use the stored UiBuilder, and both
 * clear the registered views.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.FontManager;
import com.chen.iui.FontName;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.MouseClickListener;

import java.util.ArrayList;
import java.util.List;

public class ViewPrintSet {
	private static final String TAG="ViewPrintSet";
	private ClickListener labelClickListener;
	private MouseClickListener mouseClickListener;
	/**
	 * 是否改变了内容
	 */
	private boolean changed=false;
	/**
	 * 是否可以添加变量
	 */
	private boolean varAdd=true;
	private final FontManager fontManager;
	private int bigFontSize;
	private int midFontSize;
	private int smallFontSize;
	/**
	 * Screen size that corresponds to smallFontSize; scaleFont uses the ratio of the two.
	 */
	private int scalSmallSize;
	private UiBuilder ui;
	private final List<ILayout> logos;
	private final List<ILabel> tabQtTitle;
	private ClickListener logoClickListener;
	private ClickListener tableQtTitleClickListener;

	
	public ViewPrintSet(int bigFontSize, int midFontSize, int smallFontSize) {
		super();
		this.bigFontSize = bigFontSize;
		this.midFontSize = midFontSize;
		this.smallFontSize = smallFontSize;
		this.scalSmallSize=this.smallFontSize;
		logos=new ArrayList<ILayout>();
		tabQtTitle=new ArrayList<ILabel>();
		fontManager=new FontManager(FontName.SONG, null, null);
	}
	public boolean isChanged() {
		// Read-once flag: returns true a single time after each change.
		if(changed){
			changed=false;
			return true;
		}
		return false;
	}
	public void initSize(UiBuilder ui){
		this.ui=ui;
		// The scaled size is kept at least 1. Only initSize updates the scale; init keeps the
		// previous one.
		scalSmallSize=Math.max(1, ui.scaleFont(smallFontSize));
		logos.clear();
		this.tabQtTitle.clear();
	}
	public void init(UiBuilder ui){
		this.ui=ui;
		logos.clear();
		this.tabQtTitle.clear();
	}
	public int getBigFontSize() {
		return bigFontSize;
	}
	public void setBigFontSize(int bigFontSize) {
		this.bigFontSize = bigFontSize;
	}
	public int getMidFontSize() {
		return midFontSize;
	}
	public void setMidFontSize(int midFontSize) {
		this.midFontSize = midFontSize;
	}
	public int getSmallFontSize() {
		return smallFontSize;
	}
	public void setSmallFontSize(int smallFontSize) {
		this.smallFontSize = smallFontSize;
	}
	public Font getFont(ViewPrintElement element){
		// Uses style 1 when the element's command option has the bold bit, else 0; the size is the
		// scaled driver width.
		return fontManager.getFont((element.getCmdOption()&ViewPrintFont.OPTION_BOLD)>0?1:0,scaleFont(element.getDrvWidth()));
	}
	public ClickListener getLogoClickListener() {
		return logoClickListener;
	}
	public void setLogoClickListener(ClickListener logoClickListener) {
		this.logoClickListener = logoClickListener;
	}
	
	public ClickListener getTableQtTitleClickListener() {
		return tableQtTitleClickListener;
	}
	public void setTableQtTitleClickListener(ClickListener tableQtTitleClickListener) {
		this.tableQtTitleClickListener = tableQtTitleClickListener;
	}
	public void setLabelClickListener(ClickListener labelClickListener) {
	    this.labelClickListener = labelClickListener;
    }
	public ClickListener getLabelClickListener() {
		return labelClickListener;
	}
	public void setMouseClickListener(MouseClickListener mouseClickListener) {
	    this.mouseClickListener = mouseClickListener;
    }
    public void addLogoView(ILayout img){
		logos.add(img);
	}
	public void addTabQtTileView(ILabel label){
		tabQtTitle.add(label);
	}
	/**
	 * Sets the text on every title label registered by the last build.
	 */
	public void setTabQtTileView(String tabQtTitle){
		changed=true;
		for(int i=0;i<this.tabQtTitle.size();i++){
			this.tabQtTitle.get(i).setText(tabQtTitle);
		}
	}
	public void setLogo(CImage image){
		changed=true;
		for(int i=0;i<logos.size();i++){
			logos.get(i).setBackGroundImage(image);
		}
	}
	public ILayout newLineLayout(){
		return ui.newLineLayout();
	}
	public ILayout newVerticalLineLayout(){
	    return ui.newVerticalLineLayout();
    }
	public ILayout newFrameLayout(){
	    return ui.newFrameLayout();
    }
	public ILabel newLabel(String str,Font font,ViewPrintElement tag){
	    return initLabel(ui.newLabel(str,font),tag);
    }
	
	
	public int scaleFont(int size){
		// Scales non-negative sizes by scalSmallSize/smallFontSize, multiplying before the integer
		// division. For example, small 12 scaled to 18 turns 16 into 24. Negative values pass
		// through unchanged, and smallFontSize must not be zero.
		return size>=0?scalSmallSize*size/smallFontSize:size;
	}
	public ILabel newScaleLabel(String str,Color color,int size,ViewPrintElement tag){
		return initLabel(ui.newLabel(str,color,scaleFont(size)), tag);
	}
	public Color getDefaultLabelColor(){
		return ui.getDefaultLabelColor();
	}
	private ILabel initLabel(ILabel label,ViewPrintElement tag){
		// With varAdd off, labels get no cursor, listeners or tag. Listeners are read when each
		// label is made, so they must be set before a build.
		if(varAdd){
			// 手形光标
			label.setCursor(12);
			label.setOnClickListener(labelClickListener);
			label.setMouseClickListener(mouseClickListener);
			label.setTag(tag);
			if(tag!=null){
				tag.addLabel(label);
			}
		}
		return label;
	}
	public boolean isVarAdd() {
	    return varAdd;
    }
	public void setVarAdd(boolean varAdd) {
	    this.varAdd = varAdd;
    }
	public List<ILabel> getTabQtTitle() {
		return tabQtTitle;
	}

	
	

}
