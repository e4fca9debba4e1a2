package com.px.food;

/**
 * 菜品ID转编号
 */
public interface CodeGeter {

	/**
	 * 根据菜品ID获取编号
	 */
	String getFoodCode(String foodId);
	
}
