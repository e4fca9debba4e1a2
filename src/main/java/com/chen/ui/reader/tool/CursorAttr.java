/*
 * Maps the cursor names "hand", "default" and "text" to integer codes and back; an unknown name
 * gives -1 and an unknown code maps back to "default", so getCursorName(getCursor("wait")) is
 * "default".
 */
package com.chen.ui.reader.tool;

public class CursorAttr {
	private static final String TAG="CursorAttr";

	public static int getCursor(String value) {
		if("hand".equals(value)) {
			return 12;
		}else if("default".equals(value)) {
			return 0;
		}else if("text".equals(value)) {
			return 2;
		}
		return -1;
	}
	
	public static String getCursorName(int cursor) {
		String name=null;
		switch (cursor) {
		case 12:
			name="hand";
			break;
		case 0:
			name="default";
			break;
		case 2:
			name="text";
			break;
		default:
			name="default";
			break;
		}
		return name;
	}
	

	
	
}
