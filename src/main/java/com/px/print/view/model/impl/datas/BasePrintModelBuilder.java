/*
 * Base builder for print templates: buildModel(int,long) stores the page size and option bits,
 * picks the fonts, creates a ViewPrintModel, then runs addTitle and addBody on a root group.
 * Subclasses fill in the name, type, default option and the two content hooks. The many helpers
 * turn labels and format strings into ViewPrintElement and ViewPrintGroup nodes. Shared state is
 * written only by buildModel(int,long) and read by every helper, so helpers give correct widths
 * and fonts only once it has run.
 */
package com.px.print.view.model.impl.datas;

import com.px.print.view.model.impl.PrintLayoutParams;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintFont;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintModel;

public abstract class BasePrintModelBuilder{
	
	private static final String TAG = "BasePrintModelBuilder";
	public static final boolean COMBO_NAME_PRE = true;
	public boolean is58;
	public boolean is76;
    public ViewPrintFont bigFont;
    public ViewPrintFont elemebigFont;
    public ViewPrintFont doubleHeightFont;
    public ViewPrintFont normalFont;
    public ViewPrintFont boldNormalFont;
    public ViewPrintFont smallFont;
    protected int pageSize;
    protected long option;
    /**普通商品选项的起始id*/
	public static final int ID_NORMAL_FOOD_START                                   = 30000;
    /**取消商品选项的起始id*/
    public static final int ID_CANCEL_NORMAL_FOOD_START                            = 31000;
    /**套餐商品选项的起始id*/
    public static final int ID_COMBO_NORMAL_FOOD_START                             = 10000;
    /**按类商品选项的起始id*/
    public static final int ID_TYPE_NORMAL_FOOD_START                              = 25000;
    /**按类套餐选项的起始id*/
    public static final int ID_TYPE_FOOD_START                                     = 20000;

	/**
	 * The fields must be set before building: addTitle and addBody, and the helpers they call,
	 * read is58, pageSize, option and the font fields. Calling a helper on a fresh builder would
	 * see a zero page size and null fonts.
	 */
	public ViewPrintModel buildModel(int pageSize,long option){
		is58 = pageSize == 58;
		is76 = pageSize == 76;
		this.pageSize = pageSize;
		this.option = option;
		bigFont = ViewPrintFont.BIG_FONT;
		elemebigFont = ViewPrintFont.ELM_BIG_FONT;
		doubleHeightFont = ViewPrintFont.FONT_DOUBLE_HEIGHT;
		smallFont = ViewPrintFont.NORMAL_FONT;
		// normalFont goes through an overridable method, while boldNormalFont is chosen inline
		// here, so a subclass can change only the normal font.
		normalFont = getNormalFont(is58);
		boldNormalFont = is58? ViewPrintFont.BOLD_NORMAL_FONT_58 : ViewPrintFont.BOLD_NORMAL_FONT ;
		ViewPrintModel pm = new ViewPrintModel();
		pm.setName(getRealName());
		int realType = getRealType();
		pm.setType(realType);
		ViewPrintData layout = pm.getLayout();
		// Fills the layout that pm already holds, so the returned model carries the content built
		// by the hooks.
		buildModel(layout);
		return pm;
	}
	protected ViewPrintFont getNormalFont(boolean is58) {
		return !is58? ViewPrintFont.NORMAL_FONT : ViewPrintFont.NORMAL_FONT_58;
	}
	/**
	 * Left margin for the quantity column: 135 on a 58 page, 200 on every other size.
	 */
	public int getNumOff(){
		return is58? 135 : 200;
	}
	/**
	 * Sizes 76 and 80 share 150. Unlisted sizes scale linearly; for example 120 gives 240.
	 */
	protected int getValueOff(){
		switch(pageSize){
		case 58:
			return 116;
		case 76:
		case 80:
			return 150;
			default:
				return 2 * pageSize;
				
		}
	}
	/**
	 * Unlisted sizes scale by four; for example 120 gives 480, next to 192, 286 and 290 for the
	 * known sizes.
	 */
	protected int getWidth() {
		switch(pageSize){
		case 58:
			return 192;
		case 76:
			return 286;
		case 80:
			return 290;
			default:
				return 4 * pageSize;
		}
	}
	/**
	 * The option flags are single bits tested by masking: 0x80 bill id, 0x8 top logo, 0x10 bottom
	 * logo, 0x2 split by type, 0x40 food. For example, option 0x88 turns on the bill id and the
	 * top logo only, and a default option of 0 turns all of them off.
	 */
	protected boolean isShowBillId(){
		return (option & 0x80L ) > 0;
	}
	protected boolean isShowTopLogo(){
		return (option & 0x8L ) > 0;
	}
	protected boolean isShowBottomLogo(){
		return (option & 0x10L ) > 0;
	}
	protected boolean isSplitByType(){
		return (option & 0x2L ) > 0;
	}
	
