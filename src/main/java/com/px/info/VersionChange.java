/*
 * Records, as string constants named V5 to V56, what changed in the data classes at each numbered
 * version. Each text names a class and the fields added (添加), deleted (删除) or modified (修改) at
 * that step. Several classes can change in one version. The class has no methods; the constants
 * only carry these notes.
 */
package com.px.info;

public class VersionChange {
	/**
	 * Most entries follow the pattern "Class 添加 field[,field]", and an entry that touches several
	 * classes joins them with "\n", a comma or a semicolon.
	 */
	private static final String V5 = "ServerOrder 添加 ServiceCharge";
	private static final String V6 = "Bill 添加 ServiceCharge\n" + "DailySheet 添加 ServiceCharge";
	private static final String V7 = "BillInfo 添加 needBill\n";
	private static final String V8 = "PreOrderInfo 添加 state\n";
	private static final String V9 = "Pay 添加 PayMethod pm\n";
	private static final String V10 = "Print 添加 placeName\n";
	private static final String V11 = "QueryInfo 添加 coupon,groupon,crash,card,vipCard\n";
	private static final String V12 = "Bill 添加 fullDiscount,partDiscount,singleDiscount,vipDiscount\n";
	private static final String V13 = "DutyInfo 添加 notBillMoney,giftMoney,creditMoney, oldNeedMoney,wipeMethodWipe,overFlowMoney,useRate\n";
	private static final String V14 = "ServerOrder 添加 reoptReason\n";
	private static final String V15 = "Bill 添加 reoptReason\n";
	private static final String V16 = "ServerOrder 添加 cardId\n";
	/**
	 * One version can touch several classes at once; here the same comboDiscount field is added to
	 * four classes alongside comboFoods on ServerOrder.
	 */
	private static final String V17 = "SingleOrder 添加 comboDiscount\n"
			+ "ServerOrder 添加 comboFoods\n" + "Bill 添加 comboDiscount\n"
			+ "FoodSellDetail 添加 comboDiscount\n" + "DailySheet 添加 comboDiscount\n";
	private static final String V18 = "提取FoodDiscount\n";
	/**
	 * Besides the seat commission named in the trailing comment, sold-out quantities are now
	 * stored multiplied by 100, so a remaining count of 1.5 is held as 150.
	 */
	private static final String V19 = "Food,SoldOutInfo 估清数量*100 估清剩余数量*100\n" + "Table 添加 commission"; // 添加餐位提成
	private static final String V20 = "FoodSellDetail 添加 comboNum comboNeed comboReal"; // 套餐数量需要和实际
	private static final String V21 = "ComboFoodItem 添加 switchs";
	private static final String V22 = "PrintDetail 添加 count";
	private static final String V23 = "Food 使用新Food Table\n" + "Table 添加 minMoney";
	/**
	 * The leading spaces before the second and third parts keep the joined text readable, since
	 * the concatenation adds no separator of its own.
	 */
	private static final String V24 = "Vip 添加 type,useVipPrice\n" + " Vip state添加退卡状态\n" + " ServerOrder 添加 minMoney";
	private static final String V25 = "ServerOrder 添加 serialId\n";
	/**
	 * Here fields are both added and removed: foodId and name on SingleOrder are replaced by
	 * foodInfo and itemid.
	 */
	private static final String V26 = "SingleOrder 添加 foodInfo,itemid 删除foodId,name\n"
			+ "ComboOrder 添加 comboInfo\n" + "ComboFoodItem 添加 foodInfo,itemid, 删除 foodIds\n";
	private static final String V27 = "SingleOrder 添加 orderSingleDiscount；BillInfo 添加 serialId,checkName；Duty 添加 cashier,preMoney,;" + "PayInfo 删除name 添加 payMethod";
	/**
	 * The parts are concatenated without "\n" or commas, so the resulting text runs the Table,
	 * User, Commodity and ComboFood changes together, and it also records type changes from int to
	 * long.
	 */
	private static final String V28 = "Table 修改id为sortId,添加 idDic 修改id为code,添加 idUserGroup"
			+ " id由int改为long" + "User id由int改为long" + " groups由int[]改为long[]" + "Commodity 添加uuid"
			+ "ComboFood 添加uuid,foodType";
	/**
	 * Removes five fields from baseOrder in the same version that adds tableInfo and cashierInfo
	 * to ServerOrder.
	 */
	private static final String V29 = "ServerOrder 添加 tableInfo,cashierInfo," + "baseOrder 删除 dutyId,finishTime,waiterId,tableId,opTime";
	private static final String V30 = "PrintDetail 添加 id,enable,useDrvModel,placeName";
	private static final String V31 = "SingleOrder 添加 opName";
	private static final String V32 = "ServerOrder 添加 vipName,creditName";
	private static final String V33 = "DutyInfo 添加 foodTypeSell";
	private static final String V34 = "Vip 添加 deposit";
	private static final String V35 = "ServerOrder 添加 firstBillTime";
	/**
	 * Moves op and finish details of SingleOrder into the new finishiInfo and opInfo fields,
	 * deleting the five separate fields they replace.
	 */
	private static final String V36 = "SingleOrder 添加 finishiInfo,opInfo, 删除 opTime,reason,opId,opName,finishTime";
	private static final String V37 = "DutyInfo 添加 foodSell, SingleOrder 添加 waiterName";
	private static final String V38 = "DutyInfo 添加 foodGift, foodCancel vipDuty, DailySheet 添加 weixin,alipay,red,third";
	private static final String V39 = "WxSet 添加 localWxType,localWxCheckTime,netLocalWxIp,netLocalWxPort";
	private static final String V40 = "WxSet 添加 heartBeatWait";
	private static final String V41 = "SingleOrder 添加 realPrice";
	private static final String V42 = "BillArg 添加 coupons, ServerOrder 添加 coupons";
	private static final String V43 = "WxSet 添加 usbVid,usbPid";
	private static final String V44 = "Table 添加 serviceChargeId";
	private static final String V45 = "Food 添加 foodActivityDetail, ComboFood 添加 foodActivityDetail, \n"
			+ "SingleOrder 添加 foodActivityDetail, FoodDiscount 添加 timeDiscount, DoubleFoodDiscount 添加 timeDiscount";
	private static final String V46 = "ServerOrder 添加 timeDiscountMoney";
	private static final String V47 = "ServerOrder 添加 webTime, webOrderId, billArg , CloudPayInfo 添加 webTime, webOrderId";
	private static final String V48 = "SoldOutInfo 添加 soldOutState";
	/**
	 * Mixes full-width and ASCII commas as separators; one entry adds an id field to six classes.
	 */
	private static final String V49 = "SingleOrder 添加 oldDetailIds,"
			+ " ServerOrder 添加 billArgVersion, deposit, id， CloudPayInfo 添加 id, CloudTableState 添加 id, CloudPayResult 添加 id, CloudFinishFood 添加 id，  Area 添加 uuid";
	private static final String V50 = "DutyInfo 添加 billedDeposit, notBillDeposit";
	private static final String V51 = "ClientTable 添加 deposit";
	private static final String V52 = "TimeFoodSheet 添加 option\n"
			+ "TimeFoodSheetItem 添加 specification，practice\n"
			+ "Food 添加 specifications，practices\n"
			+ "SingleOrder 添加 specification,practice";
	private static final String V53 = "ServerOrder 添加 preOrdain";
	private static final String V54 = "Vip 添加 scoreBase, scoreRate";
	private static final String V56 = "OutOrderInfo 添加 外卖新增字段";
}
