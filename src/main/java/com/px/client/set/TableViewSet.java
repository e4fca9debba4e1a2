/*
 * Sizing hooks for the table-status screen: each scale method returns its input unchanged.
 */
package com.px.client.set;

/** 桌态界面综合配置 */
public class TableViewSet {
	
	private  static final String TAG ="TableViewSet";


	public int scaleWidth(int width) {
		return width;
	}

	public int scaleHeight(int height) {
		return height;
	}

}