	protected boolean isShowFood(){
		return (option & 0x40L ) > 0;
	}
	/**
	 * Logo first and blank line after, which mirrors addBottomLogo, where the blank line comes
	 * before the logo.
	 */
	protected void addTopLogo(ViewPrintGroup group){
		if (isShowTopLogo()) {
			addVarImage(group,53);
			group.add(newLine(normalFont));
		}
	}
	 /**
	  * The id is set on the blank line that comes before the logo, not on the image element.
	  */
	 protected void addBottomLogo(ViewPrintGroup group,int id){
	    	if (isShowBottomLogo()) {
	    		group.add(newLine(normalFont)).setId(id);
	    		addVarImage(group,53);
			}
	    }
	/**
	 * Root layout is created with PrintLayoutParams(-1, -2), and the title is added before the
	 * body, so title content always prints above body content in the single group of kind 2.
	 */
	protected  void buildModel(ViewPrintData layout) {
		layout.setLayout(true);
		layout.setLayoutParams(new PrintLayoutParams(-1, -2));
		ViewPrintGroup group = new ViewPrintGroup((byte) 2);
		layout.setGroup(group);
		addTitle(group);
		addBody(group);
	}
	/**
	 * Empty hooks, so a subclass overrides only the part it needs.
	 */
	protected void  addTitle(ViewPrintGroup group) {}
	protected void addBody(ViewPrintGroup group) {}
	/**
	 * Adds the page size to the subclass name, for example "退菜单" becomes "退菜单-58". Other sizes
	 * keep the plain name.
	 */
	private String getRealName() {
		StringBuilder sb = new StringBuilder(getName());
		if(is58){
			sb.append("-58");
		}else if(is76){
			sb.append("-76");
		}
		return sb.toString();
	}
	// page size flags: 1024 for 58mm, 4096 for 76mm
	private int getRealType() {
		// For example, type 12 on a 58 page becomes 12 | 1024 = 1036. Type 49 on a 76 page becomes
		// 4145.
		int type = getType();
		if(is58){
			type |= 1024;
		}else if(is76){
			type |= 4096;
		}
		return type;
	}

	protected abstract String getName();
	public abstract long getDefaultOption();
	protected abstract int getType();

