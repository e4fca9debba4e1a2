/*
 * Converts layout attributes between their text form and LayoutParams fields. processLayoutAttr
 * parses one attribute, picked by numeric id, into a LayoutParams, with gravity names joined by
 * '|' combined as bit flags. The getLayoutAttrs methods go the other way, writing out only the
 * fields that differ from a fresh LayoutParams, optionally dividing numeric values by a scale.
 * Gravity keeps its horizontal part in the low three bits and its vertical part in the bits masked
 * by 0x70.
 */
package com.chen.ui.reader.tool;

import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.reader.BaseUiReader;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.util.Map;

public class LayoutAttr {
	private static final String TAG="LayoutAttr";
	/**
	 * A LayoutParams with default values, used as the reference for deciding which fields
	 * getLayoutAttrs writes out.
	 */
	private static final LayoutParams DEFAULT_LAYOUT_PARAMS=new LayoutParams();
	/**
	 * Names matched by isLayoutParamsAttr and handed out by getLayoutAttrs(); processLayoutAttr
	 * switches on numeric ids, not on these strings.
	 */
	private static final String[] LAYOUT_ATTRS=new String[] {"width","height",
			"weight",
			"weightAdd",
			"gravity",
			"leftMargin",
			"topMargin",
			"rightMargin",
			"bottomMargin",
			"startMargin",
			"endMargin",
			"minWidth","minHeight","maxWidth","maxHeight"
	};
	
	public static boolean isLayoutParamsAttr(String name) {
		return ArrayTool.findObj(LAYOUT_ATTRS, name)>=0;
	}

	/**
	 * Returns true when the id matched a case and false otherwise, so the caller can try other
	 * handlers; width and height go through getSize, weight is a plain integer, and the rest,
	 * weightAdd included, go through getNum.
	 */
	public static boolean processLayoutAttr(UiBuilder ui,LayoutParams layoutParams,short name,String value) {
		boolean t=true;
		switch(name) {
		case 1: //width
			layoutParams.width=BaseUiReader.getSize(ui,value);
			break;
		case 2: // height
			layoutParams.height=BaseUiReader.getSize(ui,value);
			break;
		case 3: // weight
			layoutParams.weight=NumTool.atoi(value);
			break;
		case 4:
			layoutParams.weightAdd=BaseUiReader.getNum(ui,value);
			break;
		case 5:
			layoutParams.gravity=getGravity(value);
			break;
		case 7: // leftMargin
			layoutParams.leftMargin=BaseUiReader.getNum(ui,value);
			break;
		case 8: // topMargin
			layoutParams.topMargin=BaseUiReader.getNum(ui,value);
			break;
		case 9: // rightMargin
			layoutParams.rightMargin=BaseUiReader.getNum(ui,value);
			break;
		case 10: // bottomMargin
			layoutParams.bottomMargin=BaseUiReader.getNum(ui,value);
			break;
		case 11: // startMargin
			layoutParams.startMargin=BaseUiReader.getNum(ui,value);
			break;
		case 12: // endMargin
			layoutParams.endMargin=BaseUiReader.getNum(ui,value);
			break;
		case 13: //minWidth
			layoutParams.minWidth=BaseUiReader.getNum(ui,value);
			break;
		case 14: //minHeight
			layoutParams.minHeight=BaseUiReader.getNum(ui,value);
			break;
		case 15: //maxWidth
			layoutParams.maxWidth=BaseUiReader.getNum(ui,value);
			break;
		case 16: //maxHeight
			layoutParams.maxHeight=BaseUiReader.getNum(ui,value);
			break;
		default:
			t=false;
		}
		return t;
	}
	
	public static int getGravity(String value) {
		int gravity;
		// The value is split only when '|' appears after the first character: "left|bottom" gives
		// 3|80 = 83, while a string starting with '|' goes whole to getSingleGravity. A null value
		// throws NullPointerException here.
		int off=value.indexOf('|');
		if(off>0) {
			String[] gravitys=value.split("\\|");
			gravity=0;
			for(int i=0;i<gravitys.length;i++) {
				gravity=gravity | getSingleGravity(gravitys[i]);
			}
		}else {
			gravity=getSingleGravity(value);
		}
		return gravity;
	}
	
