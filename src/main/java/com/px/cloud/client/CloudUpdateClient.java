/*
 * Declares calls that sync a store with the cloud: listing pay methods and discounts, checking for
 * and downloading update versions, calling reoptOrder on an order id, uploading saved records and
 * pushing unfinished orders. Most of these come in pairs, one with a leading phone string and one
 * without.
 */
package com.px.cloud.client;

import com.chen.cloud.Version;
import com.chen.message.ProcessCallBack;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.cloud.db.CloudOrderMap;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.PrintCategory;
import com.px.db.CloudAccount;
import com.px.dic.Dic;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.user.User;

import java.util.List;
import java.util.Map;

public interface CloudUpdateClient {
	public StringArrayList reoptOrder(long aId,String aExtData);
	public PayMethod[] listPayMethod();
	public PayMethod[] listPayMethod(String aPhone);
	public DisCount[] listDiscount();
	public DisCount[] listDiscount(String aPhone);
	public Version getUpdateVersion(int aType,CloudAccount aCloudAccount,String aOrderId,String aNationId);
	public Version getUpdateVersion(String aPhone,int aType,CloudAccount aCloudAccount,String aOrderId,String aNationId);

	/**
	 * Exists only in a phone form and takes a ProcessCallBack along with the account, order id and
	 * nation id that getUpdateVersion uses.
	 */
	public byte[] getUpdateData(String aPhone,int aType,ProcessCallBack aCallbackBack,CloudAccount aCloudAccount,String aOrderId,String aNationId);
	public String[] uploadData(int aPlatform,Saveable[] aList,PayRealCalc aPayRealCalc);
	public String[] uploadData(int aPlatform,Saveable[] aList,Saveable[] aOrderList,PayRealCalc aPayRealCalc);
	/**
	 * The widest upload also carries extends keyed by string, print categories, users, dictionary
	 * entries and pay methods; its first two arrays come orders first, the reverse of the
	 * four-argument overload above.
	 */
	public String[] uploadData(int aPlatform,Saveable[] aOrders,Saveable[] aList,PayRealCalc aPayRealCalc,
			Map<String, NewCloudExtends> extendsMap,PrintCategory[] printCategories,List<User> aUserList,List<Dic> aDicList,PayMethod[] payMethods);

	public String[] uploadData(String aPhone,int aPlatform,Saveable[] aList,PayRealCalc aPayRealCalc);
	public String[] uploadData(String aPhone,int aPlatform,Saveable[] aList,Saveable[] aOrderList,PayRealCalc aPayRealCalc);

	public CloudOrderMap[] uploadUnFinishOrder(ServerOrder[] aOrderIds);
}
