/*
 * Accumulates daily sheet totals from server orders one at a time. processOrder filters each order
 * by area and by staff role, then adds its counts, amounts and payments into the inherited
 * DailySheet fields. processFoods folds in item-level gift, cancel and discount figures, and
 * checkFood matches item waiters against the staff filter. Group-buy payments are gathered per
 * payment method in a map and a list. end must run after the last order to publish the gathered
 * group-buy entries as the gps array.
 */
package com.px.order.sheet;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.DailySheet;
import com.px.order.Groupon;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class DailySheetTravoler extends DailySheet implements DataTravoler<ServerOrder> {
	private static final String TAG = "DailySheetTravoler";
	/**
	 * Role filters for the staff ids: 0 matches the checker, the opener or any item waiter; 1
	 * matches only the opener; 2 only item waiters; 3 only the checker. Any other value applies no
	 * staff filter.
	 */
	public static final int TYPE_ALL=0,TYPE_OPEN=1,TYPE_ORDER=2,TYPE_BILL=3;
	private final PxModuleManager context;
	private String[] numberIds;
	private int type;
	/**
	 * Group-buy entries in first-seen order; map indexes the same objects by payment method id, so
	 * repeat payments add to one entry.
	 */
	private final ArrayList<Groupon> mgps=new ArrayList<Groupon>();
	private final HashMap<String, Groupon> map = new HashMap<String, Groupon>(8);
	private boolean checkArea,checkUser;
	/**
	 * Leaves context null and all filters off; newObject and newArray use this form.
	 */
	public DailySheetTravoler(){
		context=null;
	}
	public DailySheetTravoler(PxModuleManager context, long startTime, long endTime, String[] areaIds, String[] numberIds,int type){
		this.startTime = startTime;
		this.endTime = endTime;
		this.areaIds = areaIds;
		this.numberIds = numberIds;
		this.type=type;
		// Filters are active only for non-empty id arrays, so null or empty means every area or
		// every staff member.
		checkArea=areaIds!=null&&areaIds.length>0;
		checkUser=numberIds!=null&&numberIds.length>0;
		this.context=context;
	}





    @Override
    public DailySheetTravoler newObject() {
        return new DailySheetTravoler();
    }




    @Override
    public DailySheetTravoler[] newArray(int size) {
        return new DailySheetTravoler[size];
    }



    /**
     * Gift and cancelled items add their original amounts whatever the order. Other items add
     * their discounts only when the order is not free, and the first two branches take precedence.
     */
    private void processFoods(SingleOrder[] foods,boolean isFree) {
        if (foods != null) {
            for (int j = 0; j < foods.length; j++) {
                    SingleOrder food = foods[j];
                    if (food.isGift()) {
                        gift += food.getOldNeed();
                    } else if (food.isCancel()) {
                        cancel += food.getOldNeed();
                    } else if(!isFree){
                        //赠送不算入商品优惠
                        discounts.add(food.getDiscounts());
                    }
            }
        }
    }

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
            if(checkArea&&ArrayTool.findObj(areaIds, order.getAreaName())<0){
                return true;
            }
			if(checkUser){
				switch (type){
				case TYPE_ALL:
					if(ArrayTool.findObj(numberIds, order.getCheckerId())<0&&
							ArrayTool.findObj(numberIds,order.getOpenerId())<0&&
							!checkFood(order.getFoods())){
						return true;
					}
					break;
				case TYPE_OPEN:
					if(ArrayTool.findObj(numberIds, order.getOpenerId())<0){
						return true;
					}
					break;
				case TYPE_ORDER:
					if(!checkFood( order.getFoods())){
						return true;
					}
					break;
				case TYPE_BILL:
					if(ArrayTool.findObj(numberIds, order.getCheckerId())<0){
						return true;
					}
					break;
				}
			}
            if (order.isFree()) {
                ++freeBill;
                free += order.getOldRealMoney();
            } else {
                // Old credit orders count as credit bills and add their money, then return early,
                // so they add nothing to table, people, takings or payment totals.
                if (order.isOldCredit()) {
                    ++creditBill;
                    creditMoney += order.getMoney();//赊账
                    return true;
                } else if(order.isCredit()){
                    ++creditBill;
                }
            }

            ++openTableCount;
            people += order.getPeople();//人数
			wipe += order.getWipeMony();//抹零
            // Free orders skip the cash change, item discount and payment-method wipe adjustments.
            if(!order.isFree())
                {
			// Change given is subtracted here and cash payments are added in the loop below, so
			// cash ends up net of change.
			crash -= order.getOddChange();//本现金收款减找零
            	discount += order.getFoodNeedMoney() - order.getDiscountMony();//商品折扣
            	wipeMethodwipe -= order.getWipeMethodwipe();//支付方式抹零
            }
            totalNeed += SheetTool.getOrderNeed(order);//应收

            totalReal += order.getRealMoney();//实收
            float moverFlowGroupon=order.getOverFlowGroupon();
            overFlowGroupon+=moverFlowGroupon;//超收

            serviceCharge += order.getServiceChargeValue();//服务费

            processFoods(order.getFoods(),order.isFree());//单品统计
            processFoods(order.getComboFoods(),order.isFree());//套饭统计

            Pay[] pays = order.getPays();
            if (pays != null) {
                double value=0;
                double price=0;
                for (int j = 0; j < pays.length; j++) {
                    Pay pay = pays[j];
                    // Each payment is routed by its method's rtype. An unknown method or type is
                    // logged and its money is left out of every bucket.
                    PayMethod pm = context.getPayModule().getPayMethod(pay);
                    if(pm!=null){
	                    switch (pm.getRtype()) {
	                    case PayMethod.TYPE_COUPON://优惠券
	                        coupon += pay.getMoney();
	                        break;
	                    case PayMethod.TYPE_CARD://银行
	                        card += pay.getMoney();
	                        break;
	                    case PayMethod.TYPE_CASH://现金
	                        crash += pay.getMoney();
	                        break;
	                    case PayMethod.TYPE_CREDIT://赊账
	                        creditMoney += pay.getMoney();
	                        break;
	                    case PayMethod.TYPE_ALIPAY://支付宝
	                    	alipay += pay.getMoney();
	                    	break;
	                    case PayMethod.TYPE_NET_PAY://第三方卡券
	                    	third += pay.getMoney();
	                    	break;
	                    case PayMethod.TYPE_GROUPON://团购
	                        Groupon gp = map.get(pm.getId());
	                        if (gp == null) {
	                            gp = new Groupon();
	                            gp.setName(pm.getName());
	                            gp.setPrice(pm.getPrice());
	                            gp.setValue(pm.getValue());
	                            map.put(pm.getId(), gp);
	                            mgps.add(gp);
	                        }
	                        // The voucher count is money divided by face value, with 0.0001 added
	                        // before truncation so a quotient a hair under a whole number still
	                        // counts; for example, 100 paid on a 50 voucher counts 2.
	                        if(pm.getValue()>0){
	                        	gp.addNum((int) (pay.getMoney()/pm.getValue()+0.0001));
	                        }
	                        groupon += pay.getMoney();
	                        value += pay.getMoney();
	                        // price collects the purchase cost of the vouchers: 100 paid on
	                        // vouchers with value 50 and price 40 adds 80. With no value, the full
	                        // money counts as cost.
	                        if(pm.getValue()>0){
	                        	price += (pay.getMoney()*pm.getPrice()/pm.getValue());
	                        }else{
	                        	price += pay.getMoney();;
	                        }
	                        break;
	                        

                        case PayMethod.TYPE_VIP://会员卡
                            vipCard += pay.getMoney();
                            break;
                        case PayMethod.TYPE_WEIXIN://微信
                            weixin += pay.getMoney();
                            break;
                        case PayMethod.TYPE_RED://红包
                            red += pay.getMoney();
                            break;
						case PayMethod.TYPE_VIP_SCORE://积分
							vipScoreMoney += pay.getMoney();
							break;
	                    default:
	                    	Log.e(TAG,"invalid payMethodType %d",pm.getRtype());
	                    	break;
	                    }
                    }else{
                    	Log.e(TAG,"not found payMethod %s",pay.getPayMethodId());
                    }
                }
                //团购净值计入
                grouponDiscount += value - price - order.getOverFlowGroupon();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
		return true;
	}
	/**
	 * Only called when the staff filter is set. Returns true when any item's waiter id is in
	 * numberIds; combo items are not checked.
	 */
	private boolean checkFood(SingleOrder[] foods){
		if(foods != null){
			for (int j = 0; j < foods.length; j++) {
				if(ArrayTool.findObj(numberIds, foods[j].getWaiterId())>=0){
					return true;
				}
			}
		}
		return false;
	}
	@Override
	public void end(){
		// Copies the collected group-buy entries into gps; orders processed afterwards are not
		// reflected.
		this.gps=mgps.toArray(new Groupon[mgps.size()]);
	}
}
