package com.px.view;

/**
 * 设定颜色
 * 
 */
public interface PxColor {
	/**
	 * 当前常规布置的顶部颜色
	 */
	public final static int TOP_COLOR = 0x99414259;
	/**
	 * 当前常规布局的底部颜色
	 */
	public final static int BOTTOM_COLOR = 0x99ffffff;
	/**
	 * 当前选择框的颜色
	 */
	public final static int SELECTED_COLOR = 0xfff08914;
	/**
	 * 是否使用彩色阴影
	 */
	public final static boolean USE_SHADOW = false;

}
