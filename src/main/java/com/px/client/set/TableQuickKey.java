/*
 * Maps the action codes of quick keys used in the table-status screen to labels. Codes 1 to 6
 * cover search, locating a table, merging, switching, cancelling, and showing a table's code.
 * Unknown codes fall back to a default label.
 */
package com.px.client.set;

public class TableQuickKey implements QuickKeyPackage {

	public static final int CMD_SEARCH = 1;
	public static final int CMD_TABLE_ACTION = 2;
	public static final int CMD_MERGE_TABLE = 3;
	public static final int CMD_SWITCH_TABLE = 4;
	public static final int CMD_CANCEL_ORDER = 5;
	public static final int CMD_SHOW_QRCODE = 6;

	@Override
	public String getScope() {
		return "空台状态";
	}

	@Override
	public String getDesc(int action) {
		String react = "未知";
		switch (action) {
		case CMD_SEARCH:
			react = "定位到桌台搜索框";
			break;
		case CMD_TABLE_ACTION:
			react = "定位桌台";
			break;
		case CMD_MERGE_TABLE:
			react = "显示并台界面";
			break;
		case CMD_SWITCH_TABLE:
			react = "显示换台界面";
			break;
		case CMD_CANCEL_ORDER:
			react = "显示撤台界面";
			break;
		case CMD_SHOW_QRCODE:
			react = "显示鼠标所在餐台的二维码";
			break;
		}
		return react;
	}
}
