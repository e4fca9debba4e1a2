package com.px.listener;

import com.chen.util.Saveable;
import com.px.client.ClientTable;
import com.px.user.DevUser;

/**
 * TYPE_ codes name the kind of data that changed and ACTION_ codes name the operation; both are
 * passed as the type and action arguments of the callbacks below.
 */
public interface StateChangeListener{
	/**
	 * Values must stay unique among the TYPE_ codes, because listeners switch on them.
	 */
	public static final int TYPE_PAY_METHOD = 99;
	public static final int TYPE_PRINT_TASK = 98;
	public static final int TYPE_DEV_USER_MESSAGE = 100;			//设备登录或 修改成员数据
	public static final int TYPE_PRINT_INFO_CHANGE = 101;			//打印设备增加修改删除
	
	public static final int TYPE_CLOUD_POS_MESSAGE = 131;			//云消息
	public static final int TYPE_PRE_PAY = 130;						//支付
	public static final int TYPE_FOOD_ACTIVITY = 134;					//活动
	public static final int TYPE_CLOUD_PAY = 135;					//云支付	
	public static final int TYPE_RSET = 133;						//预约类型
	public static final int TYPE_PREORDAIN = 132;						//预约类型
	public static final int TYPE_TABLE = 142;
	public static final int TYPE_FOOD_SOLD_OUT = 144;				//退菜等
	public static final int TYPE_PAYMETHOD = 156;					//收入类型
	public static final int PRINT_STATE = 157;						//打印状态
	
	public static final int TYPE_PRE_ORDER = 162;					//预点菜
	public static final int TYPE_CREDIT = 166;					    //信用
	public static final int TYPE_OUT_ORDER = 163;					//外卖,现点的
	public static final int TYPE_PHONE_ORDER = 159;				//现点的且由app下，根据isHasTicket判断是否发票
	public static final int TYPE_CLOUD_NET_INFO = 153;
	public static final int TYPE_VIP = 160;							//会员卡相关

	public static final int TYPE_KITCHEN_PRINT_TASK = 168;
	public static final int TYPE_GROUPTAKEMEAL = 167;
	public static final int TYPE_CXT = 170; //大众点评
	public static final int TYPE_QR_PAY_RERSULT = 301;			//二维码
	public static final int TYPE_DEV_DEL = 300;					//成员删除
	public static final int TYPE_JOIN_TABLE = 302;					//加入拼桌
	public static final int TYPE_POS_MESSAGE = 303;
	public static final int TYPE_SHOUT = 304;
	public static final int TYPE_UPDATE = 305;				//更新状态
	public static final int TYPE_TABLECODE_PAY = 306; //桌码点餐
	/**
	 * ACTION_ values start at 11 and share no numbers with the TYPE_ codes, so the two sets can
	 * stay separate.
	 */
	public static final int ACTION_CALC = 11;							//结账了
	public static final int ACTION_OUT_ORDER_SET = 12;							//外卖号码
	public static final int ACTION_RECIEVE_CLOUD_PAY_RERSULT = 13;
	/**
	 * 表格发生变化
	 * @param type
	 * @param ds			发生变化时的deskSet
	 * @param action		动作类型
	 */
	public void tableChanged(int type,ClientTable ds,int action);
	/**
	 * 数据发生变化
	 * @param type			发生变化的类型
	 * @param action		什么操作
	 * @param msgId		
	 * @param data
	 */
	public void dataChanged(int type,int action,int msgId,Saveable<? extends Saveable<?>> data);
	/**
	 * 获取设备
	 */
	public DevUser getDev();
}
