/*
 * Turns a time-based food sheet into nested print arguments. One outer argument holds the
 * restaurant name, the sheet's start and end times, and one sub-argument per non-null time group.
 * Each group argument carries its start time, the per-food-type arguments of its non-combo items,
 * and the combo arguments, whose children are the single foods inside each combo. Only the first
 * group argument has its title flag set.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.sheet.ComboItem;
import com.px.order.sheet.SingleFoodInfo;
import com.px.order.sheet.TimeFoodSheet;
import com.px.order.sheet.TimeFoodSheetGroup;
import com.px.order.sheet.TimeFoodSheetItem;
import com.px.print.FoodTypeSorter;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TimeFoodSheetArgument extends BaseArgument {
	private static final String TAG = "TimeFoodSheetArgument";

	private final TimeFoodSheet timeFoodSheet;

	public TimeFoodSheetArgument(PrintType printManager, TimeFoodSheet timeFoodSheet) {
		super(printManager);
		this.timeFoodSheet = timeFoodSheet;
	}

	@Override
	protected PrintArgument buildArgument(int option) {
		TimeFoodSheetGroup[] timeFoodSheetGroup = timeFoodSheet.getGroups();
		int size = timeFoodSheetGroup.length;

		// 去除掉可能存在的null
		HashMap<Integer, TimeFoodSheetGroup> groupMap = new LinkedHashMap<Integer, TimeFoodSheetGroup>();
		for (int i = 0; i < size; i++) {
			if (timeFoodSheetGroup[i] != null) {
				groupMap.put(i, timeFoodSheetGroup[i]);
			}
		}

		// 为每个分组生成参数
		int groupCount = groupMap.size();
		PrintArgument[] subTimeFoodSheetArguments = new PrintArgument[groupCount];
		// havaTitle starts true and is cleared after the first group. haveCombo is recomputed for
		// each group and reset afterwards, so one group's combos do not mark the next.
		boolean havaTitle = true;
		boolean haveCombo = false;

		Iterator<TimeFoodSheetGroup> groupArgs = groupMap.values().iterator();
		int i = 0;
		while (groupArgs.hasNext()) {
			TimeFoodSheetGroup group = groupArgs.next();
			String startTime = TimeTool.time2(group.getStartTime());// 开始时间

			// 判断该分组是否含有套餐
			int groupItemCounts = group.getItems().size();
			// Any combo item sets haveCombo; items are dereferenced here without a null check.
			for (int j = 0; j < groupItemCounts; j++) {
				if (group.getItems().get(j).isCombo()) {
					haveCombo = true;
				}
			}

			// Each group argument has the start time as its only value, the type and combo lists
			// as its two sub-lists, and the title and combo flags.
			subTimeFoodSheetArguments[i] = new ArrayPrintArgument(
					new Object[] { startTime },
					28,
					new PrintArgument[][] { getFoodTypeArguments(group),
							getComoArguments(group), }, new boolean[] {
							havaTitle, haveCombo });

			// 重置标记
			haveCombo = false;
			havaTitle = false;
			i++;
		}
		return new ArrayPrintArgument(new Object[] {
				printType.getPrintSource().getRestaurantName(),
				TimeTool.time2(timeFoodSheet.getStartTime()),
				TimeTool.time2(timeFoodSheet.getEndTime()) },
				43, new PrintArgument[][] { subTimeFoodSheetArguments },
				new boolean[] { true });
	}

	@Override
	protected PrintData buildData() {
		return new PrintData(0, 35, "", "");
	}

	@Override
	protected int getModelType() {
		return 42;
	}

	/**
	 * 获得菜品类别参数列表
	 * 
	 * @param group
	 * @return
	 */
	public static PrintArgument[] getFoodTypeArguments(TimeFoodSheetGroup group) {
		ArrayList<TimeFoodSheetItem> items = group.getItems();
		int size = items.size();

		// 建立菜品分类参数表
		HashMap<String, FoodTypeArgument> types = new LinkedHashMap<String, FoodTypeArgument>();
		// Null and combo items are skipped. The rest are bucketed by type name in first-seen
		// order, and each bucket receives the item with its argument from getFoodArguments.
		for (int i = 0; i < size; i++) {
			TimeFoodSheetItem item = items.get(i);
			if (item != null && !item.isCombo()) {
				// 获得当前分类的名称以及参数列表
				String type = item.getFoodTypeName();
				FoodTypeArgument arg = types.get(type);

				// 未建立参数表则建立
				if (arg == null) {
					arg = new FoodTypeArgument(type,
							44);
					types.put(type, arg);
				}
				arg.addItem(item, getFoodArguments(item));
			}
		}

		PrintArgument[] ret = new PrintArgument[types.size()];
		Iterator<FoodTypeArgument> typeArgs = types.values().iterator();
		int i = 0;
		while (typeArgs.hasNext()) {
			ret[i] = typeArgs.next().getPrintArgument();
			i++;
		}

		// 对菜品类型进行排序
		Arrays.sort(ret, new FoodTypeSorter(0));
		return ret;
	}

	/**
	 * 获得单品打印参数
	 * 
	 * @param item
	 * @return
	 */
	private static PrintArgument getFoodArguments(TimeFoodSheetItem item) {
		// 获得菜品名、价格、数量、应收、实收、口味、规格名称
		String name = item.getFoodName();
		float num = item.getNum();
		float need = item.getNeedMony();
		float real = item.getRealMony();
		// Price is stored in cents, so 1850 becomes 18.5; num, need and real are passed as read.
		float price = item.getPrice() / 100f;
		String practice = item.getPractice();
		String specification = item.getSpecification();

		StringBuilder sb = new StringBuilder(64);

		// A non-empty practice and specification are each appended to the name in brackets. For
		// example, "Fish" with practice "spicy" and no specification prints as "Fish[spicy]". Both
		// values are also passed raw at indexes 5 and 6.
		if (!item.isCombo()) {
			if (StringTool.isNotEmpty(practice)) {
				sb.append("[").append(practice).append("]");
			}

			if (StringTool.isNotEmpty(specification)) {
				sb.append("[").append(specification).append("]");
			}
		}

		return new ArrayPrintArgument(new Object[] { name + sb, price, num,
				need, real, practice, specification }, 0, (PrintArgument[][]) null,
				new boolean[0]);
	}

	/**
	 * The result is index-aligned with the group's items: slot i holds a combo argument only when
	 * item i is a combo and stays null otherwise. One map is shared by every combo in the group
	 * and is cleared before each refill.
	 */
	private PrintArgument[] getComoArguments(TimeFoodSheetGroup group) {
		ArrayList<TimeFoodSheetItem> items = group.getItems();
		int size = items.size();
		PrintArgument[] comoArguments = new PrintArgument[size];
		Map<SingleFoodInfo, SingleFoodInfo> foods = new HashMap<SingleFoodInfo, SingleFoodInfo>();

		for (int i = 0; i < size; i++) {
			TimeFoodSheetItem item = items.get(i);

			if (item.isCombo()) {
				// Values are name, need, real, a fixed 0 and num; the single combo list is the
				// combo's contents and the flags are null.
				comoArguments[i] = new ArrayPrintArgument(new Object[] {
						item.getFoodName(), item.getNeedMony(),
						item.getRealMony(), 0, item.getNum() },
						44,
						new PrintArgument[][] { getComoSingleFood(foods, item) },
						null);
			}
		}
		return comoArguments;
	}

	// 套餐内单品参数
	private PrintArgument[] getComoSingleFood(
			Map<SingleFoodInfo, SingleFoodInfo> foods, TimeFoodSheetItem item) {
		// getDetails clears and refills foods, so the returned array covers only this combo;
		// entries come out in HashMap iteration order.
		getDetails(foods, item);
		int size = foods.size();
		PrintArgument[] comBoSingleFoodArguments = new PrintArgument[size];
		Iterator<Map.Entry<SingleFoodInfo, SingleFoodInfo>> iterator = foods
				.entrySet().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			SingleFoodInfo order = iterator.next().getValue();
			// Children use the seven-slot layout of getFoodArguments, with practice and
			// specification left null.
			comBoSingleFoodArguments[i] = new ArrayPrintArgument(new Object[] {
					order.getName(), order.getPrice(), order.getNum(),
					order.getNeed(), order.getReal(), null, null });
			i++;
		}
		return comBoSingleFoodArguments;
	}

	// 填充套餐明细数据
	private void getDetails(Map<SingleFoodInfo, SingleFoodInfo> foods,
			TimeFoodSheetItem item) {
		// A non-null combos list takes precedence; otherwise the single getComboItem is used. Each
		// ComboItem fills the map through its own getDetails, and null items are skipped.
		foods.clear();
		ArrayList<ComboItem> combos = item.getCombos();
		if (combos != null) {
			int size = combos.size();
			for (int i = 0; i < size; i++) {
				ComboItem comboItem = combos.get(i);
				getDetails(foods, comboItem);
			}
		} else {
			getDetails(foods, item.getComboItem());
		}
	}

	private void getDetails(Map<SingleFoodInfo, SingleFoodInfo> foods,
			ComboItem item) {
		if (item != null) {
			item.getDetails(foods);
		}
	}

}
