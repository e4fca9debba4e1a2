/*
 * Checks an incoming combo order against the combo definition held by the food module, rewrites
 * its detail lines to match combo items, and prices it. checkComboOrder is the entry point: it
 * copies the combo data, keeps the activity only if it is valid at the given time, then matches
 * details by one of two paths chosen by te, and finally calls calcComboPrice. Quantities are
 * scaled by 100, so 100 means one. Pricing keeps running totals and a combo count in fields that
 * calcItemPrice and the price helpers read and add to, so they are reset at the start of each
 * calculation.
 */
package com.px.service.food.order;

import com.chen.json.JsonLong;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.service.order.bill.SComboOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ComboFoodChecker implements Comparator<SingleOrder>
{
	private static final String TAG = "ComboFoodChecker";

	/**
	 * Selects the matching path: true uses processTeComboFood, false uses processClientComboFood.
	 */
	private final boolean te;
	/**
	 * Time against which a combo activity's validity is checked.
	 */
	private final long time;
	private final FoodModule foodModule;
	private final PxModuleManager context;
	/**
	 * Scratch list reused by calcItemPrice; it is cleared for each combo item, so it holds only
	 * the last item's details.
	 */
	private final List<SingleOrder> itemDetails = new ArrayList<SingleOrder>();
	/**
	 * Scratch map of summed detail quantities per combo item, reused and cleared for each combo
	 * item in calcItemPrice.
	 */
	private final Map<ComboFoodItem, JsonLong> itemMap = new HashMap<ComboFoodItem, JsonLong>();

	/**
	 * Sum of the detail line prices across all combo items; used only when the combo's price type
	 * is 2.
	 */
	private long totalPrice;
	private long itemAddPrice;
	private long practiceAddPrice;
	/**
	 * Combo count scaled by 100, set in calcComboPrice; every per-item and per-detail calculation
	 * divides by it, so it must be set before they run.
	 */
	private long comboNum;

	public ComboFoodChecker(PxModuleManager context, long time, boolean te)
	{
		super();

		this.context = context;
		this.time = time;
		this.te = te;

		foodModule = context.getFoodModule();
	}

	/**
	 * Rewrites a detail line from the dish and the matched combo item: copies name, unit and tags,
	 * takes the item's id, and replaces the specification and practices with the dish's own
	 * objects found by the values the detail already carries.
	 */
	private void loadComboDetailInfo(SingleOrder detail, Food food, ComboFoodItem comboFoodItem)
	{
		detail.getFoodInfo().copyData(food.getCommodity());// 复制菜名单位标签
		detail.setItemid(comboFoodItem.getItemid());// 套餐项编号
		detail.setSpecification(food.findSpecification(comboFoodItem.getSpecification()));// 单品规格
		detail.setPractices(food.findPractice(detail.getPractices()));// 单品做法标签
	}

	/**
	 * 检查套餐
	 * 
	 * PS.处理后套餐订单结构可能有变化
	 */
	public SComboOrder checkComboOrder(ComboOrder order)
	{
		// 处理套餐菜品
		ComboFood food = foodModule.findComboFoodById(order.getFoodId());
		// A missing combo or an unknown type makes the whole check return null, and no pricing is
		// done.
		if(food == null)
		{
			Log.w(TAG, "找不到 套餐编号为'%s'的套餐", order.getFoodId());
			return null;
		}

		// 套餐类型检查
		switch(food.getType())
		{
		case 1:
		case 2:
		case 3:
		case 4:
			// 继续操作
			break;
		default:
			Log.w(TAG, "未知套餐类型%d", food.getType());
			return null;
		}

		// The combo definition is copied into the order's own combo info, and the copy is what the
		// later matching and pricing read.
		order.getComboInfo().copyData(food);
		ComboFood info = order.getComboInfo();

		SingleOrder[] details = order.getDetails();

		// 判断活动套餐的是否在活动时间内
		FoodActivityDetail activityDetail = info.getFoodActivityDetail();
		// An activity that is not valid at the given time is dropped, so calcComboPrice then
		// applies no activity difference.
		if(activityDetail != null && !activityDetail.checkValid(time))
		{
			activityDetail = null;
		}

		SComboOrder orderCombo = new SComboOrder();
		orderCombo.setFoodActivityDetail(activityDetail);// 套餐活动详情
		orderCombo.setFoodId(order.getFoodId());// 套餐编号
		orderCombo.setNum(order.getNum());// 套餐数量
		orderCombo.setName(info.getName());// 套餐名称
		orderCombo.setDetails(details);// 套餐明细
		orderCombo.setMergeId(order.getMergeId());// 合并ID
		orderCombo.setOrderSingleDiscount(order.getOrderSingleDiscount());// 整单折扣
		orderCombo.setOption(order.getOption());// 菜品操作标记

		// 处理套餐列表信息
		boolean succ;
		if(te)
		{
			succ = processTeComboFood(info, details, orderCombo);
		}
		else
		{
			succ = processClientComboFood(info, details);
		}

		if(!succ)
		{
			return null;
		}

		// 计算套餐价格及其他信息
		int err = calcComboPrice(orderCombo, info, te);
		if(err != 0)
		{
			return null;
		}

		return orderCombo;
	}

	private int calcComboPrice(SComboOrder order, ComboFood food, boolean te)
	{
		// The totals are reset here because calcItemPrice only adds to them.
		itemAddPrice = 0;
		practiceAddPrice = 0;
		totalPrice = 0;

		itemDetails.clear();
		itemMap.clear();

		comboNum = LongCalc.doubleToLong(order.getNum());

		SingleOrder[] details = order.getDetails();
		// 计算项价格
		ComboFoodItem[] items = food.getItems();

		// 套餐数量 >= 1
		if(comboNum < 100)
		{
			return -1;
		}

		if(items != null)
		{
			for(int i = 0; i < items.length; i++)
			{
				ComboFoodItem item = items[i];
				if(item != null)
				{
					int err = calcItemPrice(item, details, food);
					if(err != 0)
					{
						return err;
					}
				}
			}
		}
		// 计算额外金额
		long price = food.getPrice() * 100L;

		long extra = 0;
		FoodActivityDetail activityDetail = order.getFoodActivityDetail();
		if(activityDetail != null)
		{
			// Difference between the base price and the activity price; for example base 20 and
			// activity 15 give 2000 - 1500 = 500.
			extra = price - (activityDetail.getPrice() * 100L);
		}

		if(food.getPriceType() == 2)
		{
			// Price type 2 starts from the summed detail prices, subtracts the base price and adds
			// back the activity difference; other types start from the base and add item and
			// practice surcharges minus the difference, e.g. 2000 + 0 + 0 - 500 = 1500.
			price = totalPrice - price + extra;
		}
		else
		{
			price = itemAddPrice + price + practiceAddPrice - extra;
		}

		price = Math.max(0, price);
		
		Log.d(TAG, "%s price=%d comboNum=%d itemAddPrice=%d practiceAddPrice=%d comboPrice=%d timeDiffPrice=%d",
				food.getName(), price, 
				comboNum, itemAddPrice, practiceAddPrice, food.getPrice() * 100L, extra);

		// 存入计算出的金额
		order.setNeed((float) (comboNum * price / 1E10));
		// The stored unit price drops the extra factor of 100 by integer division, so 1550 becomes
		// 15.
		order.setRealPrice((int) (price / 100));
		order.setFood(food);
		order.getComboInfo().copyData(food);
		// The food type is replaced by the dictionary value that the dictionary module returns for
		// key 3 and the current type.
		order.getComboInfo().setFoodType(context.getDicModule().getValue(3, order.getComboInfo().getFoodType()));

		return 0;
	}

	/**
	 * 计算套餐单项价格并校验单项数量
	 */
	private int calcItemPrice(ComboFoodItem item, SingleOrder[] details, ComboFood food)
	{
		//得到唯一的套餐项详情
		final List<SingleOrder> details2 = this.itemDetails;
		// Both collections are fields shared across calls, so they are cleared before reuse for
		// this item.
		details2.clear();
		final Map<ComboFoodItem, JsonLong> items = this.itemMap;
		items.clear();
		for(int offer = 0; offer < details.length; offer++)
		{
			SingleOrder detail = details[offer];
			// Details are assigned to this combo item by item id, and quantities of details that
			// resolve to the same entry are summed.
			ComboFoodItem comboFoodItem = item.findItem(detail.getItemid());
			if(comboFoodItem != null)
			{
				long num = LongCalc.doubleToLong(detail.getNum());
				this.practiceAddPrice += getPracticeAddPrice(detail, num);
				this.totalPrice += getTotalPrice(detail, num);

				details2.add(detail);
				JsonLong longValue = items.get(comboFoodItem);
				if(longValue == null)
				{
					items.put(comboFoodItem, new JsonLong(num));
				}
				else
				{
					longValue.setValue(longValue.getValue() + num);
				}
			}
		}

		long totalItemNum = 0;
		final int comboType = food.getType();
		for(Iterator<Map.Entry<ComboFoodItem, JsonLong>> it = items.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<ComboFoodItem, JsonLong> entry = it.next();
			ComboFoodItem comboFoodItem = entry.getKey();
			long num = entry.getValue().getValue();

			this.itemAddPrice += getItemAddPrice(comboFoodItem, num);

			// Quantity per single combo: for two combos (comboNum 200) and a summed quantity of
			// 400, this gives 400 * 100 / 200 = 200.
			long singleNum = num * 100 / comboNum;// 实际套餐菜品单项数量
			// 可重复选的套餐项只要求数量为单项数量的整数倍
			if(comboType > 2 && item.isMulti())
			{
				if(singleNum % comboFoodItem.getNum() != 0)
				{
					Log.w(TAG, "%s 可重复选套餐单项数量不匹配 %d %d", comboFoodItem, singleNum, comboFoodItem.getNum());
					return -1;
				}
			}
			else
			{
				if(Math.abs(singleNum - comboFoodItem.getNum()) > 0)
				{
					Log.w(TAG, "%s 套餐单项数量不匹配 %d %d", comboFoodItem, singleNum, comboFoodItem.getNum());
					return -1;
				}
			}
			// Each entry adds how many times its quantity was chosen, scaled by 100; for example a
			// per-combo quantity of 200 against an entry quantity of 100 adds 200.
			totalItemNum += singleNum * 100 / comboFoodItem.getNum();
		}
		if(comboType <= 2)
		{
			// Types 1 and 2 require exactly one full choice per item in total.
			if(totalItemNum != 100)
			{
				Log.w(TAG, "%s 简易套餐单项数量不为 1， totalItemNum=%d", item, totalItemNum);
				return -1;
			}
		}
		else
		{
			// Other types require the total choices to equal the item's required count, which is
			// also scaled by 100.
			if(totalItemNum != item.getNum())
			{
				Log.w(TAG, "%s 多选套餐单项数量不为需要选择的数量， totalItemNum=%d needNum=%s", item, totalItemNum, item.getNum());
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Returns the practice surcharge for one detail, scaled to a single combo: the price with
	 * practices minus the plain specification or dish price, multiplied by the quantity and
	 * divided by the combo count; it is zero when the detail has no practices.
	 */
	private long getPracticeAddPrice(SingleOrder detail, long num2)
	{
		FoodPractice[] practices = detail.getPractices();// 做法
		long addPrice = 0;
		if(practices != null && practices.length >= 1)
		{
			FoodSpecification specification = detail.getSpecification();// 规格
			// The specification price takes precedence over the dish price when a specification is
			// set.
			long price = specification == null ? detail.getFoodInfo().getPrice() : specification.getPrice();
			//计算明细总数量 需要除以套餐份数
			long s = SingleOrder.getPrice(practices, (int)(price), false, detail.getNum() * num2 / comboNum);
			addPrice = (s - price) * num2 * 100 / comboNum;
		}
		return addPrice;
	}

	/**
	 *  计算套餐项加价
	 */
	private long getItemAddPrice(ComboFoodItem comboFoodItem, long num2)
	{
		int addPrice = comboFoodItem.getAddPrice();// 加价
		// Integer division of quantity by combo count happens first; for quantity 400, combo count
		// 200, surcharge 3 and entry quantity 200 this gives 2 * 3 * 10000 / 200 = 300.
		return (addPrice == 0) ? 0 : num2 / comboNum * addPrice * 10000L / comboFoodItem.getNum();
	}

	// 计算明细实际总价
	private long getTotalPrice(SingleOrder detail, long num2)
	{
		FoodSpecification specification = detail.getSpecification();
		long price = specification == null ? (long) detail.getFoodInfo().getPrice() : specification.getPrice();
		//计算明细总数量 需要除以套餐份数
		price = SingleOrder.getPrice(detail.getPractices(), (int) price, false, detail.getNum() * num2 / comboNum);
		// Unlike the practice helper, the base price is not subtracted, so this is the full line
		// price with practices per combo.
		return price * num2 * 100 / comboNum;
	}

	@Override
	public int compare(SingleOrder lhs, SingleOrder rhs)
	{
		// Orders detail lines by combo item id, ascending; used to sort details after TE matching.
		return Integer.compare(lhs.getItemid(),rhs.getItemid());
	}

	/** 处理Client套餐信息*/
	private boolean processClientComboFood(ComboFood food, SingleOrder[] details)
	{
		for(int offer = 0; offer < details.length; offer++)
		{
			SingleOrder detail = details[offer];
			// Only detail lines flagged as combo lines are looked up; others are left untouched.
			if(detail.isCombo())
			{
				Food cookbook = foodModule.findFoodById(detail.getFoodId());
				if(cookbook == null)
				{
					Log.w(TAG, "找不到 菜品编号为'%s'的菜品", detail.getFoodId());
					return false;
				}

				ComboFoodItem comboFoodItem = food.findItem(detail.getItemid());
				// 按itemid找不到时改按菜品编号查找
				if(comboFoodItem == null)
				{
					comboFoodItem = food.findItem(cookbook.getId());
				}
				if(comboFoodItem == null)
				{
					Log.w(TAG, "找不到 菜品编号为'%s'的套餐项", cookbook.getId());
					return false;
				}
				loadComboDetailInfo(detail, cookbook, comboFoodItem);
			}
		}
		return true;
	}

	/**
	 * Collects combo item entries for a dish id into result, clearing it first; with multi set,
	 * only the switchable alternatives are searched, not the item itself.
	 */
	private void findItem(ComboFoodItem comboItem, String foodId, boolean multi, List<ComboFoodItem> result)
	{
		result.clear();

		if(!multi && comboItem.getFoodInfo().getId().equals(foodId))
		{
			result.add(comboItem);
		}
		ComboFoodItem[] switches = comboItem.getSwitchs();
		if(switches != null)
		{
			for(int i = 0; i < switches.length; i++)
			{
				ComboFoodItem foodItem = switches[i];
				final String subFoodId = foodItem.getFoodInfo().getId();
				if(subFoodId.equals(foodId))
				{
					result.add(foodItem);
				}
			}
		}
	}

	/**
	 * Collects entries matching a detail by dish id and specification name into result, clearing
	 * it first; for a non-multi search the item itself is tried first, preferring an entry whose
	 * specification matches and falling back to the item itself.
	 */
	private void findItem(ComboFoodItem comboItem, SingleOrder detail, boolean multi, List<ComboFoodItem> result)
	{
		result.clear();

		if(!multi && comboItem.getFoodInfo().getId().equals(detail.getFoodId()))
		{
			if(detail.getSpecification() != null)
			{
				if(comboItem.getSpecification() != null && comboItem.getSpecification().equals(detail.getSpecification().getName()))
				{
					result.add(comboItem);
				}
				else
				{
					ComboFoodItem[] switchs = comboItem.getSwitchs();
					if(switchs != null && switchs.length > 0)
					{
						for(ComboFoodItem item : switchs)
						{
							if(item.getSpecification() != null && item.getSpecification().equals(detail.getSpecification().getName()))
							{
								result.add(item);
								break;
							}
						}
					}
				}
				// 无匹配,按菜品前提执行
				if(result.size() <= 0)
				{
					result.add(comboItem);
				}
			}
			else
			{
				result.add(comboItem);
			}
		}
		ComboFoodItem[] switches = comboItem.getSwitchs();
		if(switches != null)
		{
			for(int i = 0; i < switches.length; i++)
			{
				ComboFoodItem foodItem = switches[i];
				// 可转换菜品规格不为null时
				if(foodItem.getSpecification() != null && foodItem.getSpecification().trim().length() > 0)
				{
					if(foodItem.getFoodInfo().getId().equals(detail.getFoodId()) && detail.getSpecification() != null && foodItem.getSpecification().equals(detail.getSpecification().getName()))
					{
						result.add(foodItem);
					}
				}
				// 可转换菜品规格为null时
				else if(foodItem.getFoodInfo().getId().equals(detail.getFoodId()))
				{
					result.add(foodItem);
				}
			}
		}
	}

	/**
	 * Checks one detail against one combo item: a candidate is accepted when the detail's quantity
	 * divided by the candidate's quantity gives the same combo count, as judged by
	 * NumTool.haveMoney, and its specification agrees; the accepted candidate is then loaded into
	 * the detail.
	 */
	private boolean checkComboDetail(boolean multi, ComboFoodItem comboItem, SingleOrder detail, int off, double comboNum, List<ComboFoodItem> result)
	{
		// The result list passed in is cleared and refilled here, so any list a caller is still
		// reading is overwritten.
		findItem(comboItem, detail, multi, result);

		if(result.isEmpty())
		{
			Log.w(TAG, "套餐内未找到 off=%d foodId=%s muti=%s item=%s", off, detail.getFoodId(), multi, comboItem.toBlankString());
			return false;
		}

		//找到唯一的明细
		Food cookbook = foodModule.findFoodById(detail.getFoodId());
		if(cookbook == null)
		{
			return false;
		}

		for(int i = 0; i < result.size(); i++)
		{
			final ComboFoodItem foodItem = result.get(i);

			double num = detail.getNum() * 100.0 / foodItem.getNum();
			if(!NumTool.haveMoney(num - comboNum))
			{
				// A detail without a specification name takes the first candidate whose quantity
				// fits.
				if(detail.getSpecification() == null || detail.getSpecification().getName() == null)
				{
					loadComboDetailInfo(detail, cookbook, foodItem);
					return true;
				}

				if(detail.getSpecification().getName().equals(foodItem.getSpecification()))
				{
					loadComboDetailInfo(detail, cookbook, foodItem);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Matches the details of combo types 1 and 2 by position: details[0] fixes the combo count
	 * from a candidate of items[0], then each following detail must fit the item at the same
	 * index.
	 */
	private boolean processSimpleTeCombo(ComboFood food, SingleOrder[] details, SComboOrder order)
	{
		final ComboFoodItem[] items = food.getItems();

		SingleOrder detail = details[0];
		// 菜品可以存在于多个套餐项中，包括可转换
		final List<ComboFoodItem> result = new ArrayList<ComboFoodItem>();
		findItem(items[0], detail, false, result);
		if(result.size() > 0)
		{
			// The candidates are copied to an array because checkComboDetail later clears and
			// refills the same list.
			final ComboFoodItem[] array = result.toArray(new ComboFoodItem[result.size()]);
			// 针对一个菜品可在套餐添加多次的问题,对每个套餐项依次判断是否能匹配上
			itemes: for(int i = 0; i < array.length; i++)
			{
				ComboFoodItem comboItem = array[i];
				// Combo count from the first detail: quantity 200 against a candidate quantity of
				// 100 gives 200, which means two combos; it is written to the order before the
				// rest are checked.
				double _comboNum = detail.getNum() * 100.0 / comboItem.getNum();
				order.setNum((float) _comboNum);
				long comboNum = LongCalc.doubleToLong(_comboNum);
				if(comboNum < 100)
				{
					Log.w(TAG, "mComboNum < 100 mComboNum = %d", comboNum);
					continue;
				}

				Food cookbook = foodModule.findFoodById(detail.getFoodId());
				if(cookbook == null)
				{
					return false;
				}
				// The first detail is rewritten before the others are checked, and a later
				// candidate rewrites it again.
				loadComboDetailInfo(detail, cookbook, comboItem);
				// 处理其他菜品
				// offer从1开始，第一项菜品前面已做处理
				for(int offer = 1; offer < details.length; offer++)
				{
					// More details than combo items makes this candidate fail, and the next
					// candidate is tried.
					if(offer >= items.length)
					{
						Log.w(TAG, "简易套餐内菜品项数大于所需菜品项数 off=%d itemSize=%d", offer, items.length);
						continue itemes;
					}
					if(!checkComboDetail(false, items[offer], details[offer], offer, _comboNum, result))
					{
						continue itemes;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the details of other combo types in order: each combo item uses as many consecutive
	 * details as its quantity divided by 100, starting with items[0] at details[0].
	 */
	private boolean processMultiTeCombo(ComboFood food, SingleOrder[] details, SComboOrder order)
	{
		final ComboFoodItem[] items = food.getItems();
		SingleOrder detail = details[0];

		//第一个菜品可以存在于多个套餐项中，包括可转换
		List<ComboFoodItem> result = new ArrayList<ComboFoodItem>();
		// With multi set, only the switchable alternatives of items[0] can fix the combo count.
		findItem(items[0], detail.getFoodId(), true, result);

		if(result.size() > 0)
		{
			final ComboFoodItem[] array = result.toArray(new ComboFoodItem[result.size()]);
			// 针对一个菜品可在套餐添加多次的问题,对每个套餐项依次判断是否能匹配上
			itemes:
			for(int i = 0; i < array.length; i++)
			{
				ComboFoodItem comboItem = array[i];

				double _comboNum = detail.getNum() * 100.0 / comboItem.getNum();
				order.setNum((float) _comboNum);
				long comboNum = LongCalc.doubleToLong(_comboNum);
				if(comboNum < 100)
				{
					Log.w(TAG, "mComboNum < 100 mComboNum = %d", comboNum);
					continue;
				}

				// 找到唯一的明细
				Food cookbook = foodModule.findFoodById(detail.getFoodId());
				if(cookbook == null)
				{
					return false;
				}
				loadComboDetailInfo(detail, cookbook, comboItem);
				// 可重复选菜品
				int offer = 0;
				// Integer division, so an item quantity of 250 uses two details.
				int count = items[offer].getNum() / 100;

				// 处理可重复菜品项
				for(int o = 0; o < count; o++, offer++)
				{
					if(offer >= details.length)
					{
						Log.w(TAG, "多选套餐内菜品项数小于所需菜品项数 off=%d count=%d", offer, count);
						continue itemes;
					}
					// details[0] is checked again here, now against items[0], as the first of its
					// repeatable details.
					if(!checkComboDetail(true, items[0], details[offer], offer, _comboNum, result))
					{
						continue itemes;
					}
				}

				// 某项不匹配时仍继续检查其余套餐项
				boolean ok = true;
				for(int i2 = 1; i2 < items.length; i2++)
				{
					ComboFoodItem comboFoodItem = items[i2];
					final int count2 = comboFoodItem.getNum() / 100;
					for(int j = 0; j < count2; j++, offer++)
					{
						if(offer >= details.length)
						{
							Log.w(TAG, "多选套餐内菜品项数小于所需菜品项数 off=%d count=%d", i2, count2);
							ok = false;
							break;
						}
						if(!checkComboDetail(true, comboFoodItem, details[offer], offer, _comboNum, result))
						{
							ok = false;
							break;
						}
					}
				}
				if(ok)
				{
					return true;
				}
			}
		}
		return false;
	}

	//处理TE套餐信息
	private boolean processTeComboFood(ComboFood food, SingleOrder[] details, SComboOrder order)
	{
		if(details == null || details.length < 1)
		{
			Log.w(TAG, "套餐内菜品为空");
			return false;
		}

		// 检查套餐中各菜品是否存在且属于套餐项
		for(int offer = 0; offer < details.length; offer++)
		{
			SingleOrder detail = details[offer];
			Food cookbook = foodModule.findFoodById(detail.getFoodId());
			if(cookbook == null)
			{
				Log.w(TAG, "找不到 菜品编号为'%s'的菜品", detail.getFoodId());
				return false;
			}

			// 在套餐菜品项查找菜品
			ComboFoodItem item = food.findItem(cookbook.getId());
			if(item == null)
			{
				Log.w(TAG, "找不到 菜品编号为'%s'的套餐项", cookbook.getId());
				return false;
			}
		}

		// 按套餐类型匹配明细
		boolean succ = false;
		switch(food.getType())
		{
		case 1:
		case 2:
			succ = processSimpleTeCombo(food, details, order);
			break;
		default:
			succ = processMultiTeCombo(food, details, order);
			break;
		}
		// Details are sorted by item id only after a successful match, since matching reads them
		// by position.
		if(succ)
		{
			//明细按套餐项排序 从小到大
			Arrays.sort(details, this);
		}
		return succ;
	}

}
