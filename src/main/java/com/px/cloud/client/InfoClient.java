/*
 * Declares read calls for a store's setup data from the cloud, covering dictionaries, discounts,
 * foods with their types, units, activities and combos, tables, users and groups, pay methods,
 * printers and print models, service charges, system settings and hotel info. It also declares
 * device pay registration and two password changes. List calls return arrays of cloud records,
 * while getSystemSet, getHotelInfo and getGrouponChecker return one object each.
 */
package com.px.cloud.client;

import com.px.cloud.db.CloudDic;
import com.px.cloud.db.CloudDiscount;
import com.px.cloud.db.CloudPayMethod;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintCategory;
import com.px.cloud.db.CloudPrintFood;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.CloudServiceCharge;
import com.px.cloud.db.CloudSystemSet;
import com.px.cloud.db.CloudTable;
import com.px.cloud.db.CloudUser;
import com.px.cloud.db.CloudUserGroup;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.TypeNum;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodActivity;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.pay.GrouponChecker;
import com.px.user.DevPay;

public interface InfoClient {
	public int  getState();
	public CloudDic[] listDics();
	public CloudDiscount[] listDiscounts();
	public CloudFoodType[] listFoodTypes();
	public CloudFood[] listFoods();
	public CloudFoodActivity[] listFoodActivity() ;
	public CloudFoodUnit[] listFoodUnits();
	public CloudSystemSet getSystemSet();
	public CloudTable[] listTables() ; 
	public CloudUser[] listUsers() ; 
	public CloudPayMethod[] listPayMethods();
	/**
	 * Sends DevPay entries and gets CloudPayMethod records back; besides the two password calls it
	 * is the only call here that sends data.
	 */
	public CloudPayMethod[] addDevPay(DevPay[] devPaies);
	public CloudPrint[] listPrints();
	public CloudPrintModel[] listPrintModels();
	public CloudPrintCategory[] listPrintCategories();
	public CloudPrintFood[] listPrintFoods();
	public CloudUserGroup[] listUserGroups();
	public CloudComboFood[] listComboFoods();
	public HotelInfo getHotelInfo();
	public CloudServiceCharge[] listServiceCharge();
	/**
	 * Returns TypeNum entries, unlike the other getters, which return Cloud-prefixed records or
	 * single objects.
	 */
	public TypeNum[] getDevNumSet();
	public GrouponChecker getGrouponChecker();
	/**
	 * Both password calls return an int rather than a record.
	 */
	public int modifyAdminPwd(String aAdminName,String aUserName,String aPassword);
	public int modifyUserPwd(String aAdminName,String aOldPwd);
}
