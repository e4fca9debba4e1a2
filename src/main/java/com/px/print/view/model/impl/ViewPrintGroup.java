/*
 * Holds an ordered list of print entries (ViewPrintData wrapping an element or a nested group) in
 * one of four layout types. It turns that list into an editable on-screen preview through getView
 * with a ViewPrintSet, and into printer elements through toPrintModel into a PrintModel. getView
 * drops hidden entries and those whose condition fails, and toPrintModel skips hidden entries
 * except in the constant-line branch. The group saves and loads through the Saveable binary format
 * and a JSON form. calcId threads an increasing id counter through the tree.
 */
package com.px.print.view.model.impl;

import com.chen.awt.Font;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.CImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.json.JsonObject;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.print.element.ConstDrvVarStringElement;
import com.px.print.element.ConstVarStringElement;
import com.px.print.element.DrvStringElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;

import java.util.ArrayList;

public class ViewPrintGroup extends Saveable<ViewPrintGroup> {
	private static final String TAG="ViewPrintGroup";
	/**
	 * Shared instance used as the factory for newObject, newArray and list reading.
	 */
	public static final ViewPrintGroup READER=new ViewPrintGroup();
	public static final byte TYPE_LINE=1;
	public static final byte TYPE_VERTICAL_LINE=2;
	public static final byte TYPE_FRAME=3;
	public static final byte TYPE_CONST_LINE=4;
	private byte type=TYPE_LINE;
	private ArrayList<ViewPrintData> elements=new ArrayList<ViewPrintData>();
	/**
	 * Stays -1 until set from outside; calcId reads it but never assigns it.
	 */
	private int id=-1;// 计算的id顺序
	public ViewPrintGroup(byte type) {
		super();
		this.type = type;
	}

	public ViewPrintGroup() {
		super();
	}

	public ViewPrintElement add(ViewPrintElement element,PrintLayoutParams layoutParams){
		elements.add(new ViewPrintData(element, layoutParams));
		element.setParent(this);
		return element;
	}
	/**
	 * Model elements get width -1 in their default layout params; other elements get plain
	 * defaults.
	 */
	public ViewPrintElement add(ViewPrintElement element){
	    PrintLayoutParams lp=new PrintLayoutParams();
		if(element.getType()==ViewPrintElement.TYPE_MODEL){
		    lp.setWidth(-1);
		}
		elements.add(new ViewPrintData(element,lp));
		element.setParent(this);
		return element;
	}
	/**
	 * Unlike the element overloads, adding a group does not set a parent on it.
	 */
	public ViewPrintGroup add(ViewPrintGroup group){
		elements.add(new ViewPrintData(group, new PrintLayoutParams()));
		return group;
	}
	public ViewPrintGroup add(ViewPrintGroup group,PrintLayoutParams layoutParams){
		elements.add(new ViewPrintData(group, layoutParams));
		return group;
	}
	@Override
	public ViewPrintGroup newObject() {
		return new ViewPrintGroup();
	}

	@Override
	public ViewPrintGroup[] newArray(int len) {
		return new ViewPrintGroup[len];
	}

