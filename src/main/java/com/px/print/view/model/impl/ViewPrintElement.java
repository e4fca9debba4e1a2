/*
 * Describes one printable item of a template: static text, argument-filled text, a nested model, a
 * barcode, a QR code, an argument image, blank space or a divider, chosen by the type byte. Its
 * settings are serialized in a fixed order to binary streams and JSON. getView turns it into a
 * preview widget through a ViewPrintSet and PrintArgument. toPrintModel appends matching print
 * elements on either the drv or the cmd path. fontSize packs several size and option sub-fields
 * into one int that writeSize unpacks, and calcId numbers elements in ascending order, with model
 * items passing the numbering to their model.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Color;
import com.chen.awt.image.BufferedImage;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.json.JsonObject;
import com.chen.qrcode.QrTool;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringFormat;
import com.chen.util.StringTool;
import com.px.print.element.BarCodeElement;
import com.px.print.element.BlankElement;
import com.px.print.element.DrvDivElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.QRCodeElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarImageElement;
import com.px.print.element.VarStringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;
import java.util.List;

public class ViewPrintElement extends Saveable<ViewPrintElement>{
	private static final String TAG = "ViewPrintElement";
	
	public static final ViewPrintElement READER = new ViewPrintElement();
	
	/**
	 * Type codes stored as a byte; the default 0 matches none of them, so getView shows an empty
	 * label and toPrintModel adds nothing.
	 */
	public static final byte TYPE_STR = 1;
	public static final byte TYPE_VAR_STR = 2;
	public static final byte TYPE_MODEL = 3;
	public static final byte TYPE_CODE = 4;
	public static final byte TYPE_QRCODE = 5;
	public static final byte TYPE_VAR_IMG = 6;
	public static final byte TYPE_BLANK = 7;
	public static final byte TYPE_DRV_DIV = 8;
	public static final byte TYPE_VAR_EDITSTR = 9;
	
	/**
	 * Values for fontSizeMode, which is stored and serialized here but read by neither getView nor
	 * toPrintModel.
	 */
	public static final byte SIZE_MODE_SMALL = 1;
	public static final byte SIZE_MODE_MID = 2;
	public static final byte SIZE_MODE_BIG = 3;
	
	private byte type = 0;
	private String value = "";
	private int arg = 0;
	private int condition = 0;
	private boolean endLimit = false;
	private byte fontSizeMode = 1;
	/**
	 * Packed field: bits 0-7 drv width, bits 8-15 drv height, bits 16-19 cmd width, bits 20-23 cmd
	 * height, bits 24-31 cmd option with bit value 8 meaning bold.
	 */
	private int fontSize = 0;
	private byte[] img;
	private int imgWidth = 0;
	private int imgHeight = 0;
	private String desc = "";
	private String defaultValue = "";
	
	/**
	 * parent, changed, id, labels and show are kept in memory only; the binary formats skip them,
	 * and only id is put into JSON.
	 */
	private ViewPrintGroup parent;
	private boolean changed = false;
	private int id = -1;
	
	/**
	 * Created on the first addLabel, so it stays null until then.
	 */
	private List<ILabel> labels;
	private ViewPrintModel model;
	
	private boolean show = true;

	
	public boolean isShow() {
		return show;
	}
	
	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	public ViewPrintElement newObject() {
		return new ViewPrintElement();
	}

	@Override
	public ViewPrintElement[] newArray(int size) {
		return new ViewPrintElement[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean result = false;
		try{
			// The field order must match read() exactly, with model last; a failure part way
			// leaves a partial record and returns false.
			dout.writeByte(type);
			dout.writeUTF(value);
			dout.writeInt(arg);
			dout.writeInt(condition);
			dout.writeBoolean(endLimit);
			dout.writeByte(fontSizeMode);
			dout.writeInt(fontSize);
			IOTool.writeByteArray(dout, img);
			dout.writeInt(imgWidth);
			dout.writeInt(imgHeight);
			dout.writeUTF(desc);
			dout.writeUTF(defaultValue);
			writeSaveable(dout, model);
			result = true;
		}catch(Throwable e){}
		return result;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		boolean result = false;
		try{
			dout.writeByte(type);
			dout.writeUTF(value);
			dout.writeInt(arg);
			dout.writeInt(condition);
			dout.writeBoolean(endLimit);
			dout.writeByte(fontSizeMode);
			dout.writeInt(fontSize);
			IOTool.writeByteArray(dout, img);
			dout.writeInt(imgWidth);
			dout.writeInt(imgHeight);
			dout.writeUTF(desc);
			dout.writeUTF(defaultValue);
			writeSaveable(dout, model, version);
			result = true;
		}catch(Throwable e){}
		return result;
	}

	@Override
	public boolean read(DataInput din) {
		boolean result = false;
		try{
			// Mirrors the write order field by field; a mismatch misreads every later value.
			type = din.readByte();
			value = din.readUTF();
			arg = din.readInt();
			condition = din.readInt();
			endLimit = din.readBoolean();
			fontSizeMode = din.readByte();
			fontSize = din.readInt();
			img = IOTool.readByteArray(din);
			imgWidth = din.readInt();
			imgHeight = din.readInt();
			desc = din.readUTF();
			defaultValue = din.readUTF();
			model = ViewPrintModel.READER.readCheckObject(din);
			result = true;
		}catch(Throwable e){}
		return result;
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try{
			type = din.readByte();
			value = din.readUTF();
			arg = din.readInt();
			condition = din.readInt();
			endLimit = din.readBoolean();
			fontSizeMode = din.readByte();
			fontSize = din.readInt();
			img = IOTool.readByteArray(din);
			imgWidth = din.readInt();
			imgHeight = din.readInt();
			desc = din.readUTF();
			defaultValue = din.readUTF();
			model = ViewPrintModel.READER.readCheckObject(din, version);
			result = true;
		}catch(Throwable e){}
		return result;
	}

	@Override
	public JsonObject read(JsonObject json) {
		try{
			type = json.readByte("type");
			value = json.readUTF("value");
			arg = json.readInt("arg");
			condition = json.readInt("condition");
			endLimit = json.readBoolean("endLimit");
			fontSizeMode = json.readByte("fontSizeMode");
			fontSize = json.readInt("fontSize");
			img = json.readByteArray("img");
			imgWidth = json.readInt("imgWidth");
			imgHeight = json.readInt("imgHeight");
			desc = json.readUTF("desc");
			defaultValue = json.readUTF("defaultValue");
			// id is not read back, so an element loaded from JSON keeps -1 and receives a fresh
			// number from calcId.
			model = json.readSaveable("model", ViewPrintModel.READER);
		}catch(Throwable t){
			json = null;
		}
		return json;
	}
	
	@Override
	public JsonObject write(JsonObject json) {
		try{
			json.put("type", type);
			json.put("value", value);
			json.put("arg", arg);
			json.put("condition", condition);
			json.put("endLimit", endLimit);
			json.put("fontSizeMode", fontSizeMode);
			json.put("fontSize", fontSize);
			json.put("img", img);
			json.put("imgWidth", imgWidth);
			json.put("imgHeight", imgHeight);
			json.put("desc", desc);
			json.put("defaultValue", defaultValue);
			json.put("model", model);
			// Written for JSON consumers only; read(JsonObject) ignores it.
			json.put("id", id);
		}catch(Throwable t){
			json = null;
		}
		return json;
	}

	public byte getType() {
		return type;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public int getArg() {
		return arg;
	}
	
	public void setArg(int arg) {
		this.arg = arg;
	}
	
	public int getCondition() {
		return condition;
	}
	
	public void setCondition(int condition) {
		this.condition = condition;
	}
	
	public boolean isEndLimit() {
		return endLimit;
	}
	
	public void setEndLimit(boolean endLimit) {
		this.endLimit = endLimit;
	}
	
	public byte getFontSizeMode() {
		return fontSizeMode;
	}
	
	public void setFontSizeMode(byte fontSizeMode) {
		this.fontSizeMode = fontSizeMode;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public byte[] getImg() {
		return img;
	}
	
	public void setImg(byte[] img) {
		this.img = img;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ViewPrintModel getModel() {
		return model;
	}

	public void setModel(ViewPrintModel model) {
		this.model = model;
	}

	public String getContent(PrintArgument pa){
		// Fills value with the argument at index arg using formatSingle; if the argument lookup or
		// formatting throws, the raw template text is returned unchanged.
		String format = value;
		try{
			format = StringFormat.formatSingle(format, pa.get(arg));
		}catch(Throwable t){
			
		}
		return format;
	}
	
	public String getCodeContent(PrintArgument pa){
		// Same fallback as getContent but uses StringFormat.format, which barcode and QR previews
		// rely on.
		String format = value;
		try{
			format = StringFormat.format(format, pa.get(arg));
		}catch(Throwable t){
			
		}
		return format;
	}
	
	public String getContentWithQuote(PrintArgument pa, boolean varAdd){
		// Empty content becomes a single space, so the label never gets an empty string; non-empty
		// content such as abc becomes [abc] when varAdd is set.
		String data = getContent(pa);
		if(StringTool.isEmpty(data)){
			data = " ";
		}else{
			if(varAdd){
				data = "[" + data + "]";
			}
		}
		return data;
	}
	
	public IView getView(ViewPrintSet set, PrintArgument printArg){
		IView view;
		ILabel label;
		switch(type){
		case TYPE_STR:
			// Static text shows value as is, with no argument substitution.
			label = set.newLabel(value, set.getFont(this), this);
			view = label;
			label.setForeGround(Color.BLACK);
			break;
			
		case TYPE_VAR_STR:
		case TYPE_VAR_EDITSTR:
			label = set.newLabel(getContentWithQuote(printArg, set.isVarAdd()), set.getFont(this), this);
			label.setToolTipText(desc);
			label.setForeGround(Color.BLACK);
			view = label;
			break;
			
		case TYPE_MODEL:
			// Builds one stacked sub-view per non-null argument of the model's type; the break
			// inside runs only when that layout was built, otherwise control reaches the empty
			// label below.
			if(model != null){
				PrintArgument[] args = printArg.getArguments(model.getType());
				if(args != null && args.length > 0){
					ILayout layout = set.newVerticalLineLayout();
					view = layout;
					for(int i = 0;i < args.length;i++){
						PrintArgument pa = args[i];
						if(pa != null){
							IView subView = model.getLayout().getView(set, args[i]);
							LayoutParams subLayoutParams = model.getLayout().getLayoutParams().toLayoutParams(set);
							layout.add(subView, subLayoutParams);
						}
					}
					break;
				}
			}
			view = set.newLabel("", set.getFont(this), this);
			break;
			
		case TYPE_CODE:
			ILayout frame = set.newFrameLayout();
			// The image is generated at four times the stored size, so imgWidth 100 and imgHeight
			// 30 give a 400 by 120 pixel barcode.
			BufferedImage barImage = QrTool.genBarCodeImage(getCodeContent(printArg), imgWidth * 4, imgHeight * 4);
			frame.setBackGroundImage(new CImage("", barImage));
			frame.setBackImageMode((byte) 1);
			view = frame.toJPanel();
			break;

		case TYPE_QRCODE:
			frame = set.newFrameLayout();
			// Only imgWidth sizes the QR image, because the code is square.
			barImage = QrTool.genQRCodeImage(getCodeContent(printArg), imgWidth * 4);
			frame.setBackGroundImage(new CImage("", barImage));
			frame.setBackImageMode((byte) 1);
			view = frame.toJPanel();
			break;
			
		case TYPE_VAR_IMG:
			frame = set.newFrameLayout();
			Object imgData = printArg.get(arg);
			// The background is set only when the argument is a CImage; any other value leaves an
			// empty frame.
			if(imgData != null && imgData instanceof CImage){
				frame.setBackGroundImage((CImage) imgData);
			}
			frame.setBackImageMode((byte) 1);
			view = frame.toJPanel();
			break;
		
		default:
			view = set.newLabel("", set.getFont(this), this);
			break;
		}
		return view;
	}
	
	/**
	 * Returns true after adding a text, barcode, QR or image element, and also for an unknown
	 * type, which adds nothing. Returns false when hidden, or for model, blank and divider items,
	 * which return before the final result.
	 */
	public boolean toPrintModel(PrintModel printModel, boolean drv, PrintLayoutParams layoutParams, boolean center, boolean frame, int leftMargin, ViewPrintData next){
		boolean result = true;
		PrintElement element;
		BarCodeElement barCode;
		QRCodeElement qrCode;
		VarImageElement imgElement;
		BlankElement blankElement;
		if(show){
			// A gravity whose low three bits equal 1 forces centering even when the caller passes
			// false; 49 and 48 below differ only by that same low value 1.
			center = center || (layoutParams.getGravity() & 7) == 1;
			
			switch(type){
			case TYPE_STR:		
				if(drv){
					element = new DrvStringElement(value, 0, condition);
				}else{
					element = new StringElement(value, 0, condition);
				}
				// The size and bold option are applied before gravity and offset.
				writeSize(element, drv);
				printModel.add(element);
				element.setGravity(center ? 49 : 48);
				// An offset is set only in frame mode with a positive combined margin; layout
				// margin 5 plus leftMargin 3 gives offset 16.
				if(frame && layoutParams.getLeftMargin() + leftMargin > 0){
					element.setOffset((layoutParams.getLeftMargin() + leftMargin) * 2);
				}
				break;
			
			case TYPE_VAR_STR:
			case TYPE_VAR_EDITSTR:
				if(drv){
					element = new DrvVarStringElement(value, condition, arg);
				}else{
					element = new VarStringElement(value, condition, arg);
				}
				writeSize(element, drv);
				element.setGravity(center ? 49 : 48);
				printModel.add(element);
				if(frame && layoutParams.getLeftMargin() + leftMargin > 0){
					element.setOffset((layoutParams.getLeftMargin() + leftMargin) * 2);
				}
				break;
				
			case TYPE_MODEL:
				if(model != null){
					// The nested model is converted with the same drv flag, and the condition is
					// set on the wrapper after it is added.
					ModelElement element2 = new ModelElement(model.toPrintModel(drv, false, 0));
					printModel.add(element2);
					element2.setCondition(condition);
				}
				return false;
				
			case TYPE_CODE:
				barCode = new BarCodeElement();
				barCode.setBarWidth(imgWidth);
				barCode.setBarHeight(imgHeight);
				// Barcode, QR and image items store the raw template and the argument index, not
				// the formatted text that getView shows.
				barCode.setContent(value);
				barCode.setArgTypes(new int[]{arg});
				barCode.setGravity(center ? 49 : 48);
				barCode.setCondition(condition);
				printModel.add(barCode);
				break;
				
			case TYPE_QRCODE:
				qrCode = new QRCodeElement();
				qrCode.setQrSize(imgWidth);
				qrCode.setContent(value);
				qrCode.setArgTypes(new int[]{arg});
				qrCode.setGravity(center ? 49 : 48);
				qrCode.setCondition(condition);
				printModel.add(qrCode);
				break;
				
			case TYPE_VAR_IMG:
				imgElement = new VarImageElement();
				imgElement.setMaxWidth(imgWidth);
				imgElement.setMaxHeight(imgHeight);
				imgElement.setContent(value);
				imgElement.setMode(0);
				imgElement.setArg(arg);
				imgElement.setCondition(condition);
				imgElement.setGravity(center ? 49 : 48);
				printModel.add(imgElement);
				break;
				
			case TYPE_BLANK:
				// Blank and divider items use imgHeight as their only size.
				blankElement = new BlankElement(imgHeight, 0);
				blankElement.setCondition(condition);
				printModel.add(blankElement);
				return false;
				
			case TYPE_DRV_DIV:
				DrvDivElement divElement = new DrvDivElement(imgHeight);
				divElement.setCondition(condition);
				printModel.add(divElement);
				return false;
				
			default:
				break;
			}
		}else{
			result = false;
		}
		return result;
	}
	
	public int getDrvWidth(){
		// For fontSize 0x08321810 these getters return drv width 16, drv height 24, cmd width 2,
		// cmd height 3 and cmd option 8, which means bold.
		return (fontSize & 0xFF);	
	}
	
	public int getDrvHeight(){
		return ((fontSize >> 8) & 0xFF);
	}
	
	public int getCmdWidth(){
		return ((fontSize >> 16) & 0x0F);
	}
	
	public int getCmdHeight(){
		return ((fontSize >> 20) & 0x0F);
	}
	
	public int getCmdOption(){
		return ((fontSize >> 24) & 0xFF);
	}

	public void setDrvWidth(int drvWidth){
		// Each setter clears only its own bits and masks the input, so a drv width of 300 is
		// stored as 44 and a cmd width of 17 as 1.
		fontSize = (fontSize & ~0xFF) | (drvWidth & 0xFF);
	}
	
	public void setDrvHeight(int drvHeight){
		fontSize = (fontSize & ~0xFF00) | ((drvHeight << 8) & 0xFF00);
	}
	
	public void setCmdWidth(int cmdWidth){
		fontSize = (fontSize & ~0xF0000) | ((cmdWidth & 0x0F) << 16);
	}
	
	public void setCmdHeight(int cmdHeight){
		fontSize = (fontSize & ~0xF00000) | ((cmdHeight & 0x0F) << 20);
	}
	
	public void setCmdOption(int cmdOption){
		// Option values with bit 7 set make fontSize negative; getCmdOption still returns them
		// intact because it masks after the shift.
		fontSize = (fontSize & 0x00FFFFFF) | (cmdOption & 0xFF) << 24;
	}
	
	public void setFont(ViewPrintFont font){
		// Replaces every packed sub-field at once, including the bold bit.
		this.fontSize = font.getFont();
	}
	
	/**
	 * The drv path sends the byte-wide sizes and the cmd path the four-bit sizes; of the option
	 * byte only the bold bit is forwarded, and other option bits are dropped.
	 */
	public void writeSize(PrintElement element, boolean drv){
		if(drv){
			element.setFontSize(getDrvWidth(), getDrvHeight());
		}else{
			element.setFontSize(getCmdWidth(), getCmdHeight());
		}
		int option = 0x00;
		if(isBold()){
			// bold flag bit
			option |= 8;
		}
		element.setOption(option);
	}
	
	public boolean isBold(){
		return (getCmdOption() & 8) > 0;
	}
	
	public void setBold(boolean bold){
		int option = getCmdOption();
		if(bold){
			option |= 8;
		}else{
			option &= ~8;
		}
		setCmdOption(option);
	}
	
	public void addLabel(ILabel label){
		if(labels == null){
			labels = new ArrayList<>();
		}
		labels.add(label);
	}
	
	public List<ILabel> getLabels(){
		// Returns null if addLabel was never called.
		return labels;
	}
	
	public void clearLabels(){
		if(labels != null){
			labels.clear();
		}
	}
	
	public boolean isChanged() {
		return changed;
	}
	
	public void setChanged(boolean changed) {
		this.changed = changed;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Returns the id so that calcId can assign it and advance its counter in one step.
	 */
	public int setId(int id) {
		this.id = id;
		return id;
	}
	
	public ViewPrintElement setSelfId(int id){
		this.id = id;
		return this;
	}
	
	public ViewPrintGroup getParent() {
		return parent;
	}
	
	public void setParent(ViewPrintGroup parent) {
		this.parent = parent;
	}
	
	/**
	 * idStart is the last id used and the return value is the new last id. With idStart 4, an
	 * unnumbered element takes 5 and returns 5, and an element already holding 9 returns 9. An id
	 * at or below idStart is logged with a stack trace and leaves idStart unchanged.
	 */
	public int calcId(int idStart){
		if(type == TYPE_MODEL){
			// Model entries give numbering to their model; one with no model yet has none to give.
			if(model != null){
				idStart = model.calcId(idStart);
			}
		}else if(id < 0){
			idStart = setId(++idStart);
		}else if(id <= idStart){
			Log.e(TAG, "idStart=%d id=%d desc=%s", idStart, id, desc);
			Log.e(TAG, new Exception());
		}else{
			idStart = id;
		}
		return idStart;
	}
}
