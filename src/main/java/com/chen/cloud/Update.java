/*
 * Declares what a cloud update backend offers: it owns a PackageBuilder and an AsyncEventSender,
 * answers version queries, resolves temporary and cloud payment URLs, fetches member data, logs
 * in, and uploads or lists orders, tables, foods, duties, operators, payment methods, discounts,
 * credits and cloud payments for a restaurant. BaseUpdate supplies the builder and sender plumbing
 * and leaves the rest to subclasses.
 */
package com.chen.cloud;

import com.chen.cloud.async.AsyncEventSender;
import com.px.credit.ICredit;
import com.px.duty.IDuty;
import com.px.food.IFood;
import com.px.order.IOp;
import com.px.order.IServerOrder;
import com.px.pay.ICloudPay;
import com.px.pay.IDisCount;
import com.px.pay.IPayMethod;
import com.px.table.IOpenTable;
import com.px.vip.IVip;
import com.px.vip.IVipCharge;

/**
 * 描述:执行云端更新的基本接口，不能知道实现方法，只有接口， 任何发起更新或，数据同步时，都需要由此确保执行更新，并得以通知处理结果， 而不需要了解细节。
 */

public interface Update {
    /**
     * These type codes run from 0 to 10 and are a numbering separate from ICloudEvent.TYPE_*, so a
     * value such as 1 means something different in each.
     */
    int TYPE_HISTORY_ORDER = 0;//上传历史订单
    int TYPE_ORDER = 1;//上传订单
    int TYPE_OPEN_TABLE = 2;//上传开台信息
    int TYPE_DUTY = 3;//上传交班信息
    int TYPE_OP = 4;//上传操作员信息
    int TYPE_FOOD = 5;//上传菜品信息
    int TYPE_TABLE_STATE = 6;//上传餐台信息
	int TYPE_FINISH_FOOD = 7;// 上传全部完成的菜品信息
    int TYPE_SOLD_OUT = 8;// 上传菜品售罄信息
    int TYPE_UNFINISH_ORDER = 9; //查询未完成的单据信息

    int TYPE_DECIVE_INFO = 10;//上传手机信息

    /* 打包器，负责数据的打包, 并返回打包结果。*/
    void setPackageBuilder(PackageBuilder builder);
    PackageBuilder getPackageBuilder();
/**执行器，发送更新信息， 并负责关联更新事件结果到提交用的事件*/
	void setSender(AsyncEventSender sender);
	AsyncEventSender getSender();
	
    /**
     * 获取需要更新的版本信息
     * 
     * @param resId
     *            更新的id
     */
	Version getUpdateVersion(String restaurantID, int resId);

    /**
     * 设置版本信息， 在版本信息接收完后调用。
     */
    void versionChanged(String restaurantID, String uid, String version);

    /**
     * 更新：获取一些特殊的，无法保存到文件系统中的数据的存储位置， 比如云支付商。
     * 
     * @param name
     *            名称
     */
    String getTempUrl(String name);


    /**
     * 支持云支付
     */
    String getCloudPayUrl(String restaurantID, int version, String deviceInfo, String operatorID, long reqVid);

    /**
     * 支持会员-获取会员充值信息。
     */
    byte[] getVipChargeInfo(String restaurantID, long vid);

    /**
     * 支持会员-获取会员信息。
     */
    byte[] getVipInfo(String restaurantID, long vid);
    /**
     * 支持会员消费。
     */
    IVip[] listVips(String restaurantID, long pushId);
    /**
     * 支持会员消费 充值获取信息。
     */
    IVipCharge[] listVipCharges(String restaurantID, long pushId);


    /**
     * 登录
     */
    String login(String code, String password);

    /**
     * Lifecycle notifications take no parameters, so an implementation receives no cause for the
     * stop or the failed start.
     */
    void onServerStoped();
    void onServerStartFail();

    IServerOrder[] uploadOrder(String resId, IPayMethod[] orderInfo, IServerOrder[] order);

    IOpenTable[] uploadOpenTable(String resId, IOpenTable[] tables);

    IFood[] uploadFood(String resId, IFood[] foods);

    void uploadDuty(String resId, IDuty[] duties);

    void uploadOp(String resId, IOp[] ops);

    IPayMethod[] listPayMethod(String resId);

    IDisCount[] listDiscount(String resId);

    ICredit[] listCredits(String resId, long last_push_id);

	ICloudPay[] listCloudPays(String resId, long last_push_id);
}