	/**
	 * Known names return fixed flags; anything else is parsed with NumTool.atoi, and a value that
	 * is empty or does not start with a digit is logged as an error first but still parsed.
	 */
	public static int getSingleGravity(String value) {
		int gravity;
		if(value.equals("top")) {
			return 48;
		}else if(value.equals("left")) {
			return 3;
		}else if(value.equals("right")) {
			return 5;
		}else if(value.equals("center")) {
			return 17;
		}else if(value.equals("bottom")) {
			return 80;
		}else if(value.equals("center_horizontal")) {
			return 1;
		}else if(value.equals("center_vertical")) {
			return 16;
		}else {
			if(value.isEmpty() || !Character.isDigit(value.charAt(0))) {
				Log.e(TAG, "unknow gravity %s",value);
			}
			gravity=NumTool.atoi(value);
		}
		return gravity;
	}
	
	/**
	 * Keeps only the horizontal bits; any value there other than 1 or 5, including 0, is reported
	 * as 3, so 17 gives 1 and 83 gives 3.
	 */
	public static int getHorizontalGravity(int gravity) {
		switch(gravity & 7) {
		case 1:
			return 1;
		case 5:
			return 5;
		default:
			return 3;
		}
	}
	
	/**
	 * Keeps only the vertical bits; any value other than 16 or 80 is reported as 48, so 17 gives
	 * 16 and 0 gives 48.
	 */
	public static int getVerticalGravity(int gravity) {
		switch(gravity & 0x70) {
		case 16:
			return 16;
		case 80:
			return 80;
		default:
			return 48;
		}
	}
	
	/**
	 * Always names both axes, falling back to left and top, so 0 gives "left|top" and 83 gives
	 * "left|bottom"; only when both axes are centred, as with 17, is the single word "center"
	 * returned.
	 */
	public static String getGravityStr(int gravity) {
		boolean centerHorizontal=false;
		StringBuilder builder=new StringBuilder(32);
		switch(gravity & 7) {
		case 1:
			builder.append("center_horizontal");
			centerHorizontal=true;
			break;
		case 5:
			builder.append("right");
			break;
		default:
			builder.append("left");
			break;
		}
		switch(gravity & 0x70) {
		case 16:
			if(centerHorizontal) {
				return "center";
			}
			builder.append('|').append("center_vertical");
			break;
		case 80:
			builder.append('|').append("bottom");
			break;
		default:
			builder.append('|').append("top");
			break;
		}
		return builder.toString();
	}
	
	/**
	 * Names the special size values -1, -2, -4 and -5; any other size returns null so the callers
	 * print the number instead.
	 */
	private static String processSize(int size) {
		String w=null;
		if(-1==size) {
			w="match_parent";
		}else if(-2==size) {
			w="wrap_content";
		}else if(-4==size) {
			w="match_parent_width";
		}else if(-5==size) {
			w="match_parent_height";
		}
		return w;
	}
	
	public static String getSizeStr(int size) {
		String w=processSize(size);
		if(w==null) {
			w=String.valueOf(size);
		}
		return w;
	}
	
	/**
	 * Special sizes keep their names and are not scaled; others use integer division, so 30 with
	 * scale 2 gives "15", 5 with scale 2 gives "2", and a scale of 0 throws ArithmeticException.
	 */
	public static String getSizeStr(int size,int scale) {
		String w=processSize(size);
		if(w==null) {
			w=String.valueOf(size/scale);
		}
		return w;
	}
	
	/**
	 * Does nothing for null params; each field that differs from the default is put into the map
	 * under its attribute name, replacing any earlier entry with that key.
	 */
	public static void getLayoutAttrs(LayoutParams layoutParams,Map<String, String> layoutMap) {
		if(layoutParams!=null) {
			LayoutParams dLayoutParams=DEFAULT_LAYOUT_PARAMS;
			if(dLayoutParams.width!=layoutParams.width) {
				layoutMap.put("width",getSizeStr(layoutParams.width));
			}

			if(dLayoutParams.height!=layoutParams.height) {
				layoutMap.put("height",getSizeStr(layoutParams.height));
			}
			
			if(dLayoutParams.weight!=layoutParams.weight) {
				layoutMap.put("weight", String.valueOf(layoutParams.weight));
			}
			
			if(dLayoutParams.weightAdd!=layoutParams.weightAdd) {
				layoutMap.put("weightAdd", String.valueOf(layoutParams.weightAdd));
			}
			
			if(dLayoutParams.gravity!=layoutParams.gravity) {
				layoutMap.put("gravity", getGravityStr(layoutParams.gravity));
			}
			
			if(dLayoutParams.leftMargin!=layoutParams.leftMargin) {
				layoutMap.put("leftMargin",String.valueOf(layoutParams.leftMargin));
			}
			
			if(dLayoutParams.topMargin!=layoutParams.topMargin) {
				layoutMap.put("topMargin",String.valueOf(layoutParams.topMargin));
			}
			
			if(dLayoutParams.rightMargin!=layoutParams.rightMargin) {
				layoutMap.put("rightMargin",String.valueOf(layoutParams.rightMargin));
			}
			
			if(dLayoutParams.bottomMargin!=layoutParams.bottomMargin) {
				layoutMap.put("bottomMargin",String.valueOf(layoutParams.bottomMargin));
			}
			
			if(dLayoutParams.startMargin!=layoutParams.startMargin) {
				layoutMap.put("startMargin",String.valueOf(layoutParams.startMargin));
			}
			
			if(dLayoutParams.endMargin!=layoutParams.endMargin) {
				layoutMap.put("endMargin",String.valueOf(layoutParams.endMargin));
			}
			
			if(dLayoutParams.minWidth!=layoutParams.minWidth) {
				layoutMap.put("minWidth",String.valueOf(layoutParams.minWidth));
			}
			
			if(dLayoutParams.minHeight!=layoutParams.minHeight) {
				layoutMap.put("minHeight",String.valueOf(layoutParams.minHeight));
			}
			
			if(dLayoutParams.maxWidth!=layoutParams.maxWidth) {
				layoutMap.put("maxWidth",String.valueOf(layoutParams.maxWidth));
			}
			
			if(dLayoutParams.maxHeight!=layoutParams.maxHeight) {
				layoutMap.put("maxHeight",String.valueOf(layoutParams.maxHeight));
			}	
		}
	}
	