	public ViewPrintElement  addString(ViewPrintGroup group,String value,ViewPrintFont font) {
		 return group.add(newStringElement(value, 0, font));
	}
	/**
	 * Puts a label and a value side by side in a new group. The label gets a full-width colon and
	 * is a literal element. The value is a variable element that keeps arg, condition and the
	 * label as desc. Both use normalFont.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition) {
		ViewPrintGroup line = new ViewPrintGroup();
		line.add(newStringElement(desc+"：", condition, normalFont));
		line.add(newVarStringElement(value, condition, arg, normalFont,desc));
        return group.add(line);
	}
	
	/**
	 * Same as the next overload with one font for both label and value.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,ViewPrintFont font) {
		return addLine(group,desc,value,arg,condition,font,font);
	}
	
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,ViewPrintFont desFont,ViewPrintFont valueFont) {
		ViewPrintGroup line = new ViewPrintGroup();
		line.add(newStringElement(desc +"：", condition, desFont));
		line.add(newVarStringElement(value, condition, arg,valueFont,desc));
		return group.add(line);
	}
	/**
	 * The separator is a parameter here, so a caller can use something other than the full-width
	 * colon.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,ViewPrintFont desFont,ViewPrintFont valueFont,String split) {
		ViewPrintGroup line = new ViewPrintGroup();
		line.add(newStringElement(desc +split, condition, desFont));
		line.add(newVarStringElement(value, condition, arg,valueFont,desc));
		return group.add(line);
	}
    /**
     * Defaults the separator to the full-width colon.
     */
    public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,int off){
    	return addLine(group, desc, value, arg, condition, off, "："); 
    }
	/**
	 * A group of kind 3 with a left margin of off on the value lets labels of different lengths
	 * line up their values at one offset.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,int off,String split) {
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		line.add(newStringElement(desc+split, condition, normalFont));
		line.add(newVarStringElement(value, condition, arg, normalFont,desc),new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return group.add(line);
	}

	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg,int condition,int off,ViewPrintFont font) {
		ViewPrintGroup line = new ViewPrintGroup((byte) 3);
		line.add(newStringElement(desc+"：", condition, font));
		line.add(newVarStringElement(value, condition, arg, font,desc),new PrintLayoutParams().setMargins(off, 0, 0, 0));
        return group.add(line);
	}

	/**
	 * Condition defaults to 0 and the font to normalFont.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,String desc,String value,int arg) {
		return addLine(group,desc, value, arg, 0);
	}
	public ViewPrintGroup add58Line(ViewPrintGroup group,String desc,String value,int arg) {
		ViewPrintGroup line = new ViewPrintGroup();
		// A 58 page uses an ASCII colon and other sizes use the full-width one. The label is in
		// smallFont and the value in normalFont.
		line.add(newStringElement(desc+(is58?":":"："), 0, smallFont));
		line.add(newVarStringElement(value, 0, arg, normalFont,desc));
        return group.add(line);
	}
	/**
	 * Wraps any number of ready-made elements in a single-row group. With no elements it still
	 * adds an empty group.
	 */
	public ViewPrintGroup addLine(ViewPrintGroup group,ViewPrintElement ...  elements) {
		ViewPrintGroup line = new ViewPrintGroup();
		for (int i = 0; i < elements.length; i++) {
			line.add(elements[i]);
		}
        return group.add(line);
	}
	/**
	 * Variable elements are tagged type 2, keep the arg index and the desc label, and carry value
	 * as their format string.
	 */
	public ViewPrintElement  newVarStringElement(String value,int condition,int arg,ViewPrintFont font,String desc) {
		 ViewPrintElement ret = new ViewPrintElement();
	     ret.setCondition(condition);
	     ret.setArg(arg);
	     ret.setValue(value);
	     ret.setFont(font);
	     ret.setType((byte) 2);
	     ret.setDesc(desc);
	     return ret;
	}
	
	/**
	 * Literal elements are tagged type 1 and get no arg or desc.
	 */
	public ViewPrintElement newStringElement(String value,int condition,ViewPrintFont font) {
       ViewPrintElement ret = new ViewPrintElement();
       ret.setCondition(condition);
       ret.setValue(value);
       ret.setFont(font);
       ret.setType((byte) 1);
       return ret;
	}
	
	public void addCenter(ViewPrintGroup group,String value,int condition,ViewPrintFont font) {
       group.add(newStringElement(value, condition, font),new PrintLayoutParams(1));
	}
	
	public ViewPrintElement newLine(ViewPrintFont font) {
       return newLine(font,0);
	}
	public ViewPrintElement newLine(ViewPrintFont font,int condition) {
	       ViewPrintElement ret = new ViewPrintElement();
	       ret.setFont(font);
	       ret.setType((byte) 1);
	       // A blank line is a type 1 element whose text is a single space, so its height follows
	       // the given font.
	       ret.setValue(" ");
	       ret.setCondition(condition);
	       return ret;
	}
	public ViewPrintElement addSplit(ViewPrintGroup group) {
		return addSplit(group,0);
	}
	
	/**
	 * Solid and dashed separators are picked per page size, and AndroidBillModel overrides both.
	 * Sizes not listed, such as 80, fall back to the default run.
	 */
	protected  String getSplit(){
		switch(pageSize){
		case 58:
			return "---------------------------";
		case 76:
			return "------------------------------------------";
		case 120:
			return "-----------------------------------------------------------------------------";
			default:
				return "-----------------------------------------------";
		}
	}
    protected String getVirtualSplit(){
    	switch(pageSize){
    	case 58:
    		return "- - - - - - - - - - - - - -";
    	case 76:
    		return "- - - - - - - - - - - - - - - - - - - - -";
    	case 120:
    		return "- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -";
    		default:
    			return "- - - - - - - - - - - - - - - - - - - - - - - -";
    	}
    }
	/**
	 * Separators are centred with the same PrintLayoutParams(1) that addCenter uses.
	 */
	public ViewPrintElement addSplit(ViewPrintGroup group,int condition) {
		 return group.add(newStringElement(getSplit(), condition, normalFont),new PrintLayoutParams(1));
	}
	
    public ViewPrintElement addVirtualSplit(ViewPrintGroup group,int condition){
		return group.add(newStringElement(getVirtualSplit(), condition , normalFont),new PrintLayoutParams(1));
    }


	/**
	 * Image element of type 6, fixed at 40 by 40, centred and unconditional. The logo helpers pass
	 * arg 53.
	 */
	protected ViewPrintElement addVarImage(ViewPrintGroup group, int arg) {
		ViewPrintElement ret = new ViewPrintElement();
		ret.setCondition(0);
		ret.setArg(arg);
		ret.setType((byte) 6);
		ret.setImgWidth(40);
		ret.setImgHeight(40);
        return group.add(ret,new PrintLayoutParams(1));
	}
	/**
	 * Type 9 element holding both a font and a value, centred like the image.
	 */
	public ViewPrintElement addVarEditStr(ViewPrintFont font,ViewPrintGroup group, int arg,String value) {
		ViewPrintElement ret = new ViewPrintElement();
		ret.setCondition(0);
		ret.setArg(arg);
		ret.setFont(font);
		ret.setType((byte) 9);
		ret.setValue(value);
        return group.add(ret,new PrintLayoutParams(1));
	}
	protected void addWeiXinPayQRCode(ViewPrintGroup group) {
		ViewPrintElement ret = new ViewPrintElement();
		ret.setCondition(18);
		ret.setArg(35);
		ret.setType((byte) 5);
		ret.setValue("%s");
		ret.setImgWidth(38);
		ret.setImgHeight(38);
        // The box is four times the image width on both sides, 38 * 4 = 152, and centred through
        // gravity 1.
        group.add(ret,new PrintLayoutParams(ret.getImgWidth()*4,ret.getImgWidth()*4).setGravity(1));
		newLine(normalFont, 18);
	}
	
	/**
	 * Same layout as the WeChat code but with condition 23 and arg 41. It is followed by three
	 * centred captions, each with its own condition: 24, 25 and 26.
	 */
	protected ViewPrintElement addRedPayQRCode(ViewPrintGroup group) {
		ViewPrintElement ret = new ViewPrintElement();
		ret.setCondition(23);
		ret.setArg(41);
		ret.setType((byte) 5);
		ret.setValue("%s");
		ret.setImgWidth(38);
		ret.setImgHeight(38);
        group.add(ret,new PrintLayoutParams(ret.getImgWidth()*4,ret.getImgWidth()*4).setGravity(1));
		addCenter(group, "老板今儿高兴！扫码减餐费！", 24, normalFont);
		addCenter(group, "扫码查看进度", 25, normalFont);
		addCenter(group, "老板今儿高兴！扫码减餐费！", 26, normalFont);
		newLine(normalFont, 23);
		return ret;
	}
	/**
	 * A spacer of type 7 whose height travels in imgHeight. No font or value is set.
	 */
	public void addBlank(ViewPrintGroup group, int height) {
		ViewPrintElement blank = new ViewPrintElement();
		blank.setImgHeight(height);
		blank.setType((byte) 7);
		group.add(blank);
	}
}
