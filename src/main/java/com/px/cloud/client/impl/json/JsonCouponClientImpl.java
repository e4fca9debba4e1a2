/*
 * Calls the coupon routes under the prefix given to JsonAdaptClient: listing a card's coupons,
 * pre-checking a deduction and paying it. The check and the pay send the identical request built
 * by getUseCouponArg, which holds the bill, open time, amounts, coupon ids and order lines; only
 * the route differs. Each reply is read into a result object, and null is returned when there is
 * no reply or read returns null.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.util.LongCalc;
import com.px.cloud.client.CouponClient;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.cloud.db.CloudUseCouponResult;
import com.px.db.Commodity;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.Coupon;

/**
 * 代金券服务
 */
public class JsonCouponClientImpl extends JsonAdaptClient implements CouponClient{
	/**TAG*/
	private static final String TAG="JsonCouponClientImpl";
	
	/**
	 * 构造
	 * @param client 客户端
	 * */
	public JsonCouponClientImpl(JSonClient client) {
		super(client,"/irs-iface/oss");
	}
	@Override
	public CloudGetCouponResult listCoupon(String cardId,String code){
		JsonObject arg = new JsonObject();
		// The card id is sent as "request_no" and the code as "attach".
		arg.put("request_no",cardId);
		arg.put("attach", code);
		JsonObject json=super.sendMessage("/coupon/coupon_get",arg);
		if(json!=null){
			CloudGetCouponResult result=new CloudGetCouponResult();
			if(result.read(json)!=null)
				return result;
		}
		return null;
	}
	@Override
	public CloudUseCouponResult checkUseCoupon(ServerOrder order, double maxUseAmount, Coupon[] coupons){
		JsonObject arg = getUseCouponArg(order, maxUseAmount, coupons);
		JsonObject json = super.sendMessage("/coupon/coupon_check",arg);
		if(json!=null){
			CloudUseCouponResult result = new CloudUseCouponResult();
			if(result.read(json)!=null)
				return result;
		}
		return null;
	}
	/**
	 * 发起扣款请求
	 * @param order 订单
	 * @param maxUseAmount 使用金额
	 * @param coupons 代金券信息
	 * @return 结果
	 */
	@Override
	public CloudUseCouponResult useCoupon(ServerOrder order, double maxUseAmount, Coupon[] coupons){
		JsonObject arg = getUseCouponArg(order, maxUseAmount, coupons);
		JsonObject json = super.sendMessage("/coupon/coupon_pay",arg);
		if(json!=null){
			CloudUseCouponResult result = new CloudUseCouponResult();
			if(result.read(json)!=null)
				return result;
		}
		return null;
	}

	private JsonObject getUseCouponArg(ServerOrder order, double maxUseAmount, Coupon[] coupons) {
		JsonObject arg = new JsonObject();
		arg.put("bill_id",order.getBillId());
		arg.put("open_time", order.getOpenTime());
		// "needMoney" comes from the order's getOldNeedMony, while "amount" is the caller's cap on
		// the deduction.
		arg.put("needMoney", order.getOldNeedMony());
		arg.put("amount", maxUseAmount);
		arg.put("coupons", getCouponArg(coupons));
		arg.put("foods",getFoodArg(order));
		return arg;
	}
	
	private JsonArray getCouponArg(Coupon[] coupons){
		// A null coupon array or null entries yield fewer elements, down to an empty JSON array.
		JsonArray array = new JsonArray();
		if(coupons!=null){
			for(int i=0;i<coupons.length;i++){
				Coupon coupon = coupons[i];
				if(coupon == null)
					continue;
				JsonObject json = new JsonObject();
				json.put("activity_id", coupon.getActivity_id());
				json.put("id", coupon.getCoupon_id());
				array.add(json);
			}
		}
		return array;
	}
	
	/**
	 * 计算价格
	 * @param need 价格
	 * @param num 数量
	 * @return 结果
	 * */
	public static int calcPrice(float need,float num){
		// Gives the unit price in hundredths. need gets 0.00005 added before scaling by 100, then
		// is divided by num as a long with integer division. For example, need 25.5 and num 3 give
		// 2550 / 3 = 850.
		return (int)(LongCalc.doubleToLong((need+0.00005)*100)/LongCalc.doubleToLong(num));
	}
	
	private JsonArray getFoodArg(ServerOrder order){
		JsonArray array = new JsonArray();
		SingleOrder[] foods = order.getFoods();
		if(foods!=null){
			for(int i=0;i<foods.length;i++){
				SingleOrder singleOrder = foods[i];
				if(singleOrder==null||singleOrder.isCancel()){
					continue;
				}
				JsonObject json = new JsonObject();
				json.put("code",singleOrder.getFoodId());
				json.put("name",singleOrder.getName());
				int priceValue=0;//数值价格 单位0.01元
				Commodity getfoodInfo = singleOrder.getFoodInfo();
				//非时价菜品取实际价格
				if(getfoodInfo!=null&& !getfoodInfo.isRealTime()){
					priceValue=singleOrder.getRealPrice(getfoodInfo);
				}else{
					//其余按应付金额与数量计算单价
					if(singleOrder.getNum() == 0f){//数量为0时价格传0
						priceValue=0;
					}else{
						priceValue=calcPrice(singleOrder.getNeed(),singleOrder.getNum());
					}
				}
				// Hundredths are converted back to yuan, so 850 is sent as 8.5.
				json.put("price", priceValue/100d);
				json.put("num", singleOrder.getNum());
				array.add(json);
			}
		}
		ComboOrder[] combos = order.getComboFoods();
		if(combos!=null){
			for (int i = 0; i < combos.length; i++) {
				ComboOrder combo = combos[i];
				if(combo==null||combo.isCancel()){
					continue;
				}
				JsonObject json = new JsonObject();
				// Combo lines carry only code and name, with no price or quantity.
				json.put("code",combo.getComboInfo().getId());
				json.put("name", combo.getComboInfo().getName());
				array.add(json);
			}
		}
		return array;
	}
}
