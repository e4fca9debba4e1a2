/*
 * Moves num units of an order line or combo into the destination server order dst. When the found
 * quantity equals num within 0.0001, the whole line or combo is moved and removed from the source
 * order. Otherwise OrderTool splits off num units, and only that split part is added to dst and
 * registered with the order module. Lines found inside a combo are rejected with 10122. getFoods
 * reports the lines that were moved.
 */
package com.px.service.food;

import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.order.OrderDetailProcess;

public class SwitchFoodDetailWithNum extends OrderDetailProcess {

	private static final String TAG = "SwitchFoodDetailWithNum";
	private final PxModuleManager context;
	private SingleOrder[] foods;
	private final ServerOrder dst;
	private final float num;

	public SwitchFoodDetailWithNum(PxModuleManager context, ServerOrder dst,
			float num) {
		this.context = context;
		this.dst = dst;
		this.num = num;
	}

	@Override
	protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
		return 10122;
	}

	@Override
	protected int onFindSingleOrder(ServerOrder sorder, SingleOrder so) {
		// Float tolerance check: so.getNum() 2.0 with num 2.0 moves the line whole, while 2.0 with
		// num 1.5 takes the split branch.
		if (Math.abs(so.getNum() - num) < 0.0001) {
			// 不需要拆分
			foods = new SingleOrder[] { so };
			// The same object is added to dst and then dropped from sorder, so the line is moved
			// rather than copied.
			dst.addFood(Integer.MAX_VALUE, so);
			sorder.delFood(so);
		} else {
			// 拆分点菜
			SingleOrder nso = OrderTool.splitSinglerOrder(so, num);
			foods = new SingleOrder[] { nso };
			dst.addFood(Integer.MAX_VALUE, nso);
			// Only the new split line is registered with the order module; a line moved whole was
			// not newly created and is not re-registered.
			context.getOrderModule().addFoods(foods);
		}
		return 0;
	}

	@Override
	protected int onFindComboOrder(ServerOrder sorder, ComboOrder co) {
		if (Math.abs(co.getNum() - num) < 0.0001) {
			// 不需要拆分
			foods = co.getDetails();
			dst.addCombo(co);
			sorder.delComboFood(co);
		} else {
			// 拆分点菜
			ComboOrder nso = OrderTool.splitComboOrder(co, num);
			foods = nso.getDetails();
			if (foods != null && foods.length > 0) {
				context.getOrderModule().addFoods(foods);
				// The split combo takes the detail id of its first registered detail; if the split
				// yields no details, it keeps the id the split gave it.
				nso.setDetailId(foods[0].getDetailId());
			}
			dst.addCombo(nso);
		}
		return 0;
	}

	/**
	 * Stays null until one of the find callbacks has run.
	 */
	public SingleOrder[] getFoods() {
		return foods;
	}

}
