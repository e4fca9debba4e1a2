/*
 * Declares what the printing code needs from its host. This covers ways to queue print tasks and
 * build print details for orders, food checks, restaurant details such as name, phone, address and
 * logo, the list of printers, and the printer model lookup.
 */
package com.px.print;

import com.chen.iui.CImage;
import com.px.RSet;
import com.px.dic.Dic;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.module.PrintModel;

import java.util.List;

public interface PrintSource{
	//前台结算打印小单
	public void addPrintTask(int tableid,PrintArgumentBuilder paraBuilder,PrintData pd,PrintSession ps, ServerOrder so);
	//单次打印任务
	public void addPrintTask(int tableid,PrintArgumentBuilder pb,PrintData pd,PrintSession ps,ServerOrder o,int pid);
	//后台加入打印任务
	public void addTask(PrintData pd,Print p);
	//获取打印小单
	public PrintDetail check(Print p,PrintData pd,PrintSession ps,ServerOrder o);
	//检查菜品是否已经有
	public boolean checkFood(Print p,String serverOrderId,SingleOrder so,int type);
	//是否合并相同菜品
	public boolean isMergeSameFood();
	public boolean isPrintGuest();

	public List<Dic> getFoodTypeByCloudSort();
	public Print[] listAllPrint();

	public String getTableQtTitle();
	public String getRestaurantName();
	public RSet getSet();
	public String getPhone();
	public String getAd();
	public String getWeiXing();
	public String getAddress();
	public CImage getLogo();
	//获取打印机类型
	public PrintModel getPrintModel(int paperType,int width,boolean cash);
}
