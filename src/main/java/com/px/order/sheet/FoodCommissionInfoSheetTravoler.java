/*
 * Collects one commission row for each order item that carries a commission, as ServerOrder
 * objects are passed to processOrder, and publishes the rows as the inherited details array in
 * end. The constructor sets the number, food id and food type filters, and an empty filter matches
 * every value. Free orders are skipped, and combos add their inner detail items rather than the
 * combo itself.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.order.ComboOrder;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;

public class FoodCommissionInfoSheetTravoler extends FoodCommissionInfoSheet implements DataTravoler<ServerOrder> {
	private static final String TAG = "FoodCommissionInfoSheetTravoler";

	ArrayList<FoodCommissionInfoDetail> fsList = new ArrayList<FoodCommissionInfoDetail>(1024);
	
    /**
     * Used only by newObject; the filters keep the inherited empty defaults, which match
     * everything.
     */
    private FoodCommissionInfoSheetTravoler() {
    	
    }
    
    public FoodCommissionInfoSheetTravoler(long startTime, long endTime, String numberId,
			String fdtId, String fdId) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.numberId = numberId;
		this.foodTypeId = fdtId;
		this.foodId = fdId;
	}
	
    @Override
	public FoodCommissionInfoSheetTravoler newObject() {
		return new FoodCommissionInfoSheetTravoler();
	}

	@Override
	public FoodCommissionInfoSheetTravoler[] newArray(int size) {
		return new FoodCommissionInfoSheetTravoler[size];
	}
    
	/**
	 * All three filters must pass before a row is added.
	 */
	private void newFoodCommissionDetail(FoodCommission fc, SingleOrder so){
		if((this.numberId.isEmpty() || this.numberId.equals(fc.getNumberId()))
			&& (this.foodId.isEmpty() || this.foodId.equals(so.getFoodId())) 
			&& (this.foodTypeId.isEmpty() || this.foodTypeId.equals(so.getFoodType()))){
			FoodCommissionInfoDetail fd = new FoodCommissionInfoDetail();
			fd.setTime(so.getStartTime());
			// Unit price is need divided by count, so need 30 for 3 items gives 10.
			fd.setPrice(so.getNeed()/so.getNum());
			fd.setNum(so.getNum());
			fd.setMoney(so.getReal());
			fd.setCommission(fc.getValue());
			fd.setType(fc.getType());
			fd.setFoodName(so.getName());
			fd.setFoodId(so.getFoodId());
			fd.setNumberId(fc.getNumberId());
			fd.setName(fc.getName());
			fsList.add(fd);
		}
	}

	/**
	 * Null arrays, null items and items without a commission add no rows.
	 */
	private void processFood(long time, SingleOrder[] sfs) {
		if(sfs==null) {
			return;
		}
		for (int j = 0; j < sfs.length; j++) {
			SingleOrder so = sfs[j];
			if (so != null) {
				FoodCommission fc = so.getCommission();
				if (fc != null) {
					newFoodCommissionDetail(fc,so);
				}
			}
		}
	}
	
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
           if(!order.isFree()) {
        	   long time = order.getFinishTime();
        	   processFood(time,order.getFoods());
        	   ComboOrder[] cbs = order.getComboFoods();
			   if(cbs!=null){
					 for(int i=0; i<cbs.length; i++) {
						 if(cbs[i] != null) {
							 // Each combo's inner items are handled like single items, so a
							 // commission is looked up on every one of them.
							 processFood(time,cbs[i].getDetails());
						 }
				   } 
			   }
           }
        } catch (Throwable e) {
        	// A failure is logged, and rows already added from this order remain.
        	Log.e(TAG, e);
        }
        return true;
    }

	@Override
	public void end() {
		// Until this runs, details does not show the rows collected by processOrder.
		super.details = fsList.toArray(new FoodCommissionInfoDetail[fsList.size()]);
	}
}
