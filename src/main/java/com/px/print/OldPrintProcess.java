/*
 * Converts an old-format printer (OldPrint and its OldPrintDetail entries) into a Print whose
 * details are split by document type. Each old detail can produce a food label detail for type 31,
 * a front detail for types listed in frontTypes, and a back detail for the remaining types. A
 * detail whose types all fall into one group is converted in place under its own name. Parts split
 * off from a mixed detail become copies with a name suffix. The resulting Print is marked as old.
 */
package com.px.print;

import com.chen.util.ArrayTool;
import com.px.print.old.OldPrint;
import com.px.print.old.OldPrintDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OldPrintProcess
{
	private static final String TAG = "OldPrintProcess";

	/**
	 * 前台单据类型
	 */
	public static int[] frontTypes =
	{ 1, 2, 3, 4, 13, 14, 15, 23, 24, 32, 34, 35, 36, 37,38 };

	public static Print toNewPrint(OldPrint old)
	{
		// Stays null when the old printer has no details or none of them yields a converted
		// detail.
		Print ret = null;

		OldPrintDetail[] details = old.getPrints();
		if (details != null && details.length >= 1)
		{
			List<PrintDetail> mDetails = new ArrayList<PrintDetail>();
			for (int i = 0; i < details.length; i++)
			{
				toNewPrintDetail(mDetails, details[i], frontTypes);
			}
			if (!mDetails.isEmpty())
			{
				ret = new Print();
				ret.setName(old.getName());
				ret.setIp(old.getIp());
				ret.setMemo(old.getMemo());
				ret.setDataPort(old.getDataPort());
				ret.setCmdPort(old.getCmdPort());
				ret.setPlace(old.getPlace());
				ret.setId(old.getId());
				ret.setState(old.getState());
				ret.setPlaceName(old.getPlaceName());
				ret.setPrints(mDetails.toArray(new PrintDetail[mDetails.size()]));
				ret.setOld(true);
			}
		}

		return ret;
	}

	public static PrintDetail toFoodLabel(PrintDetail pd)
	{
		// Mutates and returns the given detail: a single type 31 with count 1 and printer type
		// index 2.
		pd.setTypes(new int[]
		{ 31 });
		pd.setCounts(new int[]
		{ 1 });
		pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[2]);
		return pd;
	}

	public static PrintDetail toFront(PrintDetail pd, int[] types)
	{
		pd.setFoodIds((String[]) null);
		pd.setTypes(types);
		int[] counts = new int[types.length];
		for (int i = 0; i < types.length; i++)
		{
			int type = types[i];
			// Types 13, 14 and 34 get double the base count, so a base count of 2 gives 4 for
			// those types and 2 for the others.
			counts[i] = ((type == 14) || (type == 34) || (type == 13)) ? (pd.getCount() * 2) : pd.getCount();
		}
		pd.setCounts(counts);
		pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[0]);
		// Sets bit 12 (value 4096) and keeps every other option bit.
		pd.setOption(pd.getOption() | (1 << 12));
		return pd;
	}

	public static PrintDetail toBack(PrintDetail pd, int[] types)
	{
		int size = (types == null) ? 0 : types.length;
		int[] mTypes = types;
		if (size > 0)
		{
			// If type 12 is present, 39 is appended, and then any 29 is dropped, so [12, 29]
			// becomes [12, 39].
			if (ArrayTool.findInt(types, 12) >= 0)
			{
				// 有热菜单需增加后厨标签的热菜标签
				mTypes = new int[size + 1];
				System.arraycopy(types, 0, mTypes, 0, size);
				mTypes[size] = 39;
			}

			//删除服务单
			if(ArrayTool.findInt(mTypes, 29)>=0)
			{
				mTypes = ArrayTool.delInt(mTypes, 29);
			}
		}

		pd.setTypes(mTypes);
		// Every remaining type gets the detail's base count.
		int[] counts = new int[mTypes.length];
		for (int i = 0; i < mTypes.length; i++)
		{
			counts[i] = pd.getCount();
		}
		pd.setCounts(counts);
		pd.setPrinterType(PrintDetail.PRINT_TYPE_STR[1]);
		return pd;
	}

	/**
	 * 将旧的打印明细转成新的打印明细
	 * @param mDetails 新的打印机集合
	 * @param old 旧的打印设置
	 * @param frontTypes 前台单据集合
	 */
	public static void toNewPrintDetail(List<PrintDetail> mDetails, OldPrintDetail old, int[] frontTypes)
	{
		if (old != null)
		{
			int[] types = old.getTypes();
			if (types != null && types.length >= 1)
			{
				PrintDetail pd = new PrintDetail();
				pd.setAreaIds(old.getAreaIds());
				pd.setCount(old.getCount());
				pd.setFoodIds(old.getFoodIds());
				pd.setTmpId(old.getTmpId());
				pd.setName(old.getName());
				pd.setOption(old.getOption());
				pd.setId(old.getId());
				pd.setPlaceName(old.getPlaceName());
				pd.setEnable(old.isEnable());
				pd.setUseDrvMode(old.isUseDrvMode());
				pd.setPaperWidth(old.is58() ? "58mm" : "80mm");
				pd.setFoodTypes(old.getFoodTypes());

				// Type 31 alone turns the whole detail into a label and ends the conversion; mixed
				// with other types, it splits off a label copy.
				if (ArrayTool.findInt(types, 31) >= 0)
				{
					if (types.length == 1)
					{
						mDetails.add(toFoodLabel(pd));
						return;
					}
					else
					{
						// A copy is made so the label settings leave pd untouched for the front
						// and back passes.
						PrintDetail mpd = pd.copy();
						mpd.setName(pd.getName() + "-标签");
						mDetails.add(toFoodLabel(mpd));
					}
				}

				{
					int[] tmp = new int[types.length];
					int off = 0;
					// Collects each front type once, in its first-seen order; tmp is filled only
					// up to off.
					for (int i = 0; i < types.length; i++)
					{
						int type = types[i];
						if ((ArrayTool.findInt(frontTypes, type) >= 0) && ArrayTool.findInt(tmp, type) < 0)
						{
							tmp[off++] = type;
						}
					}

					if (off > 0)
					{
						// Equal lengths mean every type is a distinct front type, so pd is
						// converted in place and the back pass is skipped.
						if (types.length == off)
						{
							// 前台单据
							mDetails.add(toFront(pd, tmp));
							return;
						}
						else
						{
							// 前台单据
							PrintDetail mpd = pd.copy();
							mpd.setName(pd.getName() + "-前台");
							mDetails.add(toFront(mpd, Arrays.copyOf(tmp, off)));
						}
					}
				}

				{
					int[] tmp = new int[types.length];
					int off = 0;
					// Collects each non-front type once, excluding 31, which was handled by the
					// label step.
					for (int i = 0; i < types.length; i++)
					{
						int type = types[i];
						if ((ArrayTool.findInt(frontTypes, type) < 0) && (ArrayTool.findInt(tmp, type) < 0)
								&& (type != 31))
						{
							tmp[off++] = type;
						}
					}

					if (off > 0)
					{
						// The suffix is added only when some types were excluded from this group.
						if (types.length != off)
						{
							pd.setName(pd.getName() + "-后厨");
						}
						// 后厨单据
						mDetails.add(toBack(pd, Arrays.copyOf(tmp, off)));
					}
				}
			}
		}
	}
}