	/**
	 * Works like the unscaled version except that sizes, weightAdd, margins and min/max bounds are
	 * divided by scale, while weight and gravity are written unchanged.
	 */
	public static void getLayoutAttrs(LayoutParams layoutParams,Map<String, String> layoutMap,int scale) {
		if(layoutParams!=null) {
			LayoutParams dLayoutParams=DEFAULT_LAYOUT_PARAMS;
			if(dLayoutParams.width!=layoutParams.width) {
				layoutMap.put("width",getSizeStr(layoutParams.width,scale));
			}

			if(dLayoutParams.height!=layoutParams.height) {
				layoutMap.put("height",getSizeStr(layoutParams.height,scale));
			}
			
			if(dLayoutParams.weight!=layoutParams.weight) {
				layoutMap.put("weight", String.valueOf(layoutParams.weight));
			}
			
			if(dLayoutParams.weightAdd!=layoutParams.weightAdd) {
				layoutMap.put("weightAdd", String.valueOf(layoutParams.weightAdd/scale));
			}
			
			if(dLayoutParams.gravity!=layoutParams.gravity) {
				layoutMap.put("gravity", getGravityStr(layoutParams.gravity));
			}
			
			if(dLayoutParams.leftMargin!=layoutParams.leftMargin) {
				layoutMap.put("leftMargin",String.valueOf(layoutParams.leftMargin/scale));
			}
			
			if(dLayoutParams.topMargin!=layoutParams.topMargin) {
				layoutMap.put("topMargin",String.valueOf(layoutParams.topMargin/scale));
			}
			
			if(dLayoutParams.rightMargin!=layoutParams.rightMargin) {
				layoutMap.put("rightMargin",String.valueOf(layoutParams.rightMargin/scale));
			}
			
			if(dLayoutParams.bottomMargin!=layoutParams.bottomMargin) {
				layoutMap.put("bottomMargin",String.valueOf(layoutParams.bottomMargin/scale));
			}
			
			if(dLayoutParams.startMargin!=layoutParams.startMargin) {
				layoutMap.put("startMargin",String.valueOf(layoutParams.startMargin/scale));
			}
			
			if(dLayoutParams.endMargin!=layoutParams.endMargin) {
				layoutMap.put("endMargin",String.valueOf(layoutParams.endMargin/scale));
			}
			
			if(dLayoutParams.minWidth!=layoutParams.minWidth) {
				layoutMap.put("minWidth",String.valueOf(layoutParams.minWidth/scale));
			}
			
			if(dLayoutParams.minHeight!=layoutParams.minHeight) {
				layoutMap.put("minHeight",String.valueOf(layoutParams.minHeight/scale));
			}
			
			if(dLayoutParams.maxWidth!=layoutParams.maxWidth) {
				layoutMap.put("maxWidth",String.valueOf(layoutParams.maxWidth/scale));
			}
			
			if(dLayoutParams.maxHeight!=layoutParams.maxHeight) {
				layoutMap.put("maxHeight",String.valueOf(layoutParams.maxHeight/scale));
			}	
		}
	}
	
	/**
	 * Returns the shared array itself, so a caller that changes an element also changes what
	 * isLayoutParamsAttr accepts.
	 */
	public static String[] getLayoutAttrs() {
		return LAYOUT_ATTRS;
	}
	
	
	
}
