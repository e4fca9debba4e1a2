/*
 * Declares the operations a request handler is served through, mapping typed argument objects to
 * response objects. The reference-data getters take no request argument and return array-shaped
 * arguments for restaurant, tables, food types, methods, cancel reasons, add-on foods, combos,
 * combo items and foods. Three of these getters accept an isSimple flag whose effect is left to
 * the implementation. The table, order, food, bill, member, message and table-edit operations each
 * take a typed argument and return an OpResponseArgument. login and modifyPwd return their own
 * response types, and getListFoodPractice returns nothing. The interface itself imposes no call
 * order and holds no state.
 */
package com.px.wx.txt;

import com.px.txt.argument.food.CancelFoodArgument;
import com.px.txt.argument.food.FinishFoodArgument;
import com.px.txt.argument.food.FoodGQTxtArgument;
import com.px.txt.argument.food.GiftFoodArgument;
import com.px.txt.argument.food.ListSoldOutArgument;
import com.px.txt.argument.food.ModifyWeightArgument;
import com.px.txt.argument.food.OrderFoodArgument;
import com.px.txt.argument.food.OrderFoodModifyPriceTxtArgument;
import com.px.txt.argument.food.OrderFoodPlusArgument;
import com.px.txt.argument.food.TempFoodArgument;
import com.px.txt.argument.food.UrgeFoodArgument;
import com.px.txt.argument.food.UrgeFoodTableArgument;
import com.px.txt.argument.food.UrgeFoodTypeArgument;
import com.px.txt.argument.info.CancelReasonArrayArgument;
import com.px.txt.argument.info.ComboFoodArrayArgument;
import com.px.txt.argument.info.ComboFoodItemArrayArgument;
import com.px.txt.argument.info.FoodArrayArgument;
import com.px.txt.argument.info.FoodPlusArrayArgument;
import com.px.txt.argument.info.FoodTypeArrayArgument;
import com.px.txt.argument.info.MethodArrayArgument;
import com.px.txt.argument.info.RestaurantArgument;
import com.px.txt.argument.info.TableArrayArgument;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.op.LoginResponseArgument;
import com.px.txt.argument.op.MessageArgument;
import com.px.txt.argument.op.ModifyPwdArgument;
import com.px.txt.argument.op.ModifyPwdResponseArgument;
import com.px.txt.argument.op.OpResponseArgument;
import com.px.txt.argument.table.AllTableQueryArgument;
import com.px.txt.argument.table.BillArgument;
import com.px.txt.argument.table.BillQueryArgument;
import com.px.txt.argument.table.CancelTableArgument;
import com.px.txt.argument.table.FreeTableNameQueryArgument;
import com.px.txt.argument.table.FreeTableQueryArgument;
import com.px.txt.argument.table.FreeTableTypeQueryArgument;
import com.px.txt.argument.table.MergeTableArgument;
import com.px.txt.argument.table.ModifyTableArgument;
import com.px.txt.argument.table.OpenTableArgument;
import com.px.txt.argument.table.PreOrderNameQueryArgument;
import com.px.txt.argument.table.PreOrderQueryArgument;
import com.px.txt.argument.table.PrePrintArgument;
import com.px.txt.argument.table.SwitchTableArgument;
import com.px.txt.argument.vip.BillInfoPayTxtArgument;
import com.px.txt.argument.vip.BillVipTxtArgument;
import com.px.txt.argument.vip.QueryVipBillTxtArgument;

/**
 * Some argument types are shared between methods. printTable and bill both take a BillArgument,
 * and billQuery and billXFQDQuery both take a BillQueryArgument. A dispatcher therefore has to
 * choose the method by request kind, not by argument type alone. Food urging is split across
 * urgeFood, urgeFoodType and urgeFoodTable, each with its own argument type, so one urge request
 * maps to exactly one of the three. Every operation that changes or queries tables, orders or
 * bills reports through OpResponseArgument, which lets callers handle their responses in one
 * uniform way.
 */
public interface TxtArgumentProcessor {
	/***
	 * 餐厅简单信息请求
	 * 
	 * @return
	 */
	public RestaurantArgument getRestaurantArgument();
	
	/***
	 * 查询大厅
	 * 
	 * @param isSimple
	 * @return
	 */
	public TableArrayArgument getTablesArgument(boolean isSimple);
	
	/***
	 * 菜品类别列表
	 * 
	 * @return
	 */
	public FoodTypeArrayArgument getFoodTypesArgument();
	
	/***
	 * 出品方案列表
	 * 
	 * @return
	 */
	public MethodArrayArgument getMethodsArgument(boolean isSimple);
	
	/***
	 * 退菜原因列表
	 * 
	 * @return
	 */
	public CancelReasonArrayArgument getCancelReasonsArgument();
	
	/***
	 * 增菜菜品列表
	 * 
	 * @return
	 */
	public FoodPlusArrayArgument getFoodPlusArrayArgument();
	
	/***
	 * 套菜列表
	 * 
	 * @return
	 */
	public ComboFoodArrayArgument getComboFoodsArgument(boolean isSimple);
	
	/***
	 * 套菜明细列表
	 * 
	 * @return
	 */
	public ComboFoodItemArrayArgument getComboFoodItemsArgument();
	
	/***
	 * 单品列表
	 * 
	 * @return
	 */
	public FoodArrayArgument getFoodArrayArgument();
	
	/***
	 * 菜品制作工艺
	 */
	public void getListFoodPractice();
	
