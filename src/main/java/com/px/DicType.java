package com.px;

/**
 * TYPE_MAX is one past the last dictionary type, so it works as an exclusive bound.
 */
public interface DicType {
	public static final int TYPE_UNIT = 1;// 单位
	public static final int TYPE_FOOD_STYLE = 2;// 口味
	public static final int TYPE_FOOD_TYPE = 3;// 菜类别
	public static final int TYPE_FLAVOR = 4;// 风味类别
	public static final int TYPE_CANCEL_REASON = 5;// 退菜原因
	public static final int TYPE_GIFT_REASON = 6;// 赠送原因
	public static final int TYPE_REOPT_REASON = 7;// 改菜原因
	public static final int TYPE_FREE_REASON = 8;// 免单原因
	public static final int TYPE_DISCOUNT_REASON = 9;// 打折原因
	public static final int TYPE_MAX = 10;// 最大的类型

	//提示类型
	public static final int URGE_ALL = 1;//整单提示
	public static final int URGE_FOOD_TYPE = 2;//菜类别提示
	public static final int URGE_FOOD = 3;//指定菜提示
	public static final int URGE_DETAIL =4;//提示菜详情
	public static final int URGE_MERGE =5;//叠菜提示
}
