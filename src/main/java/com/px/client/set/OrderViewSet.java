/*
 * Sizing hooks for the ordering screen: each scale method returns its input unchanged.
 */
package com.px.client.set;

/** 点菜界面综合配置 */
public class OrderViewSet {
	
	private  static final String TAG ="OrderViewSet";

	public int scaleWidth(int width) {
		return width;
	}

	public int scaleHeight(int height) {
		return height;
	}

}
