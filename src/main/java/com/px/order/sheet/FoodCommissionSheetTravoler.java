package com.px.order.sheet;

import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.order.FoodCommission;
import com.px.order.FoodCommissionDetail;
import com.px.order.FoodCommissionSheet;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sums commission per checker, or per checker per day when option is 1, skipping free orders and
 * gift or cancelled lines.
 */
public class FoodCommissionSheetTravoler extends FoodCommissionSheet  implements DataTravoler<ServerOrder> {
    private static final String TAG = "FoodCommissionSheetTravoler";
    
    private static final boolean FOOD_COMMISSION_WITH_COMBO = false;

    private final HashMap<String, FoodCommissionDetail> map = new HashMap<>(1024);
	private final ArrayList<FoodCommissionDetail> fsList = new ArrayList<>(512);
	
    private FoodCommissionSheetTravoler() {
    	
    }
    
    public FoodCommissionSheetTravoler(long startTime, long endTime, int option) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.option = option;
	}
	
    @Override
	public FoodCommissionSheetTravoler newObject() {
		return new FoodCommissionSheetTravoler();
	}

	@Override
	public FoodCommissionSheetTravoler[] newArray(int size) {
		return new FoodCommissionSheetTravoler[size];
	}
    
	private FoodCommissionDetail newFoodCommissionDetail(FoodCommission fc, long time){
		FoodCommissionDetail fd = new FoodCommissionDetail();
		fd.setName(fc.getName());
		fd.setNumberId(fc.getNumberId());
		fd.setValue(fc.getValue());
		fd.setTime(time);
		fsList.add(fd);
		return fd;
	}
	
	private void processFood(long time, SingleOrder[] sfs) {
		if(sfs==null) {
			return;
		}
		for (int j = 0; j < sfs.length; j++) {
			SingleOrder food = sfs[j];
			if (food == null || food.isCancel() || food.isGift()) {
				continue;
			}
			FoodCommission fc = food.getCommission();
			if (fc != null) {
				String key = fc.getNumberId();
				long keyTime = time;
				if(this.option == 1) {
					// group per day
					keyTime = time - (time + 28800000L) % 86400000L;
					key += "_"+keyTime;
				}
				FoodCommissionDetail fd = map.get(key);
				if (fd == null) {
					// The first line for a key fixes the name and time; later lines only add their
					// value.
					map.put(key, newFoodCommissionDetail(fc, keyTime));
				} else {
					fd.setValue(fc.getValue() + fd.getValue());
				}
			}
		}
	}
	
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
           if(!order.isFree()) {
        	   long time = order.getFinishTime();
        	   // Combo foods are not counted here.
        	   processFood(time,order.getFoods());
           }
        } catch (Throwable e) {
        	Log.e(TAG, e);
        }
        return true;
    }

	@Override
	public void end() {
		super.details = fsList.toArray(new FoodCommissionDetail[fsList.size()]);
	}
}