	@Override
	public boolean write(DataOutput dout) {
		boolean ok=false;
		try{
			dout.writeByte(type);
			writeSaveableList(dout, elements);
			ok=true;
		}catch(Throwable e){
		
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok=false;
		try{
			type=din.readByte();
			ViewPrintData.READER.readList(elements, din);
			ok=true;
		}catch(Throwable e){}
		return ok;
	}
	public JsonObject read(JsonObject din){
		try {
			type = din.readByte("type");
			din.readList("elements", elements, ViewPrintData.READER);
			return din;
		} catch (Throwable e) {
			
			return null;
			
		}
	}
	/**
	 * Unlike the binary form, JSON also writes id, though read(JsonObject) does not load it back.
	 */
	public JsonObject write(JsonObject dout){
		try {
			dout.put("type", type);
			dout.put("elements", elements);
			dout.put("id", this.id);
			return dout;
		} catch (Throwable e) {
			
			return null;
			
		}
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public ArrayList<ViewPrintData> getElements() {
		return elements;
	}

	public void setElements(ArrayList<ViewPrintData> elements) {
		this.elements = elements;
	}
	public IView getView(ViewPrintSet set,PrintArgument arg){
	    ILayout ret;
	    // TYPE_CONST_LINE previews like TYPE_LINE; TYPE_FRAME and any unknown type become a frame
	    // layout.
	    switch(type){
            case TYPE_CONST_LINE:
            case TYPE_LINE:
                ret=set.newLineLayout();
            break;
            case TYPE_VERTICAL_LINE:
                ret=set.newVerticalLineLayout();
            break;
            default:
                ret=set.newFrameLayout();
            break;
        }
		for(int i=0;i<elements.size();i++){
			ViewPrintData element=elements.get(i);
			// An entry is dropped when it is hidden or when the argument rejects its condition.
			if(element.show()&&arg.checkCondition(element.getCondition())){
				switch (element.getType()) {

				case ViewPrintElement.TYPE_VAR_IMG:
					// 图片(Logo)
					ViewPrintElement printElement=element.getElement();
					ILayout logosLayout=set.newFrameLayout();
					ILabel logoLabel =set.newScaleLabel("点击上传Logo",set.getDefaultLabelColor(),16,null);
					logosLayout.add(logoLabel, new LayoutParams(81).setMargins(0, 0,0,set.scaleFont(5)));
					logosLayout.setBackGroundColor(-1316112);
					ILayout imageLayout=set.newFrameLayout();
					imageLayout.setBackImageMode((byte)1);
					logosLayout.add(imageLayout.toJPanel(), new LayoutParams(set.scaleFont(100),set.scaleFont(80)).setGravity(1).setMargins(0, set.scaleFont(5), 0, 0));
					// Falls back to the bundled placeholder image unless the argument value is a
					// CImage.
					Object obj=arg.get(printElement.getArg());
					if(obj==null||!(obj instanceof CImage)){
						imageLayout.setBackGroundImage("/img/bill/noLogo.png");
					}else{
						imageLayout.setBackGroundImage((CImage)obj);
					}
					// Registering the image layout lets ViewPrintSet.setLogo replace the picture
					// later without rebuilding the view.
					set.addLogoView(imageLayout);
					logosLayout.setOnClickListener(set.getLogoClickListener());
					logoLabel.setOnClickListener(set.getLogoClickListener());
					ret.add(logosLayout.toJPanel(),element.getLayoutParams().toLayoutParams(set).setSize(set.scaleFont(180),set.scaleFont(110)));
				
					break;
				case ViewPrintElement.TYPE_BLANK:
					// A blank takes one eighth of its scaled image height; for example, 80 scaled
					// to 80 gives 10.
					ret.add(set.newFrameLayout(),new LayoutParams(1, set.scaleFont(element.getElement().getImgHeight())/8));
					break;
				case ViewPrintElement.TYPE_DRV_DIV:
					// 补足到设定的高度
					int size=set.scaleFont(element.getElement().getImgHeight())-ret.getExpectedSize().height;
					if(size>0){
						ret.add(set.newFrameLayout(),new LayoutParams(1, size));	
					}
					break;
				
				
				case ViewPrintElement.TYPE_VAR_EDITSTR:
					// 可编辑的标题
					ViewPrintElement tileElement=(ViewPrintElement)element.getView(set, arg).getTag();
					int h=element.getLayoutParams().getHeight();
					ILayout layout=set.newFrameLayout();
					ILabel tileLabel=set.newScaleLabel("点击编辑名称",set.getDefaultLabelColor(),16,null);
					layout.add(tileLabel, new LayoutParams(81).setMargins(set.scaleFont(10), 0,0,set.scaleFont(0)));
					layout.setBackGroundColor(-1316112);
					Font f=set.getFont(tileElement);
					ILabel label=set.newScaleLabel("",set.getDefaultLabelColor(),16,tileElement);
					label.setHorizontalAlignment(0);
					label.setFont(f);
					layout.add(label, new LayoutParams(set.scaleFont(180), h).setGravity(1).setMargins(0, set.scaleFont(5), 0, 0));
					Object tableData=arg.get(tileElement.getArg());
					// The label keeps empty text unless the argument value is a non-empty String.
					if(tableData!=null&&tableData instanceof String){
						String table=String.valueOf(tableData);
						if(StringTool.isNotEmpty(table)){
							label.setText(table);
						}
					}
					// Registered so that setTabQtTileView can update every title label at once.
					set.addTabQtTileView(label);
					layout.setOnClickListener(set.getTableQtTitleClickListener());
					tileLabel.setOnClickListener(set.getTableQtTitleClickListener());
					label.setOnClickListener(set.getLabelClickListener());
					ret.add(layout,element.getLayoutParams().toLayoutParams(set).setSize(set.scaleFont(180),set.scaleFont(50)));
					break;
					
				
					
				default:
					ret.add(element.getView(set, arg), element.getLayoutParams().toLayoutParams(set));
					break;
				}
			}
			
		}
		return ret;
		
	}
	public boolean toPrintModel(PrintModel printModel,boolean drv,PrintLayoutParams lp,boolean center,boolean fill,int parentMargin,ViewPrintData next){
		 // 是否在中间,或者说是是否设置对齐
		 boolean newCenter=center||(lp.getGravity()&0x07)==1;
		 switch(type){
    		case TYPE_LINE:
    			boolean add=false;
    			for (int i = 0; i < elements.size(); i++) {
    				ViewPrintData vd=elements.get(i);
    				if(vd!=null&&vd.show()){
    					// Only entry 0, when shown in a filled line, carries the combined left
    					// margin, e.g. parent 2 plus own 3 gives 5. Every other entry keeps the
    					// parent margin and no fill.
    					if(i==0&&fill&&(parentMargin+lp.getLeftMargin())>0){
    						vd.toPrintModel(printModel, drv,newCenter, true, (parentMargin+lp.getLeftMargin()), null);
    					}else{
    						vd.toPrintModel(printModel, drv,newCenter, false,parentMargin,null);
    					}
    					add=true;
    				}
    				
    			}
    			// Reports whether any entry was passed on, so a caller can tell that a line is
    			// empty.
    			return add;
    	    case TYPE_VERTICAL_LINE:
                for (int i = 0; i < elements.size(); i++) {
                    ViewPrintData vd=elements.get(i);
                    // Each child that produced output is followed by a line break that copies the
                    // gravity and condition of the last model element, so the break prints with
                    // the same alignment and condition.
                    if(vd.show()&&vd.toPrintModel(printModel, drv,newCenter, fill,parentMargin,null)){
                        PrintElement e;
                        if(drv){
                            e=new DrvStringElement("\n");
                        }else{
                            e=new StringElement("\n");
                        }
                        PrintElement last=printModel.getElements().get(printModel.getElements().size()-1);
                        e.setGravity(last.getGravity());
                        e.setCondition(last.getCondition());
                        printModel.add(e);
                    }
                }
               
                break;
    		case TYPE_CONST_LINE:
    			
    			// All values are joined into one template, shown or not. The first pass counts
    			// TYPE_VAR_STR entries so the second pass can fill the argument array in the same
    			// order.
    			StringBuilder content=new StringBuilder();
    			int count=0;
    			for (int i = 0; i < elements.size(); i++) {
    				ViewPrintData vd=elements.get(i);
    				ViewPrintElement element=vd.getElement();
    				content.append(element.getValue());
    				if(element.getType()==ViewPrintElement.TYPE_VAR_STR){
    					count++;
    				}
    			}
    			int[] argTypes=new int[count];
    			count=0;
    			for (int i = 0; i < elements.size(); i++) {
    				ViewPrintData vd=elements.get(i);
    				ViewPrintElement element=vd.getElement();
    				if(element.getType()==ViewPrintElement.TYPE_VAR_STR){
    					argTypes[count++]=element.getArg();
    				}
    			}
    			
    			PrintElement pe;
    			if(drv){
    				pe=new ConstDrvVarStringElement();
    			}else{
    				pe=new ConstVarStringElement();
    			}
    			// The size comes from the first element alone, so this branch needs at least one
    			// element.
    			ViewPrintElement vv=elements.get(0).getElement();
    			vv.writeSize(pe, drv);
    			// 49 and 48 differ only in the low bit that marks centering.
    			pe.setGravity(newCenter?49:48);
    			printModel.add(pe);
    			pe.setContent(content.toString());
    			pe.setArgTypes(argTypes);
    			// When next is present, the end offset is twice the next entry's left
    			// margin minus 10, for example margin 20 gives 30.
    			if(next!=null){
    				int rightOff=next.getLayoutParams().getLeftMargin()*2-10;
    				
    				pe.setEndOff(rightOff);
    			}
    			// The start offset doubles the parent margin, the same doubling used for the end
    			// offset.
    			pe.setOffset(parentMargin*2);
    			pe.setCondition(elements.isEmpty()?0:elements.get(0).getCondition());
    			
    			break;
			default:
				// A frame with nothing visible writes nothing and returns false.
				if(!checkElement(this.elements)){
					return false;
				}
				for (int i = 0; i < elements.size(); i++) {
					ViewPrintData vd=elements.get(i);
					boolean f=vd.isLayout();
					ViewPrintGroup g;
					// A nested group with no visible sub-element is skipped.
					if(f&&((g=vd.getGroup())!=null)){
						 ArrayList<ViewPrintData> list=g.getElements();
					    if(!this.checkElement(list)){
					        continue;
					    }
					}
					// Each child receives its next sibling, so a constant line can size its end
					// offset from that sibling's left margin.
					vd.toPrintModel(printModel, drv,newCenter, true, parentMargin,i<(elements.size()-1)?elements.get(i+1):null);
				}
				break;
		 }

		 return true;
		 
	}
	/**
	 * Returns true as soon as any plain entry is shown or any nested group has a sub-element
	 * marked shown. Nested groups are checked one level deep only, and a null or empty list gives
	 * false.
	 */
	private boolean checkElement(ArrayList<ViewPrintData> elements) {
		boolean ret=false;
		int size=elements==null?0:elements.size();
		if(size>0){
			for(int i=0;i<size;i++){
				ViewPrintData data=elements.get(i);
				if(data!=null&&data.isLayout()){
					ArrayList<ViewPrintData> subDatas=data.getGroup().getElements();
					for(int j=0;j<subDatas.size();j++){
						if(subDatas.get(j).getElement().isShow()){
							return true;
						}
					}
				}else{
					if(elements.get(i).show()){
						return true;
					}
				}
			}
		}
		return ret;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public int calcId(int idStart) {
		int count=idStart;
		// A preset id above the counter moves the counter forward to it. A preset id at or below
		// the counter is logged with a stack trace, and the counter is kept.
		if(this.id>count){
			count=this.id;
		}else if(this.id>=0){
			Log.e(TAG,"idStart=%d id=%d",idStart,this.id);
			Log.e(TAG,new Exception());
		}
		if(elements!=null&&!elements.isEmpty()){
			for (int i = 0; i < elements.size(); i++) {
				// Each child returns the counter for the next one; for example, idStart 5 with id
				// 8 starts the children at 8.
				count=elements.get(i).calcId(count);
			}
		}
		return count;
	}
	
	

}
