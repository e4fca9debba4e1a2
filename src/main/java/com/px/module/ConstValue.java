/*
 * String keys that name the modules and data types of the program, one per area such as orders,
 * tables, users, payments, cloud and duty. Code that keys on these strings compares whole values,
 * so each constant must stay distinct.
 */
package com.px.module;

public interface	ConstValue
{
	String		TYPE_OP					=		"Op";
	String		TYPE_SET				=		"Set";
	String		TYPE_CLOUD_EVENT		=		"CloudEvent";
	String		TYPE_EVENT				=		"Event";
	String		TYPE_SET_BACK_UP 		=		"SetBackUp";
	String		TYPE_FOOD				=		"Food";
	String		TYPE_FINISH_FOOD		=		"FinishFood";
	String		TYPE_HISTORY_DATA		=		"HistoryData";
	String		TYPE_TABLE				=		"Table";
	String		TYPE_ORDER				=		"Order";
	String		TYPE_USER				=		"User";
	String		TYPE_USER_GROUP			=		"UserGroup";
	String		TYPE_PRINT				=		"Print";
	String		TYPE_VIP				=		"Vip";
	String		TYPE_CREDIT				=		"Credit";
	String		TYPE_SHOUT_MESSAGE		=		"Shout";
	String		TYPE_GROUP_TAKE_MEAL	=		"GroupTakeMeal";
	/**
	 * The value is the full string "LocalSetModule", unlike the short values of the other keys;
	 * any comparison must use it exactly.
	 */
	String		TYPE_LOCAL_SET			=		"LocalSetModule";
	String      TYPE_CXT                =       "Cxt";
	String		TYPE_DIC				=		"Dic";
	String		TYPE_PAY				=		"Pay";
	String		TYPE_PRE_ORDER          =       "PreOrder";
	String		TYPE_CLOUD				=		"Cloud";
	String		TYPE_OUT_ORDER			=		"OutOrder";
	String		TYPE_WX					=		"Wx";
	String		TYPE_PHONE_ORDER		=		"PhoneOrder";
	String		TYPE_RUNTIME			=		"Runtime";
	String		TYPE_CLOUD_PAY			=		"CloudPay";
	/**
	 * A separate key from TYPE_CLOUD_PAY, matching the separate CloudPayNoPreModule interface.
	 */
	String		TYPE_CLOUD_PAY_NO_PRE	=		"CloudPayNoPre";
	String		TYPE_CLOUD_UPLOAD		=		"CloudUpload";
	String		TYPE_TEMP_ORDER			=		"TempOrder";
	String		TYPE_DEV_USER			=		"DevUser";
	String		TYPE_ORDER_SERVICE		=		"OrderService";
	String 		TYPE_DUTY 				= 		"Duty";
	String 		TYPE_SERVER 			= 		"Server";
	String 		TYPE_UPDATE 			= 		"Update";
}
