/*
 * Wraps a single order line for the billed-items list, turning the order's integer prices into
 * display text and tracking one optional per-item discount. setDiscount, setSingleDiscount and
 * clearSingleDiscount change that discount; setDiscount also tells the owning list view to clear
 * other discounts, recalculate and redraw. isHaveSingleDiscount decides whether the discount
 * counts, and getSingleDiscount, getDiscountInfo and the discount-reason accessors build on it.
 * Integer prices are in hundredths, as getMoney divides them by 100.
 */
package com.px.bill.view.data;

import com.chen.iui.IView;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.left.BillOrderListView;
import com.px.client.SingleDiscount;
import com.px.client.db.SingleOrderItem;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.List;

public class SingleOrderItemData implements SingleOrderItem
{
	/**
	 * Null means the item has no discount of its own.
	 */
	private SingleDiscount discount = null;
	private final SingleOrder singleOrder;
	private final BillOrderListView billOrderListView;
	/**
	 * When set, detail ids get a "combo" prefix and percentage discounts are split across the
	 * combo's parts.
	 */
	private final boolean combo;

	private static final String TAG = "SingleOrderItemData";

	public String getDiscountReason()
	{
		String discountReason = null;
		if (discount != null)
		{
			discountReason = discount.getDiscountReason();
		}
		return discountReason;
	}

	public void setDiscountReason(String discountReason)
	{
		if (discount != null)
		{
			discount.setDiscountReason(discountReason);
		}
	}

	public SingleOrderItemData(BillOrderListView billOrderListView,
			SingleOrder singleOrder, boolean combo)
	{
		super();
		this.singleOrder = singleOrder;
		this.billOrderListView = billOrderListView;
		this.combo = combo;
	}

	public String getName()
	{
		return singleOrder.getName() + singleOrder.getSpecificationString();
	}

	public int getIntPrice()
	{
		final int price;
		// A price change takes precedence; real-time and combo items use getRealPrice() with no
		// argument, and all other items price against their food info.
		if (singleOrder.getPriceChangeInfo() != null)
		{
			price = (int) singleOrder.getPriceChangeInfo().getOpTime();
		}
		else if (singleOrder.getFoodInfo().isRealTime() || singleOrder.isCombo())
		{
			price = singleOrder.getRealPrice();
		}
		else
		{
			price = singleOrder.getRealPrice(singleOrder.getFoodInfo());
		}
		return price;
	}

	public String getPrice()
	{
		final String s;
		// A weighed item on a join-table order shows its real price directly and skips
		// getIntPrice.
		if (isWeight() && billOrderListView.serverOrder != null
				&& billOrderListView.serverOrder.isJoinTable())
		{
			s = NumTool.intToFloat2(singleOrder.getRealPrice());
		}
		else
		{
			final int price = getIntPrice();
			s = NumTool.intToFloat2(price);
		}
		return s;
	}

	public float getNum()
	{
		return singleOrder.getNum();
	}

	public void onClick(IView view)
	{
		Log.d(TAG, "点击 已点菜品 %s %.2f %s", getName(), getNum(),
				singleOrder.getDetailId());
		billOrderListView.onItemClick(view, this);
	}

	public boolean isFinish()
	{
		// Counts as finished when the finished amount falls short by less than 0.001, which
		// absorbs float rounding: num 1.5 and finished 1.4995 give -0.0005, so it is finished.
		return singleOrder.getFinishNum() - singleOrder.getNum() > -0.001;
	}

	public boolean isCancel()
	{
		return singleOrder.isCancel();
	}

	public boolean isWait()
	{
		return singleOrder.isWait();
	}

	public boolean isGift()
	{
		return singleOrder.isGift();
	}

	public boolean isCombo()
	{

		return singleOrder.isCombo();
	}

	public boolean isWeight()
	{
		return singleOrder.getFoodInfo().isWeight();
	}

	public boolean isTemp()
	{
		return singleOrder.getFoodInfo().isTemp();
	}

	public String getFoodUnit()
	{
		return singleOrder.getFoodInfo().getUnit();
	}

	public String getFoodId()
	{
		return singleOrder.getFoodId();
	}

	public String getDetailId()
	{
		// setSingleDiscount matches on the unprefixed id, so a combo's discount is stamped with a
		// different id than the one it is matched on.
		return combo ? ("combo" + singleOrder.getDetailId()) : singleOrder
				.getDetailId();
	}

	public float getFinishNum(boolean inverse)
	{
		// With inverse true this returns the amount still unfinished, for example 3 ordered and 1
		// finished gives 2.
		return !inverse ? singleOrder.getFinishNum() : singleOrder.getNum()
				- singleOrder.getFinishNum();
	}

	public SingleDiscount getDiscount()
	{
		return discount;
	}

	
	public void setDiscount(SingleDiscount discount, UpgradePermissionInfo upgradePermissionInfo)
	{
		// Assigning the same discount object again does nothing, so no extra recalculation or
		// redraw runs.
		if (this.discount != discount)
		{
			this.discount = discount;
			if (upgradePermissionInfo != null)
			{
				billOrderListView.setUpgradePermissionInfo(upgradePermissionInfo);
			}
			if (discount != null)
			{
				// The detail id is set before the list view clears other discounts and
				// recalculates.
				discount.setDetailId(getDetailId());
			}
			if (isHaveSingleDiscount())
			{
				billOrderListView.clearOtherDiscount();
			}
			billOrderListView.calc();
			billOrderListView.updateFoodView();
		}
	}