	/***
	 * 登录
	 */
	public LoginResponseArgument login(LoginArgument arg);
	
	/***
	 * 打印桌台
	 */
	public OpResponseArgument printTable(BillArgument arg);
	
	/***
	 * 开台
	 */
	public OpResponseArgument openTable(OpenTableArgument arg);
	
	/***
	 * 取消桌台
	 * 
	 * @param arg
	 */
	public OpResponseArgument cancelTable(CancelTableArgument arg);
	
	/***
	 * 换台
	 * 
	 * @param arg
	 */
	public OpResponseArgument switchTable(SwitchTableArgument arg);
	
	/***
	 * 合台
	 * 
	 * @param arg
	 */
	public OpResponseArgument mergeTable(MergeTableArgument arg);
	
	/***
	 * 查询桌
	 * 
	 * @param arg
	 */
	public OpResponseArgument freeTableQuery(FreeTableQueryArgument arg);
	
	/***
	 * 查询桌
	 * 
	 * @param arg
	 */
	public OpResponseArgument freeTableNameQuery(FreeTableNameQueryArgument arg);
	
	/***
	 * 查询桌
	 * 
	 * @param arg
	 */
	public OpResponseArgument freeTableTypeQuery(FreeTableTypeQueryArgument arg);
	
	/***
	 * 查询账单
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument billQuery(BillQueryArgument arg);
	
	/***
	 * 消费清单查询
	 * 
	 * @return
	 */
	public OpResponseArgument billXFQDQuery(BillQueryArgument arg);
	
	/***
	 * 查询订餐单
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument preOrderQuery(PreOrderQueryArgument arg);
	
	/***
	 * 查询订餐单姓名
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument preOrderNameQuery(PreOrderNameQueryArgument arg);
	
	/***
	 * 查询所有桌台
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument allTableQuery(AllTableQueryArgument arg);
	
	/***
	 * 获取时间和前台信息 查询账单信息 查询账单消费
	 * 
	 * @param arg
	 */
	public OpResponseArgument billZCMD(BillInfoPayTxtArgument arg);
	
	/***
	 * 点餐
	 * 
	 * @param arg
	 */
	public OpResponseArgument orderFood(OrderFoodArgument arg);
	
	/**
	 * Returns the same OpResponseArgument as orderFood but takes its own
	 * OrderFoodModifyPriceTxtArgument, so requests that carry this argument reach the
	 * implementation through this entry rather than through orderFood.
	 */
	public OpResponseArgument orderFoodModifyPrice(OrderFoodModifyPriceTxtArgument orderFoodTxtArg);
	
	/***
	 * 增菜
	 * 
	 * @param arg
	 */
	public OpResponseArgument orderFoodPlus(OrderFoodPlusArgument arg);
	
	/***
	 * 退菜
	 * 
	 * @param arg
	 */
	public OpResponseArgument cancelFood(CancelFoodArgument arg);
	
	/***
	 * 催菜
	 * 
	 * @param urgeFoodArg
	 */
	public OpResponseArgument urgeFood(UrgeFoodArgument urgeFoodArg);
	
	/***
	 * 种类
	 * 
	 * @param urgeFoodTypeArg
	 * @return
	 */
	public OpResponseArgument urgeFoodType(UrgeFoodTypeArgument urgeFoodTypeArg);
	
	/***
	 * 桌台
	 * 
	 * @param urgeFoodTableArg
	 * @return
	 */
	public OpResponseArgument urgeFoodTable(UrgeFoodTableArgument urgeFoodTableArg);
	
	/***
	 * 完成出菜
	 * 
	 * @param arg
	 */
	public OpResponseArgument finishFood(FinishFoodArgument arg);
	
	/***
	 * 沽清
	 * 
	 * @param arg
	 */
	public OpResponseArgument listSoldOut(ListSoldOutArgument arg);
	
	/***
	 * 沽清菜品列表
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument listAllFoodGQ(FoodGQTxtArgument arg);
	
	/***
	 * 临时菜
	 * 
	 * @param arg
	 */
	public OpResponseArgument tempFood(TempFoodArgument arg);
	
	/***
	 * 赠菜
	 * 
	 * @param arg
	 */
	public OpResponseArgument opFoodGift(GiftFoodArgument arg);
	
	/***
	 * 买单
	 * 
	 * @param arg
	 */
	public OpResponseArgument bill(BillArgument arg);
	
	/***
	 * 预打印
	 * 
	 * @param arg
	 */
	public OpResponseArgument prePrint(PrePrintArgument arg);
	
	/***
	 * 修改秤重
	 * 
	 * @param arg
	 */
	public OpResponseArgument modifyWeight(ModifyWeightArgument arg);
	
	/***
	 * 发送实时消息
	 * 
	 * @param arg
	 */
	public OpResponseArgument sendMessage(MessageArgument arg);
	
	/**
	 * 查询会员账单
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument billVipQuery(QueryVipBillTxtArgument arg);
	
	/**
	 * 计算会员信息
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument billVipCalcEnd(BillVipTxtArgument arg);
	
	/**
	 * 修改密码
	 * 
	 * @param arg
	 * @return
	 */
	public ModifyPwdResponseArgument modifyPwd(ModifyPwdArgument arg);
	
	/**
	 * 修改桌台信息
	 * 
	 * @param arg
	 * @return
	 */
	public OpResponseArgument modifyTable(ModifyTableArgument arg);
}
