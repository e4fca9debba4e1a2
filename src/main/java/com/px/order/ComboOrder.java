/*
 * A combo order line: a SingleOrder that also carries per-item detail orders and a ComboFood whose
 * id serves as this order's food id. Serialisation extends the parent's: the parent's fields come
 * first, then the details, the combo info (from format 26) and realVipPrice (from format 74).
 * Price, wait state and discount clearing are derived from the combo info and the details. copy
 * builds a fresh combo from any IComboOrder, including copies of its details, discounts and
 * commission.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.food.ComboFood;
import com.px.food.FoodSpecification;

public class ComboOrder extends SingleOrder implements IComboOrder{
	@SuppressWarnings("unused")
	private static final String TAG = "ComboOrder";
	
	public final static ComboOrder COMBO_READER = new ComboOrder();
	private SingleOrder[] details = null;
	/**
	 * Final, and getFoodId reads its id, so setFoodId keeps it in step with the parent's food id.
	 */
	protected final ComboFood comboInfo = new ComboFood();
	
	private int realVipPrice = 0;
	
	@Override
	public int getRealVipPrice(){
		return realVipPrice;
	}
	
	public void setRealVipPrice(int realVipPrice){
		this.realVipPrice = realVipPrice;
	}
	
	@Override
	public boolean read(DataInput din,int version){
		// The parent's fields must be read first; num and need from that read are used below to
		// rebuild the combo info for old formats.
		if(super.read(din, version)){
			try {
				details = SingleOrder.READER.readArray(din,version);
				if(version > 25){
					comboInfo.read(din, version);
				}else{
					// Streams before format 26 carry no combo info, so it is rebuilt from the food
					// id and a unit price in cents. For example, need 36.0 with num 2 gives price
					// (int)(3600/2) = 1800, copied to the vip price. When num is 0 the prices are
					// left unset.
					comboInfo.setId(getFoodId());
					if(num>0){
						comboInfo.setPrice((int)(need*100.f/num));
						comboInfo.setVipPrice(comboInfo.getPrice());
					}
				}
				if (version > 73) {
					// Older formats leave realVipPrice at its current value, which is 0 on a fresh
					// order.
					realVipPrice = din.readInt();
				}
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout,int version){
		if(super.write(dout, version)){
			try{
				writeSaveableArray(dout, details,version);
				// Before format 26 the combo info is not written, which is why the versioned read
				// rebuilds it in that case.
				if(version > 25){
					comboInfo.write(dout, version);
				}
				if(version > 73){
					dout.writeInt(realVipPrice);
				}
				return true;
			}catch(Throwable e){
			}
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput din){
		if(super.read(din)){
			try {
				details = SingleOrder.READER.readArray(din);
				comboInfo.read(din);
				realVipPrice = din.readInt();
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout){
		if(super.write(dout)){
			try{
				writeSaveableArray(dout, details);
				comboInfo.write(dout);
				dout.writeInt(realVipPrice);
				return true;
			}catch(Throwable e){
			}
		}
		return false;
	}
	
	@Override
	public SingleOrder[] getDetails() {
		return details;
	}

	public void setDetails(SingleOrder[] details) {
		this.details = details;
	}

	public ComboFood getComboInfo(){
		return comboInfo;
	}
	
	@Override
	public ComboOrder[] newArray(int size){
		return new ComboOrder[size];
	}
	
	public ComboOrder newObject(){
		return new ComboOrder();
	}
	
	/**
	 * Returns null for a null source. The finish time becomes a FinishFoodInfo only when it is
	 * non-zero. isCancel and isGift are evaluated on the copy after its fields are set, and only
	 * then is an op info built carrying the source's reason, op id and op time.
	 */
	public static ComboOrder copy(IComboOrder src){
		ComboOrder order = null;
		if(src != null){
			order = new ComboOrder();
			order.detailId = src.getDetailId();
			order.setFoodId(src.getFoodId());
			order.setName(src.getName());
			order.need = src.getNeed();
			order.finishNum = src.getFinishNum();
			order.method = src.getMethod();
			order.waiterId = src.getWaiterId();
			order.memo = src.getMemo();
			order.option = src.getOption();
			order.printState = src.getPrintState();
			order.num = src.getNum();
			order.count = src.getCount();
			order.startTime = src.getStartTime();
			
			long finishTime = src.getFinishTime();
			if(finishTime != 0){
				order.finishiInfo = new FinishFoodInfo();
				order.finishiInfo.setOpTime(finishTime);
			}
			
			order.discounts = FoodDiscount.copy(src.getDiscounts());
			order.commission = FoodCommission.copy(src.getCommission());
			
			order.details = SingleOrder.copy(src.getDetails());
			
			if(order.isCancel() || order.isGift()){
				FoodOpInfo mopInfo = new FoodOpInfo();
				order.opInfo = mopInfo;
				mopInfo.setReason(src.getReason());
				mopInfo.setOpId(src.getOpId());
				mopInfo.setOpTime(src.getOpTime());
			}
		}
		return order;
	}
	
	/**
	 * A null array gives null; null elements come out as null because copy(IComboOrder) returns
	 * null for them.
	 */
	public static ComboOrder[] copy(IComboOrder[] srcs){
		ComboOrder[] sos = null;
		if(srcs == null){
			sos = null;
		}else{
			sos = new ComboOrder[srcs.length];
			for(int i = 0;i < sos.length;++i){
				sos[i] = copy(srcs[i]);
			}
		}
		return sos;
	}
	
	@Override
	public float getOldNeed(){
		SingleOrder[] mdetails = getDetails();
		float ret = 0;
		if(mdetails != null){
			SingleOrder so;
			int price;
			FoodSpecification specification;
			for(int i = 0,end = mdetails.length;i < end;++i){
				so = mdetails[i];
				if(so != null){
					specification = so.getSpecification();
					price = so.getFoodInfo().getPrice();
					if(specification != null){
						price = specification.getPrice();
					}
					ret += ((getPrice(so.getPractices(),price,false,so.getNum())*so.getNum())/100.f);
				}
			}
		}
		return ret;
	}
	
	@Override
	public JsonObject write(JsonObject dout){
		// If any step throws, null is returned instead of a partly filled object.
		try{
			super.write(dout);
			dout.put("details", details);
			dout.put("comboInfo", comboInfo);
			dout.put("realVipPrice", realVipPrice);
		}catch(Throwable e){
			dout = null;
		}
		return dout;
	}
	
	@Override
	public float getPrice(){
		// A TYPE_CONST combo returns its stored price in cents divided by 100, so 1800 gives 18.0.
		// Any other type returns need/num while num is positive, so need 36 at num 2 gives 18.0;
		// otherwise it returns the stored combo price as it is.
		return comboInfo.getType() == ComboFood.TYPE_CONST?comboInfo.getPrice()/100.f:num>0?need/num:comboInfo.getPrice();
	}
	
	@Override
	public String getFoodId() {
		return comboInfo.getId();
	}
	
	public void setFoodId(String foodId) {
		super.setFoodId(foodId);
		comboInfo.setId(foodId);
	}
	
	@Override
	public int getRealPrice(){
		// A num below 0.001 returns 0 before the division, so need is never divided by zero here.
		return num<0.001?0:NumTool.floatStringToInt(String.valueOf(need/num));
	}
	
	@Override
	public boolean isCombo(){
		return true;
	}
	
	@Override
	public boolean isWait(){
		// True as soon as any detail is waiting. Every element of details must be non-null, or
		// this throws.
		if(details != null){
			for(int i = 0;i < details.length;++i){
				if(details[i].isWait()){
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void clearFoodDiscount(){
		if(discounts != null){
			discounts.clearFoodDiscount();
			SingleOrder[] subs = details;
			if(subs != null){
				SingleOrder so;
				FoodDiscount di;
				for(int i = 0;i < subs.length;++i){
					so = subs[i];
					if(so != null){
						di = so.getDiscounts();
						if(di != null){
							di.clearFoodDiscount();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void clearFoodDiscount(float clearNum){
		// Keeps the discount share of the quantity that remains. For example, num 4 with clearNum
		// 1 gives rate 0.75, applied to the combo and to every detail that has discounts. A
		// clearNum of 0.001 or less does nothing.
		if(discounts != null && clearNum>0.001){
			float rate = (num-clearNum)/num;
			discounts.clearFoodDiscount(rate);
			SingleOrder[] subs = details;
			if(subs != null){
				SingleOrder so;
				FoodDiscount di;
				for(int i = 0;i < subs.length;++i){
					so = subs[i];
					if(so != null){
						di = so.getDiscounts();
						if(di != null){
							di.clearFoodDiscount(rate);
						}
					}
				}
			}
		}
	}
}