	public void getSingleDiscount(List<SingleDiscount> singleDiscounts)
	{
		if (isHaveSingleDiscount())
		{
			// Price discounts and non-combo items are added as they are; a percentage discount on
			// a combo becomes one discount per non-null part, with the same percent and reason,
			// keyed by that part's detail id.
			if (!combo || discount.isIsPrice())
			{
				singleDiscounts.add(discount);
			}
			else
			{
				ComboOrder comboOrder = (ComboOrder) singleOrder;
				SingleOrder[] details = comboOrder.getDetails();
				if (details != null)
				{
					for (int i = 0; i < details.length; i++)
					{
						SingleOrder so = details[i];
						if (so != null)
						{
							SingleDiscount sd = new SingleDiscount(
									so.getDetailId(), discount.getDiscount(),
									discount.getDiscountReason());
							singleDiscounts.add(sd);
						}
					}
				}
			}
		}
	}

	public boolean isHaveSingleDiscount()
	{
		if (discount == null || singleOrder.isGift() || singleOrder.isCancel())
		{
			return false;
		}
		// A price-type discount counts whatever its value; a percentage counts only from 0 to 99,
		// so 85 passes and 100 does not.
		if (discount.isIsPrice())
		{
			return true;
		}
		final int discountValue = discount.getDiscount();
		return discountValue < 100 && discountValue >= 0;
	}

	public void clearSingleDiscount()
	{
		discount = null;
	}
	
	/**
	 * 获取折扣金额或者优惠金额
	 */
	public double getTimeDiscount()
	{
		// Gifted and cancelled items never report an activity saving.
		if (singleOrder.isGift() || singleOrder.isCancel())
		{
			return 0;
		}
		FoodActivityDetail detail = singleOrder.getFoodActivityDetail();
		if (detail != null)
		{
			if (singleOrder.isCombo())
			{
				ComboFood comboFood = ((ComboOrder) singleOrder).getComboInfo();
				// Saving per unit is the list price minus the activity price; combos of price type
				// 2 flip the sign.
				int diff = comboFood.getPrice() - detail.getPrice();
				if (comboFood.getPriceType() == 2)
				{
					diff = -diff;
				}
				return diff * singleOrder.getNum() / 100.0D;
			}
			else
			{
				// For example a 2000 specification price, a 1500 activity price and 2 units give
				// 500 * 2 / 100 = 10.0.
				return (singleOrder.getSpecificationPrice() - detail.getPrice())
						* singleOrder.getNum() / 100.0D;
			}
		}
		return 0;
	}
	
	public FoodActivityDetail getFoodActivity(){
		return singleOrder.getFoodActivityDetail();
	}

	public void setSingleDiscount(SingleDiscount[] singleDiscounts)
	{
		// Reset first, so a null array or no match leaves the item with no discount; if several
		// entries match, the last one wins.
		discount = null;
		if (singleDiscounts != null)
		{
			final String detailId = singleOrder.getDetailId();
			for (int i = 0; i < singleDiscounts.length; i++)
			{
				SingleDiscount singleDiscount = singleDiscounts[i];
				if (singleDiscount != null
						&& singleDiscount.getDetailId().equals(detailId))
				{
					discount = singleDiscount;
				}
			}
		}
	}

	public String getVipPrice()
	{
		// Combos, changed prices and real-time items have no separate member price and show the
		// normal price.
		if (combo)
		{
			return getPrice();
		}
		Commodity commodity = singleOrder.getFoodInfo();
		if (singleOrder.getPriceChangeInfo() != null
				|| commodity.isRealTime())
		{
			return getPrice();
		}
		return NumTool.intToFloat2(commodity.getVipPrice());
	}

	public float getMoney()
	{
		final int price;
		// Unlike getIntPrice, this ignores any price change.
		if (!singleOrder.getFoodInfo().isRealTime()
				&& !singleOrder.isCombo())
		{
			price = singleOrder.getRealPrice(singleOrder.getFoodInfo());
		}
		else
		{
			price = singleOrder.getRealPrice();
		}
		return price / 100.0f;
	}

	public String getMemo()
	{
		return singleOrder.getMethod();
	}

	public String getRealName()
	{
		return singleOrder.getName() + singleOrder.getSpecificationString();
	}

	public FoodActivityDetail getFoodActivityDetail()
	{
		return singleOrder.getFoodActivityDetail();
	}

	public long getOrderTime()
	{
		return singleOrder.getStartTime();
	}

	public String getOrderName()
	{
		return singleOrder.getWaiterName();
	}

	public SingleOrder getSingleOrder()
	{
		return singleOrder;
	}



	public String getDiscountInfo()
	{
		final String s;
		if (isHaveSingleDiscount())
		{
			if (discount.isIsPrice())
			{
				final int price = getIntPrice();
				// A zero price would divide by zero, so the raw discount price is shown instead.
				if (price == 0)
				{
					s = "  " + discount.getPrice() + "%";
				}
				else
				{
					// Computed in long so that 100 * price cannot overflow; a discount price of
					// 800 on a 1000 item shows 80%.
					s = "  " + (100L * discount.getPrice() / price) + "%";
				}
			}
			else
			{
				s = "  " + discount.getDiscount() + "%";
			}
		}
		else
		{
			s = "";
		}
		return s;
	}

	public String getMergeId()
	{
		return singleOrder.getMergeId();
	}
}
