/*
 * Sizing hooks for the bill screen: both scale methods return their input unchanged, so 800 stays
 * 800.
 */
package com.px.client.set;

/** 账单界面综合配置 */
public class BillViewSet {
	
	private  static final String TAG ="BillViewSet";


	public int scaleWidth(int width) {
		return width;
	}

	public int scaleHeight(int height) {
		return height;
	}

}
